package org.veltedex.vap;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the test JVM.
 */
public class FxToolkit {

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            started = true;
        }
    }
}
