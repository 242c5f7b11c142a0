/*
 * Each test opens a fresh save, so inserts and updates in one test never reach another. Queries
 * are reached in two ways. Some go through the SaveFile that open returns. Others go through
 * static methods of the result classes, which read the connection that SaveFile.getDBConn() gives
 * after the latest open.
 */
package com.galrolin.gearcitydata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galrolin.StandInSave;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The rules of SaveFile's queries and of the result classes that read its connection, on the
 * stand-in save (current year 1951, turn 1).
 */
class SaveFileTest {

    /**
     * Checks the ranking of all companies for one year, sorted by profit.
     */
    @Test
    void yearlyProfitabilitySumsTheMonthsAndSortsByProfit() throws Exception {
        List<AnnualFinancialResult> results = StandInSave.open().getAnnualProfitabilityForAllCompanies(1950);

        // Lowest profit first: the first company lost 240,000 in 1950, and the last made 650,000.
        assertEquals(List.of("Pellam Cars", "Dunmore Autos", "Vance & Sons", "Ostrow Motors", "Galrolin Motors", "Harwick Motor Co"),
                results.stream().map(AnnualFinancialResult::getCompanyName).collect(Collectors.toList()));
        AnnualFinancialResult harwick = results.get(5);
        assertEquals(2_500_000, harwick.getIncome());
        assertEquals(1_850_000, harwick.getExpenses());
        // 2,500,000 income less 1,850,000 expenses gives 650,000.
        assertEquals(650_000, harwick.getProfit());
    }

    @Test
    void companyProfitabilityGivesEachYearOfOneCompany() throws Exception {
        List<AnnualFinancialResult> years = StandInSave.open().getAnnualProfitabilityForCompany("Pellam Cars");

        // The years arrive in this fixed order, not in calendar order; the first, 1950, is the
        // same loss that heads the ranking above.
        assertEquals(List.of(1950, 1949, 1951), years.stream().map(AnnualFinancialResult::getStartYear).collect(Collectors.toList()));
        assertEquals(-240_000, years.get(0).getProfit());
        assertEquals("Pellam Cars", years.get(0).getCompanyName());
    }

    @Test
    void marketCapAndPriceToBookComeFromThePreviousTurn() throws Exception {
        // Turn 1 of 1951 wraps to turn 12 of 1950.
        List<PBResult> wrapped = StandInSave.open().getMarketCapAndPB();
        // A company without stock still appears, as the last of the five.
        assertEquals(List.of("Harwick Motor Co", "Galrolin Motors", "Dunmore Autos", "Pellam Cars", "Ostrow Motors"),
                wrapped.stream().map(PBResult::getName).collect(Collectors.toList()));
        assertEquals(9_000_000, wrapped.get(0).getMarketCap());
        // Price to book here is 9,000,000 market cap over 3,000,000 equity, or 3.0.
        assertEquals(3.0f, wrapped.get(0).getPriceToBook(), 0.0001f);
        assertEquals(3_000_000, wrapped.get(0).getEquity());
        // A private company has no stock row: its figures read as 0.
        assertEquals(0, wrapped.get(4).getMarketCap());

        // Turn 2 reads turn 1 of the same year.
        List<PBResult> sameYear = StandInSave.open("UPDATE GameInfo SET GameInfo_Data = 2 WHERE GameInfo_Varible = 'Current_Turn'")
                .getMarketCapAndPB();
        // The same first company, read one turn later, shows a higher market cap.
        assertEquals(9_600_000, sameYear.get(0).getMarketCap());
        assertEquals(3.2f, sameYear.get(0).getPriceToBook(), 0.0001f);
    }

    @Test
    void annualMarketSalesJoinCarSalesAndFiscals() throws Exception {
        List<AnnualMarketSalesResult> years = StandInSave.open().getAnnualMarketSales();

        // The years are sorted before comparing, so only which years appear is checked, not their
        // order.
        assertEquals(List.of(1949, 1950, 1951), years.stream().map(AnnualMarketSalesResult::getYear).sorted().collect(Collectors.toList()));
        AnnualMarketSalesResult year1949 = years.stream().filter(y -> y.getYear() == 1949).findFirst().get();
        assertEquals(3300, year1949.getSales());
        assertEquals(3_790_000, year1949.getIncome());
        assertEquals(3_330_000, year1949.getExpenses());
        // 3,790,000 less 3,330,000 is 460,000.
        assertEquals(460_000, year1949.getProfit());
    }

    @Test
    void playerCompaniesAreThoseWithOwnerZero() throws Exception {
        SaveFile save = StandInSave.open();

        // Two companies have owner 0 in this save, listed in this order.
        assertEquals(List.of("Galrolin Motors", "Dunmore Autos"),
                save.getPlayerCompanies().stream().map(Company::getName).collect(Collectors.toList()));
        assertEquals(1951, save.getGameYear());
    }

    @Test
    void factoryAndBranchSummariesLeaveOutTheCitiesOfCompanyZero() throws Exception {
        StandInSave.open();

        // Reads through SaveFile.getDBConn(), the connection of the save opened just above.
        List<FactorySummaryResult> factories = FactorySummaryResult.getFactorySummaries(SaveFile.getDBConn());
        assertEquals(List.of("Harwick Motor Co", "Pellam Cars", "Dunmore Autos"),
                factories.stream().map(FactorySummaryResult::getCompanyName).collect(Collectors.toList()));
        assertEquals(1, factories.get(0).getFactories());
        assertEquals(5, factories.get(0).getFactoryLines());
        // The first company has one factory with five lines, worth 1,500,000 in all.
        assertEquals(1_500_000, factories.get(0).getFactoriesValue());

        List<BranchSummaryResult> branches = BranchSummaryResult.getBranchSummary(SaveFile.getDBConn());
        assertEquals("Harwick Motor Co", branches.get(0).getCompanyName());
        assertEquals(2, branches.get(0).getBranches());
        assertEquals(125_000, branches.get(0).getBranchValue());
        // Three branch rows, the same count as the factory rows.
        assertEquals(3, branches.size());
    }

    @Test
    void defunctCompaniesGetTheirFateAndParent() throws Exception {
        // Adds a company whose status has no named fate, plus one fiscal row for it, so the
        // defunct list has to label an unknown status.
        StandInSave.open("INSERT INTO CompanyList VALUES (7, 'Odd Status Co', 2, 7, 1930, 0)",
                "INSERT INTO MonthlyFiscalsBreakdown VALUES (7, 1951, 1, 1, 1)");

        // Static call with no connection passed; it reads the save opened above.
        List<DefunctCompanyResult> defunct = DefunctCompanyResult.getDefunctCompanies();

        // The two defunct companies of the save come first, then the added one.
        assertEquals(3, defunct.size());
        assertEquals("Bankrupt", defunct.get(0).getFate());
        assertEquals("", defunct.get(0).getParent());
        assertEquals("Acquired", defunct.get(1).getFate());
        assertEquals("Harwick Motor Co", defunct.get(1).getParent());
        assertEquals(1950, defunct.get(1).getDefunct());
        // An unnamed status is shown with its raw number.
        assertEquals("Unknown (status 2)", defunct.get(2).getFate());
    }
}
