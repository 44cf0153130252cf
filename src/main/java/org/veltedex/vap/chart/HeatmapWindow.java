package org.veltedex.vap.chart;

/**
 * One column of a heatmap: a window, by its position.
 */
public class HeatmapWindow {

    private final double position;

    public HeatmapWindow(double position)
    {
        this.position = position;
    }

    public double getPosition()
    {
        return position;
    }
}
