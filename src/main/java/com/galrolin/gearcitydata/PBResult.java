/*
 * Holds one row of SaveFile.getMarketCapAndPB: a company name, a market cap of share price times
 * total shares, a price-to-book ratio of market cap over equity, and the equity. All four values
 * are computed in SQL and passed in through the constructor.
 */
package com.galrolin.gearcitydata;

public class PBResult {
    private String name;
    private long marketCap;
    private float priceToBook;
    private long equity;

    public String getName() {
        return name;
    }

    public long getMarketCap() {
        return marketCap;
    }

    public float getPriceToBook() {
        return priceToBook;
    }

    public long getEquity() {
        return equity;
    }

    public PBResult (String name, long marketCap, float priceToBook, long equity){
        this.name = name;
        this.marketCap = marketCap;
        this.priceToBook = priceToBook;
        this.equity = equity;
    }

    @Override
    public String toString() {
        return "PBResult{" + "name=" + name + ", marketCap=" + marketCap + ", priceToBook=" + priceToBook + ", equity=" + equity + '}';
    }

}
