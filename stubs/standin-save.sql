-- Stand-in save file. The game that writes real saves is the host program and is not part of this
-- project; this script builds a small invented save with every table and column that the reports
-- read, so that each report has rows. Make a save from it with:
--   sqlite3 standin.db < stubs/standin-save.sql
-- Player companies have OWNER_ID 0 (company 0 is the player's own). An AI company owns itself; an
-- acquired one has its parent's ID. ACTIVE is 1 for active, -1 for bankrupt and 0 for acquired.

CREATE TABLE GameInfo (GameInfo_Varible TEXT, GameInfo_Data INTEGER);
INSERT INTO GameInfo VALUES ('Current_Year', 1951), ('Current_Turn', 1);

CREATE TABLE CompanyList (ID INTEGER PRIMARY KEY, COMPANY_NAME TEXT, ACTIVE INTEGER, OWNER_ID INTEGER,
    FOUNDED INTEGER, Equity INTEGER);
INSERT INTO CompanyList VALUES
    (0, 'Galrolin Motors', 1, 0, 1946, 2000000),
    (1, 'Dunmore Autos', 1, 0, 1948, 500000),
    (2, 'Harwick Motor Co', 1, 2, 1920, 3000000),
    (3, 'Pellam Cars', 1, 3, 1935, 400000),
    (4, 'Stroud Carriage', -1, 4, 1905, 0),
    (5, 'Vance & Sons', 0, 2, 1910, 100000),
    (6, 'Ostrow Motors', 1, 6, 1940, 0);

-- Two months a year per company; the reports sum them by year.
CREATE TABLE MonthlyFiscalsBreakdown (CompanyID INTEGER, Year INTEGER, Month INTEGER, Income INTEGER,
    Expenses INTEGER);
INSERT INTO MonthlyFiscalsBreakdown VALUES
    (0, 1949, 6, 400000, 350000), (0, 1949, 12, 500000, 420000),
    (0, 1950, 6, 600000, 500000), (0, 1950, 12, 700000, 560000), (0, 1951, 1, 120000, 100000),
    (1, 1949, 12, 200000, 210000),
    (1, 1950, 6, 150000, 160000), (1, 1950, 12, 150000, 170000), (1, 1951, 1, 30000, 40000),
    (2, 1949, 6, 1000000, 800000), (2, 1949, 12, 1100000, 850000),
    (2, 1950, 6, 1200000, 900000), (2, 1950, 12, 1300000, 950000), (2, 1951, 1, 200000, 150000),
    (3, 1949, 12, 300000, 360000),
    (3, 1950, 6, 200000, 320000), (3, 1950, 12, 220000, 340000), (3, 1951, 1, 30000, 60000),
    (4, 1948, 12, 50000, 90000), (4, 1949, 6, 40000, 100000),
    (5, 1949, 12, 250000, 240000), (5, 1950, 6, 100000, 130000),
    (6, 1950, 12, 80000, 80000), (6, 1951, 1, 10000, 5000);

-- Turn is the month of the year. Ostrow Motors is private and has no stock rows.
CREATE TABLE StockHistory (CompanyID INTEGER, Year INTEGER, Turn INTEGER, SharePrice REAL, TotalShares INTEGER);
INSERT INTO StockHistory VALUES
    (0, 1950, 12, 20.0, 100000), (1, 1950, 12, 5.0, 50000), (2, 1950, 12, 45.0, 200000),
    (3, 1950, 12, 2.0, 100000),
    (0, 1951, 1, 22.0, 100000), (1, 1951, 1, 6.0, 50000), (2, 1951, 1, 48.0, 200000),
    (3, 1951, 1, 1.5, 100000);

CREATE TABLE CitiesInfo (City_ID INTEGER PRIMARY KEY, City_Name TEXT, City_Country TEXT);
INSERT INTO CitiesInfo VALUES (1, 'Philadelphia', 'USA'), (2, 'Detroit', 'USA'),
    (3, 'Coventry', 'United Kingdom'), (4, 'Lyon', 'France');

CREATE TABLE FactoryInfo (Factory_ID INTEGER PRIMARY KEY, Company_ID INTEGER, City_ID INTEGER,
    MaxCarsInProduction INTEGER, Value INTEGER);
INSERT INTO FactoryInfo VALUES (1, 0, 1, 4, 800000), (2, 1, 3, 2, 300000), (3, 2, 1, 3, 900000),
    (4, 2, 2, 5, 1500000), (5, 3, 4, 2, 400000);

CREATE TABLE BranchInfo (Branch_ID INTEGER PRIMARY KEY, Company_ID INTEGER, City_ID INTEGER,
    Construction_Cost INTEGER);
INSERT INTO BranchInfo VALUES (1, 0, 1, 50000), (2, 2, 1, 60000), (3, 2, 2, 70000), (4, 2, 3, 55000),
    (5, 1, 3, 40000), (6, 6, 4, 30000);

-- Company_ID is the company that designed the part. Cylinders is text: "Cylinder" stands for a
-- single cylinder, and the save marks a Wankel with char(8197) and an electric motor with char(8198).
CREATE TABLE EngineInfo (Engine_ID INTEGER PRIMARY KEY, Engine_Name TEXT, Company_ID INTEGER, Layout TEXT,
    Cylinders TEXT, FuelType TEXT, Valve TEXT, Induction TEXT);
INSERT INTO EngineInfo VALUES
    (1, 'GM 320 V8', 0, 'V', '8', 'Gasoline', 'OHV', 'Carburetor'),
    (2, 'HM 150 Four', 2, 'I', '4', 'Gasoline', '', 'Carburetor'),
    (3, 'HM 200 Boxer Diesel', 2, 'H', '4', 'Diesel', 'DOHC', 'Turbocharger'),
    (4, 'DA Thumper', 1, 'Single', 'Cylinder', 'Gasoline', 'SOHC', 'Carburetor'),
    (5, 'HM Rotor', 2, 'Rotary', char(8197), 'Gasoline', 'Port', 'Carburetor'),
    (6, 'PC Volt Motor', 3, 'Electric', char(8198), 'Electric', '', 'None'),
    (7, 'PC Flat Six', 3, 'Flat', '6', 'Gasoline', 'OHV', 'Carburetor');

CREATE TABLE ChassisInfo (Chassis_ID INTEGER PRIMARY KEY, Chassis_Name TEXT, Company_ID INTEGER,
    Frame_Type TEXT, Drivetrain TEXT, Fr_Suspension TEXT, Rr_Suspension TEXT);
INSERT INTO ChassisInfo VALUES
    (1, 'GM Ladder', 0, 'Ladder Frame', 'Front Engine RWD', 'Solid Axle', 'Leaf Spring'),
    (2, 'GM Mono', 0, 'Unibody', 'Front Engine FWD', 'MacPherson Strut', 'Torsion Beam'),
    (3, 'DA Buggy', 1, 'Carriage', 'Rear Engine RWD', 'Solid Axle', 'Solid Axle');

CREATE TABLE GearboxInfo (Gearbox_ID INTEGER PRIMARY KEY, Gearbox_Name TEXT, Company_ID INTEGER,
    GearboxType TEXT, Gears INTEGER);
INSERT INTO GearboxInfo VALUES (1, 'GM Three Speed', 0, 'Manual', 3), (2, 'HM Four Speed', 2, 'Manual', 4),
    (3, 'HM Autoshift', 2, 'Automatic', 4);

-- Trim holds the marque, a company name; Company_ID is the maker. Spec_TopSpeed is in km/h and
-- Spec_Fuel in miles per gallon.
CREATE TABLE CarInfo (Car_ID INTEGER PRIMARY KEY, Car_Name TEXT, Trim TEXT, Company_ID INTEGER,
    Engine_ID INTEGER, Chassis_ID INTEGER, Gearbox_ID INTEGER, CarType TEXT, Spec_Fuel REAL,
    Spec_HP INTEGER, Spec_Torque INTEGER, Spec_TopSpeed INTEGER, Spec_Emissions INTEGER);
INSERT INTO CarInfo VALUES
    (1, 'Roadster', 'Galrolin Motors', 0, 1, 1, 1, 'Sport', 12.0, 150, 220, 160, 350),
    (2, 'Family', 'Galrolin Motors', 0, 2, 2, 2, 'Sedan', 20.0, 70, 110, 120, 180),
    (3, 'Runabout', 'Dunmore Autos', 1, 4, 3, 1, 'Compact', 30.0, 20, 30, 70, 90),
    (4, 'Tourer', 'Harwick Motor Co', 2, 3, 1, 3, 'Sedan', 25.0, 90, 180, 130, 220),
    (5, 'Rotor', 'Harwick Motor Co', 2, 5, 2, 2, 'Sport', 15.0, 120, 140, 170, 300),
    (6, 'Volt', 'Pellam Cars', 3, 6, 2, 3, 'Compact', 40.0, 40, 90, 90, 0),
    (7, 'Six', 'Pellam Cars', 3, 7, 1, 2, 'Sedan', 18.0, 100, 160, 140, 260);

CREATE TABLE YearlyAutoBreakdown (CarID INTEGER, Year INTEGER, Sales INTEGER);
INSERT INTO YearlyAutoBreakdown VALUES
    (1, 1949, 500), (2, 1949, 1200), (3, 1949, 300), (4, 1949, 900), (6, 1949, 0), (7, 1949, 400),
    (1, 1950, 600), (2, 1950, 1500), (3, 1950, 250), (4, 1950, 1000), (5, 1950, 200), (6, 1950, 100),
    (7, 1950, 450),
    (1, 1951, 60), (2, 1951, 150), (3, 1951, 20), (4, 1951, 90), (5, 1951, 30), (6, 1951, 15),
    (7, 1951, 40);

-- Sales of the player's cars by city. Turn counts months from year 0, so (Turn - 1) / 12 is the
-- calendar year: 23401 is January 1950.
CREATE TABLE HistoricalReportPlayerSales (Turn INTEGER, CityID INTEGER, CarID INTEGER, Sales INTEGER);
INSERT INTO HistoricalReportPlayerSales VALUES
    (23400, 1, 2, 90),
    (23406, 1, 1, 50), (23406, 3, 1, 20), (23406, 1, 2, 120), (23406, 4, 3, 15),
    (23412, 1, 1, 55), (23412, 3, 2, 40),
    (23413, 1, 1, 6), (23413, 3, 2, 8), (23413, 2, 3, 3);

-- Per type of car: its emissions group (1 to 3) and the share of such cars still on the road a
-- year later.
CREATE TABLE CarTypes (CarType TEXT PRIMARY KEY, EmissionsGroup INTEGER, AnnualSurvival REAL);
INSERT INTO CarTypes VALUES ('Compact', 1, 0.9), ('Sedan', 2, 0.92), ('Sport', 3, 0.85);

-- The selling price of one car, in dollars.
CREATE TABLE CarPrices (Car_ID INTEGER PRIMARY KEY, Price INTEGER);
INSERT INTO CarPrices VALUES (1, 3000), (2, 1500), (3, 800), (4, 2000), (5, 2500), (6, 1800), (7, 2200);
