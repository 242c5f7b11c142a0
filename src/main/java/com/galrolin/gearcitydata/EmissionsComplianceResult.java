package com.galrolin.gearcitydata;

/**
 * One car model sold in a year: its marque and name, type, emissions group (1 to 3, from its
 * type), engine, emissions (CarInfo.Spec_Emissions) and sales in that year. The controller hands
 * in the total sales of the report, which is kept with each row.
 */
public class EmissionsComplianceResult {
    private String carIdentifier;
    private String carType;
    private int emissionsGroup;
    private String engineName;
    private int emissions;
    private int sales;
    private int totalReportSales;

    public EmissionsComplianceResult(String carIdentifier, String carType, int emissionsGroup,
                                     String engineName, int emissions, int sales) {
        this.carIdentifier = carIdentifier;
        this.carType = carType;
        this.emissionsGroup = emissionsGroup;
        this.engineName = engineName;
        this.emissions = emissions;
        this.sales = sales;
    }

    /**
     * The marque and the model name, for example "Galrolin Motors Roadster".
     */
    public String getCarIdentifier() {
        return carIdentifier;
    }

    public String getCarType() {
        return carType;
    }

    public int getEmissionsGroup() {
        return emissionsGroup;
    }

    public String getEngineName() {
        return engineName;
    }

    public int getEmissions() {
        return emissions;
    }

    public int getSales() {
        return sales;
    }

    public void setTotalReportSales(int totalReportSales) {
        this.totalReportSales = totalReportSales;
    }
}
