package com.galrolin.gearcitydata;

/**
 * One bond issued by a company: its amount, coupon rate and yearly coupon payout, the years it
 * was issued, matures and was actually paid off, and its index. The caller reads the bonds and
 * hands them in, so this class runs no query.
 */
public class BondResult {
    private String companyName;
    private long amount;
    private double couponRate;
    private long couponPayout;
    private int issued;
    private int maturity;
    private int actualPaidOff;
    private int bondIndex;

    public BondResult(String companyName, long amount, double couponRate, long couponPayout,
                      int issued, int maturity, int actualPaidOff, int bondIndex) {
        this.companyName = companyName;
        this.amount = amount;
        this.couponRate = couponRate;
        this.couponPayout = couponPayout;
        this.issued = issued;
        this.maturity = maturity;
        this.actualPaidOff = actualPaidOff;
        this.bondIndex = bondIndex;
    }

    public String getCompanyName() {
        return companyName;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * A fraction, so 0.05 is a 5% coupon.
     */
    public double getCouponRate() {
        return couponRate;
    }

    public long getCouponPayout() {
        return couponPayout;
    }

    public int getIssued() {
        return issued;
    }

    public int getMaturity() {
        return maturity;
    }

    public int getActualPaidOff() {
        return actualPaidOff;
    }

    public int getBondIndex() {
        return bondIndex;
    }
}
