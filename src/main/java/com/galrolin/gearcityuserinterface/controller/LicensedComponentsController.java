/*
 * Draws a pie chart of licensed engines, gearboxes or chassis, by count or by revenue, according
 * to the report picked in cmbReport. A report change, Enter in the name filter or a click on a
 * slice calls updateChart, which clears the chart, fetches rows on a background Task and rebuilds
 * slices, colors and legend on the FX thread. companyName holds the zoom: empty shows the
 * overview, otherwise the chart shows the breakdown for that one company. The chart, companyName,
 * currentReportName and currentFetch are shared by these paths, and setupData places the chart in
 * vbox.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.KeyValueResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcitydata.dataFetcher.LicensedComponentsFetcher;
import com.galrolin.gearcityuserinterface.customJFX.ColorAssigner;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.chart.PieChart;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class LicensedComponentsController {


    @FXML
    private VBox vbox;

    @FXML
    private ComboBox cmbReport;
    /**
     * Guards setupComboBox so the listener is added once although both initialize and setupData
     * call it; a second registration would start two fetches for each selection change.
     */
    private boolean cmbInitialized = false;

    @FXML
    private TextField txtNameFilter;


    /**
     * One chart instance serves every report; updateChart only replaces its data, title and
     * styles.
     */
    PieChart chart = new PieChart();
    private SaveFile saveFile;

    static Logger logger = Logger.getLogger("com.galrolin.gearCityUserInterface.LicensedComponentsController");

    @FXML
    public void initialize(URL url, ResourceBundle rb) {
        // Selecting before the listener is registered means this first selection starts no fetch.
        cmbReport.getSelectionModel().selectFirst();
        setupComboBox();
    }


    /**
     * Only Enter refetches; the typed text is applied later in succeeded as a case-insensitive
     * substring match on slice keys. companyName is left as it is, so the filter also works inside
     * a zoomed company.
     */
    @FXML
    public void setNameFilter(KeyEvent e) {
        if (e.getCode() == KeyCode.ENTER) {
            System.out.println("Name filter: " + txtNameFilter.getText());
            updateChart();
        }
    }

    final ChangeListener<String> updateChartListener =
            new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> selected,
                                    String oldSelection, String newSelection) {
                    // A report change resets zoom and filter before fetching, so the new report
                    // opens on the overview; a null selection is ignored.
                    if (newSelection != null && !newSelection.equals(oldSelection)) {
                        companyName = "";
                        txtNameFilter.setText("");
                        updateChart();
                    }
                }
            };

    /**
     * A start angle of 90 places the first slice at the top of the pie.
     */
    public void setupData(SaveFile saveFile) {
        cmbReport.getSelectionModel().selectFirst();
        setupComboBox();
        this.saveFile = saveFile;
        chart.setStartAngle(90);
        chart.setPrefHeight(2400);

        // The thread only posts work to the FX thread, where updateChart must run because it reads
        // cmbReport and edits the chart. removeIf drops a chart added by an earlier call, so
        // repeated setupData calls leave exactly one chart in vbox.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Platform.runLater( () -> {


                    updateChart();
                    vbox.getChildren().removeIf(node -> node instanceof PieChart);
                    vbox.getChildren().add(chart);
                });
            }
        };
        new Thread(r).start();
    }

    /**
     * Slice values show as whole numbers with grouping, e.g. 1234567.8 shows as 1,234,568.
     */
    private final DecimalFormat numberFormat = new DecimalFormat("###,##0");

    private String currentReportName = "";
    /**
     * The empty string means no zoom; the fetch, the title rewrite and the click handler all
     * branch on it.
     */
    private String companyName = "";

    /**
     * The latest fetch. An older one that finishes after it is dropped, so it can't overwrite the
     * chart.
     */
    private Task<List<KeyValueResult>> currentFetch;

    /**
     * Clears the chart at once, fetches the results on a background thread, then rebuilds the
     * slices in succeeded(), which Task runs on the FX thread. The report is read here, on the FX
     * thread.
     */
    private void updateChart() {
        clearChart();
        currentReportName = cmbReport.getSelectionModel().getSelectedItem().toString();

        Task<List<KeyValueResult>> fetchNewResults
                = new Task<List<KeyValueResult>>() {
            @Override
            protected List<KeyValueResult> call() throws Exception {
                // The report name alone picks the query: "Revenue" anywhere in it sets revenue
                // mode, and the first of "Engine", "Gearbox" and "Chassis" it contains picks the
                // component. A name with none of them yields an empty list and an empty chart.
                boolean revenue = false;

                if (currentReportName.contains("Revenue")) {
                    revenue = true;
                }

                LicensedComponentsFetcher fetch = new LicensedComponentsFetcher();
                if (currentReportName.contains("Engine")) {
                    if (companyName.equals("")) {
                        return fetch.getEnginesLicensedByCompany(revenue);
                    } else {
                        return fetch.getEnginesLicensedForSpecificCompany(companyName, revenue);
                    }
                } else if (currentReportName.contains("Gearbox")) {
                    if (companyName.equals("")) {
                        return fetch.getGearboxesLicensedByCompany(revenue);
                    } else {
                        return fetch.getGearboxesLicensedForSpecificCompany(companyName, revenue);
                    }
                } else if (currentReportName.contains("Chassis")) {
                    if (companyName.equals("")) {
                        return fetch.getChassisLicensedByCompany(revenue);
                    } else {
                        return fetch.getChassisLicensedForSpecificCompany(companyName, revenue);
                    }
                } else {
                    return new ArrayList<>();
                }
            }

            protected void succeeded() {
                if (this != currentFetch) {
                    return;
                }
                List<KeyValueResult> results = getValue();
                // An empty filter keeps every row, because every string contains the empty string.
                results = results.stream().filter(result ->
                        result.getKey().toLowerCase()
                                .contains(txtNameFilter.getText().toLowerCase()))
                        .collect(Collectors.toList());
                ObservableList<PieChart.Data> pieChartData = FXCollections.observableArrayList();

                // Each slice label is the key, " - ", an optional $ and the value: key X with 1500
                // in a revenue report becomes "X - $1,500". Later code recovers the key by cutting
                // at the first " - ".
                for (KeyValueResult result : results) {
                    //name of item with number value
                    String stringKey = result.getKey() + " - ";
                    //if it's the revenue report, prefix the value with $
                    if (currentReportName.contains("Revenue")) {
                        stringKey += "$";
                    }
                    stringKey += numberFormat.format(result.getValue());

                    pieChartData.add(new PieChart.Data(stringKey, result.getValue()));
                }
                chart.setData(pieChartData);
                chart.setLegendSide(Side.RIGHT);
                chart.setTitle(cmbReport.getSelectionModel().getSelectedItem().toString());

                // When zoomed, the report title keeps its text before the first "Company", and the
                // company name replaces the rest.
                if (!companyName.equals("")) {
                    int index = chart.getTitle().indexOf("Company");
                    String newTitle = chart.getTitle().substring(0, index)
                            + companyName;
                    chart.setTitle(newTitle);
                }

                // Slices and legend symbols both get their color from ColorAssigner.getColor with
                // the same name, so a slice and its legend entry match.
                for (final PieChart.Data data : chart.getData()) {
                    //get first part == name
                    int dash = data.getName().indexOf(" - ");
                    String name = data.getName().substring(0, dash);
                    String color = ColorAssigner.getColor(name);
                    data.getNode().setStyle("-fx-pie-color: " + color);

                    //allow user to click on a company to zoom into it
                    data.getNode().addEventHandler(MouseEvent.MOUSE_PRESSED,
                            new EventHandler<MouseEvent>() {
                                @Override
                                public void handle(MouseEvent e) {
                                    // Clicks zoom only from the overview; once zoomed, slices
                                    // ignore clicks until a report change clears companyName.
                                    if (companyName.equals("")) {

                                        //get first part == name
                                        int dash = data.getName().indexOf(" - ");
                                        String name = data.getName().substring(0, dash);

                                        System.out.println("Zooming in for " + name);
                                        companyName = name;
                                        txtNameFilter.setText("");
                                        updateChart();
                                    }
                                }
                            }
                    );
                }


                chart.applyCss();
                //apply the legend colors later on the FX thread
                Platform.runLater( () -> {
                    //legend item symbols
                    Set<Node> legendNodes = chart.lookupAll(".chart-legend-item-symbol");

                    logger.trace("Legend nodes: " + legendNodes.size());
                    // Pairs the c-th legend symbol found with the c-th data item, so the coloring
                    // relies on both being in the same order.
                    int c = 0;
                    for (Node legendNode : legendNodes) {
                        String name = chart.getData().get(c).getName();
                        int dash = name.indexOf(" - ");
                        name = name.substring(0, dash);
                        String color = ColorAssigner.getColor(name);

                        logger.trace("Color for " + name + " is " + color);

                        legendNode.setStyle(String.format("-fx-background-color: %s, %s",
                                color, color));
                        c++;
                    }
                });
            }
        };

        // Recorded before the thread starts, so when this task succeeds it can check whether it is
        // still the newest request; any fetch started later replaces it, and this task's result is
        // then dropped.
        currentFetch = fetchNewResults;
        new Thread(fetchNewResults).start();
    }


    private void clearChart() {
        // The title stays "Loading..." until the newest fetch succeeds and sets the report title.
        chart.setTitle("Loading...");
        chart.getData().clear();
    }


    private void setupComboBox() {
        if (!cmbInitialized) {
            cmbReport.getSelectionModel().selectedItemProperty().addListener(updateChartListener);
            cmbInitialized = true;
        }
    }

}
