package com.galrolin.gearcityuserinterface.customJFX;

import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.text.Text;

/**
 * Helpers for the JavaFX controls of the reports.
 */
public class GUIUtils {

    /**
     * Room for the cell and header padding and the header's sort arrow.
     */
    private static final double PADDING = 30;

    private GUIUtils() {
    }

    /**
     * Sets each column's width to fit its header and the text that its cell factory shows for
     * each row. Runs on the JavaFX application thread, after the table's items are set.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void autoFitTable(TableView table) {
        for (Object c : table.getColumns()) {
            TableColumn column = (TableColumn) c;
            double width = textWidth(column.getText());
            // A cell of the column's own factory, moved from row to row, gives the formatted
            // text, as the column's cells show it.
            TableCell cell = (TableCell) column.getCellFactory().call(column);
            cell.updateTableView(table);
            cell.updateTableColumn(column);
            for (int i = 0; i < table.getItems().size(); i++) {
                cell.updateIndex(i);
                width = Math.max(width, textWidth(cell.getText()));
            }
            cell.updateIndex(-1);
            column.setPrefWidth(width + PADDING);
        }
    }

    private static double textWidth(String text) {
        return text == null ? 0 : new Text(text).getLayoutBounds().getWidth();
    }
}
