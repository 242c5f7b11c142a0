/*
 * Hosts the report tabs in a TabPane and gives the opened save file to the controller of each
 * included report. It also loads the marque comparison chart the first time its tab is selected.
 * Two reports get a callback that opens a company details tab. openSaveDB hands the choice of a
 * new file to Main.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.Main;

import java.io.IOException;
import java.util.function.Consumer;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ReportsController {

    /**
     * Injected by FXML from included files; each field name must be the include's fx:id followed
     * by "Controller".
     */
    @FXML
    private CompanyProfitabilityController industryProfitabilityController;

    @FXML
    private YearlyMarketSalesController yearlyMarketSalesController;

    @FXML
    private DefunctCompaniesController defunctCompaniesController;

    @FXML
    private MarketTrendsController marketTrendsController;

    @FXML
    private MarqueComparisonController marqueComparisonController;

    @FXML
    private AcquisitionAdvisorController acquisitionAdvisorController;

    @FXML
    private TabPane tabPane;

    private Main main;

    private SaveFile saveFile;

    @FXML
    public void initialize() {
        // Makes every tab closable, including the company details tabs added later.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.ALL_TABS);
    }

    public void setupData(SaveFile saveFile, Main mainReference) {
        main = mainReference;
        this.saveFile = saveFile;

        // One try covers every step, so an exception in any setupData skips the rest, including
        // the tab listener and the detail loaders, and only prints a message.
        try {
            // Passes the save file on to the controllers of the report tabs
            industryProfitabilityController.setupData(saveFile);
            yearlyMarketSalesController.setupData(saveFile);
            defunctCompaniesController.setupData(saveFile);
            marketTrendsController.setupData(saveFile);
            marqueComparisonController.setupData(saveFile); // Its chart is loaded once its tab is shown
            acquisitionAdvisorController.setupData(saveFile);

            // Each setupData call adds another listener; after the first draw, showChart's viewed
            // flag turns any repeat call into a no-op.
            tabPane.getSelectionModel().selectedItemProperty()
                    .addListener((observable, oldTab, newTab) -> {
                        // Matches the tab by its displayed text, so renaming the tab in FXML
                        // disables the lazy load.
                        if (newTab != null && newTab.getText().equals("Geographic Comparison")) {
                            marqueComparisonController.showChart();
                        }
                    });

            // Opens company details tabs from the profitability and acquisition reports
            Consumer<String> companyAdder = new Consumer<String>() {
                @Override
                public void accept(String string) {
                    try {
                        // Receives a company name from either report and opens a details tab for
                        // it.
                        addCompanyDetails(string);
                    } catch (IOException ex) {
                        System.out.println("Error: " + ex.getMessage());
                    }
                }
            };
            industryProfitabilityController.setDetailLoader(companyAdder);
            acquisitionAdvisorController.setDetailLoader(companyAdder);
        } catch (Exception ex) {
            System.err.println("Boom! " + ex.getMessage());
        }
    }

    private void addCompanyDetails(String companyName) throws IOException {
        final FXMLLoader companyDetailsLoader = new FXMLLoader();
        companyDetailsLoader.setLocation(getClass().getClassLoader().getResource("CompanyDetails.fxml"));
        // A fresh loader per call gives each tab its own controller; the FXML root must be a Tab,
        // because it is assigned to one here.
        Tab companyDetails = companyDetailsLoader.load();
        CompanyDetailsController companyDetailsController = companyDetailsLoader.getController();
        companyDetailsController.sendData(companyName, saveFile);
        tabPane.getTabs().add(companyDetails);
        // The new tab was appended at the end, so selecting the last tab brings it to the front.
        tabPane.getSelectionModel().selectLast();
    }

    @FXML
    public void openSaveDB() {
        // Delegates to Main, which was stored by setupData and is null before that call.
        main.getNewFileFromFileChooser();
    }
}
