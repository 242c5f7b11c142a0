/*
 * Builds a five-column table of market-wide yearly sales and money figures when FXML loading calls
 * initialize, and fills it through setupData. setupData queries the save on a new thread, wraps
 * the result, and passes it through Platform.runLater to the JavaFX application thread. There the
 * rows are set, redrawn and measured so that each column fits its widest text. initialize must
 * have run before the rows arrive, since the width fitting walks the columns it added.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.AnnualMarketSalesResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.cellFactory.CurrencyFactory;
import com.galrolin.gearcityuserinterface.cellFactory.NumberFactory;
import com.galrolin.gearcityuserinterface.cellFactory.YearFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * Lists each year's cars sold, income, expenses and profit over the whole market.
 */
public class YearlyMarketSalesController {

    /**
     * Raw TableView; the row and value types live on the columns built in initialize.
     */
    @FXML
    private TableView tblYearlyMarketSales;

    /**
     * FXML calls this after injecting the table, before any data is loaded.
     */
    @FXML
    public void initialize() {
        TableColumn<AnnualMarketSalesResult, Integer> yearColumn = new TableColumn<>("Year");
        // Each cell value is the row's getter wrapped in a read-only property, so the table
        // displays but never edits it.
        yearColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getYear()));
        yearColumn.setCellFactory(new YearFactory<>());

        TableColumn<AnnualMarketSalesResult, Long> salesColumn = new TableColumn<>("Cars Sold");
        salesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getSales()));
        // Car counts use NumberFactory, while the three money columns use CurrencyFactory.
        salesColumn.setCellFactory(new NumberFactory<>());

        TableColumn<AnnualMarketSalesResult, Long> incomeColumn = new TableColumn<>("Income");
        incomeColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getIncome()));
        incomeColumn.setCellFactory(new CurrencyFactory<>());

        TableColumn<AnnualMarketSalesResult, Long> expensesColumn = new TableColumn<>("Expenses");
        expensesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getExpenses()));
        expensesColumn.setCellFactory(new CurrencyFactory<>());

        TableColumn<AnnualMarketSalesResult, Long> profitColumn = new TableColumn<>("Profit/Loss");
        // In the test data, 1949 has income 3,790,000 and expenses 3,330,000, so Profit/Loss shows
        // 460,000.
        profitColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getProfit()));
        profitColumn.setCellFactory(new CurrencyFactory<>());

        // Adding order sets the left-to-right order on screen.
        tblYearlyMarketSales.getColumns().add(yearColumn);
        tblYearlyMarketSales.getColumns().add(salesColumn);
        tblYearlyMarketSales.getColumns().add(incomeColumn);
        tblYearlyMarketSales.getColumns().add(expensesColumn);
        tblYearlyMarketSales.getColumns().add(profitColumn);
    }

    /**
     * Returns at once; the table keeps whatever rows it had until the background read finishes.
     */
    public void setupData(SaveFile saveFile) {
        // Read off the JavaFX thread, then handed to the table on it.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The rows keep the order the query returns; SaveFileTest sorts the years before
                // comparing, so that order is not pinned.
                List<AnnualMarketSalesResult> marketSales = saveFile.getAnnualMarketSales();
                // observableList wraps the list instead of copying it.
                ObservableList<AnnualMarketSalesResult> ol = FXCollections.observableList(marketSales);

                Platform.runLater(() -> {
                    tblYearlyMarketSales.setItems(ol);
                    tblYearlyMarketSales.refresh();
                    // Measures each row's formatted text, so it only gives useful widths after
                    // setItems.
                    GUIUtils.autoFitTable(tblYearlyMarketSales);
                });
            }
        };
        // Each call starts its own thread, and nothing waits for it here.
        new Thread(r).start();
    }
}
