/*
 * Fills a JavaFX table with each company's income, expenses, profit, margin, market cap, price to
 * book, equity and runway for one year, optionally summed over earlier years. initialize builds
 * the columns and their formatting cell factories once. setupData then stores the SaveFile, takes
 * the game year from it and calls updateData, which the year buttons and Enter handlers also call
 * after changing year or yearsIncluded. updateData merges yearly results by company name, joins
 * them to market-cap rows by name, replaces the table items and sorts by profit, highest first.
 */
package com.galrolin.gearcityuserinterface.controller;

import com.galrolin.gearcitydata.AnnualFinancialResult;
import com.galrolin.gearcitydata.PBResult;
import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcityuserinterface.data.IndustryProfitabilityData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.util.Callback;

public class IndustryProfitabilityController {

    /**
     * Holds only until setupData replaces it with the save's game year; previousYear and nextYear
     * then step it by one.
     */
    private int year = 1950;
    /**
     * Number of years summed, ending at year: 3 with year 1960 covers 1958 to 1960, while 1 or
     * less shows year alone.
     */
    private int yearsIncluded = 1;

    /**
     * Whole dollars with grouping: 1234567 prints as $1,234,567 and -500 as -$500.
     */
    private final DecimalFormat currency = new DecimalFormat("$###,##0");
    /**
     * Multiplies by 100 and keeps one decimal: 0.125 prints as 12.5%.
     */
    final DecimalFormat percent = new DecimalFormat("##0.0%");

    /**
     * Null until setupData runs, so updateData and every year handler need setupData to have been
     * called first.
     */
    private SaveFile saveFile;

    /**
     * Held as fields rather than locals so updateData can sort by profitColumn after each reload.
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
    private TableView tblYearlyProfitsAndLosses;
    @FXML
    private TextField txtYear;
    @FXML
    private TextField txtYearsIncluded;

    /**
     * Runs once after FXML injection, when tblYearlyProfitsAndLosses is present; columns are added
     * empty here and rows arrive only through setupData.
     */
    @FXML
    public void initialize() {
        // Raw type: this factory is also used for the market cap column
        Callback currencyFactory = new Callback<TableColumn<IndustryProfitabilityData, Long>, TableCell<IndustryProfitabilityData, Long>>() {
            @Override
            public TableCell<IndustryProfitabilityData, Long> call(TableColumn<IndustryProfitabilityData, Long> col) {
                TableCell<IndustryProfitabilityData, Long> cell = new TableCell<IndustryProfitabilityData, Long>() {
                    @Override
                    protected void updateItem(Long item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setText(currency.format(item));
                            setAlignment(Pos.CENTER_RIGHT);
                            // Cells are reused as rows scroll, so both colours are set on each
                            // update; otherwise a cell that once showed a loss would stay red for
                            // a later positive value.
                            if (item < 0) {
                                setTextFill(Color.RED);
                            } else {
                                setTextFill(Color.BLACK);
                            }
                        } else {
                            // Empty rows clear only the text; the alignment and colour left from
                            // earlier use have nothing to show.
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };

        Callback<TableColumn<IndustryProfitabilityData, Float>, TableCell<IndustryProfitabilityData, Float>> percentFactory = new Callback<TableColumn<IndustryProfitabilityData, Float>, TableCell<IndustryProfitabilityData, Float>>() {
            @Override
            public TableCell<IndustryProfitabilityData, Float> call(TableColumn<IndustryProfitabilityData, Float> col) {
                TableCell<IndustryProfitabilityData, Float> cell = new TableCell<IndustryProfitabilityData, Float>() {
                    @Override
                    protected void updateItem(Float item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setText(percent.format(item));
                            setAlignment(Pos.CENTER_RIGHT);
                            if (item < 0) {
                                setTextFill(Color.RED);
                            } else {
                                setTextFill(Color.BLACK);
                            }
                        } else {
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };

        Callback<TableColumn<IndustryProfitabilityData, Integer>, TableCell<IndustryProfitabilityData, Integer>> runwayFactory = new Callback<TableColumn<IndustryProfitabilityData, Integer>, TableCell<IndustryProfitabilityData, Integer>>() {
            @Override
            public TableCell<IndustryProfitabilityData, Integer> call(TableColumn<IndustryProfitabilityData, Integer> col) {
                TableCell<IndustryProfitabilityData, Integer> cell = new TableCell<IndustryProfitabilityData, Integer>() {
                    @Override
                    protected void updateItem(Integer item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setAlignment(Pos.CENTER_RIGHT);
                            // Checked first because 10000 is also above 60 and would otherwise
                            // print as 833 years.
                            if (item == 10000) {
                                setText("Forever");
                            } else if (item < 1) {
                                setText("Defunct");
                            } else if (item > 60) {
                                // Integer division drops leftover months, so 75 months shows as 6
                                // years; exactly 60 still falls through to the months branch.
                                int years = item/12;
                                setText(years + " years");
                            } else if (item == 1) {
                                setText("1 month");
                            } else {
                                setText(item + " months");
                            }
                        } else {
                            setText(null);
                        }
                    }
                };
                return cell;
            }
        };

        TableColumn<IndustryProfitabilityData, String> companyColumn = new TableColumn<>();
        companyColumn.setText("Company");
        companyColumn.setCellValueFactory(cellData -> new SimpleStringProperty(cellData.getValue().getCompanyName()));

        incomeColumn.setText("Income");
        incomeColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getIncome()));
        incomeColumn.setCellFactory(currencyFactory);

        expensesColumn.setText("Expenses");
        expensesColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getExpenses()));
        expensesColumn.setCellFactory(currencyFactory);

        profitColumn.setText("Profit/Loss");
        profitColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getProfit()));
        profitColumn.setCellFactory(currencyFactory);

