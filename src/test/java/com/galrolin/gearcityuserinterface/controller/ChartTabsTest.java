/*
 * Loads each chart view with FXMLLoader on the FX thread, shows it in a window and hands it the
 * save through its setupData method. Each test then polls with waitFor until the chart has series,
 * because the chart may fill after setupData returns. Series are read back as
 * name-to-year-to-value maps. Every JavaFX access goes through onFx. The stage and loader fields
 * carry state from show to the assertions and to close.
 */
package com.galrolin.gearcityuserinterface.controller;

import static com.galrolin.FxSupport.onFx;
import static com.galrolin.FxSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolin.StandInSave;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.customJFX.ColorAssigner;
import com.galrolin.gearcityuserinterface.customJFX.GearCityLineChart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Market Trends and Geographic Comparison tabs, loaded from their views and filled from the
 * stand-in save, whose sales run from 1949 to 1951.
 */
class ChartTabsTest {

    /**
     * Set by show; close runs after every test and expects show to have set it.
     */
    private Stage stage;
    private FXMLLoader loader;

    @AfterEach
    void close() throws Exception {
        onFx(() -> {
            stage.close();
            return null;
        });
    }

    @Test
    void marketTrendsShowsTheLayoutReportInNumbersAndInPercent() throws Exception {
        MarketTrendsController controller = show("MarketTrends.fxml", StandInSave.open());
        // Waits until the chart exists, sits in the scene graph and has series, since any of these
        // may still be missing right after setupData.
        waitFor(() -> controller.chart != null && controller.chart.getParent() != null
                && !controller.chart.getData().isEmpty());

        Map<String, Map<Integer, Double>> numbers = onFx(() -> points(controller.chart));
        // Seven layout series, in the chart's own order, which points keeps by using a
        // LinkedHashMap.
        assertEquals(List.of("Electric", "Flat", "H", "I", "Rotary", "Single", "V"), List.copyOf(numbers.keySet()));
        assertEquals(Map.of(1949, 500.0, 1950, 600.0, 1951, 60.0), numbers.get("V"));
        // Rotary has no 1949 point, so a year without sales is left out of the series rather than
        // plotted as zero.
        assertEquals(Map.of(1950, 200.0, 1951, 30.0), numbers.get("Rotary"));
        // The x axis ends at the last year with sales, 1951, instead of at an auto-ranged tick.
        assertEquals(1951.0, onFx(() -> ((NumberAxis) controller.chart.getXAxis()).getUpperBound()));
        // Index 6 is the seventh series, "V" in the order checked above; its line style must carry
        // the colour ColorAssigner gives that label.
        assertTrue(onFx(() -> ((XYChart.Series<?, ?>) controller.chart.getData().get(6)).getNode().getStyle())
                .contains(ColorAssigner.getColor("V")));

        onFx(() -> {
            ((ComboBox<?>) loader.getNamespace().get("cmbNumbersOrPercent")).getSelectionModel().select(1);
            return null;
        });
        waitFor(() -> !controller.chart.getData().isEmpty());
        Map<String, Map<Integer, Double>> percent = onFx(() -> points(controller.chart));
        assertEquals(numbers.keySet(), percent.keySet());
        // V sold 500 of the 3300 cars sold in 1949, which is about 15.15 percent.
        assertEquals(500.0 * 100 / 3300, percent.get("V").get(1949), 1e-9);
        // Each year's shares must add up to 100, with years missing from a series counted as 0.
        for (int year = 1949; year <= 1951; year++) {
            double total = 0;
            for (Map<Integer, Double> series : percent.values()) {
                total += series.getOrDefault(year, 0.0);
            }
            assertEquals(100, total, 1e-9);
        }
        assertEquals(1951.0, onFx(() -> ((NumberAxis) controller.chart.getXAxis()).getUpperBound()));
    }

    @Test
    void geographicComparisonShowsMarqueSalesOfAllCountriesOnceShown() throws Exception {
        MarqueComparisonController controller = show("GeographicComparison.fxml", StandInSave.open());
        waitFor(() -> controller.chart != null && controller.chart.getParent() != null);
        onFx(() -> {
            // The Geographic Comparison chart stays empty until showChart runs with the default
            // filters.
            controller.showChart();
            return null;
        });
        waitFor(() -> !controller.chart.getData().isEmpty());

        // Sales are summed over all countries per marque; Galrolin's 285 for 1950 matches the
        // query test.
        assertEquals(Map.of("Dunmore Autos", Map.of(1950, 15.0, 1951, 3.0),
                        "Galrolin Motors", Map.of(1949, 90.0, 1950, 285.0, 1951, 14.0)),
                onFx(() -> points(controller.chart)));
        assertEquals("Marque Sales by Country, by Year", onFx(() -> controller.chart.getTitle()));
        assertEquals(1951.0, onFx(() -> ((NumberAxis) controller.chart.getXAxis()).getUpperBound()));
    }

    /** Loads the view, shows it in a window and gives it the save. */
    private <T> T show(String view, SaveFile save) throws Exception {
        // Loading, showing and calling setupData all happen in one FX-thread task, so the
        // controller receives the save only after its scene is on screen.
        return onFx(() -> {
            loader = new FXMLLoader(getClass().getClassLoader().getResource(view));
            stage = new Stage();
            stage.setScene(new Scene(loader.load(), 900, 600));
            stage.show();
            T controller = loader.getController();
            // Calls setupData(SaveFile) by reflection because T is generic; getMethod throws
            // NoSuchMethodException if a controller lacks a public method of that signature.
            controller.getClass().getMethod("setupData", SaveFile.class).invoke(controller, save);
            return controller;
        });
    }

    /** The chart's points by series name, in the series' order, then by year. */
    private static Map<String, Map<Integer, Double>> points(GearCityLineChart<?, ?> chart) {
        // The LinkedHashMap keeps series order for keySet comparisons, and each TreeMap sorts that
        // series' points by year.
        Map<String, Map<Integer, Double>> points = new LinkedHashMap<>();
        for (XYChart.Series<?, ?> series : chart.getData()) {
            Map<Integer, Double> values = new TreeMap<>();
            for (XYChart.Data<?, ?> data : series.getData()) {
                // X and y values are read as Number, so integer years and any numeric y type both
                // convert.
                values.put(((Number) data.getXValue()).intValue(), ((Number) data.getYValue()).doubleValue());
            }
            points.put(series.getName(), values);
        }
        return points;
    }
}
