/*
 * Picks the program's mode from the raw command-line arguments and passes them unchanged to one of
 * three JavaFX applications, or prints the bundled help text and exits. A help request wins over
 * everything else. A non-empty argument list without the exact word gui runs in command-line mode,
 * and an empty list or one containing gui opens the graphical application.
 */
package org.veltedex.vap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javafx.application.Application;

import org.apache.commons.io.IOUtils;
import org.veltedex.vap.chart.CreateGeneChartApplication;
import org.veltedex.vap.core.AnalysisApplication;
import org.veltedex.vap.gui.MainApplication;

public class Startup {

    public static void main(String[] args) {
        // Checked first, so help is shown even when other arguments are present.
        if (CommandLineParameter.HELP.contains(args)) {
            showHelp();
            System.exit(0);
        } else if (args.length != 0 && !contains(args, "gui")) {
            // commands line mode
            if (CommandLineParameter.GENE_CHART.contains(args)) {
                Application.launch(CreateGeneChartApplication.class, args);
            } else if (CommandLineParameter.RUN.contains(args)) {
                Application.launch(AnalysisApplication.class, args);
            } else {
                // Command-line mode with neither a chart nor a run argument falls back to help
                // instead of launching anything.
                showHelp();
                System.exit(0);
            }
        } else {
            // gui default mode
            Application.launch(MainApplication.class, args);
        }
    }

    /**
     * Exact, case-sensitive match; the loop scans every element rather than stopping at the first
     * hit.
     */
    private static boolean contains(String[] elements, String toFind) {
        boolean found = false;
        for (final String element : elements) {
            found |= element.equals(toFind);
        }
        return found;
    }

    public static void showHelp() {
        // The help text is read as UTF-8 from the classpath root and copied to standard output;
        // the try block closes the reader afterwards.
        try (final Reader reader = new BufferedReader(new InputStreamReader(Startup.class.
                getResourceAsStream("/commandLineHelp.txt"), "UTF-8"))) {
            IOUtils.copy(reader, System.out);
        } catch (IOException ex) {
            System.err.print("Error: could not open help file");
        }
    }
}
