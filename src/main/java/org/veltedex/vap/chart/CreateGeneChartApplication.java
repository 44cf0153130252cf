/*
 * Headless chart-generation run that validates the raw command-line arguments and prints localized
 * errors and help on failure. Otherwise it parses them into files and parameters and runs a
 * chart-creation task on a background thread. Progress messages go to standard output, and the
 * task's final state picks which localized result line is printed before the JavaFX platform is
 * told to exit. No window is shown, and the platform runs until a terminal task state or an error
 * calls Platform.exit.
 */
package org.veltedex.vap.chart;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.stage.Stage;

import org.apache.commons.io.IOUtils;
import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.CaspianApplication;
import org.veltedex.vap.CommandLineParameterService;
import org.veltedex.vap.Log4JInit;
import org.veltedex.vap.Startup;
import org.veltedex.vap.chart.gui.CreateGraphTask;
import org.veltedex.vap.chart.gui.CreateGraphTaskFactory;
import org.veltedex.vap.validation.ValidationError;
import org.veltedex.vap.validation.ValidationErrorHandler;

public class CreateGeneChartApplication extends CaspianApplication {

    /**
     * Collects errors during one validation pass. The first error prints the localized error
     * title, every error prints its message to standard error, and hasError tells the caller
     * afterwards whether anything failed.
     */
    private class GeneChartErrorHandler implements ValidationErrorHandler {

        private final ResourceBundle bundle;
        private boolean printedHeader;
        private boolean hasError;

        private GeneChartErrorHandler(ResourceBundle bundle)
        {
            this.bundle = bundle;
        }

        @Override
        public void handle(final ValidationError error)
        {
            hasError = true;
            if (!printedHeader) {
                printedHeader = true;
                printErrorTitle(bundle);
            }
            System.err.println(error.getMessage());
        }

        public boolean hasError()
        {
            return hasError;
        }
    }

    /**
     * The bundle base name is the runtime class name, resolved for the default locale when the
     * instance is constructed.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(getClass().getName(), Locale.getDefault());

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
        try {
            final CommandLineParameterService commandLineParameterService = injector.
                    getInstance(CommandLineParameterService.class);
            final GeneChartErrorHandler errorHandler = new GeneChartErrorHandler(bundle);
            // Validation reports through the handler instead of returning a result, so hasError is
            // read only after this call returns.
            commandLineParameterService.validateGeneChartArguments(getParameters().getRaw().
                    toArray(new String[0]), Locale.getDefault(), errorHandler);
            if (errorHandler.hasError()) {
                showHelp();
                Platform.exit();
            } else {

                // Parsing is only reached with arguments that passed validation.
                final CommandLineParameterService.ParsedGeneChartArguments parsedArguments = commandLineParameterService.
                        parseGeneChartArguments(getParameters().getRaw().toArray(new String[0]));

                final CreateGraphTaskFactory createGraphTaskFactory = injector.getInstance(CreateGraphTaskFactory.class);
                final CreateGraphTask task = createGraphTaskFactory.create(parsedArguments.getFiles(),
                        parsedArguments.getParameters());

                // Task message updates reach listeners on the JavaFX thread and may be coalesced,
                // so rapid successive messages can print only the latest one.
                task.messageProperty().addListener(new ChangeListener<String>() {
                    @Override
                    public void changed(ObservableValue<? extends String> observableValue, String oldValue,
                            String newValue)
                    {
                        System.out.println(MessageFormat.format(bundle.getString("message"), newValue));
                    }
                });
                // Both listeners are attached before the thread starts, so no state change is
                // missed. Each terminal state prints its line and ends the platform, while
                // intermediate states such as RUNNING are ignored.
                task.stateProperty().addListener(new ChangeListener<Worker.State>() {
                    @Override
                    public void changed(ObservableValue<? extends Worker.State> observableValue, Worker.State oldValue,
                            Worker.State newValue)
                    {

                        if (newValue == Worker.State.CANCELLED) {
                            System.err.println(bundle.getString("cancelled"));
                            Platform.exit();
                        } else if (newValue == Worker.State.FAILED) {
                            final Throwable error = task.getException();
                            System.err.println(bundle.getString("fail"));
                            error.printStackTrace();
                            Platform.exit();
                        } else if (newValue == Worker.State.SUCCEEDED) {
                            System.out.println(bundle.getString("success"));
                            Platform.exit();
                        }
                    }
                });
                final Thread thread = new Thread(task);
                // A daemon thread does not by itself keep the JVM alive once the platform has
                // exited.
                thread.setDaemon(true);
                // No stage is ever shown, so implicit exit is turned off and the platform ends
                // only through the explicit Platform.exit calls.
                Platform.setImplicitExit(false);
                thread.start();
            }
        } catch (IOException e) {
            // An IOException from any call in the try block ends the run with the error title and
            // stack trace, without help text.
            printErrorTitle(bundle);
            e.printStackTrace();
            Platform.exit();
        }
    }

    private void showHelp()
    {
        try (final Reader reader = new BufferedReader(new InputStreamReader(Startup.class.
                getResourceAsStream("/commandLineHelp.txt"), "UTF-8"))) {
            IOUtils.copy(reader, System.out);
        } catch (IOException ex) {
            System.err.print("Error: could not open help file");
        }
    }

    private void printErrorTitle(ResourceBundle bundle)
    {
        // The title is followed by a blank line that separates it from the messages after it.
        System.err.println(bundle.getString("error.title"));
        System.err.println();
    }
}
