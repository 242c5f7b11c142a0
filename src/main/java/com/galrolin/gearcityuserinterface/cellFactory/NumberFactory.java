package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.util.Callback;

/**
 * A cell factory that shows numbers right aligned, as whole numbers with grouping ("###,##0")
 * unless another format is given.
 */
public class NumberFactory<E, F extends TableCell>
        implements Callback<E, F> {

    private final DecimalFormat numberFormat;

    public NumberFactory() {
        this(new DecimalFormat("###,##0"));
    }

    public NumberFactory(DecimalFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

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
                            setText(numberFormat.format(item));
                            setAlignment(Pos.CENTER_RIGHT);
                        } else {
                            setText(item.toString());
                        }
                    }
                };
        return (F) cell;
    }

}
