/*
 * Builds one company's row of profitability figures from an annual financial result, and adds
 * market data for public companies. The public-company constructor also works out a runway in
 * months from equity and average monthly loss. The private-company constructor leaves the market
 * fields at zero and marks runway as not computed. Equity and runway can be filled in later
 * through the setters.
 */
package com.galrolin.gearcityuserinterface.data;

import com.galrolin.gearcitydata.AnnualFinancialResult;
import com.galrolin.gearcitydata.PBResult;

public class IndustryProfitabilityData {
    private final String companyName;
    private long income;
    private long expenses;
    private long profit;
    private long marketCap;
    private float priceToBook;
    private long equity;
    private int runway;

    /**
     * Used for public companies
     * @param afr not null
     * @param pb not null
     */
    public IndustryProfitabilityData(AnnualFinancialResult afr, PBResult pb) {
        companyName = afr.getCompanyName();
        income = afr.getIncome();
        expenses = afr.getExpenses();
        profit = afr.getProfit();
        marketCap = pb.getMarketCap();
        priceToBook = pb.getPriceToBook();
        equity = pb.getEquity();
        // Any positive profit gets the fixed runway value 10,000; zero profit goes to the else
        // branch and gets the same value there.
        if (profit > 0) {
            runway = 10_000;
        }
        else {
            int years = afr.getEndYear() - afr.getStartYear() + 1;
            int months = years * 12;
            // A two-year span (24 months) with profit -2400 gives a monthly loss of 100, and
            // equity 5000 then gives runway 50; integer division turns losses under one unit per
            // month into 0.
            long monthlyLoss = profit * -1 / months;
            if (monthlyLoss == 0) {
                runway = 10_000;
            }
            else {
                runway = (int)(equity / monthlyLoss);
            }
        }
    }

    /**
     * Used for private companies
     * @param afr not null
     */
    public IndustryProfitabilityData(AnnualFinancialResult afr) {
        companyName = afr.getCompanyName();
        income = afr.getIncome();
        expenses = afr.getExpenses();
        profit = afr.getProfit();
        runway = Integer.MIN_VALUE; // means "not computed"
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
    public long getMarketCap() {
        return marketCap;
    }
    public float getPriceToBook() {
        return priceToBook;
    }
    public long getEquity() {return equity;}
    public void setEquity(long equity) {
        this.equity = equity;
    }
    public int getRunway() {return runway;}
    public void setRunway(int runway) {
        this.runway = runway;
    }
}
