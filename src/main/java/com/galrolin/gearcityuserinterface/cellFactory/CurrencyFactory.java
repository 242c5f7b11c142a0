package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;
import javafx.util.Callback;

/**
 * A cell factory that shows numbers as whole dollars, right aligned, in red when negative:
 * -1234567 shows as "-$1,234,567".
 */
public class CurrencyFactory<E, F extends TableCell>
        implements Callback<E, F> {

    private final DecimalFormat currency = new DecimalFormat("$###,##0");

    @Override
    public F call(E param) {
        TableCell cell =
                new TableCell<Object, Object>() {

                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);

                        // Cells are reused across rows, so the text is cleared when there is no
                        // value.
                        if (empty || item == null) {
                            setText(null);
                        } else if (item instanceof Number) {
                            double amount = ((Number) item).doubleValue();
                            setText(currency.format(amount));
                            setAlignment(Pos.CENTER_RIGHT);
                            setTextFill(amount < 0 ? Color.RED : Color.BLACK);
                        } else {
                            setText(item.toString());
                        }
                    }
                };
        return (F) cell;
    }

}
