package com.galrolin.gearcitydata;

/**
 * Data class for funneling query results that show each year's total
 * sales, total income, total operating expenses, and the resulting total profit.
 * Consists of only public fields; these are provided upon object generation
 * with getters provided for access.
 */
public class AnnualMarketSalesResult {
    public int year;
    public long sales;
    public long income;
    public long expenses;
    public long profit;

    /**
     * Basic constructor of the class. Takes in all initialising data
     * in a comma seperated list.
     * @param year The year the data pertains too.
     * @param sal The number of cars sold market wide
     * @param inc Revenue market wide
     * @param exp Expenses incurced market wide
     * @param prof Profit market wide
     */
    public AnnualMarketSalesResult(int year, long sal, long inc, long exp, long prof){
        // Profit is stored as given and not derived, so nothing checks that it equals inc minus
        // exp. The fields are public and can change without going through a setter.
        this.year = year;
        this.sales = sal;
        this.income = inc;
        this.expenses = exp;
        this.profit = prof;
    }

    public int getYear() {
        return year;
    }

    public long getSales() {
        return sales;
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

}
