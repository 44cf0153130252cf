package org.veltedex.vap.chart;

import javafx.scene.Node;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Pane;

/**
 * A chart with the pane that holds it and a legend for the representation type.
 */
public interface GeneChart<X, Y> {

    /**
     * Gene chart ui panel.
     *
     * @return always a non-null value
     */
    public Pane getNode();

    public XYChart<X, Y> getChart();

    public Node getRepresentationTypeLegend();
}
