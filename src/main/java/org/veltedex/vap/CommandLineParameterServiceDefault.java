/*
 * Checks and reads the command-line arguments of two commands: one that draws gene charts and one
 * that runs an analysis from a parameter file. Each command has a validate method and a parse
 * method, and both start from processParameters, which turns the raw array into a map of option
 * values and a map of how often each option occurred. The validate methods do not stop at the
 * first problem: they send every problem to the caller's ValidationErrorHandler as a localized
 * message. They also wrap that handler so that errors from ParameterFileService and
 * AnalysisChartService are reworded the same way. The parse methods do no checking of their own,
 * so they should only be called after the matching validate method has reported nothing. For
 * charts, the parse method wraps the chart parameters in a delegator so that command-line options
 * can override some of their values.
 */
package org.veltedex.vap;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.inject.Inject;

import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.chart.CreateGraphFilesDefault;
import org.veltedex.vap.chart.GeneChartParameters;
import org.veltedex.vap.chart.GeneChartParametersDefault;
import org.veltedex.vap.chart.GeneChartParametersFromAnalysisParameters;
import org.veltedex.vap.chart.HeatmapParameters;
import org.veltedex.vap.chart.service.AnalysisChartService;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.core.AnalysisParametersDefault;
import org.veltedex.vap.core.Block;
import org.veltedex.vap.core.Boundary;
import org.veltedex.vap.core.ReferenceType;
import org.veltedex.vap.core.RepresentationType;
import org.veltedex.vap.core.YAxisScale;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.validation.ValidationError;
import org.veltedex.vap.validation.ValidationErrorDefault;
import org.veltedex.vap.validation.ValidationErrorHandler;

/**
 * Implementation of {@link CommandLineParameterService} that for parameter parsing and validation delegate to
 * {@link ParameterFileService}.
 * 
 */
public class CommandLineParameterServiceDefault implements CommandLineParameterService {

    /** Service for validating and parsing analysis parameter parameters. */
    private final ParameterFileService parameterFileService;

    /** Service for validating maps for charts. */
    private final AnalysisChartService analysisChartService;

    /**
     * Variables for processing parameters.
     */
    private static class Parameters {

        /** The named parameter values. */
        private Map<CommandLineParameter, String> named;

        /** The number of occurrences for each. */
        private Map<CommandLineParameter, Integer> count;
    }

    /**
     * Delegates error to {@link ValidationErrorHandler} the same error adding that there was an error to true the
     * member hasError.
     */
    private class ParametersValidationErrorHandler implements ValidationErrorHandler {

        /** Validation error handler. */
        private final ValidationErrorHandler handler;

        /** The type for invalid parameters file. */
        private final CommandLineParameterService.ValidationErrorType type;

        /** The message bundle to use. */
        private final ResourceBundle bundle;

        /**
         * Starts false and becomes true as soon as one error passes through;
         * validateGeneChartArguments reads it after ParameterFileService.validate to decide
         * whether the file may be parsed.
         */
        private boolean hasError;

        /**
         * Constructor for ParametersValidationErrorHandler.
         * 
         * @param handler the parent handler to delegate calls to
         * @param type the validation
         * @param bundle the bundle whose message to use for the exception
         */
        private ParametersValidationErrorHandler(final ValidationErrorHandler handler,
                final CommandLineParameterService.ValidationErrorType type,
                final ResourceBundle bundle) {
            this.handler = handler;
            this.type = type;
            this.bundle = bundle;
        }

        /** {@inheritDoc} */
        @Override
        public void handle(final ValidationError error) {
            // The flag is set before the cast and before forwarding. Any error that is not a
            // ParameterFileValidationError makes the cast throw ClassCastException.
            hasError = true;
            ParameterFileService.ParameterFileValidationError parameterFileError =
                    (ParameterFileService.ParameterFileValidationError) error;
            // The service's own message becomes argument {0} of the bundle message chosen by type,
            // so the caller receives one combined message instead of the raw one.
            handler.handle(error(bundle, type, parameterFileError.getMessage()));
        }

    }

