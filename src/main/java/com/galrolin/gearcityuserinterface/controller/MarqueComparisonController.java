/*
 * Draws marque sales by country and year, filtered by a marque box and a country box. setupData
 * fills the marque list from the save's player companies and the country list from the countries
 * sold this year. It then builds an empty chart on a worker thread and adds it on the FX thread.
 * The first draw waits for showChart, which ReportsController calls when the tab is shown. Any
 * later change in the four combo boxes runs updateChart, and only the newest fetch in currentFetch
 * draws.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.Company;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcitydata.VehicleConfigurationResult;
import com.galrolin.gearcityuserinterface.customJFX.GearCityLineChart;
import com.galrolin.gearcityuserinterface.customJFX.ToggleableLineChart;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;

public class MarqueComparisonController implements Initializable {

    @FXML
    private VBox vbox;

    @FXML
    ComboBox cmbNumbersOrPercent;

    @FXML
    ComboBox cmbLayoutCylinders;

    @FXML
    private ComboBox cmbMarque;

    @FXML
    private ComboBox cmbCountry;

    /**
     * Null until setupData's worker thread builds it, so showChart or a selection change before
     * then would fail in clearChart.
     */
    GearCityLineChart chart = null;

    private SaveFile saveFile;

    /**
     * Set by the first showChart and not reset anywhere here, so showChart draws at most once per
     * controller.
     */
    boolean viewed = false;

    /**
     * The latest fetch. An older one that finishes after it is dropped, so it can't overwrite the
     * chart.
     */
    private Task<List<VehicleConfigurationResult>> currentFetch;

    private boolean cmbInitialized = false;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        cmbNumbersOrPercent.getSelectionModel().selectFirst();
        cmbLayoutCylinders.getSelectionModel().selectFirst();
        cmbMarque.getSelectionModel().selectFirst();
    }

    public void setupData(SaveFile saveFile) {
        this.saveFile = saveFile;

        // Ensures that the "All Marques" option is the only item in the combo box at this point
        Object firstItem = cmbMarque.getItems().get(0);
        cmbMarque.getItems().clear();
        cmbMarque.getItems().add(firstItem);

        for (Company company : saveFile.getPlayerCompanies()) {
            cmbMarque.getItems().add(company.getName());
        }
        cmbMarque.getSelectionModel().selectFirst();

        // Ensures that the two default options are the only items in the combo box at this point
        firstItem = cmbCountry.getItems().get(0);
        // Keeps the two leading entries across calls; get(1) needs the FXML list to hold at least
        // two items.
        Object secondItem = cmbCountry.getItems().get(1);
        cmbCountry.getItems().clear();
        cmbCountry.getItems().add(firstItem);
        cmbCountry.getItems().add(secondItem);

        // Falls back to the previous game year when the current year has no sales yet, e.g. game
        // year 1950 with no rows uses 1949.
        List<String> countries = VehicleConfigurationResult.getCountriesSoldInThisYear(saveFile.getGameYear());
        if (countries.isEmpty()) {
            countries = VehicleConfigurationResult.getCountriesSoldInThisYear(saveFile.getGameYear() - 1);
        }

        for (String country : countries) {
            cmbCountry.getItems().add(country);
        }
        cmbCountry.getSelectionModel().selectFirst();

        Runnable r = new Runnable() {
            @Override
            public void run() {
                final NumberAxis xAxis = new NumberAxis();
                xAxis.setAutoRanging(false);
                xAxis.setForceZeroInRange(false);
                xAxis.setLowerBound(1900);
                final NumberAxis yAxis = new NumberAxis();
                // Unlike a redraw, nothing is fetched here; the chart stays empty until showChart
                // or a selection change.
                chart = new GearCityLineChart<Number,Number>(xAxis,yAxis);
                Platform.runLater(() -> {
                    setupComboBoxes();
                    vbox.getChildren().removeIf(node -> node instanceof ToggleableLineChart);
                    vbox.getChildren().add(chart);
                });
            }
        };

        new Thread(r).start();
    }

    private void setupComboBoxes() {
        // setupData runs again for another save; the listeners attached the first time stay.
        if (cmbInitialized) {
            return;
        }
        cmbInitialized = true;
        // One listener instance is shared by all four boxes; null selections, such as those caused
        // by clearing items, are skipped.
        final ChangeListener changeListener = new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> selected, String oldSelection, String newSelection) {
                // Cleared selections don't trigger a redraw
                if (newSelection != null && !newSelection.equals(oldSelection)) {
                    updateChart();
                }
            }
        };

        cmbNumbersOrPercent.getSelectionModel().selectedItemProperty().addListener(changeListener);
        cmbLayoutCylinders.getSelectionModel().selectedItemProperty().addListener(changeListener);
        cmbMarque.getSelectionModel().selectedItemProperty().addListener(changeListener);
        cmbCountry.getSelectionModel().selectedItemProperty().addListener(changeListener);
    }

    /**
     * Draws only on the first call, so reselecting the tab doesn't refetch.
     */
    void showChart() {
        if (!viewed) {
            updateChart();
            viewed = true;
        }
    }

    private void updateChart() {
        clearChart();

        // getNewResults contains a number of database queries so we don't want to run it on the JFX application thread
        Task<List<VehicleConfigurationResult>> fetchNewResults = new Task<List<VehicleConfigurationResult>>() {
            @Override
            protected List<VehicleConfigurationResult> call() throws Exception {
                // The report and, through getNewResults, the marque and country are read on the
                // Task's thread when it runs.
                return getNewResults(cmbLayoutCylinders.getSelectionModel().getSelectedItem().toString());
            }

            @Override
            protected void succeeded() {
                // Same rule as in MarketTrendsController: any fetch other than the newest returns
                // here without drawing.
                if (this != currentFetch) {
                    return;
                }
                updateChartTitle(cmbLayoutCylinders.getSelectionModel().getSelectedItem().toString());
                if (cmbNumbersOrPercent.getSelectionModel().getSelectedItem().equals("Numbers")) {
                    chart.setupNumberData(getValue());
                } else {
                    chart.setupPercentData(getValue());
                }
            }
        };
        currentFetch = fetchNewResults;
        new Thread(fetchNewResults).start();
    }

    private void clearChart() {
        chart.setTitle("Loading...");
        chart.getData().clear();
    }

    /**
     * Handles only "Marque Sales by Country". The third argument is false when the country entry
     * contains "Combined" and true otherwise. Other reports get an empty list.
     */
    final List<VehicleConfigurationResult> getNewResults(String report) {
        if (report.equals("Marque Sales by Country")) {
            if (getCountry().contains("Combined")) {
                return VehicleConfigurationResult.getMarqueSalesByYearAndCountry(getMarque(), getCountry(), false);
            } else {
                return VehicleConfigurationResult.getMarqueSalesByYearAndCountry(getMarque(), getCountry(), true);
            }

        } else {
            return new ArrayList<>();
        }
    }

    private String getCountry() {
        return cmbCountry.getSelectionModel().getSelectedItem().toString();
    }

    /**
     * Two tests give four titles. A specific country and a specific marque give "<marque> Sales in
     * <country>, by Year", while both "All" choices give "Marque Sales by Country, by Year". Any
     * other report name leaves the "Loading..." title.
     */
    final void updateChartTitle(String newSelection) {
        if (newSelection.equals("Marque Sales by Country")) {
            if (!getCountry().startsWith("All Countries") && !getMarque().equals("All Marques")) {
                chart.setTitle(getMarque() + " Sales in " + getCountry() + ", by Year");
            } else if (!getCountry().startsWith("All Countries")) {
                chart.setTitle("Marque Sales in " + getCountry() + ", by Year");
            } else if (!getMarque().equals("All Marques")) {
                chart.setTitle(getMarque() + " Sales by Country, by Year");
            } else {
                chart.setTitle("Marque Sales by Country, by Year");
            }
        }
    }

    private String getMarque() {
        return cmbMarque.getSelectionModel().getSelectedItem().toString();
    }
}
