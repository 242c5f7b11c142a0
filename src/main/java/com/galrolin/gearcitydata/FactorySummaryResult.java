/*
 * Totals each company's factories, production lines and factory value by querying FactoryInfo
 * joined to CompanyList through a connection the caller passes in, giving one result per company
 * name. getFactorySummaries builds each record through the private full constructor. The public
 * one-argument constructor gives a record in which every total is zero. All fields are final and
 * are only read by the getters.
 */
package com.galrolin.gearcitydata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data class for funneling query results that show which companies have factories
 * located in which cities, including information on number of factories,
 * the number of production lines and the total value
 * of the factories company wide. Includes getters to access data fields generated
 * upon object creation.
 * @see FactoryInfo
 */
public class FactorySummaryResult {

    private final String companyName;
    private final int factories;
    private final int factoryLines;
    private final long factoryValue;
    
    private FactorySummaryResult(String company, int factories, int lines, long value) {
        this.companyName = company;
        this.factories = factories;
        this.factoryLines = lines;
        this.factoryValue = value;
      
    }
    
    public FactorySummaryResult (String company)
    {
        this.companyName = company;
        this.factories = 0;
        this.factoryLines = 0;
        this.factoryValue = 0;

    }
    
    /**
     * Excludes every city in which some FactoryInfo row has Company_ID 0, groups by company name
     * so that companies with the same name merge, and sorts by summed value, highest first. Lines
     * are the sum of MaxCarsInProduction, so two factories with 3 and 5 give 8. On SQLException
     * the error is printed and an empty list is returned.
     */
    public static List<FactorySummaryResult> getFactorySummaries(Connection conn) {
        List<FactorySummaryResult> fsList = new ArrayList<>();
        
        try (PreparedStatement stmt = conn.prepareStatement("select CompanyList.COMPANY_NAME, Count(*) as Factories, Sum(MaxCarsInProduction) as FactoryLines, Sum(Value) as FactoryValue from FactoryInfo\n" +
                    "INNER JOIN CompanyList on FactoryInfo.Company_ID = CompanyList.ID\n" +
                    "where FactoryInfo.City_ID not in\n" +
                    "(\n" +
                    "   Select FactoryInfo.City_ID from FactoryInfo\n" +
                    "   Where FactoryInfo.Company_ID = 0\n" +
                    ")\n" +
                    "Group by COMPANY_NAME\n" +
                    "Order by FactoryValue DESC")) {
  
        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            String company = rs.getString(1);
            int factories = rs.getInt(2);
            // SUM gives NULL when every MaxCarsInProduction value in the group is NULL, and getInt
            // reads that NULL as 0.
            int factoryLines = rs.getInt(3);
            long factoryValue = rs.getLong(4);
            
            FactorySummaryResult  fs = new FactorySummaryResult(company, factories, factoryLines, factoryValue);
            
            fsList.add(fs);
        }
        
        return fsList;
        }
        catch (SQLException ex) {
            System.err.println(ex);
        }
        return new ArrayList<>();
    }
    
    public String getCompanyName() {
        return companyName;
    }

    public int getFactories() {
        return factories;
    }
    
    public int getFactoryLines() {
        return factoryLines;
    }
    
    /**
     * Returns factoryValue, under a getter name that differs from the field name.
     */
    public long getFactoriesValue() {
        return factoryValue;
    }

}
