/*
 * Tests how ParameterFileService validates, parses and exports parameter files. Each case starts
 * from a file the service exports for a small valid set of parameters, then swaps only the lines
 * it names through parameterFile. Validation errors are turned into "name: message" strings and
 * matched in order by substring, so text after the matched part may vary. The public static
 * parameterFile is also used by the GUI tests to build their input files.
 */
package org.veltedex.vap.core.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.AnalysisParametersDefault;
import org.veltedex.vap.core.Graph;
import org.veltedex.vap.core.MergeMiddleIntron;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.validation.ValidationError;

public class ParameterFileServiceTest {

    /**
     * Taking the service from ApplicationModule means validation, parsing and export use the
     * application's own bindings.
     */
    private final ParameterFileService service = Guice.createInjector(new ApplicationModule())
            .getInstance(ParameterFileService.class);

    @TempDir
    File folder;

    /** Exports valid parameters, then replaces the given lines ("key=value", or "key=" to drop it). */
    public static File parameterFile(ParameterFileService service, File folder, String... replacements) throws IOException {
        // Only the file parameters and the output folder are set; everything else keeps the
        // AnalysisParametersDefault values. The listed files are never created, and
        // validFileHasNoError expects no error for them.
        AnalysisParametersDefault parameters = new AnalysisParametersDefault();
        parameters.setDatasetFiles(List.of(new File(folder, "data.bg")));
        parameters.setReferenceGroupFiles(List.of(new File(folder, "genes.txt")));
        parameters.setAnnotationFile(new File(folder, "annotations.bed"));
        parameters.setOutputFolder(folder);
        File file = new File(folder, "params.txt");
        // Exporting with false writes no leading '#' line, which parseAndExportReadBackEqual shows
        // the true flag adds.
        service.export(file, parameters, false);
        List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath()));
        // Holds the keys already replaced. Only the first replacement of a key removes its
        // exported lines; later ones for the same key only append. For example,
        // "dataset_file=a.bg", "dataset_file=b.bg" leaves two dataset_file lines.
        Set<String> replaced = new HashSet<>();
        for (String replacement : replacements) {
            // A replacement without '=' makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            String key = replacement.substring(0, replacement.indexOf('='));
            if (replaced.add(key)) {
                // Matching on the "~~@" prefix plus the key and '=' keeps "block_split" from also
                // removing the block_split_type and block_split_align lines.
                lines.removeIf(line -> line.startsWith("~~@" + key + "="));
            }
            // A bare "key=" removes the key without adding a line; this is how the tests make a
            // required parameter missing.
            if (!replacement.endsWith("=")) {
                // Replaced keys are appended after all exported lines, so in the file they move
                // from their exported position to the end.
                lines.add("~~@" + replacement);
            }
        }
        Files.write(file.toPath(), lines);
        return file;
    }

    /**
     * The cast assumes the service reports every error as a ParameterFileValidationError; its
     * parameter name is put in front of the message.
     */
    private List<String> errors(String... replacements) throws IOException {
        List<ValidationError> errors = new ArrayList<>();
        service.validate(parameterFile(service, folder, replacements), Locale.ENGLISH, errors::add);
        return errors.stream().map(error -> ((ParameterFileService.ParameterFileValidationError) error)
                .getParameterName() + ": " + error.getMessage()).collect(Collectors.toList());
    }

    /**
     * The count is checked first, with the full list as the failure message. Each error must then
     * contain the expected text at the same index, so the service's reporting order has to match
     * the order given.
     */
    private void assertErrors(List<String> errors, String... expected) {
        assertEquals(expected.length, errors.size(), errors.toString());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(errors.get(i).contains(expected[i]), errors.get(i) + " lacks " + expected[i]);
        }
    }

    @Test
    void validFileHasNoError() throws IOException {
        assertErrors(errors());
    }

    @Test
    void requiredParameters() throws IOException {
        // the annotation file is required for ANNOTATIONS only
        assertErrors(errors("dataset_file=", "annotation_file="), "dataset_file: Parameter dataset_file is missing",
                "annotation_file: Parameter annotation_file is missing");
        assertErrors(errors("annotation_file=", "reference_type=COORDINATES"));
    }

    @Test
    void enumAndBooleanValues() throws IOException {
        assertErrors(errors("output_data=2"), "output_data: Parameter output_data: '2' is not 0 or 1");
    }

    @Test
    void integerBounds() throws IOException {
        // Four faulty keys in one file give four errors, in the order listed. The outer_boundary
        // error is matched only by its text, without a parameter name in front.
        assertErrors(errors("reference_points=4", "outer_boundary=x", "window_size=0", "smooth_curve_window=5"),
                "reference_points: Parameter reference_points: 4 is above 3", "'x' is not an integer",
                "window_size: Parameter window_size: 0 is below 1", "smooth_curve_window: Parameter smooth_curve_window: 5 is not even");
        // the chunk size must be at least 1 only when the data is processed by chunk
        assertErrors(errors("process_data_by_chunk=1", "dataset_chunk_size=-1"), "-1 is below 1");
    }

    @Test
    void listCounts() throws IOException {
        // Raising reference_points to 2 alone leaves the five block keys at their exported length,
        // so each key is expected to report one count error.
        assertErrors(errors("reference_points=2"), "block_window_size:", "block_align:", "block_split_type:",
                "block_split:", "block_split_align:");
        // With three entries per key the counts match. What remains is one bound error for the 0
        // window count and one enum error for TOP, while RELATIVE, RIGHT and CENTER are accepted.
        assertErrors(errors("reference_points=2", "block_window_size=10,0,10", "block_align=LEFT,LEFT,TOP",
                "block_split_type=ABSOLUTE,RELATIVE,ABSOLUTE", "block_split=0,0,0", "block_split_align=LEFT,RIGHT,CENTER"),
                "0 is below 1", "'TOP' is not LEFT");
    }

    @Test
    void outputFolderMustBeAbsolute() throws IOException {
        assertErrors(errors("output_folder=results"), "output_folder: Parameter output_folder: 'results' is not an absolute");
    }

    @Test
    void parseAndExportReadBackEqual() throws IOException {
        File file = parameterFile(service, folder, "dataset_file=data.bg", "dataset_file=other/data2.bg",
                "representation_type=RELATIVE", "reference_points=2", "block_window_size=5,10,15",
                "block_align=LEFT,CENTER,RIGHT", "block_split_type=ABSOLUTE,RELATIVE,ABSOLUTE", "block_split=0,1,2",
                "block_split_align=RIGHT,LEFT,CENTER", "merge_middle_intron=FIRST", "output_graph=1,0,1,0,0,0,0,0,1",
                "output_prefix=run1_");
        AnalysisParameters parameters = service.parse(file);
        // Relative dataset paths, including one in a subfolder, resolve against the parameter
        // file's folder.
        assertEquals(List.of(new File(folder, "data.bg"), new File(folder, "other/data2.bg")), parameters.getDatasetFiles());
        assertEquals(RepresentationType.RELATIVE, parameters.getRepresentationType());
        assertEquals(MergeMiddleIntron.FIRST, parameters.getMergeMiddleIntron());
        assertEquals(15, parameters.getBlocks().get(2).getWindowCount());
        // The output_graph flags are positional: 1,0,1,0,0,0,0,0,1 sets the first, third and ninth
        // graphs, which are ANY_ANY, DIV_ANY and DIV_CONV.
        assertEquals(EnumSet.of(Graph.ANY_ANY, Graph.DIV_ANY, Graph.DIV_CONV), parameters.getOutputGraphs());
        assertEquals("run1_", parameters.getOuputFilePrefix());

        // The input file itself is not used as the reference, because parameterFile moved its
        // replaced lines to the end. Instead the export of the parsed parameters is compared with
        // the export of its own re-parse.
        File exported = new File(folder, "exported.txt");
        service.export(exported, parameters, false);
        File again = new File(folder, "again.txt");
        service.export(again, service.parse(exported), false);
        assertEquals(Files.readAllLines(exported.toPath()), Files.readAllLines(again.toPath()));

        // With true the export adds exactly one leading line starting with '#', and the remaining
        // lines equal the export with false.
        service.export(again, parameters, true);
        List<String> withError = Files.readAllLines(again.toPath());
        assertTrue(withError.get(0).startsWith("#"));
        assertEquals(Files.readAllLines(exported.toPath()), withError.subList(1, withError.size()));
    }

    @Test
    void olderVersionsAreUpgraded() throws IOException {
        // Removes process_data_by_chunk and sets a chunk size of 0, then rewrites every line
        // starting with "~~version" to an older version. The service is expected to validate this
        // file without errors and to read it as chunk size -1 with chunking off.
        File file = parameterFile(service, folder, "process_data_by_chunk=", "dataset_chunk_size=0");
        List<String> lines = Files.readAllLines(file.toPath()).stream()
                .map(line -> line.startsWith("~~version") ? "~~version 1.0.0-beta2" : line).collect(Collectors.toList());
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        List<ValidationError> errors = new ArrayList<>();
        service.validate(file, Locale.ENGLISH, errors::add);
        // Messages are compared as a list, so a failure prints all of them at once.
        assertEquals(List.of(), errors.stream().map(ValidationError::getMessage).collect(Collectors.toList()));
        AnalysisParameters parameters = service.parse(file);
        assertEquals(-1, parameters.getDatasetChunkSize());
        assertEquals(false, parameters.isProcessDataByChunk());
        // Arrays.asList and List.of compare equal element by element, so either form works for the
        // expected value.
        assertEquals(Arrays.asList(new File(folder, "data.bg")), parameters.getDatasetFiles());
    }
}
