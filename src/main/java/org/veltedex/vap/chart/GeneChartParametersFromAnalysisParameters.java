/*
 * Read-only GeneChartParameters view built from an AnalysisParameters object. The constructor
 * reads each value once into its own field, and the getters return those fields. Replacing a value
 * on the source afterwards is not seen here, and the class has no setters.
 */
package org.veltedex.vap.chart;

import java.util.List;

import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.Block;
import org.veltedex.vap.core.Boundary;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.YAxisScale;

public class GeneChartParametersFromAnalysisParameters implements GeneChartParameters {

    private boolean dispersion;
    private YAxisScale yaxisScale;
    private ReferenceType referenceType;
    private RepresentationType representationType;
    private Integer referencePoints;
    private Boundary boundary;
    private Long windowSize;
    private List<Block> blocks;
    private boolean generateAggregateGraphs;
    private boolean generateHeatmap;
    private HeatmapParameters heatmapParameters;

    /**
     * The source must be non-null because every value is read from it at once. The heatmap flag
     * comes from isOutputHeatmap, not from a same-named getter.
     */
    public GeneChartParametersFromAnalysisParameters(AnalysisParameters parameters)
    {
        dispersion = parameters.isDispersion();
        yaxisScale = parameters.getYaxisScale();
        referenceType = parameters.getReferenceType();
        representationType = parameters.getRepresentationType();
        referencePoints = parameters.getReferencePoints();
        boundary = parameters.getBoundary();
        windowSize = parameters.getWindowSize();
        // Only the reference returned by getBlocks is kept, so whether later edits to that list
        // show up depends on what the source returned.
        blocks = parameters.getBlocks();
        generateAggregateGraphs = parameters.isGenerateAggregateGraphs();
        generateHeatmap = parameters.isOutputHeatmap();
        heatmapParameters = parameters.getHeatmapParameters();
    }

    @Override
    public boolean isDispersion()
    {
        return dispersion;
    }

    @Override
    public YAxisScale getYaxisScale()
    {
        return yaxisScale;
    }

    @Override
    public ReferenceType getReferenceType()
    {
        return referenceType;
    }

    @Override
    public RepresentationType getRepresentationType()
    {
        return representationType;
    }

    @Override
    public Integer getReferencePoints()
    {
        return referencePoints;
    }

    @Override
    public Boundary getBoundary()
    {
        return boundary;
    }

    @Override
    public Long getWindowSize()
    {
        return windowSize;
    }

    @Override
    public List<Block> getBlocks()
    {
        return blocks;
    }

    @Override
    public boolean isGenerateHeatmap()
    {
        return generateHeatmap;
    }

    @Override
    public HeatmapParameters getHeatmapParameters()
    {
        return heatmapParameters;
    }

    @Override
    public boolean isGenerateAggregateGraphs()
    {
        return generateAggregateGraphs;
    }
}
