/*
 * Runs as a JavaFX Task that reads the result files of an analysis and renders them to PNG images,
 * one per aggregate graph and one per heatmap. call first finds the chart map and the heatmap
 * list, either given directly or derived from a parameter file's output folder and prefix. It then
 * reads every aggregate file before drawing anything. Each image is built and snapshot on the FX
 * application thread through snapshot. Progress and messages go through an inner ProgressBar whose
 * steps give each image an equal share of the task.
 */
package org.veltedex.vap.chart.gui;

import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;
import javax.inject.Inject;

import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.chart.GeneChartDefault;
import org.veltedex.vap.chart.GeneChartParameters;
import org.veltedex.vap.chart.HeatmapColors;
import org.veltedex.vap.chart.HeatmapData;
import org.veltedex.vap.chart.HeatmapFeature;
import org.veltedex.vap.chart.HeatmapParameters;
import org.veltedex.vap.chart.HeatmapParametersDefault;
import org.veltedex.vap.chart.service.AnalysisChartService;
import org.veltedex.vap.chart.service.AnalysisChartService.AggregateValue;
import org.veltedex.vap.chart.service.AnalysisChartService.Reading;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.progress_bar.ProgressBar;
import org.veltedex.vap.progress_bar.ProgressBarDelegate;

/**
 * Writes one PNG per aggregate graph of the chart map and one per heatmap of the heatmap list, next
 * to the list that names them.
 */
public class CreateGraphTask extends Task<Void> {

    /**
     * Pixel size of each aggregate graph image; heatmaps take their size from the heatmap
     * parameters instead.
     */
    public static final double GRAPH_WIDTH = 800;
    public static final double GRAPH_HEIGHT = 600;

    /**
     * Message patterns for read errors and progress, loaded for the default locale.
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle(CreateGraphTask.class.getName());
    private final CreateGraphFiles files;
    private final GeneChartParameters parameters;
    private final AnalysisChartService analysisChartService;
    private final ParameterFileService parameterFileService;

    @Inject
    public CreateGraphTask(@Assisted CreateGraphFiles files, @Assisted GeneChartParameters parameters,
            AnalysisChartService analysisChartService, ParameterFileService parameterFileService)
    {
        this.files = files;
        this.parameters = parameters;
        this.analysisChartService = analysisChartService;
        this.parameterFileService = parameterFileService;
    }

    /**
     * The progress of the task, from 0 to 1.
     */
    private class TaskProgressBar implements ProgressBar {

        /**
         * Kept here so getProgress returns the last value set at once, whereas Task publishes its
         * own progress later on the FX thread.
         */
        private double progress;
        private String message;

        @Override
        public double getProgress()
        {
            return progress;
        }

        @Override
        public void setProgress(double progress)
        {
            this.progress = progress;
            // Calls Task's own updateProgress through the enclosing instance; Task allows this
            // call from the worker thread.
            updateProgress(progress, 1);
        }

        @Override
        public String getMessage()
        {
            return message;
        }

        @Override
        public void setMessage(String message)
        {
            this.message = message;
            updateMessage(message);
        }

        /**
         * A bar whose progress from 0 to 1 moves this one by step from its current progress.
         */
        @Override
        public ProgressBar step(double step)
        {
            // The sub-bar is anchored at the progress when step is called, e.g. with start 0.5 and
            // step 0.25, setting 1 moves this bar to 0.75, and a progress of 0.625 reads back as
            // 0.5.
            final double start = progress;
            return new ProgressBarDelegate(this) {
                @Override
                public double getProgress()
                {
                    return (delegate.getProgress() - start) / step;
                }

                @Override
                public void setProgress(double progress)
                {
                    delegate.setProgress(start + progress * step);
                }
            };
        }
    }

    /**
     * Fails with the name of the file that could not be read.
     */
    private <T> T read(File file, Reading<T> reading) throws IOException
    {
        try {
            return reading.read();
        } catch (IOException e) {
            // Wraps the failure with the file's path in the message and keeps the original as the
            // cause.
            throw new IOException(MessageFormat.format(bundle.getString("error.read"), file.getPath(), e.getMessage()), e);
        }
    }

