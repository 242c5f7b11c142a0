package com.galrolin.gearcitydata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Main class for reading in Gearcity Save Files into the application.
 * Uses a DB connection to access the SQLite database, which contains
 * the information from the save file.
 * Includes methods to generate game data into custom defined objects.
 */
public class SaveFile {
    /**
     * This is static, so every SaveFile shares it. Constructing another SaveFile closes and
     * replaces the connection seen through getDBConn and by every earlier instance.
     */
    private static Connection conn;
    private int gameYear;
    private int gameTurn;
    private List<Company> playerCompanies = new ArrayList<>();

    /**
     * Constructor of the class. Takes in a filename (path as String) and initializes
     * the objects global variables. This constructor is responsible for triggering
     * setup methods too.
     * Throws SQLException.
     * @param fileName The filepath of the save file
     */
    public SaveFile(String fileName) throws SQLException {
        try {
            String url = "jdbc:sqlite:" + fileName;
            
            // For example, fileName "game.db" gives the URL "jdbc:sqlite:game.db".
            Connection previous = conn;
            conn = DriverManager.getConnection(url); // Attempts to create the global conn DB connection used.
            if (previous != null) {
                previous.close();
            }

            System.out.println("Connection to SQLite has been established.");

            // Year and turn must be loaded before getMarketCapAndPB runs, since it derives the
            // previous turn from them. Each loader catches its own SQLException, so only a failure
            // to open the connection, or to close the previous one, reaches the catch below and is
            // rethrown.
            getGameYearFromSave();
            getGameTurnFromSave();
            getPlayerCompanyInfo();
        } catch (SQLException e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }
    
    /**
     * Gets the current year from the save file. Uses the DB connection
     * conn to the database.
     * @see conn
     */
    private void getGameYearFromSave() {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT GameInfo_Data from GameInfo\n" +
                                                            "WHERE GameInfo.GameInfo_Varible = 'Current_Year'")) {
        
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // If several rows match, the last one wins. If none match, gameYear stays 0.
                gameYear = rs.getInt(1);
            }
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }
    
    /**
     * Gets the current turn number from the save file. Uses the DB connection
     * conn to the database.
     * @see conn
     */
    private void getGameTurnFromSave() {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT GameInfo_Data from GameInfo\n" +
                                                            "WHERE GameInfo.GameInfo_Varible = 'Current_Turn'")) {
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                // If several rows match, the last one wins. If none match, gameTurn stays 0, which
                // getMarketCapAndPB then reads as turn -1.
                gameTurn = rs.getInt(1);
            }
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }
    
    /**
     * Generates Company objects with their information to be stored in a List.
     * The List is accessed using the getPlayerCompanies() method.
     * @see Company, conn
     */
    private void getPlayerCompanyInfo() {
        // Only companies with Owner_ID 0 count as player companies.
        try (PreparedStatement stmt = conn.prepareStatement("select ID, COMPANY_NAME, ACTIVE, OWNER_ID from CompanyList where Owner_ID = 0")) {
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Company company = new Company(rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getInt(4));
                playerCompanies.add(company);
            }
        } catch (SQLException ex) {
            System.out.println(ex);
        }
    }
    
    /**
     * Gets the total revenue, expenses and profit for a given year. Data
     * is organised in AnnualFinancialResult objects and gathered via a SQLite query.
     * The objects are collected into a list sorted by profit.
     * @see AnnualFinancialResult
     * @param calYear The selected year data is requested for
     * @return The list of the query results.
     */
    public List<AnnualFinancialResult> getAnnualProfitabilityForAllCompanies(int calYear) 
    {
        List<AnnualFinancialResult> afrList = new ArrayList<>();
        
        // Monthly income and expenses are summed per company for the given year.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT CompanyList.COMPANY_NAME, YEAR, SUM(INCOME), SUM(EXPENSES) FROM MonthlyFiscalsBreakdown\n" +
            "INNER JOIN CompanyList on MonthlyFiscalsBreakdown.CompanyID = CompanyList.ID\n" +
            "WHERE YEAR = ? \n" +
            "GROUP BY COMPANY_NAME, YEAR\n" +
            "ORDER BY YEAR ASC")) {
            
            stmt.setInt(1, calYear);
            
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String company = rs.getString(1);
                int year = rs.getInt(2);
                long income = rs.getLong(3);
                long expenses = rs.getLong(4);
                
                AnnualFinancialResult afr = new AnnualFinancialResult(company, year, income, expenses);
                
                afrList.add(afr);
            }
            
            // The result is re-sorted by profit ascending, with the largest loss first, so the
            // year order from the query does not survive.
            return afrList.stream().sorted(Comparator.comparing(AnnualFinancialResult::getProfit)).collect(Collectors.toList());
        }
        catch (SQLException ex) {
            System.err.println(ex);
        }
        return new ArrayList<>();
    }
    
    /**
     * Per-year totals for one company, matched by exact name and sorted by profit ascending. The
     * passed name is stored instead of column 1.
     */
    public List<AnnualFinancialResult> getAnnualProfitabilityForCompany(String company) 
    {
        List<AnnualFinancialResult> afrList = new ArrayList<>();
        
        try (PreparedStatement stmt = conn.prepareStatement("SELECT CompanyList.COMPANY_NAME, YEAR, SUM(INCOME), SUM(EXPENSES) FROM MonthlyFiscalsBreakdown\n" +
            "INNER JOIN CompanyList on MonthlyFiscalsBreakdown.CompanyID = CompanyList.ID\n" +
            "WHERE Company_Name = ? \n" +
            "GROUP BY COMPANY_NAME, YEAR\n" +
            "ORDER BY YEAR ASC")) {
            
            stmt.setString(1, company);
            
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                int year = rs.getInt(2);
                long income = rs.getLong(3);
                long expenses = rs.getLong(4);
                
                AnnualFinancialResult afr = new AnnualFinancialResult(company, year, income, expenses);
                
                afrList.add(afr);
            }
            
            return afrList.stream().sorted(Comparator.comparing(AnnualFinancialResult::getProfit)).collect(Collectors.toList());
        }
        catch (SQLException ex) {
            System.err.println(ex);
        }
        return new ArrayList<>();
    }
    
    public List<PBResult> getMarketCapAndPB(){
        List<PBResult> results = new ArrayList<>();
        
        // The left join keeps active companies with no stock row for that turn, and their
        // MarketCap and PB come back NULL. Zero equity also makes PB NULL in SQLite. getLong
        // and getFloat read NULL as 0, and NULL PB rows sort last.
        try (PreparedStatement stmt = conn.prepareStatement("SELECT \n" +
                "    CompanyList.COMPANY_NAME, \n" +
                "    StockHistory.SharePrice * StockHistory.TotalShares as MarketCap, \n" +
                "    StockHistory.SharePrice * StockHistory.TotalShares/CompanyList.Equity as PB, \n" +
                "    CompanyList.Equity as Equity \n" +
                "FROM CompanyList\n" +
                "LEFT OUTER JOIN StockHistory on CompanyList.ID = StockHistory.CompanyID\n" +
                "AND YEAR = ? AND TURN = ?\n" +
                "WHERE CompanyList.ACTIVE = 1\n" +
                "ORDER BY PB DESC")) {
       
            // Uses the previous turn's stock data, wrapping to the last turn of the prior year
            stmt.setInt(1, gameTurn == 1 ? gameYear -1 : gameYear);
            // For example, turn 1 of year 20 reads year 19 turn 12, while turn 5 of year 20 reads
            // turn 4 of the same year.
            stmt.setInt(2, gameTurn == 1 ? 12 : gameTurn -1);
            
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                
                results.add(new PBResult(rs.getString(1), rs.getLong(2), rs.getFloat(3), rs.getLong(4)));
            }
            
            return results;
        }
        catch(SQLException ex) {
            System.err.println(ex);
            
            return new ArrayList<>();
        }
    }
    
    public List<AnnualMarketSalesResult> getAnnualMarketSales() {
        List<AnnualMarketSalesResult> results = new ArrayList<>();

        // Income and expenses come from monthly fiscals and sales from the yearly auto
        // breakdown. The inner join drops any year missing from either one, and with no ORDER
        // BY the row order is whatever SQLite returns.
        try (PreparedStatement stmt = conn.prepareStatement("With\n" +
                "Profitability(Year, IndustryIncome, IndustryExpenses, IndustryProfit)\n" +
                "As (Select Year, Sum(Income) as IndustryIncome, Sum(Expenses) as IndustryExpenses, Sum(Income) - Sum(Expenses) as IndustryProfit \n" +
                "    From MonthlyFiscalsBreakdown\n" +
                "    Group by Year),\n" +
                "Sales(Year, TotalSales)\n" +
                "As (\n" +
                "    Select Year, Sum(Sales) as TotalSales from YearlyAutoBreakdown\n" +
                "    Group by Year\n" +
                ")\n" +
                "Select Sales.Year, Sales.TotalSales, Profitability.IndustryIncome, Profitability.IndustryExpenses, Profitability.IndustryProfit\n" +
                "FROM SALES INNER JOIN Profitability on Sales.Year = Profitability.Year")) {
            
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){         
                results.add(new AnnualMarketSalesResult(rs.getInt(1), rs.getLong(2), rs.getLong(3), rs.getLong(4), rs.getLong(5)));
            }

            return results;
        }
            catch(SQLException ex) {
            System.err.println(ex);
            return new ArrayList<>();
        }
    }
    
    /**
     * Allows the connection to the database to be accessed
     * @return The static connection
     */
    public static Connection getDBConn() {
        // This is null until a SaveFile has been constructed.
        return conn;
    }
    
    public int getGameYear() {
        return gameYear;
    }
    
    public List<Company> getPlayerCompanies() {
        // Returns the list itself, so changes made by callers show up here.
        return playerCompanies;
    }
    
}
