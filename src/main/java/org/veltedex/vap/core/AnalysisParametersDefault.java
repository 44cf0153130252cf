/*
 * Plain holder whose setters store references as given, without copying, so lists and sets passed
 * in or returned stay shared with their owner. The parameter form depends on this by keeping one
 * instance, overwriting its fields and handing that same object back. No setter exists for the
 * heatmap parameters, so they keep the instance made here. annotationFile, outputFolder and
 * mergeMiddleIntron start null, and every boolean flag not set here starts false.
 */
package org.veltedex.vap.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.veltedex.vap.chart.HeatmapParameters;
import org.veltedex.vap.chart.HeatmapParametersDefault;

/**
 * Mutable AnalysisParameters. The no-argument constructor sets the default of every parameter.
 */
public class AnalysisParametersDefault implements AnalysisParameters
{
	
	/**
	 * Starts as an empty mutable list, so callers may add to it directly.
	 */
	private List<File> datasetFiles;
	
	private List<File> referenceGroupFiles;
	
	private File annotationFile;
	
	private List<File> annotationFilterFiles;
	
	private File outputFolder;
	
	/**
	 * Empty by default, so the exported parameter file is named plain parameters.txt.
	 */
	private String ouputFilePrefix;
	
	private ReferenceType referenceType;
	
	private CoordinatesType coordinatesType;
	
	private MissingDataReplacement missingDataReplacement;
	
	/**
	 * False by default, while the chunk size below starts at -1.
	 */
	private boolean processDataByChunk;
	
	private Integer datasetChunkSize;
	
	/**
	 * Left null by the constructor.
	 */
	private MergeMiddleIntron mergeMiddleIntron;
	
	private RepresentationType representationType;
	
	private Integer referencePoints;
	
	private Boundary boundary;
	
	private Long windowSize;
	
	/**
	 * One entry per reference point plus one; the defaults give two for one reference point.
	 */
	private List<Block> blocks;
	
	private Integer smoothingWindows;
	
	private CalculatedType calculatedType;
	
	private DispersionType dispersionType;
	
	private boolean dispersion;
	
	private boolean generateAggregateGraphs;
	
	private boolean oneDataFilePerGraph;
	
	private boolean oneReferenceGroupPerGraph;
	
	private boolean oneOrientationPerGraph;
	
	private Set<Graph> outputGraphs;
	
	private boolean outputData;
	
	private boolean outputHeatmap;
	
	private YAxisScale yaxisScale;
	
	/**
	 * The only heatmap instance this object ever holds, since there is no setter.
	 */
	private HeatmapParameters heatmapParameters;
	
	public AnalysisParametersDefault()
	{
		datasetFiles = new ArrayList<>();
		referenceGroupFiles = new ArrayList<>();
		annotationFilterFiles = new ArrayList<>();
		ouputFilePrefix = "";
		referenceType = ReferenceType.ANNOTATIONS;
		coordinatesType = CoordinatesType.ZERO_BASED;
		missingDataReplacement = MissingDataReplacement.ZERO;
		// Chunk size -1 goes with processDataByChunk left false.
		datasetChunkSize = -1;
		representationType = RepresentationType.ABSOLUTE;
		referencePoints = 1;
		// 1000 bp inner and 1000 bp outer around the reference point.
		boundary = new Boundary(1000, 1000);
		windowSize = 50L;
		// nCopies repeats one Block instance, which is harmless because Block has only final
		// fields. The ArrayList copy makes the list resizable, which the parameter form needs when
		// it trims or extends blocks. Each default block has 10 windows, left alignment, an
		// ABSOLUTE split of 0 and left split alignment.
		blocks = new ArrayList<>(Collections.nCopies(2, new Block(10, BlockAlignment.LEFT, RepresentationType.ABSOLUTE, 0, BlockAlignment.LEFT)));
		smoothingWindows = 6;
		calculatedType = CalculatedType.MEAN;
		dispersionType = DispersionType.SEM;
		generateAggregateGraphs = true;
		oneDataFilePerGraph = true;
		oneReferenceGroupPerGraph = true;
		// A mutable EnumSet holding only ANY_ANY.
		outputGraphs = EnumSet.of(Graph.ANY_ANY);
		yaxisScale = YAxisScale.AUTO;
		HeatmapParametersDefault defaultHeatmapParameters = new HeatmapParametersDefault();
		// The defaults are flagged as such before being stored.
		defaultHeatmapParameters.setUseDefault(true);
		heatmapParameters = defaultHeatmapParameters;
	}
	
	@Override
	public List<File> getDatasetFiles()
	{
		// Returns the live list; changes made through it change this object.
		return datasetFiles;
	}
	
	public void setDatasetFiles(List<File> datasetFiles)
	{
		// Keeps the caller's list itself, so later edits by the caller show up here.
		this.datasetFiles = datasetFiles;
	}
	
	@Override
	public List<File> getReferenceGroupFiles()
	{
		return referenceGroupFiles;
	}
	
	public void setReferenceGroupFiles(List<File> referenceGroupFiles)
	{
		this.referenceGroupFiles = referenceGroupFiles;
	}
	
