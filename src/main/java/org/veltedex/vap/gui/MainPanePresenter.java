/*
 * Controller of the main window: it hosts the parameter form and the graph tab, and turns menu
 * actions into calls on the injected services. Open, save, import, export and run all go through
 * the form presenter created in initialize. Save and run first validate the form into a fresh
 * ErrorHandlerDefault, while open validates the file before parsing it. IO failures are shown as a
 * message dialog built from the exception message.
 */
package org.veltedex.vap.gui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import javax.inject.Inject;

import org.veltedex.vap.chart.gui.CreateGraphsView;
import org.veltedex.vap.chart.service.AnalysisChartService;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.AnalysisParametersDefault;
import org.veltedex.vap.core.AnalysisTask;
import org.veltedex.vap.core.AnalysisTaskFactory;
import org.veltedex.vap.core.gui.ParameterFilePresenter;
import org.veltedex.vap.core.gui.ParameterFileView;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.version.DataFileService;
import org.veltedex.vap.util.javafx.Dialogs;
import org.veltedex.vap.util.javafx.confirm.ConfirmDialogView;
import org.veltedex.vap.util.javafx.force.ForceDialogView;

/**
 * The main window: menus, and one tab per GuiTabs constant.
 */
public class MainPanePresenter {

    @Inject
    private ParameterFileService parameterFileService;
    @Inject
    private DataFileService dataFileService;
    @Inject
    private AnalysisChartService analysisChartService;
    @Inject
    private AnalysisTaskFactory analysisTaskFactory;

    @FXML
    private ResourceBundle resources;
    @FXML
    private Pane view;
    @FXML
    private TabPane tabs;
    @FXML
    private ScrollPane parameters;
    @FXML
    private Tab createGraphs;

    /**
     * Set once in initialize; every later action reads and writes the form through it, so none may
     * run before FXML loading finishes.
     */
    private ParameterFilePresenter parameterFile;
    /**
     * Kept as fields so that JavaFXUtils.choose can carry the folder of the last chosen file into
     * the next dialog; parameter files and data files each remember their own folder.
     */
    private final FileChooser parameterChooser = new FileChooser();
    private final FileChooser dataFileChooser = new FileChooser();

    @FXML
    private void initialize() {
        ParameterFileView parameterFileView = new ParameterFileView();
        parameters.setContent(parameterFileView.getView());
        parameterFile = (ParameterFilePresenter) parameterFileView.getPresenter();
        createGraphs.setContent(new CreateGraphsView().getView());
    }

    private Window window() {
        return view.getScene().getWindow();
    }

    private void showError(IOException e) {
        // String.valueOf turns a null exception message into the text "null", since List.of
        // rejects null elements.
        Dialogs.message(window(), resources.getString("error.io"), List.of(String.valueOf(e.getMessage())));
    }

    public void select(GuiTabs tab) {
        // Selects by the constant's ordinal, so GuiTabs must list its constants in the same order
        // as the tabs in the FXML.
        tabs.getSelectionModel().select(tab.ordinal());
    }

    /**
     * Sets the suggested file name (null for none), then shows a save or open dialog. Identity is
     * enough because the dialog's result is already the chosen File.
     */
    private File choose(FileChooser chooser, String initialFileName, boolean save) {
        chooser.setInitialFileName(initialFileName);
        return JavaFXUtils.choose(chooser, dialog -> save ? dialog.showSaveDialog(window()) : dialog.showOpenDialog(window()),
                Function.identity());
    }

    public void openParameters() {
        File file = choose(parameterChooser, null, false);
        if (file != null) {
            open(file);
        }
    }

    /**
     * Loads the parameter file, upgraded from an older version, into the form, or lists its errors.
     */
    public void open(File file) {
        try {
            List<String> errors = new ArrayList<>();
            // Each reported problem's message is collected. Parsing happens only when nothing was
            // reported, so a file with any error leaves the form unchanged.
            parameterFileService.validate(file, resources.getLocale(), error -> errors.add(error.getMessage()));
            if (errors.isEmpty()) {
                parameterFile.setParameters(parameterFileService.parse(file));
            } else {
                Dialogs.message(window(), resources.getString("open.errors"), errors);
            }
        } catch (IOException e) {
            showError(e);
        }
    }