        marginColumn.setText("Margin");
        // Profit divided by income as a float: profit 250 on income 1000 gives 0.25, shown as
        // 25.0%; zero income yields 0 instead of a division by zero.
        marginColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getIncome() != 0 ? (cellData.getValue().getProfit()*1.0f)/cellData.getValue().getIncome() : 0));
        marginColumn.setCellFactory(percentFactory);

        marketCapColumn.setText("Market Cap");
        marketCapColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper(cellData.getValue().getMarketCap()));
        marketCapColumn.setCellFactory(currencyFactory);

        pbColumn.setText("Price to Book");
        // The ratio goes through the percent format, so a price to book of 1.5 appears as 150.0%.
        pbColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getPriceToBook()));
        pbColumn.setCellFactory(percentFactory);

        equityColumn.setText("Equity");
        equityColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getEquity()));
        equityColumn.setCellFactory(currencyFactory);

        runwayColumn.setText("Runway");
        runwayColumn.setCellValueFactory(cellData -> new ReadOnlyObjectWrapper<>(cellData.getValue().getRunway()));
        runwayColumn.setCellFactory(runwayFactory);

        // The order of these calls is the left-to-right column order of the table.
        tblYearlyProfitsAndLosses.getColumns().add(companyColumn);
        tblYearlyProfitsAndLosses.getColumns().add(incomeColumn);
        tblYearlyProfitsAndLosses.getColumns().add(expensesColumn);
        tblYearlyProfitsAndLosses.getColumns().add(profitColumn);
        tblYearlyProfitsAndLosses.getColumns().add(marginColumn);
        tblYearlyProfitsAndLosses.getColumns().add(marketCapColumn);
        tblYearlyProfitsAndLosses.getColumns().add(pbColumn);
        tblYearlyProfitsAndLosses.getColumns().add(equityColumn);
        tblYearlyProfitsAndLosses.getColumns().add(runwayColumn);
    }

    /**
     * Steps back one year and reloads, keeping yearsIncluded unchanged.
     */
    @FXML
    private void previousYear() {
        year--;
        updateData();
    }

    @FXML
    private void nextYear() {
        year++;
        updateData();
    }

    /**
     * Both fields are read so that Enter in either one applies the pair. Non-numeric text makes
     * parseInt throw NumberFormatException before either value changes.
     */
    @FXML
    private void setYear(KeyEvent e) {
        if (e.getCode() == KeyCode.ENTER) {
            int newYear = Integer.parseInt(txtYear.textProperty().get());
            yearsIncluded = Integer.parseInt(txtYearsIncluded.textProperty().get());
            year = newYear;
            updateData();
        }
    }

    /**
     * Same body as setYear, so Enter in the years field also applies whatever is typed in the year
     * field.
     */
    @FXML
    private void setYearsIncluded(KeyEvent e) {
        if (e.getCode() == KeyCode.ENTER) {
            int newYear = Integer.parseInt(txtYear.textProperty().get());
            yearsIncluded = Integer.parseInt(txtYearsIncluded.textProperty().get());
            year = newYear;
            updateData();
        }
    }

    /**
     * Rebuilds all rows for year plus the yearsIncluded - 1 years before it; it replaces table
     * items, so it belongs on the JavaFX application thread.
     */
    private void updateData() {
        List<AnnualFinancialResult> afrResults = saveFile.getAnnualProfitabilityForAllCompanies(year);

        if (yearsIncluded > 1) {
            // Years are merged newest to oldest, so each pass moves the start year one earlier:
            // year 1960 with 3 years leaves merged rows starting at 1958.
            for (int i = 1; i < yearsIncluded; i++) {
                List<AnnualFinancialResult> previousYearResults = saveFile.getAnnualProfitabilityForAllCompanies(year - i);
                for (AnnualFinancialResult companyOldResult : previousYearResults) {
                    boolean foundOldResults = false;
                    for (AnnualFinancialResult existing : afrResults) {
                        // Companies match by name alone; each older result is added into the first
                        // row with that name.
                        if (existing.getCompanyName().equals(companyOldResult.getCompanyName())) {
                            existing.setIncome(existing.getIncome() + companyOldResult.getIncome());
                            existing.setExpenses(existing.getExpenses() + companyOldResult.getExpenses());
                            existing.setProfit(existing.getProfit() + companyOldResult.getProfit());
                            existing.setStartYear(year - i);
                            foundOldResults = true;
                            break;
                        }
                    }
                    // A company absent from later years joins the list as it is, so results from
                    // still older years found later are summed into it as well.
                    if (!foundOldResults) {
                        afrResults.add(companyOldResult);
                    }
                }
            }
        }

        List<IndustryProfitabilityData> ipd = new ArrayList<>();
        // Market-cap rows are fetched once per reload rather than once per year, and joined to
        // each result by name below.
        List<PBResult> pbResults = saveFile.getMarketCapAndPB();

        for (AnnualFinancialResult afr : afrResults) {
            if (afr.getCompanyName().equals("Dooryetti")) {
                System.out.println("Debug");
            }
            // The first name match wins; a company with no market-cap row goes through the
            // single-argument constructor.
            Optional<PBResult> matchingPB = pbResults.stream().filter(pbResult -> pbResult.getName().equals(afr.getCompanyName())).findFirst();
            if (matchingPB.isPresent()) {
                ipd.add(new IndustryProfitabilityData(afr, matchingPB.get()));
            } else {
                ipd.add(new IndustryProfitabilityData(afr));
            }

        }

        // The new list replaces the old items completely, and refresh makes the existing cells
        // redraw.
        ObservableList ol = FXCollections.observableList(ipd);
        tblYearlyProfitsAndLosses.setItems(ol);
        tblYearlyProfitsAndLosses.refresh();
        // Only the year field is rewritten, so arrow navigation shows the current year while the
        // years field keeps what the user typed.
        txtYear.setText(year + "");
        // The new items arrive unsorted, so the profit sort, highest first, is applied again after
        // each reload.
        profitColumn.setSortType(TableColumn.SortType.DESCENDING);
        tblYearlyProfitsAndLosses.getSortOrder().setAll(profitColumn);
    }

    /**
     * Called once from outside after loading; until it runs the table has columns but no rows.
     */
    public void setupData(SaveFile saveFile) {
        this.saveFile = saveFile;
        year = saveFile.getGameYear();
        updateData();
    }
}
