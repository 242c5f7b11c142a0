package com.galrolin.gearcitydata;

/**
 * One row of CompanyList: a company with its ID, name, ACTIVE flag and owner. SaveFile builds one
 * for each player company.
 */
public class Company {
    private int id;
    private String name;
    private int active;
    private int ownerId;

    public Company(int id, String name, int active, int ownerId) {
        this.id = id;
        this.name = name;
        this.active = active;
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }
}
