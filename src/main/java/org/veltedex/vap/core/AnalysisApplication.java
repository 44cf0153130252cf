/*
 * Command-line counterpart of the application: start builds a Guice injector from
 * ApplicationModule, checks the raw arguments through CommandLineParameterService, and on success
 * gets an AnalysisTask from AnalysisTaskFactory with the parsed parameters. The stage is never
 * shown. The JavaFX platform stays up only because implicit exit is turned off, and Platform.exit
 * is called on each way the run can end: argument errors, an IOException, or the task reaching a
 * final state.
 */
package org.veltedex.vap.core;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.stage.Stage;

import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.CaspianApplication;
import org.veltedex.vap.CommandLineParameterService;
import org.veltedex.vap.Log4JInit;
import org.veltedex.vap.Startup;

/**
 * Command line analysis. It validates the raw arguments, then runs an AnalysisTask on a background
 * thread and reports its messages on the console.
 */
public class AnalysisApplication extends CaspianApplication {

    /**
     * Holds the texts for the keys message, cancelled, fail, success and error.title, read from
     * the bundle named after the concrete class in the default locale.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(getClass().getName(), Locale.getDefault());

    /** Whether an error was reported, after the title that the first one prints. */
    private boolean hasError;

    @Override
    public void init() throws Exception
    {
        Log4JInit.init();
        super.init();
    }

    @Override
    public void start(Stage stage) throws Exception
    {
        final Injector injector = Guice.createInjector(new ApplicationModule());
        final String[] args = getParameters().getRaw().toArray(new String[0]);
        try {
            final CommandLineParameterService commandLineParameterService = injector
                    .getInstance(CommandLineParameterService.class);
            // Errors come through the callback rather than as exceptions. hasError is read right
            // after this call, so only errors reported before validateRunArguments returns stop
            // the run.
            commandLineParameterService.validateRunArguments(args, Locale.getDefault(), error -> {
                if (!hasError) {
                    hasError = true;
                    printErrorTitle();
                }
                System.err.println(error.getMessage());
            });
            if (hasError) {
                Startup.showHelp();
                Platform.exit();
                return;
            }
            // Parsing happens only after validation reported nothing.
            final AnalysisTask task = injector.getInstance(AnalysisTaskFactory.class)
                    .create(commandLineParameterService.parseRunArguments(args));
            // Task message updates are delivered on the JavaFX thread and may be coalesced, so
            // each printed line is the latest message, passed as argument {0} of the message
            // pattern.
            task.messageProperty().addListener((observable, oldValue, newValue) ->
                    System.out.println(MessageFormat.format(bundle.getString("message"), newValue)));
            // Only CANCELLED, FAILED and SUCCEEDED print and exit; any other state returns early,
            // so the run keeps going.
            task.stateProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == Worker.State.CANCELLED) {
                    System.err.println(bundle.getString("cancelled"));
                } else if (newValue == Worker.State.FAILED) {
                    System.err.println(bundle.getString("fail"));
                    System.err.println(task.getException().getMessage());
                } else if (newValue == Worker.State.SUCCEEDED) {
                    System.out.println(bundle.getString("success"));
                } else {
                    return;
                }
                Platform.exit();
            });
            final Thread thread = new Thread(task);
            // Daemon, so this thread does not keep the JVM alive once the platform exits.
            thread.setDaemon(true);
            // With implicit exit off and no window open, the runtime waits for one of the explicit
            // Platform.exit calls.
            Platform.setImplicitExit(false);
            thread.start();
        } catch (IOException e) {
            printErrorTitle();
            e.printStackTrace();
            Platform.exit();
        }
    }

    private void printErrorTitle()
    {
        System.err.println(bundle.getString("error.title"));
        System.err.println();
    }
}
