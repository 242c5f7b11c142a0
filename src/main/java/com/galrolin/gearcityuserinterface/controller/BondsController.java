/*
 * Shows a save file's bonds in one table, one row per BondResult and one column per bond
 * attribute. initialize builds the eight columns once, and setupData later fills them, so the
 * columns must exist before data arrives. Amount and payout cells are drawn by CurrencyFactory,
 * the coupon rate by PercentFactory and the three year columns by YearFactory, while company and
 * bond index show plain text.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.BondResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.cellFactory.CurrencyFactory;
import com.galrolin.gearcityuserinterface.cellFactory.PercentFactory;
import com.galrolin.gearcityuserinterface.cellFactory.YearFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;

import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

public class BondsController {

    @FXML
    private TableView tblBonds;


    /**
     * Called by the FXML loader after tblBonds is injected, so the table is non-null here.
     */
    @FXML
    public void initialize() {
        createColumns();
    }


    private void createColumns() {
        TableColumn<BondResult, String> companyColumn = new TableColumn<>();
        companyColumn.setText("Company");
        // A fresh read-only property is built each time a cell asks, so the table shows the value
        // at that moment and does not track later changes in the BondResult.
        companyColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getCompanyName())
        );

        TableColumn<BondResult, String> amountColumn = new TableColumn<>();
        amountColumn.setText("Amount");
        // The raw wrapper hands getAmount's value to the cell as it is, leaving all display
        // formatting to the cell factory set next.
        amountColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getAmount()));
        amountColumn.setCellFactory(new CurrencyFactory<>());


        TableColumn<BondResult, String> couponRateColumn = new TableColumn<>();
        couponRateColumn.setText("Coupon Rate");
        couponRateColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getCouponRate()));
        couponRateColumn.setCellFactory(new PercentFactory<>());


        TableColumn<BondResult, String> couponPayoutColumn = new TableColumn<>();
        couponPayoutColumn.setText("Coupon Payout");
        couponPayoutColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getCouponPayout()));
        couponPayoutColumn.setCellFactory(new CurrencyFactory<>());


        TableColumn<BondResult, String> issuedColumn = new TableColumn<>();
        issuedColumn.setText("Issued");
        issuedColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getIssued()));
        issuedColumn.setCellFactory(new YearFactory<>());


        TableColumn<BondResult, String> maturityColumn = new TableColumn<>();
        maturityColumn.setText("Maturity");
        maturityColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getMaturity()));
        maturityColumn.setCellFactory(new YearFactory<>());


        TableColumn<BondResult, String> paidOffColumn = new TableColumn<>();
        paidOffColumn.setText("Paid Off");
        paidOffColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getActualPaidOff()));
        paidOffColumn.setCellFactory(new YearFactory<>());


        TableColumn<BondResult, String> bondIndexColumn = new TableColumn<>();
        bondIndexColumn.setText("Bond Index");
        // The index is turned into text, so sorting this column compares strings: "10" orders
        // before "9".
        bondIndexColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty("" + cellData.getValue().getBondIndex())
        );

        tblBonds.getColumns().add(companyColumn);
        tblBonds.getColumns().add(amountColumn);
        tblBonds.getColumns().add(couponRateColumn);
        tblBonds.getColumns().add(couponPayoutColumn);
        tblBonds.getColumns().add(issuedColumn);
        tblBonds.getColumns().add(maturityColumn);
        tblBonds.getColumns().add(paidOffColumn);
        tblBonds.getColumns().add(bondIndexColumn);

    }

    /**
     * FXCollections.observableList wraps knownBonds rather than copying it, so changes made
     * directly on knownBonds later are not reported to the table.
     */
    public void setupData(List<BondResult> knownBonds, SaveFile saveFile) {
        Runnable r = new Runnable() {
            public void run() {
                // Only the wrapping runs on the new thread; every change to tblBonds is posted
                // with Platform.runLater, because JavaFX controls may only be changed on the FX
                // thread.
                ObservableList ol = FXCollections.observableList(knownBonds);
                Platform.runLater(() -> {
                    tblBonds.setItems(ol);
                    // refresh redraws cells even when the item list is unchanged, and autoFitTable
                    // comes last so widths are measured on the new rows.
                    tblBonds.refresh();
                    GUIUtils.autoFitTable(tblBonds);
                });
            }
        };
        new Thread(r).start();
    }


}
