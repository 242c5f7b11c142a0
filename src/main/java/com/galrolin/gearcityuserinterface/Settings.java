package com.galrolin.gearcityuserinterface;

/**
 * User settings that the reports read.
 */
public class Settings {

    /**
     * The unit in which large fluid amounts, such as fuel burned, are shown: "US Gallons",
     * "Imperial Gallons" or "Barrels".
     */
    public static String largeFluidsUnit = "US Gallons";
}
