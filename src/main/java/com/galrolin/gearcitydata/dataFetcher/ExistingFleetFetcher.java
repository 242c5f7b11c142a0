package com.galrolin.gearcitydata.dataFetcher;

import com.galrolin.gearcitydata.ExistingFleetResult;
import com.galrolin.gearcitydata.SaveFile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the world fleet: for each year of sale, how many of the cars sold then are still on the
 * road, and the fuel and greenhouse gases of a year of driving them.
 */
public class ExistingFleetFetcher {
    /** Miles a passenger vehicle is driven in a year: US EPA, "Greenhouse Gas Emissions from a Typical Passenger Vehicle" (2018). */
    static final double MILES_PER_VEHICLE_YEAR = 11_500;
    /** Grams of CO2 from burning one US gallon of gasoline: the same EPA fact sheet. */
    static final double GASOLINE_CO2_GRAMS_PER_GALLON = 8_887;
    /** Grams of CO2 from burning one US gallon of diesel: the same EPA fact sheet. */
    static final double DIESEL_CO2_GRAMS_PER_GALLON = 10_180;

    /*
     * Default road transport emission factors, in kg per TJ of fuel: 2006 IPCC Guidelines for
     * National Greenhouse Gas Inventories, Vol. 2, Ch. 3, Table 3.2.1 (CO2) and Table 3.2.2 (CH4
     * and N2O; motor gasoline uncontrolled, and gas/diesel oil). Their ratios turn grams of CO2
     * into grams of CH4 and N2O from the same fuel.
     */
    static final double GASOLINE_CO2_KG_PER_TJ = 69_300;
    static final double GASOLINE_CH4_KG_PER_TJ = 33;
    static final double GASOLINE_N2O_KG_PER_TJ = 3.2;
    static final double DIESEL_CO2_KG_PER_TJ = 74_100;
    static final double DIESEL_CH4_KG_PER_TJ = 3.9;
    static final double DIESEL_N2O_KG_PER_TJ = 3.9;

    /** 100-year global warming potentials: IPCC Fourth Assessment Report (2007), WG I, Table 2.14. */
    static final double GWP_CH4 = 25;
    static final double GWP_N2O = 298;

    /**
     * One row per year in YearlyAutoBreakdown, oldest first, computed per car model sold that
     * year and added up:
     * on the road = sales * s ^ (current year - year sold), s being CarTypes.AnnualSurvival of the
     * car's type; each car on the road drives MILES_PER_VEHICLE_YEAR; a car burns miles /
     * CarInfo.Spec_Fuel gallons, or none if its engine's FuelType is Electric; diesel burns at the
     * diesel factors and every other fuel at the gasoline ones. The survival rate is averaged
     * weighted by sales. Cars whose type has no CarTypes row are left out. The list is mutable.
     */
    public List<ExistingFleetResult> getFleetInfo_Detailed() {
        List<ExistingFleetResult> results = new ArrayList<>();
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(
                    "SELECT YearlyAutoBreakdown.Year, YearlyAutoBreakdown.Sales, CarTypes.AnnualSurvival,\n"
                    + "CarInfo.Spec_Fuel, EngineInfo.FuelType,\n"
                    + "(SELECT GameInfo_Data FROM GameInfo WHERE GameInfo_Varible = 'Current_Year')\n"
                    + "FROM YearlyAutoBreakdown\n"
                    + "INNER JOIN CarInfo ON YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n"
                    + "INNER JOIN EngineInfo ON CarInfo.Engine_ID = EngineInfo.Engine_ID\n"
                    + "INNER JOIN CarTypes ON CarInfo.CarType = CarTypes.CarType\n"
                    + "ORDER BY YearlyAutoBreakdown.Year")) {
            ResultSet rs = stmt.executeQuery();
            YearTotals year = null;
            while (rs.next()) {
                if (year == null || year.year != rs.getInt(1)) {
                    if (year != null) {
                        results.add(year.toResult());
                    }
                    year = new YearTotals(rs.getInt(1));
                }
                year.addCar(rs.getLong(2), rs.getDouble(3), rs.getDouble(4), rs.getString(5), rs.getInt(6));
            }
            if (year != null) {
                results.add(year.toResult());
            }
            return results;
        } catch (SQLException ex) {
            System.err.println(ex);
            return new ArrayList<>();
        }
    }

    /**
     * The sums for one year of sale, added to car model by car model.
     */
    private static class YearTotals {
        private final int year;
        private long sales;
        private double survivingShareSales;
        private double onRoad;
        private double milesOnFuel;
        private double gallons;
        private double co2Grams;
        private double otherGHGGrams;

        YearTotals(int year) {
            this.year = year;
        }

        void addCar(long carSales, double annualSurvival, double mpg, String fuelType, int currentYear) {
            double carsOnRoad = carSales * Math.pow(annualSurvival, currentYear - year);
            sales += carSales;
            survivingShareSales += carSales * annualSurvival;
            onRoad += carsOnRoad;
            if (!"Electric".equals(fuelType) && mpg > 0) {
                double miles = carsOnRoad * MILES_PER_VEHICLE_YEAR;
                double carGallons = miles / mpg;
                boolean diesel = "Diesel".equals(fuelType);
                double carCO2 = carGallons * (diesel ? DIESEL_CO2_GRAMS_PER_GALLON : GASOLINE_CO2_GRAMS_PER_GALLON);
                double otherPerCO2 = diesel
                        ? (DIESEL_CH4_KG_PER_TJ * GWP_CH4 + DIESEL_N2O_KG_PER_TJ * GWP_N2O) / DIESEL_CO2_KG_PER_TJ
                        : (GASOLINE_CH4_KG_PER_TJ * GWP_CH4 + GASOLINE_N2O_KG_PER_TJ * GWP_N2O) / GASOLINE_CO2_KG_PER_TJ;
                milesOnFuel += miles;
                gallons += carGallons;
                co2Grams += carCO2;
                otherGHGGrams += carCO2 * otherPerCO2;
            }
        }

        ExistingFleetResult toResult() {
            Float survival = sales > 0 ? (float) (survivingShareSales / sales) : null;
            return new ExistingFleetResult(year, sales, survival, Math.round(onRoad),
                    onRoad * MILES_PER_VEHICLE_YEAR, milesOnFuel, gallons, co2Grams, otherGHGGrams);
        }
    }
}
