/*
 * Reads the text result files of an analysis: a chart map listing the aggregate files of each
 * graph, the aggregate files themselves, a heatmap list and the heatmap matrices. Each public read
 * method loads message text for the default locale and calls a private reader that takes the
 * bundle. The validate methods pass the caller's locale to the same readers and report any
 * IOException as an error instead of throwing it. The readers share lines, which drops blank and
 * comment lines and requires a fixed field count, and listed, which resolves file names against
 * the list's folder.
 */
package org.veltedex.vap.chart.service;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.veltedex.vap.chart.BlockType;
import org.veltedex.vap.chart.HeatmapData;
import org.veltedex.vap.chart.HeatmapFeature;
import org.veltedex.vap.chart.HeatmapWindow;
import org.veltedex.vap.validation.ValidationErrorDefault;
import org.veltedex.vap.validation.ValidationErrorHandler;

/**
 * Result files in text: tab separated fields, '#' comments, file names relative to the folder of
 * the list that names them.
 */
public class AnalysisChartServiceDefault implements AnalysisChartService {

    /**
     * Charset name from the vapCharset binding, used for every file read.
     */
    private final String charset;

    @Inject
    protected AnalysisChartServiceDefault(@Named("vapCharset") String charset)
    {
        this.charset = charset;
    }

    @Override
    public File chartMap(File folder, String prefix)
    {
        // The prefix is joined without a separator, e.g. prefix "run1_" gives
        // run1_list_agg_graphs.txt.
        return new File(folder, prefix + "list_agg_graphs.txt");
    }

    @Override
    public File heatmapList(File folder, String prefix)
    {
        return new File(folder, prefix + "list_ind_heatmaps.txt");
    }

    private static String message(ResourceBundle bundle, String key, Object... arguments)
    {
        return MessageFormat.format(bundle.getString(key), arguments);
    }

    /**
     * Returns the fields of every line but empty lines and comments, each line with the given
     * number of fields.
     */
    private List<String[]> lines(File file, int fields, ResourceBundle bundle) throws IOException
    {
        // Reads the whole file into memory before splitting it.
        return lines(file, FileUtils.readLines(file, charset), fields, bundle);
    }

    /**
     * The same for the text of the file, already read.
     */
    private static List<String[]> lines(File file, List<String> text, int fields, ResourceBundle bundle) throws IOException
    {
        List<String[]> lines = new ArrayList<>();
        // Counts every line, blank and comment lines included, so an error names the line as it
        // appears in the file.
        int number = 0;
        for (String line : text) {
            number++;
            if (!line.isEmpty() && !line.startsWith("#")) {
                // Limit -1 keeps trailing empty fields, e.g. "a\tb\t" gives 3 fields, so a stray
                // tab fails the count.
                String[] values = line.split("\t", -1);
                // One line with another count fails the whole file; no line is skipped.
                if (values.length != fields) {
                    throw new IOException(message(bundle, "error.fields", file.getName(), number, fields));
                }
                lines.add(values);
            }
        }
        return lines;
    }

    private static File listed(File list, String path)
    {
        File file = new File(path);
        // A relative name is resolved against the list's own folder, not the working directory;
        // getAbsoluteFile keeps getParentFile from returning null for a bare file name.
        return file.isAbsolute() ? file : new File(list.getAbsoluteFile().getParentFile(), path);
    }

