/*
 * Builds year-by-year sales breakdowns of vehicle configurations (hybrid, fuel, layout, cylinders,
 * valves, induction, chassis, suspension, gearbox, gears, body type, top speed and emissions) by
 * querying the save-file database and wrapping each row in a VehicleConfigurationResult. Each
 * query method builds its SQL text the same way: a join chain from YEARLYAUTOBREAKDOWN through
 * CARINFO to a component table, then an optional CarInfo.Trim condition bound as parameter 1, then
 * GROUP BY and ORDER BY clauses. appendTableJoin picks the component column to join on from
 * gameGear, so one query text serves both save layouts. Every query method takes a connection from
 * SaveFile.getDBConn and hands it back through SaveFile.returnConn in a finally block, so each
 * borrow is paired with a return. getGearboxIndividualFeatures does not query; it reworks
 * getGearboxFeatures rows in memory.
 */
package com.galrolin.gearcitydata.dataFetcher.secondGear;

import com.galrolin.gearcitydata.SaveFile;
import com.galrolin.gearcitydata.VehicleConfigurationResult;
import com.galrolin.gearcitydata.dataFetcher.MarketTrendsDataFetcher;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Gear City data fetcher methods for Second Gear savefile
 */
public class MarketTrendsDataFetcherSecondGear extends MarketTrendsDataFetcher {
    /**
     * Shared by all instances; every catch block logs its SQLException here under the failing
     * method's name before an empty list is returned.
     */
    static Logger logger = Logger.getLogger("com.galrolin.gearCitydata.MarketTrendsDataFetcherSecondGear");

    /**
     * Sums sales per hybrid component name and year. The hybrid join column is fixed at
     * SelectableIndex, so gameGear does not change this query. A null brand leaves out the WHERE
     * clause and totals every manufacturer.
     */
    public List<VehicleConfigurationResult> getHybridDetails(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();

        String query = """
                SELECT YearlyAutoBreakdown.YEAR, SUM(SALES), HybridComponents.Name from YEARLYAUTOBREAKDOWN
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                Inner Join HybridComponents on EngineInfo.Hybrid = HybridComponents.SelectableIndex
                """;

        // The brand condition is the only bound parameter, so when it is added it is always
        // placeholder 1. The text block above ends with a newline, so this clause starts on its
        // own line.
        if(brand != null)
            query += "WHERE CarInfo.Trim = ?\n";

        // Grouping by Hybrid and year gives one row per hybrid type per year, and the ordering
        // keeps each type's years next to each other.
        query += """
                GROUP BY Hybrid, YearlyAutoBreakdown.Year
                ORDER BY Hybrid, YearlyAutoBreakdown.Year
                """;

        // The connection label concatenates brand, which gives a label ending in "null" when brand
        // is null. Try-with-resources closes the statement before the finally block returns the
        // connection, and closing the statement also closes its ResultSet.
        try (PreparedStatement stmt = SaveFile.getDBConn("GetHybridDetails-2ndGear-" + brand).prepareStatement(query)) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Columns are read by position: 1 is the year, 2 the summed sales and 3 the
                // component name used as the series label.
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.HYBRID_TYPE, rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            // Returning from inside try still runs the finally block, so the connection is
            // returned on success as well as on failure.
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getHybridTypeDetails",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        // Only reached after an SQLException has been logged; callers get a new empty list, never
        // null or partial rows.
        return new ArrayList<>();
    }

