package com.galrolin.gearcityuserinterface.cellFactory;

import java.text.DecimalFormat;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.util.Callback;

/**
 * A cell factory that will convert from kg to t, kt or mt as needed.
 */
public class MetricTonFactory<E, F extends TableCell>
        implements Callback<E, F> {
    public MetricTonFactory() {
    }

    /**
     * Field initializers run before this body, so the given format replaces the default
     * whole-number format for all units except the two-decimal megatonne range.
     */
    public MetricTonFactory(DecimalFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    private DecimalFormat numberFormat = new DecimalFormat("###,##0");
    private DecimalFormat twoDecimalsFormat = new DecimalFormat("###,##0.00");
    final int TONNES = 1_000;
    final int KILOTONNES = 1_000_000;
    final long MEGATONS = 1_000_000_000L;
    final int THOUSAND = 1_000;
    final int MILLION = 1_000_000;
    final int BILLION = 1_000_000_000;

    @Override
    public F call(E param) {
        TableCell cell =
                new TableCell<E, Object>() {

                    @Override
                    protected void updateItem(Object item, boolean empty) {
                        super.updateItem(item, empty);

                        // Only Double values are formatted. Other values and empty cells get no
                        // text, so a reused cell drops its previous weight.
                        if (item != null && item instanceof Double) {

                            double kg = (double) item;
                            if (kg < 10000) {
                                //less than 10 tons displays in kg
                                setText(numberFormat.format(kg) + " kg");
                            } else if (kg < 10_000_000) {
                                //less than 10k tonnes displays as tonnes
                                setText(numberFormat.format(kg / TONNES) + " t");
                            } else if (kg < MEGATONS) {
                                //less than 1000 kilotonnes displays as kilotonnes
                                setText(numberFormat.format(kg / KILOTONNES) + " kt");
                            } else if (kg < 10_000_000_000f) {
                                //displays megatonnes with decimals until it gets
                                //too big
                                setText(twoDecimalsFormat.format(kg / BILLION) + " mt");
                            } else {
                                setText(numberFormat.format(kg / BILLION) + " mt");
                            }
                            setAlignment(Pos.BASELINE_RIGHT);

                        } else {
                            setText(null);
                        }
                    }
                };
        return (F) cell;
    }

}
