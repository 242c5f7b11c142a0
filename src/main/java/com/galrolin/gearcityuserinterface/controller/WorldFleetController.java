/*
 * Shows a world fleet table built from the rows returned by ExistingFleetFetcher, followed by a
 * final totals row. setupData drives everything: it calls initialize() to rebuild the eleven
 * column definitions, then updateChart() to fetch the rows, sum them, give each row the world
 * fleet size, append the totals row and bind the list to the table. The column objects are fields
 * created once and reused on every rebuild. Column widths are fitted in a deferred call after the
 * data is set.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.ExistingFleetResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcitydata.dataFetcher.ExistingFleetFetcher;
import com.galrolin.gearcityuserinterface.Settings;
import com.galrolin.gearcityuserinterface.cellFactory.MetricTonFactory;
import com.galrolin.gearcityuserinterface.cellFactory.NumberFactory;
import com.galrolin.gearcityuserinterface.cellFactory.PercentFactory;
import com.galrolin.gearcityuserinterface.cellFactory.YearFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;

import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class WorldFleetController implements Initializable
{
    //Result Columns
    TableColumn<ExistingFleetResult, Integer> yearColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Long> salesColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Float> annualSurvivabilityColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Long> stillDrivingColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Float> percentOfFleetColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Float> fuelEconomyColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Long> fuelBurnedColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Long> co2PerMileColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Long> ch4Column = new TableColumn();
    TableColumn<ExistingFleetResult, Long> co2EmissionsColumn = new TableColumn();
    TableColumn<ExistingFleetResult, Long> totalGHGColumn = new TableColumn();

    @FXML
    private TableView tblWorldFleet;

    @FXML
    public void initialize()
    {
        // Clearing first lets setupData run more than once: the same column objects are added
        // again below, and without the clear each call would append them again.
        tblWorldFleet.getColumns().clear();

        //Result Columns

        yearColumn.setText("Year");
        // Each column pairs a value factory, which wraps a getter of the row's ExistingFleetResult
        // in a read-only property, with a cell factory that formats that value; every column below
        // follows the same pattern.
        yearColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getYearSold()));
        yearColumn.setCellFactory(new YearFactory<>());

        salesColumn.setText("New Sales");
        salesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getSales()));
        salesColumn.setCellFactory(new NumberFactory<>());

        annualSurvivabilityColumn.setText("Annual Survival");
        annualSurvivabilityColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getAverageSurvivalRate()));
        annualSurvivabilityColumn.setCellFactory(new PercentFactory<>());

        stillDrivingColumn.setText("Amount On Road");
        stillDrivingColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getAmountOnRoad()));
        stillDrivingColumn.setCellFactory(new NumberFactory<>());

        percentOfFleetColumn.setText("% Fleet");
        percentOfFleetColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getPercentOfFleet()));
        percentOfFleetColumn.setCellFactory(new PercentFactory<>());

        fuelEconomyColumn.setText("Fuel Economy (mpg)");
        fuelEconomyColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getFuelEconomy()));
        // The "0.0" pattern keeps one decimal, so 23.456 mpg shows as 23.5.
        fuelEconomyColumn.setCellFactory(new NumberFactory<>(new DecimalFormat("0.0")));

        // The header unit follows Settings.largeFluidsUnit: "Barrels" and "Imperial Gallons" get
        // their own labels, and any other value falls through to the US gallon label.
        if (Settings.largeFluidsUnit.equals("Barrels"))
            fuelBurnedColumn.setText("Fuel Burned (Barrels)");
        else if (Settings.largeFluidsUnit.equals("Imperial Gallons"))
            fuelBurnedColumn.setText("Fuel Burned (Imp Gal)");
        else
            fuelBurnedColumn.setText("Fuel Burned (US Gal)");
        // The lambda reads Settings.largeFluidsUnit each time a cell is updated, so a changed
        // setting reaches the figures on refresh, but the header only when initialize() runs
        // again.
        fuelBurnedColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getFuelBurned(Settings.largeFluidsUnit)));
        fuelBurnedColumn.setCellFactory(new NumberFactory<>());

        co2PerMileColumn.setText("CO2 (g/mi)");
        co2PerMileColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getCO2GramsPerMile()));
        // Two decimals here and in the next column, so 0.456 shows as 0.46.
        co2PerMileColumn.setCellFactory(new NumberFactory<>(new DecimalFormat("0.00")));

        ch4Column.setText("CH4/N2O (g CO2e/mi)");
        ch4Column.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getCO2EquivalentGramsPerMile()));
        ch4Column.setCellFactory(new NumberFactory<>(new DecimalFormat("0.00")));

        co2EmissionsColumn.setText("Total CO2 Emissions");
        co2EmissionsColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getCO2Emissions()));
        co2EmissionsColumn.setCellFactory(new MetricTonFactory<>());

        totalGHGColumn.setText("Total GHG Emissions (CO2e)");
        totalGHGColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getTotalGHGEmissions()));
        totalGHGColumn.setCellFactory(new MetricTonFactory<>());

        // The order of these adds sets the left-to-right column order.
        tblWorldFleet.getColumns().add(yearColumn);
        tblWorldFleet.getColumns().add(salesColumn);
        tblWorldFleet.getColumns().add(annualSurvivabilityColumn);
        tblWorldFleet.getColumns().add(stillDrivingColumn);
        tblWorldFleet.getColumns().add(percentOfFleetColumn);
        tblWorldFleet.getColumns().add(fuelEconomyColumn);
        tblWorldFleet.getColumns().add(fuelBurnedColumn);
        tblWorldFleet.getColumns().add(co2PerMileColumn);
        tblWorldFleet.getColumns().add(ch4Column);
        tblWorldFleet.getColumns().add(co2EmissionsColumn);
        tblWorldFleet.getColumns().add(totalGHGColumn);
    }

    /**
     * initialize() must come before updateChart() so the data lands in a table whose columns
     * exist.
     */
    public void setupData(SaveFile saveFile)
    {
        initialize();
        updateChart();
    }

    private void updateChart()
    {
        ExistingFleetFetcher fetch = new ExistingFleetFetcher();
        // The returned list is changed below by setWorldFleetSize and add, so it has to be
        // mutable.
        List<ExistingFleetResult> efr = fetch.getFleetInfo_Detailed();

        //Get totals
        long allTimeSales = 0;
        long worldFleetSize = 0;
        long gallonsBurned = 0;
        double totalCO2 = 0;
        double totalOtherGHG = 0;
        for(ExistingFleetResult result: efr)
        {
            allTimeSales += result.getSales();
            worldFleetSize += result.getAmountOnRoad();
            gallonsBurned += result.getFuelBurned("US Gallons");
            totalCO2 += result.getCO2Emissions();
            totalOtherGHG += result.getTotalGHGEmissions() - result.getCO2Emissions();
        }

        //Set world fleet size
        for(ExistingFleetResult result: efr)
        {
            // This needs a second pass because the fleet size is only final once the first loop
            // has seen every row; rows with 300 and 700 on the road both get 1000.
            result.setWorldFleetSize(worldFleetSize);
        }

        //Add total in
        ExistingFleetResult total = new ExistingFleetResult(allTimeSales, worldFleetSize, gallonsBurned, totalCO2, totalOtherGHG);
        efr.add(total);

        // FXCollections.observableList wraps efr as its backing list, so the table items and efr
        // are the same list.
        ObservableList<ExistingFleetResult> ol = FXCollections.observableList(efr);

        tblWorldFleet.setItems(ol);
        // refresh() makes the visible cells run their factories again.
        tblWorldFleet.refresh();

        // runLater defers the auto-fit to a later turn on the FX thread, after this call returns
        // and the new items are in place.
        Platform.runLater(() ->
        {
            GUIUtils.autoFitTable(tblWorldFleet);
        });
    }

    /**
     * Because the class implements Initializable, FXMLLoader calls this empty overload and not the
     * no-argument initialize(), so the columns are built only when setupData runs.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb)
    {

    }
}
