package org.veltedex.vap.chart;

import java.io.File;

/**
 * Chart files.
 */
public interface CreateGraphFiles
{

    /**
     * Kind of input the charts are built from.
     */
    public static enum CreateGraphFilesType
    {

        PARAMETER_FILE, LIST_FILES
    }

    /**
     * Which input layout these files describe.
     */
    public CreateGraphFilesType getType();

    /**
     * Parameters file containing chart parameters.
     *
     * @return
     */
    public File getParameterFile();

    /**
     * Chart mapping file. Contains experiment's chart names.
     *
     * @return
     */
    public File getChartMapFile();

    /**
     * Heatmap list file.
     *
     * @return
     */
    public File getListHeatmapFile();
}
