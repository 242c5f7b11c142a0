/*
 * Lists companies that are no longer active, giving how each one ended, its founding year, the
 * last year it has fiscal data and, for acquired ones, the owning company's name. The static
 * getDefunctCompanies runs its query on the connection shared through SaveFile and turns each row
 * into one record. The constructor stores those values and the getters and toString only read them
 * back.
 */
package com.galrolin.gearcitydata;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DefunctCompanyResult {
    private String companyName;
    private String fate;
    private int founded;
    private int defunct;
    private String parent;

    public DefunctCompanyResult(String name, String fate, int founded, int defunct, String parent){
        this.companyName = name;
        this.fate = fate;
        this.founded = founded;
        this.defunct = defunct;
        this.parent = parent;
    }

    @Override
    public String toString() {
        return "DefunctCompanyResult{" + "companyName=" + companyName + ", fate=" + fate + ", founded=" + founded + ", defunct=" + defunct + ", parent=" + parent + '}';
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFate() {
        return fate;
    }

    public int getFounded() {
        return founded;
    }

    public int getDefunct() {
        return defunct;
    }

    public String getParent() {
        return parent;
    }

    public static List<DefunctCompanyResult> getDefunctCompanies (){
        List<DefunctCompanyResult> results = new ArrayList<>();
        
        // This reads the static connection of SaveFile, which stays null until a SaveFile has been
        // constructed.
        // Both joins are inner joins. A company is listed only if it has at least one
        // MonthlyFiscalsBreakdown row and an OWNER_ID matching a CompanyList ID. Rows come in
        // ascending order of that last fiscal year.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(" Select CompanyList.COMPANY_NAME, CompanyList.ACTIVE, CompanyList.FOUNDED, MaxYear.MaxYear as Defunct, ParentCompany.Company_Name as Parent from CompanyList"+
                    " Join "+
                    "   (Select CompanyId, max(Year) as MaxYear" +
                    "     from MonthlyFiscalsBreakdown"+
                    "    Group by CompanyId) MaxYear On CompanyList.ID = MaxYear.CompanyId"+
                    " Join "+
                    "    (Select ID, Company_Name" +
                    "     From CompanyList" +
                    "     ) ParentCompany On CompanyList.OWNER_ID = ParentCompany.ID" +
                    " Where Active != 1"+
                    " Order By MaxYear")) {
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // ACTIVE is turned into text. A value of -1 becomes Bankrupt and 0 becomes
                // Acquired. Any other value, such as 2, becomes "Unknown (status 2)". A value of 1
                // cannot reach this point, because the query filters it out.
                int status = rs.getInt(2);
                String fate ="";
                String parent = "";

                switch (status)
                {
                    case -1 : fate = "Bankrupt";
                    break;
                    case 0 : fate = "Acquired";
                    break;
                    default : fate = "Unknown (status "+status+")";
                    break;
                }
                // Only acquired companies keep the joined owner name. Bankrupt and unknown ones
                // get an empty parent string, even though the inner join supplies a name for every
                // row.
                if(fate.equals("Acquired")){
                    parent = rs.getString(5);
                }
                
                // Column 4 is the company's highest MonthlyFiscalsBreakdown year, and it is stored
                // as the defunct year.
                results.add(new DefunctCompanyResult(rs.getString(1), fate, rs.getInt(3), rs.getInt(4), parent));
            }
            return results;
        }
        catch (SQLException ex) {
            // A failed query is printed to standard error and an empty list is returned, so
            // callers see the same result as when no company is defunct.
            System.err.println(ex);
        }
        return new ArrayList<>();
    }
        
}
