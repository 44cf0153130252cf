package org.veltedex.vap.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.CommandLineParameterService;
import org.veltedex.vap.FxToolkit;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.service.ParameterFileServiceTest;

public class AnalysisTaskTest {

    private final Injector injector = Guice.createInjector(new ApplicationModule());

    @TempDir
    File folder;

    @BeforeAll
    static void startToolkit() {
        FxToolkit.start();
    }

    public static void write(File folder, String name, String... lines) throws IOException {
        Files.write(new File(folder, name).toPath(), Arrays.asList(lines));
    }

    /**
     * Two genes on opposite strands in one group; the second has a divergent upstream neighbour. Uses
     * the stand-in core.
     */
    public static void writeInputs(File folder) throws IOException {
        System.setProperty(AnalysisTask.CORE_EXECUTABLE, new File("stubs/core/analysis-core").getAbsolutePath());
        write(folder, "annotations.bed", "chr1\t1000\t2000\tg1\t0\t+", "chr1\t3000\t4000\tg2\t0\t-",
                "chr1\t5000\t6000\tg3\t0\t+");
        write(folder, "genes.txt", "g1", "g2");
        write(folder, "data.bg", "track type=bedGraph", "chr1\t800\t1000\t2", "chr1\t1000\t1100\t4",
                "chr1\t3900\t4000\t6", "chr1\t4000\t4100\t8");
    }

    private AnalysisTask task(String... replacements) throws IOException {
        writeInputs(folder);
        File parameters = ParameterFileServiceTest.parameterFile(injector.getInstance(ParameterFileService.class), folder,
                replacements);
        return injector.getInstance(AnalysisTaskFactory.class).create(injector.getInstance(CommandLineParameterService.class)
                .parseRunArguments(new String[] { "run", "-p", parameters.getPath() }));
    }

    private List<String> lines(String name) throws IOException {
        return Files.readAllLines(new File(folder, name).toPath());
    }

    @Test
    void runWritesResultsAndGraphs() throws Exception {
        AnalysisTask task = task("inner_boundary=200", "outer_boundary=200", "window_size=100", "smooth_curve_window=0",
                "dispersion_type=SD", "output_graph=1,0,1,0,0,0,0,0,0", "generate_heatmaps=1", "output_prefix=t_");
        task.run();
        task.get();
        // g1 (+, 5' at 1000): 2, 2, 4, 0; g2 (-, 5' at 4000): 0, 8, 6, 0
        assertEquals(List.of("#position\tblock\tvalue\tdispersion", "-200\tUPSTREAM\t1.0\t1.4142135623730951",
                "-100\tUPSTREAM\t5.0\t4.242640687119285", "0\tREFERENCE_FEATURE\t5.0\t1.4142135623730951",
                "100\tREFERENCE_FEATURE\t0.0\t0.0"), lines("t_agg_data_genes_ANY_ANY.txt"));
        assertEquals("-100\tUPSTREAM\t8.0\tNaN", lines("t_agg_data_genes_DIV_ANY.txt").get(2));
        assertEquals(List.of("data - genes\tANY_ANY\tt_agg_data_genes_ANY_ANY.txt",
                "data - genes\tDIV_ANY\tt_agg_data_genes_DIV_ANY.txt"), lines("t_list_agg_graphs.txt"));
        assertEquals(List.of("#feature\t-200\t-100\t0\t100", "g1\t2.0\t2.0\t4.0\t0.0", "g2\t0.0\t8.0\t6.0\t0.0"),
                lines("t_ind_data_genes.txt"));
        assertTrue(new File(folder, "t_parameters.txt").isFile());
        assertTrue(new File(folder, "data - genes.png").isFile());
        assertTrue(new File(folder, "data - genes_heatmap.png").isFile());
    }

    @Test
    void graphsOnlyWhenAsked() throws Exception {
        AnalysisTask task = task("generate_aggregate_graphs=0", "representation_type=RELATIVE", "calculated=MEDIAN");
        task.run();
        task.get();
        assertTrue(new File(folder, "list_agg_graphs.txt").isFile());
        assertFalse(new File(folder, "data - genes.png").exists());
    }

    @Test
    void failingCoreFailsTheTask() throws Exception {
        AnalysisTask task = task("annotation_file=missing.bed");
        task.run();
        ExecutionException failure = assertThrows(ExecutionException.class, task::get);
        assertTrue(failure.getCause().getMessage().contains("File not found: " + new File(folder, "missing.bed")),
                failure.getCause().getMessage());
    }
}
