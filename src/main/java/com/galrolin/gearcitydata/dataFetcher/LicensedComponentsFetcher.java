package com.galrolin.gearcitydata.dataFetcher;

import com.galrolin.gearcitydata.KeyValueResult;
import com.galrolin.gearcitydata.SaveFile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads how far engines, gearboxes and chassis are licensed out. A part is licensed when the car
 * that uses it is made by another company than the one that designed the part (CarInfo.Company_ID
 * differs from the part's Company_ID). Figures cover all years: the cars sold (sum of
 * YearlyAutoBreakdown.Sales) or, for revenue, those sales times CarPrices.Price.
 */
public class LicensedComponentsFetcher {

    public List<KeyValueResult> getEnginesLicensedByCompany(boolean revenue) {
        return getLicensed("EngineInfo", "Engine_ID", null, revenue);
    }

    public List<KeyValueResult> getEnginesLicensedForSpecificCompany(String companyName, boolean revenue) {
        return getLicensed("EngineInfo", "Engine_ID", companyName, revenue);
    }

    public List<KeyValueResult> getGearboxesLicensedByCompany(boolean revenue) {
        return getLicensed("GearboxInfo", "Gearbox_ID", null, revenue);
    }

    public List<KeyValueResult> getGearboxesLicensedForSpecificCompany(String companyName, boolean revenue) {
        return getLicensed("GearboxInfo", "Gearbox_ID", companyName, revenue);
    }

    public List<KeyValueResult> getChassisLicensedByCompany(boolean revenue) {
        return getLicensed("ChassisInfo", "Chassis_ID", null, revenue);
    }

    public List<KeyValueResult> getChassisLicensedForSpecificCompany(String companyName, boolean revenue) {
        return getLicensed("ChassisInfo", "Chassis_ID", companyName, revenue);
    }

    /**
     * With no company name, one row per designer that licenses the part out, keyed by its name.
     * With a designer's name, that designer's figure broken down by the companies making cars with
     * its parts, keyed by the maker's name. Largest first.
     *
     * @param partTable the part's table, a fixed name from this class, never user input
     * @param partId the part's ID column, in both CarInfo and partTable
     */
    private List<KeyValueResult> getLicensed(String partTable, String partId, String companyName,
                                             boolean revenue) {
        List<KeyValueResult> results = new ArrayList<>();
        String figure = revenue ? "SUM(YearlyAutoBreakdown.Sales * CarPrices.Price)"
                : "SUM(YearlyAutoBreakdown.Sales)";
        // The designer's name when all designers are listed, the maker's when one is zoomed.
        String key = companyName == null ? "Designer.COMPANY_NAME" : "Maker.COMPANY_NAME";
        String query = "SELECT " + key + ", " + figure + " AS Figure\n"
                + "FROM YearlyAutoBreakdown\n"
                + "INNER JOIN CarInfo ON YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n"
                + "INNER JOIN " + partTable + " ON CarInfo." + partId + " = " + partTable + "." + partId + "\n"
                + "INNER JOIN CompanyList Designer ON " + partTable + ".Company_ID = Designer.ID\n"
                + "INNER JOIN CompanyList Maker ON CarInfo.Company_ID = Maker.ID\n"
                + (revenue ? "INNER JOIN CarPrices ON CarInfo.Car_ID = CarPrices.Car_ID\n" : "")
                + "WHERE CarInfo.Company_ID != " + partTable + ".Company_ID\n"
                + (companyName == null ? "" : "AND Designer.COMPANY_NAME = ?\n")
                + "GROUP BY " + key + "\n"
                + "ORDER BY Figure DESC";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if (companyName != null) {
                stmt.setString(1, companyName);
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                results.add(new KeyValueResult(rs.getString(1), rs.getLong(2)));
            }
            return results;
        } catch (SQLException ex) {
            System.err.println(ex);
            return new ArrayList<>();
        }
    }
}
