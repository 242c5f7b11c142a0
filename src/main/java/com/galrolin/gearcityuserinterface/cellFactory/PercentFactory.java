package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.scene.control.TableCell;

/**
 * A cell factory that shows ratios as percentages with one decimal, right aligned, in red when
 * negative: 0.1234 shows as "12.3%".
 */
public class PercentFactory<E, F extends TableCell>
        extends NumberFactory<E, F> {

    public PercentFactory() {
        super(new DecimalFormat("##0.0%"), true);
    }

}
