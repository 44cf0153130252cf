/*
 * Declares the operations for checking, reading and writing analysis parameter files. The
 * file-level methods validate, parse and export work on a File and may throw IOException. Each
 * single-value validateX method takes one raw string and has a parseX partner for the same
 * parameter. Validation methods return nothing and take a ValidationErrorHandler and a Locale, so
 * their findings travel only through the handler, as ParameterFileValidationError values whose
 * kinds are listed in ValidationErrorType.
 */
package org.veltedex.vap.core.service;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.validation.ValidationError;
import org.veltedex.vap.validation.ValidationErrorHandler;

public interface ParameterFileService
{
	
	/**
	 * Error kinds are grouped under comments naming the parameter each group concerns. A group can
	 * hold a general INVALID_ kind next to narrower BELOW_MINIMUM_, ABOVE_MAXIMUM_ or
	 * _COUNT_MISSMATCH kinds.
	 */
	public enum ValidationErrorType
	{
		MISSING_PARAMETER,
		
		// identification
		INVALID_REFERENCE_TYPE,
		
		// output_folder
		RELATIVE_OUTPUT_FOLDER,
		
		// Process Missing Data
		INVALID_PROCESS_MISSING_DATA,
		
		// Process Data By Chunk
		INVALID_PROCESS_DATA_BY_CHUNK,
		
		// Data Chunk Size
		INVALID_DATA_CHUNK_SIZE,
		BELOW_MINIMUM_DATA_CHUNK_SIZE,
		
		// Genome Coordinate
		INVALID_COORDINATES_TYPE,
		
		// merge_middle_intron
		INVALID_MERGE_MIDDLE_INTRON,
		
		// representation_type
		INVALID_REPRESENTATION_TYPE,
		
		// reference_points
		INVALID_REFERENCE_POINTS,
		/**
		 * reference_points is the only group with both a lower and an upper bound kind.
		 */
		BELOW_MINIMUM_REFERENCE_POINTS,
		ABOVE_MAXIMUM_REFERENCE_POINTS,
		
		// inner_boundary
		// outer_boundary
		INVALID_BOUNDARY,
		
		// window_size
		INVALID_WINDOW_SIZE,
		BELOW_MINIMUM_WINDOW_SIZE,
		
		// block_window_size
		INVALID_BLOCK_WINDOW,
		BLOCK_WINDOW_COUNT_MISSMATCH,
		BELOW_MINIMUM_BLOCK_WINDOW,
		
		// block_align
		INVALID_BLOCK_ALIGNMENT,
		BLOCK_ALIGNMENT_COUNT_MISSMATCH,
		
		// block_split_type
		INVALID_BLOCK_SPLIT_TYPE,
		BLOCK_SPLIT_TYPE_COUNT_MISSMATCH,
		
		// block_split
		INVALID_BLOCK_SPLIT,
		BLOCK_SPLIT_COUNT_MISSMATCH,
		BELOW_MINIMUM_BLOCK_SPLIT,
		
		// block_split_align
		INVALID_BLOCK_SPLIT_ALIGNMENT,
		BLOCK_SPLIT_ALIGNMENT_COUNT_MISSMATCH,
		
		// smooth_curve_window
		INVALID_SMOOTH_CURVE_WINDOW,
		BELOW_MINIMUM_SMOOTH_CURVE_WINDOW,
		SMOOTH_CURVE_WINDOW_NOT_EVEN,
		
		// calculated
		INVALID_CALCULATED_TYPE,
		
		// dispersion_type
		INVALID_DISPERSION_TYPE,
		
		// dispersion
		INVALID_DISPERSION,
		
		// generate_aggregate_graph
		INVALID_GENERATE_AGGREGATE_GRAPHS,
		
		// one_datafile_per_sgraph
		INVALID_ONE_DATA_FILE_PER_GRAPH,
		
		// one_reference_group_per_graph
		INVALID_ONE_REFERENCE_GROUP_PER_GRAPH,
		
		// one_orientation_per_graph
		INVALID_ONE_ORIENTATION_PER_GRAPH,
		
		// output_data
		INVALID_OUTPUT_DATA,
		
		// generate_heatmap
		INVALID_GENERATE_HEATMAP,
		
		// output_graph
		INVALID_OUTPUT_GRAPH,
		OUTPUT_GRAPH_COUNT_MISSMATCH,
		
		// yaxis_scale
		INVALID_YAXIS_SCALE,
	}
	
	/**
	 * Adds a readable message and the parameter name to ValidationError. The parameter name can
	 * separate errors that share one kind, such as INVALID_BOUNDARY, which serves both
	 * inner_boundary and outer_boundary.
	 */
	public interface ParameterFileValidationError extends ValidationError
	{
		public String getMessage();
		
		public String getParameterName();
	}
	
	public void validate(File input, Locale locale, ValidationErrorHandler handler) throws IOException;
	
	public void validateGenerateAggregateGraphs(String value, Locale locale, ValidationErrorHandler handler);
	
	public void validateGenerateHeatmap(String value, Locale locale, ValidationErrorHandler handler);
	
	public void validateDispersion(String value, Locale locale, ValidationErrorHandler handler);
	
	public void validateYAxisScale(String yAxisScaleValue, Locale locale, ValidationErrorHandler handler);
	
	/**
	 * parse takes no handler, so it can report bad values only through its result or exceptions;
	 * validate is the method that uses a handler.
	 */
	public AnalysisParameters parse(File input) throws IOException;
	
	public boolean parseGenerateAggregateGraphs(String value);
	
	public boolean parseGenerateHeatmap(String value);
	
	public boolean parseDispersion(String value);
	
	public YAxisScale parseYAxisScale(String value);
	
	public void export(File output, AnalysisParameters parameters, boolean hasError) throws IOException;
}
