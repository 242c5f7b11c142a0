package com.galrolin.gearcitydata.dataFetcher.secondGear;

import com.galrolin.gearcitydata.EmissionsComplianceResult;
import com.galrolin.gearcitydata.SaveFile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the car models sold in one year with their emissions, for the emissions compliance
 * report.
 */
public class EmissionsComplianceDataFetcher {

    /**
     * One row per car model with sales in the given year. The emissions group is the one that
     * CarTypes gives the car's type, so a car whose type has no CarTypes row is left out.
     */
    public List<EmissionsComplianceResult> getEmissionsComplianceData(int year) {
        List<EmissionsComplianceResult> results = new ArrayList<>();
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(
                    "SELECT CarInfo.Trim, CarInfo.Car_Name, CarInfo.CarType, CarTypes.EmissionsGroup,\n"
                    + "EngineInfo.Engine_Name, CarInfo.Spec_Emissions, YearlyAutoBreakdown.Sales\n"
                    + "FROM YearlyAutoBreakdown\n"
                    + "INNER JOIN CarInfo ON YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n"
                    + "INNER JOIN EngineInfo ON CarInfo.Engine_ID = EngineInfo.Engine_ID\n"
                    + "INNER JOIN CarTypes ON CarInfo.CarType = CarTypes.CarType\n"
                    + "WHERE YearlyAutoBreakdown.Year = ? AND YearlyAutoBreakdown.Sales > 0\n"
                    + "ORDER BY CarInfo.Trim, CarInfo.Car_Name")) {
            stmt.setInt(1, year);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                results.add(new EmissionsComplianceResult(rs.getString(1) + " " + rs.getString(2),
                        rs.getString(3), rs.getInt(4), rs.getString(5), rs.getInt(6), rs.getInt(7)));
            }
            return results;
        } catch (SQLException ex) {
            System.err.println(ex);
            return new ArrayList<>();
        }
    }
}
