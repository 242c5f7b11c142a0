package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.scene.control.TableCell;

/**
 * A cell factory that shows numbers as whole dollars, right aligned, in red when negative:
 * -1234567 shows as "-$1,234,567".
 */
public class CurrencyFactory<E, F extends TableCell>
        extends NumberFactory<E, F> {

    public CurrencyFactory() {
        super(new DecimalFormat("$###,##0"), true);
    }

}
