package org.veltedex.vap;

import java.util.Collection;

/**
 * Enumeration of the possible command line parameters.
 */
public enum CommandLineParameter {

    /** Display help parameter. */
    HELP(false, "-h", "-help", "--h", "--help"),

    /** Run parameter. Run VapAnalysis. */
    RUN(false, "run"),

    /** Gene Chart parameter. Create graphs. */
    GENE_CHART(false, "create_graphs"),

    /** Parameter parameter. Specify parameter input file. */
    PARAMETER_FILE(true, "-p"),

    /** List Map parameter. Specify list map input file. */
    MAP_GRAPHS_FILE(true, "-la"),

    /** List Heatmap parameter. Specify list heatmap input file. */
    LIST_HEATMAP_FILE(true, "-lh"),

    /** GenerateAggregateGraphs parameter. */
    GENERATE_AGGREGATE_GRAPHS(true, "-gag", "--generate_aggregate_graphs"),

    /** Heatmap parameter. */
    GENERATE_HEATMAP(true, "-gh", "--generate_heatmaps"),

    /** WriteDispersionValues parameter. */
    DISPERSION(true, "-ddv", "--display_dispersion_values"),

    /** yAxisScale parameter. */
    Y_AXIS_SCALE(true, "-yas", "--y_axis_scale");

    /** The values for the current parameter. */
    private final String[] names;

    /** If the parameter is named or not. */
    private final boolean named;

    /**
     * Constructor
     * 
     * @param names
     *            The names.
     */
    private CommandLineParameter(boolean named, String... names) {
        // The names array is kept in declaration order because defaultName relies on its first
        // entry.
        this.names = names;
        this.named = named;
    }

    /**
     * Returns true if the parameter is named, false if not.
     * 
     * @return true if the parameter is named, false if not.
     */
    public boolean isNamed() {
        return this.named;
    }

    /**
     * Returns true if the parameter is in the arguments, false if not.
     * 
     * @param args
     *            All the arguments.
     * @return true if the parameter is in the arguments, false if not.
     */
    public boolean contains(String[] args) {
        boolean found = false;
        // Every argument is checked with no early exit. The result is true if any argument equals
        // any name, and false for an empty array.
        for (String arg : args) {
            found |= match(arg);
        }
        return found;
    }

    /**
     * Returns true if the parameter is in the arguments, false if not.
     * 
     * @param args
     *            All the arguments.
     * @return true if the parameter is in the arguments, false if not.
     */
    public boolean contains(Collection<String> args) {
        boolean found = false;
        for (String arg : args) {
            found |= match(arg);
        }
        return found;
    }

    /**
     * Returns true if the argument is the given parameter, false if not.
     * 
     * @param arg
     *            An argument.
     * @return true if the argument is the given parameter, false if not.
     */
    public boolean match(String arg) {
        boolean match = false;
        for (String name : this.names) {
            // Exact, case-sensitive comparison: HELP matches "--help" but not "--HELP". A null arg
            // throws NullPointerException.
            match |= arg.equals(name);
        }
        return match;
    }

    /**
     * Returns the default name of the parameter.
     * 
     * @return the default name of the parameter.
     */
    public String defaultName() {
        // The first listed name is the default, for example "-h" for HELP. Null is returned only
        // for a constant declared with no names, and every constant here has at least one.
        if (this.names.length > 0) {
            return this.names[0];
        }
        return null;
    }
}
