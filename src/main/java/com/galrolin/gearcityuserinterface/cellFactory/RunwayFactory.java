package com.galrolin.gearcityuserinterface.cellFactory;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.util.Callback;

/**
 * A cell factory that shows a runway in months as text: 10000 is "Forever", under 1 is "Defunct",
 * over 60 is whole years ("6 years" for 75), otherwise months. Integer.MIN_VALUE means "not
 * computed" and shows nothing.
 */
public class RunwayFactory<E, F extends TableCell>
        implements Callback<E, F> {

    @Override
    public F call(E param) {
        TableCell cell =
                new TableCell<Object, Object>() {

                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);

                        if (empty || !(item instanceof Number)
                                || ((Number) item).intValue() == Integer.MIN_VALUE) {
                            setText(null);
                            return;
                        }
                        int months = ((Number) item).intValue();
                        setAlignment(Pos.CENTER_RIGHT);
                        // Checked before the "> 60" branch, which 10000 would also match.
                        if (months == 10000) {
                            setText("Forever");
                        } else if (months < 1) {
                            setText("Defunct");
                        } else if (months > 60) {
                            setText(months / 12 + " years");
                        } else if (months == 1) {
                            setText("1 month");
                        } else {
                            setText(months + " months");
                        }
                    }
                };
        return (F) cell;
    }

}
