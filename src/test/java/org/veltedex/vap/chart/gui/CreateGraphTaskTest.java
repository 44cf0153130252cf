/*
 * Runs CreateGraphTask end to end on small result files in a temporary folder and checks the
 * images it writes. The checks cover their sizes, which images appear for list-file and
 * parameter-file inputs, equal Y axes under the COMMON scale, and the failure when an input file
 * is missing. One test starts the program in a second JVM, and another builds a GeneChartDefault
 * directly to check how NaN values are drawn. The JavaFX toolkit is started once before all tests,
 * since drawing the charts needs it.
 */
package org.veltedex.vap.chart.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import javafx.scene.chart.XYChart;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.CommandLineParameterService;
import org.veltedex.vap.FxToolkit;
import org.veltedex.vap.Startup;
import org.veltedex.vap.chart.BlockType;
import org.veltedex.vap.chart.GeneChartDefault;
import org.veltedex.vap.chart.GeneChartParametersDefault;
import org.veltedex.vap.chart.service.AnalysisChartService.AggregateValue;
import org.veltedex.vap.core.AnalysisTaskTest;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.service.ParameterFileServiceTest;

class CreateGraphTaskTest {

    private final Injector injector = Guice.createInjector(new ApplicationModule());

    @TempDir
    File folder;

    @BeforeAll
    static void startToolkit() {
        FxToolkit.start();
    }

    private void write(String name, String... lines) throws IOException {
        AnalysisTaskTest.write(folder, name, lines);
    }

    /** Two graphs (the first with a NaN and dispersion, the second ten times higher) and one heatmap. */
    private void writeResults(String chartMap, String heatmapList) throws IOException {
        // agg_a has a NaN value and dispersion at position 0; agg_b's values are ten times
        // agg_a's, which makes the two Y axes differ unless a common scale is used. The chart map
        // gives graph title, series and file on each line, and the heatmap list maps a title to
        // ind_a.
        write("agg_a.txt", "#position\tblock\tvalue\tdispersion", "-50\tUPSTREAM\t1\t0.5", "0\tREFERENCE_FEATURE\tNaN\tNaN",
                "50\tREFERENCE_FEATURE\t3\t0.5");
        write("agg_b.txt", "#position\tblock\tvalue\tdispersion", "-50\tUPSTREAM\t10\t1", "0\tREFERENCE_FEATURE\t20\t1",
                "50\tREFERENCE_FEATURE\t30\t1");
        write(chartMap, "one\tdata\tagg_a.txt", "two\tdata\tagg_b.txt");
        write("ind_a.txt", "#feature\t-50\t0\t50", "gene1\t1\t2\t3", "gene2\tNaN\t1\t0");
        write(heatmapList, "heat\tind_a.txt");
    }

    private void createGraphs(String... args) throws Exception {
        CommandLineParameterService service = injector.getInstance(CommandLineParameterService.class);
        // Arguments go through the same parser as the command line; run executes the task on this
        // thread, and get then throws any failure wrapped in an ExecutionException.
        CommandLineParameterService.ParsedGeneChartArguments arguments = service.parseGeneChartArguments(args);
        CreateGraphTask task = injector.getInstance(CreateGraphTaskFactory.class)
                .create(arguments.getFiles(), arguments.getParameters());
        task.run();
        task.get();
    }

    private BufferedImage image(String name) throws IOException {
        File file = new File(folder, name);
        // Checked first so a missing image fails with its name instead of with an error from
        // ImageIO.
        assertTrue(file.isFile(), name);
        return ImageIO.read(file);
    }

    @Test
    void listFiles() throws Exception {
        writeResults("list_agg.txt", "list_ind.txt");
        createGraphs("create_graphs", "-la", new File(folder, "list_agg.txt").getPath(), "-lh",
                new File(folder, "list_ind.txt").getPath(), "-gh", "1", "-ddv", "1");
        // Graph images are 800 by 600 pixels and the heatmap image is 400 by 600.
        assertEquals(800, image("one.png").getWidth());
        assertEquals(600, image("two.png").getHeight());
        assertEquals(400, image("heat_heatmap.png").getWidth());
        assertEquals(600, image("heat_heatmap.png").getHeight());
    }

