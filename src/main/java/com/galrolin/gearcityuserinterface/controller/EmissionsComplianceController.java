/*
 * Builds an emissions compliance report for one sales year from a year, the ticked emission
 * classes 1 to 3 and a target. initialize only attaches the six columns; apply does the work by
 * fetching the year's rows, keeping the ticked classes, summing their sales and storing that total
 * on each row. It then writes a label saying how many of those sales come from rows above the
 * target, and fills the table. apply must run before the table shows anything.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.EmissionsComplianceResult;
import com.galrolin.gearcitydata.dataFetcher.secondGear.EmissionsComplianceDataFetcher;
import com.galrolin.gearcityuserinterface.cellFactory.NumberFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.apache.log4j.Logger;

public class EmissionsComplianceController implements Initializable {


    Logger logger = Logger.getLogger(EmissionsComplianceController.class);
    @FXML
    private TextField txtSalesYear;
    @FXML
    private CheckBox chkClass1;
    @FXML
    private CheckBox chkClass2;
    @FXML
    private CheckBox chkClass3;

    @FXML
    private TextField txtEmissionsYear;
    @FXML
    private TextField txtEmissionsTarget;
    @FXML
    private CheckBox chkOnlyExceeding;
    @FXML
    private Label lblPercentExceeding;

    @FXML
    private TableView tblYearlyProfitsAndLosses;

    TableColumn<EmissionsComplianceResult, String> modelColumn
            = new TableColumn<>("Model");
    TableColumn<EmissionsComplianceResult, String> typeColumn
            = new TableColumn<>("Type");
    TableColumn<EmissionsComplianceResult, Integer> emissionsCategoryColumn
            = new TableColumn<>("Category");
    TableColumn<EmissionsComplianceResult, String> engineColumn
            = new TableColumn<>("Engine");
    TableColumn<EmissionsComplianceResult, Integer> emissionsColumn
            = new TableColumn<>("Emissions");
    TableColumn<EmissionsComplianceResult, Integer> salesColumn
            = new TableColumn<>("Sales");


    @Override
    public void initialize(URL url, ResourceBundle rb) {


        tblYearlyProfitsAndLosses.getColumns().add(modelColumn);
        tblYearlyProfitsAndLosses.getColumns().add(typeColumn);
        tblYearlyProfitsAndLosses.getColumns().add(emissionsCategoryColumn);
        tblYearlyProfitsAndLosses.getColumns().add(engineColumn);
        tblYearlyProfitsAndLosses.getColumns().add(emissionsColumn);
        tblYearlyProfitsAndLosses.getColumns().add(salesColumn);

        modelColumn.setCellValueFactory(
                (cellData) -> new ReadOnlyObjectWrapper(
                        cellData.getValue().getCarIdentifier()));

        typeColumn.setCellValueFactory(
                (cellData) -> new ReadOnlyObjectWrapper(
                        cellData.getValue().getCarType()));

        emissionsCategoryColumn.setCellValueFactory(
                (cellData) -> new ReadOnlyObjectWrapper(
                        cellData.getValue().getEmissionsGroup()));

        engineColumn.setCellValueFactory(
                (cellData) -> new ReadOnlyObjectWrapper(
                        cellData.getValue().getEngineName()));

        emissionsColumn.setCellValueFactory(
                (cellData) -> {
                    return new ReadOnlyObjectWrapper(
                            cellData.getValue().getEmissions());
                });

        // Emissions and sales cells are drawn by NumberFactory; the other four columns use the
        // default cell, which shows each value's text.
        emissionsColumn.setCellFactory(new NumberFactory<>());

        salesColumn.setCellValueFactory(
                (cellData) -> new ReadOnlyObjectWrapper(
                        cellData.getValue().getSales()));

        salesColumn.setCellFactory(new NumberFactory<>());
    }

    /**
     * Runs on the FX thread and fetches synchronously, so the window waits until
     * getEmissionsComplianceData returns.
     */
    @FXML
    private void apply() {
        EmissionsComplianceDataFetcher ecdf = new EmissionsComplianceDataFetcher();

        try {
            // A year or target that is not an integer throws NumberFormatException, caught below,
            // so the table and label keep their previous content. The target is parsed after the
            // fetch, so a bad target still costs one fetch and still sets the report total on the
            // fetched rows.
            int year = Integer.parseInt(txtSalesYear.getText());
            List<EmissionsComplianceResult> results = ecdf.getEmissionsComplianceData(year);
            results = filterToSelectedClasses(results);


            // Sums sales over the rows of the ticked classes only; reduce starts at 0, so an empty
            // list totals 0.
            int totalSales = results
                    .stream()
                    .map(EmissionsComplianceResult::getSales)
                    .reduce(0, Integer::sum);
            for (EmissionsComplianceResult ecr : results) {
                ecr.setTotalReportSales(totalSales);
            }

            // Both uses of the target below compare with a strict greater-than: with a target of
            // 150, a row emitting exactly 150 counts as within the target.
            int emissionsTarget = Integer.parseInt(txtEmissionsTarget.getText());

            //amount above limit
            int totalAboveLimit = results
                    .stream()
                    .filter( (ecr) -> ecr.getEmissions() > emissionsTarget)
                    .map(EmissionsComplianceResult::getSales)
                    .reduce(0, Integer::sum);

            NumberFormat percent = NumberFormat.getPercentInstance();
            DecimalFormat commas = new DecimalFormat("###,###,###");

            // Example: 250 of 1,000 sales above the target gives 0.25, shown as "25%"; the percent
            // format shows whole percents. When no rows remain, both totals are 0 and so is the
            // ratio.
            float ratio = totalSales == 0 ? 0f : ((float) totalAboveLimit) / totalSales;
            lblPercentExceeding.setText(commas.format(totalAboveLimit) + " of "
                    + commas.format(totalSales) + " vehicle sales ("
                    + percent.format(ratio) + ") exceed the emissions target.");


            // Rows are trimmed only after the label is written, so the label's totals cover every
            // row of the ticked classes, not just the rows displayed.
            if (chkOnlyExceeding.isSelected()) {
                results = results.stream()
                        .filter( (ecr) -> ecr.getEmissions() > emissionsTarget)
                        .collect(Collectors.toList());

            }

            // The filtered list becomes the table's items through a wrapper, not a copy.
            ObservableList ol = FXCollections.observableList(results);
            tblYearlyProfitsAndLosses.setItems(ol);
            tblYearlyProfitsAndLosses.refresh();
            GUIUtils.autoFitTable(tblYearlyProfitsAndLosses);
        } catch (NumberFormatException ex) {
            // The log shows the sales year text whichever of the two fields failed to parse.
            logger.info("NumberFormatException for " + txtSalesYear.getText());
        }
    }

    /**
     * Keeps rows whose emissions group is 1, 2 or 3 with that box ticked, matched through
     * List.contains, which compares by equals. With no box ticked the result is empty, which gives
     * a 0 total and a 0% label.
     */
    private List<EmissionsComplianceResult> filterToSelectedClasses(List<EmissionsComplianceResult> results) {

        List<Integer> classes = new ArrayList<>();
        if (chkClass1.isSelected()) {
            classes.add(1);
        }
        if (chkClass2.isSelected()) {
            classes.add(2);
        }
        if (chkClass3.isSelected()) {
            classes.add(3);
        }

        results = results.stream().filter( (ecr) -> classes.contains(ecr.getEmissionsGroup())).collect(Collectors.toList());

        return results;
    }


}
