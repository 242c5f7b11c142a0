/*
 * Builds the four columns of a per-company table once, when FXML loading calls initialize, and
 * fills them later through sendData. sendData titles the tab at once, then reads the company's
 * yearly results from the save on a new thread. It hands the list back to the JavaFX application
 * thread, where the rows are set and the column widths are fitted to their formatted text.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.AnnualFinancialResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.cellFactory.CurrencyFactory;
import com.galrolin.gearcityuserinterface.cellFactory.YearFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * A tab with one company's income, expenses and profit for each year of its records.
 */
public class CompanyDetailsController {

    /**
     * Injected by FXML; its text is replaced by the company name on each sendData call.
     */
    @FXML
    private Tab companyDetailsTab;

    /**
     * Raw TableView, so the columns below carry the row type and each column's value type.
     */
    @FXML
    private TableView tblCompanyDetails;

    /**
     * Runs once FXML has injected the fields, so the table exists but has no rows yet.
     */
    @FXML
    public void initialize() {
        TableColumn<AnnualFinancialResult, Integer> yearColumn = new TableColumn<>("Year");
        // The getter's result is wrapped in a read-only property: the table shows values and never
        // writes them back.
        yearColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getStartYear()));
        // YearFactory decides how the year reads in a cell; GUIUtils.autoFitTable later measures
        // that same formatted text.
        yearColumn.setCellFactory(new YearFactory<>());

        TableColumn<AnnualFinancialResult, Long> incomeColumn = new TableColumn<>("Income");
        incomeColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getIncome()));
        incomeColumn.setCellFactory(new CurrencyFactory<>());

        TableColumn<AnnualFinancialResult, Long> expensesColumn = new TableColumn<>("Expenses");
        expensesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getExpenses()));
        expensesColumn.setCellFactory(new CurrencyFactory<>());

        TableColumn<AnnualFinancialResult, Long> profitColumn = new TableColumn<>("Profit/Loss");
        profitColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getProfit()));
        profitColumn.setCellFactory(new CurrencyFactory<>());

        // Columns appear left to right in the order they are added here.
        tblCompanyDetails.getColumns().add(yearColumn);
        tblCompanyDetails.getColumns().add(incomeColumn);
        tblCompanyDetails.getColumns().add(expensesColumn);
        tblCompanyDetails.getColumns().add(profitColumn);
    }

    /**
     * Call this on the JavaFX application thread, because the tab text is set directly; only the
     * query runs elsewhere.
     */
    public void sendData(String companyName, SaveFile saveFile) {
        companyDetailsTab.setText(companyName);

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The rows are shown in the order this query returns them.
                List<AnnualFinancialResult> years = saveFile.getAnnualProfitabilityForCompany(companyName);
                // observableList wraps the returned list rather than copying it.
                ObservableList<AnnualFinancialResult> ol = FXCollections.observableList(years);

                // Controls may only be changed on the JavaFX application thread, so the rows are
                // applied through runLater.
                Platform.runLater(() -> {
                    tblCompanyDetails.setItems(ol);
                    tblCompanyDetails.refresh();
                    // Fitting comes after setItems because it measures every row now in the table;
                    // run earlier, the columns would fit the headers alone.
                    GUIUtils.autoFitTable(tblCompanyDetails);
                });
            }
        };
        // Starts the load and returns at once; the table keeps its old rows until the runLater
        // step runs.
        new Thread(r).start();
    }
}
