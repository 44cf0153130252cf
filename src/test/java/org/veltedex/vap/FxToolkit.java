package org.veltedex.vap;

import com.airhacks.afterburner.injection.Injector;
import com.google.inject.Guice;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for the test JVM, with the views injected by Guice as the program
 * does.
 */
public class FxToolkit {

    private static boolean started;

    public static synchronized void start() {
        if (!started) {
            Platform.startup(() -> { });
            Platform.setImplicitExit(false);
            Injector.setInstanceSupplier(Guice.createInjector(new ApplicationModule())::getInstance);
            started = true;
        }
    }

    /**
     * Runs the call on the FX thread and returns its result.
     */
    public static <T> T call(Callable<T> call) throws Exception {
        start();
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        return task.get();
    }
}
