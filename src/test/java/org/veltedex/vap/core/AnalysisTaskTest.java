/*
 * Runs AnalysisTask end to end on a small annotation file, gene list and bedGraph dataset in a
 * temporary folder, with the core program path set through a system property. It checks the files
 * the run writes, that graphs appear only when asked for, and that a core failure fails the task.
 * Other test classes use its static write and writeInputs helpers to build the same inputs.
 */
package org.veltedex.vap.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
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
     * Annotations, a group of two genes and a dataset; runs use the stand-in core.
     */
    public static void writeInputs(File folder) throws IOException {
        // Points the AnalysisTask.CORE_EXECUTABLE property at stubs/core/analysis-core, resolved
        // against the working directory; the property stays set for the whole JVM.
        System.setProperty(AnalysisTask.CORE_EXECUTABLE, new File("stubs/core/analysis-core").getAbsolutePath());
        write(folder, "annotations.bed", "chr1\t1000\t2000\tg1\t0\t+", "chr1\t3000\t4000\tg2\t0\t-",
                "chr1\t5000\t6000\tg3\t0\t+");
        // Only g1 and g2 form the gene group; g3 is annotated but left out.
        write(folder, "genes.txt", "g1", "g2");
        write(folder, "data.bg", "track type=bedGraph", "chr1\t800\t1000\t2", "chr1\t1000\t1100\t4",
                "chr1\t3900\t4000\t6", "chr1\t4000\t4100\t8");
    }

    private AnalysisTask task(String... replacements) throws IOException {
        writeInputs(folder);
        File parameters = ParameterFileServiceTest.parameterFile(injector.getInstance(ParameterFileService.class), folder,
                replacements);
        // The task is built from the parsed run command, as the command line would do.
        return injector.getInstance(AnalysisTaskFactory.class).create(injector.getInstance(CommandLineParameterService.class)
                .parseRunArguments(new String[] { "run", "-p", parameters.getPath() }));
    }

    @Test
    void runWritesResultsAndGraphsIntoANewFolder() throws Exception {
        // The output folder and its parent do not exist beforehand, so the run must create them.
        File output = new File(folder, "new/sub");
        AnalysisTask task = task("output_folder=" + output.getPath(), "generate_heatmaps=1", "output_prefix=t_");
        task.run();
        task.get();
        assertTrue(new File(output, "t_parameters.txt").isFile());
        assertTrue(new File(output, "t_list_agg_graphs.txt").isFile());
        // Graph images are named after the dataset and gene list files and lack the t_ prefix,
        // which only the parameter and list files get.
        assertTrue(new File(output, "data - genes.png").isFile());
        assertTrue(new File(output, "data - genes_heatmap.png").isFile());
    }

    @Test
    void graphsOnlyWhenAsked() throws Exception {
        AnalysisTask task = task("generate_aggregate_graphs=0");
        task.run();
        task.get();
        // The default output folder is the temporary folder, and the chart map list is still
        // written with graphs turned off.
        assertTrue(new File(folder, "list_agg_graphs.txt").isFile());
        assertFalse(new File(folder, "data - genes.png").exists());
    }

    @Test
    void failingCoreFailsTheTask() throws Exception {
        AnalysisTask task = task("annotation_file=missing.bed");
        task.run();
        ExecutionException failure = assertThrows(ExecutionException.class, task::get);
        // The core's not-found message names the annotation file resolved against the folder.
        assertTrue(failure.getCause().getMessage().contains("File not found: " + new File(folder, "missing.bed")),
                failure.getCause().getMessage());
    }
}