    /**
     * Delegates error to {@link ValidationErrorHandler}.
     */
    private class MapValidationErrorHandler implements ValidationErrorHandler {

        /** Validation error handler. */
        private final ValidationErrorHandler handler;

        /** The type for invalid parameters file. */
        private final CommandLineParameterService.ValidationErrorType type;

        /** The message bundle to use. */
        private final ResourceBundle bundle;

        /**
         * Constructor for MapValidationErrorHandler.
         * 
         * @param handler the parent handler to delegate calls to
         * @param type the validation
         * @param bundle the bundle whose message to use for the exception
         */
        private MapValidationErrorHandler(final ValidationErrorHandler handler,
                final CommandLineParameterService.ValidationErrorType type,
                final ResourceBundle bundle) {

            this.handler = handler;
            this.type = type;
            this.bundle = bundle;
        }

        /** {@inheritDoc} */
        @Override
        public void handle(final ValidationError error) {
            // Rewords like ParametersValidationErrorHandler but keeps no error flag and accepts
            // any ValidationError, because nothing decides what to do next from map or
            // heatmap-list errors.
            handler.handle(error(bundle, type, error.getMessage()));
        }
    }

    /**
     * The default implementation for {@link ParsedGeneChartArguments}.
     *
     */
    private static class ParsedGeneChartArgumentsDefault implements ParsedGeneChartArguments {

        /** The files arguments values. */
        private CreateGraphFilesDefault files = new CreateGraphFilesDefault();

        /** The parameter values. */
        private GeneChartParameters parameters;

        /** {@inheritDoc} */
        @Override
        public CreateGraphFiles getFiles() {
            // Created together with the object so that parseGeneChartArguments can set the type
            // and the files on it directly through the private field.
            return files;
        }

        /** {@inheritDoc} */
        @Override
        public GeneChartParameters getParameters() {
            // Stays null until parseGeneChartArguments assigns the delegator.
            return parameters;
        }
    }

    /**
     * Implementation of {@link GeneChartParameters} delegating calls to another
     * {@code GeneChartParameters} implementation.
     * 
     * <p>
     * Some parameters can be overridden by command line values.
     */
    private static class GeneChartParametersDelegator implements GeneChartParameters {

        /**
         * The delegate answers the getters that cannot be overridden. The five fields below hold a
         * copy of the overridable values, and the enclosing class writes to them directly after
         * construction.
         */
        private GeneChartParameters delegate;
        private boolean dispersion;
        private YAxisScale yAxisScale;
        private boolean generateAggregateGraphs;
        private boolean generateHeatmap;
        private HeatmapParameters heatmapParameters;

        /**
         * Constructor for GeneChartParametersDelegator.
         * 
         * @param delegate the implementation to delegate getter calls to
         */
        private GeneChartParametersDelegator(final GeneChartParameters delegate) {
            // Copies the overridable values once, so each getter returns either the delegate's
            // value from construction time or a command-line override set later.
            this.delegate = delegate;
            dispersion = delegate.isDispersion();
            yAxisScale = delegate.getYaxisScale();
            generateAggregateGraphs = delegate.isGenerateAggregateGraphs();
            generateHeatmap = delegate.isGenerateHeatmap();
            heatmapParameters = delegate.getHeatmapParameters();
        }

        /** {@inheritDoc} */
        @Override
        public ReferenceType getReferenceType() {
            // Reference type, representation type, reference points, boundary, window size and
            // blocks always come from the delegate; the command line cannot change them.
            return delegate.getReferenceType();
        }

        /** {@inheritDoc} */
        @Override
        public RepresentationType getRepresentationType() {
            return delegate.getRepresentationType();
        }