    public void saveParameters() {
        File file = choose(parameterChooser, "parameters.txt", true);
        if (file != null) {
            save(file);
        }
    }

    /**
     * Exports the form; a form with errors is saved only when the user forces it.
     */
    public void save(File file) {
        ErrorHandler errorHandler = new ErrorHandlerDefault();
        parameterFile.validate(errorHandler);
        // The force dialog is shown only when validation found errors; without errors the file is
        // written straight away.
        if (!errorHandler.hasErrors()
                || Dialogs.confirm(new ForceDialogView(), window(), resources.getString("save.force"), errorHandler.messages())) {
            try {
                // The last argument tells export whether errors were present, which here means the
                // save was forced.
                parameterFileService.export(file, parameterFile.getParameters(), errorHandler.hasErrors());
            } catch (IOException e) {
                showError(e);
            }
        }
    }

    public void importDataFiles() {
        File file = choose(dataFileChooser, null, false);
        if (file != null) {
            try {
                DataFileService.BatchDataFile batchDataFile = dataFileService.parseBatchDataFile(file);
                // Requires the form to return an AnalysisParametersDefault, or the cast throws
                // ClassCastException.
                AnalysisParametersDefault parameters = (AnalysisParametersDefault) parameterFile.getParameters();
                parameters.setDatasetFiles(batchDataFile.getDataFiles());
                parameters.setReferenceGroupFiles(batchDataFile.getReferenceFiles());
                parameterFile.setParameters(parameters);
            } catch (IOException e) {
                showError(e);
            }
        }
    }

    public void exportDataFiles() {
        AnalysisParameters parameters = parameterFile.getParameters();
        // The suggested file name is built by dataFileService from the output prefix and "txt".
        File file = choose(dataFileChooser, dataFileService.batchDataFilename(parameters.getOuputFilePrefix(), "txt"), true);
        if (file != null) {
            try {
                // The anonymous BatchDataFile reads the file lists from the parameters fetched
                // before the dialog opened.
                dataFileService.exportBatchDataFile(new DataFileService.BatchDataFile() {
                    @Override
                    public List<File> getDataFiles() {
                        return parameters.getDatasetFiles();
                    }

                    @Override
                    public List<File> getReferenceFiles() {
                        return parameters.getReferenceGroupFiles();
                    }
                }, file);
            } catch (IOException e) {
                showError(e);
            }
        }
    }

    public void quit() {
        Platform.exit();
    }

    public void help() {
        Dialogs.stage(new HelpDialogView(), window(), resources.getString("help.title")).show();
    }

    public void about() {
        Dialogs.stage(new AboutDialogView(), window(), resources.getString("about.title")).show();
    }

    /**
     * Runs the analysis of a valid form under a progress dialog, after asking before results of the
     * same prefix are overwritten; returns the task, or null when it did not start.
     */
    public AnalysisTask run() {
        ErrorHandler errorHandler = new ErrorHandlerDefault();
        parameterFile.validate(errorHandler);
        if (errorHandler.hasErrors()) {
            Dialogs.message(window(), resources.getString("run.errors"), errorHandler.messages());
            return null;
        }
        AnalysisParameters parameters = parameterFile.getParameters();
        // The existence of the chart map file for this folder and prefix is the test for earlier
        // results; the empty list gives the confirm dialog no detail lines.
        if (analysisChartService.chartMap(parameters.getOutputFolder(), parameters.getOuputFilePrefix()).exists()
                && !Dialogs.confirm(new ConfirmDialogView(), window(), resources.getString("run.overwrite"), List.of())) {
            return null;
        }
        // A new task is created for each run from the validated parameters and is returned after
        // Dialogs.run so the caller can follow it.
        AnalysisTask task = analysisTaskFactory.create(parameters);
        Dialogs.run(task, window(), resources.getString("run.title"), resources.getString("run.failed"));
        return task;
    }
}
