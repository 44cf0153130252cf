/*
 * Read-only view of every analysis setting. AnalysisTask reads the output folder, prefix and graph
 * flags from it. The parameter form reads and fills it through AnalysisParametersDefault, and a
 * few getters may return null, such as the annotation file, output folder and middle-intron merge.
 */
package org.veltedex.vap.core;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.veltedex.vap.chart.HeatmapParameters;

/**
 * The parameters of an analysis, one getter per parameter file key.
 */
public interface AnalysisParameters
{
	
	public List<File> getDatasetFiles();
	
	public List<File> getReferenceGroupFiles();
	
	public File getAnnotationFile();
	
	public List<File> getAnnotationFilterFiles();
	
	public File getOutputFolder();
	
	/**
	 * Prepended as is to file names: with prefix run1_, AnalysisTask writes run1_parameters.txt.
	 */
	public String getOuputFilePrefix();
	
	public ReferenceType getReferenceType();
	
	public CoordinatesType getCoordinatesType();
	
	public MissingDataReplacement getMissingDataReplacement();
	
	public boolean isProcessDataByChunk();
	
	/**
	 * Boxed; the default implementation starts it at -1.
	 */
	public Integer getDatasetChunkSize();
	
	public MergeMiddleIntron getMergeMiddleIntron();
	
	public RepresentationType getRepresentationType();
	
	public Integer getReferencePoints();
	
	public Boundary getBoundary();
	
	public Long getWindowSize();
	
	public List<Block> getBlocks();
	
	public Integer getSmoothingWindows();
	
	public CalculatedType getCalculatedType();
	
	public DispersionType getDispersionType();
	
	public boolean isDispersion();
	
	public boolean isGenerateAggregateGraphs();
	
	public boolean isOneDataFilePerGraph();
	
	public boolean isOneReferenceGroupPerGraph();
	
	public boolean isOneOrientationPerGraph();
	
	public Set<Graph> getOutputGraphs();
	
	public boolean isOutputData();
	
	public boolean isOutputHeatmap();
	
	public YAxisScale getYaxisScale();
	
	/**
	 * Never null: defaults, with useDefault true.
	 */
	public HeatmapParameters getHeatmapParameters();
}