	@Override
	public File getAnnotationFile()
	{
		return annotationFile;
	}
	
	public void setAnnotationFile(File annotationFile)
	{
		this.annotationFile = annotationFile;
	}
	
	@Override
	public List<File> getAnnotationFilterFiles()
	{
		return annotationFilterFiles;
	}
	
	public void setAnnotationFilterFiles(List<File> annotationFilterFiles)
	{
		this.annotationFilterFiles = annotationFilterFiles;
	}
	
	@Override
	public File getOutputFolder()
	{
		return outputFolder;
	}
	
	public void setOutputFolder(File outputFolder)
	{
		this.outputFolder = outputFolder;
	}
	
	@Override
	public String getOuputFilePrefix()
	{
		return ouputFilePrefix;
	}
	
	public void setOuputFilePrefix(String ouputFilePrefix)
	{
		this.ouputFilePrefix = ouputFilePrefix;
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
	public CoordinatesType getCoordinatesType()
	{
		return coordinatesType;
	}
	
	public void setCoordinatesType(CoordinatesType coordinatesType)
	{
		this.coordinatesType = coordinatesType;
	}
	
	@Override
	public MissingDataReplacement getMissingDataReplacement()
	{
		return missingDataReplacement;
	}
	
	public void setMissingDataReplacement(MissingDataReplacement missingDataReplacement)
	{
		this.missingDataReplacement = missingDataReplacement;
	}
	
	@Override
	public boolean isProcessDataByChunk()
	{
		return processDataByChunk;
	}
	
	public void setProcessDataByChunk(boolean processDataByChunk)
	{
		this.processDataByChunk = processDataByChunk;
	}
	
	@Override
	public Integer getDatasetChunkSize()
	{
		return datasetChunkSize;
	}
	
	public void setDatasetChunkSize(Integer datasetChunkSize)
	{
		this.datasetChunkSize = datasetChunkSize;
	}
	
	@Override
	public MergeMiddleIntron getMergeMiddleIntron()
	{
		return mergeMiddleIntron;
	}
	
	public void setMergeMiddleIntron(MergeMiddleIntron mergeMiddleIntron)
	{
		this.mergeMiddleIntron = mergeMiddleIntron;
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
		// Boundary has only final fields, so a new value means a new Boundary.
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
	
	public void setBlocks(List<Block> blocks)
	{
		// Stored as is; the form passes a fresh list sized to the reference points.
		this.blocks = blocks;
	}
	
	@Override
	public Integer getSmoothingWindows()
	{
		return smoothingWindows;
	}
	
	public void setSmoothingWindows(Integer smoothingWindows)
	{
		this.smoothingWindows = smoothingWindows;
	}
	
	@Override
	public CalculatedType getCalculatedType()
	{
		return calculatedType;
	}
	
	public void setCalculatedType(CalculatedType calculatedType)
	{
		this.calculatedType = calculatedType;
	}
	
	@Override
	public DispersionType getDispersionType()
	{
		return dispersionType;
	}
	
	public void setDispersionType(DispersionType dispersionType)
	{
		this.dispersionType = dispersionType;
	}
	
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
	public boolean isGenerateAggregateGraphs()
	{
		return generateAggregateGraphs;
	}
	
	public void setGenerateAggregateGraphs(boolean generateAggregateGraphs)
	{
		this.generateAggregateGraphs = generateAggregateGraphs;
	}
	
	@Override
	public boolean isOneDataFilePerGraph()
	{
		return oneDataFilePerGraph;
	}
	
	public void setOneDataFilePerGraph(boolean oneDataFilePerGraph)
	{
		this.oneDataFilePerGraph = oneDataFilePerGraph;
	}
	
	@Override
	public boolean isOneReferenceGroupPerGraph()
	{
		return oneReferenceGroupPerGraph;
	}
	
	public void setOneReferenceGroupPerGraph(boolean oneReferenceGroupPerGraph)
	{
		this.oneReferenceGroupPerGraph = oneReferenceGroupPerGraph;
	}
	
	@Override
	public boolean isOneOrientationPerGraph()
	{
		return oneOrientationPerGraph;
	}
	
	public void setOneOrientationPerGraph(boolean oneOrientationPerGraph)
	{
		this.oneOrientationPerGraph = oneOrientationPerGraph;
	}
	
	@Override
	public Set<Graph> getOutputGraphs()
	{
		return outputGraphs;
	}
	
	public void setOutputGraphs(Set<Graph> outputGraphs)
	{
		// Any Set is accepted. The form passes an EnumSet, and the constructor's default is one
		// too.
		this.outputGraphs = outputGraphs;
	}
	
	@Override
	public boolean isOutputData()
	{
		return outputData;
	}
	
	public void setOutputData(boolean outputData)
	{
		this.outputData = outputData;
	}
	
	@Override
	public boolean isOutputHeatmap()
	{
		return outputHeatmap;
	}
	
	public void setOutputHeatmap(boolean outputHeatmap)
	{
		this.outputHeatmap = outputHeatmap;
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
	public HeatmapParameters getHeatmapParameters()
	{
		return heatmapParameters;
	}
}
