/*
 * Implements the users database for Room. It creates, drops and checks the schema of the User,
 * NotificationModel and CommandModel tables, tells the invalidation tracker which tables to watch,
 * empties all three in one transaction, and hands out one DAO object per table. createOpenHelper
 * wraps the schema callbacks in a RoomOpenHelper, and the SQLite helper calls them when the file
 * is created, opened or migrated. The DAO getters share this instance; each DAO is built the first
 * time it is requested and is kept in a volatile field.
 */
package com.ALTALIX.MSTMobile;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ALTALIX.MSTMobile.objects.daos.CommandDao;
import com.ALTALIX.MSTMobile.objects.daos.CommandDao_Impl;
import com.ALTALIX.MSTMobile.objects.daos.NotificationDao;
import com.ALTALIX.MSTMobile.objects.daos.NotificationDao_Impl;
import com.ALTALIX.MSTMobile.objects.daos.UserDao;
import com.ALTALIX.MSTMobile.objects.daos.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UsersDatabase_Impl extends UsersDatabase {
  // Volatile, so a DAO written under the lock in userDao is seen fully built by threads that read
  // it without taking the lock.
  private volatile UserDao _userDao;

  private volatile NotificationDao _notificationDao;

  private volatile CommandDao _commandDao;

  // Room calls this while building the database. The returned helper opens the file named in the
  // configuration and runs the callbacks below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1 must match the @Database version on UsersDatabase. The two strings passed
    // after this delegate are schema hashes, which Room checks against the value stored in
    // room_master_table when the file opens; Room refuses a file that was made for another schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns marked NOT NULL must hold a value on every insert, and the rest accept null. id
        // is AUTOINCREMENT, so SQLite never reuses the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `loginId` TEXT, `sessionId` TEXT, `firstName` TEXT, `lastName` TEXT, `domainName` TEXT, `domainValue` TEXT, `domainRestValue` TEXT, `activeDate` INTEGER, `domainAPIStreetKey` TEXT, `domainAPIClientID` TEXT, `URLSigningKey` TEXT, `regid` TEXT, `notificationHubID` TEXT, `localTime` INTEGER NOT NULL, `clusterMarkers` INTEGER NOT NULL, `speedInMiles` INTEGER NOT NULL, `fleet` TEXT, `fleetFilter` TEXT, `active` INTEGER NOT NULL, `showcaseCompleted` INTEGER NOT NULL, `showByReg` INTEGER NOT NULL, `clientPermissions` TEXT, `clientPermissionsValuesIds` TEXT, `vehicleShareOptions` TEXT, `siteShareOptions` TEXT, `assignmentFilterSITE` TEXT, `assignmentFilterPOLYGON` TEXT, `assignmentFilterCIRCLE` TEXT, `assignmentFilterROUTE` TEXT, `showGeoAssetsPage` INTEGER NOT NULL, `showDriversPage` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `domainName` TEXT, `eventMsg` TEXT, `eventTitle` TEXT, `unitDesc` TEXT, `latitude` REAL, `longitude` REAL, `unitReg` TEXT, `eventDesc` TEXT, `driverName` TEXT, `localTime` INTEGER, `serverTime` INTEGER, `geoLocation` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CommandModel` (`commandId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `commandsList` TEXT)");
        // IF NOT EXISTS lets this statement run over an existing master table. INSERT OR REPLACE
        // with a fixed id keeps a single row, and that row holds the same hash string that is
        // passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc3a7d889d091f3f62cc0297978290de')");
      }

      // Only the three entity tables are dropped. room_master_table stays, and the next
      // createAllTables rewrites it; this is how a destructive fallback rebuilds an empty schema.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationModel`");
        _db.execSQL("DROP TABLE IF EXISTS `CommandModel`");
      }

      // Runs the registered callbacks only when the file is first created, after the tables exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first, so the database counts as open before the invalidation
        // tracker is set up on this connection and before the registered callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS sync triggers before a migration changes the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration, builds the expected layout of each table and compares it with what
      // TableInfo.read finds in the file. On the first mismatch it throws IllegalStateException
      // with both layouts. Each Column gives the name, the type, whether the column is NOT NULL,
      // and its primary key position, which is 1 for the key and 0 for every other column.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 32 matches the 32 columns put below. Any column change made in createAllTables
        // must also be made here, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(32);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUser.put("loginId", new TableInfo.Column("loginId", "TEXT", false, 0));
        _columnsUser.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0));
        _columnsUser.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUser.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUser.put("domainName", new TableInfo.Column("domainName", "TEXT", false, 0));
        _columnsUser.put("domainValue", new TableInfo.Column("domainValue", "TEXT", false, 0));
        _columnsUser.put("domainRestValue", new TableInfo.Column("domainRestValue", "TEXT", false, 0));
        _columnsUser.put("activeDate", new TableInfo.Column("activeDate", "INTEGER", false, 0));
        _columnsUser.put("domainAPIStreetKey", new TableInfo.Column("domainAPIStreetKey", "TEXT", false, 0));
        _columnsUser.put("domainAPIClientID", new TableInfo.Column("domainAPIClientID", "TEXT", false, 0));
        _columnsUser.put("URLSigningKey", new TableInfo.Column("URLSigningKey", "TEXT", false, 0));
        _columnsUser.put("regid", new TableInfo.Column("regid", "TEXT", false, 0));
        _columnsUser.put("notificationHubID", new TableInfo.Column("notificationHubID", "TEXT", false, 0));
        // localTime is NOT NULL in User but nullable in NotificationModel, so the same column name
        // is checked differently in each table.
        _columnsUser.put("localTime", new TableInfo.Column("localTime", "INTEGER", true, 0));
        _columnsUser.put("clusterMarkers", new TableInfo.Column("clusterMarkers", "INTEGER", true, 0));
        _columnsUser.put("speedInMiles", new TableInfo.Column("speedInMiles", "INTEGER", true, 0));
        _columnsUser.put("fleet", new TableInfo.Column("fleet", "TEXT", false, 0));
        _columnsUser.put("fleetFilter", new TableInfo.Column("fleetFilter", "TEXT", false, 0));
        _columnsUser.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
        _columnsUser.put("showcaseCompleted", new TableInfo.Column("showcaseCompleted", "INTEGER", true, 0));
        _columnsUser.put("showByReg", new TableInfo.Column("showByReg", "INTEGER", true, 0));
        _columnsUser.put("clientPermissions", new TableInfo.Column("clientPermissions", "TEXT", false, 0));
        _columnsUser.put("clientPermissionsValuesIds", new TableInfo.Column("clientPermissionsValuesIds", "TEXT", false, 0));
        _columnsUser.put("vehicleShareOptions", new TableInfo.Column("vehicleShareOptions", "TEXT", false, 0));
        _columnsUser.put("siteShareOptions", new TableInfo.Column("siteShareOptions", "TEXT", false, 0));
        _columnsUser.put("assignmentFilterSITE", new TableInfo.Column("assignmentFilterSITE", "TEXT", false, 0));
        _columnsUser.put("assignmentFilterPOLYGON", new TableInfo.Column("assignmentFilterPOLYGON", "TEXT", false, 0));
        _columnsUser.put("assignmentFilterCIRCLE", new TableInfo.Column("assignmentFilterCIRCLE", "TEXT", false, 0));
        _columnsUser.put("assignmentFilterROUTE", new TableInfo.Column("assignmentFilterROUTE", "TEXT", false, 0));
        _columnsUser.put("showGeoAssetsPage", new TableInfo.Column("showGeoAssetsPage", "INTEGER", true, 0));
        _columnsUser.put("showDriversPage", new TableInfo.Column("showDriversPage", "INTEGER", true, 0));
        // No foreign keys or indices are expected, so an index that a migration added to the file
        // would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        // equals compares the whole layout, so an extra, missing or retyped column, or a change in
        // nullability, fails the check.
        if (!_infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle User(com.ALTALIX.MSTMobile.objects.dataModels.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsNotificationModel = new HashMap<String, TableInfo.Column>(14);
        _columnsNotificationModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotificationModel.put("username", new TableInfo.Column("username", "TEXT", false, 0));
        _columnsNotificationModel.put("domainName", new TableInfo.Column("domainName", "TEXT", false, 0));
        _columnsNotificationModel.put("eventMsg", new TableInfo.Column("eventMsg", "TEXT", false, 0));
        _columnsNotificationModel.put("eventTitle", new TableInfo.Column("eventTitle", "TEXT", false, 0));
        _columnsNotificationModel.put("unitDesc", new TableInfo.Column("unitDesc", "TEXT", false, 0));
        _columnsNotificationModel.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsNotificationModel.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsNotificationModel.put("unitReg", new TableInfo.Column("unitReg", "TEXT", false, 0));
        _columnsNotificationModel.put("eventDesc", new TableInfo.Column("eventDesc", "TEXT", false, 0));
        _columnsNotificationModel.put("driverName", new TableInfo.Column("driverName", "TEXT", false, 0));
        _columnsNotificationModel.put("localTime", new TableInfo.Column("localTime", "INTEGER", false, 0));
        _columnsNotificationModel.put("serverTime", new TableInfo.Column("serverTime", "INTEGER", false, 0));
        _columnsNotificationModel.put("geoLocation", new TableInfo.Column("geoLocation", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationModel = new TableInfo("NotificationModel", _columnsNotificationModel, _foreignKeysNotificationModel, _indicesNotificationModel);
        final TableInfo _existingNotificationModel = TableInfo.read(_db, "NotificationModel");
        if (!_infoNotificationModel.equals(_existingNotificationModel)) {
          throw new IllegalStateException("Migration didn't properly handle NotificationModel(com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel).\n"
                  + " Expected:\n" + _infoNotificationModel + "\n"
                  + " Found:\n" + _existingNotificationModel);
        }
        // CommandModel's key column is commandId, not id, so commandId is the column with primary
        // key position 1.
        final HashMap<String, TableInfo.Column> _columnsCommandModel = new HashMap<String, TableInfo.Column>(3);
        _columnsCommandModel.put("commandId", new TableInfo.Column("commandId", "INTEGER", true, 1));
        _columnsCommandModel.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCommandModel.put("commandsList", new TableInfo.Column("commandsList", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommandModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommandModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommandModel = new TableInfo("CommandModel", _columnsCommandModel, _foreignKeysCommandModel, _indicesCommandModel);
        final TableInfo _existingCommandModel = TableInfo.read(_db, "CommandModel");
        if (!_infoCommandModel.equals(_existingCommandModel)) {
          throw new IllegalStateException("Migration didn't properly handle CommandModel(com.ALTALIX.MSTMobile.objects.dataModels.CommandModel).\n"
                  + " Expected:\n" + _infoCommandModel + "\n"
                  + " Found:\n" + _existingCommandModel);
        }
      }
    }, "dc3a7d889d091f3f62cc0297978290de", "4c666d66dedbcfc2ab5a994759e90650");
    // Uses the database name from the configuration, so the file opened is the one named in the
    // Room builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the real SQLite helper. Opening that helper fires
    // the callbacks above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Only the three
    // listed tables are watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","NotificationModel","CommandModel");
  }

  // Deletes every row from the three tables inside one transaction, then reclaims file space.
  @Override
  public void clearAllTables() {
    // Room rejects calls on the main thread here unless the builder allowed main-thread queries,
    // as Repository's builders do.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // If a DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back all
    // three deletes, so the tables are never left partly cleared.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `NotificationModel`");
      _db.execSQL("DELETE FROM `CommandModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint first copies logged changes into the main file. VACUUM then runs
      // only outside a transaction, because SQLite refuses VACUUM inside one; that case arises
      // when the caller has wrapped this call in its own transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Checks the field once without locking, then again under the lock, so concurrent first calls
  // still build only one UserDao_Impl for this database.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public NotificationDao notificationDao() {
    // Uses the same lazy, locked creation as userDao, giving one NotificationDao_Impl per
    // database.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public CommandDao commandDao() {
    // Uses the same lazy, locked creation, giving one CommandDao_Impl per database.
    if (_commandDao != null) {
      return _commandDao;
    } else {
      synchronized(this) {
        if(_commandDao == null) {
          _commandDao = new CommandDao_Impl(this);
        }
        return _commandDao;
      }
    }
  }
}
