package com.galrolin.gearcityuserinterface.customJFX;

import com.galrolin.gearcitydata.VehicleConfigurationResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.scene.Node;
import javafx.scene.chart.Axis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Label;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * The line chart of the chart reports: one series per result label, one point per year, each
 * series in the colour that ColorAssigner gives its label.
 */
public class GearCityLineChart<X, Y> extends ToggleableLineChart<X, Y> {

    public GearCityLineChart(Axis<X> xAxis, Axis<Y> yAxis) {
        super(xAxis, yAxis);
        // The tabs add the chart to a VBox below their combo boxes: it takes the height left.
        VBox.setVgrow(this, Priority.ALWAYS);
    }

    /**
     * Shows each result's value: its decimal result for averages, its sales otherwise.
     */
    public void setupNumberData(List<VehicleConfigurationResult> results) {
        show(valuesByLabelAndYear(results));
    }

    /**
     * Shows each result's share, in percent, of its year's total over all series. A year whose
     * total is 0 shows 0 for every series.
     */
    public void setupPercentData(List<VehicleConfigurationResult> results) {
        Map<String, TreeMap<Integer, Double>> values = valuesByLabelAndYear(results);
        Map<Integer, Double> totals = new TreeMap<>();
        for (TreeMap<Integer, Double> points : values.values()) {
            points.forEach((year, value) -> totals.merge(year, value, Double::sum));
        }
        for (TreeMap<Integer, Double> points : values.values()) {
            points.replaceAll((year, value) -> totals.get(year) == 0 ? 0 : value * 100 / totals.get(year));
        }
        show(values);
    }

    /**
     * Groups the values by label, in the order the labels are first seen, then by year.
     */
    private Map<String, TreeMap<Integer, Double>> valuesByLabelAndYear(List<VehicleConfigurationResult> results) {
        Map<String, TreeMap<Integer, Double>> values = new LinkedHashMap<>();
        for (VehicleConfigurationResult result : results) {
            double value = result.hasDecimalData() ? result.getDecimalResult() : result.getSales();
            values.computeIfAbsent(result.getSeriesLabel(), label -> new TreeMap<>())
                    .merge(result.getYear(), value, Double::sum);
        }
        return values;
    }

    /**
     * Replaces the chart's data. The x axis ends at the last year, since the controllers pin
     * only its lower bound.
     */
    @SuppressWarnings("unchecked")
    private void show(Map<String, TreeMap<Integer, Double>> values) {
        List<Series<X, Y>> seriesList = new ArrayList<>();
        int lastYear = Integer.MIN_VALUE;
        for (Map.Entry<String, TreeMap<Integer, Double>> entry : values.entrySet()) {
            Series<X, Y> series = new Series<>();
            series.setName(entry.getKey());
            for (Map.Entry<Integer, Double> point : entry.getValue().entrySet()) {
                series.getData().add(new Data<>((X) point.getKey(), (Y) point.getValue()));
                lastYear = Math.max(lastYear, point.getKey());
            }
            seriesList.add(series);
        }
        if (lastYear != Integer.MIN_VALUE && getXAxis() instanceof NumberAxis) {
            ((NumberAxis) getXAxis()).setUpperBound(lastYear);
        }
        getData().setAll(seriesList);
    }

    /**
     * The line and the point symbols are made here, whether or not the chart is in a scene yet.
     */
    @Override
    protected void seriesAdded(Series<X, Y> series, int seriesIndex) {
        super.seriesAdded(series, seriesIndex);
        String color = ColorAssigner.getColor(series.getName());
        series.getNode().setStyle("-fx-stroke: " + color + ";");
        for (Data<X, Y> data : series.getData()) {
            if (data.getNode() != null) {
                data.getNode().setStyle("-fx-background-color: " + color + ", white;");
            }
        }
    }

    /**
     * Each legend item's symbol takes the colour of the series of the same name.
     */
    @Override
    protected void updateLegend() {
        super.updateLegend();
        if (getLegend() == null) {
            return;
        }
        for (Node node : getLegend().lookupAll(".chart-legend-item")) {
            Node symbol = ((Label) node).getGraphic();
            if (symbol != null) {
                symbol.setStyle("-fx-background-color: "
                        + ColorAssigner.getColor(((Label) node).getText()) + ", white;");
            }
        }
    }
}