        /** {@inheritDoc} */
        @Override
        public Integer getReferencePoints() {
            return delegate.getReferencePoints();
        }

        /** {@inheritDoc} */
        @Override
        public Boundary getBoundary() {
            return delegate.getBoundary();
        }

        /** {@inheritDoc} */
        @Override
        public Long getWindowSize() {
            return delegate.getWindowSize();
        }

        /** {@inheritDoc} */
        @Override
        public List<Block> getBlocks() {
            return delegate.getBlocks();
        }

        /** {@inheritDoc} */
        @Override
        public boolean isDispersion() {
            // Returns the copied value, or the value parseGeneChartArguments wrote from the
            // command line.
            return dispersion;
        }

        /** {@inheritDoc} */
        @Override
        public YAxisScale getYaxisScale() {
            return yAxisScale;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isGenerateAggregateGraphs() {
            return generateAggregateGraphs;
        }

        /** {@inheritDoc} */
        @Override
        public boolean isGenerateHeatmap() {
            return generateHeatmap;
        }

        /** {@inheritDoc} */
        @Override
        public HeatmapParameters getHeatmapParameters() {
            return heatmapParameters;
        }
    }

    /**
     * Constructor for CommandLineParameterServiceDefault that initialize fields with parameters.
     * 
     * @param parameterFileService the service for validating and parsing analysis parameter files
     * @param analysisChartService the service for validating map files
     */
    @Inject
    protected CommandLineParameterServiceDefault(
                                                 final ParameterFileService parameterFileService,
                                                 final AnalysisChartService analysisChartService) {
        this.parameterFileService = parameterFileService;
        this.analysisChartService = analysisChartService;
    }

