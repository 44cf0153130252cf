/*
 * Reads, validates and writes analysis parameter files. read() parses the text into a map from
 * parameter name to its values in file order. When the file names a version, read() passes the
 * text through each converter whose from() is not below that version, lowest first, then parses
 * the result again. validate() runs a Checker over that map and reports every problem rather than
 * stopping at the first, and parse() fills an AnalysisParametersDefault through Values, leaving
 * defaults for absent parameters. export() writes the parameters back under VERSION, in the
 * encoding that text() defines, and the single-value validate and parse methods apply the same
 * rules to one value.
 */
package org.veltedex.vap.core.service;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FileUtils;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.AnalysisParametersDefault;
import org.veltedex.vap.core.Block;
import org.veltedex.vap.core.BlockAlignment;
import org.veltedex.vap.core.Boundary;
import org.veltedex.vap.core.CalculatedType;
import org.veltedex.vap.core.CoordinatesType;
import org.veltedex.vap.core.CoreParameters;
import org.veltedex.vap.core.DispersionType;
import org.veltedex.vap.core.Graph;
import org.veltedex.vap.core.MergeMiddleIntron;
import org.veltedex.vap.core.MissingDataReplacement;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.core.version.TextParameterConverter;
import org.veltedex.vap.validation.ValidationErrorHandler;

/**
 * Parameter files in the text format of ParameterParser. Files of older versions are upgraded in
 * memory through the TextParameterConverters before they are validated or parsed.
 */
public class ParameterFileServiceDefault implements ParameterFileService
{
	
	/**
	 * Written as the version line of every exported file; on reading, a converter whose from() is
	 * this version or later still runs on such a file.
	 */
	public static final String VERSION = "1.0.0";
	
	/** Value of merge_middle_intron when no intron is merged. */
	private static final String NO_MERGE = "NO";
	
	private final ParameterParser parser;
	
	private final ParameterWriterFactory writerFactory;
	
	/**
	 * Sorted by from() in the constructor, so read() applies older upgrades before newer ones.
	 */
	private final List<TextParameterConverter> converters;
	
	/**
	 * Charset name used both to read parameter files and to write them.
	 */
	private final String charset;
	
	@Inject
	protected ParameterFileServiceDefault(ParameterParser parser, ParameterWriterFactory writerFactory,
			Set<TextParameterConverter> converters, @Named("vapCharset") String charset)
	{
		super();
		this.parser = parser;
		this.writerFactory = writerFactory;
		// The injected set has no fixed order, so it is copied into a list and sorted ascending by
		// from().
		this.converters = new ArrayList<>(converters);
		this.converters.sort(Comparator.comparing(TextParameterConverter::from));
		this.charset = charset;
	}
	
	/**
	 * Keeps the version and every parameter, repeated keys in file order.
	 */
	private static class ValuesHandler implements ParameterParser.ParameterHandler
	{
		private String version;
		
		/**
		 * A LinkedHashMap keeps names in the order they first appear, and each repeat adds to that
		 * name's list, e.g. two dataset lines give one list of two paths.
		 */
		private final Map<String, List<String>> values = new LinkedHashMap<>();
		
		@Override
		public void handleVersion(String version)
		{
			// If the file has several version lines, the last one wins.
			this.version = version;
		}
		
		@Override
		public void handleParameter(String name, String value)
		{
			values.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
		}
		
		/**
		 * Lines that are neither a version nor a parameter are ignored.
		 */
		@Override
		public void handleOther(String line)
		{
		}
	}
	
	/**
	 * Returns the parameters of the file, upgraded to the current version.
	 */
	private Map<String, List<String>> read(File input) throws IOException
	{
		// The whole text is held in memory because it may be parsed, rewritten by converters and
		// parsed again.
		String text = FileUtils.readFileToString(input, charset);
		ValuesHandler handler = new ValuesHandler();
		parser.parse(new StringReader(text), handler);
		// A file with no version line skips every converter and is returned as first parsed.
		if (handler.version != null)
		{
			DefaultArtifactVersion version = new DefaultArtifactVersion(handler.version);
			for (TextParameterConverter converter : converters)
			{
				// Example: a file at version 1.1 with converters from 1.0 and 1.2 runs only the
				// 1.2 one, while a file at 1.0 runs both, 1.0 first.
				if (converter.from().compareTo(version) >= 0)
				{
					StringWriter writer = new StringWriter();
					// Each converter reads the output of the one before it and is given the
					// absolute folder holding the file.
					converter.updateParameters(new StringReader(text), writer, input.getAbsoluteFile().getParentFile());
					text = writer.toString();
				}
			}
			// A fresh handler is needed because the first one already holds the values of the
			// unconverted text; which converters run is decided only by the version read first.
			handler = new ValuesHandler();
			parser.parse(new StringReader(text), handler);
		}
		return handler.values;
	}
	
	/**
	 * Carries an already formatted message together with the name of the parameter it concerns.
	 */
	private static class ParameterFileValidationErrorDefault implements ParameterFileValidationError
	{
		private final String message;
		
