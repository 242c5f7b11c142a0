package com.galrolin.gearcityuserinterface.cellFactory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrolin.FxSupport;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.paint.Color;
import javafx.util.Callback;

import org.junit.jupiter.api.Test;

/**
 * Runs values through a cell that a factory makes, moved from row to row of a table as a column
 * reuses its cells.
 */
class CellFactoriesTest {

    @Test
    void runwayBranchesAndRedNegativeCurrency() throws Exception {
        List<String> runway = FxSupport.onFx(() -> texts(new RunwayFactory<>(),
                10000, 0, 75, 1, 12, Integer.MIN_VALUE, 30, null));
        assertEquals(List.of("Forever", "Defunct", "6 years", "1 month", "12 months", "", "30 months", ""),
                runway);

        List<String> currency = FxSupport.onFx(() -> texts(new CurrencyFactory<>(), -1234567L, 1234.6f));
        assertEquals(List.of("-$1,234,567 " + Color.RED, "$1,235 " + Color.BLACK), currency);
    }

    @Test
    void metricTonsLeaveNoWeightInACellReusedForAnEmptyRow() throws Exception {
        assertEquals(List.of("25 t", ""), FxSupport.onFx(() -> texts(new MetricTonFactory<>(), 25_000.0, null)));
    }

    /**
     * One cell of the factory, shown at each row in turn: its text, and its text fill where the
     * text has a sign to show.
     */
    private static List<String> texts(Callback<TableColumn<Object[], Object>, TableCell<Object[], Object>> factory,
                                      Object... values) {
        TableView<Object[]> table = new TableView<>(FXCollections.observableArrayList());
        for (Object value : values) {
            table.getItems().add(new Object[] {value});
        }
        TableColumn<Object[], Object> column = new TableColumn<>();
        column.setCellValueFactory(data -> new ReadOnlyObjectWrapper<>(data.getValue()[0]));
        table.getColumns().add(column);
        TableCell<Object[], Object> cell = factory.call(column);
        cell.updateTableView(table);
        cell.updateTableColumn(column);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            cell.updateIndex(i);
            String text = cell.getText() == null ? "" : cell.getText();
            texts.add(factory instanceof CurrencyFactory ? text + " " + cell.getTextFill() : text);
        }
        return texts;
    }
}
