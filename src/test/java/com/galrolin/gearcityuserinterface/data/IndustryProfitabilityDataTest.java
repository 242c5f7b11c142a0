/*
 * Checks how IndustryProfitabilityData turns a company's loss over the report window and its
 * equity into a runway in months, including the capped and missing-equity cases.
 */
package com.galrolin.gearcityuserinterface.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrolin.gearcitydata.AnnualFinancialResult;
import com.galrolin.gearcitydata.PBResult;

import org.junit.jupiter.api.Test;

class IndustryProfitabilityDataTest {

    /**
     * Every case shares equity of 1200, given as PBResult's last argument.
     */
    private static final PBResult EQUITY_1200 = new PBResult("Pellam Cars", 0, 0f, 1200);

    @Test
    void runwayIsEquityOverTheMonthlyLossOfTheWindow() {
        // A 1200 loss over one year is 100 a month, and 1200 / 100 gives 12 months.
        assertEquals(12, new IndustryProfitabilityData(new AnnualFinancialResult("Pellam Cars", 1950, 0, 1200), EQUITY_1200).getRunway());

        // Two years in the window halve the monthly loss.
        AnnualFinancialResult twoYears = new AnnualFinancialResult("Pellam Cars", 1950, 0, 2400);
        // A window from 1949 to 1950 is 24 months, and 2400 / 24 is again 100 a month, so the
        // runway is 12.
        twoYears.setStartYear(1949);
        assertEquals(12, new IndustryProfitabilityData(twoYears, EQUITY_1200).getRunway());

        // A profit with no loss gives the cap of 10,000 months.
        assertEquals(10_000, new IndustryProfitabilityData(new AnnualFinancialResult("Pellam Cars", 1950, 100, 0), EQUITY_1200).getRunway());
        // A loss under a dollar a month never runs out.
        assertEquals(10_000, new IndustryProfitabilityData(new AnnualFinancialResult("Pellam Cars", 1950, 0, 11), EQUITY_1200).getRunway());
        // Without an equity record the runway is Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, new IndustryProfitabilityData(new AnnualFinancialResult("Vance & Sons", 1950, 0, 1200)).getRunway());
    }
}
