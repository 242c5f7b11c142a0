/*
 * Checks the emissions-compliance rows for one year. Each model sold that year gets one row, named
 * by company and model, in alphabetical order of that name here. Each row also carries its sales,
 * car type, emissions group, engine and emissions figure.
 */
package com.galrolin.gearcitydata;

import com.galrolin.StandInSave;
import com.galrolin.gearcitydata.dataFetcher.secondGear.EmissionsComplianceDataFetcher;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EmissionsComplianceDataFetcherTest {

    @Test
    void listsTheModelsSoldInTheYearWithTheirFigures() throws Exception {
        // The returned SaveFile is not kept; the fetcher, built without one, reads the database
        // opened here.
        StandInSave.open();
        EmissionsComplianceDataFetcher fetch = new EmissionsComplianceDataFetcher();
        // The Rotor has no 1949 row and the Volt sold none that year.
        List<EmissionsComplianceResult> rows = fetch.getEmissionsComplianceData(1949);
        assertEquals(List.of("Dunmore Autos Runabout", "Galrolin Motors Family", "Galrolin Motors Roadster",
                "Harwick Motor Co Tourer", "Pellam Cars Six"),
                rows.stream().map(EmissionsComplianceResult::getCarIdentifier).toList());
        // Sales line up row for row with the identifiers above.
        assertEquals(List.of(300, 1200, 500, 900, 400), rows.stream().map(EmissionsComplianceResult::getSales).toList());
        // Index 3 is the fourth identifier above.
        EmissionsComplianceResult tourer = rows.get(3);
        assertEquals(List.of("Sedan", 2, "HM 200 Boxer Diesel", 220),
                List.of(tourer.getCarType(), tourer.getEmissionsGroup(), tourer.getEngineName(), tourer.getEmissions()));
        assertEquals(3, rows.get(2).getEmissionsGroup());

        // 1951 gives seven rows; only their sales are checked, in the fetcher's order.
        assertEquals(List.of(20, 150, 60, 30, 90, 40, 15),
                fetch.getEmissionsComplianceData(1951).stream().map(EmissionsComplianceResult::getSales).toList());
    }
}
