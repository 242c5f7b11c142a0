/*
 * Runs aggregate SQL queries over the save-file database and turns each returned row into one
 * VehicleConfigurationResult holding a year, a series label and a value. The value is either a
 * whole-number sales total or a decimal average. Every static query method follows one path: build
 * the SQL text, optionally append a brand, marque or country filter with a ? placeholder, bind
 * values in that same order, then walk the ResultSet row by row. All of them use the connection
 * from SaveFile.getDBConn() and handle SQLException by printing it and returning an empty list.
 * hasDecimalData tells a caller whether getSales or getDecimalResult carries the value.
 */
package com.galrolin.gearcitydata;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One data point of a chart-like series. The constructor used decides which of sales or
 * decimalResult is filled, and the other keeps its default of zero.
 */
public class VehicleConfigurationResult {
    
    /**
     * Records which query built a result. Each constant is produced by exactly one static method
     * below, and hasDecimalData uses it to pick the value field.
     */
    public static enum ResultType {LAYOUT, CYLINDERS, LAYOUT_AND_CYLINDERS, FUEL_TYPE, VALVETRAIN, INDUCTION, CHASSIS_TYPE, 
                    CHASSIS_DRIVETRAIN, CHASSIS_FRONT_SUSPENSION, CHASSIS_COMBINED_SUSPENSION, CHASSIS_REAR_SUSPENSION, 
                    GEARBOX_TYPE, GEAR_COUNT, AVERAGE_GEARS, AVERAGE_FUEL_ECONOMY, MARQUE_SALES_BY_COUNTRY,
                    AVERAGE_HORSEPOWER, AVERAGE_TORQUE, AVERAGE_TOP_SPEED, SALES_BY_TYPE}
    private ResultType type;
    private int year;
    /**
     * Filled only by the long constructor; summed sales counts land here.
     */
    private long sales;
    /**
     * Filled only by the double constructor; sales-weighted averages land here.
     */
    private double decimalResult;
    private String label;
    
    /**
     * Used for summed counts. An int argument such as the one passed by getSalesByType also
     * resolves to this overload, because widening int to long is preferred over widening to
     * double.
     */
    public VehicleConfigurationResult(ResultType type, String label, int year, long sales) {
        this.type = type;
        this.year = year;
        this.sales = sales;
        this.label = label;
    }
    
    /**
     * Used for averages. The sales field stays 0, so callers must check hasDecimalData before
     * reading a value.
     */
    public VehicleConfigurationResult(ResultType type, String label, int year, double decimalResult) {
        this.type = type;
        this.year = year;
        this.label = label;
        this.decimalResult = decimalResult;
    }
    
