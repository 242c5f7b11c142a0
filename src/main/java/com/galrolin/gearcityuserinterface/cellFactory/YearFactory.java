/*
 * Builds table cells that print a whole-number year straight from Number.longValue, without the
 * grouped DecimalFormat that NumberFactory applies.
 */
package com.galrolin.gearcityuserinterface.cellFactory;

import javafx.scene.control.TableCell;
import javafx.util.Callback;

/**
 * A cell factory that shows a year as a plain number, without grouping: 1950, not 1,950.
 */
public class YearFactory<E, F extends TableCell>
        implements Callback<E, F> {

    @Override
    public F call(E param) {
        TableCell cell =
                new TableCell<Object, Object>() {

                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);

                        // A reused cell would otherwise keep showing the year of the row it showed
                        // before.
                        if (empty || item == null) {
                            setText(null);
                        } else if (item instanceof Number) {
                            // longValue drops any fraction, so 1950.7 shows as 1950.
                            setText(String.valueOf(((Number) item).longValue()));
                        } else {
                            setText(item.toString());
                        }
                    }
                };
        return (F) cell;
    }

}
