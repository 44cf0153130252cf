/*
 * Controls the form that draws graphs from analysis results. create does not read the widgets into
 * parameter objects directly. It turns them into a gene chart command line and has
 * CommandLineParameterService validate and parse it. The parsed files and parameters then go to a
 * new CreateGraphTask, which runs under a progress dialog. browse and help are button handlers
 * that find their target through the clicked node's user data and id.
 */
package org.veltedex.vap.chart.gui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Function;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;

import javax.inject.Inject;

import org.veltedex.vap.CommandLineParameter;
import org.veltedex.vap.CommandLineParameterService;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.core.gui.HelpParameterPopup;
import org.veltedex.vap.gui.JavaFXUtils;
import org.veltedex.vap.util.javafx.Dialogs;

/**
 * The create graphs form: a parameter file, or list files, and the chart options, checked and
 * parsed as the create_graphs command line.
 */
public class CreateGraphsPresenter {

    @Inject
    private CommandLineParameterService commandLineParameterService;
    @Inject
    private CreateGraphTaskFactory createGraphTaskFactory;

    /**
     * Filled by the FXML loader with the view's bundle; its locale is used for the validation
     * messages.
     */
    @FXML
    private ResourceBundle resources;
    @FXML
    private Pane view;
    @FXML
    private TextField parameterFile;
    @FXML
    private TextField chartMapFile;
    @FXML
    private TextField heatmapListFile;
    @FXML
    private CheckBox generateAggregateGraphs;
    @FXML
    private CheckBox dispersion;
    @FXML
    private CheckBox generateHeatmaps;
    @FXML
    private ChoiceBox<YAxisScale> yAxisScale;

    private final FileChooser fileChooser = new FileChooser();

    /**
     * Fills the text field that the button holds as user data.
     */
    public void browse(ActionEvent event) {
        File file = JavaFXUtils.choose(fileChooser, chooser -> chooser.showOpenDialog(view.getScene().getWindow()),
                Function.identity());
        // A cancelled dialog gives null and leaves the field unchanged; the button's user data
        // must be the TextField to fill.
        if (file != null) {
            ((TextField) ((Node) event.getSource()).getUserData()).setText(file.getPath());
        }
    }

    /**
     * The id of the button is the name of its parameter.
     */
    public void help(ActionEvent event) {
        HelpParameterPopup helpPopup = new HelpParameterPopup();
        // The clicked button's id selects the parameter that the popup explains.
        helpPopup.setHashtag(((Node) event.getSource()).getId());
        helpPopup.show((Node) event.getSource());
    }

    private static void add(List<String> arguments, CommandLineParameter parameter, String value) {
        arguments.add(parameter.defaultName());
        arguments.add(value);
    }

    private String[] arguments() {
        // The first argument names the gene chart command, as it would on the command line.
        List<String> arguments = new ArrayList<>(List.of(CommandLineParameter.GENE_CHART.defaultName()));
        // Empty file fields are left out rather than passed as empty values.
        if (!parameterFile.getText().isEmpty()) {
            add(arguments, CommandLineParameter.PARAMETER_FILE, parameterFile.getText());
        }
        if (!chartMapFile.getText().isEmpty()) {
            add(arguments, CommandLineParameter.MAP_GRAPHS_FILE, chartMapFile.getText());
        }
        if (!heatmapListFile.getText().isEmpty()) {
            add(arguments, CommandLineParameter.LIST_HEATMAP_FILE, heatmapListFile.getText());
        }
        // Check boxes become 1 or 0, the form that the command line takes.
        add(arguments, CommandLineParameter.GENERATE_AGGREGATE_GRAPHS, generateAggregateGraphs.isSelected() ? "1" : "0");
        add(arguments, CommandLineParameter.DISPERSION, dispersion.isSelected() ? "1" : "0");
        add(arguments, CommandLineParameter.GENERATE_HEATMAP, generateHeatmaps.isSelected() ? "1" : "0");
        // Assumes the choice box has a selected value.
        add(arguments, CommandLineParameter.Y_AXIS_SCALE, yAxisScale.getValue().name());
        return arguments.toArray(new String[0]);
    }

    /**
     * Draws the graphs under a progress dialog, or lists the errors of the form; returns the task,
     * or null when it did not start.
     */
    public CreateGraphTask create() {
        try {
            String[] arguments = arguments();
            List<String> errors = new ArrayList<>();
            // Every error is collected, so the user sees all of them at once.
            commandLineParameterService.validateGeneChartArguments(arguments, resources.getLocale(),
                    error -> errors.add(error.getMessage()));
            if (!errors.isEmpty()) {
                Dialogs.message(view.getScene().getWindow(), resources.getString("errors"), errors);
                return null;
            }
            // Parsing runs only after validation found nothing.
            CommandLineParameterService.ParsedGeneChartArguments parsed = commandLineParameterService
                    .parseGeneChartArguments(arguments);
            CreateGraphTask task = createGraphTaskFactory.create(parsed.getFiles(), parsed.getParameters());
            // The task is also returned, e.g. so that a caller can wait for it or read its state.
            Dialogs.run(task, view.getScene().getWindow(), resources.getString("title"), resources.getString("failed"));
            return task;
        } catch (IOException e) {
            Dialogs.message(view.getScene().getWindow(), resources.getString("failed"), List.of(String.valueOf(e.getMessage())));
            return null;
        }
    }
}
