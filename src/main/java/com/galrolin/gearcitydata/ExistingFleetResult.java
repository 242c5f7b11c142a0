package com.galrolin.gearcitydata;

/**
 * The cars of one year of sale that are still on the road, with the fuel they burn and the
 * greenhouse gases they give off in a year of driving. The total row, which the world fleet
 * report adds under the years, fills only the columns that add up and leaves the others null.
 */
public class ExistingFleetResult {
    /** Litres in a US gallon, exact by definition: NIST Handbook 44, Appendix C. */
    private static final double LITRES_PER_US_GALLON = 3.785411784;
    /** Litres in an imperial gallon, exact by definition: UK Weights and Measures Act 1985, Schedule 1. */
    private static final double LITRES_PER_IMPERIAL_GALLON = 4.54609;
    /** US gallons in a barrel of oil: NIST Handbook 44, Appendix C. */
    private static final double US_GALLONS_PER_BARREL = 42;

    private Integer yearSold;
    private long sales;
    private Float averageSurvivalRate;
    private long amountOnRoad;
    private long worldFleetSize;
    private Float fuelEconomy;
    private double gallonsBurned;
    private Double co2GramsPerMile;
    private Double co2EquivalentGramsPerMile;
    private double co2Emissions;
    private double otherGHGEmissions;

    /**
     * A year of sale. milesOnFuel are the miles of the cars that burn fuel, so the fuel economy
     * is milesOnFuel / gallonsBurned; the per-mile figures divide by all miles driven. Gases are
     * given in grams, the CH4 and N2O as grams of CO2 equivalent.
     */
    public ExistingFleetResult(int yearSold, long sales, Float averageSurvivalRate, long amountOnRoad,
                               double milesDriven, double milesOnFuel, double gallonsBurned,
                               double co2Grams, double otherGHGGrams) {
        this.yearSold = yearSold;
        this.sales = sales;
        this.averageSurvivalRate = averageSurvivalRate;
        this.amountOnRoad = amountOnRoad;
        this.fuelEconomy = gallonsBurned > 0 ? (float) (milesOnFuel / gallonsBurned) : null;
        this.gallonsBurned = gallonsBurned;
        this.co2GramsPerMile = milesDriven > 0 ? co2Grams / milesDriven : null;
        this.co2EquivalentGramsPerMile = milesDriven > 0 ? otherGHGGrams / milesDriven : null;
        this.co2Emissions = co2Grams / 1000;
        this.otherGHGEmissions = otherGHGGrams / 1000;
    }

    /**
     * The total row: all sales, the whole fleet on the road, fuel in US gallons and the gases in
     * kg. Its year, survival rate, fuel economy and per-mile figures stay null.
     */
    public ExistingFleetResult(long sales, long worldFleetSize, long gallonsBurned, double totalCO2,
                               double totalOtherGHG) {
        this.sales = sales;
        this.amountOnRoad = worldFleetSize;
        this.worldFleetSize = worldFleetSize;
        this.gallonsBurned = gallonsBurned;
        this.co2Emissions = totalCO2;
        this.otherGHGEmissions = totalOtherGHG;
    }

    public Integer getYearSold() {
        return yearSold;
    }

    public long getSales() {
        return sales;
    }

    /**
     * The share of these cars that stays on the road each year, averaged over the cars sold.
     */
    public Float getAverageSurvivalRate() {
        return averageSurvivalRate;
    }

    public long getAmountOnRoad() {
        return amountOnRoad;
    }

    public void setWorldFleetSize(long worldFleetSize) {
        this.worldFleetSize = worldFleetSize;
    }

    /**
     * Null until a world fleet size above 0 is set.
     */
    public Float getPercentOfFleet() {
        return worldFleetSize > 0 ? (float) amountOnRoad / worldFleetSize : null;
    }

    /**
     * Miles per US gallon of the cars that burn fuel.
     */
    public Float getFuelEconomy() {
        return fuelEconomy;
    }

    /**
     * In "Barrels" or "Imperial Gallons"; any other unit gives US gallons.
     */
    public long getFuelBurned(String unit) {
        if (unit.equals("Barrels")) {
            return Math.round(gallonsBurned / US_GALLONS_PER_BARREL);
        } else if (unit.equals("Imperial Gallons")) {
            return Math.round(gallonsBurned * LITRES_PER_US_GALLON / LITRES_PER_IMPERIAL_GALLON);
        }
        return Math.round(gallonsBurned);
    }

    public Double getCO2GramsPerMile() {
        return co2GramsPerMile;
    }

    /**
     * The CH4 and N2O given off per mile, in grams of CO2 equivalent.
     */
    public Double getCO2EquivalentGramsPerMile() {
        return co2EquivalentGramsPerMile;
    }

    /**
     * In kg.
     */
    public double getCO2Emissions() {
        return co2Emissions;
    }

    /**
     * CO2 plus the CO2 equivalent of CH4 and N2O, in kg.
     */
    public double getTotalGHGEmissions() {
        return co2Emissions + otherGHGEmissions;
    }
}