    private static double number(String value, File file, ResourceBundle bundle) throws IOException
    {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // Double.parseDouble also accepts "NaN" and "Infinity", which is how a line can carry
            // a missing value.
            throw new IOException(message(bundle, "error.number", file.getName(), value));
        }
    }

    private Map<String, Map<String, File>> readChartMap(File file, ResourceBundle bundle) throws IOException
    {
        Map<String, Map<String, File>> chartMap = new LinkedHashMap<>();
        for (String[] line : lines(file, 3, bundle)) {
            // Lines that share a title are grouped into one graph in first-seen order; a repeated
            // series name within a title keeps the last file.
            chartMap.computeIfAbsent(line[0], title -> new LinkedHashMap<>()).put(line[1], listed(file, line[2]));
        }
        return chartMap;
    }

    private List<AggregateValue> readAggregate(File file, ResourceBundle bundle) throws IOException
    {
        List<AggregateValue> values = new ArrayList<>();
        for (String[] line : lines(file, 4, bundle)) {
            BlockType block;
            try {
                // The block field must match a BlockType constant exactly, including case.
                block = BlockType.valueOf(line[1]);
            } catch (IllegalArgumentException e) {
                throw new IOException(message(bundle, "error.block", file.getName(), line[1]));
            }
            // The fields are position, block, value and dispersion, in that order.
            values.add(new AggregateValue(number(line[0], file, bundle), block, number(line[2], file, bundle),
                    number(line[3], file, bundle)));
        }
        return values;
    }

    private Map<String, File> readHeatmapList(File file, ResourceBundle bundle) throws IOException
    {
        Map<String, File> heatmapList = new LinkedHashMap<>();
        for (String[] line : lines(file, 2, bundle)) {
            // A repeated heatmap title keeps the last file but its first position in the order.
            heatmapList.put(line[0], listed(file, line[1]));
        }
        return heatmapList;
    }

    /**
     * The first line holds the window positions after a '#'; each other line a feature's name and
     * its value in each window.
     */
    private HeatmapData readHeatmap(String name, File file, ResourceBundle bundle) throws IOException
    {
        List<String> lines = FileUtils.readLines(file, charset);
        // The first line must be a '#' header, because lines would otherwise drop it as a comment.
        if (lines.isEmpty() || !lines.get(0).startsWith("#")) {
            throw new IOException(message(bundle, "error.header", file.getName()));
        }
        // The first header field is taken as the column of feature names and skipped, so each
        // later field is a window position, e.g. "#name\t0\t100\t200" gives three windows and rows
        // of four fields.
        String[] header = lines.get(0).substring(1).split("\t");
        List<HeatmapWindow> windows = new ArrayList<>();
        for (int i = 1; i < header.length; i++) {
            windows.add(new HeatmapWindow(number(header[i], file, bundle)));
        }
        List<HeatmapFeature> features = new ArrayList<>();
        Map<HeatmapFeature, Map<HeatmapWindow, Double>> windowsValue = new HashMap<>();
        // Reuses the lines already read instead of reading the file again; the header is dropped
        // there as a comment, and every row must have as many fields as the header.
        for (String[] line : lines(file, lines, header.length, bundle)) {
            // Each row gets a new feature object, so two rows with the same name stay distinct
            // keys.
            HeatmapFeature feature = new HeatmapFeature(line[0]);
            Map<HeatmapWindow, Double> values = new HashMap<>();
            for (int i = 0; i < windows.size(); i++) {
                values.put(windows.get(i), number(line[i + 1], file, bundle));
            }
            features.add(feature);
            windowsValue.put(feature, values);
        }
        HeatmapData data = new HeatmapData(name, file);
        data.setFeatures(features);
        data.setWindows(windows);
        data.setWindowsValue(windowsValue);
        // The step is taken from the first two positions only, e.g. 0 and 100 give 100; with one
        // window or none it is 1.
        data.setStepBetweenWindows(windows.size() > 1 ? windows.get(1).getPosition() - windows.get(0).getPosition() : 1);
        return data;
    }

    private static ResourceBundle bundle(Locale locale)
    {
        // Messages come from the bundle named after the interface, not after this class.
        return ResourceBundle.getBundle(AnalysisChartService.class.getName(), locale);
    }

    @Override
    public void validateChartMap(File file, Locale locale, ValidationErrorHandler handler) throws IOException
    {
        ResourceBundle bundle = bundle(locale);
        // An error in the list itself ends validation with one report, while each listed file is
        // checked on its own and the loop goes on past its errors.
        try {
            for (Map<String, File> series : readChartMap(file, bundle).values()) {
                for (File aggregate : series.values()) {
                    validateListed(aggregate, bundle, handler, () -> readAggregate(aggregate, bundle));
                }
            }
        } catch (IOException e) {
            handler.handle(new ValidationErrorDefault(e.getMessage()));
        }
    }

    @Override
    public void validateHeatmapList(File file, Locale locale, ValidationErrorHandler handler) throws IOException
    {
        ResourceBundle bundle = bundle(locale);
        try {
            for (Map.Entry<String, File> heatmap : readHeatmapList(file, bundle).entrySet()) {
                validateListed(heatmap.getValue(), bundle, handler,
                        () -> readHeatmap(heatmap.getKey(), heatmap.getValue(), bundle));
            }
        } catch (IOException e) {
            handler.handle(new ValidationErrorDefault(e.getMessage()));
        }
    }

    /**
     * Reports a listed file that is missing or that cannot be read.
     */
    private static void validateListed(File file, ResourceBundle bundle, ValidationErrorHandler handler, Reading<?> reading)
    {
        // A missing file is reported by its path and is not read.
        if (!file.isFile()) {
            handler.handle(new ValidationErrorDefault(message(bundle, "error.notExists", file.getPath())));
        } else {
            try {
                reading.read();
            } catch (IOException e) {
                handler.handle(new ValidationErrorDefault(e.getMessage()));
            }
        }
    }

    @Override
    public Map<String, Map<String, File>> readChartMap(File file) throws IOException
    {
        // Outside validation, messages use the default locale.
        return readChartMap(file, bundle(Locale.getDefault()));
    }

    @Override
    public List<AggregateValue> readAggregate(File file) throws IOException
    {
        return readAggregate(file, bundle(Locale.getDefault()));
    }

    @Override
    public Map<String, File> readHeatmapList(File file) throws IOException
    {
        return readHeatmapList(file, bundle(Locale.getDefault()));
    }

    @Override
    public HeatmapData readHeatmap(String name, File file) throws IOException
    {
        return readHeatmap(name, file, bundle(Locale.getDefault()));
    }
}
