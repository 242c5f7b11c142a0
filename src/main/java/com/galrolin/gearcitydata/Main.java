package com.galrolin.gearcitydata;

import java.util.List;

/**
 * Loads one save, computes 1950 profitability, then prints the defunct companies list.
 */
public class Main {

    public static void main(String[] args) {
        SaveFile save = new SaveFile("C:\\Software\\Games\\Steam\\steamapps\\common\\GearCity\\GearCity\\SaveGames\\Philadelphia Motors.db");
        save.getAnnualProfitabilityForAllCompanies(1950);
        List<DefunctCompanyResult> dcr = save.getDefunctCompanies();
        System.out.println(dcr);
        System.out.println("Done");
    }
}
