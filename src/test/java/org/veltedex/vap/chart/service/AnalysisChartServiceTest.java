/*
 * Checks how AnalysisChartService validates the chart map and heatmap list files, with errors
 * collected as English messages so the whole ordered list is compared. Files are written into a
 * temporary folder, and map entries name their data files relative to it.
 */
package org.veltedex.vap.chart.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;

class AnalysisChartServiceTest {

    private final AnalysisChartService service = Guice.createInjector(new ApplicationModule())
            .getInstance(AnalysisChartService.class);

    @TempDir
    File folder;

    private File write(String name, String... lines) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), List.of(lines));
        return file;
    }

    @Test
    void chartMapChecks() throws IOException {
        write("agg_a.txt", "#position\tblock\tvalue\tdispersion", "-50\tUPSTREAM\t1.5\tNaN", "0\tREFERENCE_FEATURE\tNaN\t0.1");
        // agg_b has a bad block type, and a bad position on its next line, yet only the block type
        // is reported, so one error per data file is expected.
        write("agg_b.txt", "#position\tblock\tvalue\tdispersion", "0\tGENE\t1\t1", "x\tUPSTREAM\t1\t1");
        File map = service.chartMap(folder, "p_");
        assertEquals("p_list_agg_graphs.txt", map.getName());
        // Errors follow the order of the map: agg_a passes with its NaN values, agg_b fails, and
        // agg_c does not exist.
        write(map.getName(), "# title\tseries\tfile", "g1\ta\tagg_a.txt", "g1\tb\tagg_b.txt", "g2\tc\tagg_c.txt");
        List<String> errors = new ArrayList<>();
        service.validateChartMap(map, Locale.ENGLISH, error -> errors.add(error.getMessage()));
        assertEquals(List.of("agg_b.txt: 'GENE' is not a block type.",
                "File " + new File(folder, "agg_c.txt").getPath() + " does not exist."), errors);

        errors.clear();
        write(map.getName(), "g1\ta");
        service.validateChartMap(map, Locale.ENGLISH, error -> errors.add(error.getMessage()));
        // A line with two fields fails the count of three; lines are numbered from 1.
        assertEquals(List.of("Line 1 of p_list_agg_graphs.txt does not hold 3 tab separated fields."), errors);
    }

    @Test
    void heatmapListChecks() throws IOException {
        write("ind_a.txt", "#feature\t0\t50", "gene1\t1\t2", "gene2\tNaN\t3");
        write("ind_b.txt", "#feature\t0\t50", "gene1\t1");
        File list = write("list_ind_heatmaps.txt", "a\tind_a.txt", "b\tind_b.txt");
        List<String> errors = new ArrayList<>();
        service.validateHeatmapList(list, Locale.ENGLISH, error -> errors.add(error.getMessage()));
        // The second line of ind_b has 2 fields where its header has 3, while ind_a passes.
        assertEquals(List.of("Line 2 of ind_b.txt does not hold 3 tab separated fields."), errors);
        // Columns 0 and 50 give a step of 50 - 0 = 50.
        assertEquals(50, service.readHeatmap("a", new File(folder, "ind_a.txt")).getStepBetweenWindows());
    }
}