		private final String parameterName;
		
		private ParameterFileValidationErrorDefault(String message, String parameterName)
		{
			this.message = message;
			this.parameterName = parameterName;
		}
		
		@Override
		public String getMessage()
		{
			return message;
		}
		
		@Override
		public String getParameterName()
		{
			return parameterName;
		}
	}
	
	/**
	 * Checks the values of one file, reporting each problem to the handler.
	 */
	private static class Checker
	{
		private final Map<String, List<String>> values;
		
		private final ResourceBundle bundle;
		
		private final ValidationErrorHandler handler;
		
		private Checker(Map<String, List<String>> values, Locale locale, ValidationErrorHandler handler)
		{
			this.values = values;
			// Messages come from the ParameterFileService bundle in the caller's locale.
			this.bundle = ResourceBundle.getBundle(ParameterFileService.class.getName(), locale);
			this.handler = handler;
		}
		
		/**
		 * The message gets the parameter name as {0}, then the replacements.
		 */
		private void error(String parameterName, ValidationErrorType type, Object... replacements)
		{
			// Example: error(name, ABOVE_MAXIMUM_REFERENCE_POINTS, "5", 3L) formats key
			// error.ABOVE_MAXIMUM_REFERENCE_POINTS with arguments {name, "5", 3}.
			Object[] arguments = new Object[replacements.length + 1];
			arguments[0] = parameterName;
			System.arraycopy(replacements, 0, arguments, 1, replacements.length);
			String message = MessageFormat.format(bundle.getString("error." + type.name()), arguments);
			handler.handle(new ParameterFileValidationErrorDefault(message, parameterName));
		}
		
		/**
		 * Returns the first non-empty value, or null after reporting it missing.
		 */
		private String required(CoreParameters parameter)
		{
			List<String> list = values.get(parameter.parameterName);
			// Only the first value is looked at, and if it is empty the parameter counts as
			// missing even when a later repeat has text. Lists built by ValuesHandler or
			// validateValue hold at least one value, so get(0) always has an element.
			String value = list == null ? null : list.get(0);
			if (value == null || value.isEmpty())
			{
				error(parameter.parameterName, ValidationErrorType.MISSING_PARAMETER);
				return null;
			}
			return value;
		}
		
		/**
		 * Returns the value if it is one of the choices.
		 */
		private String choice(CoreParameters parameter, ValidationErrorType invalid, Collection<String> choices)
		{
			String value = required(parameter);
			// A missing value is reported once, as MISSING_PARAMETER, and not again as invalid.
			return value == null ? null : choice(parameter.parameterName, value, invalid, choices);
		}
		
		private String choice(String parameterName, String value, ValidationErrorType invalid, Collection<String> choices)
		{
			// An exact, case-sensitive match with no trimming here, so "annotations" does not
			// match ANNOTATIONS.
			if (!choices.contains(value))
			{
				error(parameterName, invalid, value);
				return null;
			}
			return value;
		}
		
		/**
		 * Returns the value if it is an integer of at least minimum and at most maximum (null for no
		 * bound).
		 */
		private Long integer(CoreParameters parameter, ValidationErrorType invalid, Long minimum,
				ValidationErrorType belowMinimum, Long maximum, ValidationErrorType aboveMaximum)
		{
			String value = required(parameter);
			return value == null ? null
					: integer(parameter.parameterName, value, invalid, minimum, belowMinimum, maximum, aboveMaximum);
		}
		
		private Long integer(String parameterName, String value, ValidationErrorType invalid, Long minimum,
				ValidationErrorType belowMinimum, Long maximum, ValidationErrorType aboveMaximum)
		{
			long number;
			try
			{
				// Trims before parsing, so " 12 " reads as 12; text that is not a whole number, or
				// does not fit in a long, is reported as invalid.
				number = Long.parseLong(value.trim());
			}
			catch (NumberFormatException e)
			{
				error(parameterName, invalid, value);
				return null;
			}
			// Bounds are checked minimum first, with at most one error per value; e.g. with 1 to
			// 3, "0" gets belowMinimum with {name, "0", 1} and "5" gets aboveMaximum with {name,
			// "5", 3}.
			if (minimum != null && number < minimum)
			{
				error(parameterName, belowMinimum, value, minimum);
				return null;
			}
			if (maximum != null && number > maximum)
			{
				error(parameterName, aboveMaximum, value, maximum);
				return null;
			}
			return number;
		}
		
		/**
		 * Returns the comma separated elements, after reporting a count other than the expected
		 * one (null when unknown).
		 */
		private List<String> list(CoreParameters parameter, Integer count, ValidationErrorType mismatch)
		{
			String value = required(parameter);
			if (value == null)
			{
				// Empty after the missing report, so the element loops of choices() and integers()
				// do nothing.
				return Collections.emptyList();
			}
			List<String> elements = split(value);
			// A wrong count is reported but the elements are still returned, so each one is also
			// checked on its own.
			if (count != null && elements.size() != count)
			{
				error(parameter.parameterName, mismatch, value, count);
			}
			return elements;
		}
		
