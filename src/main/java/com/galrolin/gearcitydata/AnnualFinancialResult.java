package com.galrolin.gearcitydata;

/**
 * Data class for funneling query results that show each year's revenue,
 * expenses and profit for a given company. Consists of only private fields;
 * these are provided upon object generation with getters and setters
 * provided for access.
 * @see MonthlyFiscalsBreakdown
 */
public class AnnualFinancialResult {
    /**
     * startYear can be changed later through setStartYear, but endYear is fixed at construction.
     */
    private final String companyName;
    private int startYear;
    private final int endYear;
    private long income;
    private long expenses;
    private long profit;

    /**
     * Basic constructor of the class. Takes in all initialising data
     * in a comma seperated list.
     * @param name Name of the company.
     * @param year The year the data pertains too.
     * @param income Revenue of the company
     * @param expenses Expenses incurced by the company
     */
    public AnnualFinancialResult(String name, int year, long income, long expenses) {
        this.companyName = name;

        this.startYear = year;
        this.endYear = year;
        this.income = income;
        this.expenses = expenses;

        // Profit is worked out only here, for example income 500 and expenses 620 give -120.
        // setIncome and setExpenses leave it unchanged, so a caller changing either must also call
        // setProfit.
        this.profit = income - expenses;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getIncome() {
        return income;
    }

    public long getExpenses() {
        return expenses;
    }

    public long getProfit() {
        return profit;
    }
    
    public int getStartYear() {
        return startYear;
    }

    public int getEndYear() {
        return endYear;
    }
    
    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }
    
    public void setIncome(long income) {
        this.income = income;
    }

    public void setExpenses(long expenses) {
        this.expenses = expenses;
    }

    public void setProfit(long profit) {
        this.profit = profit;
    }
}
