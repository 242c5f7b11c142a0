/*
 * Builds a six-column table of each company's factory and branch holdings. initialize sets up the
 * columns and a row factory; setupData then reads the factory and branch summaries on a new
 * thread, pairs them by company name into AcquisitionAdvisorData rows and hands the list to the
 * JavaFX application thread. A double click on a row passes the company name to the Consumer given
 * through setDetailLoader, so that setter has to run before the user can double click a row.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.BranchSummaryResult;
import com.galrolin.gearcitydata.FactorySummaryResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.cellFactory.CurrencyFactory;
import com.galrolin.gearcityuserinterface.cellFactory.NumberFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;
import com.galrolin.gearcityuserinterface.data.AcquisitionAdvisorData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;

/**
 * Lists each company's factories and branches outside the cities where company 0 stands.
 */
public class AcquisitionAdvisorController {

    @FXML
    private TableView tblAcquisitionAdvisor;

    /**
     * Receives the company name when a row is double clicked.
     */
    Consumer<String> detailLoader = null;

    @FXML
    public void initialize() {
        TableColumn<AcquisitionAdvisorData, String> companyColumn = new TableColumn<>("Company");
        // The name is read from the factory summary, which setupData builds from the branch's name
        // for companies that only have branches.
        companyColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getFsr().getCompanyName()));

        TableColumn<AcquisitionAdvisorData, Integer> factoriesColumn = new TableColumn<>("Factories");
        // Each cell gets its value as a read-only observable, since rows do not change once
        // loaded.
        factoriesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getFsr().getFactories()));
        factoriesColumn.setCellFactory(new NumberFactory<>());

        TableColumn<AcquisitionAdvisorData, Integer> linesColumn = new TableColumn<>("Lines");
        linesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getFsr().getFactoryLines()));
        linesColumn.setCellFactory(new NumberFactory<>());

        TableColumn<AcquisitionAdvisorData, Long> factoryValueColumn = new TableColumn<>("Factory Value");
        factoryValueColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getFsr().getFactoriesValue()));
        // Money columns use CurrencyFactory, so values show as whole dollars with negatives in
        // red; count columns use the plain grouped NumberFactory.
        factoryValueColumn.setCellFactory(new CurrencyFactory<>());

        TableColumn<AcquisitionAdvisorData, Integer> branchesColumn = new TableColumn<>("Branches");
        branchesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getBsr().getBranches()));
        branchesColumn.setCellFactory(new NumberFactory<>());

        TableColumn<AcquisitionAdvisorData, Long> branchValueColumn = new TableColumn<>("Branch Value");
        branchValueColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getBsr().getBranchValue()));
        branchValueColumn.setCellFactory(new CurrencyFactory<>());

        // Columns appear in the order they are added here.
        tblAcquisitionAdvisor.getColumns().add(companyColumn);
        tblAcquisitionAdvisor.getColumns().add(factoriesColumn);
        tblAcquisitionAdvisor.getColumns().add(linesColumn);
        tblAcquisitionAdvisor.getColumns().add(factoryValueColumn);
        tblAcquisitionAdvisor.getColumns().add(branchesColumn);
        tblAcquisitionAdvisor.getColumns().add(branchValueColumn);

        // A double click with the primary button on a row opens that company's details by name.
        tblAcquisitionAdvisor.setRowFactory(tv -> {
            TableRow<AcquisitionAdvisorData> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                // The null item check skips clicks on the empty filler rows below the data.
                if (event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2 && row.getItem() != null) {
                    detailLoader.accept(row.getItem().getFsr().getCompanyName());
                }
            });
            return row;
        });
    }

    public void setupData(SaveFile saveFile) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Both reads run on this background thread so the window stays responsive while
                // they run.
                List<FactorySummaryResult> factories = FactorySummaryResult.getFactorySummaries(SaveFile.getDBConn());
                List<BranchSummaryResult> branches = BranchSummaryResult.getBranchSummary(SaveFile.getDBConn());

                // Paired by company name; a company found on one side only gets the other side's
                // zero entry.
                List<AcquisitionAdvisorData> rows = new ArrayList<>();
                // Example: factories for A and B and branches for B and C give rows A, B, C, in
                // that order: A with a branch summary built from its name alone, B with both, and
                // C from the second loop. Each pairing scans the other list, so cost grows with
                // the product of the two list sizes.
                for (FactorySummaryResult fsr : factories) {
                    // If several branch summaries share a name, only the first is paired.
                    BranchSummaryResult bsr = branches.stream()
                            .filter(branch -> branch.getCompanyName().equals(fsr.getCompanyName()))
                            .findFirst().orElse(new BranchSummaryResult(fsr.getCompanyName()));
                    rows.add(new AcquisitionAdvisorData(fsr, bsr));
                }
                // This pass adds only companies with branches but no factory, so a company found
                // in both lists gets one row.
                for (BranchSummaryResult bsr : branches) {
                    if (factories.stream().noneMatch(factory -> factory.getCompanyName().equals(bsr.getCompanyName()))) {
                        rows.add(new AcquisitionAdvisorData(new FactorySummaryResult(bsr.getCompanyName()), bsr));
                    }
                }
                // observableList wraps rows rather than copying it, so rows is not touched after
                // this.
                ObservableList<AcquisitionAdvisorData> ol = FXCollections.observableList(rows);

                // A TableView may only be changed on the JavaFX application thread, hence
                // runLater.
                Platform.runLater(() -> {
                    tblAcquisitionAdvisor.setItems(ol);
                    tblAcquisitionAdvisor.refresh();
                    GUIUtils.autoFitTable(tblAcquisitionAdvisor);
                });
            }
        };
        new Thread(r).start();
    }

    public void setDetailLoader(Consumer<String> consumer) {
        detailLoader = consumer;
    }
}