    /**
     * Validates the chart command in a fixed order: the command keyword, then which kind of input
     * file was given, then that file and the files it points to, then the values of the four
     * override options. Every check runs even after an earlier one has failed, except that a
     * file's contents are only checked once its presence checks pass.
     */
    @Override
    public void validateGeneChartArguments(final String[] args, final Locale locale,
                                           final ValidationErrorHandler handler)
            throws IOException {

        // The bundle is looked up under the interface's fully qualified name, and every message
        // comes from it through error().
        final ResourceBundle bundle = ResourceBundle.getBundle(CommandLineParameterService.class.getName(), locale);

        // A missing or wrong command keyword is reported, but validation goes on, so the user also
        // sees any problems with the options.
        if (args.length == 0 || !CommandLineParameter.GENE_CHART.match(args[0])) {
            handler.handle(error(bundle, ValidationErrorType.MISSING_PARAMETER,
                    CommandLineParameter.GENE_CHART.defaultName()));
        }

        // The option map is built even when the keyword check failed; processParameters does not
        // look at position 0 in any special way.
        Parameters parameters = processParameters(args);

        // Either list option counts as the list-file kind, so giving both a map file and a heatmap
        // list still counts as one file type.
        boolean parameterFilePresent = parameters.named.containsKey(CommandLineParameter.PARAMETER_FILE);
        boolean listFilePresent = parameters.named.containsKey(CommandLineParameter.MAP_GRAPHS_FILE)
                || parameters.named.containsKey(CommandLineParameter.LIST_HEATMAP_FILE);

        // Counts the kinds of input given. For example, a parameter file together with a map file
        // gives 2 and leads to MULTIPLE_FILE_TYPE; no file at all gives 0 and leads to
        // MISSING_FILE_TYPE.
        int fileTypeCount = 0;
        if (parameterFilePresent) {
            fileTypeCount++;
        }
        if (listFilePresent) {
            fileTypeCount++;
        }

        // Default is true, read here because it decides which files are validated below.
        boolean generateAggregateGraphs = true;
        // Default is false, read here because it decides which files are validated below.
        boolean generateHeatmap = false;

        // The flag is only parsed when a value follows the option. Here the result only decides
        // which file contents are checked; the value itself is validated further down, where a
        // missing value is also reported.
        if (parameters.named.containsKey(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS)
                && parameters.named.get(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS) != null) {
            generateAggregateGraphs =
                    parameterFileService.parseGenerateAggregateGraphs(parameters.named
                            .get(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS));
        }

        if (parameters.named.containsKey(CommandLineParameter.GENERATE_HEATMAP)
                && parameters.named.get(CommandLineParameter.GENERATE_HEATMAP) != null) {
            generateHeatmap =
                    parameterFileService.parseGenerateHeatmap(parameters.named
                            .get(CommandLineParameter.GENERATE_HEATMAP));
        }

        // Only when exactly one kind of file was given are that kind's files examined.
        if (fileTypeCount == 0) {
            handler.handle(error(bundle, ValidationErrorType.MISSING_FILE_TYPE));
        }
        else if (fileTypeCount > 1) {
            handler.handle(error(bundle, ValidationErrorType.MULTIPLE_FILE_TYPE));
        }
        else {
            if (parameterFilePresent) {
                // processParameters keeps the value of the last occurrence, so a repeated option
                // is rejected rather than silently using that last value.
                if (parameters.count.get(CommandLineParameter.PARAMETER_FILE) > 1) {
                    handler.handle(error(bundle, ValidationErrorType.REPEATED_FILE_TYPE,
                            CommandLineParameter.PARAMETER_FILE.defaultName()));
                }
                else if (parameters.named.containsKey(CommandLineParameter.PARAMETER_FILE)
                        && parameters.named.get(CommandLineParameter.PARAMETER_FILE) == null) {
                    // The FileType ordinal, not a name, is passed as message argument {0}.
                    handler.handle(error(bundle, ValidationErrorType.MISSING_FILE_TYPE_FILE,
                            FileType.PARAMETER.ordinal()));
                }
                else {
                    String fileArgument = parameters.named.get(CommandLineParameter.PARAMETER_FILE);
                    // isFile() is false both for a path that does not exist and for a directory,
                    // and both are reported as FILE_NOT_EXISTS.
                    File file = new File(fileArgument);
                    if (!file.isFile()) {
                        handler.handle(error(bundle, ValidationErrorType.FILE_NOT_EXISTS, fileArgument));
                    }
                    else {
                        // The wrapper records whether the parameter file produced any error, which
                        // controls whether parse() is safe to attempt below.
                        ParametersValidationErrorHandler parametersErrorHandler = new ParametersValidationErrorHandler(
                                handler, ValidationErrorType.INVALID_PARAMETER, bundle);
                        parameterFileService.validate(file, locale, parametersErrorHandler);
                        if (!parametersErrorHandler.hasError) {
                            // Parsing only if the parameter file is valid
                            AnalysisParameters analysisParameters = parameterFileService.parse(file);

                            // The chart map is not named on the command line. Its location comes
                            // from the output folder and file prefix stored in the parameter file.
                            if (generateAggregateGraphs) {
                                // Need to check chart map
                                File chartMap = analysisChartService.chartMap(
                                        analysisParameters.getOutputFolder(),
                                        analysisParameters.getOuputFilePrefix());
                                // The File object is passed as {0}, so MessageFormat shows it
                                // through its toString() path.
                                if (!chartMap.isFile()) {
                                    handler.handle(error(bundle, ValidationErrorType.MISSING_FILE, chartMap));
                                }
                                else {
                                    analysisChartService.validateChartMap(
                                            chartMap,
                                            locale,
                                            new MapValidationErrorHandler(handler,
                                                    ValidationErrorType.INVALID_MAP, bundle));
                                }
                            }

                            // Same two-step check as the chart map: the file must exist, and then
                            // its contents are validated, but only when heatmap generation is on.
                            if (generateHeatmap) {
                                // Need to check heatmap list
                                File heatmapList = analysisChartService.heatmapList(
                                        analysisParameters.getOutputFolder(),
                                        analysisParameters.getOuputFilePrefix());
                                if (!heatmapList.isFile()) {
                                    handler.handle(error(bundle, ValidationErrorType.MISSING_FILE, heatmapList));
                                }
                                else {
                                    analysisChartService
                                            .validateHeatmapList(
                                                    heatmapList,
                                                    locale,
                                                    new MapValidationErrorHandler(handler,
                                                            ValidationErrorType.INVALID_HEATMAP_LIST, bundle));
                                }
                            }
                        }
                    }
                }
            }
            else if (listFilePresent) {
                // count holds 0 for every parameter from the start, so this comparison never
                // unboxes null even when the option is absent.
                if (parameters.count.get(CommandLineParameter.MAP_GRAPHS_FILE) > 1) {
                    handler.handle(error(bundle, ValidationErrorType.REPEATED_FILE_TYPE,
                            CommandLineParameter.MAP_GRAPHS_FILE.defaultName()));
                }
                else if (parameters.named.containsKey(CommandLineParameter.MAP_GRAPHS_FILE)) {
                    // The option is present but was the last argument, so it has no value.
                    if (parameters.named.get(CommandLineParameter.MAP_GRAPHS_FILE) == null) {
                        handler.handle(error(bundle, ValidationErrorType.MISSING_FILE_TYPE_FILE,
                                FileType.MAP_GRAPHS.ordinal()));
                    }
                    else {
                        String fileArgument = parameters.named.get(CommandLineParameter.MAP_GRAPHS_FILE);
                        File file = new File(fileArgument);
                        // The file must exist whether or not aggregate graphs are on; its contents
                        // are only validated when they are on.
                        if (!file.isFile()) {
                            handler.handle(error(bundle, ValidationErrorType.FILE_NOT_EXISTS, fileArgument));
                        }
                        else if (generateAggregateGraphs) {
                            // Checks the chart map only if aggregate graphs are generated
                            analysisChartService.validateChartMap(file, locale, new MapValidationErrorHandler(handler,
                                    ValidationErrorType.INVALID_MAP, bundle));
                        }
                    }
                }

                // Checked independently of the map file, so when both list files are given, each
                // one is checked and reported on its own.
                if (parameters.count.get(CommandLineParameter.LIST_HEATMAP_FILE) > 1) {
                    handler.handle(error(bundle, ValidationErrorType.REPEATED_FILE_TYPE,
                            CommandLineParameter.LIST_HEATMAP_FILE.defaultName()));
                }
                else if (parameters.named.containsKey(CommandLineParameter.LIST_HEATMAP_FILE)) {
                    if (parameters.named.get(CommandLineParameter.LIST_HEATMAP_FILE) == null) {
                        handler.handle(error(bundle, ValidationErrorType.MISSING_FILE_TYPE_FILE,
                                FileType.HEATMAP_LIST.ordinal()));
                    }
                    else {
                        String fileArgument = parameters.named.get(CommandLineParameter.LIST_HEATMAP_FILE);
                        File file = new File(fileArgument);
                        if (!file.isFile()) {
                            handler.handle(error(bundle, ValidationErrorType.FILE_NOT_EXISTS, fileArgument));
                        }
                        else if (generateHeatmap) {
                            // Checks the heatmap list only if the heatmap is generated
                            analysisChartService.validateHeatmapList(file, locale, new MapValidationErrorHandler(
                                    handler, ValidationErrorType.INVALID_HEATMAP_LIST, bundle));
                        }
                    }
                }
            }
        }

        // These option checks run whatever happened with the files, so one call can report a file
        // problem and a bad option value together.
        if (parameters.named.containsKey(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS)) {
            if (parameters.named.get(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS) == null) {
                // Reached when the option is the last argument and so has no value after it.
                handler.handle(error(bundle, ValidationErrorType.MISSING_GENERATE_AGGREGATE_GRAPHS_VALUE));
            }
            else {
                // Uses the flag-keeping wrapper only to reword messages; its hasError is not read
                // here.
                parameterFileService.validateGenerateAggregateGraphs(
                        parameters.named.get(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS),
                        locale,
                        new ParametersValidationErrorHandler(handler,
                                ValidationErrorType.INVALID_GENERATE_AGGREGATE_GRAPHS, bundle));
            }
        }

        if (parameters.named.containsKey(CommandLineParameter.GENERATE_HEATMAP)) {
            if (parameters.named.get(CommandLineParameter.GENERATE_HEATMAP) == null) {
                handler.handle(error(bundle, ValidationErrorType.MISSING_OUTPUT_HEATMAP_VALUE));
            }
            else {
                parameterFileService.validateGenerateHeatmap(
                        parameters.named.get(CommandLineParameter.GENERATE_HEATMAP),
                        locale,
                        new ParametersValidationErrorHandler(handler, ValidationErrorType.INVALID_OUTPUT_HEATMAP,
                                bundle));
            }
        }

        // Dispersion only affects parsing, not file selection, so it is only validated here and
        // never read during validation.
        if (parameters.named.containsKey(CommandLineParameter.DISPERSION)) {
            if (parameters.named.get(CommandLineParameter.DISPERSION) == null) {
                handler.handle(error(bundle, ValidationErrorType.MISSING_DISPERSION_VALUE));
            }
            else {
                parameterFileService.validateDispersion(parameters.named.get(CommandLineParameter.DISPERSION),
                        locale,
                        new ParametersValidationErrorHandler(handler, ValidationErrorType.INVALID_DISPERSION, bundle));
            }
        }

        // Same pattern as dispersion: a missing value and an invalid value are reported under
        // different error types.
        if (parameters.named.containsKey(CommandLineParameter.Y_AXIS_SCALE)) {
            if (parameters.named.get(CommandLineParameter.Y_AXIS_SCALE) == null) {
                handler.handle(error(bundle, ValidationErrorType.MISSING_YAXIS_SCALE_VALUE));
            }
            else {
                parameterFileService.validateYAxisScale(parameters.named.get(CommandLineParameter.Y_AXIS_SCALE),
                        locale, new ParametersValidationErrorHandler(handler, ValidationErrorType.INVALID_YAXIS_SCALE,
                                bundle));
            }
        }
    }

