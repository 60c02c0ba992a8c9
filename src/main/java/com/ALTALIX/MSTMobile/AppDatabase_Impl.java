/*
 * Builds and maintains the SQLite database behind five DAO types: it defines seven tables, creates
 * them in a new file, checks each one column by column after a migration, and deletes their rows
 * on request. createOpenHelper gives the library's open helper a callback whose delegate supplies
 * the create, drop, open and validation steps, and that helper is what getOpenHelper later returns
 * to clearAllTables. The invalidation tracker is given the same seven table names, so change
 * observers can cover every table created here. DAO instances are created lazily, one per database
 * object, and each receives this database as its only constructor argument.
 */
package com.ALTALIX.MSTMobile;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ALTALIX.MSTMobile.objects.daos.DriverDao;
import com.ALTALIX.MSTMobile.objects.daos.DriverDao_Impl;
import com.ALTALIX.MSTMobile.objects.daos.FleetDao;
import com.ALTALIX.MSTMobile.objects.daos.FleetDao_Impl;
import com.ALTALIX.MSTMobile.objects.daos.GeoAssetDao;
import com.ALTALIX.MSTMobile.objects.daos.GeoAssetDao_Impl;
import com.ALTALIX.MSTMobile.objects.daos.SiteDao;
import com.ALTALIX.MSTMobile.objects.daos.SiteDao_Impl;
import com.ALTALIX.MSTMobile.objects.daos.VehicleDao;
import com.ALTALIX.MSTMobile.objects.daos.VehicleDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The seven table names must agree in five places: createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables. A table added to one but not
 * the others is left uncreated, undropped, unchecked, unobserved or uncleared.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO, written at most once under the lock in geoAssetDao. It is volatile so that a
     * thread reading it outside the lock sees either null or a fully built object, never a
     * half-published reference.
     */
    private volatile GeoAssetDao _geoAssetDao;

    /**
     * Lazy cache for siteDao, following the same rules as _geoAssetDao.
     */
    private volatile SiteDao _siteDao;

    /**
     * Lazy cache for vehicleDao, following the same rules as _geoAssetDao.
     */
    private volatile VehicleDao _vehicleDao;

    /**
     * Lazy cache for driverDao, following the same rules as _geoAssetDao.
     */
    private volatile DriverDao _driverDao;

    /**
     * Lazy cache for fleetDao, following the same rules as _geoAssetDao.
     */
    private volatile FleetDao _fleetDao;

    /**
     * The base class calls this during initialisation with the builder's configuration. The helper
     * it returns does not open the file itself. The file is opened on the first
     * getReadableDatabase or getWritableDatabase call, and that is when the delegate methods below
     * run.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 3 passed to Delegate is the schema version. Opening a file with a different stored
        // version goes through the configured migrations and then validateMigration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            // Runs for a file that has no schema yet, and again after dropAllTables when a
            // destructive fallback is taken. IF NOT EXISTS makes a rerun harmless for tables that
            // already exist. The column types and NOT NULL flags here must match the
            // TableInfo.Column entries in validateMigration exactly; otherwise a migrated file and
            // a new file would disagree and validation would throw.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // EventModel is keyed by registrationNumber, so it holds at most one row per
                // registration. id is an ordinary NOT NULL column, not the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EventModel` (`registrationNumber` TEXT NOT NULL, `unitId` TEXT, `company` TEXT, `fleet` TEXT, `gpsStatus` TEXT, `driverId` TEXT, `driverName` TEXT, `transactionDate` INTEGER, `eventDescription` TEXT, `eventShortDescription` TEXT, `eventId` TEXT, `speed` REAL NOT NULL, `ignitionStatus` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `heading` REAL NOT NULL, `geoLocation` TEXT, `odometer` REAL NOT NULL, `errorString` TEXT, `id` INTEGER NOT NULL, `altitude` REAL, `vehicleDescription` TEXT, `location_heading_height` INTEGER NOT NULL, PRIMARY KEY(`registrationNumber`))");
                // VehicleModel is also keyed by registrationNumber. Here driverName and driverId
                // are NOT NULL, while in EventModel they are nullable. A vehicle row therefore
                // cannot be stored with null driver fields, but an event row can.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `VehicleModel` (`registrationNumber` TEXT NOT NULL, `id` INTEGER NOT NULL, `company` TEXT, `fleet` TEXT, `driverName` TEXT NOT NULL, `eventId` TEXT, `eventDescription` TEXT, `geoLocation` TEXT, `transactionDate` INTEGER, `odometer` REAL, `ignitionStatus` INTEGER NOT NULL, `altitude` REAL, `speed` REAL, `heading` REAL, `unitId` TEXT, `gpsStatus` TEXT, `driverId` TEXT NOT NULL, `vehicleDescription` TEXT, `fleetId` INTEGER NOT NULL, `vehicleType` TEXT, `msgTerminalType` TEXT, `msisdn` TEXT, `startOdometer` REAL, `isLMU` INTEGER, `digitalInputs` TEXT, `analogInputs` TEXT, `temperatureInputs` TEXT, `outputs` TEXT, `latitude` REAL, `longitude` REAL, `isValid` INTEGER, PRIMARY KEY(`registrationNumber`))");
                // GeoAssetModel is keyed by geoId. assignments and waypoints are TEXT columns, so
                // whatever the entity holds in them reaches the file as a string.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GeoAssetModel` (`geoId` INTEGER NOT NULL, `companyName` TEXT, `fleetName` TEXT, `name` TEXT, `dateChanged` INTEGER, `encodedPolygon` TEXT, `geoType` INTEGER, `latitude` REAL, `longitude` REAL, `radius` REAL, `area` REAL, `distance` REAL, `location` TEXT, `isAssigned` INTEGER NOT NULL, `colorInt` INTEGER NOT NULL, `colorIndex` INTEGER NOT NULL, `assignments` TEXT, `waypoints` TEXT, PRIMARY KEY(`geoId`))");
                // siteCategory is the only NOT NULL column that SiteModel adds to the columns it
                // shares with GeoAssetModel.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SiteModel` (`geoId` INTEGER NOT NULL, `companyName` TEXT, `fleetName` TEXT, `name` TEXT, `dateChanged` INTEGER, `encodedPolygon` TEXT, `geoType` INTEGER, `latitude` REAL, `longitude` REAL, `radius` REAL, `area` REAL, `distance` REAL, `location` TEXT, `isAssigned` INTEGER NOT NULL, `colorInt` INTEGER NOT NULL, `colorIndex` INTEGER NOT NULL, `siteCode` TEXT, `phoneNumber` TEXT, `contactSurname` TEXT, `contactFirstName` TEXT, `siteCategory` INTEGER NOT NULL, `categoryDesc` TEXT, `comments` TEXT, PRIMARY KEY(`geoId`))");
                // DriverModel is keyed by an integer id, and every other column accepts null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DriverModel` (`id` INTEGER NOT NULL, `currentFleet` TEXT, `currentVehicle` TEXT, `employeeNumber` TEXT, `firstName` TEXT, `lastname` TEXT, `mobileNumber` TEXT, `driverLetter` TEXT, PRIMARY KEY(`id`))");
                // The fourteen day columns hold one start value and one end value for each
                // weekday, all nullable integers. maxDrivingTime, maxStopTime and speedLimit must
                // always be present.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FleetModel` (`companyName` TEXT, `color` TEXT, `ignitionOnColor` TEXT, `colorContrasted` TEXT, `digitalInput1HighDesc` TEXT, `digitalInput1LowDesc` TEXT, `digitalInput2HighDesc` TEXT, `digitalInput2LowDesc` TEXT, `digitalInput3HighDesc` TEXT, `digitalInput3LowDesc` TEXT, `digitalInput4HighDesc` TEXT, `digitalInput4LowDesc` TEXT, `fleetDescription` TEXT, `name` TEXT, `primeFilter` TEXT, `workDays` TEXT, `id` INTEGER NOT NULL, `maxDrivingTime` INTEGER NOT NULL, `maxStopTime` INTEGER NOT NULL, `speedLimit` INTEGER NOT NULL, `fridayEndTime` INTEGER, `fridayStartTime` INTEGER, `mondayEndTime` INTEGER, `mondayStartTime` INTEGER, `saturdayEndTime` INTEGER, `saturdayStartTime` INTEGER, `sundayEndTime` INTEGER, `sundayStartTime` INTEGER, `thursdayEndTime` INTEGER, `thursdayStartTime` INTEGER, `tuesdayEndTime` INTEGER, `tuesdayStartTime` INTEGER, `wednesdayEndTime` INTEGER, `wednesdayStartTime` INTEGER, PRIMARY KEY(`id`))");
                // geoId is NOT NULL but has no REFERENCES clause, so the database enforces no link
                // from it to another table. speedLimit is REAL here but INTEGER in FleetModel.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AssignmentModel` (`id` INTEGER NOT NULL, `companyName` TEXT, `fleetName` TEXT, `geoId` INTEGER NOT NULL, `name` TEXT, `alertType` INTEGER, `dateAssigned` INTEGER, `speedLimit` REAL NOT NULL, `maxTime` TEXT, `regNo` TEXT, PRIMARY KEY(`id`))");
                // This bookkeeping table is read on every open to compare the stored identity hash
                // with the one this class was built for.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Because the id is fixed, INSERT OR REPLACE overwrites a single row instead of
                // adding rows. The hash written here is the same string passed as the first hash
                // after the delegate. When an existing file is opened, a stored hash that matches
                // neither passed hash makes opening throw.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2b33bd8f427db1b87fbaa3fde4b28da')");
            }

            // Used when no migration path exists and destructive fallback is allowed, and
            // createAllTables follows it. room_master_table is not dropped; its single row is
            // simply overwritten by createAllTables. All data in the seven tables is lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `EventModel`");
                _db.execSQL("DROP TABLE IF EXISTS `VehicleModel`");
                _db.execSQL("DROP TABLE IF EXISTS `GeoAssetModel`");
                _db.execSQL("DROP TABLE IF EXISTS `SiteModel`");
                _db.execSQL("DROP TABLE IF EXISTS `DriverModel`");
                _db.execSQL("DROP TABLE IF EXISTS `FleetModel`");
                _db.execSQL("DROP TABLE IF EXISTS `AssignmentModel`");
            }

            // Runs once, right after createAllTables on a new file. It forwards to each callback
            // registered with the builder, in registration order. mCallbacks is null when no
            // callbacks were added, hence the check.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Runs on every open, after creation or migration and after the identity check. The
            // handle is stored in mDatabase and the tracker is set up before the user callbacks
            // run. A callback therefore works against a database that the base class and the
            // tracker already know about.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // Prepares change recording on this connection. Without it, observers registered
                // for the seven tables would not be told about writes.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Called before the migration steps run, and removes any FTS sync triggers in the
            // file. The shadow-table map in createInvalidationTracker is empty, so this schema
            // defines no FTS tables of its own.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Runs after the migrations and before onPostMigrate. For each of the seven tables it
            // builds the expected TableInfo and reads the actual one from the file with
            // TableInfo.read. It throws IllegalStateException, with both descriptions, on the
            // first table that differs, and the tables after it are not checked. Columns are
            // matched by name and compared on type, NOT NULL flag and primary-key position, so
            // column order in the file does not matter.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The 23 is only an initial capacity and equals the column count. The map is keyed
                // by column name, so a repeated put would overwrite the earlier entry silently
                // rather than fail.
                final HashMap<String, TableInfo.Column> _columnsEventModel = new HashMap<String, TableInfo.Column>(23);
                // The boolean is the NOT NULL flag. The last argument is the column's position in
                // the primary key: 1 for the single key column and 0 for every other column. Here
                // true and 1 match registrationNumber TEXT NOT NULL and PRIMARY
                // KEY(`registrationNumber`).
                _columnsEventModel.put("registrationNumber", new TableInfo.Column("registrationNumber", "TEXT", true, 1));
                _columnsEventModel.put("unitId", new TableInfo.Column("unitId", "TEXT", false, 0));
                _columnsEventModel.put("company", new TableInfo.Column("company", "TEXT", false, 0));
                _columnsEventModel.put("fleet", new TableInfo.Column("fleet", "TEXT", false, 0));
                _columnsEventModel.put("gpsStatus", new TableInfo.Column("gpsStatus", "TEXT", false, 0));
                _columnsEventModel.put("driverId", new TableInfo.Column("driverId", "TEXT", false, 0));
                _columnsEventModel.put("driverName", new TableInfo.Column("driverName", "TEXT", false, 0));
                _columnsEventModel.put("transactionDate", new TableInfo.Column("transactionDate", "INTEGER", false, 0));
                _columnsEventModel.put("eventDescription", new TableInfo.Column("eventDescription", "TEXT", false, 0));
                _columnsEventModel.put("eventShortDescription", new TableInfo.Column("eventShortDescription", "TEXT", false, 0));
                _columnsEventModel.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0));
                // speed is NOT NULL in EventModel, so the flag is true here, but the same column
                // is nullable in VehicleModel. Copying a line between the two blocks can change
                // what validation accepts.
                _columnsEventModel.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
                _columnsEventModel.put("ignitionStatus", new TableInfo.Column("ignitionStatus", "INTEGER", true, 0));
                _columnsEventModel.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
                _columnsEventModel.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
                _columnsEventModel.put("heading", new TableInfo.Column("heading", "REAL", true, 0));
                _columnsEventModel.put("geoLocation", new TableInfo.Column("geoLocation", "TEXT", false, 0));
                _columnsEventModel.put("odometer", new TableInfo.Column("odometer", "REAL", true, 0));
                _columnsEventModel.put("errorString", new TableInfo.Column("errorString", "TEXT", false, 0));
                _columnsEventModel.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                _columnsEventModel.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0));
                _columnsEventModel.put("vehicleDescription", new TableInfo.Column("vehicleDescription", "TEXT", false, 0));
                _columnsEventModel.put("location_heading_height", new TableInfo.Column("location_heading_height", "INTEGER", true, 0));
                // Empty sets mean the table is expected to have no foreign keys and no indices. An
                // index or foreign key found in the file but not listed here makes equals fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysEventModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEventModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEventModel = new TableInfo("EventModel", _columnsEventModel, _foreignKeysEventModel, _indicesEventModel);
                // Reads the live schema of the table from the migrated file. If the table is
                // missing, the result has no columns, the comparison fails and the exception below
                // is thrown.
                final TableInfo _existingEventModel = TableInfo.read(_db, "EventModel");
                // The message prints both the expected and the found TableInfo, so the differing
                // column can be spotted by comparing the two.
                if (! _infoEventModel.equals(_existingEventModel)) {
                    throw new IllegalStateException("Migration didn't properly handle EventModel(com.ALTALIX.MSTMobile.oldDataModels.EventModel).\n"
                            + " Expected:\n" + _infoEventModel + "\n"
                            + " Found:\n" + _existingEventModel);
                }
                // VehicleModel has the same key as EventModel, but nullability differs for several
                // shared columns. driverName and driverId are required here but optional in
                // EventModel. speed and odometer are optional here but required in EventModel.
                // heading, latitude and longitude are also optional here.
                final HashMap<String, TableInfo.Column> _columnsVehicleModel = new HashMap<String, TableInfo.Column>(31);
                _columnsVehicleModel.put("registrationNumber", new TableInfo.Column("registrationNumber", "TEXT", true, 1));
                _columnsVehicleModel.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                _columnsVehicleModel.put("company", new TableInfo.Column("company", "TEXT", false, 0));
                _columnsVehicleModel.put("fleet", new TableInfo.Column("fleet", "TEXT", false, 0));
                _columnsVehicleModel.put("driverName", new TableInfo.Column("driverName", "TEXT", true, 0));
                _columnsVehicleModel.put("eventId", new TableInfo.Column("eventId", "TEXT", false, 0));
                _columnsVehicleModel.put("eventDescription", new TableInfo.Column("eventDescription", "TEXT", false, 0));
                _columnsVehicleModel.put("geoLocation", new TableInfo.Column("geoLocation", "TEXT", false, 0));
                _columnsVehicleModel.put("transactionDate", new TableInfo.Column("transactionDate", "INTEGER", false, 0));
                _columnsVehicleModel.put("odometer", new TableInfo.Column("odometer", "REAL", false, 0));
                _columnsVehicleModel.put("ignitionStatus", new TableInfo.Column("ignitionStatus", "INTEGER", true, 0));
                _columnsVehicleModel.put("altitude", new TableInfo.Column("altitude", "REAL", false, 0));
                _columnsVehicleModel.put("speed", new TableInfo.Column("speed", "REAL", false, 0));
                _columnsVehicleModel.put("heading", new TableInfo.Column("heading", "REAL", false, 0));
                _columnsVehicleModel.put("unitId", new TableInfo.Column("unitId", "TEXT", false, 0));
                _columnsVehicleModel.put("gpsStatus", new TableInfo.Column("gpsStatus", "TEXT", false, 0));
                _columnsVehicleModel.put("driverId", new TableInfo.Column("driverId", "TEXT", true, 0));
                _columnsVehicleModel.put("vehicleDescription", new TableInfo.Column("vehicleDescription", "TEXT", false, 0));
                // fleetId is a required integer. It is the only fleet-related column in
                // VehicleModel that cannot be null; company and fleet are optional TEXT.
                _columnsVehicleModel.put("fleetId", new TableInfo.Column("fleetId", "INTEGER", true, 0));
                _columnsVehicleModel.put("vehicleType", new TableInfo.Column("vehicleType", "TEXT", false, 0));
                _columnsVehicleModel.put("msgTerminalType", new TableInfo.Column("msgTerminalType", "TEXT", false, 0));
                _columnsVehicleModel.put("msisdn", new TableInfo.Column("msisdn", "TEXT", false, 0));
                _columnsVehicleModel.put("startOdometer", new TableInfo.Column("startOdometer", "REAL", false, 0));
                _columnsVehicleModel.put("isLMU", new TableInfo.Column("isLMU", "INTEGER", false, 0));
                _columnsVehicleModel.put("digitalInputs", new TableInfo.Column("digitalInputs", "TEXT", false, 0));
                _columnsVehicleModel.put("analogInputs", new TableInfo.Column("analogInputs", "TEXT", false, 0));
                _columnsVehicleModel.put("temperatureInputs", new TableInfo.Column("temperatureInputs", "TEXT", false, 0));
                _columnsVehicleModel.put("outputs", new TableInfo.Column("outputs", "TEXT", false, 0));
                _columnsVehicleModel.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
                _columnsVehicleModel.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
                _columnsVehicleModel.put("isValid", new TableInfo.Column("isValid", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVehicleModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVehicleModel = new TableInfo("VehicleModel", _columnsVehicleModel, _foreignKeysVehicleModel, _indicesVehicleModel);
                final TableInfo _existingVehicleModel = TableInfo.read(_db, "VehicleModel");
                if (! _infoVehicleModel.equals(_existingVehicleModel)) {
                    throw new IllegalStateException("Migration didn't properly handle VehicleModel(com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel).\n"
                            + " Expected:\n" + _infoVehicleModel + "\n"
                            + " Found:\n" + _existingVehicleModel);
                }
                // The 18 entries cover the 16 columns shared with SiteModel plus assignments and
                // waypoints, both nullable TEXT.
                final HashMap<String, TableInfo.Column> _columnsGeoAssetModel = new HashMap<String, TableInfo.Column>(18);
                _columnsGeoAssetModel.put("geoId", new TableInfo.Column("geoId", "INTEGER", true, 1));
                _columnsGeoAssetModel.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0));
                _columnsGeoAssetModel.put("fleetName", new TableInfo.Column("fleetName", "TEXT", false, 0));
                _columnsGeoAssetModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsGeoAssetModel.put("dateChanged", new TableInfo.Column("dateChanged", "INTEGER", false, 0));
                _columnsGeoAssetModel.put("encodedPolygon", new TableInfo.Column("encodedPolygon", "TEXT", false, 0));
                _columnsGeoAssetModel.put("geoType", new TableInfo.Column("geoType", "INTEGER", false, 0));
                _columnsGeoAssetModel.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
                _columnsGeoAssetModel.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
                _columnsGeoAssetModel.put("radius", new TableInfo.Column("radius", "REAL", false, 0));
                _columnsGeoAssetModel.put("area", new TableInfo.Column("area", "REAL", false, 0));
                _columnsGeoAssetModel.put("distance", new TableInfo.Column("distance", "REAL", false, 0));
                _columnsGeoAssetModel.put("location", new TableInfo.Column("location", "TEXT", false, 0));
                _columnsGeoAssetModel.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", true, 0));
                _columnsGeoAssetModel.put("colorInt", new TableInfo.Column("colorInt", "INTEGER", true, 0));
                _columnsGeoAssetModel.put("colorIndex", new TableInfo.Column("colorIndex", "INTEGER", true, 0));
                _columnsGeoAssetModel.put("assignments", new TableInfo.Column("assignments", "TEXT", false, 0));
                _columnsGeoAssetModel.put("waypoints", new TableInfo.Column("waypoints", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeoAssetModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGeoAssetModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGeoAssetModel = new TableInfo("GeoAssetModel", _columnsGeoAssetModel, _foreignKeysGeoAssetModel, _indicesGeoAssetModel);
                final TableInfo _existingGeoAssetModel = TableInfo.read(_db, "GeoAssetModel");
                if (! _infoGeoAssetModel.equals(_existingGeoAssetModel)) {
                    throw new IllegalStateException("Migration didn't properly handle GeoAssetModel(com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel).\n"
                            + " Expected:\n" + _infoGeoAssetModel + "\n"
                            + " Found:\n" + _existingGeoAssetModel);
                }
                // SiteModel repeats the first 16 GeoAssetModel columns (sites keep no assignments or
                // waypoints), with the same types, nullability
                // and key, and adds 7 of its own, making 16 + 7 = 23. A change to a shared column
                // has to be made in both tables.
                final HashMap<String, TableInfo.Column> _columnsSiteModel = new HashMap<String, TableInfo.Column>(23);
                _columnsSiteModel.put("geoId", new TableInfo.Column("geoId", "INTEGER", true, 1));
                _columnsSiteModel.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0));
                _columnsSiteModel.put("fleetName", new TableInfo.Column("fleetName", "TEXT", false, 0));
                _columnsSiteModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsSiteModel.put("dateChanged", new TableInfo.Column("dateChanged", "INTEGER", false, 0));
                _columnsSiteModel.put("encodedPolygon", new TableInfo.Column("encodedPolygon", "TEXT", false, 0));
                _columnsSiteModel.put("geoType", new TableInfo.Column("geoType", "INTEGER", false, 0));
                _columnsSiteModel.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
                _columnsSiteModel.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
                _columnsSiteModel.put("radius", new TableInfo.Column("radius", "REAL", false, 0));
                _columnsSiteModel.put("area", new TableInfo.Column("area", "REAL", false, 0));
                _columnsSiteModel.put("distance", new TableInfo.Column("distance", "REAL", false, 0));
                _columnsSiteModel.put("location", new TableInfo.Column("location", "TEXT", false, 0));
                _columnsSiteModel.put("isAssigned", new TableInfo.Column("isAssigned", "INTEGER", true, 0));
                _columnsSiteModel.put("colorInt", new TableInfo.Column("colorInt", "INTEGER", true, 0));
                _columnsSiteModel.put("colorIndex", new TableInfo.Column("colorIndex", "INTEGER", true, 0));
                _columnsSiteModel.put("siteCode", new TableInfo.Column("siteCode", "TEXT", false, 0));
                _columnsSiteModel.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
                _columnsSiteModel.put("contactSurname", new TableInfo.Column("contactSurname", "TEXT", false, 0));
                _columnsSiteModel.put("contactFirstName", new TableInfo.Column("contactFirstName", "TEXT", false, 0));
                // siteCategory is a required INTEGER, while categoryDesc next to it may be null. A
                // migration that adds this column must give existing rows a value.
                _columnsSiteModel.put("siteCategory", new TableInfo.Column("siteCategory", "INTEGER", true, 0));
                _columnsSiteModel.put("categoryDesc", new TableInfo.Column("categoryDesc", "TEXT", false, 0));
                _columnsSiteModel.put("comments", new TableInfo.Column("comments", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSiteModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSiteModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSiteModel = new TableInfo("SiteModel", _columnsSiteModel, _foreignKeysSiteModel, _indicesSiteModel);
                final TableInfo _existingSiteModel = TableInfo.read(_db, "SiteModel");
                if (! _infoSiteModel.equals(_existingSiteModel)) {
                    throw new IllegalStateException("Migration didn't properly handle SiteModel(com.ALTALIX.MSTMobile.objects.dataModels.SiteModel).\n"
                            + " Expected:\n" + _infoSiteModel + "\n"
                            + " Found:\n" + _existingSiteModel);
                }
                // Column names are compared exactly, so lastname must keep the same spelling here,
                // in createAllTables and in the entity.
                final HashMap<String, TableInfo.Column> _columnsDriverModel = new HashMap<String, TableInfo.Column>(8);
                _columnsDriverModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsDriverModel.put("currentFleet", new TableInfo.Column("currentFleet", "TEXT", false, 0));
                _columnsDriverModel.put("currentVehicle", new TableInfo.Column("currentVehicle", "TEXT", false, 0));
                _columnsDriverModel.put("employeeNumber", new TableInfo.Column("employeeNumber", "TEXT", false, 0));
                _columnsDriverModel.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
                _columnsDriverModel.put("lastname", new TableInfo.Column("lastname", "TEXT", false, 0));
                _columnsDriverModel.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0));
                _columnsDriverModel.put("driverLetter", new TableInfo.Column("driverLetter", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDriverModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDriverModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDriverModel = new TableInfo("DriverModel", _columnsDriverModel, _foreignKeysDriverModel, _indicesDriverModel);
                final TableInfo _existingDriverModel = TableInfo.read(_db, "DriverModel");
                if (! _infoDriverModel.equals(_existingDriverModel)) {
                    throw new IllegalStateException("Migration didn't properly handle DriverModel(com.ALTALIX.MSTMobile.objects.dataModels.DriverModel).\n"
                            + " Expected:\n" + _infoDriverModel + "\n"
                            + " Found:\n" + _existingDriverModel);
                }
                // There are 34 entries: 16 TEXT columns, id, the three required limits and
                // fourteen day times. The key is id, even though it is not the first column.
                final HashMap<String, TableInfo.Column> _columnsFleetModel = new HashMap<String, TableInfo.Column>(34);
                _columnsFleetModel.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0));
                _columnsFleetModel.put("color", new TableInfo.Column("color", "TEXT", false, 0));
                _columnsFleetModel.put("ignitionOnColor", new TableInfo.Column("ignitionOnColor", "TEXT", false, 0));
                _columnsFleetModel.put("colorContrasted", new TableInfo.Column("colorContrasted", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput1HighDesc", new TableInfo.Column("digitalInput1HighDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput1LowDesc", new TableInfo.Column("digitalInput1LowDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput2HighDesc", new TableInfo.Column("digitalInput2HighDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput2LowDesc", new TableInfo.Column("digitalInput2LowDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput3HighDesc", new TableInfo.Column("digitalInput3HighDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput3LowDesc", new TableInfo.Column("digitalInput3LowDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput4HighDesc", new TableInfo.Column("digitalInput4HighDesc", "TEXT", false, 0));
                _columnsFleetModel.put("digitalInput4LowDesc", new TableInfo.Column("digitalInput4LowDesc", "TEXT", false, 0));
                _columnsFleetModel.put("fleetDescription", new TableInfo.Column("fleetDescription", "TEXT", false, 0));
                _columnsFleetModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsFleetModel.put("primeFilter", new TableInfo.Column("primeFilter", "TEXT", false, 0));
                _columnsFleetModel.put("workDays", new TableInfo.Column("workDays", "TEXT", false, 0));
                // id carries primary-key position 1 while companyName, the first column, carries
                // 0. This matches PRIMARY KEY(`id`) and shows that key position, not column order,
                // marks the key.
                _columnsFleetModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFleetModel.put("maxDrivingTime", new TableInfo.Column("maxDrivingTime", "INTEGER", true, 0));
                _columnsFleetModel.put("maxStopTime", new TableInfo.Column("maxStopTime", "INTEGER", true, 0));
                _columnsFleetModel.put("speedLimit", new TableInfo.Column("speedLimit", "INTEGER", true, 0));
                _columnsFleetModel.put("fridayEndTime", new TableInfo.Column("fridayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("fridayStartTime", new TableInfo.Column("fridayStartTime", "INTEGER", false, 0));
                _columnsFleetModel.put("mondayEndTime", new TableInfo.Column("mondayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("mondayStartTime", new TableInfo.Column("mondayStartTime", "INTEGER", false, 0));
                _columnsFleetModel.put("saturdayEndTime", new TableInfo.Column("saturdayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("saturdayStartTime", new TableInfo.Column("saturdayStartTime", "INTEGER", false, 0));
                _columnsFleetModel.put("sundayEndTime", new TableInfo.Column("sundayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("sundayStartTime", new TableInfo.Column("sundayStartTime", "INTEGER", false, 0));
                _columnsFleetModel.put("thursdayEndTime", new TableInfo.Column("thursdayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("thursdayStartTime", new TableInfo.Column("thursdayStartTime", "INTEGER", false, 0));
                _columnsFleetModel.put("tuesdayEndTime", new TableInfo.Column("tuesdayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("tuesdayStartTime", new TableInfo.Column("tuesdayStartTime", "INTEGER", false, 0));
                _columnsFleetModel.put("wednesdayEndTime", new TableInfo.Column("wednesdayEndTime", "INTEGER", false, 0));
                _columnsFleetModel.put("wednesdayStartTime", new TableInfo.Column("wednesdayStartTime", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFleetModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFleetModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFleetModel = new TableInfo("FleetModel", _columnsFleetModel, _foreignKeysFleetModel, _indicesFleetModel);
                final TableInfo _existingFleetModel = TableInfo.read(_db, "FleetModel");
                if (! _infoFleetModel.equals(_existingFleetModel)) {
                    throw new IllegalStateException("Migration didn't properly handle FleetModel(com.ALTALIX.MSTMobile.objects.dataModels.FleetModel).\n"
                            + " Expected:\n" + _infoFleetModel + "\n"
                            + " Found:\n" + _existingFleetModel);
                }
                // The 10 entries include two required numeric columns besides the key: geoId and
                // speedLimit.
                final HashMap<String, TableInfo.Column> _columnsAssignmentModel = new HashMap<String, TableInfo.Column>(10);
                _columnsAssignmentModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsAssignmentModel.put("companyName", new TableInfo.Column("companyName", "TEXT", false, 0));
                _columnsAssignmentModel.put("fleetName", new TableInfo.Column("fleetName", "TEXT", false, 0));
                _columnsAssignmentModel.put("geoId", new TableInfo.Column("geoId", "INTEGER", true, 0));
                _columnsAssignmentModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsAssignmentModel.put("alertType", new TableInfo.Column("alertType", "INTEGER", false, 0));
                _columnsAssignmentModel.put("dateAssigned", new TableInfo.Column("dateAssigned", "INTEGER", false, 0));
                // speedLimit is REAL and required here, unlike FleetModel's INTEGER speedLimit, so
                // the affinity must stay REAL in both the CREATE statement and this entry.
                _columnsAssignmentModel.put("speedLimit", new TableInfo.Column("speedLimit", "REAL", true, 0));
                _columnsAssignmentModel.put("maxTime", new TableInfo.Column("maxTime", "TEXT", false, 0));
                _columnsAssignmentModel.put("regNo", new TableInfo.Column("regNo", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAssignmentModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAssignmentModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAssignmentModel = new TableInfo("AssignmentModel", _columnsAssignmentModel, _foreignKeysAssignmentModel, _indicesAssignmentModel);
                final TableInfo _existingAssignmentModel = TableInfo.read(_db, "AssignmentModel");
                if (! _infoAssignmentModel.equals(_existingAssignmentModel)) {
                    throw new IllegalStateException("Migration didn't properly handle AssignmentModel(com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel).\n"
                            + " Expected:\n" + _infoAssignmentModel + "\n"
                            + " Found:\n" + _existingAssignmentModel);
                }
            }

            // Called after validateMigration succeeds and does nothing further. The first string
            // after this delegate must equal the hash written into room_master_table in
            // createAllTables. The second string is another hash that is also accepted when an
            // existing file is opened.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "c2b33bd8f427db1b87fbaa3fde4b28da", "ec03a27eb165697117ac688f0d2cda7a");
        // configuration.name is the file name; a null name gives an in-memory database. The
        // callback set here is what connects the delegate to the file's create, upgrade and open
        // events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder configuration, so the SQLite implementation is chosen
        // there rather than here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the seven tables that observers may watch, and the names must match the CREATE
     * statements exactly. Both maps are empty: no shadow tables or views are mapped onto these
     * tables, so a change is reported only under the table actually written.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventModel","VehicleModel","GeoAssetModel","SiteModel","DriverModel","FleetModel","AssignmentModel");
    }

    /**
     * Deletes every row in the seven tables but keeps the tables themselves and room_master_table,
     * so the schema and its identity hash survive.
     */
    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The base-class transaction is used instead of _db.beginTransaction so that the
            // invalidation tracker syncs first and notices the deletes once the transaction ends.
            super.beginTransaction();
            // All seven deletes commit or roll back together. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
            _db.execSQL("DELETE FROM `EventModel`");
            _db.execSQL("DELETE FROM `VehicleModel`");
            _db.execSQL("DELETE FROM `GeoAssetModel`");
            _db.execSQL("DELETE FROM `SiteModel`");
            _db.execSQL("DELETE FROM `DriverModel`");
            _db.execSQL("DELETE FROM `FleetModel`");
            _db.execSQL("DELETE FROM `AssignmentModel`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failed delete, so the transaction is always closed before the
            // checkpoint and VACUUM are attempted. An exception from the try block still
            // propagates after these steps.
            super.endTransaction();
            // A FULL checkpoint copies write-ahead log pages back into the main file. The cursor
            // is closed at once because its result is not used.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still
            // holds an outer transaction. In that case the space freed by the deletes is not
            // reclaimed here.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Uses double-checked lazy creation. The first read avoids locking once the DAO exists. The
     * second check, inside the lock, stops two threads that both saw null from building two
     * instances. The lock is the database object itself, shared with the other four getters.
     */
    @Override
    public GeoAssetDao geoAssetDao() {
        if (_geoAssetDao != null) {
            return _geoAssetDao;
        } else {
            synchronized(this) {
                if(_geoAssetDao == null) {
                    _geoAssetDao = new GeoAssetDao_Impl(this);
                }
                // Reading the field inside the lock returns whichever instance was stored first,
                // whether this thread built it or another did.
                return _geoAssetDao;
            }
        }
    }

    /**
     * Same lazy pattern as geoAssetDao; every call on this database returns one SiteDao_Impl.
     */
    @Override
    public SiteDao siteDao() {
        if (_siteDao != null) {
            return _siteDao;
        } else {
            synchronized(this) {
                if(_siteDao == null) {
                    _siteDao = new SiteDao_Impl(this);
                }
                return _siteDao;
            }
        }
    }

    /**
     * Same lazy pattern; the first caller builds the VehicleDao_Impl and every later caller gets
     * that same object.
     */
    @Override
    public VehicleDao vehicleDao() {
        if (_vehicleDao != null) {
            return _vehicleDao;
        } else {
            synchronized(this) {
                if(_vehicleDao == null) {
                    _vehicleDao = new VehicleDao_Impl(this);
                }
                return _vehicleDao;
            }
        }
    }

    /**
     * Same lazy pattern; DriverDao_Impl is built once per database object, under the shared lock.
     */
    @Override
    public DriverDao driverDao() {
        if (_driverDao != null) {
            return _driverDao;
        } else {
            synchronized(this) {
                if(_driverDao == null) {
                    _driverDao = new DriverDao_Impl(this);
                }
                return _driverDao;
            }
        }
    }

    /**
     * Same lazy pattern; the FleetDao_Impl is bound to this database and reused for all later
     * calls.
     */
    @Override
    public FleetDao fleetDao() {
        if (_fleetDao != null) {
            return _fleetDao;
        } else {
            synchronized(this) {
                if(_fleetDao == null) {
                    _fleetDao = new FleetDao_Impl(this);
                }
                return _fleetDao;
            }
        }
    }
}
