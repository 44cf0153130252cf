/*
 * Mutable CreateGraphFiles holder filled through chainable setters that each store one value and
 * return the same instance, e.g. new CreateGraphFilesDefault().type(t).parameterFile(f). Every
 * getter returns null until its setter has been called, and nothing here checks that the files set
 * match the chosen type.
 */
package org.veltedex.vap.chart;

import java.io.File;

/**
 * Default chart files.
 */
public class CreateGraphFilesDefault implements CreateGraphFiles {

    private CreateGraphFiles.CreateGraphFilesType type;
    private File parameterFile;
    private File chartMapFile;
    private File listHeatmapFile;

    @Override
    public CreateGraphFilesType getType()
    {
        return type;
    }

    /**
     * Overwrites any earlier type; in a chain the last call wins.
     */
    public CreateGraphFilesDefault type(CreateGraphFilesType type)
    {
        this.type = type;
        return this;
    }

    @Override
    public File getParameterFile()
    {
        return parameterFile;
    }

    public CreateGraphFilesDefault parameterFile(File parameterFile)
    {
        this.parameterFile = parameterFile;
        return this;
    }

    @Override
    public File getChartMapFile()
    {
        return chartMapFile;
    }

    public CreateGraphFilesDefault chartMapFile(File chartMapFile)
    {
        this.chartMapFile = chartMapFile;
        return this;
    }

    @Override
    public File getListHeatmapFile()
    {
        return listHeatmapFile;
    }

    public CreateGraphFilesDefault listHeatmapFile(File listHeatmapFile)
    {
        this.listHeatmapFile = listHeatmapFile;
        return this;
    }
}
