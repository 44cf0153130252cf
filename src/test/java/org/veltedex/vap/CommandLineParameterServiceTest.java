/*
 * Checks how CommandLineParameterService validates and parses the create_graphs and run commands.
 * The errors of each validate call are collected as English messages in a list, so a test compares
 * the whole ordered list, and an empty list means the arguments pass. Input files are written into
 * a JUnit temporary folder. Parameter files come from the ParameterFileServiceTest helper, and the
 * service is built through the same Guice module the program uses.
 */
package org.veltedex.vap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.service.ParameterFileServiceTest;

class CommandLineParameterServiceTest {

    private final com.google.inject.Injector injector = Guice.createInjector(new ApplicationModule());
    private final CommandLineParameterService service = injector.getInstance(CommandLineParameterService.class);

    @TempDir
    File folder;

    /**
     * Errors arrive through the callback in the order they are found; the list stays empty when
     * the arguments are valid.
     */
    private List<String> chartErrors(String... args) throws IOException {
        List<String> errors = new ArrayList<>();
        service.validateGeneChartArguments(args, Locale.ENGLISH, error -> errors.add(error.getMessage()));
        return errors;
    }

    private List<String> runErrors(String... args) throws IOException {
        List<String> errors = new ArrayList<>();
        service.validateRunArguments(args, Locale.ENGLISH, error -> errors.add(error.getMessage()));
        return errors;
    }

    @Test
    void createGraphsArguments() throws IOException {
        File list = new File(folder, "list_agg_graphs.txt");
        // The list file exists but holds only a comment line; missing.txt is never created, so it
        // serves for the file-does-not-exist checks.
        Files.write(list.toPath(), List.of("# graph\tseries\tfile"));
        String missing = new File(folder, "missing.txt").getPath();

        assertEquals(List.of(), chartErrors("create_graphs", "-la", list.getPath(), "-gag", "1", "-yas", "COMMON"));
        assertEquals(List.of("No input file: give a parameter file (-p) or list files (-la, -lh)."),
                chartErrors("create_graphs"));
        assertEquals(List.of("File " + missing + " does not exist."), chartErrors("create_graphs", "-lh", missing));
        // Without the command word, validation still goes on and also reports that both -p and -la
        // were given: two errors from one call.
        assertEquals(List.of("Missing parameter create_graphs.", "Give a parameter file (-p) or list files (-la, -lh), not both."),
                chartErrors("-p", missing, "-la", missing));
        assertEquals(List.of("Option -p is given more than once."), chartErrors("create_graphs", "-p", missing, "-p", missing));
        assertEquals(List.of("No heatmap list file after option -lh."), chartErrors("create_graphs", "-lh"));
        // a bad -gag value is reported under the aggregate graphs parameter
        assertEquals(List.of("Invalid option -gag: Parameter generate_aggregate_graphs: '2' is not 0 or 1."),
                chartErrors("create_graphs", "-la", list.getPath(), "-gag", "2"));
        // Three problems in one call come out in argument order; -yas comes last, with no value
        // after it.
        assertEquals(List.of("Invalid option -gh: Parameter generate_heatmaps: 'x' is not 0 or 1.",
                "Invalid option -ddv: Parameter display_dispersion_values: '3' is not 0 or 1.",
                "No value after option -yas (AUTO or COMMON)."),
                chartErrors("create_graphs", "-la", list.getPath(), "-gh", "x", "-ddv", "3", "-yas"));
    }

    @Test
    void createGraphsFromParameterFile() throws IOException {
        ParameterFileService parameterFileService = injector.getInstance(ParameterFileService.class);
        // A parameter file with a bad window_size and a bad calculated value gives two errors;
        // only the start of the first one is pinned.
        File parameters = ParameterFileServiceTest.parameterFile(parameterFileService, folder, "window_size=x",
                "calculated=SUM");
        List<String> errors = chartErrors("create_graphs", "-p", parameters.getPath());
        assertEquals(2, errors.size(), errors.toString());
        assertTrue(errors.get(0).startsWith("Invalid parameter file: Parameter window_size"));

        parameters = ParameterFileServiceTest.parameterFile(parameterFileService, folder, "display_dispersion_values=1");
        File list = new File(folder, "list_agg_graphs.txt");
        // The parameter file is valid, yet the chart map list file it leads to,
        // list_agg_graphs.txt in the same folder, is not there yet.
        assertEquals(List.of("File " + list + " does not exist."), chartErrors("create_graphs", "-p", parameters.getPath()));
        Files.write(list.toPath(), List.of("# no graph"));
        Files.write(new File(folder, "list_ind_heatmaps.txt").toPath(), List.of("# no heatmap"));
        // With both list files present, each holding only a comment, the command passes.
        assertEquals(List.of(), chartErrors("create_graphs", "-p", parameters.getPath(), "-yas", "COMMON", "-gh", "1"));
        CommandLineParameterService.ParsedGeneChartArguments parsed = service.parseGeneChartArguments(
                new String[] { "create_graphs", "-p", parameters.getPath(), "-yas", "COMMON", "-gh", "1" });
        // Parsing keeps the parameter file as the source, takes COMMON and -gh 1 from the command
        // line, and takes dispersion from the display_dispersion_values=1 line of the file.
        assertEquals(CreateGraphFiles.CreateGraphFilesType.PARAMETER_FILE, parsed.getFiles().getType());
        assertEquals(YAxisScale.COMMON, parsed.getParameters().getYaxisScale());
        assertTrue(parsed.getParameters().isGenerateHeatmap());
        assertTrue(parsed.getParameters().isDispersion());
    }

    @Test
    void runArguments() throws IOException {
        File parameters = ParameterFileServiceTest.parameterFile(injector.getInstance(ParameterFileService.class), folder);
        assertEquals(List.of(), runErrors("run", "-p", parameters.getPath()));
        // run needs -p; a lone -p needs both the command word and a file after it.
        assertEquals(List.of("Missing parameter -p."), runErrors("run"));
        assertEquals(List.of("Missing parameter run.", "No parameter file after option -p."), runErrors("-p"));
        // For a parameter file that does not exist, the test only checks that some error is
        // reported.
        assertFalse(runErrors("run", "-p", new File(folder, "none.txt").getPath()).isEmpty());
        // The parsed output folder is the temporary folder that holds the parameter file.
        assertEquals(folder, service.parseRunArguments(new String[] { "run", "-p", parameters.getPath() }).getOutputFolder());
    }
}
