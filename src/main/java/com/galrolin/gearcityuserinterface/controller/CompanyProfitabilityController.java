/*
 * Shows a table of each company's financial results for a chosen year, or summed over a window of
 * years ending at that year, and lets the user step or type the year. setupData must be called
 * with a save file before any year change, because updateData reads from it; it loads the game
 * year and sorts by profit, highest first. Each reload merges per-year results by company name,
 * pairs them with market cap and price-to-book figures, and replaces the table items while keeping
 * the user's sort order. Double-clicking a row passes the company name to the consumer given
 * through setDetailLoader.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.AnnualFinancialResult;
import com.galrolin.gearcitydata.PBResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.Main;
import com.galrolin.gearcityuserinterface.cellFactory.CurrencyFactory;
import com.galrolin.gearcityuserinterface.cellFactory.PercentFactory;
import com.galrolin.gearcityuserinterface.cellFactory.RunwayFactory;
import com.galrolin.gearcityuserinterface.customJFX.GUIUtils;
import com.galrolin.gearcityuserinterface.data.IndustryProfitabilityData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;

public class CompanyProfitabilityController {

    /**
     * Last year of the window shown; setupData replaces it with the save file's game year.
     */
    private int year = 1950;
    /**
     * Number of consecutive years, ending at year, summed per company; 1 or less shows year alone,
     * since the merge loop only runs above 1.
     */
    private int yearsIncluded = 1;

    private SaveFile saveFile;

    /**
     * The value columns are fields rather than locals so that setupData can set the default sort
     * on profitColumn after the table is built.
     */
    TableColumn<IndustryProfitabilityData, Long> incomeColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Long> expensesColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Long> profitColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Float> marginColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Float> marketCapColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Float> pbColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Long> equityColumn = new TableColumn<>();
    TableColumn<IndustryProfitabilityData, Integer> runwayColumn = new TableColumn<>();

    @FXML
    private Tab companyProfitabilityTab;

    @FXML
    private TableView tblYearlyProfitsAndLosses;

    @FXML
    private TextField txtYear;

    @FXML
    private TextField txtYearsIncluded;

    /**
     * Receives the company name on a double-click; it stays null until setDetailLoader is called,
     * and the row handler calls it without checking.
     */
    Consumer<String> detailLoader = null;

    @FXML
    public void initialize() {
        companyProfitabilityTab.setClosable(false);

        TableColumn<IndustryProfitabilityData, String> companyColumn = new TableColumn<>();
        companyColumn.setText("Company");
        companyColumn.setCellValueFactory(
                cellData -> new SimpleStringProperty(cellData.getValue().getCompanyName())
        );

        incomeColumn.setText("Income");
        incomeColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getIncome())
        );
        incomeColumn.setCellFactory( new CurrencyFactory<>());

        expensesColumn.setText("Expenses");
        expensesColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getExpenses())
        );
        expensesColumn.setCellFactory( new CurrencyFactory<>());

        profitColumn.setText("Profit/Loss");
        profitColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getProfit())
        );
        profitColumn.setCellFactory( new CurrencyFactory<>());

        marginColumn.setText("Margin");
        marginColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getIncome() != 0 ? (cellData.getValue().getProfit() * 1.0f) / cellData.getValue().getIncome() : 0f)
        );
        marginColumn.setCellFactory( new PercentFactory<>());

        marketCapColumn.setText("Market Cap");
        marketCapColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getMarketCap())
        );
        marketCapColumn.setCellFactory( new CurrencyFactory<>());

        pbColumn.setText( "Price to Book");
        pbColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getPriceToBook())
        );
        pbColumn.setCellFactory( new PercentFactory<>());

        equityColumn.setText("Equity");
        equityColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getEquity())
        );
        equityColumn.setCellFactory( new CurrencyFactory<>());

        runwayColumn.setText("Runway");
        runwayColumn.setCellValueFactory(
                cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getRunway())
        );
        runwayColumn.setCellFactory( new RunwayFactory<>());


        tblYearlyProfitsAndLosses.getColumns().add(companyColumn);
        tblYearlyProfitsAndLosses.getColumns().add(incomeColumn);
        tblYearlyProfitsAndLosses.getColumns().add(expensesColumn);
        tblYearlyProfitsAndLosses.getColumns().add(profitColumn);
        tblYearlyProfitsAndLosses.getColumns().add(marginColumn);
        tblYearlyProfitsAndLosses.getColumns().add(marketCapColumn);
        tblYearlyProfitsAndLosses.getColumns().add(pbColumn);
        tblYearlyProfitsAndLosses.getColumns().add(equityColumn);
        tblYearlyProfitsAndLosses.getColumns().add(runwayColumn);

        // Each row gets its own click handler; only a primary-button double-click on a row that
        // holds an item opens the detail view, so empty filler rows ignore clicks.
        tblYearlyProfitsAndLosses.setRowFactory( tv -> {
            TableRow<IndustryProfitabilityData> row = new TableRow<>();
            row.setOnMouseClicked(event -> {
                if ( event.getButton() == MouseButton.PRIMARY ) {
                    if (event.getClickCount() == 2 && row.getItem() != null) {
                        IndustryProfitabilityData ipd = row.getItem();
                        detailLoader.accept(ipd.getCompanyName());
                    }
                }
            });
            return row;
        });
    }

    @FXML
    private void previousYear() {
        // Stepping the year leaves yearsIncluded unchanged, so the summed window slides by one
        // year.
        year -= 1;
        updateData();
    }

    @FXML
    private void nextYear() {
        year += 1;
        updateData();
    }

    @FXML
    private void setYear(KeyEvent e) {
        // Enter in either field re-reads both fields, so an edited but unconfirmed value in the
        // other field is applied too. Both fields must hold integers, or parseInt throws
        // NumberFormatException before either value changes.
        if ( e.getCode() == KeyCode.ENTER) {
            int newYear = Integer.parseInt(txtYear.textProperty().get());
            yearsIncluded = Integer.parseInt(txtYearsIncluded.textProperty().get());
            year = newYear;
            updateData();
        }
    }

    /**
     * Same handling as setYear, bound to the years-included field.
     */
    @FXML
    private void setYearsIncluded(KeyEvent e) {
        if ( e.getCode() == KeyCode.ENTER) {
            int newYear = Integer.parseInt(txtYear.textProperty().get());
            yearsIncluded = Integer.parseInt(txtYearsIncluded.textProperty().get());
            year = newYear;
            updateData();
        }
    }

    /**
     * Rebuilds the table items from saveFile for the current year and yearsIncluded, so saveFile
     * must already be set by setupData.
     */
    private void updateData() {

        // Copies the current sort columns before setItems, so they can be put back once the new
        // items are in place.
        ObservableList<TableColumn<IndustryProfitabilityData, ?>> sortOrder = FXCollections.observableArrayList();
        sortOrder.addAll(tblYearlyProfitsAndLosses.getSortOrder());

        List<AnnualFinancialResult> afrResults = saveFile.getAnnualProfitabilityForAllCompanies(year);

        if ( yearsIncluded > 1 ) {
            for (int i = 1; i < yearsIncluded; i++) {
                // Each earlier year is merged into afrResults by exact company name: a matching
                // entry has its income, expenses and profit added in place and its startYear moved
                // back, and a company not yet listed is appended as is. With year 1960 and
                // yearsIncluded 3, the years 1959 and then 1958 are merged, and a company present
                // in all three ends with startYear 1958.
                List<AnnualFinancialResult> previousYearResults = saveFile.getAnnualProfitabilityForAllCompanies(year - i);
                for (AnnualFinancialResult companyOldResult : previousYearResults) {
                    boolean foundOldResults = false;
                    for (AnnualFinancialResult existing : afrResults) {
                        if (existing.getCompanyName().equals(companyOldResult.getCompanyName())) {
                            existing.setIncome(existing.getIncome() + companyOldResult.getIncome());
                            existing.setExpenses(existing.getExpenses() + companyOldResult.getExpenses());
                            existing.setProfit(existing.getProfit() + companyOldResult.getProfit());
                            existing.setStartYear(year - i);
                            foundOldResults = true;
                            break;
                        }
                    }
                    if (!foundOldResults) {
                        afrResults.add(companyOldResult);
                    }
                }

            }
        }

        List<IndustryProfitabilityData> ipd = new ArrayList<>();

        List<PBResult> pbResults = saveFile.getMarketCapAndPB();

        for ( AnnualFinancialResult afr: afrResults ) {
            if ( afr.getCompanyName().equals("Dooryetti")) {
                System.out.println("Debug");
            }
            // Pairs each result with the first market-cap entry of the same name; a company
            // without one uses the constructor that takes only the financial result.
            Optional<PBResult> matchingPB = pbResults.stream().filter( pbResult ->
                    pbResult.getName().equals(afr.getCompanyName())).findFirst();
            if ( matchingPB.isPresent() ) {
                ipd.add(new IndustryProfitabilityData(afr, matchingPB.get()));
            } else {
                ipd.add(new IndustryProfitabilityData(afr));
            }
        }

        ObservableList<IndustryProfitabilityData> ol = FXCollections.observableList(ipd);
        tblYearlyProfitsAndLosses.setItems(ol);
        tblYearlyProfitsAndLosses.refresh();
        // Writes year back so the field stays in step after previousYear or nextYear.
        txtYear.setText(year + "");

        // Restores the saved sort order; clearing and re-adding the columns re-sorts the new items
        // by them.
        tblYearlyProfitsAndLosses.getSortOrder().clear();
        tblYearlyProfitsAndLosses.getSortOrder().addAll(sortOrder);
        GUIUtils.autoFitTable(tblYearlyProfitsAndLosses);
        Main.markUITime();
    }


    /**
     * Call this once before the year controls are used. updateData runs first, and then the sort
     * order is set to profit alone, highest first, which replaces any restored order.
     */
    public void setupData(SaveFile saveFile) {
        this.saveFile = saveFile;
        year = saveFile.getGameYear();

        updateData();
        profitColumn.setSortType(TableColumn.SortType.DESCENDING);

        tblYearlyProfitsAndLosses.getSortOrder().setAll(profitColumn);
    }

    /**
     * Sets the consumer that the row double-click handler passes company names to.
     */
    public void setDetailLoader( Consumer<String> consumer) {
        detailLoader = consumer;
    }


}
