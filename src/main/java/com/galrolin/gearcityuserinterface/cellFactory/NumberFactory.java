/*
 * Builds table cells that format Number items with one DecimalFormat, right aligned, and show any
 * other item by its toString; empty rows and nulls show no text. Each call makes a new cell, so a
 * column's cells and the one GUIUtils.autoFitTable measures with give the same text.
 * CurrencyFactory and PercentFactory reuse it with their own formats and red negatives.
 */
package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;
import javafx.util.Callback;

/**
 * A cell factory that shows numbers right aligned, as whole numbers with grouping ("###,##0")
 * unless another format is given.
 */
public class NumberFactory<E, F extends TableCell>
        implements Callback<E, F> {

    private final DecimalFormat numberFormat;
    /**
     * Set by the currency and percent factories, which show negatives in red.
     */
    private final boolean redWhenNegative;

    public NumberFactory() {
        this(new DecimalFormat("###,##0"));
    }

    public NumberFactory(DecimalFormat numberFormat) {
        this(numberFormat, false);
    }

    /**
     * Package-private, so only classes of this package, such as CurrencyFactory and
     * PercentFactory, can turn on red negatives.
     */
    NumberFactory(DecimalFormat numberFormat, boolean redWhenNegative) {
        this.numberFormat = numberFormat;
        this.redWhenNegative = redWhenNegative;
    }

    @Override
    public F call(E param) {
        TableCell cell =
                new TableCell<Object, Object>() {

                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        // Runs first so the cell's item and empty state are set before its text
                        // is.
                        super.updateItem(item, empty);

                        if (empty || item == null) {
                            setText(null);
                        } else if (item instanceof Number) {
                            setText(numberFormat.format(item));
                            setAlignment(Pos.CENTER_RIGHT);
                            // Black is set too, because a reused cell that showed a negative would
                            // otherwise stay red.
                            if (redWhenNegative) {
                                setTextFill(((Number) item).doubleValue() < 0 ? Color.RED : Color.BLACK);
                            }
                        } else {
                            setText(item.toString());
                        }
                    }
                };
        return (F) cell;
    }

}
