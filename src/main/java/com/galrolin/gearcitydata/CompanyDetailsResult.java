/*
 * Holds a company's founding year and founding city, with no accessors.
 */
package com.galrolin.gearcitydata;

public class CompanyDetailsResult {


    private int founded;
    private String foundingCity;

}
