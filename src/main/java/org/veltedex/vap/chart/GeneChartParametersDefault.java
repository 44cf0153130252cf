/*
 * Mutable GeneChartParameters implementation in which each interface getter returns a field that
 * only its matching setter changes, with no validation. Booleans start false and all object fields
 * start null. A caller building one must therefore set the reference points and heatmap parameters
 * to meet the interface's non-null promise for those two getters.
 */
package org.veltedex.vap.chart;

import java.util.List;

import org.veltedex.vap.core.Block;
import org.veltedex.vap.core.Boundary;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.YAxisScale;

public class GeneChartParametersDefault implements GeneChartParameters {

    private boolean dispersion;
    private YAxisScale yaxisScale;
    private ReferenceType referenceType;
    private RepresentationType representationType;
    /**
     * Boxed, so null means never set; unboxing a null into an int at a call site throws
     * NullPointerException.
     */
    private Integer referencePoints;
    private Boundary boundary;
    /**
     * Boxed like referencePoints, so it stays null until setWindowSize is called.
     */
    private Long windowSize;
    private List<Block> blocks;
    private boolean generateAggregateGraphs;
    private boolean generateHeatmap;
    private HeatmapParameters heatmapParameters;

    @Override
    public boolean isDispersion()
    {
        return dispersion;
    }

    public void setDispersion(boolean dispersion)
    {
        this.dispersion = dispersion;
    }

    @Override
    public YAxisScale getYaxisScale()
    {
        return yaxisScale;
    }

    public void setYaxisScale(YAxisScale yaxisScale)
    {
        this.yaxisScale = yaxisScale;
    }

    @Override
    public ReferenceType getReferenceType()
    {
        return referenceType;
    }

    public void setReferenceType(ReferenceType referenceType)
    {
        this.referenceType = referenceType;
    }

    @Override
    public RepresentationType getRepresentationType()
    {
        return representationType;
    }

    public void setRepresentationType(RepresentationType representationType)
    {
        this.representationType = representationType;
    }

    @Override
    public Integer getReferencePoints()
    {
        return referencePoints;
    }

    public void setReferencePoints(Integer referencePoints)
    {
        this.referencePoints = referencePoints;
    }

    @Override
    public Boundary getBoundary()
    {
        return boundary;
    }

    public void setBoundary(Boundary boundary)
    {
        this.boundary = boundary;
    }

    @Override
    public Long getWindowSize()
    {
        return windowSize;
    }

    public void setWindowSize(Long windowSize)
    {
        this.windowSize = windowSize;
    }

    @Override
    public List<Block> getBlocks()
    {
        return blocks;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list are seen through
     * getBlocks.
     */
    public void setBlocks(List<Block> blocks)
    {
        this.blocks = blocks;
    }

    @Override
    public boolean isGenerateHeatmap()
    {
        return generateHeatmap;
    }

    public void setGenerateHeatmap(boolean generateHeatmap)
    {
        this.generateHeatmap = generateHeatmap;
    }

    @Override
    public HeatmapParameters getHeatmapParameters()
    {
        return heatmapParameters;
    }

    /**
     * A non-null value is needed here for getHeatmapParameters to keep its interface contract,
     * since null is stored as given.
     */
    public void setHeatmapParameters(HeatmapParameters heatmapParameters)
    {
        this.heatmapParameters = heatmapParameters;
    }

    @Override
    public boolean isGenerateAggregateGraphs()
    {
        return generateAggregateGraphs;
    }

    public void setGenerateAggregateGraphs(boolean generateAggregateGraphs)
    {
        this.generateAggregateGraphs = generateAggregateGraphs;
    }
}
