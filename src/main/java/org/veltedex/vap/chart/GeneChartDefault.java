/*
 * Builds a JavaFX line chart of aggregate values for one graph, stacked above a legend of block
 * types. The constructor turns each named list of values into a chart series, plus two dispersion
 * bands when asked. The legend is built from the first list only, so the lists are expected to
 * share their windows. Points whose value is NaN are dropped, and the following point is marked
 * broken through its extra value so the curve starts a new segment there.
 */
package org.veltedex.vap.chart;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.scene.Node;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.veltedex.vap.chart.service.AnalysisChartService.AggregateValue;

/**
 * Aggregate graph: one curve per aggregate file above the legend of its blocks. A NaN value is left
 * out and the next point starts a new segment of the curve.
 */
public class GeneChartDefault implements GeneChart<Number, Number> {

    private final ResourceBundle bundle = ResourceBundle.getBundle(GeneChartDefault.class.getName());
    private final BrokenLineChart<Number, Number> chart;
    private final Node legend;
    private final VBox node;

    /**
     * The Y axis spans lower to upper, or fits the values when they are null.
     */
    public GeneChartDefault(String title, Map<String, List<AggregateValue>> series, GeneChartParameters parameters,
            Double lower, Double upper)
    {
        NumberAxis xAxis = new NumberAxis();
        xAxis.setForceZeroInRange(false);
        // The X label depends on the representation type, so the bundle needs one axis.x. key for
        // each type.
        xAxis.setLabel(bundle.getString("axis.x." + parameters.getRepresentationType()));
        NumberAxis yAxis = new NumberAxis();
        yAxis.setLabel(bundle.getString("axis.y"));
        if (lower != null && upper != null) {
            yAxis.setAutoRanging(false);
            yAxis.setLowerBound(lower);
            yAxis.setUpperBound(upper);
            // A fixed range gets ten ticks, e.g. 0 to 5 gives a unit of 0.5; an empty or inverted
            // range falls back to 1 so the unit is never zero or negative.
            yAxis.setTickUnit(upper > lower ? (upper - lower) / 10 : 1);
        } else {
            // Auto-ranging stays on, but the axis may leave out zero so that it fits the data
            // closely.
            yAxis.setForceZeroInRange(false);
        }
        chart = new BrokenLineChart<>(xAxis, yAxis);
        chart.setTitle(title);
        chart.setAnimated(false);
        chart.setCreateSymbols(false);
        List<AggregateValue> first = null;
        for (Map.Entry<String, List<AggregateValue>> entry : series.entrySet()) {
            // Keeps the list of the first entry, in the map's iteration order, for the legend.
            first = first == null ? entry.getValue() : first;
            chart.getData().add(series(entry.getKey(), entry.getValue(), 0));
            // Dispersion adds two more series for each entry, value plus and value minus its
            // dispersion, named after the entry.
            if (parameters.isDispersion()) {
                chart.getData().add(series(entry.getKey() + " + " + bundle.getString("dispersion"), entry.getValue(), 1));
                chart.getData().add(series(entry.getKey() + " - " + bundle.getString("dispersion"), entry.getValue(), -1));
            }
        }
        // With an empty map, first stays null and the legend is an empty grid.
        legend = legend(first);
        // The chart takes all spare height of the box, and the legend keeps its own height.
        VBox.setVgrow(chart, Priority.ALWAYS);
        node = new VBox(chart, legend);
    }

    /**
     * The series of value + sign * dispersion; a point after a NaN is marked broken.
     */
    private static XYChart.Series<Number, Number> series(String name, List<AggregateValue> values, int sign)
    {
        XYChart.Series<Number, Number> series = new XYChart.Series<>();
        series.setName(name);
        boolean broken = false;
        for (AggregateValue value : values) {
            // Sign 0 ignores the dispersion, so a NaN dispersion breaks only the bands and not the
            // main curve.
            double y = value.getValue() + (sign == 0 ? 0 : sign * value.getDispersion());
            if (Double.isNaN(y)) {
                broken = true;
            } else {
                // The third argument is the extra value: true when one or more NaN points were
                // skipped just before this one, including NaN points at the very start.
                series.getData().add(new XYChart.Data<>(value.getPosition(), y, broken));
                broken = false;
            }
        }
        return series;
    }

    /**
     * One box per run of windows of the same block type, as wide as its windows.
     */
    private static Node legend(List<AggregateValue> values)
    {
        GridPane legend = new GridPane();
        int column = 0;
        int start = 0;
        // i runs one past the last index so the last run is closed too; a null list gives no
        // boxes.
        for (int i = 1; values != null && i <= values.size(); i++) {
            // Block types are enum constants (they have name() and valueOf), so != compares them
            // correctly.
            if (i == values.size() || values.get(i).getBlock() != values.get(start).getBlock()) {
                Label box = new Label(values.get(start).getBlock().name());
                box.setMaxWidth(Double.MAX_VALUE);
                // Neighbouring boxes alternate grey and white so adjacent runs stay apart.
                box.setStyle("-fx-border-color: black; -fx-alignment: center; -fx-background-color: "
                        + (column % 2 == 0 ? "lightgrey" : "white"));
                ColumnConstraints constraints = new ColumnConstraints();
                // Each column's width is its share of windows, e.g. 30 windows out of 120 take 25
                // percent of the legend.
                constraints.setPercentWidth(100.0 * (i - start) / values.size());
                legend.getColumnConstraints().add(constraints);
                legend.add(box, column++, 0);
                start = i;
            }
        }
        return legend;
    }

    @Override
    public Pane getNode()
    {
        return node;
    }

    @Override
    public XYChart<Number, Number> getChart()
    {
        return chart;
    }

    @Override
    public Node getRepresentationTypeLegend()
    {
        return legend;
    }
}