    @Override
    protected Void call() throws Exception
    {
        File chartMap = files.getChartMapFile();
        File heatmapList = files.getListHeatmapFile();
        // For a parameter file, both list files are derived from its output folder and prefix,
        // replacing any that were given directly.
        if (files.getType() == CreateGraphFiles.CreateGraphFilesType.PARAMETER_FILE) {
            AnalysisParameters analysisParameters = parameterFileService.parse(files.getParameterFile());
            chartMap = analysisChartService.chartMap(analysisParameters.getOutputFolder(),
                    analysisParameters.getOuputFilePrefix());
            heatmapList = analysisChartService.heatmapList(analysisParameters.getOutputFolder(),
                    analysisParameters.getOuputFilePrefix());
        }
        // Every aggregate file is read before drawing because the common Y scale needs all values;
        // LinkedHashMap keeps the file order for the images and the progress.
        Map<String, Map<String, List<AggregateValue>>> graphs = new LinkedHashMap<>();
        if (parameters.isGenerateAggregateGraphs() && chartMap != null) {
            // An effectively final copy for the lambdas, since chartMap itself may be reassigned
            // above.
            final File map = chartMap;
            for (Map.Entry<String, Map<String, File>> graph : read(map, () -> analysisChartService.readChartMap(map)).entrySet()) {
                Map<String, List<AggregateValue>> series = new LinkedHashMap<>();
                for (Map.Entry<String, File> file : graph.getValue().entrySet()) {
                    series.put(file.getKey(), read(file.getValue(), () -> analysisChartService.readAggregate(file.getValue())));
                }
                graphs.put(graph.getKey(), series);
            }
        }
        // Stays empty when heatmaps are off, so the later loop and the step count both see zero
        // heatmaps.
        Map<String, File> heatmaps = Collections.emptyMap();
        if (parameters.isGenerateHeatmap() && heatmapList != null) {
            final File list = heatmapList;
            heatmaps = read(list, () -> analysisChartService.readHeatmapList(list));
        }
        // One range serves every graph only with the COMMON scale; null, also returned when no
        // value is finite, lets each graph fit its own axis.
        double[] range = parameters.getYaxisScale() == YAxisScale.COMMON ? range(graphs) : null;

        ProgressBar progressBar = new TaskProgressBar();
        // Each image gets an equal share, e.g. 3 graphs and 1 heatmap give 0.25 each; max keeps
        // the step finite when there is nothing to draw.
        double step = 1.0 / Math.max(1, graphs.size() + heatmaps.size());
        for (Map.Entry<String, Map<String, List<AggregateValue>>> graph : graphs.entrySet()) {
            // step reads the current progress, so each new sub-bar starts where the previous image
            // ended.
            ProgressBar graphProgress = progressBar.step(step);
            graphProgress.setMessage(MessageFormat.format(bundle.getString("message.graph"), graph.getKey()));
            // The chart is created inside the callable so that it is built on the FX thread; the
            // image goes next to the chart map and is named after the graph title.
            snapshot(() -> new GeneChartDefault(graph.getKey(), graph.getValue(), parameters,
                    range == null ? null : range[0], range == null ? null : range[1]).getNode(),
                    GRAPH_WIDTH, GRAPH_HEIGHT, new File(chartMap.getAbsoluteFile().getParentFile(), fileName(graph.getKey()) + ".png"));
            graphProgress.setProgress(1);
        }
        // Resolved once and shared by every heatmap.
        HeatmapParameters heatmapParameters = heatmapParameters();
        for (Map.Entry<String, File> heatmap : heatmaps.entrySet()) {
            ProgressBar heatmapProgress = progressBar.step(step);
            heatmapProgress.setMessage(MessageFormat.format(bundle.getString("message.heatmap"), heatmap.getKey()));
            // Unlike the aggregate files, each heatmap is read just before it is drawn.
            HeatmapData data = read(heatmap.getValue(), () -> analysisChartService.readHeatmap(heatmap.getKey(), heatmap.getValue()));
            // Heatmap images take the _heatmap suffix and go next to the heatmap list.
            snapshot(() -> heatmap(data, heatmapParameters), heatmapParameters.getImageWidth(),
                    heatmapParameters.getImageHeight(),
                    new File(heatmapList.getAbsoluteFile().getParentFile(), fileName(heatmap.getKey()) + "_heatmap.png"));
            heatmapProgress.setProgress(1);
        }
        // Sets the outer bar to 1 even when no image was drawn.
        progressBar.setProgress(1);
        return null;
    }

