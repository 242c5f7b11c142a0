package com.galrolin.gearcitydata;

import com.galrolin.StandInSave;
import com.galrolin.gearcitydata.dataFetcher.ExistingFleetFetcher;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ExistingFleetFetcherTest {

    @Test
    void computesEachYearsFleetAndTheTotalsFromTheStandIn() throws Exception {
        StandInSave.open();
        List<ExistingFleetResult> rows = new ExistingFleetFetcher().getFleetInfo_Detailed();

        assertEquals(List.of(1949, 1950, 1951), rows.stream().map(ExistingFleetResult::getYearSold).toList());
        assertEquals(List.of(3300L, 4100L, 405L), rows.stream().map(ExistingFleetResult::getSales).toList());
        // In 1951, two years on, 1949's 500 Sport cars are 500 * 0.85^2 = 361.25 and its 2,500
        // Sedans 2,500 * 0.92^2 = 2,116; with 300 * 0.9^2 Compacts, 2,720.25 in all.
        assertEquals(List.of(2720L, 3709L, 405L), rows.stream().map(ExistingFleetResult::getAmountOnRoad).toList());
        assertEquals(2995f / 3300, rows.get(0).getAverageSurvivalRate(), 1e-6);

        // 1951's cars each drive 11,500 miles: gasoline at their mpg, the diesel Tourer's 90 at
        // 25 mpg, the electric Volt burning none.
        ExistingFleetResult newest = rows.get(2);
        double gasoline = 11_500 * (60 / 12.0 + 150 / 20.0 + 20 / 30.0 + 30 / 15.0 + 40 / 18.0);
        double diesel = 11_500 * 90 / 25.0;
        assertEquals(Math.round(gasoline + diesel), newest.getFuelBurned("US Gallons"));
        assertEquals(5747, newest.getFuelBurned("Barrels"));
        assertEquals(200_984, newest.getFuelBurned("Imperial Gallons"));
        assertEquals((gasoline * 8887 + diesel * 10180) / 1000, newest.getCO2Emissions(), 1e-6);
        assertEquals(472.06, newest.getCO2GramsPerMile(), 0.01);

        // What the world fleet report sums into its total row, and the share of each year.
        assertEquals(6834, rows.stream().mapToLong(ExistingFleetResult::getAmountOnRoad).sum());
        assertEquals(4_017_981, rows.stream().mapToLong(r -> r.getFuelBurned("US Gallons")).sum());
        assertEquals(36_761_607.2, rows.stream().mapToDouble(ExistingFleetResult::getCO2Emissions).sum(), 0.1);
        assertEquals(871_601.3, rows.stream().mapToDouble(r -> r.getTotalGHGEmissions() - r.getCO2Emissions()).sum(), 0.1);
        rows.forEach(r -> r.setWorldFleetSize(6834));
        assertEquals(3709f / 6834, rows.get(1).getPercentOfFleet(), 1e-6);
        rows.add(new ExistingFleetResult(7805, 6834, 4_017_981, 36_761_607.2, 871_601.3));
    }
}