    @Test
    void parameterFile() throws Exception {
        File parameters = ParameterFileServiceTest.parameterFile(injector.getInstance(ParameterFileService.class), folder,
                "output_prefix=p_", "generate_heatmaps=1");
        writeResults("p_list_agg_graphs.txt", "p_list_ind_heatmaps.txt");
        // -gh 0 on the command line wins over generate_heatmaps=1 in the file, so no heatmap image
        // is written; the list names carry the p_ prefix from the file.
        createGraphs("create_graphs", "-p", parameters.getPath(), "-gh", "0");
        assertEquals(800, image("one.png").getWidth());
        assertFalse(new File(folder, "heat_heatmap.png").exists());
    }

    /** The Y axis strip of an image, below the title. */
    private int[] yAxis(String name) throws IOException {
        // Reads a block 50 pixels wide and 400 high, starting 40 pixels down at the left edge:
        // 20000 ARGB values in rows of 50.
        return image(name).getRGB(0, 40, 50, 400, null, 0, 50);
    }

    @Test
    void commonScaleGivesEqualRanges() throws Exception {
        writeResults("list_agg.txt", "list_ind.txt");
        String list = new File(folder, "list_agg.txt").getPath();
        createGraphs("create_graphs", "-la", list);
        // With the default scale, the axes for values 1 to 3 and 10 to 30 are drawn differently;
        // with COMMON, both images get the same pixels.
        assertFalse(Arrays.equals(yAxis("one.png"), yAxis("two.png")));
        createGraphs("create_graphs", "-la", list, "-yas", "COMMON");
        assertTrue(Arrays.equals(yAxis("one.png"), yAxis("two.png")));
    }

    @Test
    void missingAggregateFileFailsWithItsName() throws Exception {
        writeResults("list_agg.txt", "list_ind.txt");
        new File(folder, "agg_b.txt").delete();
        ExecutionException failure = assertThrows(ExecutionException.class,
                () -> createGraphs("create_graphs", "-la", new File(folder, "list_agg.txt").getPath()));
        // The cause of the failure names the deleted agg_b.txt by its full path.
        assertTrue(failure.getCause().getMessage().contains(new File(folder, "agg_b.txt").getPath()),
                failure.getCause().getMessage());
    }

    /** The command ends, with no window to close, when a file it reads gives an I/O error. */
    @Test
    void commandEndsOnReadError() throws Exception {
        File output = new File(folder, "out.txt");
        // Starts Startup in a child JVM with the same java command and class path, on the headless
        // Monocle platform, with /proc/self/mem as the parameter file, whose reading gives an I/O
        // error.
        Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(),
                "-Dglass.platform=Monocle", "-Dmonocle.platform=Headless", "-cp", System.getProperty("java.class.path"),
                Startup.class.getName(), "create_graphs", "-p", "/proc/self/mem")
                .redirectErrorStream(true).redirectOutput(output).start();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        // The child is killed in any case so a hung process does not outlive the test; ended
        // records whether it exited on its own within 60 seconds.
        process.destroyForcibly();
        assertTrue(ended);
        assertTrue(Files.readString(output.toPath()).contains("java.io.IOException"));
    }

    @Test
    void nanBreaksTheLine() {
        List<AggregateValue> values = List.of(new AggregateValue(0, BlockType.UPSTREAM, 1, 0.5),
                new AggregateValue(1, BlockType.UPSTREAM, Double.NaN, 0.5),
                new AggregateValue(2, BlockType.REFERENCE_FEATURE, 3, Double.NaN));
        GeneChartParametersDefault parameters = new GeneChartParametersDefault();
        parameters.setDispersion(true);
        GeneChartDefault chart = new GeneChartDefault("title", Map.of("data", values), parameters, null, null);
        List<XYChart.Series<Number, Number>> series = chart.getChart().getData();
        assertEquals(3, series.size());
        // The NaN value is left out of the first series, leaving two points whose extra values are
        // false, then true.
        assertEquals(Arrays.asList(false, true), series.get(0).getData().stream().map(XYChart.Data::getExtraValue)
                .collect(java.util.stream.Collectors.toList()));
        // The second series holds one point, as only the first of the three values has both a
        // finite value and a finite dispersion.
        assertEquals(1, series.get(1).getData().size());
        assertNotEquals(null, chart.getRepresentationTypeLegend());
    }
}
