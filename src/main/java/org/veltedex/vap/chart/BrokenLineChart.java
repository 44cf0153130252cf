/*
 * Line chart that lets a series have gaps. After the standard layout it redraws each series path
 * itself, starting a new segment at any data point flagged as broken through its extra value.
 * Points with no flag, or with an extra value that is not a Boolean, connect to the previous point
 * as in a normal line chart.
 */
package org.veltedex.vap.chart;

import java.util.Iterator;

import javafx.collections.ObservableList;
import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

public class BrokenLineChart<X, Y> extends LineChart<X, Y>
{

    public BrokenLineChart(Axis<X> xAxis, Axis<Y> yAxis)
    {
        super(xAxis, yAxis);
    }

    public BrokenLineChart(Axis<X> xAxis, Axis<Y> yAxis, ObservableList<XYChart.Series<X, Y>> data)
    {
        this(xAxis, yAxis);
        setData(data);
    }

    @Override
    protected void layoutPlotChildren()
    {
        // The parent layout runs first so symbols and axes are placed; the path it built is then
        // cleared and rebuilt.
        super.layoutPlotChildren();
        for (int seriesIndex = 0; seriesIndex < getData().size(); seriesIndex++) {
            final XYChart.Series<X, Y> series = getData().get(seriesIndex);
            final Path serieLine = (Path) series.getNode();
            serieLine.getElements().clear();
            final Iterator<XYChart.Data<X, Y>> iter = getDisplayedDataIterator(series);
            boolean first = true;
            while (iter.hasNext()) {
                final XYChart.Data<X, Y> data = iter.next();
                final double x = getXAxis().getDisplayPosition(getCurrentDisplayedXValue(data));
                final double y = getYAxis().getDisplayPosition(getCurrentDisplayedYValue(data));
                final boolean broken = isBroken(data);
                // For example, points A, B (extra value true) and C give MoveTo A, MoveTo B,
                // LineTo C: A stands alone and only B to C is drawn.
                if (broken || first) {
                    serieLine.getElements().add(new MoveTo(x, y));
                } else {
                    serieLine.getElements().add(new LineTo(x, y));
                }
                first = false;
            }
        }
    }

    /**
     * An extra value of Boolean.TRUE marks the point as the start of a new segment; a subclass may
     * override this test.
     */
    protected boolean isBroken(XYChart.Data<X, Y> data)
    {
        if (data.getExtraValue() instanceof Boolean) {
            return (Boolean) data.getExtraValue();
        } else {
            return false;
        }
    }
}
