package org.veltedex.vap;

import java.io.IOException;
import java.util.Locale;

import org.veltedex.vap.chart.CreateGraphFiles;
import org.veltedex.vap.chart.GeneChartParameters;
import org.veltedex.vap.core.AnalysisParameters;
import org.veltedex.vap.validation.ValidationErrorHandler;

/**
 * Command line arguments service.
 */
public interface CommandLineParameterService {

    /**
     * Kinds of input file. The map and heatmap entries carry the same descriptions as
     * MAP_GRAPHS_FILE and LIST_HEATMAP_FILE in CommandLineParameter.
     */
    public enum FileType {

        /** Parameter file parameter. */
        PARAMETER,

        /** List Map parameter. Specify list map input file. */
        MAP_GRAPHS,

        /** List Heatmap parameter. Specify list heatmap input file. */
        HEATMAP_LIST,
    }

    /**
     * Each option that takes a value has a MISSING_*_VALUE and an INVALID_* pair, for example
     * MISSING_DISPERSION_VALUE and INVALID_DISPERSION.
     */
    public enum ValidationErrorType {

        /** Missing parameter. */
        MISSING_PARAMETER,

        /** No files specified. */
        MISSING_FILE_TYPE,

        /** Multiple files specified of same type. */
        MULTIPLE_FILE_TYPE,

        /** Two files of the same type. */
        REPEATED_FILE_TYPE,

        /** File does not exists. */
        MISSING_FILE_TYPE_FILE,

        /** File does not exists. */
        FILE_NOT_EXISTS,

        /** Invalid parameter. */
        INVALID_PARAMETER,

        /** File does not exist. */
        MISSING_FILE,

        /** Invalid Map file. */
        INVALID_MAP,

        /** Invalid Heatmap file. */
        INVALID_HEATMAP_LIST,

        /** No value found for GenerateAggregateGraphs parameter. */
        MISSING_GENERATE_AGGREGATE_GRAPHS_VALUE,

        /** Invalid value for GenerateAggregateGraphs parameter. */
        INVALID_GENERATE_AGGREGATE_GRAPHS,

        /** No value found for Heatmap parameter. */
        MISSING_OUTPUT_HEATMAP_VALUE,

        /** Invalid value for output heatmap parameter. */
        INVALID_OUTPUT_HEATMAP,

        /** No value found for WriteDispersionValues parameter. */
        MISSING_DISPERSION_VALUE,

        /** Invalid value for WriteDispersionValues parameter. */
        INVALID_DISPERSION,

        /** No value found for yAxisScale parameter. */
        MISSING_YAXIS_SCALE_VALUE,

        /** Invalid value for yAxisScale parameter. */
        INVALID_YAXIS_SCALE,
    }

    /**
     * Parsed create_graphs arguments: the input files and the chart parameters, returned together
     * as one result.
     */
    interface ParsedGeneChartArguments {

        public CreateGraphFiles getFiles();

        public GeneChartParameters getParameters();
    }

    /**
     * Counterpart of validateRunArguments for the create_graphs command. Problems are passed to
     * eHandler, with messages in the given locale.
     */
    public void validateGeneChartArguments(String[] args, Locale locale, ValidationErrorHandler eHandler) throws IOException;

    /**
     * Counterpart of parseRunArguments for the create_graphs command. It may throw IOException, as
     * the run variant does.
     */
    ParsedGeneChartArguments parseGeneChartArguments(String[] args) throws IOException;

    /**
     * Validate the given command line arguments.
     * 
     * @param args
     *            The command line arguments.
     * @param locale
     *            The locale for error messages.
     * @param eHandler
     *            The validation error handler.
     */
    void validateRunArguments(String[] args, Locale locale, ValidationErrorHandler eHandler) throws IOException;

    /**
     * Returns a parsed arguments object from the command line arguments.
     * 
     * @param args
     *            The command line parameters.
     * @return a parsed arguments object from the command line arguments.
     */
    AnalysisParameters parseRunArguments(String[] args) throws IOException;
}