    /**
     * Sums sales per fuel component and year. gameGear decides whether EngineInfo.FuelType is
     * matched against the component's Name (gear 1) or its SelectableIndex (any other value).
     */
    public List<VehicleConfigurationResult> getFuelTypeDetails(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        // The text block ends right after "FuelComponents." with no newline, so the column name
        // appended next completes the join condition. The \s escape keeps a trailing space that
        // text blocks would otherwise strip.
        String query = """
                SELECT YearlyAutoBreakdown.YEAR, SUM(SALES), FuelComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN FuelComponents on EngineInfo.FuelType = FuelComponents.""";

        // Inline form of appendTableJoin without overrides. The appended newline keeps the join
        // column apart from the WHERE or GROUP BY text that follows.
        if(gameGear == 1)
            query += "Name\n";
        else
            query += "SelectableIndex\n";

        if(brand != null)
            query += "WHERE CarInfo.Trim = ?\n";

        // This block has no trailing newline, which is harmless because nothing is appended after
        // it.
        query += """
                GROUP BY FuelType, YearlyAutoBreakdown.YEAR
                ORDER BY FuelType, YearlyAutoBreakdown.YEAR""";

        try (PreparedStatement stmt = SaveFile.getDBConn("GetFuelTypeDetails-2ndGear-" + brand).prepareStatement(query)) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.FUEL_TYPE, rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getFuelTypeDetails",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Same shape as getFuelTypeDetails, but over LayoutComponents, giving one row per layout name
     * per year. The connection label is a fixed string and does not include brand.
     */
    public List<VehicleConfigurationResult> getLayoutSummary(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        String query = """
                SELECT YearlyAutoBreakdown.YEAR, SUM(SALES), LayoutComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN LayoutComponents on EngineInfo.Layout = LayoutComponents.""";
        if(gameGear == 1)
            query += "Name\n";
        else
            query += "SelectableIndex\n";

        if(brand != null)
            query += "WHERE CarInfo.Trim = ?\n";

        query += """
                GROUP BY LAYOUT, YearlyAutoBreakdown.YEAR
                ORDER BY LAYOUT, YearlyAutoBreakdown.YEAR""";

        try (PreparedStatement stmt = SaveFile.getDBConn("GetLayoutSummary").prepareStatement(query)) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.LAYOUT, rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getLayoutSummary",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Sums sales per cylinder component and year, and also joins the layout so its name can
     * replace the label. Rows come back ordered by CylinderNumber rather than by year.
     */
    public List<VehicleConfigurationResult> getCylinders(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        // CylinderNumber is derived in SQL so that sorting is numeric. A name of length 8 maps to
        // 1; otherwise adding 0 turns the name into a number. A name starting with 12 then sorts
        // after one starting with 8, where text ordering would put it before.
        StringBuilder query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR, SUM(SALES), LayoutComponents.Name as Layout, CylinderComponents.Name as Cylinders,
                                case when length(CylinderComponents.Name) == 8 then 1     -- "Cylinder" for single-cylinder
                                else CylinderComponents.Name + 0 end
                    as CylinderNumber from YEARLYAUTOBREAKDOWN
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN LayoutComponents On EngineInfo.Layout = LayoutComponents.""");

        // Both the layout join and the cylinder join need a column from appendTableJoin. The
        // cylinder join text is appended after the first join's newline, so the two joins stay on
        // separate lines.
        appendTableJoin(query, gameGear);
        query.append("INNER JOIN CylinderComponents on EngineInfo.Cylinders = CylinderComponents.");
        appendTableJoin(query, gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        // Layout is not in GROUP BY, so each row covers one cylinder component per year, not one
        // layout.
        query.append("""
                GROUP BY CYLINDERS, YearlyAutoBreakdown.YEAR
                ORDER BY CylinderNumber
                """);

        try (PreparedStatement stmt = SaveFile.getDBConn("GetCylinders").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Column 3 is the layout name. "Single" turns the label into "1", and "Steam",
                // "Wankel" or "Electric" become the label themselves, so for these the cylinder
                // name is not shown. Any other layout falls through to column 4, the cylinder
                // name.
                if(rs.getString(3).equals("Single"))
                    results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CYLINDERS, "1", rs.getInt(1), rs.getLong(2)));
                else if(rs.getString(3).equals("Steam"))
                    results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CYLINDERS, "Steam", rs.getInt(1), rs.getLong(2)));
                else if(rs.getString(3).equals("Wankel"))  //Can Wankel and Electric be handled better?
                    results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CYLINDERS, "Wankel", rs.getInt(1), rs.getLong(2)));
                else if(rs.getString(3).equals("Electric"))
                    results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CYLINDERS, "Electric", rs.getInt(1), rs.getLong(2)));
                else
                    results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CYLINDERS, rs.getString(4), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getCylinders",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Sums sales per layout and cylinder pair per year, and builds each label by joining the two
     * names.
     */
    public List<VehicleConfigurationResult> getLayoutCylinderCombos(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR, SUM(SALES), LayoutComponents.Name as Layout, CylinderComponents.Name as Cylinders from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN LayoutComponents On EngineInfo.Layout = LayoutComponents.""");

        appendTableJoin(query, gameGear);
        query.append("INNER JOIN CylinderComponents on EngineInfo.Cylinders = CylinderComponents.");
        appendTableJoin(query, gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        // Grouping by layout, cylinders and year gives one row per combination per year, and the
        // ordering keeps each combination's years next to each other.
        query.append("""
                GROUP BY LAYOUT, CYLINDERS, YearlyAutoBreakdown.YEAR
                ORDER BY LAYOUT, CYLINDERS, YearlyAutoBreakdown.YEAR""");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetLayoutCylinderCombos").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Layouts I, V and W are joined directly to the cylinder name, H and U take a
                // dash, and any other layout takes a space. For example, V with cylinders 8 gives
                // "V8", H with 4 gives "H-4", and a layout named Flat with 6 gives "Flat 6".
                String label = rs.getString(3);
                List<String> layoutsWithoutSpace = Arrays.asList("I","V","W");
                List<String> layoutsWithDash = Arrays.asList("H", "U");  //Is this really right?
                //Add a space after any labels that should have it, and a dash instead
                //of a space for anything that needs it.
                if(layoutsWithDash.contains(label))
                    label += "-";
                else if (!layoutsWithoutSpace.contains(label))
                    label += " ";

                //Finally, tack the cylinder number on the end, which finishes the label.
                label += rs.getString(4);

                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.LAYOUT_AND_CYLINDERS, label, rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getLayoutCylinderCombos",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Sums sales per valve component and year. COALESCE over NULLIF makes an empty or NULL valve
     * name come back from SQL as 'No Valves'.
     */
    public List<VehicleConfigurationResult> getValvetrain(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), Coalesce(NullIf(ValveComponents.Name, ''), 'No Valves') as Valves from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN ValveComponents on EngineInfo.Valve = ValveComponents."""
        );
        appendTableJoin(query,gameGear);
        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        // Ordering is by Valve only, so the year order within each valve type is left to the
        // database.
        query.append("""
                Group by Valve, YearlyAutoBreakdown.Year
                ORDER BY Valve"""
        );

        try (PreparedStatement stmt = SaveFile.getDBConn("GetValvetrain").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                String label = rs.getString(3).equals("") ? "None" : rs.getString(3);
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.VALVETRAIN, label,
                        rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getValvetrain",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Sums sales per induction component and year. As in getValvetrain, rows are ordered by
     * Induction only.
     */
    public List<VehicleConfigurationResult> getInductionSystem(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), InductionComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN InductionComponents on EngineInfo.Induction = InductionComponents."""
        );

        appendTableJoin(query,gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        query.append("""
                Group by Induction, YearlyAutoBreakdown.Year
                ORDER BY Induction"""
        );

        try (PreparedStatement stmt = SaveFile.getDBConn("GetInductionSystem").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.INDUCTION, rs.getString(3),
                        rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getInductionSystem",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Sums sales per chassis frame type and year, reaching the component table through ChassisInfo
     * instead of EngineInfo. Rows are ordered by frame type, then by ascending year.
     */
    public List<VehicleConfigurationResult> getChassisType(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), ChassisFrameComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID
                INNER JOIN ChassisFrameComponents on ChassisInfo.Frame_Type = ChassisFrameComponents."""
        );

        appendTableJoin(query,gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        query.append("""
                Group by Frame_Type, YearlyAutoBreakdown.Year
                ORDER BY Frame_Type, YearlyAutoBreakdown.YEAR ASC"""
        );

        try (PreparedStatement stmt = SaveFile.getDBConn("GetChassisType").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CHASSIS_TYPE, rs.getString(3),
                        rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getChassisType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }


    /**
     * Sums sales per drivetrain component and year through ChassisInfo. Rows are ordered by
     * Drivetrain descending, with no ordering by year.
     */
    public List<VehicleConfigurationResult> getChassisDrivetrain(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), DrivetrainComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID
                INNER JOIN DrivetrainComponents on ChassisInfo.Drivetrain = DrivetrainComponents."""
        );

        appendTableJoin(query,gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        query.append("""
                Group by Drivetrain, YearlyAutoBreakdown.Year
                ORDER BY Drivetrain DESC"""
        );

        try (PreparedStatement stmt = SaveFile.getDBConn("GetChassisDrivetrain").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CHASSIS_DRIVETRAIN,
                        rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getDrivetrain",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }


    /**
     * Sums sales per suspension component and year for one axle. The suspension argument forms a
     * column-name prefix in the SQL text: "Rr" selects ChassisInfo.Rr_Suspension. A prefix that
     * names no column makes the query fail, which returns an empty list.
     */
    public List<VehicleConfigurationResult> getSuspensionReport(String suspension, String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), SuspensionComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID
                INNER JOIN SuspensionComponents on ChassisInfo."""
        );
        // With suspension "Fr", this append and the next one produce "ChassisInfo.Fr_Suspension =
        // SuspensionComponents.", and appendTableJoin then adds the join column.
        query.append(suspension);
        query.append("_Suspension = SuspensionComponents.");
        appendTableJoin(query, gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        // The same prefix names the grouping and ordering column, so the grouping follows the axle
        // that was joined.
        query.append("Group by " + suspension + "_Suspension, YearlyAutoBreakdown.Year\n");
        query.append("ORDER BY " + suspension + "_Suspension DESC");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetSuspensionReport").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Only the exact string "Rr" gives the rear result type; any other prefix is
                // tagged as front suspension.
                results.add(new VehicleConfigurationResult(suspension.equals("Rr") ? VehicleConfigurationResult.ResultType.CHASSIS_REAR_SUSPENSION : VehicleConfigurationResult.ResultType.CHASSIS_FRONT_SUSPENSION,
                        rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getSuspension",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Joins SuspensionComponents twice, under the aliases FrSus and RrSus, once per axle. Each row
     * is labelled by the front and rear names joined with ", ", and sales are summed per distinct
     * pair per year.
     */
    public List<VehicleConfigurationResult> getCombinedSuspension(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), FrSus.Name || ", " || RrSus.Name as Suspension from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN ChassisInfo on CARINFO.Chassis_ID = ChassisInfo.Chassis_ID
                INNER JOIN SuspensionComponents as FrSus on ChassisInfo.Fr_Suspension = FrSus."""
        );

        // The text block ends at "FrSus.", so the first appendTableJoin completes the front join,
        // and its newline puts the rear join on a fresh line.
        appendTableJoin(query, gameGear);
        query.append("""
                INNER JOIN SuspensionComponents as RrSus on ChassisInfo.Rr_Suspension = RrSus.""");
        appendTableJoin(query, gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        // Grouping by the Suspension alias gives one row per front/rear pair per year.
        query.append("""
                Group by Suspension, YearlyAutoBreakdown.Year
                ORDER BY Suspension DESC""");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetCombinedSuspension").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.CHASSIS_COMBINED_SUSPENSION,
                        rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getCombinedSuspension",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Sums sales per gearbox type and year through GearboxInfo. Within each type, years run in
     * descending order.
     */
    public List<VehicleConfigurationResult> getGearboxType(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), GearboxComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN GearboxInfo ON CARINFO.Gearbox_ID = GearboxInfo.Gearbox_ID
                INNER JOIN GearboxComponents on GearboxInfo.GearboxType = GearboxComponents."""
        );

        appendTableJoin(query, gameGear);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        query.append("""
                Group by GearboxType, YearlyAutoBreakdown.Year
                ORDER BY GearboxType, YearlyAutoBreakdown.YEAR DESC""");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetGearboxType").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEARBOX_TYPE,
                        rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getGearboxType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Pulls the gearbox feature data in a bulk/grouped format, and then processes it into a format
     * that graphically counts what share of vehicles has each feature (overdrive, LSD, etc) within year by year.
     * Note: This can count a vehicle too much sometimes (e.g. an FWD vehicle that counts everything by the Transaxle
     * counter as well as the correct one), but the effect is minor in its implications. It is more important to have
     * an easy to read stat than a very accurate one.
     * @param brand String representing manufacturer sold to
     * @param gameGear Game Gear index
     * @return List of VehicleConfigurationResults, where "Sales" in this case should be considered to be the # of vehicles
     */
    public List<VehicleConfigurationResult> getGearboxIndividualFeatures(String brand, int gameGear) {
        // getGearboxFeatures returns rows ordered by feature flags and then by year. Sorting again
        // by year alone lets the loop below treat each year's rows as one consecutive run.
        // List.sort is stable, so rows within a year keep their flag order.
        List<VehicleConfigurationResult> vcr = getGearboxFeatures(brand, gameGear);
        Comparator<VehicleConfigurationResult> yearComparator = Comparator.comparing(VehicleConfigurationResult::getYear);
        vcr.sort(yearComparator);
        // One list per feature series. Each list gets one bucket per distinct year, appended in
        // year order, so getLast() is the bucket for the year being processed.
        LinkedList<VehicleConfigurationResult> none = new LinkedList<>();
        LinkedList<VehicleConfigurationResult> overdrive = new LinkedList<>();
        LinkedList<VehicleConfigurationResult> transaxle = new LinkedList<>();
        LinkedList<VehicleConfigurationResult> limitedSlip = new LinkedList<>();

        // The year starts at 1899, so the first row with any other year opens the first set of
        // buckets.
        int year = 1899;
        for(VehicleConfigurationResult result : vcr){
            int newYear = result.getYear();
            // Each change of year opens four zero-sales buckets, one per series. Every series
            // therefore has an entry for every year seen, even when its total stays 0.
            if(newYear != year){
                year = newYear;
                none.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEARBOX_FEATURES, "None", year, 0L));
                overdrive.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEARBOX_FEATURES, "Overdrive", year, 0L));
                transaxle.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEARBOX_FEATURES, "Transaxle", year, 0L));
                limitedSlip.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEARBOX_FEATURES, "Limited Slip", year, 0L));
            }
            long sales = result.getSales();
            String label = result.getSeriesLabel();
            // A combined label adds its sales to each feature it names. For a year with rows
            // "None" 30 and "Overdrive + Limited Slip" 50, the buckets end as None 30, Overdrive
            // 50, Transaxle 0 and Limited Slip 50. The series totals can therefore exceed the
            // number of vehicles that year.
            if(label.equals("None"))
                none.getLast().addSales(sales);
            else{
                if(label.contains("Overdrive"))
                    overdrive.getLast().addSales(sales);
                if(label.contains("Transaxle"))
                    transaxle.getLast().addSales(sales);
                if(label.contains("Limited Slip"))
                    limitedSlip.getLast().addSales(sales);
            }
        }

        // The result is one list: all None buckets, then all Overdrive, Transaxle and Limited Slip
        // buckets, each block in year order.
        none.addAll(overdrive);
        none.addAll(transaxle);
        none.addAll(limitedSlip);

        return none;
    }

    /**
     * Sums sales per combination of the three GearboxInfo flags and year, and labels each row
     * through getGearFeatureLabel. No component table is joined, so gameGear does not affect this
     * query.
     */
    public List<VehicleConfigurationResult> getGearboxFeatures(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YEAR, SUM(SALES) as TotalSales, GearboxInfo.Transaxle, GearboxInfo.Overdrive, GearboxInfo.Limited from YEARLYAUTOBREAKDOWN
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                Inner Join GearboxInfo on CarInfo.Gearbox_ID = GearboxInfo.Gearbox_ID
                """);

        if(brand != null)
            query.append("WHERE CarInfo.Trim = ?\n");

        // HAVING drops any flag combination whose total sales for a year are zero, so every
        // returned row has positive sales.
        query.append("""
                GROUP BY GearboxInfo.Transaxle, GearboxInfo.Overdrive, GearboxInfo.Limited, YearlyAutoBreakdown.Year
                Having TotalSales > 0
                ORDER BY Transaxle, Overdrive, Limited, YearlyAutoBreakdown.YEAR
                """
        );

        try (PreparedStatement stmt = SaveFile.getDBConn("GetGearboxFeatures").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                int year = rs.getInt(1);
                long sales = rs.getLong(2);
                // The flag columns are read with getBoolean, so a stored 0 reads as false.
                boolean transaxle = rs.getBoolean(3);
                boolean overdrive = rs.getBoolean(4);
                boolean limitedSlip = rs.getBoolean(5);
                String label = getGearFeatureLabel(transaxle, overdrive, limitedSlip);

                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEARBOX_FEATURES,
                        label, year, sales));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getGearboxType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }


    /**
     * Sums sales per gear-count component and year, leaving out rows with zero sales.
     */
    public List<VehicleConfigurationResult> getGearCount(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), GearsComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN GearboxInfo ON CARINFO.Gearbox_ID = GearboxInfo.Gearbox_ID
                INNER Join GearsComponents on GearboxInfo.Gears = GearsComponents."""
        );
        appendTableJoin(query, gameGear);

        // The Sales filter always opens the WHERE clause, so the brand condition is added with
        // AND.
        query.append("Where Sales > 0\n");

        if(brand != null)
            query.append("AND CarInfo.Trim = ?\n");

        // Grouping uses GearsComponents.Gears, the component's gear number, not the name that
        // becomes the label.
        query.append("""
                Group by GearsComponents.Gears, YearlyAutoBreakdown.Year
                ORDER BY GearsComponents.Gears, YearlyAutoBreakdown.YEAR Asc""");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetGearCount").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.GEAR_COUNT,
                        rs.getString(3), rs.getInt(1), rs.getLong(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getGearCount",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Computes a sales-weighted average gear count per year. With 100 sales at 4 gears and 300 at
     * 5 gears, the result is (400 + 1500) / 400 = 4.75. Adding 0.0 forces floating-point division,
     * so the fraction is kept.
     */
    public List<VehicleConfigurationResult> getAverageGearCount(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR,  Sum(SALES), Sum(Sales * GearsComponents.Gears + 0.0)/Sum(Sales) as AverageGears from YEARLYAUTOBREAKDOWN
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN GearboxInfo ON CARINFO.Gearbox_ID = GearboxInfo.Gearbox_ID
                Inner Join GearsComponents on GearboxInfo.Gears = GearsComponents.""");
        appendTableJoin(query, gameGear);

        // Every row shares one series label: the brand when filtering, otherwise "All
        // Manufacturers".
        String label = "All Manufacturers";
        if(brand != null) {
            query.append("WHERE Trim = ?\n");
            label = brand;
        }

        // Rows are grouped only by year, and no ORDER BY is added, so row order is left to the
        // database.
        query.append("Group by  YearlyAutoBreakdown.Year\n");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetAverageGearCount").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // The value passed on is column 3, the average, read as a double. Column 2, the
                // summed sales, is not read.
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.AVERAGE_GEARS,
                        label, rs.getInt(1), rs.getDouble(3)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getAverageGears",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Computes a sales-weighted average of Spec_TopSpeed per car type per year, then multiplies it
     * by 0.6213712. For example, 100 sales at 100 and 100 sales at 200 average 150, which gives
     * about 93.2.
     */
    public List<VehicleConfigurationResult> getAverageTopSpeedByType(String brand, int gameGear){
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                Select YearlyAutoBreakdown.Year, CarTypes.CarType,
                Sum(CarInfo.Spec_TopSpeed * Sales + 0.0) / Sum(Sales) * 0.6213712 as AverageTopSpeed
                FROM YearlyAutoBreakdown\s
                INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID
                INNER JOIN CarTypes on CarInfo.CarType = CarTypes.""");
        // Uses the overrides: gear 1 joins on CarTypes.CarType, and every other gear joins on
        // CarTypes.SelectedableIndex.
        appendTableJoin(query, gameGear, "CarType", "SelectedableIndex");

        // Zero-sales rows are removed before averaging, so the brand condition that follows is
        // joined with AND.
        query.append("WHERE Sales > 0\n");

        if(brand != null)
            query.append("AND CarInfo.Trim = ?\n");

        query.append("""
                Group By CarTypes.CarType, YearlyAutoBreakdown.Year
                Order By CarTypes.CarType, YearlyAutoBreakdown.Year""");


        try (PreparedStatement stmt = SaveFile.getDBConn("GetAverageTopSpeedByType").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // Column 2, the car type name, is the series label, and column 3 is the averaged
                // speed.
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.AVERAGE_TOP_SPEED, rs.getString(2),
                        rs.getInt(1), rs.getDouble(3)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getTopSpeedByType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }


    /**
     * Sums sales per car type and year, using the same CarTypes join and zero-sales filter as
     * getAverageTopSpeedByType.
     */
    public List<VehicleConfigurationResult> getSalesByType(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                Select  YearlyAutoBreakdown.Year, CarTypes.CarType,
                Sum(Sales) as Sales
                FROM
                YearlyAutoBreakdown\s
                INNER JOIN CarInfo on YearlyAutoBreakdown.CarID = CarInfo.Car_ID
                INNER JOIN CarTypes on CarInfo.CarType = CarTypes.""");
        appendTableJoin(query, gameGear, "CarType", "SelectedableIndex");

        query.append("WHERE Sales > 0\n");

        if(brand != null)
            query.append("AND CarInfo.Trim = ?\n");

        query.append("""
                Group By CarTypes.CarType, YearlyAutoBreakdown.Year
                Order By CarTypes.CarType, YearlyAutoBreakdown.Year""");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetSalesByType").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()){
                // The summed sales are read with getInt, so each total must fit in an int.
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.SALES_BY_TYPE,
                        rs.getString(2), rs.getInt(1), rs.getInt(3)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getSalesByType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Computes a sales-weighted average of Spec_Emissions per year across all cars, or across one
     * brand. With 200 sales at 10 and 600 at 20, the result is (2000 + 12000) / 800 = 17.5. It
     * takes no gameGear because no component table is joined.
     */
    public List<VehicleConfigurationResult> getAverageEmissions(String brand) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        String query = """
                SELECT YearlyAutoBreakdown.YEAR, Sum((CarInfo.Spec_Emissions + 0.0) * Sales)/Sum(Sales) as AverageEmissions from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                """;

        String label = "All Manufacturers";
        if(brand != null) {
            query += "WHERE Trim = ?\n";
            label = brand;
        }

        query +="""
                GROUP BY YearlyAutoBreakdown.YEAR
                ORDER BY YearlyAutoBreakdown.YEAR""";

        try (PreparedStatement stmt = SaveFile.getDBConn("GetAverageEmissions").prepareStatement(query)) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.AVERAGE_EMISSIONS_BY_FUEL_TYPE,
                        label, rs.getInt(1), rs.getDouble(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getAverageEmissions",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Computes the same weighted emissions average, split by fuel type and labelled with the fuel
     * component name. The fuel join always uses SelectableIndex, because this method has no
     * gameGear argument.
     */
    public List<VehicleConfigurationResult> getAverageEmissionsByFuelType(String brand) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        String query = """
                SELECT YearlyAutoBreakdown.YEAR, Sum((CarInfo.Spec_Emissions + 0.0) * Sales)/Sum(Sales) as AverageEmissions, FuelComponents.Name from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN FuelComponents on EngineInfo.FuelType = FuelComponents.SelectableIndex
                """;

        String label = "All Manufacturers";
        if(brand != null) {
            query += "WHERE Trim = ?\n";
            label = brand;
        }

        query +="""
                GROUP BY FuelType, YearlyAutoBreakdown.YEAR
                ORDER BY FuelType, YearlyAutoBreakdown.YEAR""";

        try (PreparedStatement stmt = SaveFile.getDBConn("GetAverageEmissionsByFuelType").prepareStatement(query)) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.AVERAGE_EMISSIONS_BY_FUEL_TYPE,
                        rs.getString(3), rs.getInt(1), rs.getDouble(2)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getEmissionsByFuelType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Computes weighted average emissions per car type and year, with zero-sales rows removed
     * first. The EngineInfo join adds no columns, but as an inner join it keeps only cars that
     * have a matching engine row.
     */
    public List<VehicleConfigurationResult> getAverageEmissionsByVehicleType(String brand, int gameGear) {
        List<VehicleConfigurationResult> results = new ArrayList<>();
        var query = new StringBuilder("""
                SELECT YearlyAutoBreakdown.YEAR, SUM(SALES) as TotalSales, Sum((CarInfo.Spec_Emissions + 0.0) * Sales)/Sum(Sales) as AverageEmissions, CarTypes.CarType from YEARLYAUTOBREAKDOWN\s
                INNER JOIN CARINFO ON YEARLYAUTOBREAKDOWN.CarID = CARINFO.Car_ID
                INNER JOIN EngineInfo ON CARINFO.Engine_ID = EngineInfo.Engine_ID
                INNER JOIN CarTypes on CarInfo.CarType = CarTypes.""");
        appendTableJoin(query,gameGear,"CarType","SelectedableIndex");

        query.append("Where Sales > 0\n");

        if(brand != null) {
            query.append("AND Trim = ?\n");
        }

        query.append("""
                GROUP BY CarTypes.CarType, YearlyAutoBreakdown.YEAR
                ORDER BY CarTypes.CarType, YearlyAutoBreakdown.YEAR""");

        try (PreparedStatement stmt = SaveFile.getDBConn("GetAverageEmissionsByVehicleType").prepareStatement(query.toString())) {
            if(brand != null)
                stmt.setString(1, brand);
            ResultSet rs = stmt.executeQuery();
            while(rs.next()) {
                // Column 4 is the car type label and column 3 is the average; column 2, the total
                // sales, is not read.
                results.add(new VehicleConfigurationResult(VehicleConfigurationResult.ResultType.AVERAGE_EMISSIONS_BY_FUEL_TYPE,
                        rs.getString(4), rs.getInt(1), rs.getDouble(3)));
            }
            return results;
        }
        catch(SQLException ex){
            logger.error("Error with getEmissionsByVehicleType",ex);
        }
        finally{
            SaveFile.returnConn();
        }

        return new ArrayList<>();
    }

    /**
     * Default form of the join helper: "Name" for gear 1 and "SelectableIndex" for every other
     * gear.
     */
    private void appendTableJoin(StringBuilder query, int gear){
        appendTableJoin(query, gear, null, null);
    }

    /**
     * Appends the column that completes a "Table." join prefix, followed by a newline that
     * separates the next clause. A null override falls back to that gear's default, so a caller
     * can override one gear and keep the default for the other.
     */
    private void appendTableJoin(StringBuilder query, int gear, String firstGearOverride, String secondGearOverride){
        if (gear == 1){
            if(firstGearOverride != null){
                query.append(firstGearOverride).append("\n");
            }
            else {
                query.append("Name\n");
            }
        }
        else{
            if(secondGearOverride != null){
                query.append(secondGearOverride).append("\n");
            }
            else {
                query.append("SelectableIndex\n");
            }
        }
    }


    /**
     * Maps the three gearbox flags to one label that names the set features in the fixed order
     * Transaxle, Overdrive, Limited Slip, joined by " + ", or "None" when all three are false.
     * getGearboxIndividualFeatures depends on these exact substrings to split combined labels back
     * into per-feature counts.
     */
    private String getGearFeatureLabel(boolean transaxle, boolean overdrive, boolean limitedSlip) {
        if(!transaxle){
            if(!overdrive){
                if(!limitedSlip)
                    return "None";
                else
                    return "Limited Slip";
            }
            else{
                if(!limitedSlip)
                    return "Overdrive";
                else
                    return "Overdrive + Limited Slip";
            }
        }
        else{
            if(!overdrive){
                if(!limitedSlip)
                    return "Transaxle";
                else
                    return "Transaxle + Limited Slip";
            }
            else{
                if(!limitedSlip)
                    return "Transaxle + Overdrive";
                else
                    return "Transaxle + Overdrive + Limited Slip";
            }
        }
    }
}
