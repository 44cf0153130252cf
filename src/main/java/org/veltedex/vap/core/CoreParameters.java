/*
 * Each constant carries its parameter-file key in the public final field parameterName. Block
 * settings are split over five BLOCK_ keys, and the inner and outer boundary have keys of their
 * own, although AnalysisParameters holds blocks as a list and the boundary as one Boundary. Moving
 * a constant changes values() and ordinal(), which the enum's comment ties to the written order.
 */
package org.veltedex.vap.core;

/**
 * Analysis parameters, by their name in the parameter file, in the order they are written.
 */
public enum CoreParameters
{
	
	DATASETS("dataset_file"),
	REFERENCE_GROUPS("refgroup_file"),
	GENOME_ANNOTATIONS("annotation_file"),
	ANNOTATION_FILTERS("annotation_filter_file"),
	OUTPUT_DIRECTORY("output_folder"),
	OUTPUT_PREFIX("output_prefix"),
	REFERENCE_TYPE("reference_type"),
	COORDINATES_TYPE("coordinates_type"),
	PROCESS_MISSING_DATA("process_missing_data"),
	PROCESS_DATA_BY_CHUNK("process_data_by_chunk"),
	DATASET_CHUNK_SIZE("dataset_chunk_size"),
	MERGE_MID_INTRONS("merge_middle_intron"),
	REPRESENTATION_TYPE("representation_type"),
	REFERENCE_POINTS("reference_points"),
	INNER_BOUNDARY("inner_boundary"),
	OUTER_BOUNDARY("outer_boundary"),
	WINDOW_SIZE("window_size"),
	BLOCK_WINDOW_SIZE("block_window_size"),
	BLOCK_ALIGN("block_align"),
	BLOCK_SPLIT_TYPE("block_split_type"),
	BLOCK_SPLIT("block_split"),
	BLOCK_SPLIT_ALIGN("block_split_align"),
	SMOOTHING_WINDOWS("smooth_curve_window"),
	CALCULATED("calculated"),
	DISPERSION_TYPE("dispersion_type"),
	DISPLAY_DISPERSION_VALUES("display_dispersion_values"),
	GENERATE_AGGREGATE_GRAPHS("generate_aggregate_graphs"),
	ONE_GRAPH_PER_DATASET("one_datafile_per_graph"),
	ONE_GRAPH_PER_REFERENCE_GROUP("one_reference_group_per_graph"),
	ONE_GRAPH_PER_ORIENTATION("one_orientation_per_graph"),
	/**
	 * The key is output_graph; its values are the Graph orientation subgroups.
	 */
	ORIENTATION_SUBGROUPS("output_graph"),
	OUTPUT_DATA("output_data"),
	GENERATE_HEATMAPS("generate_heatmaps"),
	/**
	 * The only key with a capital letter; it is kept exactly as written.
	 */
	Y_AXIS_SCALE("Y_axis_scale");
	
	public final String parameterName;
	
	CoreParameters(String parameterName)
	{
		this.parameterName = parameterName;
	}
}
