/*
 * Checks the static VehicleConfigurationResult queries against the save that StandInSave.open
 * loads. Each query returns a flat list of points, one per series label and year, and the two
 * helpers either regroup that list by label or pick out one label-year point. Expected figures are
 * summed sales, or sales-weighted means for the averages. A null brand gives figures across all
 * marques, and the averages label that series "All Manufacturers".
 */
package com.galrolin.gearcitydata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolin.StandInSave;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Market Trends and Geographic Comparison queries on the stand-in save.
 */
class VehicleConfigurationResultTest {

    /**
     * Runs before every test so each test queries a freshly opened save; the returned save is
     * discarded because every query here is static.
     */
    @BeforeEach
    void openSave() throws Exception {
        StandInSave.open();
    }

    /**
     * Distinct labels keep their first-seen order, so a test can compare them against List.of
     * exactly, order included, as with [None, OHV].
     */
    private static List<String> labels(List<VehicleConfigurationResult> results) {
        return results.stream().map(VehicleConfigurationResult::getSeriesLabel).distinct().collect(Collectors.toList());
    }

    /**
     * Returns the first point with this label and year; get() throws NoSuchElementException when
     * there is none, which fails the test rather than passing a null on.
     */
    private static VehicleConfigurationResult find(List<VehicleConfigurationResult> results, String label, int year) {
        return results.stream().filter(r -> r.getSeriesLabel().equals(label) && r.getYear() == year).findFirst().get();
    }

    @Test
    void labelsOfLayoutsCylindersAndValvetrains() {
        List<String> combos = labels(VehicleConfigurationResult.getLayoutCylinderCombos());
        // containsAll allows further combos in the list; the message prints the actual labels when
        // the check fails.
        assertTrue(combos.containsAll(List.of("V8", "I4", "H-4", "Single Cylinder", "Flat 6")), combos.toString());

        List<VehicleConfigurationResult> cylinders = VehicleConfigurationResult.getCylinders();
        assertTrue(labels(cylinders).containsAll(List.of("1", "Wankel", "Electric", "4", "6", "8")), labels(cylinders).toString());
        // Single-cylinder cars sold 250 units in 1950.
        assertEquals(250, find(cylinders, "1", 1950).getSales());

        // Cars 2 (I4) and 6 (electric) have no valvetrain name.
        assertEquals(1600, find(VehicleConfigurationResult.getValvetrain(null), "None", 1950).getSales());
    }

    @Test
    void brandFiltersKeepOneMarque() {
        List<VehicleConfigurationResult> all = VehicleConfigurationResult.getFuelTypeDetails(null);
        // All brands together sold 3000 gasoline cars in 1950; the Galrolin filter below keeps
        // 2100 of them, so the other 900 belong to other marques.
        assertEquals(3000, find(all, "Gasoline", 1950).getSales());

        List<VehicleConfigurationResult> galrolin = VehicleConfigurationResult.getFuelTypeDetails("Galrolin Motors");
        assertEquals(List.of("Gasoline"), labels(galrolin));
        assertEquals(2100, find(galrolin, "Gasoline", 1950).getSales());

        // Exact list equality checks that the filter drops other marques' labels, and that the
        // remaining labels keep their order.
        assertEquals(List.of("None", "OHV"), labels(VehicleConfigurationResult.getValvetrain("Galrolin Motors")));
        assertEquals(List.of("Carburetor"), labels(VehicleConfigurationResult.getInductionSystem("Dunmore Autos")));
    }

    @Test
    void averagesAreWeightedBySales() {
        VehicleConfigurationResult allHorsepower = find(VehicleConfigurationResult.getAverageHorsepower(null), "All Manufacturers", 1950);
        assertTrue(allHorsepower.hasDecimalData());
        // 363,000 is the sum of horsepower times sales over the 4100 cars sold in 1950, which
        // gives about 88.54; the tolerance absorbs floating-point rounding.
        assertEquals(363_000.0 / 4100, allHorsepower.getDecimalResult(), 0.0001);

        assertEquals(195_000.0 / 2100, find(VehicleConfigurationResult.getAverageHorsepower("Galrolin Motors"), "Galrolin Motors", 1950).getDecimalResult(), 0.0001);
        // Harmonic mean of miles per gallon: 2100 cars over 600/12 + 1500/20 thousand gallons per thousand miles.
        assertEquals(16.8, find(VehicleConfigurationResult.getAverageFuelEconomy("Galrolin Motors"), "Galrolin Motors", 1950).getDecimalResult(), 0.0001);
        // 600 cars with 3 gears and 1500 with 4 give 7800 / 2100, about 3.714 gears per car sold.
        assertEquals((600 * 3 + 1500 * 4) / 2100.0, find(VehicleConfigurationResult.getAverageGearCount("Galrolin Motors"), "Galrolin Motors", 1950).getDecimalResult(), 0.0001);

        VehicleConfigurationResult sales = find(VehicleConfigurationResult.getSalesByType(), "Sedan", 1950);
        // Plain sales counts carry no decimal value, and the flag is what tells them apart from
        // the averaged series above.
        assertFalse(sales.hasDecimalData());
        assertEquals(2950, sales.getSales());
    }

    @Test
    void marqueSalesByCountryFollowTheFilters() {
        List<VehicleConfigurationResult> combined = VehicleConfigurationResult.getMarqueSalesByYearAndCountry("All Marques", "All Countries Combined", false);
        // Galrolin's 285 is the same total that the per-country rows below split into 225 and 60.
        assertEquals(285, find(combined, "Galrolin Motors", 1950).getSales());
        assertEquals(15, find(combined, "Dunmore Autos", 1950).getSales());

        // Listing countries one by one moves the sum to the fourth column.
        List<VehicleConfigurationResult> individually = VehicleConfigurationResult.getMarqueSalesByYearAndCountry("Galrolin Motors", "All Countries Individually", true);
        // Per-country labels join marque and country with ", ", listed in the order the query
        // returns them.
        assertEquals(List.of("Galrolin Motors, USA", "Galrolin Motors, United Kingdom"), labels(individually));
        assertEquals(225, find(individually, "Galrolin Motors, USA", 1950).getSales());
        assertEquals(60, find(individually, "Galrolin Motors, United Kingdom", 1950).getSales());

        List<VehicleConfigurationResult> uk = VehicleConfigurationResult.getMarqueSalesByYearAndCountry("All Marques", "United Kingdom", true);
        // Picking a single country keeps only marques that sold there, so Dunmore Autos drops out.
        assertEquals(List.of("Galrolin Motors, United Kingdom"), labels(uk));

        // Countries come back in a fixed order, with the USA before the United Kingdom.
        assertEquals(List.of("USA", "United Kingdom"), VehicleConfigurationResult.getCountriesSoldInThisYear(1951));
    }
}