    public static List<VehicleConfigurationResult> getLayoutSummary() {
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Joins each yearly sales row to its car and then to the car's engine. Grouping by layout
        // and year sums sales so there is one row per layout per year, sorted by layout first so
        // each layout's years come together.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR, SUM(SALES), EngineInfo.Layout from YEARLYAUTOBREAKDOWN \n"
                    + "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n"
                    + "INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID\n"
                    + "GROUP BY LAYOUT, YEAR\n"
                    + "ORDER BY LAYOUT, YEAR")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){
                // Columns are read by position: 1 is the year, 2 the summed sales and 3 the
                // layout, which becomes the label.
                results.add(new VehicleConfigurationResult(ResultType.LAYOUT, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }
    }
    
    public static List<VehicleConfigurationResult> getLayoutCylinderCombos() {
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Same join as getLayoutSummary, but grouped by layout and cylinder count, so each
        // layout/cylinder pair becomes its own series.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR, SUM(SALES), EngineInfo.Layout, EngineInfo.Cylinders from YEARLYAUTOBREAKDOWN \n"
                    + "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n"
                    + "INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID\n"
                    + "GROUP BY LAYOUT, CYLINDERS, YEAR\n"
                    + "ORDER BY LAYOUT, CYLINDERS, YEAR")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){
                String label =rs.getString(3);
                // Layout prefixes are joined to the cylinder count in three ways. "V" and "8" give
                // "V8", "H" and "4" give "H-4", and any other layout string gets a space before
                // the count.
                List<String> layoutsWithoutSpace = Arrays.asList("I","V","W");
                List<String> layoutsWithDash = Arrays.asList("H","U");
                if(layoutsWithDash.contains(label)){
                    label += "-";
                }else if(!layoutsWithoutSpace.contains(label)){
                    label += " ";
                }
                label += rs.getString(4);
                results.add(new VehicleConfigurationResult(ResultType.LAYOUT_AND_CYLINDERS, label, rs.getInt(1), 
                        rs.getLong(2)));
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }
    }
    /**
     * Fuel-type sales per year. A null brand means every car is counted, while a non-null brand
     * restricts rows to cars whose Trim equals it.
     */
    public static List<VehicleConfigurationResult> getFuelTypeDetails(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        String query = "SELECT YEAR, SUM(SALES), EngineInfo.FuelType from YEARLYAUTOBREAKDOWN \n" +
                        "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                        "INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID\n";
        // The placeholder is appended only when a brand is given, and the binding below follows
        // the same test. Changing one without the other would leave the parameter count out of
        // step with the SQL.
        if(brand != null){
            query += "WHERE CarInfo.Trim = ?\n";
        }
        query += "GROUP BY FuelType, YEAR\n" +
                  "ORDER BY FuelType, YEAR";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){
                results.add(new VehicleConfigurationResult(ResultType.FUEL_TYPE, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }        
    }
    public static List<VehicleConfigurationResult> getCylinders(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // The CASE in ORDER BY sorts cylinder counts numerically rather than as text, so "4" comes
        // before "12". The value "Cylinder" is forced to sort as 1. The query sorts only on this
        // key, so the order of years within one count is not set by the SQL.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR, SUM(SALES), EngineInfo.Cylinders from YEARLYAUTOBREAKDOWN \n" +
                            "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                            "INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID\n" +
                            "GROUP BY CYLINDERS, YEAR\n" +
                            "ORDER BY \n" +
                            "    CASE CYLINDERS\n" +
                            "        WHEN 'Cylinder' THEN 1\n" +
                            "        Else CYLINDERS + 0\n" +
                            "    END")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){
                // The stored text "Cylinder" is reported as the label "1", matching the sort
                // position the query gives it.
                if(rs.getString(3).equals("Cylinder")){
                    results.add(new VehicleConfigurationResult(ResultType.CYLINDERS, "1", rs.getInt(1), rs.getLong(2)));
                }else if(rs.getString(3).toCharArray()[0]+0 == 8197){
                    results.add(new VehicleConfigurationResult(ResultType.CYLINDERS, "Wankel", rs.getInt(1), rs.getLong(2)));
                }else if(rs.getString(3).toCharArray()[0]+0 == 8198){
                    results.add(new VehicleConfigurationResult(ResultType.CYLINDERS, "Electric", rs.getInt(1), rs.getLong(2)));
                }else{
                    results.add(new VehicleConfigurationResult(ResultType.CYLINDERS, rs.getString(3), rs.getInt(1), rs.getLong(2)));
                }
                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }          
    }
    
    public static List<VehicleConfigurationResult> getChassisType(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Chassis frame types joined through CARINFO to ChassisInfo. Rows are ordered by frame
        // type and then by year descending, so each frame type's newest year comes first.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), ChassisInfo.Frame_Type from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID\n" +
                                "Group by Frame_Type, Year\n" +
                                "ORDER BY Frame_Type, YEAR DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.CHASSIS_TYPE, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getChassisDrivetrain(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Ordered only by drivetrain in descending text order. Within one drivetrain the order of
        // years is not fixed by the query.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), ChassisInfo.Drivetrain from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID\n" +
                                "Group by Drivetrain, Year\n" +
                                "ORDER BY Drivetrain DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.CHASSIS_DRIVETRAIN, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getFrontSuspension(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Same shape as getChassisDrivetrain, keyed on the front suspension column.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), ChassisInfo.Fr_Suspension from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID\n" +
                                "Group by Fr_Suspension, Year\n" +
                                "ORDER BY Fr_Suspension DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.CHASSIS_FRONT_SUSPENSION, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getRearSuspension(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Same shape as getFrontSuspension, keyed on the rear suspension column.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), ChassisInfo.Rr_Suspension from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID\n" +
                                "Group by Rr_Suspension, Year\n" +
                                "ORDER BY Rr_Suspension DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.CHASSIS_REAR_SUSPENSION, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getCombinedSuspension(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // The || operator concatenates front and rear suspension into one "front, rear" string.
        // Grouping on that alias makes every distinct front/rear pair its own series, and it is
        // ordered by the combined text descending.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), ChassisInfo.Fr_Suspension || \", \" || ChassisInfo.Rr_Suspension as Suspension from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID\n" +
                                "Group by Suspension, Year\n" +
                                "ORDER BY Suspension DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.CHASSIS_COMBINED_SUSPENSION, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getValvetrain(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Valvetrain sales per year with the same optional Trim filter and matching placeholder
        // binding as getFuelTypeDetails.
        String query = "SELECT YEAR,  Sum(SALES), EngineInfo.Valve from YEARLYAUTOBREAKDOWN \n" +
                    "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                    "INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID\n";
        if(brand != null){
            query += "WHERE CarInfo.Trim = ?\n";
        }
        query += "Group by Valve, Year\n" +
                "ORDER BY Valve";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                // An empty valve value is shown as "None" so the series still gets a readable
                // label.
                String label = rs.getString(3).equals("") ? "None" : rs.getString(3);
                results.add(new VehicleConfigurationResult(ResultType.VALVETRAIN, label, rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getInductionSystem(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Induction-system sales per year. The brand filter and its binding follow the same paired
        // test as getValvetrain.
        String query = "SELECT YEAR,  Sum(SALES), EngineInfo.Induction from YEARLYAUTOBREAKDOWN \n" +
                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                "INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID\n";
        if(brand != null){
            query += "WHERE CarInfo.Trim = ?\n";
        }
        query += "Group by Induction, Year\n" +
                "ORDER BY Induction";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.INDUCTION, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getGearboxType(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Gearbox types joined through CARINFO to GearboxInfo. Rows are ordered by type and then
        // by year descending.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), GearboxInfo.GearboxType from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN GearboxInfo ON CARINFO.Gearbox_ID = GearboxInfo.Gearbox_ID\n" +
                                "Group by GearboxType, Year\n" +
                                "ORDER BY GearboxType, YEAR DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.GEARBOX_TYPE, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getGearCount(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Gear counts are read back with getString, so each count becomes a text label such as "5"
        // rather than a number.
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement("SELECT YEAR,  Sum(SALES), GearboxInfo.Gears from YEARLYAUTOBREAKDOWN \n" +
                                "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                                "INNER JOIN GearboxInfo ON CARINFO.Gearbox_ID = GearboxInfo.Gearbox_ID\n" +
                                "Group by Gears, Year\n" +
                                "ORDER BY Gears, YEAR DESC")) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.GEAR_COUNT, rs.getString(3), rs.getInt(1), 
                        rs.getLong(2)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getAverageGearCount(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // The "+ 0.0" makes the sum fractional so the division keeps decimals. For example, 100
        // sales of a 4-gear box and 300 of a 5-gear box give (400 + 1500) / 400 = 4.75. Column 2,
        // the plain sales sum, is selected but only column 3 is read.
        String query ="SELECT YEAR,  Sum(SALES), Sum(Sales * GearboxInfo.Gears + 0.0)/Sum(Sales) as AverageGears from YEARLYAUTOBREAKDOWN\n" +
                        "INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID\n" +
                        "INNER JOIN GearboxInfo ON CARINFO.Gearbox_ID = GearboxInfo.Gearbox_ID\n";
        // The label names the series. It stays "All Manufacturers" unless a brand filter replaces
        // it with the brand itself.
        String label = "All Manufacturers";
        if(brand != null){
            query += "WHERE Trim = ?\n";
            label = brand;
        }
        // Grouped by year only and with no ORDER BY, so the row order is left to the database.
        query +="Group by  Year\n";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.AVERAGE_GEARS, label, rs.getInt(1), 
                        rs.getDouble(3)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }    
    }
    
    public static List<VehicleConfigurationResult> getAverageFuelEconomy(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // This is a sales-weighted harmonic mean of Spec_Fuel. For example, 100 sales at 20 and
        // 100 at 40 give 1000/20 = 50 and 1000/40 = 25. Then 200 * 1000 / (100*50 + 100*25) =
        // 200000 / 7500, about 26.67.
        String query = "Select  YearlyAutoBreakdown.Year, CarInfo.Trim as Brand, \n" +
                        "Sum(Sales) * 1000 / Sum(Sales * (1000 / CarInfo.Spec_Fuel)) as AverageMPG\n" +
                        "FROM\n" +
                        "YearlyAutoBreakdown INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n" +
                        "WHERE Sales > 0\n";
        String label = "All Manufacturers";
        if(brand != null){
            // Brand is the alias of CarInfo.Trim from the SELECT list. With a brand, rows are
            // grouped and ordered by brand and year; without one, only by year.
            query += "AND Brand = ?\n"
                    + "Group By Brand, Year\n"
                    + "Order By Brand, Year";
            label = brand;
        }else{
            query += "Group By Year\n"
                    + "Order By Year";
        }
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.AVERAGE_FUEL_ECONOMY, label, rs.getInt(1), 
                        rs.getDouble(3)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }            
    }
    
    public static List<VehicleConfigurationResult> getAverageHorsepower(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Sales-weighted mean horsepower. For example, 100 sales at 150 and 300 at 250 give (15000
        // + 75000) / 400 = 225. The "Sales > 0" filter means the divisor Sum(Sales) is positive
        // for every group.
        String query = "Select  YearlyAutoBreakdown.Year, CarInfo.Trim as Brand,\n"+
                        "Sum(CarInfo.Spec_HP * Sales + 0.0) / Sum(Sales) as AverageHorsepower\n" +
                        "FROM\n" +
                        "YearlyAutoBreakdown INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n" +
                        "WHERE Sales > 0\n";
        String label = "All Manufacturers";
        if(brand != null){
            query += "AND Brand = ?\n"
                    + "Group By Brand, Year\n"
                    + "Order By Brand, Year";
            label = brand;
        }else{
            query += "Group By Year\n"
                    + "Order By Year";
        }
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.AVERAGE_HORSEPOWER, label, rs.getInt(1), 
                        rs.getDouble(3)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }          
    }
    
    public static List<VehicleConfigurationResult> getAverageTorque(String brand){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Same weighted mean as getAverageHorsepower, applied to Spec_Torque, with the same brand
        // and label handling.
        String query = "Select  YearlyAutoBreakdown.Year, CarInfo.Trim as Brand,\n"+
                        "Sum(CarInfo.Spec_Torque * Sales + 0.0) / Sum(Sales) as AverageTorque\n" +
                        "FROM\n" +
                        "YearlyAutoBreakdown INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n" +
                        "WHERE Sales > 0\n";
        String label = "All Manufacturers";
        if(brand != null){
            query += "AND Brand = ?\n"
                    + "Group By Brand, Year\n"
                    + "Order By Brand, Year";
            label = brand;
        }else{
            query += "Group By Year\n"
                    + "Order By Year";
        }
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            if(brand != null){
                stmt.setString(1, brand);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.AVERAGE_TORQUE, label, rs.getInt(1), 
                        rs.getDouble(3)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }          
    }
    
    public static List<VehicleConfigurationResult> getAverageTopSpeedByType(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Weighted mean top speed per car type per year, scaled by 0.6213712. A weighted mean of
        // 200 is reported as 124.27424. Here the label is the car type from column 2, not a brand.
        String query = "Select  YearlyAutoBreakdown.Year, CarInfo.CarType,\n"+
                        "Sum(CarInfo.Spec_TopSpeed * Sales + 0.0) / Sum(Sales) * 0.6213712 as AverageTopSpeed\n" +
                        "FROM\n" +
                        "YearlyAutoBreakdown INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n" +
                        "WHERE Sales > 0\n"+
                        "Group By CarType, Year\n"+
                        "Order By CarType, Year";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                results.add(new VehicleConfigurationResult(ResultType.AVERAGE_TOP_SPEED, rs.getString(2), rs.getInt(1), 
                        rs.getDouble(3)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }          
    }
    
    public static List<VehicleConfigurationResult> getSalesByType(){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Total sales per car type per year, counting only rows with positive sales.
        String query = "Select  YearlyAutoBreakdown.Year, CarInfo.CarType,\n"+
                        "Sum(Sales) as Sales\n" +
                        "FROM\n" +
                        "YearlyAutoBreakdown INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID\n" +
                        "WHERE Sales > 0\n"+
                        "Group By CarType, Year\n"+
                        "Order By CarType, Year";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){                
                // The sum is read with getInt, which selects the long constructor, so the total
                // lands in sales.
                results.add(new VehicleConfigurationResult(ResultType.SALES_BY_TYPE, rs.getString(2), rs.getInt(1), 
                        rs.getInt(3)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }          
    }
    
    public static List<VehicleConfigurationResult> getMarqueSalesByYearAndCountry(String marque, String country, boolean individualCountries){
        List<VehicleConfigurationResult> results = new ArrayList<VehicleConfigurationResult>();
        // Year is derived from the turn number. If Turn is an integer column, turns 1 to 12 give
        // year 0 and turns 13 to 24 give year 1.
        String query = "select ((Turn-1)/12) as Year, Trim, ";
        if(individualCountries){
            query +=  "City_Country, ";
        }
        // "WHERE True" lets each optional filter below be appended as "and ..." without tracking
        // whether it is the first condition.
        query += "Sum(Sales) from \n" +
                        "HistoricalReportPlayerSales \n" +
                        "INNER JOIN CitiesInfo on HistoricalReportPlayerSales.CityID = CitiesInfo.City_ID\n" +
                        "INNER JOIN CarInfo on HistoricalReportPlayerSales.CarID = CarInfo.Car_ID\n" +
                        "WHERE True\n";
        // The marque must equal "All Marques" exactly to skip its filter, but any country text
        // that starts with "All Countries" skips the country filter. A null marque or country
        // would throw here before any query runs.
        boolean filterMarque = !marque.equals("All Marques");
        boolean filterCountry = !country.startsWith("All Countries");
        if(filterMarque){
            query += "and Trim = ?\n";
        }
        if(filterCountry){
            query += "and City_Country = ?\n";
        }
        // When individualCountries is set, grouping also splits by country, giving one series per
        // marque/country pair. Otherwise each marque's sales are summed across all countries.
        query += "Group by Year, CarInfo.Trim";
        if(individualCountries){
            query += ", CitiesInfo.City_COUNTRY\n";                                
        }else{
            query += "\n";
        }
        query += "Order by Trim, City_Country, Year";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            // Placeholders are numbered in the order their conditions were appended. With only a
            // country filter, the country binds to index 1.
            int paramIndex = 1;
            if(filterMarque){
                stmt.setString(paramIndex++, marque);
            }
            if(filterCountry){
                stmt.setString(paramIndex++, country);
            }
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){    
                String trim = rs.getString(2);
                String countryName = individualCountries ? rs.getString(3) : "";
                // The optional City_Country column sits at position 3 and pushes the sales sum
                // from column 3 to column 4.
                int countIndex = individualCountries ? 4 : 3;
                // With countries split out, a row for marque M in country C gets the label "M, C";
                // otherwise the label is just the marque.
                String label = individualCountries ? trim+ ", " + countryName : trim;
                results.add(new VehicleConfigurationResult(ResultType.MARQUE_SALES_BY_COUNTRY, label, rs.getInt(1), 
                        rs.getLong(countIndex)));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<VehicleConfigurationResult>();
        }          
    }
    
    public static List<String> getCountriesSoldInThisYear(int year){
        List<String> results = new ArrayList<String>();
        // Lists the countries with player sales in one derived year, using the same turn-to-year
        // formula as getMarqueSalesByYearAndCountry. Countries come out in descending order of
        // total sales, so the best-selling country is first.
        String query = "select ((Turn-1)/12) as Year, City_Country, Sum(Sales) from \n" +
                        "HistoricalReportPlayerSales \n" +
                        "INNER JOIN CitiesInfo on HistoricalReportPlayerSales.CityID = CitiesInfo.City_ID\n" +
                        "INNER JOIN CarInfo on HistoricalReportPlayerSales.CarID = CarInfo.Car_ID\n" +
                        "Where Year = ?\n" +
                        "Group by CitiesInfo.City_COUNTRY\n"+
                        "Order by Sum(Sales) Desc";
        try (PreparedStatement stmt = SaveFile.getDBConn().prepareStatement(query)) {
            // The year binds to the single placeholder, which compares against the derived Year
            // alias.
            stmt.setInt(1, year);
            ResultSet rs = stmt.executeQuery();
            while ( rs.next() ){    
                // Only the country name is kept; the year and sales columns serve filtering and
                // ordering alone.
                results.add(rs.getString(2));                
            }
            return results;                
        }catch(SQLException ex){
            System.err.println(ex);
            return new ArrayList<String>();
        }         
        
    }
    
    public int getYear(){
        return year;
    }
    
    /**
     * This is zero for any result built with the double constructor.
     */
    public long getSales(){
        return sales;
    }
    
    /**
     * This is zero for any result built with the long constructor.
     */
    public double getDecimalResult(){
        return decimalResult;
    }
    
    /**
     * The label that groups results into one series, such as a layout, a fuel type, a brand or
     * "All Manufacturers".
     */
    public String getSeriesLabel(){
        return label;
    }
    /**
     * These are the five result types whose value is in decimalResult. Each of them is built with
     * the double constructor by its query method.
     */
    final List<ResultType> DECIMAL_TYPES = Arrays.asList(ResultType.AVERAGE_FUEL_ECONOMY,ResultType.AVERAGE_GEARS, ResultType.AVERAGE_HORSEPOWER, ResultType.AVERAGE_TORQUE, ResultType.AVERAGE_TOP_SPEED);
    /**
     * Returns true when the value is in getDecimalResult and false when it is in getSales. A type
     * built by a new decimal query must be added to DECIMAL_TYPES for this to report it.
     */
    public boolean hasDecimalData(){
        return DECIMAL_TYPES.contains(type);
    }
    @Override
    public String toString() {
        // Prints both value fields; whichever one the constructor left unset shows as zero.
        return "VehicleConfigurationResult{" + "type=" + type + ", year=" + year + ", sales=" + sales + ", decimalResult=" + decimalResult + ", label=" + label + '}';
    }
}
