/*
 * Builds the Reports window from Reports.fxml before each test and fills it with setupData(save,
 * null). It then waits until three of its tables have rows, since they may fill after setupData
 * returns. Tabs are found by their text, tables by the tab content or its BorderPane centre, and
 * the profitability controls by position in the top HBox, so the tests depend on the view's
 * layout. Interaction is simulated by firing button, key and mouse events on the FX thread and
 * then reading the tables' items back.
 */
package com.galrolin.gearcityuserinterface.controller;

import static com.galrolin.FxSupport.onFx;
import static com.galrolin.FxSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolin.StandInSave;
import com.galrolin.gearcitydata.AnnualFinancialResult;
import com.galrolin.gearcitydata.AnnualMarketSalesResult;
import com.galrolin.gearcityuserinterface.data.AcquisitionAdvisorData;
import com.galrolin.gearcityuserinterface.data.IndustryProfitabilityData;

import java.util.List;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Reports window, loaded from its views and filled by ReportsController.setupData on the
 * stand-in save (current year 1951).
 */
class ReportsWindowTest {

    /**
     * Both fields are set on the FX thread in showReports and read by every helper.
     */
    private Stage stage;
    private TabPane tabPane;

    @BeforeEach
    void showReports() throws Exception {
        var save = StandInSave.open();
        tabPane = onFx(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource("Reports.fxml"));
            Parent root = loader.load();
            ((ReportsController) loader.getController()).setupData(save, null);
            stage = new Stage();
            stage.setScene(new Scene(root));
            stage.show();
            return (TabPane) loader.getNamespace().get("tabPane");
        });
        // Three tables must have rows before any test runs, because assertions read their items
        // directly.
        waitFor(() -> !table("Defunct Companies").getItems().isEmpty() && !table("Acquisition Advisor").getItems().isEmpty()
                && !table("Yearly Market Sales").getItems().isEmpty());
    }

    @AfterEach
    void close() throws Exception {
        onFx(() -> {
            stage.close();
            return null;
        });
    }

    private Tab tab(String text) {
        // get() throws NoSuchElementException when no tab has this text, and this is also how the
        // tests would notice a renamed tab.
        return tabPane.getTabs().stream().filter(t -> t.getText().equals(text)).findFirst().get();
    }

    private TableView table(String tabText) {
        Node content = tab(tabText).getContent();
        // Some tabs hold the table directly and others wrap it in a BorderPane with controls on
        // top; both cases end at the TableView.
        return (TableView) (content instanceof BorderPane ? ((BorderPane) content).getCenter() : content);
    }

    private Node profitabilityControls(int index) {
        // Positions in the toolbar, as used below: 0 is the previous-year button, 2 the year field
        // and 5 the years-included field.
        return ((javafx.scene.layout.HBox) ((BorderPane) tab("Company Profitability").getContent()).getTop()).getChildren().get(index);
    }

    private List<IndustryProfitabilityData> profitabilityRows() {
        return (List<IndustryProfitabilityData>) table("Company Profitability").getItems();
    }

    private IndustryProfitabilityData profitabilityRow(String company) {
        return profitabilityRows().stream().filter(r -> r.getCompanyName().equals(company)).findFirst().get();
    }

    @Test
    void setupDataFillsTheTabs() throws Exception {
        // Rows come in the table's own order, not sorted by name.
        assertEquals(List.of("Harwick Motor Co", "Galrolin Motors", "Ostrow Motors", "Dunmore Autos", "Pellam Cars"),
                onFx(() -> profitabilityRows().stream().map(IndustryProfitabilityData::getCompanyName).collect(Collectors.toList())));
        // In the current year, 1951, Pellam Cars can cover 160 months of losses.
        assertEquals(160, onFx(() -> profitabilityRow("Pellam Cars").getRunway()));
        assertEquals(2, onFx(() -> table("Defunct Companies").getItems().size()));
        // Sorted because only which years appear is checked, not the table's row order.
        assertEquals(List.of(1949, 1950, 1951), onFx(() -> ((List<AnnualMarketSalesResult>) table("Yearly Market Sales").getItems())
                .stream().map(AnnualMarketSalesResult::getYear).sorted().collect(Collectors.toList())));
    }

    @Test
    void previousYearAndAWindowOfTwoYears() throws Exception {
        onFx(() -> {
            ((Button) profitabilityControls(0)).fire();
            return null;
        });
        assertEquals("1950", onFx(() -> ((TextField) profitabilityControls(2)).getText()));
        // A 240,000 loss in 1950 is 20,000 a month, and a runway of 20 months fits equity of about
        // 400,000.
        assertEquals(-240_000L, onFx(() -> profitabilityRow("Pellam Cars").getProfit()));
        assertEquals(20, onFx(() -> profitabilityRow("Pellam Cars").getRunway()));

        onFx(() -> {
            TextField yearsIncluded = (TextField) profitabilityControls(5);
            yearsIncluded.setText("2");
            // The window size takes effect on ENTER, so the text alone would not change the rows.
            yearsIncluded.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
            return null;
        });
        // 1949 and 1950 summed: the loss is spread over 24 months.
        assertEquals(-300_000L, onFx(() -> profitabilityRow("Pellam Cars").getProfit()));
        // 300,000 over 24 months is 12,500 a month, and the same equity of about 400,000 lasts 32
        // months.
        assertEquals(32, onFx(() -> profitabilityRow("Pellam Cars").getRunway()));
        // A company with fiscals in 1949 only still gets its row.
        assertTrue(onFx(() -> profitabilityRows().stream().anyMatch(r -> r.getCompanyName().equals("Stroud Carriage"))));
    }

    @Test
    void acquisitionAdvisorPairsFactoriesAndBranches() throws Exception {
        // Copies the items on the FX thread so that the assertions read a fixed list instead of
        // the live table list.
        List<AcquisitionAdvisorData> rows = onFx(() -> List.copyOf(table("Acquisition Advisor").getItems()));

        // Rows follow the factory side's company names; a row pairs each company's factory record
        // with its branch record.
        assertEquals(List.of("Harwick Motor Co", "Pellam Cars", "Dunmore Autos", "Ostrow Motors"),
                rows.stream().map(r -> r.getFsr().getCompanyName()).collect(Collectors.toList()));
        assertEquals(2, rows.get(0).getBsr().getBranches());
        // Pellam Cars has a branch record with zero branches rather than no record at all.
        assertEquals(0, rows.get(1).getBsr().getBranches());
        assertEquals("Pellam Cars", rows.get(1).getBsr().getCompanyName());
        // Ostrow Motors has no factories but does have branches worth 30,000.
        assertEquals(0, rows.get(3).getFsr().getFactories());
        assertEquals(30_000, rows.get(3).getBsr().getBranchValue());
    }

    private static String companyOf(Object item) {
        // Profitability rows and advisor rows hold different item types, so each is reduced to its
        // company name.
        if (item instanceof IndustryProfitabilityData) {
            return ((IndustryProfitabilityData) item).getCompanyName();
        }
        // Empty row cells below the last item have a null item, which maps to "" so that they can
        // be targeted by name too.
        return item == null ? "" : ((AcquisitionAdvisorData) item).getFsr().getCompanyName();
    }

    private void doubleClickRow(String tabText, String company) throws Exception {
        onFx(() -> {
            // Selects the tab first so its table lays out row cells; lookupAll only finds cells
            // that have been created.
            tabPane.getSelectionModel().select(tab(tabText));
            return null;
        });
        // More than one row cell means rows beyond the first have been laid out and can be
        // matched.
        waitFor(() -> table(tabText).lookupAll(".table-row-cell").size() > 1);
        onFx(() -> {
            TableRow<?> row = (TableRow<?>) table(tabText).lookupAll(".table-row-cell").stream()
                    .filter(node -> companyOf(((TableRow<?>) node).getItem()).equals(company)).findFirst().get();
            // A primary-button MOUSE_CLICKED event with clickCount 2, fired straight at the row.
            row.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    @Test
    void doubleClicksOpenTheCompanyDetailsTab() throws Exception {
        doubleClickRow("Acquisition Advisor", "Pellam Cars");
        Tab details = onFx(() -> tabPane.getSelectionModel().getSelectedItem());
        // The details tab is named after the company and can be closed, unlike the fixed report
        // tabs.
        assertEquals("Pellam Cars", details.getText());
        assertTrue(details.isClosable());
        waitFor(() -> !((TableView<?>) details.getContent()).getItems().isEmpty());
        // Start years appear in the table's order, 1950, 1949, 1951, which is not sorted.
        assertEquals(List.of(1950, 1949, 1951), onFx(() -> ((List<AnnualFinancialResult>) ((TableView<?>) details.getContent()).getItems())
                .stream().map(AnnualFinancialResult::getStartYear).collect(Collectors.toList())));

        doubleClickRow("Company Profitability", "Harwick Motor Co");
        assertEquals("Harwick Motor Co", onFx(() -> tabPane.getSelectionModel().getSelectedItem().getText()));
        // A second details tab brings the count to 8, so each double-click on a company adds a
        // tab.
        assertEquals(8, onFx(() -> tabPane.getTabs().size()));

        // A double click below the last company opens nothing.
        doubleClickRow("Company Profitability", "");
        // The empty row's double-click leaves the tab count at 8.
        assertEquals(8, onFx(() -> tabPane.getTabs().size()));
    }
}
