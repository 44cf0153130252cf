/*
 * Checks the parameter form that ParameterFileView builds. Parameters loaded into the form and
 * read back must export to the same lines the service writes for the same input file. Validating
 * the form must report the expected messages in a fixed order. Input files come from
 * ParameterFileServiceTest.parameterFile, and parsing and exporting go through a
 * ParameterFileService from the application's Guice module. Every call on a presenter or view node
 * is wrapped in FxToolkit.call.
 */
package org.veltedex.vap.core.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.FxToolkit;
import org.veltedex.vap.core.AnalysisParametersDefault;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.service.ParameterFileServiceTest;
import org.veltedex.vap.gui.ErrorHandlerDefault;

class ParameterFileViewTest {

    /**
     * Taking the service from ApplicationModule means parsing and exporting here use the same
     * bindings as the application.
     */
    private final ParameterFileService service = Guice.createInjector(new ApplicationModule())
            .getInstance(ParameterFileService.class);

    /**
     * JUnit gives each test an empty temporary folder and removes it afterwards; the parameter
     * file and both exported copies are written there.
     */
    @TempDir
    File folder;

    /**
     * Builds a new view on each call and casts its presenter, so every check starts from its own
     * form and no state carries over from a previous one.
     */
    private static ParameterFilePresenter form() throws Exception {
        return FxToolkit.call(() -> (ParameterFilePresenter) new ParameterFileView().getPresenter());
    }

    @Test
    void formTurnsIntoParametersAndBack() throws Exception {
        // The block keys each carry three entries, one per block for two reference points. The two
        // dataset_file replacements give two dataset lines, because parameterFile removes a key's
        // old lines only on its first replacement.
        File file = ParameterFileServiceTest.parameterFile(service, folder, "dataset_file=a.bg", "dataset_file=b.bg",
                "annotation_filter_file=keep.txt", "representation_type=RELATIVE", "reference_points=2",
                "block_window_size=5,6,7", "block_align=LEFT,LEFT,LEFT", "block_split_type=ABSOLUTE,ABSOLUTE,ABSOLUTE",
                "block_split=0,0,0", "block_split_align=LEFT,LEFT,LEFT", "window_size=20", "smooth_curve_window=4",
                "process_missing_data=IGNORE", "merge_middle_intron=LAST", "output_prefix=x_",
                "one_datafile_per_graph=0", "one_orientation_per_graph=1", "output_graph=1,1,0,0,0,0,0,0,1",
                "display_dispersion_values=1", "Y_axis_scale=COMMON", "generate_heatmaps=1", "output_data=1",
                "calculated=MEDIAN");
        ParameterFilePresenter form = form();
        // The form is filled in this call and read back in a separate call below; the callable
        // returns null only because FxToolkit.call needs a value.
        FxToolkit.call(() -> {
            form.setParameters(service.parse(file));
            return null;
        });
        File exported = new File(folder, "exported.txt");
        // Both the form's result and the directly parsed parameters are exported and compared line
        // by line. This checks that the form neither drops nor alters any parameter, without
        // relying on how the parameter classes define equality.
        service.export(exported, FxToolkit.call(form::getParameters), false);
        File expected = new File(folder, "expected.txt");
        service.export(expected, service.parse(file), false);
        // The service's own export is the expected side, so a failure shows which form line
        // differs from it.
        assertEquals(Files.readAllLines(expected.toPath()), Files.readAllLines(exported.toPath()));

        // fewer reference points drop the extra blocks
        ParameterFilePresenter fresh = form();
        // Trace: the file gives 3 blocks for two reference points, and after setting one point the
        // form is expected to hold 2. The block count is therefore reference points plus one.
        FxToolkit.call(() -> {
            fresh.setParameters(service.parse(file));
            // The cast assumes the form returns an AnalysisParametersDefault; any other type fails
            // here with ClassCastException.
            AnalysisParametersDefault parameters = (AnalysisParametersDefault) fresh.getParameters();
            parameters.setReferencePoints(1);
            fresh.setParameters(parameters);
            return null;
        });
        // getParameters is read in a new call, after the second setParameters has finished.
        assertEquals(2, FxToolkit.call(fresh::getParameters).getBlocks().size());
    }

    /**
     * Fills a new form with the parameters and returns the messages that validate hands to a fresh
     * ErrorHandlerDefault. Callers compare whole lists, so both the wording and the order of the
     * messages are checked.
     */
    private List<String> errors(AnalysisParametersDefault parameters) throws Exception {
        ParameterFilePresenter form = form();
        return FxToolkit.call(() -> {
            form.setParameters(parameters);
            ErrorHandlerDefault errorHandler = new ErrorHandlerDefault();
            form.validate(errorHandler);
            return errorHandler.messages();
        });
    }

    @Test
    void formChecks() throws Exception {
        // Default parameters must give exactly these four messages, which means every other
        // default value has to pass validation.
        assertEquals(List.of("Parameter dataset_file: give at least one file.",
                "Parameter refgroup_file: give at least one file.", "Parameter annotation_file: give a file.",
                "The output folder is required."), errors(new AnalysisParametersDefault()));

        // Only data.bg is written, with one bedGraph line, so that it exists. missing.bg and
        // none.bed are never created, which triggers the two existence messages.
        File data = new File(folder, "data.bg");
        Files.write(data.toPath(), List.of("chr1\t0\t10\t1"));
        AnalysisParametersDefault parameters = new AnalysisParametersDefault();
        parameters.setDatasetFiles(List.of(data, new File(folder, "missing.bg")));
        parameters.setReferenceGroupFiles(List.of(data));
        parameters.setAnnotationFile(new File(folder, "none.bed"));
        // A relative output folder, four reference points (one above the allowed 3) and a prefix
        // containing '/' each add one message after the file messages.
        parameters.setOutputFolder(new File("results"));
        parameters.setReferencePoints(4);
        parameters.setOuputFilePrefix("a/b");
        assertEquals(List.of("File missing.bg does not exist.", "File none.bed does not exist.",
                "The number of reference points must be 1, 2 or 3.", "The output folder must be an absolute path.",
                "The output file prefix may not hold a path separator."), errors(parameters));

        // Fixing every field must clear all messages. With reference type COORDINATES, the
        // still-missing annotation file none.bed is expected to give no message.
        parameters.setDatasetFiles(List.of(data));
        parameters.setReferenceType(org.veltedex.vap.core.ReferenceType.COORDINATES);
        parameters.setOutputFolder(folder);
        parameters.setReferencePoints(3);
        parameters.setOuputFilePrefix("run_");
        assertEquals(List.of(), errors(parameters));

        // a smoothing window count with a decimal part is not a whole number
        ParameterFileView view = FxToolkit.call(ParameterFileView::new);
        // The view is kept here so its node tree can be searched. The windowCount field is then
        // set directly after setParameters, so validate must read the field's raw text rather than
        // the parameter object.
        assertEquals(List.of("The number of smoothing windows is not a number."), FxToolkit.call(() -> {
            ParameterFilePresenter form = (ParameterFilePresenter) view.getPresenter();
            form.setParameters(parameters);
            // Placing the root in a Scene and applying CSS creates any pending control skins
            // before lookup searches the node tree for the field.
            new Scene(view.getView()).getRoot().applyCss();
            ((TextField) view.getView().lookup("#windowCount")).setText("4.5");
            // Only the smoothing message is expected, so the other fields filled from the valid
            // parameters still pass.
            ErrorHandlerDefault errorHandler = new ErrorHandlerDefault();
            form.validate(errorHandler);
            return errorHandler.messages();
        }));
    }
}
