/*
 * Console run on the save file named by the first argument: queries 1950 profitability, then
 * prints the defunct company list and "Done".
 */
package com.galrolin.gearcitydata;

import java.sql.SQLException;
import java.util.List;

public class Main {

    public static void main(String[] args) throws SQLException {
        SaveFile save = new SaveFile(args[0]);
        save.getAnnualProfitabilityForAllCompanies(1950);
        List<DefunctCompanyResult> dcr = DefunctCompanyResult.getDefunctCompanies();
        System.out.println(dcr);
        System.out.println("Done");
    }
}