		/**
		 * Reports a count mismatch, then each element that is not one of the choices.
		 */
		private void choices(CoreParameters parameter, Integer count, ValidationErrorType mismatch,
				ValidationErrorType invalid, Collection<String> choices)
		{
			for (String element : list(parameter, count, mismatch))
			{
				choice(parameter.parameterName, element, invalid, choices);
			}
		}
		
		private void integers(CoreParameters parameter, Integer count, ValidationErrorType mismatch,
				ValidationErrorType invalid, long minimum, ValidationErrorType belowMinimum)
		{
			for (String element : list(parameter, count, mismatch))
			{
				integer(parameter.parameterName, element, invalid, minimum, belowMinimum, null, null);
			}
		}
	}
	
	private static List<String> split(String value)
	{
		// The -1 limit keeps trailing empty elements, so "1,2," gives ["1", "2", ""], a count of 3
		// whose last element then fails its own check; each element is trimmed.
		return Arrays.stream(value.split(",", -1)).map(String::trim).collect(Collectors.toList());
	}
	
	private static List<String> names(Class<? extends Enum<?>> type)
	{
		// Constant names in declaration order, the exact text that Values.choice() and
		// Enum.valueOf accept.
		return Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.toList());
	}
	
	/**
	 * Booleans are stored as 0 and 1; parse treats only "1" as true.
	 */
	private static final List<String> BOOLEANS = Arrays.asList("0", "1");
	
	@Override
	public void validate(File input, Locale locale, ValidationErrorHandler handler) throws IOException
	{
		Checker checker = new Checker(read(input), locale, handler);
		// Only presence is checked here; whether the files exist is not.
		checker.required(CoreParameters.DATASETS);
		checker.required(CoreParameters.REFERENCE_GROUPS);
		String referenceType = checker.choice(CoreParameters.REFERENCE_TYPE, ValidationErrorType.INVALID_REFERENCE_TYPE,
				names(ReferenceType.class));
		// An unknown reference type makes choice() return null, so the annotation file is then not
		// required.
		if (ReferenceType.ANNOTATIONS.name().equals(referenceType))
		{
			checker.required(CoreParameters.GENOME_ANNOTATIONS);
		}
		String outputFolder = checker.required(CoreParameters.OUTPUT_DIRECTORY);
		// isAbsolute() follows the rules of the platform running the check.
		if (outputFolder != null && !new File(outputFolder).isAbsolute())
		{
			checker.error(CoreParameters.OUTPUT_DIRECTORY.parameterName, ValidationErrorType.RELATIVE_OUTPUT_FOLDER,
					outputFolder);
		}
		checker.choice(CoreParameters.COORDINATES_TYPE, ValidationErrorType.INVALID_COORDINATES_TYPE,
				names(CoordinatesType.class));
		checker.choice(CoreParameters.PROCESS_MISSING_DATA, ValidationErrorType.INVALID_PROCESS_MISSING_DATA,
				names(MissingDataReplacement.class));
		String byChunk = checker.choice(CoreParameters.PROCESS_DATA_BY_CHUNK,
				ValidationErrorType.INVALID_PROCESS_DATA_BY_CHUNK, BOOLEANS);
		// The minimum of 1 applies only when chunking is "1"; otherwise any whole number passes,
		// e.g. size 0 passes with chunking 0 but is below the minimum with chunking 1.
		checker.integer(CoreParameters.DATASET_CHUNK_SIZE, ValidationErrorType.INVALID_DATA_CHUNK_SIZE,
				"1".equals(byChunk) ? 1L : null, ValidationErrorType.BELOW_MINIMUM_DATA_CHUNK_SIZE, null, null);
		List<String> merges = new ArrayList<>(names(MergeMiddleIntron.class));
		// The list is copied because NO is added besides the enum names.
		merges.add(NO_MERGE);
		checker.choice(CoreParameters.MERGE_MID_INTRONS, ValidationErrorType.INVALID_MERGE_MIDDLE_INTRON, merges);
		checker.choice(CoreParameters.REPRESENTATION_TYPE, ValidationErrorType.INVALID_REPRESENTATION_TYPE,
				names(RepresentationType.class));
		Long referencePoints = checker.integer(CoreParameters.REFERENCE_POINTS,
				ValidationErrorType.INVALID_REFERENCE_POINTS, 1L, ValidationErrorType.BELOW_MINIMUM_REFERENCE_POINTS, 3L,
				ValidationErrorType.ABOVE_MAXIMUM_REFERENCE_POINTS);
		checker.integer(CoreParameters.INNER_BOUNDARY, ValidationErrorType.INVALID_BOUNDARY, 0L,
				ValidationErrorType.INVALID_BOUNDARY, null, null);
		checker.integer(CoreParameters.OUTER_BOUNDARY, ValidationErrorType.INVALID_BOUNDARY, 0L,
				ValidationErrorType.INVALID_BOUNDARY, null, null);
		checker.integer(CoreParameters.WINDOW_SIZE, ValidationErrorType.INVALID_WINDOW_SIZE, 1L,
				ValidationErrorType.BELOW_MINIMUM_WINDOW_SIZE, null, null);
		// One block more than there are reference points, e.g. 2 points expect 3 elements in each
		// block list; when reference points failed, null turns the count check off.
		Integer blocks = referencePoints == null ? null : referencePoints.intValue() + 1;
		checker.integers(CoreParameters.BLOCK_WINDOW_SIZE, blocks, ValidationErrorType.BLOCK_WINDOW_COUNT_MISSMATCH,
				ValidationErrorType.INVALID_BLOCK_WINDOW, 1, ValidationErrorType.BELOW_MINIMUM_BLOCK_WINDOW);
		checker.choices(CoreParameters.BLOCK_ALIGN, blocks, ValidationErrorType.BLOCK_ALIGNMENT_COUNT_MISSMATCH,
				ValidationErrorType.INVALID_BLOCK_ALIGNMENT, names(BlockAlignment.class));
		checker.choices(CoreParameters.BLOCK_SPLIT_TYPE, blocks, ValidationErrorType.BLOCK_SPLIT_TYPE_COUNT_MISSMATCH,
				ValidationErrorType.INVALID_BLOCK_SPLIT_TYPE, names(RepresentationType.class));
		// Splits may be 0, unlike block window sizes, whose minimum is 1.
		checker.integers(CoreParameters.BLOCK_SPLIT, blocks, ValidationErrorType.BLOCK_SPLIT_COUNT_MISSMATCH,
				ValidationErrorType.INVALID_BLOCK_SPLIT, 0, ValidationErrorType.BELOW_MINIMUM_BLOCK_SPLIT);
		checker.choices(CoreParameters.BLOCK_SPLIT_ALIGN, blocks,
				ValidationErrorType.BLOCK_SPLIT_ALIGNMENT_COUNT_MISSMATCH, ValidationErrorType.INVALID_BLOCK_SPLIT_ALIGNMENT,
				names(BlockAlignment.class));
		Long smoothing = checker.integer(CoreParameters.SMOOTHING_WINDOWS, ValidationErrorType.INVALID_SMOOTH_CURVE_WINDOW,
				0L, ValidationErrorType.BELOW_MINIMUM_SMOOTH_CURVE_WINDOW, null, null);
		// Evenness is checked only on a value that passed the 0 minimum: 0 and 4 pass, 3 is
		// reported.
		if (smoothing != null && smoothing % 2 != 0)
		{
			checker.error(CoreParameters.SMOOTHING_WINDOWS.parameterName,
					ValidationErrorType.SMOOTH_CURVE_WINDOW_NOT_EVEN, smoothing);
		}
		checker.choice(CoreParameters.CALCULATED, ValidationErrorType.INVALID_CALCULATED_TYPE,
				names(CalculatedType.class));
		checker.choice(CoreParameters.DISPERSION_TYPE, ValidationErrorType.INVALID_DISPERSION_TYPE,
				names(DispersionType.class));
		checker.choice(CoreParameters.DISPLAY_DISPERSION_VALUES, ValidationErrorType.INVALID_DISPERSION, BOOLEANS);
		checker.choice(CoreParameters.GENERATE_AGGREGATE_GRAPHS, ValidationErrorType.INVALID_GENERATE_AGGREGATE_GRAPHS,
				BOOLEANS);
		checker.choice(CoreParameters.ONE_GRAPH_PER_DATASET, ValidationErrorType.INVALID_ONE_DATA_FILE_PER_GRAPH,
				BOOLEANS);
		checker.choice(CoreParameters.ONE_GRAPH_PER_REFERENCE_GROUP,
				ValidationErrorType.INVALID_ONE_REFERENCE_GROUP_PER_GRAPH, BOOLEANS);
		checker.choice(CoreParameters.ONE_GRAPH_PER_ORIENTATION, ValidationErrorType.INVALID_ONE_ORIENTATION_PER_GRAPH,
				BOOLEANS);
		// One 0 or 1 flag per Graph constant, in ordinal order.
		checker.choices(CoreParameters.ORIENTATION_SUBGROUPS, Graph.values().length,
				ValidationErrorType.OUTPUT_GRAPH_COUNT_MISSMATCH, ValidationErrorType.INVALID_OUTPUT_GRAPH, BOOLEANS);
		checker.choice(CoreParameters.OUTPUT_DATA, ValidationErrorType.INVALID_OUTPUT_DATA, BOOLEANS);
		checker.choice(CoreParameters.GENERATE_HEATMAPS, ValidationErrorType.INVALID_GENERATE_HEATMAP, BOOLEANS);
		checker.choice(CoreParameters.Y_AXIS_SCALE, ValidationErrorType.INVALID_YAXIS_SCALE, names(YAxisScale.class));
	}
	
	/**
	 * Checks one value of the given parameter.
	 */
	private void validateValue(CoreParameters parameter, String value, ValidationErrorType invalid,
			Collection<String> choices, Locale locale, ValidationErrorHandler handler)
	{
		// Wraps the lone value as a one-entry file so the Checker rules apply unchanged; a null or
		// empty value is reported as MISSING_PARAMETER.
		Map<String, List<String>> values = Collections.singletonMap(parameter.parameterName,
				Collections.singletonList(value));
		new Checker(values, locale, handler).choice(parameter, invalid, choices);
	}
	
	@Override
	public void validateGenerateAggregateGraphs(String value, Locale locale, ValidationErrorHandler handler)
	{
		validateValue(CoreParameters.GENERATE_AGGREGATE_GRAPHS, value,
				ValidationErrorType.INVALID_GENERATE_AGGREGATE_GRAPHS, BOOLEANS, locale, handler);
	}
	
	@Override
	public void validateGenerateHeatmap(String value, Locale locale, ValidationErrorHandler handler)
	{
		validateValue(CoreParameters.GENERATE_HEATMAPS, value, ValidationErrorType.INVALID_GENERATE_HEATMAP, BOOLEANS,
				locale, handler);
	}
	
	@Override
	public void validateDispersion(String value, Locale locale, ValidationErrorHandler handler)
	{
		validateValue(CoreParameters.DISPLAY_DISPERSION_VALUES, value, ValidationErrorType.INVALID_DISPERSION,
				BOOLEANS, locale, handler);
	}
	
	@Override
	public void validateYAxisScale(String yAxisScaleValue, Locale locale, ValidationErrorHandler handler)
	{
		validateValue(CoreParameters.Y_AXIS_SCALE, yAxisScaleValue, ValidationErrorType.INVALID_YAXIS_SCALE,
				names(YAxisScale.class), locale, handler);
	}
	
	/**
	 * Reads the values of a parsed file. A parameter that the file lacks keeps its default.
	 */
	private static class Values
	{
		private final Map<String, List<String>> values;
		
		private final File directory;
		
		private Values(Map<String, List<String>> values, File directory)
		{
			this.values = values;
			this.directory = directory;
		}
		
		private boolean has(CoreParameters parameter)
		{
			return values.containsKey(parameter.parameterName);
		}
		
		/**
		 * Does no checking of its own: get() on a parameter that has() does not confirm throws
		 * NullPointerException, and bad numbers or names throw from the parsing calls.
		 */
		private String get(CoreParameters parameter)
		{
			// Only the first value is read, trimmed.
			return values.get(parameter.parameterName).get(0).trim();
		}
		
		private List<String> list(CoreParameters parameter)
		{
			return split(get(parameter));
		}
		
		private int integer(CoreParameters parameter)
		{
			return Integer.parseInt(get(parameter));
		}
		
		private boolean bool(CoreParameters parameter)
		{
			// Anything but "1", such as "0" or "true", reads as false.
			return "1".equals(get(parameter));
		}
		
		private <E extends Enum<E>> E choice(CoreParameters parameter, Class<E> type)
		{
			// Enum.valueOf throws IllegalArgumentException for a name that is not a constant.
			return Enum.valueOf(type, get(parameter));
		}
		
		/**
		 * Relative paths are relative to the folder of the parameter file.
		 */
		private File file(String path)
		{
			File file = new File(path);
			// Example: with the parameter file in /data, "a.bed" becomes /data/a.bed and
			// "/x/a.bed" stays as is.
			return file.isAbsolute() ? file : new File(directory, path).getAbsoluteFile();
		}
		
		private List<File> files(CoreParameters parameter)
		{
			List<File> files = new ArrayList<>();
			// Every line of the parameter counts and empty values are skipped, so an empty line
			// written for a null file reads back as no file; an absent parameter gives an empty
			// list.
			for (String path : values.getOrDefault(parameter.parameterName, Collections.emptyList()))
			{
				if (!path.isEmpty())
				{
					files.add(file(path));
				}
			}
			return files;
		}
		
		/**
		 * The index-th element of a list parameter, or the given default.
		 */
		private String element(CoreParameters parameter, int index, String defaultValue)
		{
			List<String> elements = has(parameter) ? list(parameter) : Collections.<String> emptyList();
			// A missing parameter or a short list falls back to the default, e.g. "10,20" with
			// index 2 gives the default.
			return index < elements.size() ? elements.get(index) : defaultValue;
		}
	}
	
	@Override
	public AnalysisParameters parse(File input) throws IOException
	{
		// The parent of the absolute path, so relative entries resolve against the parameter
		// file's folder whatever the working directory.
		Values values = new Values(read(input), input.getAbsoluteFile().getParentFile());
		AnalysisParametersDefault parameters = new AnalysisParametersDefault();
		parameters.setDatasetFiles(values.files(CoreParameters.DATASETS));
		parameters.setReferenceGroupFiles(values.files(CoreParameters.REFERENCE_GROUPS));
		List<File> annotationFiles = values.files(CoreParameters.GENOME_ANNOTATIONS);
		// Only the first annotation line is kept.
		parameters.setAnnotationFile(annotationFiles.isEmpty() ? null : annotationFiles.get(0));
		parameters.setAnnotationFilterFiles(values.files(CoreParameters.ANNOTATION_FILTERS));
		if (values.has(CoreParameters.OUTPUT_DIRECTORY))
		{
			// Unlike the input files, the output folder is taken as written, not resolved against
			// the parameter file's folder.
			parameters.setOutputFolder(new File(values.get(CoreParameters.OUTPUT_DIRECTORY)));
		}
		if (values.has(CoreParameters.OUTPUT_PREFIX))
		{
			parameters.setOuputFilePrefix(values.get(CoreParameters.OUTPUT_PREFIX));
		}
		if (values.has(CoreParameters.REFERENCE_TYPE))
		{
			parameters.setReferenceType(values.choice(CoreParameters.REFERENCE_TYPE, ReferenceType.class));
		}
		if (values.has(CoreParameters.COORDINATES_TYPE))
		{
			parameters.setCoordinatesType(values.choice(CoreParameters.COORDINATES_TYPE, CoordinatesType.class));
		}
		if (values.has(CoreParameters.PROCESS_MISSING_DATA))
		{
			parameters.setMissingDataReplacement(
					values.choice(CoreParameters.PROCESS_MISSING_DATA, MissingDataReplacement.class));
		}
		if (values.has(CoreParameters.PROCESS_DATA_BY_CHUNK))
		{
			parameters.setProcessDataByChunk(values.bool(CoreParameters.PROCESS_DATA_BY_CHUNK));
		}
		if (values.has(CoreParameters.DATASET_CHUNK_SIZE))
		{
			parameters.setDatasetChunkSize(values.integer(CoreParameters.DATASET_CHUNK_SIZE));
		}
		if (values.has(CoreParameters.MERGE_MID_INTRONS))
		{
			String merge = values.get(CoreParameters.MERGE_MID_INTRONS);
			// NO maps back to null, the reverse of export().
			parameters.setMergeMiddleIntron(NO_MERGE.equals(merge) ? null : MergeMiddleIntron.valueOf(merge));
		}
		if (values.has(CoreParameters.REPRESENTATION_TYPE))
		{
			parameters.setRepresentationType(values.choice(CoreParameters.REPRESENTATION_TYPE, RepresentationType.class));
		}
		if (values.has(CoreParameters.REFERENCE_POINTS))
		{
			parameters.setReferencePoints(values.integer(CoreParameters.REFERENCE_POINTS));
		}
		// A Boundary is rebuilt from both parts, each keeping its default when absent, e.g. only
		// an inner value of 500 gives Boundary(500, default outer).
		long inner = values.has(CoreParameters.INNER_BOUNDARY) ? values.integer(CoreParameters.INNER_BOUNDARY)
				: parameters.getBoundary().getInner();
		long outer = values.has(CoreParameters.OUTER_BOUNDARY) ? values.integer(CoreParameters.OUTER_BOUNDARY)
				: parameters.getBoundary().getOuter();
		parameters.setBoundary(new Boundary(inner, outer));
		if (values.has(CoreParameters.WINDOW_SIZE))
		{
			// Parsed as a long, unlike the int parameters read through integer().
			parameters.setWindowSize(Long.parseLong(values.get(CoreParameters.WINDOW_SIZE)));
		}
		// Must run after reference points are set, as the loop below uses them; missing elements
		// take their values from the first default block.
		Block defaultBlock = parameters.getBlocks().get(0);
		List<Block> blocks = new ArrayList<>();
		// Inclusive bound, so reference points + 1 blocks are built, e.g. 2 points build blocks 0,
		// 1 and 2.
		for (int i = 0; i <= parameters.getReferencePoints(); i++)
		{
			// Each block takes element i of the five block lists, so a list shorter than the block
			// count fills the rest from the default block.
			blocks.add(new Block(
					Integer.parseInt(values.element(CoreParameters.BLOCK_WINDOW_SIZE, i,
							String.valueOf(defaultBlock.getWindowCount()))),
					BlockAlignment.valueOf(values.element(CoreParameters.BLOCK_ALIGN, i,
							defaultBlock.getAlignment().name())),
					RepresentationType.valueOf(values.element(CoreParameters.BLOCK_SPLIT_TYPE, i,
							defaultBlock.getSplitType().name())),
					Integer.parseInt(values.element(CoreParameters.BLOCK_SPLIT, i,
							String.valueOf(defaultBlock.getSplit()))),
					BlockAlignment.valueOf(values.element(CoreParameters.BLOCK_SPLIT_ALIGN, i,
							defaultBlock.getSplitAlignment().name()))));
		}
		parameters.setBlocks(blocks);
		if (values.has(CoreParameters.SMOOTHING_WINDOWS))
		{
			parameters.setSmoothingWindows(values.integer(CoreParameters.SMOOTHING_WINDOWS));
		}
		if (values.has(CoreParameters.CALCULATED))
		{
			parameters.setCalculatedType(values.choice(CoreParameters.CALCULATED, CalculatedType.class));
		}
		if (values.has(CoreParameters.DISPERSION_TYPE))
		{
			parameters.setDispersionType(values.choice(CoreParameters.DISPERSION_TYPE, DispersionType.class));
		}
		if (values.has(CoreParameters.DISPLAY_DISPERSION_VALUES))
		{
			parameters.setDispersion(values.bool(CoreParameters.DISPLAY_DISPERSION_VALUES));
		}
		if (values.has(CoreParameters.GENERATE_AGGREGATE_GRAPHS))
		{
			parameters.setGenerateAggregateGraphs(values.bool(CoreParameters.GENERATE_AGGREGATE_GRAPHS));
		}
		if (values.has(CoreParameters.ONE_GRAPH_PER_DATASET))
		{
			parameters.setOneDataFilePerGraph(values.bool(CoreParameters.ONE_GRAPH_PER_DATASET));
		}
		if (values.has(CoreParameters.ONE_GRAPH_PER_REFERENCE_GROUP))
		{
			parameters.setOneReferenceGroupPerGraph(values.bool(CoreParameters.ONE_GRAPH_PER_REFERENCE_GROUP));
		}
		if (values.has(CoreParameters.ONE_GRAPH_PER_ORIENTATION))
		{
			parameters.setOneOrientationPerGraph(values.bool(CoreParameters.ONE_GRAPH_PER_ORIENTATION));
		}
		if (values.has(CoreParameters.ORIENTATION_SUBGROUPS))
		{
			Set<Graph> graphs = EnumSet.noneOf(Graph.class);
			List<String> flags = values.list(CoreParameters.ORIENTATION_SUBGROUPS);
			for (Graph graph : Graph.values())
			{
				// Flags go by Graph ordinal, and a missing trailing flag leaves that graph out,
				// e.g. "1,0" with three graphs selects only the first.
				if (graph.ordinal() < flags.size() && "1".equals(flags.get(graph.ordinal())))
				{
					graphs.add(graph);
				}
			}
			parameters.setOutputGraphs(graphs);
		}
		if (values.has(CoreParameters.OUTPUT_DATA))
		{
			parameters.setOutputData(values.bool(CoreParameters.OUTPUT_DATA));
		}
		if (values.has(CoreParameters.GENERATE_HEATMAPS))
		{
			parameters.setOutputHeatmap(values.bool(CoreParameters.GENERATE_HEATMAPS));
		}
		if (values.has(CoreParameters.Y_AXIS_SCALE))
		{
			parameters.setYaxisScale(values.choice(CoreParameters.Y_AXIS_SCALE, YAxisScale.class));
		}
		return parameters;
	}
	
	@Override
	public boolean parseGenerateAggregateGraphs(String value)
	{
		// Only "1" is true; null or any other text is false.
		return "1".equals(value);
	}
	
	@Override
	public boolean parseGenerateHeatmap(String value)
	{
		return "1".equals(value);
	}
	
	@Override
	public boolean parseDispersion(String value)
	{
		return "1".equals(value);
	}
	
	@Override
	public YAxisScale parseYAxisScale(String value)
	{
		// An unknown name throws IllegalArgumentException.
		return YAxisScale.valueOf(value);
	}
	
	/**
	 * Writes one parameter: files as absolute paths, booleans as 0 or 1, enums by name and
	 * collections comma separated.
	 */
	private static void write(ParameterWriter writer, CoreParameters parameter, Object value) throws IOException
	{
		// Every parameter is written, even a null one, as an empty value.
		writer.writeParameter(parameter.parameterName, text(value));
	}
	
	private static String text(Object value)
	{
		// Null becomes an empty value, which files() skips and required() reports as missing.
		if (value == null)
		{
			return "";
		}
		else if (value instanceof Boolean)
		{
			return (Boolean) value ? "1" : "0";
		}
		else if (value instanceof File)
		{
			// Absolute, so the path keeps working when the parameter file is moved.
			return ((File) value).getAbsolutePath();
		}
		else if (value instanceof Enum)
		{
			return ((Enum<?>) value).name();
		}
		else if (value instanceof Collection)
		{
			// Each element is encoded recursively and joined with commas, e.g. [true, false, true]
			// gives "1,0,1".
			return ((Collection<?>) value).stream().map(ParameterFileServiceDefault::text).collect(Collectors.joining(","));
		}
		return String.valueOf(value);
	}
	
	@Override
	public void export(File output, AnalysisParameters parameters, boolean hasError) throws IOException
	{
		// FileOutputStream replaces any existing file; try-with-resources flushes and closes it
		// even when a write fails.
		try (BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output),
				charset)))
		{
			ParameterWriter writer = writerFactory.create(bufferedWriter);
			if (hasError)
			{
				// The error note uses the default locale and comes before the version line.
				writer.writeOther(ResourceBundle.getBundle(ParameterFileService.class.getName()).getString("export.hasError"));
			}
			writer.writeVersion(VERSION);
			// One line per file, matching the repeated values that files() reads back.
			for (File file : parameters.getDatasetFiles())
			{
				write(writer, CoreParameters.DATASETS, file);
			}
			for (File file : parameters.getReferenceGroupFiles())
			{
				write(writer, CoreParameters.REFERENCE_GROUPS, file);
			}
			write(writer, CoreParameters.GENOME_ANNOTATIONS, parameters.getAnnotationFile());
			for (File file : parameters.getAnnotationFilterFiles())
			{
				write(writer, CoreParameters.ANNOTATION_FILTERS, file);
			}
			write(writer, CoreParameters.OUTPUT_DIRECTORY, parameters.getOutputFolder());
			write(writer, CoreParameters.OUTPUT_PREFIX, parameters.getOuputFilePrefix());
			write(writer, CoreParameters.REFERENCE_TYPE, parameters.getReferenceType());
			write(writer, CoreParameters.COORDINATES_TYPE, parameters.getCoordinatesType());
			write(writer, CoreParameters.PROCESS_MISSING_DATA, parameters.getMissingDataReplacement());
			write(writer, CoreParameters.PROCESS_DATA_BY_CHUNK, parameters.isProcessDataByChunk());
			// Written even when chunking is off, so the size survives a round trip.
			write(writer, CoreParameters.DATASET_CHUNK_SIZE, parameters.getDatasetChunkSize());
			write(writer, CoreParameters.MERGE_MID_INTRONS,
					parameters.getMergeMiddleIntron() == null ? NO_MERGE : parameters.getMergeMiddleIntron());
			write(writer, CoreParameters.REPRESENTATION_TYPE, parameters.getRepresentationType());
			write(writer, CoreParameters.REFERENCE_POINTS, parameters.getReferencePoints());
			write(writer, CoreParameters.INNER_BOUNDARY, parameters.getBoundary().getInner());
			write(writer, CoreParameters.OUTER_BOUNDARY, parameters.getBoundary().getOuter());
			write(writer, CoreParameters.WINDOW_SIZE, parameters.getWindowSize());
			// The five block parameters are written as parallel lists, with element i of each
			// describing block i, which is how parse() rebuilds them.
			List<Block> blocks = parameters.getBlocks();
			write(writer, CoreParameters.BLOCK_WINDOW_SIZE,
					blocks.stream().map(Block::getWindowCount).collect(Collectors.toList()));
			write(writer, CoreParameters.BLOCK_ALIGN, blocks.stream().map(Block::getAlignment).collect(Collectors.toList()));
			write(writer, CoreParameters.BLOCK_SPLIT_TYPE,
					blocks.stream().map(Block::getSplitType).collect(Collectors.toList()));
			write(writer, CoreParameters.BLOCK_SPLIT, blocks.stream().map(Block::getSplit).collect(Collectors.toList()));
			write(writer, CoreParameters.BLOCK_SPLIT_ALIGN,
					blocks.stream().map(Block::getSplitAlignment).collect(Collectors.toList()));
			write(writer, CoreParameters.SMOOTHING_WINDOWS, parameters.getSmoothingWindows());
			write(writer, CoreParameters.CALCULATED, parameters.getCalculatedType());
			write(writer, CoreParameters.DISPERSION_TYPE, parameters.getDispersionType());
			write(writer, CoreParameters.DISPLAY_DISPERSION_VALUES, parameters.isDispersion());
			write(writer, CoreParameters.GENERATE_AGGREGATE_GRAPHS, parameters.isGenerateAggregateGraphs());
			write(writer, CoreParameters.ONE_GRAPH_PER_DATASET, parameters.isOneDataFilePerGraph());
			write(writer, CoreParameters.ONE_GRAPH_PER_REFERENCE_GROUP, parameters.isOneReferenceGroupPerGraph());
			write(writer, CoreParameters.ONE_GRAPH_PER_ORIENTATION, parameters.isOneOrientationPerGraph());
			// One flag per Graph in ordinal order, the layout parse() and validate() expect.
			write(writer, CoreParameters.ORIENTATION_SUBGROUPS, Arrays.stream(Graph.values())
					.map(graph -> parameters.getOutputGraphs().contains(graph)).collect(Collectors.toList()));
			write(writer, CoreParameters.OUTPUT_DATA, parameters.isOutputData());
			write(writer, CoreParameters.GENERATE_HEATMAPS, parameters.isOutputHeatmap());
			write(writer, CoreParameters.Y_AXIS_SCALE, parameters.getYaxisScale());
		}
	}
}
