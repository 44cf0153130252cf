package org.veltedex.vap.chart;

import java.util.List;

import org.veltedex.vap.core.Block;
import org.veltedex.vap.core.Boundary;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.YAxisScale;

/**
 * Chart data.
 */
public interface GeneChartParameters {

    /**
     * Whether dispersion values are displayed.
     *
     * @return
     */

    boolean isDispersion();

    /**
     * Chart 'y' value axis
     *
     * @return
     */

    YAxisScale getYaxisScale();

    /**
     * 5' end, 3' end or central type of reference
     *
     * @return
     */
    ReferenceType getReferenceType();

    /**
     * Define how the chart regions are represented.
     * <p>
     * Chart regions can be line, exon, intron, upstream, downstream,
     * predetermined windows, bin laps or annotation info.
     * </p>
     * <p>
     * Each region type have differents implementations relative to the window
     * region size deductions (from the sum of all overlap experiment regions).
     * </p>
     *
     * @return in turn, each regions contains features composed of multiples
     * values.
     */
    RepresentationType getRepresentationType();

    /**
     * Number of points to plot. Points are the graph values.
     *
     * @return a non-null value
     */
    Integer getReferencePoints();

    /**
     * Boundary size.
     *
     * @return
     */
    Boundary getBoundary();

    /**
     * Windows size
     */
    Long getWindowSize();

    /**
     * List of inter regions to generate.
     *
     * @return the blocks to generate
     */
    List<Block> getBlocks();

    /**
     * Whether aggregate graphs are generated.
     */
    boolean isGenerateAggregateGraphs();

    /**
     * Whether heatmaps are generated. getHeatmapParameters() gives their colors and image size.
     */
    boolean isGenerateHeatmap();

    /**
     * Heatmap parameters.
     *
     * @return always a non-null value
     */
    HeatmapParameters getHeatmapParameters();
}
