package org.veltedex.vap.chart;

/**
 * Chart graph parameters/options.
 */
public enum ChartParameters {

    CREATE_GRAPH_FROM_PARAM_FILE("create_graph_from_param_file"),
    GENERATE_AGGREGATE_GRAPHS("generate_aggregate_graphs"),
    CREATE_GRAPH_FROM_LIST_AGG_FILE("create_graph_from_list_agg_file"),
    DISPLAY_DISPERSION_VALUES("display_dispersion_values"),
    GENERATE_HEATMAP("generate_heatmaps"),
    CREATE_GRAPH_FROM_LIST_IND_FILE("create_graph_from_list_ind_file"),
    Y_AXIS_SCALE("Y_axis_scale"),
    /**
     * OTHER has a null name and stands for any unrecognised parameter.
     */
    OTHER(null);

    public final String parameterName;

    ChartParameters(String parameterName)
    {
        this.parameterName = parameterName;
    }

    /**
     * Finds chart parameter by name.
     *
     * @param parameterName the name of the parameter
     * @return OTHER if the parameter was not found
     */
    public static ChartParameters fromParameterName(String parameterName)
    {
        // OTHER is skipped because its name is null. A null or unknown name also yields OTHER.
        for (ChartParameters chartParameter : values()) {
            if (chartParameter != OTHER && chartParameter.parameterName.equals(parameterName)) {
                return chartParameter;
            }
        }
        return OTHER;
    }

    /**
     * Checks if the chart parameter matches the given name.
     *
     * @param parameterName the name of the parameter
     * @return true if the parameter's name match exactly the specified name,
     * otherwise false
     */
    public boolean match(String parameterName)
    {
        // OTHER never matches, not even a null name.
        return this.parameterName != null && this.parameterName.equals(parameterName);
    }
}
