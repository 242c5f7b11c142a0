/*
 * Counts each company's branches and sums their construction cost by querying BranchInfo joined to
 * CompanyList through a connection the caller passes in, giving one result per company name. The
 * static getBranchSummary builds each record through the private full constructor. The public
 * one-argument constructor gives a record with zero branches and zero value. The getters and
 * toString only read the three final fields.
 */
package com.galrolin.gearcitydata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data class for funneling query results that show which companies have branches
 * located in which cities, including information on number of branches
 * and the costs to build branches. Includes getters to access data fields generated
 * upon object creation.
 * @see BranchInfo
 */
public class BranchSummaryResult {
    private final String companyName;
    private final int branches;
    private final long branchValue;
    
    /**
     * Called only from getBranchSummary, so query rows are the only source of nonzero counts and
     * values.
     */
    private BranchSummaryResult(String company, int branches, long value) {
        this.companyName = company;
        this.branches = branches;
        this.branchValue= value;
      
    }
    
    public BranchSummaryResult (String company)
    {
        this.companyName = company;
        this.branches = 0;
        this.branchValue = 0;

    }

    /**
     * Drops every city in which any BranchInfo row has Company_ID 0, then groups by company name,
     * so two CompanyList entries with the same name merge into one result. Results come with the
     * largest branch count first. On SQLException the error is printed to standard error and an
     * empty list is returned instead of throwing.
     */
    public static List<BranchSummaryResult> getBranchSummary (Connection conn){
        List<BranchSummaryResult> branchList = new ArrayList<>();

        try (PreparedStatement stmt = conn.prepareStatement("select CompanyList.COMPANY_NAME, Count(*) as Branches,  Sum(Construction_Cost) as BranchValue from BranchInfo\n" +
                    "INNER JOIN CompanyList on BranchInfo.Company_ID = CompanyList.ID\n" +
                    "where BranchInfo.City_ID not in\n" +
                    "(\n" +
                    "   Select BranchInfo.City_ID from BranchInfo\n" +
                    "   Where BranchInfo.Company_ID = 0\n" +
                    ")\n" +
                    "Group by COMPANY_NAME\n" +
                    "Order by Branches DESC")) {


        ResultSet rs = stmt.executeQuery();
        while (rs.next()) {
            String company = rs.getString(1);
            int branches = rs.getInt(2);
            // A SQL NULL sum reads as 0, since getLong returns 0 for NULL.
            long branchValue = rs.getLong(3);

            BranchSummaryResult  fs = new BranchSummaryResult(company, branches, branchValue);

            branchList.add(fs);
        }

        return branchList;
        }
        catch (SQLException ex) {
            System.err.println(ex);
        }
        return new ArrayList<>();
    }
    
    public String getCompanyName() {
        return companyName;
    }

    public int getBranches() {
        return branches;
    }

    public long getBranchValue() {
        return branchValue;
    }
    
        @Override
    public String toString() {
        return "BranchSummaryResult{" + "companyName=" + companyName + ", branches=" + branches + ", branchValue=" + branchValue + '}';
    }
    
}
