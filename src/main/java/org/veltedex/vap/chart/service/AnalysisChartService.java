package org.veltedex.vap.chart.service;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.veltedex.vap.chart.BlockType;
import org.veltedex.vap.chart.HeatmapData;
import org.veltedex.vap.validation.ValidationErrorHandler;

/**
 * Finds, checks and reads the result files of an analysis that graphs are drawn from.
 */
public interface AnalysisChartService {

    /**
     * One window of an aggregate file. The value and the dispersion may be NaN.
     */
    public static class AggregateValue {

        private final double position;
        private final BlockType block;
        private final double value;
        private final double dispersion;

        public AggregateValue(double position, BlockType block, double value, double dispersion)
        {
            this.position = position;
            this.block = block;
            this.value = value;
            this.dispersion = dispersion;
        }

        public double getPosition()
        {
            return position;
        }

        public BlockType getBlock()
        {
            return block;
        }

        public double getValue()
        {
            return value;
        }

        public double getDispersion()
        {
            return dispersion;
        }
    }

    /**
     * Reads one result file.
     */
    public interface Reading<T> {

        T read() throws IOException;
    }

    /**
     * The chart map file of the results written in the folder with the prefix.
     */
    public File chartMap(File folder, String prefix);

    /**
     * The heatmap list file of the results written in the folder with the prefix.
     */
    public File heatmapList(File folder, String prefix);

    /**
     * Reports each malformed line of the chart map and each aggregate file that is missing or
     * malformed.
     */
    public void validateChartMap(File file, Locale locale, ValidationErrorHandler handler) throws IOException;

    /**
     * Reports each malformed line of the heatmap list and each individual file that is missing or
     * malformed.
     */
    public void validateHeatmapList(File file, Locale locale, ValidationErrorHandler handler) throws IOException;

    /**
     * Graph title to series name to aggregate file, in file order.
     */
    public Map<String, Map<String, File>> readChartMap(File file) throws IOException;

    public List<AggregateValue> readAggregate(File file) throws IOException;

    /**
     * Heatmap title to individual file, in file order.
     */
    public Map<String, File> readHeatmapList(File file) throws IOException;

    public HeatmapData readHeatmap(String name, File file) throws IOException;
}
