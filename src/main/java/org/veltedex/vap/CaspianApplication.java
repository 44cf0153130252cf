/*
 * On Java 8 only, init switches JavaFX to the CASPIAN user-agent stylesheet by calling
 * Application.setUserAgentStylesheet reflectively. Other Java versions keep their default
 * stylesheet.
 */
package org.veltedex.vap;

import java.lang.reflect.Method;

import org.apache.commons.lang3.SystemUtils;

public abstract class CaspianApplication extends javafx.application.Application {

    private static final String SET_STYLESHEET_METHOD_NAME = "setUserAgentStylesheet";
    private static final String CASPIAN_STYLESHEET = "CASPIAN";

    @Override
    public void init() throws Exception {
        super.init();
        if (SystemUtils.IS_JAVA_1_8) {
            Method setStylesheet = javafx.application.Application.class.getMethod(SET_STYLESHEET_METHOD_NAME, String.class);
            // The method is static, so the receiver passed to invoke is ignored.
            setStylesheet.invoke(this, CASPIAN_STYLESHEET);
        }

    }
}
