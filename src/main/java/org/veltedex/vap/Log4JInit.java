package org.veltedex.vap;

import org.apache.log4j.PropertyConfigurator;

/**
 * Configures log4j from the log4j.properties at the class path root.
 */
public class Log4JInit {

    public static void init() {
        PropertyConfigurator.configure(Log4JInit.class.getResource("/log4j.properties"));
    }
}