    /**
     * Returns default GeneChartParameters with generateAggregateGraphs set to {@code true}.
     * 
     * @return the default GeneChartParameters with generateAggregateGraphs set to {@code true}
     */
    private GeneChartParameters defaultGeneChartParameters() {
        // Turns aggregate graphs on to match the default of true assumed during validation.
        // Without a parameter file, the chart values start from this object.
        GeneChartParametersDefault chartParameters = new GeneChartParametersDefault();
        chartParameters.setGenerateAggregateGraphs(true);
        return chartParameters;
    }

    /**
     * Builds the parsed result without checking anything. A list option sets the type to
     * LIST_FILES. A parameter file is checked last, so if it is also given, it sets the type to
     * PARAMETER_FILE and also replaces the default chart parameters with ones derived from the
     * analysis parameters.
     */
    @Override
    public ParsedGeneChartArguments parseGeneChartArguments(final String[] args) throws IOException {

        ParsedGeneChartArgumentsDefault parsedArguments = new ParsedGeneChartArgumentsDefault();

        GeneChartParameters chartParameters = defaultGeneChartParameters();

        Parameters parameters = processParameters(args);

        if (parameters.named.containsKey(CommandLineParameter.MAP_GRAPHS_FILE)) {
            File file = new File(parameters.named.get(CommandLineParameter.MAP_GRAPHS_FILE));
            // Both list options set the same LIST_FILES type, so giving both just records two
            // files under one type.
            parsedArguments.files.type(CreateGraphFiles.CreateGraphFilesType.LIST_FILES);
            parsedArguments.files.chartMapFile(file);
        }

        if (parameters.named.containsKey(CommandLineParameter.LIST_HEATMAP_FILE)) {
            File file = new File(parameters.named.get(CommandLineParameter.LIST_HEATMAP_FILE));
            parsedArguments.files.type(CreateGraphFiles.CreateGraphFilesType.LIST_FILES);
            parsedArguments.files.listHeatmapFile(file);
        }

        if (parameters.named.containsKey(CommandLineParameter.PARAMETER_FILE)) {
            File file = new File(parameters.named.get(CommandLineParameter.PARAMETER_FILE));
            // Parsing can throw IOException, which goes straight to the caller.
            AnalysisParameters analysisParameters = parameterFileService.parse(file);
            parsedArguments.files.type(CreateGraphFiles.CreateGraphFilesType.PARAMETER_FILE);
            parsedArguments.files.parameterFile(file);
            // Chart parameters will use Analysis parameters
            chartParameters = new GeneChartParametersFromAnalysisParameters(analysisParameters);
        }

        // The delegator is created after the base parameters are chosen, so the overrides below
        // replace values from either the defaults or the parameter file.
        GeneChartParametersDelegator chartParametersDelegator = new GeneChartParametersDelegator(chartParameters);
        parsedArguments.parameters = chartParametersDelegator;

        // An override is applied only when the option is present; otherwise the value copied from
        // the base parameters stays.
        if (parameters.named.containsKey(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS)) {
            chartParametersDelegator.generateAggregateGraphs =
                    parameterFileService.parseGenerateAggregateGraphs(parameters.named
                            .get(CommandLineParameter.GENERATE_AGGREGATE_GRAPHS));
        }

        if (parameters.named.containsKey(CommandLineParameter.GENERATE_HEATMAP)) {
            chartParametersDelegator.generateHeatmap =
                    parameterFileService.parseGenerateHeatmap(parameters.named
                            .get(CommandLineParameter.GENERATE_HEATMAP));
        }

        if (parameters.named.containsKey(CommandLineParameter.DISPERSION)) {
            chartParametersDelegator.dispersion =
                    parameterFileService.parseDispersion(parameters.named.get(CommandLineParameter.DISPERSION));
        }

        if (parameters.named.containsKey(CommandLineParameter.Y_AXIS_SCALE)) {
            chartParametersDelegator.yAxisScale =
                    parameterFileService.parseYAxisScale(parameters.named.get(CommandLineParameter.Y_AXIS_SCALE));
        }

        // The files are recorded, and the overridden parameters have been applied.
        return parsedArguments;
    }

