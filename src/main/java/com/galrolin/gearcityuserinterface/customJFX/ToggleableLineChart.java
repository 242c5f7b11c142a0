package com.galrolin.gearcityuserinterface.customJFX;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.LineChart;
import javafx.scene.control.Label;

/**
 * A line chart whose legend items hide and show their series when clicked.
 */
public class ToggleableLineChart<X, Y> extends LineChart<X, Y> {

    public ToggleableLineChart(Axis<X> xAxis, Axis<Y> yAxis) {
        super(xAxis, yAxis);
    }

    /**
     * The legend's items are made anew whenever series are added or removed, so each new item
     * gets its click handler here. Items are matched to series by name.
     */
    @Override
    protected void updateLegend() {
        super.updateLegend();
        if (getLegend() == null) {
            return;
        }
        for (Node node : getLegend().lookupAll(".chart-legend-item")) {
            Label item = (Label) node;
            for (Series<X, Y> series : getData()) {
                if (item.getText().equals(series.getName()) && series.getNode() != null) {
                    item.setOnMouseClicked(event -> toggle(series));
                }
            }
        }
    }

    private void toggle(Series<X, Y> series) {
        boolean visible = !series.getNode().isVisible();
        series.getNode().setVisible(visible);
        for (Data<X, Y> data : series.getData()) {
            if (data.getNode() != null) {
                data.getNode().setVisible(visible);
            }
        }
    }
}
