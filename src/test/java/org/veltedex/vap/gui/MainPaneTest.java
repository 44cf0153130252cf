/*
 * Drives the main window presenter end to end. One test opens a parameter file and saves it,
 * expecting the same lines the service exports for that file. The other opens a file, runs the
 * analysis and checks that result files appear in the output folder. Inputs come from
 * AnalysisTaskTest.writeInputs and parameter files from ParameterFileServiceTest.parameterFile.
 */
package org.veltedex.vap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;

import java.io.File;
import java.nio.file.Files;

import javafx.scene.Scene;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;
import org.veltedex.vap.FxToolkit;
import org.veltedex.vap.core.AnalysisTask;
import org.veltedex.vap.core.AnalysisTaskTest;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.service.ParameterFileServiceTest;

class MainPaneTest {

    private final ParameterFileService service = Guice.createInjector(new ApplicationModule())
            .getInstance(ParameterFileService.class);

    @TempDir
    File folder;

    /** The main pane in a window, as the program shows it. */
    private static MainPanePresenter mainPane() throws Exception {
        // Shows the view in an 800 by 600 Stage before any check. The casts assume the root is a
        // BorderPane with a TabPane at its centre, holding one tab per GuiTabs value in
        // declaration order, so select must move the selection to the tab's ordinal.
        return FxToolkit.call(() -> {
            MainPaneView view = new MainPaneView();
            Stage stage = new Stage();
            stage.setScene(new Scene(view.getView(), 800, 600));
            stage.show();
            TabPane tabs = (TabPane) ((BorderPane) view.getView()).getCenter();
            assertEquals(GuiTabs.values().length, tabs.getTabs().size());
            MainPanePresenter presenter = (MainPanePresenter) view.getPresenter();
            presenter.select(GuiTabs.CREATE_GRAPHS);
            assertEquals(GuiTabs.CREATE_GRAPHS.ordinal(), tabs.getSelectionModel().getSelectedIndex());
            return presenter;
        });
    }

    @Test
    void openAndSaveReadBackEqual() throws Exception {
        AnalysisTaskTest.writeInputs(folder);
        // The output prefix and window size are changed from their defaults, so a save that
        // dropped or reset them would no longer match the expected export.
        File file = ParameterFileServiceTest.parameterFile(service, folder, "dataset_file=data.bg", "refgroup_file=genes.txt",
                "output_prefix=run_", "window_size=25");
        MainPanePresenter mainPane = mainPane();
        File saved = new File(folder, "saved.txt");
        // Opening and saving happen in one call, so the saved file reflects exactly the opened
        // one.
        FxToolkit.call(() -> {
            mainPane.open(file);
            mainPane.save(saved);
            return null;
        });
        File expected = new File(folder, "expected.txt");
        // The reference is the service's export of the parsed file rather than the input, because
        // parameterFile moved the replaced lines to the end.
        service.export(expected, service.parse(file), false);
        assertEquals(Files.readAllLines(expected.toPath()), Files.readAllLines(saved.toPath()));
    }

    @Test
    void runWritesTheResults() throws Exception {
        AnalysisTaskTest.writeInputs(folder);
        File file = ParameterFileServiceTest.parameterFile(service, folder, "dataset_file=data.bg", "refgroup_file=genes.txt",
                "annotation_file=annotations.bed");
        MainPanePresenter mainPane = mainPane();
        // run is started in the same call as open, and the returned task is awaited with get
        // outside FxToolkit.call before the files are checked.
        AnalysisTask task = FxToolkit.call(() -> {
            mainPane.open(file);
            return mainPane.run();
        });
        task.get();
        // The expected names are built from the base names of data.bg and genes.txt; the first
        // file also includes the ANY_ANY graph.
        assertTrue(new File(folder, "agg_data_genes_ANY_ANY.txt").isFile());
        assertTrue(new File(folder, "data - genes.png").isFile());
    }
}