    /**
     * Validates the run command. The only required option is one parameter file that exists, with
     * contents that pass ParameterFileService validation; the checks in the else-if chain stop at
     * the first one that fails.
     */
    @Override
    public void validateRunArguments(final String[] args, final Locale locale, final ValidationErrorHandler handler)
            throws IOException {

        final ResourceBundle bundle = ResourceBundle.getBundle(CommandLineParameterService.class.getName(), locale);

        if (args.length == 0 || !CommandLineParameter.RUN.match(args[0])) {
            handler.handle(error(bundle, ValidationErrorType.MISSING_PARAMETER, CommandLineParameter.RUN.defaultName()));
        }

        Parameters parameters = processParameters(args);

        // The order matters: the repeat count and the null value are only checked once the option
        // is known to be present.
        if (!parameters.named.containsKey(CommandLineParameter.PARAMETER_FILE)) {
            handler.handle(error(bundle, ValidationErrorType.MISSING_PARAMETER,
                    CommandLineParameter.PARAMETER_FILE.defaultName()));
        }
        else if (parameters.count.get(CommandLineParameter.PARAMETER_FILE) > 1) {
            handler.handle(error(bundle, ValidationErrorType.REPEATED_FILE_TYPE,
                    CommandLineParameter.PARAMETER_FILE.defaultName()));
        }
        else if (parameters.named.get(CommandLineParameter.PARAMETER_FILE) == null) {
            // The option is given as the last argument, so it has no file path after it.
            handler.handle(error(bundle, ValidationErrorType.MISSING_FILE_TYPE_FILE, FileType.PARAMETER.ordinal()));
        }
        else {
            String fileArgument = parameters.named.get(CommandLineParameter.PARAMETER_FILE);
            File file = new File(fileArgument);
            if (!file.isFile()) {
                handler.handle(error(bundle, ValidationErrorType.FILE_NOT_EXISTS, fileArgument));
            }
            else {
                ParametersValidationErrorHandler parametersErrorHandler = new ParametersValidationErrorHandler(handler,
                        ValidationErrorType.INVALID_PARAMETER, bundle);
                // Nothing follows validation here, so the wrapper's hasError flag is not
                // consulted.
                parameterFileService.validate(file, locale, parametersErrorHandler);
            }
        }
    }

