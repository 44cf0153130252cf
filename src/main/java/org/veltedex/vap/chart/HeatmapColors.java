package org.veltedex.vap.chart;

import javafx.scene.paint.Color;

/**
 * Colors of a heatmap: the lowest value is drawn in the low color, the highest in the high color,
 * and a missing value in grey.
 */
public class HeatmapColors {

    public static final Color NAN_COLOR = Color.GREY;

    private final Color lowColor;
    private final Color highColor;

    public HeatmapColors(Color lowColor, Color highColor)
    {
        this.lowColor = lowColor;
        this.highColor = highColor;
    }

    /**
     * The color of a value between min and max; NaN is grey.
     */
    public Color color(double value, double min, double max)
    {
        if (Double.isNaN(value)) {
            return NAN_COLOR;
        }
        double ratio = max > min ? (value - min) / (max - min) : 0;
        return lowColor.interpolate(highColor, ratio);
    }
}