    /**
     * The lowest and the highest value of all graphs, dispersion included when it is drawn.
     */
    private double[] range(Map<String, Map<String, List<AggregateValue>>> graphs)
    {
        // Starts inverted so the first finite value sets both ends; if no finite value is seen,
        // the check at the end returns null.
        double[] range = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY };
        for (Map<String, List<AggregateValue>> graph : graphs.values()) {
            for (List<AggregateValue> values : graph.values()) {
                for (AggregateValue value : values) {
                    // Dispersion widens the range only when the bands are drawn and it is a
                    // number; abs handles a negative dispersion, e.g. value 2 with dispersion -0.5
                    // gives 1.5 to 2.5.
                    double dispersion = parameters.isDispersion() && !Double.isNaN(value.getDispersion())
                            ? Math.abs(value.getDispersion()) : 0;
                    if (!Double.isNaN(value.getValue())) {
                        range[0] = Math.min(range[0], value.getValue() - dispersion);
                        range[1] = Math.max(range[1], value.getValue() + dispersion);
                    }
                }
            }
        }
        return range[0] <= range[1] ? range : null;
    }

    /**
     * The heatmap parameters, or the defaults when there are none or they ask for them.
     */
    private HeatmapParameters heatmapParameters()
    {
        HeatmapParameters heatmapParameters = parameters.getHeatmapParameters();
        // The defaults are white to red, 400 by 600 pixels, with the axis shown.
        if (heatmapParameters == null || heatmapParameters.isUseDefault()) {
            HeatmapParametersDefault defaults = new HeatmapParametersDefault();
            defaults.setUseDefault(true);
            defaults.setHeatmapColors(new HeatmapColors(Color.WHITE, Color.RED));
            defaults.setImageWidth(400.0);
            defaults.setImageHeight(600.0);
            defaults.setAxisVisible(true);
            heatmapParameters = defaults;
        }
        return heatmapParameters;
    }

    /**
     * One pixel row per feature and one column per window, scaled to the image, under the title and
     * above the window positions when the axis is visible.
     */
    private Parent heatmap(HeatmapData data, HeatmapParameters heatmapParameters)
    {
        // At least one column and one row, so the cell size never divides by zero on an empty
        // heatmap.
        int columns = Math.max(1, data.getWindows().size());
        int rows = Math.max(1, data.getFeatures().size());
        // The color scale spans only the finite values of this heatmap; when there are none, every
        // cell is NaN or missing and is drawn grey.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Map<?, Double> values : data.getWindowsValue().values()) {
            for (double value : values.values()) {
                if (!Double.isNaN(value)) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        // When shown, the title and axis take 60 pixels of the image's height and 40 of its width.
        double height = heatmapParameters.getImageHeight() - (heatmapParameters.isAxisVisible() ? 60 : 0);
        double width = heatmapParameters.getImageWidth() - (heatmapParameters.isAxisVisible() ? 40 : 0);
        Canvas canvas = new Canvas(width, height);
        for (int row = 0; row < data.getFeatures().size(); row++) {
            HeatmapFeature feature = data.getFeatures().get(row);
            for (int column = 0; column < data.getWindows().size(); column++) {
                // The lookup uses the same HeatmapFeature and HeatmapWindow objects that served as
                // keys when the file was read, since those classes do not define equality of their
                // own; a missing value is drawn like NaN.
                Double value = data.getWindowsValue().get(feature).get(data.getWindows().get(column));
                canvas.getGraphicsContext2D().setFill(
                        heatmapParameters.getHeatmapColors().color(value == null ? Double.NaN : value, min, max));
                // Cells are drawn one pixel wider and taller than their share so rounding leaves
                // no gaps, e.g. 400 pixels over 3 columns gives cells 133.3 wide drawn 134.3 wide.
                canvas.getGraphicsContext2D().fillRect(column * width / columns, row * height / rows,
                        width / columns + 1, height / rows + 1);
            }
        }
        VBox box = new VBox(canvas);
        box.setAlignment(Pos.TOP_CENTER);
        if (heatmapParameters.isAxisVisible()) {
            NumberAxis axis = new NumberAxis();
            axis.setAutoRanging(false);
            axis.setMaxWidth(width);
            if (!data.getWindows().isEmpty()) {
                axis.setLowerBound(data.getWindows().get(0).getPosition());
                // The upper bound runs one step past the last window to cover its width, and the
                // tick unit splits the axis into five.
                axis.setUpperBound(data.getWindows().get(columns - 1).getPosition() + data.getStepBetweenWindows());
                axis.setTickUnit((axis.getUpperBound() - axis.getLowerBound()) / 5);
            }
            // The title goes above the canvas and the axis below it; both are added only when the
            // axis is visible.
            box.getChildren().add(0, new Label(data.getName()));
            box.getChildren().add(axis);
        }
        return box;
    }

    private static String fileName(String title)
    {
        // Every character other than word characters, dot, dash or space becomes an underscore,
        // e.g. "TSS/TES" gives "TSS_TES".
        return title.replaceAll("[^\\w.\\- ]", "_");
    }

    /**
     * Lays the node out at the given size and writes it as a PNG, on the FX thread.
     */
    private static void snapshot(Callable<Parent> node, double width, double height, File file) throws Exception
    {
        // Building the scene, applying CSS, layout and the snapshot all have to happen on the FX
        // thread, so the whole job is one FutureTask.
        FutureTask<Void> snapshot = new FutureTask<>(() -> {
            Scene scene = new Scene(node.call(), width, height);
            // CSS and layout are applied by hand because the scene is never shown; without them
            // the nodes would not be sized for the snapshot.
            scene.getRoot().applyCss();
            scene.getRoot().layout();
            ImageIO.write(SwingFXUtils.fromFXImage(scene.snapshot(null), null), "png", file);
            return null;
        });
        // Runs directly when already on the FX thread, since waiting for runLater there would
        // block forever.
        if (Platform.isFxApplicationThread()) {
            snapshot.run();
        } else {
            Platform.runLater(snapshot);
        }
        // Blocks the caller until the image is written and rethrows any failure wrapped in an
        // ExecutionException.
        snapshot.get();
    }
}
