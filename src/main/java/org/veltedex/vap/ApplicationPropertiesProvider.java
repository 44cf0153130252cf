/*
 * Loads the classpath resource /application.properties into a new Properties object on each get()
 * call. If the resource is absent, it returns an empty Properties. An IOException from reading or
 * closing the resource is rethrown wrapped in a RuntimeException.
 */
package org.veltedex.vap;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider of the application properties.
 */
public class ApplicationPropertiesProvider implements Provider<Properties> {

    /** slf4j Logger. */
    private final Logger logger = LoggerFactory.getLogger(ApplicationPropertiesProvider.class);

    @Override
    public Properties get() {
        try {
            Properties properties = new Properties();
            String resource = "/application.properties";
            InputStream input = getClass().getResourceAsStream(resource);
            if (input != null) {
                logger.debug("Loading application properties {}", resource);
                try {
                    properties.load(input);
                }
                finally {
                    // Closing in finally releases the stream even when load fails, and that
                    // IOException still reaches the outer catch.
                    input.close();
                }
            }
            return properties;
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
