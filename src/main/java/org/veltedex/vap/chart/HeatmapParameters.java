package org.veltedex.vap.chart;

/**
 * Colors, image size and axis display of a heatmap image. Width and height are Double objects, not
 * primitives.
 */
public interface HeatmapParameters {

    /**
     * True if default parameters are used, false otherwise.
     *
     * @return
     */

    boolean isUseDefault();

    /**
     * Heatmap colors parameters.
     *
     * @return
     */
    HeatmapColors getHeatmapColors();

    /**
     * Image height.
     *
     * @return
     */
    Double getImageHeight();

    /**
     * Image width
     *
     * @return
     */
    Double getImageWidth();

    /**
     * Display image's margin.
     *
     * @return
     */
    boolean isAxisVisible();
}
