package org.veltedex.vap.chart;

/**
 * One row of a heatmap: a reference feature, by name.
 */
public class HeatmapFeature {

    private final String name;

    public HeatmapFeature(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
