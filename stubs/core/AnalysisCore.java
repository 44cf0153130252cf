/*
 * Stand-in for the external analysis core program, which is not part of this source. It reads a
 * parameter file and computes, in a plain way, the aggregate files, the chart map and the
 * individual files and heatmap list that the graphs are drawn from. It ignores chunking,
 * merge_middle_intron and the block alignment and split keys. JDK only; run it through the
 * analysis-core script beside it.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class AnalysisCore {

    /** A feature on a chromosome, start 0-based and end excluded. */
    record Feature(String name, String chrom, long start, long end, boolean plus) {

        /** The genomic position of an offset from the 5' end, counted toward the 3' end. */
        double at(double offset) {
            return plus ? start + offset : end - offset;
        }
    }

    /** A window of a feature as offsets from its 5' end, with its position and block. */
    record Window(double from, double to, double position, String block) {
    }

    /** The intervals of a dataset on one chromosome, sorted. */
    record Track(long[] starts, long[] ends, double[] values) {
    }

    private final Map<String, List<String>> parameters = new HashMap<>();
    private final File folder;

    AnalysisCore(File parameterFile) throws IOException {
        for (String line : lines(parameterFile)) {
            if (line.startsWith("~~@") && line.contains("=")) {
                int equals = line.indexOf('=');
                parameters.computeIfAbsent(line.substring(3, equals), key -> new ArrayList<>()).add(line.substring(equals + 1).trim());
            }
        }
        folder = parameterFile.getAbsoluteFile().getParentFile();
    }

    public static void main(String[] args) {
        try {
            if (args.length != 1) {
                throw new IllegalArgumentException("usage: analysis-core <parameter file>");
            }
            new AnalysisCore(new File(args[0])).run();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    private static List<String> lines(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("File not found: " + file);
        }
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    private String get(String key) {
        List<String> values = parameters.get(key);
        if (values == null || values.isEmpty()) {
            throw new IllegalArgumentException("Missing parameter " + key);
        }
        return values.get(0);
    }

    private boolean flag(String key) {
        return get(key).equals("1");
    }

    private int integer(String key) {
        return Integer.parseInt(get(key));
    }

    private List<File> files(String key) {
        List<File> files = new ArrayList<>();
        for (String path : parameters.getOrDefault(key, List.of())) {
            File file = new File(path);
            files.add(file.isAbsolute() ? file : new File(folder, path));
        }
        return files;
    }

    private static String baseName(File file) {
        String name = file.getName();
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static boolean skipped(String line) {
        return line.isBlank() || line.startsWith("#") || line.startsWith("track") || line.startsWith("browser");
    }

    /** Hands on the whitespace-separated fields of each line but comments and headers. */
    private static void records(File file, String format, Consumer<String[]> record) throws IOException {
        int number = 0;
        for (String line : lines(file)) {
            number++;
            if (!skipped(line)) {
                try {
                    record.accept(line.trim().split("\\s+"));
                } catch (RuntimeException e) {
                    throw new IOException("Malformed " + format + " line " + number + " of " + file + ": " + line);
                }
            }
        }
    }

    /** BED6 lines; start moved to 0-based when the coordinates are one-based. */
    private static List<Feature> bed(File file, long shift) throws IOException {
        List<Feature> features = new ArrayList<>();
        records(file, "BED", fields -> features.add(new Feature(fields[3], fields[0], Long.parseLong(fields[1]) - shift,
                Long.parseLong(fields[2]), !fields[5].equals("-"))));
        return features;
    }

    private static Map<String, Track> bedGraph(File file) throws IOException {
        Map<String, List<double[]>> intervals = new HashMap<>();
        records(file, "bedGraph", fields -> intervals.computeIfAbsent(fields[0], chrom -> new ArrayList<>()).add(
                new double[] { Long.parseLong(fields[1]), Long.parseLong(fields[2]), Double.parseDouble(fields[3]) }));
        Map<String, Track> tracks = new HashMap<>();
        intervals.forEach((chrom, list) -> {
            list.sort((a, b) -> Double.compare(a[0], b[0]));
            Track track = new Track(new long[list.size()], new long[list.size()], new double[list.size()]);
            for (int i = 0; i < list.size(); i++) {
                track.starts()[i] = (long) list.get(i)[0];
                track.ends()[i] = (long) list.get(i)[1];
                track.values()[i] = list.get(i)[2];
            }
            tracks.put(chrom, track);
        });
        return tracks;
    }

    /** The bp-weighted mean over [from, to); bp with no data count as 0, or are left out. */
    private static double mean(Track track, long from, long to, boolean ignore) {
        double sum = 0;
        long covered = 0;
        if (track != null) {
            int i = Arrays.binarySearch(track.ends(), from + 1);
            for (i = i < 0 ? -i - 1 : i; i < track.starts().length && track.starts()[i] < to; i++) {
                long overlap = Math.min(to, track.ends()[i]) - Math.max(from, track.starts()[i]);
                if (overlap > 0) {
                    sum += overlap * track.values()[i];
                    covered += overlap;
                }
            }
        }
        return ignore ? (covered == 0 ? Double.NaN : sum / covered) : sum / (to - from);
    }

    /** The windows of a feature, as the representation type lays them. */
    private List<Window> windows(Feature feature) {
        long outer = integer("outer_boundary");
        List<Window> windows = new ArrayList<>();
        if (get("representation_type").equals("ABSOLUTE")) {
            long size = integer("window_size");
            for (long offset = -outer; offset < integer("inner_boundary"); offset += size) {
                windows.add(new Window(offset, offset + size, offset, offset < 0 ? "UPSTREAM" : "REFERENCE_FEATURE"));
            }
            return windows;
        }
        int points = integer("reference_points");
        long length = feature.end() - feature.start();
        List<Double> bounds = new ArrayList<>(List.of((double) -outer));
        for (int point = 0; point < points; point++) {
            bounds.add(points == 1 ? 0 : (double) length * point / (points - 1));
        }
        bounds.add(bounds.get(bounds.size() - 1) + outer);
        String[] counts = get("block_window_size").split(",");
        for (int block = 0; block + 1 < bounds.size(); block++) {
            int count = Integer.parseInt(counts[block].trim());
            double from = bounds.get(block);
            double step = (bounds.get(block + 1) - from) / count;
            String type = block == 0 ? "UPSTREAM" : block + 2 == bounds.size() ? "DOWNSTREAM" : "REFERENCE_FEATURE";
            for (int i = 0; i < count; i++) {
                windows.add(new Window(from + i * step, from + (i + 1) * step, windows.size(), type));
            }
        }
        return windows;
    }

    /** The value of each window of the feature. */
    private double[] values(Feature feature, List<Window> windows, Map<String, Track> dataset) {
        double[] values = new double[windows.size()];
        boolean ignore = get("process_missing_data").equals("IGNORE");
        for (int i = 0; i < values.length; i++) {
            double a = feature.at(windows.get(i).from());
            double b = feature.at(windows.get(i).to());
            long from = Math.round(Math.min(a, b));
            long to = Math.max(from + 1, Math.round(Math.max(a, b)));
            values[i] = mean(dataset.get(feature.chrom()), from, to, ignore);
        }
        return values;
    }

    /** The class of the nearest annotation on one side: "" when none, else its strand relative to the feature. */
    private static String neighbour(Feature feature, List<Feature> annotations, boolean upstream) {
        Feature nearest = null;
        double distance = Double.POSITIVE_INFINITY;
        for (Feature other : annotations) {
            if (other == feature || !other.chrom().equals(feature.chrom())) {
                continue;
            }
            boolean before = other.end() <= feature.start();
            boolean after = other.start() >= feature.end();
            double gap = before ? feature.start() - other.end() : other.start() - feature.end();
            if ((before || after) && before == (upstream == feature.plus()) && gap < distance) {
                nearest = other;
                distance = gap;
            }
        }
        return nearest == null ? "" : nearest.plus() == feature.plus() ? "TAND" : upstream ? "DIV" : "CONV";
    }

    private static boolean inGraph(String graph, String upstream, String downstream) {
        String[] parts = graph.split("_");
        return (parts[0].equals("ANY") || parts[0].equals(upstream)) && (parts[1].equals("ANY") || parts[1].equals(downstream));
    }

    /** The aggregate of one window: value and dispersion across the features, NaN left out. */
    private double[] aggregate(List<double[]> rows, int window) {
        double[] values = rows.stream().mapToDouble(row -> row[window]).filter(value -> !Double.isNaN(value)).sorted().toArray();
        int n = values.length;
        double mean = Arrays.stream(values).average().orElse(Double.NaN);
        double value = get("calculated").equals("MEDIAN") && n > 0 ? (values[(n - 1) / 2] + values[n / 2]) / 2 : mean;
        double squares = Arrays.stream(values).map(v -> (v - mean) * (v - mean)).sum();
        double sd = n < 2 ? Double.NaN : Math.sqrt(squares / (n - 1));
        return new double[] { value, get("dispersion_type").equals("SEM") ? sd / Math.sqrt(n) : sd };
    }

    /** A centred moving average of the values over smooth + 1 windows, NaN left out. */
    private static double[] smooth(double[] values, int smooth) {
        double[] smoothed = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            smoothed[i] = Arrays.stream(values, Math.max(0, i - smooth / 2), Math.min(values.length, i + smooth / 2 + 1))
                    .filter(value -> !Double.isNaN(value)).average().orElse(Double.NaN);
        }
        return smoothed;
    }

    private static String join(List<String> parts) {
        return parts.isEmpty() ? "all" : String.join(" - ", parts);
    }

    private static String number(double value) {
        return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    void run() throws IOException {
        File output = new File(get("output_folder"));
        String prefix = parameters.getOrDefault("output_prefix", List.of("")).get(0);
        boolean annotations = get("reference_type").equals("ANNOTATIONS");
        if (!output.isDirectory() && !output.mkdirs()) {
            throw new IOException("Cannot create the output folder " + output);
        }
        List<Feature> annotated = new ArrayList<>();
        Map<String, Feature> byName = new HashMap<>();
        if (annotations) {
            System.out.println("Reading annotations " + files("annotation_file").get(0).getName());
            Set<String> kept = new HashSet<>();
            for (File filter : files("annotation_filter_file")) {
                lines(filter).stream().map(String::trim).filter(line -> !skipped(line)).forEach(kept::add);
            }
            for (Feature feature : bed(files("annotation_file").get(0), 0)) {
                if (kept.isEmpty() || kept.contains(feature.name())) {
                    annotated.add(feature);
                    byName.putIfAbsent(feature.name(), feature);
                }
            }
        }
        Map<File, List<Feature>> groups = new LinkedHashMap<>();
        for (File group : files("refgroup_file")) {
            System.out.println("Reading reference group " + group.getName());
            List<Feature> features = new ArrayList<>();
            if (annotations) {
                lines(group).stream().map(String::trim).filter(name -> byName.containsKey(name)).forEach(name -> features.add(byName.get(name)));
            } else {
                features.addAll(bed(group, get("coordinates_type").equals("ONE_BASED") ? 1 : 0));
            }
            groups.put(group, features);
        }
        String[] graphNames = { "ANY_ANY", "ANY_CONV", "DIV_ANY", "ANY_TAND", "TAND_ANY", "TAND_TAND", "TAND_CONV", "DIV_TAND", "DIV_CONV" };
        String[] flags = get("output_graph").split(",");
        List<String> graphs = new ArrayList<>();
        for (int i = 0; i < graphNames.length; i++) {
            if ((i == 0 || annotations) && i < flags.length && flags[i].trim().equals("1")) {
                graphs.add(graphNames[i]);
            }
        }
        boolean individual = flag("output_data") || flag("generate_heatmaps");
        try (PrintWriter chartMap = new PrintWriter(new File(output, prefix + "list_agg_graphs.txt"), "UTF-8");
                PrintWriter heatmapList = individual ? new PrintWriter(new File(output, prefix + "list_ind_heatmaps.txt"), "UTF-8") : null) {
            for (File datasetFile : files("dataset_file")) {
                System.out.println("Reading dataset " + datasetFile.getName());
                Map<String, Track> dataset = bedGraph(datasetFile);
                String datasetName = baseName(datasetFile);
                for (Map.Entry<File, List<Feature>> group : groups.entrySet()) {
                    String groupName = baseName(group.getKey());
                    System.out.println("Computing " + datasetName + " over " + groupName);
                    List<Window> windows = windows(new Feature("", "", 0, 0, true));
                    List<double[]> rows = new ArrayList<>();
                    List<String[]> classes = new ArrayList<>();
                    for (Feature feature : group.getValue()) {
                        windows = windows(feature);
                        rows.add(values(feature, windows, dataset));
                        classes.add(annotations ? new String[] { neighbour(feature, annotated, true), neighbour(feature, annotated, false) }
                                : new String[] { "", "" });
                    }
                    for (String graph : graphs) {
                        List<double[]> selected = new ArrayList<>();
                        for (int i = 0; i < rows.size(); i++) {
                            if (inGraph(graph, classes.get(i)[0], classes.get(i)[1])) {
                                selected.add(rows.get(i));
                            }
                        }
                        double[] values = new double[windows.size()];
                        double[] dispersions = new double[windows.size()];
                        for (int w = 0; w < values.length; w++) {
                            double[] aggregate = aggregate(selected, w);
                            values[w] = aggregate[0];
                            dispersions[w] = aggregate[1];
                        }
                        if (integer("smooth_curve_window") > 0) {
                            values = smooth(values, integer("smooth_curve_window"));
                        }
                        String name = prefix + "agg_" + datasetName + "_" + groupName + "_" + graph + ".txt";
                        try (PrintWriter aggregate = new PrintWriter(new File(output, name), "UTF-8")) {
                            aggregate.println("#position\tblock\tvalue\tdispersion");
                            for (int w = 0; w < values.length; w++) {
                                aggregate.println(number(windows.get(w).position()) + "\t" + windows.get(w).block() + "\t"
                                        + values[w] + "\t" + dispersions[w]);
                            }
                        }
                        List<String> title = new ArrayList<>();
                        List<String> series = new ArrayList<>();
                        (flag("one_datafile_per_graph") ? title : series).add(datasetName);
                        (flag("one_reference_group_per_graph") ? title : series).add(groupName);
                        (flag("one_orientation_per_graph") ? title : series).add(graph);
                        chartMap.println(join(title) + "\t" + join(series) + "\t" + name);
                    }
                    if (individual) {
                        String name = prefix + "ind_" + datasetName + "_" + groupName + ".txt";
                        try (PrintWriter values = new PrintWriter(new File(output, name), "UTF-8")) {
                            StringBuilder header = new StringBuilder("#feature");
                            windows.forEach(window -> header.append('\t').append(number(window.position())));
                            values.println(header);
                            for (int i = 0; i < rows.size(); i++) {
                                StringBuilder line = new StringBuilder(group.getValue().get(i).name());
                                Arrays.stream(rows.get(i)).forEach(value -> line.append('\t').append(value));
                                values.println(line);
                            }
                        }
                        heatmapList.println(datasetName + " - " + groupName + "\t" + name);
                    }
                }
            }
        }
        System.out.println("Analysis done");
    }
}
