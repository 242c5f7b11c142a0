package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;
import javafx.util.Callback;

/**
 * A cell factory that shows ratios as percentages with one decimal, right aligned, in red when
 * negative: 0.1234 shows as "12.3%".
 */
public class PercentFactory<E, F extends TableCell>
        implements Callback<E, F> {

    private final DecimalFormat percent = new DecimalFormat("##0.0%");

    @Override
    public F call(E param) {
        TableCell cell =
                new TableCell<Object, Object>() {

                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty || item == null) {
                            setText(null);
                        } else if (item instanceof Number) {
                            double ratio = ((Number) item).doubleValue();
                            setText(percent.format(ratio));
                            setAlignment(Pos.CENTER_RIGHT);
                            setTextFill(ratio < 0 ? Color.RED : Color.BLACK);
                        } else {
                            setText(item.toString());
                        }
                    }
                };
        return (F) cell;
    }

}
