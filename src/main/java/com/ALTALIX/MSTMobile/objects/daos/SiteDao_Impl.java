/*
 * Stores and reads SiteModel records in one SQLite table through Room. The constructor prepares an
 * insertion adapter, an update adapter and a shared delete statement, and each write method runs
 * one of them inside a transaction on the shared RoomDatabase. Each read builds a pooled query,
 * looks up every column index by name once, then copies each cursor row field by field into a new
 * SiteModel. The date and the geo type pass through Converters in both directions. The bind order
 * of the 23 columns in the insert and update statements must match their SQL column lists, and
 * every statement or cursor acquired here is closed or released in a finally block.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and set once in the constructor. Every call shares the same database and
 * the same three prepared statement holders.
 */
@SuppressWarnings("unchecked")
public final class SiteDao_Impl implements SiteDao {
  /**
   * The database every method runs against; transactions, query execution and the
   * suspending-transaction check all go through it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole SiteModel rows. It is built once so its compiled INSERT can be reused across
   * calls to both insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSiteModel;

  /**
   * Rewrites every column of an existing row, which it finds by geoId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSiteModel;

  /**
   * Holds the delete-everything statement, so deleteAll can acquire and release it instead of
   * preparing new SQL on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only prepares the statement holders; no SQL runs until a DAO method is called. Each holder
   * keeps this database and prepares its SQL on it when first used.
   */
  public SiteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSiteModel = new EntityInsertionAdapter<SiteModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflict on a unique or primary-key column replace the stored row
        // instead of failing the insert. The column order in this list fixes bind indexes 1 to 23
        // in bind below.
        return "INSERT OR REPLACE INTO `SiteModel`(`geoId`,`companyName`,`fleetName`,`name`,`dateChanged`,`encodedPolygon`,`geoType`,`latitude`,`longitude`,`radius`,`area`,`distance`,`location`,`isAssigned`,`colorInt`,`colorIndex`,`siteCode`,`phoneNumber`,`contactSurname`,`contactFirstName`,`siteCategory`,`categoryDesc`,`comments`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteModel value) {
        // geoId is bound with no null check, so it is always written as a number.
        stmt.bindLong(1, value.geoId);
        if (value.companyName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.companyName);
        }
        if (value.fleetName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fleetName);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        // dateChanged is not stored as it is. Converters.dateToTimestamp turns it into a Long, and
        // a null result is written as SQL NULL instead of being unboxed.
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.dateChanged);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.encodedPolygon == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.encodedPolygon);
        }
        // geoType is stored as the Integer that Converters.toInteger returns, and the readers map
        // it back with Converters.GeoType. The two converters must stay inverse of each other or a
        // round trip changes the value.
        final Integer _tmp_1;
        _tmp_1 = Converters.toInteger(value.geoType);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        // latitude, longitude, radius, area and distance are compared with null, so they are boxed
        // values. Passing a null one straight to bindDouble would throw on unboxing.
        if (value.latitude == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.longitude);
        }
        if (value.radius == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.radius);
        }
        if (value.area == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.area);
        }
        if (value.distance == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.distance);
        }
        if (value.location == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.location);
        }
        // isAssigned, colorInt and colorIndex, like siteCategory at index 21, are bound directly
        // with no null check.
        stmt.bindLong(14, value.isAssigned);
        stmt.bindLong(15, value.colorInt);
        stmt.bindLong(16, value.colorIndex);
        if (value.siteCode == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.siteCode);
        }
        if (value.phoneNumber == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.phoneNumber);
        }
        if (value.contactSurname == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.contactSurname);
        }
        if (value.contactFirstName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.contactFirstName);
        }
        stmt.bindLong(21, value.siteCategory);
        if (value.categoryDesc == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.categoryDesc);
        }
        if (value.comments == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.comments);
        }
      }
    };
    // Unlike the insert, this never creates a row. An UPDATE whose geoId matches nothing changes
    // nothing, and OR ABORT makes a constraint violation end the statement with an error.
    this.__updateAdapterOfSiteModel = new EntityDeletionOrUpdateAdapter<SiteModel>(__db) {
      @Override
      public String createQuery() {
        // The SET list mirrors the insert's 23 columns, and a 24th placeholder feeds the WHERE
        // clause, so geoId is bound twice.
        return "UPDATE OR ABORT `SiteModel` SET `geoId` = ?,`companyName` = ?,`fleetName` = ?,`name` = ?,`dateChanged` = ?,`encodedPolygon` = ?,`geoType` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`area` = ?,`distance` = ?,`location` = ?,`isAssigned` = ?,`colorInt` = ?,`colorIndex` = ?,`siteCode` = ?,`phoneNumber` = ?,`contactSurname` = ?,`contactFirstName` = ?,`siteCategory` = ?,`categoryDesc` = ?,`comments` = ? WHERE `geoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteModel value) {
        // Same null handling as the insert binder; indexes 1 to 23 here line up with the SET list
        // above.
        stmt.bindLong(1, value.geoId);
        if (value.companyName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.companyName);
        }
        if (value.fleetName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fleetName);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.dateChanged);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.encodedPolygon == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.encodedPolygon);
        }
        final Integer _tmp_1;
        _tmp_1 = Converters.toInteger(value.geoType);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        if (value.latitude == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.longitude);
        }
        if (value.radius == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.radius);
        }
        if (value.area == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.area);
        }
        if (value.distance == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.distance);
        }
        if (value.location == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.location);
        }
        stmt.bindLong(14, value.isAssigned);
        stmt.bindLong(15, value.colorInt);
        stmt.bindLong(16, value.colorIndex);
        if (value.siteCode == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.siteCode);
        }
        if (value.phoneNumber == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.phoneNumber);
        }
        if (value.contactSurname == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.contactSurname);
        }
        if (value.contactFirstName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.contactFirstName);
        }
        stmt.bindLong(21, value.siteCategory);
        if (value.categoryDesc == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.categoryDesc);
        }
        if (value.comments == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.comments);
        }
        // Index 24 is the WHERE key. Binding the same geoId as at index 1 finds the row by its
        // current key and writes that key back unchanged.
        stmt.bindLong(24, value.geoId);
      }
    };
    // Shared statements are held by Room so one compiled DELETE can be reused between calls
    // instead of being prepared each time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "Delete FROM SiteModel";
        return _query;
      }
    };
  }

  /**
   * The adapter call runs in a transaction that commits only after setTransactionSuccessful. If
   * the adapter throws, endTransaction in finally runs without that flag and the write is rolled
   * back.
   */
  @Override
  public void insert(final SiteModel site) {
    // Room's guard: it throws if this blocking call is made inside a suspending transaction,
    // before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSiteModel.insert(site);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ArrayList<SiteModel> sites) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSiteModel.insert(sites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the update adapter inside a transaction. A site whose geoId has no stored row changes
   * nothing and raises no error, so this cannot add sites; insert does that.
   */
  @Override
  public void update(final SiteModel site) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSiteModel.handle(site);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Clears the table in one transaction. The pooled statement is taken before the transaction
   * begins and returned after it ends.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquiring before the try and releasing in finally returns the statement to the pool even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the number of deleted rows, which this method does not pass on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the number of stored sites read from a single aggregate row.
   */
  @Override
  public int count() {
    // COUNT(geoId) counts rows whose geoId is not NULL. With three stored sites it returns 3, and
    // with an empty table it returns 0.
    final String _sql = "Select COUNT(geoId) FROM SiteModel";
    // The pooled query is acquired with zero arguments to match the SQL, which has no
    // placeholders. The finally block releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is opened on the calling thread. The finally block closes it and releases the
    // query even if reading throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // The count sits in column 0 of the first row; if the cursor has no row at all, the else
      // branch returns 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Loads every stored site into a new list, mapping each row the same way as get and the filtered
   * getAll.
   */
  @Override
  public List<SiteModel> getAll() {
    final String _sql = "Select * FROM SiteModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are found by column name rather than by position, because Select * returns columns
      // in table order. If a column is missing, getColumnIndexOrThrow throws before any row is
      // read.
      final int _cursorIndexOfGeoId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoId");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
      final int _cursorIndexOfFleetName = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "dateChanged");
      final int _cursorIndexOfEncodedPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolygon");
      final int _cursorIndexOfGeoType = CursorUtil.getColumnIndexOrThrow(_cursor, "geoType");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfColorInt = CursorUtil.getColumnIndexOrThrow(_cursor, "colorInt");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
      final int _cursorIndexOfSiteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "siteCode");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfContactSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "contactSurname");
      final int _cursorIndexOfContactFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactFirstName");
      final int _cursorIndexOfSiteCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "siteCategory");
      final int _cursorIndexOfCategoryDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDesc");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      // The list is sized from the cursor's row count. An empty table yields an empty list, never
      // null.
      final List<SiteModel> _result = new ArrayList<SiteModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SiteModel _item;
        // A fresh SiteModel is created for each row and filled by direct field assignment.
        _item = new SiteModel();
        _item.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        // A NULL timestamp reaches Converters.fromTimestamp as null rather than through getLong,
        // so the converter decides what a missing date becomes.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _item.dateChanged = Converters.fromTimestamp(_tmp);
        _item.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        // A NULL geo type is likewise passed to Converters.GeoType as null rather than as a number
        // read by getInt.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        _item.geoType = Converters.GeoType(_tmp_1);
        // Each nullable double is checked with isNull first, so a NULL column comes back as null
        // instead of a number.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfRadius)) {
          _item.radius = null;
        } else {
          _item.radius = _cursor.getDouble(_cursorIndexOfRadius);
        }
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _item.area = null;
        } else {
          _item.area = _cursor.getDouble(_cursorIndexOfArea);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _item.location = _cursor.getString(_cursorIndexOfLocation);
        // These integer columns are read with getInt without an isNull check, unlike the double
        // columns above.
        _item.isAssigned = _cursor.getInt(_cursorIndexOfIsAssigned);
        _item.colorInt = _cursor.getInt(_cursorIndexOfColorInt);
        _item.colorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.siteCode = _cursor.getString(_cursorIndexOfSiteCode);
        _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.contactSurname = _cursor.getString(_cursorIndexOfContactSurname);
        _item.contactFirstName = _cursor.getString(_cursorIndexOfContactFirstName);
        _item.siteCategory = _cursor.getInt(_cursorIndexOfSiteCategory);
        _item.categoryDesc = _cursor.getString(_cursorIndexOfCategoryDesc);
        _item.comments = _cursor.getString(_cursorIndexOfComments);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each distinct categoryDesc once, in whatever order SQLite produces, since there is no
   * ORDER BY. Under SQL DISTINCT, all rows with a NULL category collapse into a single null entry.
   */
  @Override
  public List<String> getSiteCategories() {
    final String _sql = "Select DISTINCT categoryDesc FROM SiteModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Sized from the number of distinct values, so an empty table returns an empty list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only one column is selected, so index 0 holds the category text.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one site by geoId, returning null rather than throwing when no row matches.
   */
  @Override
  public SiteModel get(int oid) {
    final String _sql = "Select * FROM SiteModel WHERE geoId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // oid fills the only placeholder, at index 1. For example, get(42) runs the query with geoId
    // == 42.
    _statement.bindLong(_argIndex, oid);
    __db.assertNotSuspendingTransaction();
    // As in the other readers, the cursor and the pooled query are both freed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfGeoId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoId");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
      final int _cursorIndexOfFleetName = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "dateChanged");
      final int _cursorIndexOfEncodedPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolygon");
      final int _cursorIndexOfGeoType = CursorUtil.getColumnIndexOrThrow(_cursor, "geoType");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfColorInt = CursorUtil.getColumnIndexOrThrow(_cursor, "colorInt");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
      final int _cursorIndexOfSiteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "siteCode");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfContactSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "contactSurname");
      final int _cursorIndexOfContactFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactFirstName");
      final int _cursorIndexOfSiteCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "siteCategory");
      final int _cursorIndexOfCategoryDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDesc");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      final SiteModel _result;
      // Only the first row is read. Any further rows with the same geoId are ignored.
      if(_cursor.moveToFirst()) {
        _result = new SiteModel();
        _result.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _result.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _result.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _result.name = _cursor.getString(_cursorIndexOfName);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _result.dateChanged = Converters.fromTimestamp(_tmp);
        _result.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        _result.geoType = Converters.GeoType(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _result.latitude = null;
        } else {
          _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _result.longitude = null;
        } else {
          _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfRadius)) {
          _result.radius = null;
        } else {
          _result.radius = _cursor.getDouble(_cursorIndexOfRadius);
        }
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _result.area = null;
        } else {
          _result.area = _cursor.getDouble(_cursorIndexOfArea);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _result.distance = null;
        } else {
          _result.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _result.location = _cursor.getString(_cursorIndexOfLocation);
        _result.isAssigned = _cursor.getInt(_cursorIndexOfIsAssigned);
        _result.colorInt = _cursor.getInt(_cursorIndexOfColorInt);
        _result.colorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _result.siteCode = _cursor.getString(_cursorIndexOfSiteCode);
        _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.contactSurname = _cursor.getString(_cursorIndexOfContactSurname);
        _result.contactFirstName = _cursor.getString(_cursorIndexOfContactFirstName);
        _result.siteCategory = _cursor.getInt(_cursorIndexOfSiteCategory);
        _result.categoryDesc = _cursor.getString(_cursorIndexOfCategoryDesc);
        _result.comments = _cursor.getString(_cursorIndexOfComments);
      } else {
        // With no match the result is null, so callers must check it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters sites by exact categoryDesc using SQL equality, which under SQLite's default BINARY
   * collation is case-sensitive, so the text must match exactly.
   */
  @Override
  public List<SiteModel> getAll(String categoryDesc) {
    final String _sql = "Select * FROM SiteModel WHERE categoryDesc == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL. Because categoryDesc == NULL is never true in SQL,
    // getAll(null) returns an empty list even when rows have a NULL category.
    if (categoryDesc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryDesc);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread after the suspending-transaction check.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfGeoId = CursorUtil.getColumnIndexOrThrow(_cursor, "geoId");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
      final int _cursorIndexOfFleetName = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetName");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDateChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "dateChanged");
      final int _cursorIndexOfEncodedPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "encodedPolygon");
      final int _cursorIndexOfGeoType = CursorUtil.getColumnIndexOrThrow(_cursor, "geoType");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfArea = CursorUtil.getColumnIndexOrThrow(_cursor, "area");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfIsAssigned = CursorUtil.getColumnIndexOrThrow(_cursor, "isAssigned");
      final int _cursorIndexOfColorInt = CursorUtil.getColumnIndexOrThrow(_cursor, "colorInt");
      final int _cursorIndexOfColorIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndex");
      final int _cursorIndexOfSiteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "siteCode");
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfContactSurname = CursorUtil.getColumnIndexOrThrow(_cursor, "contactSurname");
      final int _cursorIndexOfContactFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactFirstName");
      final int _cursorIndexOfSiteCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "siteCategory");
      final int _cursorIndexOfCategoryDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryDesc");
      final int _cursorIndexOfComments = CursorUtil.getColumnIndexOrThrow(_cursor, "comments");
      // The row mapping below is the same as in getAll() and get, so a column change must be
      // applied to all three readers as well as to both binders.
      final List<SiteModel> _result = new ArrayList<SiteModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SiteModel _item;
        _item = new SiteModel();
        _item.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _item.dateChanged = Converters.fromTimestamp(_tmp);
        _item.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        _item.geoType = Converters.GeoType(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _item.latitude = null;
        } else {
          _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _item.longitude = null;
        } else {
          _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        if (_cursor.isNull(_cursorIndexOfRadius)) {
          _item.radius = null;
        } else {
          _item.radius = _cursor.getDouble(_cursorIndexOfRadius);
        }
        if (_cursor.isNull(_cursorIndexOfArea)) {
          _item.area = null;
        } else {
          _item.area = _cursor.getDouble(_cursorIndexOfArea);
        }
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _item.distance = null;
        } else {
          _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
        }
        _item.location = _cursor.getString(_cursorIndexOfLocation);
        _item.isAssigned = _cursor.getInt(_cursorIndexOfIsAssigned);
        _item.colorInt = _cursor.getInt(_cursorIndexOfColorInt);
        _item.colorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        _item.siteCode = _cursor.getString(_cursorIndexOfSiteCode);
        _item.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _item.contactSurname = _cursor.getString(_cursorIndexOfContactSurname);
        _item.contactFirstName = _cursor.getString(_cursorIndexOfContactFirstName);
        _item.siteCategory = _cursor.getInt(_cursorIndexOfSiteCategory);
        _item.categoryDesc = _cursor.getString(_cursorIndexOfCategoryDesc);
        _item.comments = _cursor.getString(_cursorIndexOfComments);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
