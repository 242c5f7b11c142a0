/*
 * Checks the licensed-components queries: units of one designer's gearboxes, engines or chassis
 * built into other companies' cars. Units are summed per designer, or per buyer for a single
 * designer. The boolean picks plain units sold (false) or units times the component's price
 * (true).
 */
package com.galrolin.gearcitydata;

import com.galrolin.StandInSave;
import com.galrolin.gearcitydata.dataFetcher.LicensedComponentsFetcher;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LicensedComponentsFetcherTest {

    /**
     * Collectors.toMap throws on a repeated key, so each designer or buyer must appear once in a
     * result.
     */
    private static Map<String, Long> asMap(List<KeyValueResult> results) {
        return results.stream().collect(Collectors.toMap(KeyValueResult::getKey, KeyValueResult::getValue));
    }

    @Test
    void gearboxesByDesignerAndOneDesignersBreakdownInCarsAndRevenue() throws Exception {
        // The SaveFile is not kept; the fetcher, built without one, reads the database opened
        // here.
        StandInSave.open();
        LicensedComponentsFetcher fetch = new LicensedComponentsFetcher();
        // Harwick's gearboxes go in Galrolin's Family (2,850 sold at $1,500) and Pellam's Volt
        // (115 at $1,800) and Six (890 at $2,200); Galrolin's in Dunmore's Runabout (570 at $800).
        // Harwick's gearboxes in its own cars are not licensed.
        assertEquals(Map.of("Harwick Motor Co", 3855L, "Galrolin Motors", 570L),
                asMap(fetch.getGearboxesLicensedByCompany(false)));
        // Worked: 2,850 × 1,500 = 4,275,000, plus 115 × 1,800 = 207,000, plus 890 × 2,200 =
        // 1,958,000, for 6,440,000; the other designer has 570 × 800 = 456,000.
        assertEquals(Map.of("Harwick Motor Co", 2850 * 1500L + 115 * 1800 + 890 * 2200, "Galrolin Motors", 570 * 800L),
                asMap(fetch.getGearboxesLicensedByCompany(true)));
        // The buyer with two models sums them, 115 + 890 = 1,005, and 2,850 + 1,005 gives the
        // 3,855 of the per-designer total.
        assertEquals(Map.of("Galrolin Motors", 2850L, "Pellam Cars", 1005L),
                asMap(fetch.getGearboxesLicensedForSpecificCompany("Harwick Motor Co", false)));
        assertEquals(Map.of("Galrolin Motors", 2850 * 1500L, "Pellam Cars", 115 * 1800L + 890 * 2200),
                asMap(fetch.getGearboxesLicensedForSpecificCompany("Harwick Motor Co", true)));
    }

    @Test
    void enginesAndChassisAreCountedByTheirOwnDesigners() throws Exception {
        // Shows that the same sums apply to engines and chassis, not only gearboxes.
        StandInSave.open();
        LicensedComponentsFetcher fetch = new LicensedComponentsFetcher();
        // Each engine and chassis query here comes down to a single designer.
        assertEquals(Map.of("Harwick Motor Co", 2850L), asMap(fetch.getEnginesLicensedByCompany(false)));
        assertEquals(Map.of("Galrolin Motors", 2850L), asMap(fetch.getEnginesLicensedForSpecificCompany("Harwick Motor Co", false)));
        // The chassis units 1,990 + 230 + 115 + 890 add up to this 3,225.
        assertEquals(Map.of("Galrolin Motors", 3225L), asMap(fetch.getChassisLicensedByCompany(false)));
        // Worked: 1,990 × 2,000 + 230 × 2,500 = 3,980,000 + 575,000 = 4,555,000; the other buyer
        // gets 207,000 + 1,958,000 = 2,165,000.
        assertEquals(Map.of("Harwick Motor Co", 1990 * 2000L + 230 * 2500, "Pellam Cars", 115 * 1800L + 890 * 2200),
                asMap(fetch.getChassisLicensedForSpecificCompany("Galrolin Motors", true)));
    }
}
