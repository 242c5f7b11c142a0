/*
 * Draws a line chart of vehicle configuration trends by year. The report, Numbers/percent and
 * marque combo boxes choose what is drawn. setupData lists the save's player companies as marques
 * and builds the chart on a worker thread. On the FX thread it then attaches the listeners and
 * puts the chart in the vbox. Each selection change calls updateChart, which clears the chart and
 * runs the queries in a Task. Only the newest Task, held in currentFetch, draws its result. A
 * report change also runs updateDropdowns, which turns the other two boxes on or off.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.Company;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcitydata.VehicleConfigurationResult;
import com.galrolin.gearcityuserinterface.customJFX.GearCityLineChart;
import com.galrolin.gearcityuserinterface.customJFX.ToggleableLineChart;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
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

public class MarketTrendsController implements Initializable {

    @FXML
    private VBox vbox;

    @FXML
    private ComboBox cmbNumbersOrPercent;

    @FXML
    private ComboBox cmbReport;

    @FXML
    private ComboBox cmbMarque;

    /**
     * Kept in a field so updateDropdowns can remove and re-add this same instance while it resets
     * the other boxes.
     */
    final ChangeListener<String> updateChartListener = new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> selected, String oldSelection, String newSelection) {
                // Cleared selections, as when setupData rebuilds the marque list, don't redraw
                if (newSelection != null && !newSelection.equals(oldSelection)) {
                    updateChart();
                }
            }
        };

    /**
     * Raw-typed and null until setupData's worker thread builds it; updateChart and clearChart
     * dereference it, so no redraw may be triggered before that.
     */
    GearCityLineChart chart = null;

    /**
     * The latest fetch. An older one that finishes after it is dropped, so it can't overwrite the
     * chart.
     */
    private Task<List<VehicleConfigurationResult>> currentFetch;

    /**
     * Set by setupComboBox so the listeners are attached to the combo boxes only once per
     * controller.
     */
    private boolean cmbInitialized = false;

    private SaveFile saveFile;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Gives each box a selection before any query runs, since getNewResults and succeeded call
        // methods on the selected items.
        cmbNumbersOrPercent.getSelectionModel().selectFirst();
        cmbReport.getSelectionModel().selectFirst();
    }

    public void setupData(SaveFile saveFile) {
        this.saveFile = saveFile;

        // Ensures that the "All Marques" option is the only item in the combo box at this point
        Object firstItem = cmbMarque.getItems().get(0);
        // The first entry was read before clearing, so it survives every call; get(0) requires the
        // FXML list to have at least one item.
        cmbMarque.getItems().clear();
        cmbMarque.getItems().add(firstItem);

        // The companies follow the kept first entry, so index 0 is all marques and indices from 1
        // on are company names in getPlayerCompanies order.
        for (Company company : saveFile.getPlayerCompanies()) {
            cmbMarque.getItems().add(company.getName());
        }
        cmbMarque.getSelectionModel().selectFirst();
        // Starts disabled because the first report may not take a marque; updateDropdowns turns it
        // on only for marque reports.
        cmbMarque.setDisable(true);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                final NumberAxis xAxis = new NumberAxis();
                // A fixed lower bound of 1900 with auto-ranging off keeps the year axis from being
                // stretched down to zero.
                xAxis.setAutoRanging(false);
                xAxis.setForceZeroInRange(false);
                xAxis.setLowerBound(1900);
                final NumberAxis yAxis = new NumberAxis();
                // Assigned before updateChart, because clearChart and the Task's succeeded use
                // this field.
                chart = new GearCityLineChart<Number,Number>(xAxis,yAxis);
                // Called on this worker thread; the fetch still gets its own Task thread, and
                // succeeded is delivered on the FX thread.
                updateChart();
                // Scene-graph changes and listener wiring must run on the JavaFX application
                // thread, so they are queued with runLater.
                Platform.runLater(() -> {
                    setupComboBox();
                    // Removes any ToggleableLineChart already in the vbox before the new chart is
                    // added.
                    vbox.getChildren().removeIf(node -> node instanceof ToggleableLineChart);
                    vbox.getChildren().add(chart);
                });
            }
        };

        // setupData returns at once; the chart shows up only after the queued runLater block runs.
        new Thread(r).start();
    }

    private void setupComboBox() {
        // setupData runs again for another save; the listeners attached the first time stay.
        if (cmbInitialized) {
            return;
        }
        cmbInitialized = true;
        cmbReport.getSelectionModel().selectedItemProperty().addListener(updateChartListener);
        cmbNumbersOrPercent.getSelectionModel().selectedItemProperty().addListener(updateChartListener);
        cmbMarque.getSelectionModel().selectedItemProperty().addListener(updateChartListener);

        // Added after updateChartListener, so on a report change the redraw starts first. The
        // other boxes are then reset with their redraw listener detached.
        final ChangeListener updateDropdownsListener = new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> selected, String oldSelection, String newSelection) {
                if (!newSelection.equals(oldSelection)) {
                    updateDropdowns("report", newSelection);
                }
            }
        };

        cmbReport.getSelectionModel().selectedItemProperty().addListener(updateDropdownsListener);
    }

    /**
     * Only the "report" key is handled; any other key does nothing.
     */
    private void updateDropdowns(String comboBoxUpdated, String selection) {
        if (comboBoxUpdated.equals("report")) {

            // Disables % option if the report is an Average . . .
            if (selection.contains("Average")) {

                // Avoids two rendering passes when disabling and changing selection:
                cmbNumbersOrPercent.getSelectionModel().selectedItemProperty().removeListener(updateChartListener);
                // Runs while updateChartListener is off, so the forced selection doesn't start a
                // second fetch on top of the one the report change started.
                cmbNumbersOrPercent.getSelectionModel().selectFirst();
                cmbNumbersOrPercent.setDisable(true);
                cmbNumbersOrPercent.getSelectionModel().selectedItemProperty().addListener(updateChartListener);

            // ... otherwise turns it back on in case it's been turned off:
            } else {
                cmbNumbersOrPercent.setDisable(false);
            }

            // Disables unused "Marque" parameters for some reports
            List<String> reportsWithMarqueOption = Arrays.asList("Valvetrain", "Induction System", "Fuel Type");
            if (reportsWithMarqueOption.contains(selection)) {
                cmbMarque.setDisable(false);
            } else {

                // Avoids two rendering passes when disabling and changing selection
                cmbMarque.getSelectionModel().selectedItemProperty().removeListener(updateChartListener);
                // Returns the box to index 0 (all marques) with the redraw listener off, then
                // disables it for reports that ignore the marque.
                cmbMarque.getSelectionModel().selectFirst();
                cmbMarque.setDisable(true);
                cmbMarque.getSelectionModel().selectedItemProperty().addListener(updateChartListener);
            }
        }
    }

    /**
     * Every call clears the chart and starts its own fetch thread; only the latest fetch draws.
     */
    private void updateChart() {
        // Runs on the caller's thread: the FX thread for selection changes, setupData's worker
        // thread for the first draw.
        clearChart();

        // getNewResults contains a number of database queries so we don't want to run it on the JFX application thread
        Task<List<VehicleConfigurationResult>> fetchNewResults = new Task<List<VehicleConfigurationResult>>() {
            @Override
            protected List<VehicleConfigurationResult> call() throws Exception {
                // Runs on the Task's thread. It reads the report here, and getNewResults reads the
                // marque here too, when the fetch actually runs.
                return getNewResults(cmbReport.getSelectionModel().getSelectedItem().toString());
            }

            @Override
            protected void succeeded() {
                // Drops any fetch that has been replaced. If fetch A starts and then B starts,
                // currentFetch is B. A returns here whether it ends before or after B, and only B
                // draws.
                if (this != currentFetch) {
                    return;
                }
                // The title and the Numbers/percent choice are read when the fetch succeeds, not
                // when it started.
                updateChartTitle(cmbReport.getSelectionModel().getSelectedItem().toString());
                if (cmbNumbersOrPercent.getSelectionModel().getSelectedItem().equals("Numbers")) {
                    chart.setupNumberData(getValue());
                } else {
                    chart.setupPercentData(getValue());
                }
            }
        };
        // Set before the thread starts, so the identity check in succeeded already sees this Task.
        currentFetch = fetchNewResults;
        // If call throws, succeeded isn't invoked, so the chart keeps the "Loading..." title and
        // no data.
        new Thread(fetchNewResults).start();
    }

    /**
     * Shows "Loading..." and removes all series while a fetch is pending.
     */
    private void clearChart() {
        chart.setTitle("Loading...");
        chart.getData().clear();
    }

    /**
     * Maps the report name to its query. An unknown name gets an empty list, and the chart is
     * drawn with no series.
     */
    private List<VehicleConfigurationResult> getNewResults(String newSelection) {
        String marque = cmbMarque.getSelectionModel().getSelectedItem().toString();

        if (newSelection.equals("Layout")) {
            return VehicleConfigurationResult.getLayoutSummary();
        } else if (newSelection.equals("Layout and Cylinders")) {
            return VehicleConfigurationResult.getLayoutCylinderCombos();
        } else if (newSelection.equals("Cylinders")) {
            return VehicleConfigurationResult.getCylinders();
        } else if (newSelection.equals("Fuel Type")) {
            // Index 0 is the kept "all" entry and is passed as null; any other index passes the
            // selected company name.
            if (cmbMarque.getSelectionModel().getSelectedIndex() == 0) {
                return VehicleConfigurationResult.getFuelTypeDetails(null);
            } else {
                return VehicleConfigurationResult.getFuelTypeDetails(marque);
            }
        } else if (newSelection.equals("Valvetrain")) {
            if (cmbMarque.getSelectionModel().getSelectedIndex() == 0) {
                return VehicleConfigurationResult.getValvetrain(null);
            } else {
                return VehicleConfigurationResult.getValvetrain(marque);
            }
        } else if (newSelection.equals("Induction System")) {
            if (cmbMarque.getSelectionModel().getSelectedIndex() == 0) {
                return VehicleConfigurationResult.getInductionSystem(null);
            } else {
                return VehicleConfigurationResult.getInductionSystem(marque);
            }
        } else if (newSelection.equals("Chassis Type")) {
            return VehicleConfigurationResult.getChassisType();
        } else if (newSelection.equals("Chassis Drivetrain")) {
            return VehicleConfigurationResult.getChassisDrivetrain();
        } else if (newSelection.equals("Front Suspension")) {
            return VehicleConfigurationResult.getFrontSuspension();
        } else if (newSelection.equals("Rear Suspension")) {
            return VehicleConfigurationResult.getRearSuspension();
        } else if (newSelection.equals("Combined Suspension")) {
            return VehicleConfigurationResult.getCombinedSuspension();
        } else if (newSelection.equals("Gearbox Type")) {
            return VehicleConfigurationResult.getGearboxType();
        } else if (newSelection.equals("Gear Count")) {
            return VehicleConfigurationResult.getGearCount();
        } else if (newSelection.equals("Average Gear Count")) {
            // Starts with the null (all marques) result and appends one query per player company.
            // With two companies, the list holds the overall result followed by each company's.
            List<VehicleConfigurationResult> results = VehicleConfigurationResult.getAverageGearCount(null);
            for (Company company : saveFile.getPlayerCompanies()) {
                results.addAll(VehicleConfigurationResult.getAverageGearCount(company.getName()));
            }
            return results;
        } else if (newSelection.equals("Average Fuel Economy")) {
            List<VehicleConfigurationResult> results = VehicleConfigurationResult.getAverageFuelEconomy(null);
            for (Company company : saveFile.getPlayerCompanies()) {
                results.addAll(VehicleConfigurationResult.getAverageFuelEconomy(company.getName()));
            }
            return results;
        } else if (newSelection.equals("Average Horsepower")) {
            List<VehicleConfigurationResult> results = VehicleConfigurationResult.getAverageHorsepower(null);
            for (Company company : saveFile.getPlayerCompanies()) {
                results.addAll(VehicleConfigurationResult.getAverageHorsepower(company.getName()));
            }
            return results;
        } else if (newSelection.equals("Average Torque")) {
            List<VehicleConfigurationResult> results = VehicleConfigurationResult.getAverageTorque(null);
            for (Company company : saveFile.getPlayerCompanies()) {
                results.addAll(VehicleConfigurationResult.getAverageTorque(company.getName()));
            }
            return results;
        } else if (newSelection.equals("Average Top Speed by Type")) {
            return VehicleConfigurationResult.getAverageTopSpeedByType();
        } else if (newSelection.equals("Sales by Type")) {
            return VehicleConfigurationResult.getSalesByType();
        } else {
            // Unmatched report names give an empty, modifiable list instead of null.
            return new ArrayList<>();
        }
    }

    private void updateChartTitle(String newSelection) {
        // For example, "Cylinders" becomes "Cylinders by Year".
        chart.setTitle(newSelection + " by Year");
    }
}