    /**
     * Returns the parsed parameter file when the option is present, and otherwise a new
     * AnalysisParametersDefault. Like the chart parse method, it relies on earlier validation.
     */
    @Override
    public AnalysisParameters parseRunArguments(final String[] args) throws IOException {

        Parameters parameters = processParameters(args);

        if (parameters.named.containsKey(CommandLineParameter.PARAMETER_FILE)) {
            File file = new File(parameters.named.get(CommandLineParameter.PARAMETER_FILE));
            return parameterFileService.parse(file);
        }

        return new AnalysisParametersDefault();
    }

    /**
     * Process the parameters.
     * 
     * @param args array passed as an argument to the java whole commands
     * @return a non null value
     */
    private Parameters processParameters(final String[] args) {
        // Builds both maps in a single pass over the arguments. Options that are not named are
        // matched but not recorded.
        Parameters parameters = new Parameters();

        // Process all arguments
        parameters.named = new HashMap<CommandLineParameter, String>();
        // Every parameter starts at 0, so callers can compare counts without checking for a
        // missing key.
        parameters.count = new HashMap<CommandLineParameter, Integer>();
        for (CommandLineParameter parameter : CommandLineParameter.values()) {
            parameters.count.put(parameter, 0);
        }
        // Every argument is compared against every parameter, including arguments that were just
        // used as another option's value.
        for (int i = 0; i < args.length; ++i) {

            String arg = args[i];

            for (CommandLineParameter parameter : CommandLineParameter.values()) {
                // The next argument is always taken as the value, even if it is itself an option.
                // For example, with arguments [cmd, X, "a", X, "b"], where X is a named option,
                // X's count becomes 2 and its value is "b". With [cmd, X], the value is null.
                if (parameter.match(arg) && parameter.isNamed()) {
                    parameters.count.put(parameter, parameters.count.get(parameter) + 1);
                    // Puts the argument of the option if any.
                    parameters.named.put(parameter, i + 1 < args.length ? args[i + 1] : null);
                }
            }
        }
        return parameters;
    }

    /**
     * Returns the a new ValidationError for the specified error type.
     * 
     * @param bundle the bundle whose message to use for the exception
     * @param errorType the error type that indicates which message to use.
     * @param replacements the values to replace parameters in message
     * @return a new ValidationError for the specified error type.
     */
    private ValidationError error(
                                  final ResourceBundle bundle, final ValidationErrorType errorType,
                                  final Object... replacements) {

        // The key is "error." followed by the enum constant name. ResourceBundle.getString throws
        // MissingResourceException when the bundle has no such key.
        String message = bundle.getString("error." + errorType.name());

        // The replacements fill the {0}, {1}… placeholders in order; for example, FILE_NOT_EXISTS
        // receives the path as typed as its {0}.
        return new ValidationErrorDefault(MessageFormat.format(message, replacements));
    }

}
