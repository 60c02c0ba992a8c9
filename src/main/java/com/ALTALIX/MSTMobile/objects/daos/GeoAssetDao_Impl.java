/*
 * Maps GeoAssetModel objects to and from rows of the GeoAssetModel SQLite table through Room, as
 * the implementation of GeoAssetDao. The constructor builds three reusable statements tied to the
 * given database: an insert-or-replace, an update matched on geoId, and a delete of every row. The
 * write methods run these inside a transaction that commits only when the statement returns
 * without throwing. Each read method acquires a pooled query, binds its arguments, walks the
 * cursor and copies the 18 columns into new models, converting dates, geo types, assignments and
 * waypoints through Converters; the cursor is closed and the query released in a finally block.
 * Write bind positions must follow the column lists in the SQL strings, while reads find columns
 * by name.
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
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel.GeoType;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method runs its SQL on the calling thread and returns only when the work is done; no state
 * is kept beyond the database handle and the three statement holders set in the constructor.
 */
public final class GeoAssetDao_Impl implements GeoAssetDao {
  /**
   * The database that every statement and query runs against; it also opens, marks and ends the
   * transactions used by the write methods.
   */
  private final RoomDatabase __db;

  /**
   * Compiled insert-or-replace statement, reused across calls; its bind method fills 18
   * placeholders from one model.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGeoAssetModel;

  /**
   * Compiled update statement, reused across calls; it has 19 placeholders because geoId is bound
   * both as a SET value and as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGeoAssetModel;

  /**
   * Holder for the delete-everything statement, compiled once and lent out through acquire and
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GeoAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // With INSERT OR REPLACE, a new row that clashes with an existing one on a unique constraint
    // makes SQLite delete the old row and write the new one. Inserting a model whose key is
    // already stored therefore overwrites it instead of failing.
    this.__insertionAdapterOfGeoAssetModel = new EntityInsertionAdapter<GeoAssetModel>(__db) {
      @Override
      public String createQuery() {
        // The order of this column list fixes the bind positions below, from geoId at 1 to
        // waypoints at 18. Adding a column means changing this list, the placeholder count and
        // both bind methods together.
        return "INSERT OR REPLACE INTO `GeoAssetModel`(`geoId`,`companyName`,`fleetName`,`name`,`dateChanged`,`encodedPolygon`,`geoType`,`latitude`,`longitude`,`radius`,`area`,`distance`,`location`,`isAssigned`,`colorInt`,`colorIndex`,`assignments`,`waypoints`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoAssetModel value) {
        // geoId is bound with no null branch, so it is always written as an integer value.
        stmt.bindLong(1, value.geoId);
        // Nullable strings get an explicit bindNull, because the Android statement binding throws
        // on a null string instead of storing NULL.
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
        // The Date is turned into a Long by Converters. A null result is stored as SQL NULL, and
        // the read methods reverse this through fromTimestamp.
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
        // The GeoType enum is stored as the integer from Converters.toInteger. The getGeoType
        // filters encode their argument with the same converter, so stored and queried codes
        // agree.
        _tmp_1 = Converters.toInteger(value.geoType);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_1);
        }
        // The boxed double columns latitude, longitude, radius, area and distance keep null as SQL
        // NULL, and the readers restore it as null through isNull checks.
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
        // isAssigned, colorInt and colorIndex are bound with no null branch. isAssigned is later
        // compared against 1 or 0 by the getGeoType overload that takes a boolean.
        stmt.bindLong(14, value.isAssigned);
        stmt.bindLong(15, value.colorInt);
        stmt.bindLong(16, value.colorIndex);
        // Both lists are serialised to text by Converters and bound with no null check, so these
        // converters must return a non-null string. The readers parse that text back with
        // toAssignments and toWaypoints.
        stmt.bindString(17, Converters.fromAssignments(value.assignments));
        stmt.bindString(18, Converters.fromWaypoints(value.waypoints));
      }
    };
    // handle binds one model and runs this statement once. The changed-row count it produces is
    // not passed on by update.
    this.__updateAdapterOfGeoAssetModel = new EntityDeletionOrUpdateAdapter<GeoAssetModel>(__db) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint clash stops the statement and throws, and update then
        // rolls back because setTransactionSuccessful is never reached. If no row has the given
        // geoId, nothing changes and no error is raised.
        return "UPDATE OR ABORT `GeoAssetModel` SET `geoId` = ?,`companyName` = ?,`fleetName` = ?,`name` = ?,`dateChanged` = ?,`encodedPolygon` = ?,`geoType` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`area` = ?,`distance` = ?,`location` = ?,`isAssigned` = ?,`colorInt` = ?,`colorIndex` = ?,`assignments` = ?,`waypoints` = ? WHERE `geoId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoAssetModel value) {
        // Position 1 writes geoId back onto the matched row. Position 19 is the WHERE key, so both
        // must carry the same value for the row to be found.
        stmt.bindLong(1, value.geoId);
        // Positions 2 to 18 repeat the insert binding one for one, so a column change has to be
        // made in both bind methods.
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
        stmt.bindString(17, Converters.fromAssignments(value.assignments));
        stmt.bindString(18, Converters.fromWaypoints(value.waypoints));
        // This extra position fills the WHERE geoId = ? placeholder after the 18 SET values.
        stmt.bindLong(19, value.geoId);
      }
    };
    // SharedSQLiteStatement compiles this query on first use and reuses it. acquire hands out the
    // cached statement while it is free, and release makes it available again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of the table is removed.
        final String _query = "Delete FROM GeoAssetModel";
        return _query;
      }
    };
  }

  /**
   * Stores one model, replacing any clashing row, in its own transaction.
   */
  @Override
  public void insert(final GeoAssetModel model) {
    // Room throws here if the call is made inside a transaction that Room opened for a suspending
    // function, where blocking work on this thread is refused.
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only when the insert returns normally, and
    // endTransaction in finally then commits. If the insert throws, the flag is never set and
    // endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeoAssetModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stores a list of models in one transaction.
   */
  @Override
  public void insert(final ArrayList<GeoAssetModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because one transaction covers the whole list, a failure on any element discards the rows
      // already written for earlier elements. An empty list commits without writing any rows.
      __insertionAdapterOfGeoAssetModel.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row whose geoId equals the model's geoId with the model's current
   * values.
   */
  @Override
  public void update(final GeoAssetModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is dropped, so a caller gets no sign that the geoId was missing
      // and nothing was updated.
      __updateAdapterOfGeoAssetModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one transaction and returns nothing.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so the shared statement goes back whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows that executeUpdateDelete returns is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns every stored asset as a new list of new model objects.
   */
  @Override
  public List<GeoAssetModel> getAll() {
    // Reads are not wrapped in a transaction; each read method runs a single query.
    final String _sql = "Select * FROM GeoAssetModel";
    // acquire takes a pooled query object sized for the given argument count, here zero. It must
    // be released after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs immediately and the rows are read from the cursor before the method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop, so the column order produced
      // by SELECT * does not matter. A column missing from the table makes this lookup throw
      // IllegalArgumentException.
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
      final int _cursorIndexOfAssignments = CursorUtil.getColumnIndexOrThrow(_cursor, "assignments");
      final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<GeoAssetModel> _result = new ArrayList<GeoAssetModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GeoAssetModel _item;
        _item = new GeoAssetModel();
        // getInt narrows the stored integer to an int for the model field.
        _item.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final Long _tmp;
        // The date goes through a boxed Long so that a SQL NULL reaches the converter as null
        // rather than as 0.
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _item.dateChanged = Converters.fromTimestamp(_tmp);
        _item.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        final Integer _tmp_1;
        // The geo type code is read the same way, so a NULL column gives Converters.GeoType a null
        // argument instead of 0.
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        _item.geoType = Converters.GeoType(_tmp_1);
        // Each nullable double column checks isNull first, because getDouble cannot return null
        // and the model field has to stay null for a stored NULL.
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
        // isAssigned comes back as the stored integer, so rows written with 1 are the ones that
        // the boolean filter matches when it is given true.
        _item.isAssigned = _cursor.getInt(_cursorIndexOfIsAssigned);
        _item.colorInt = _cursor.getInt(_cursorIndexOfColorInt);
        _item.colorIndex = _cursor.getInt(_cursorIndexOfColorIndex);
        // Assignments and waypoints are parsed from the text written by the matching Converters
        // methods in the insert and update bindings.
        _item.assignments = Converters.toAssignments(_cursor.getString(_cursorIndexOfAssignments));
        _item.waypoints = Converters.toWaypoints(_cursor.getString(_cursorIndexOfWaypoints));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happens in finally, so both are freed
      // even when a column lookup or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one asset by geoId.
   */
  @Override
  public GeoAssetModel get(final int geoId) {
    // SQLite treats == as ordinary equality, so this matches rows whose geoId equals the bound
    // value.
    final String _sql = "Select * FROM GeoAssetModel WHERE geoId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding; for example, 42 binds as 42L.
    _statement.bindLong(_argIndex, geoId);
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfAssignments = CursorUtil.getColumnIndexOrThrow(_cursor, "assignments");
      final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
      final GeoAssetModel _result;
      // Only the first matching row is read. If no row matches, the method returns null, so
      // callers must check for null before using the result.
      if(_cursor.moveToFirst()) {
        _result = new GeoAssetModel();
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
        // Geo type decoding is the same as in getAll: a NULL code is passed on as null.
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
        _result.assignments = Converters.toAssignments(_cursor.getString(_cursorIndexOfAssignments));
        _result.waypoints = Converters.toWaypoints(_cursor.getString(_cursorIndexOfWaypoints));
      } else {
        _result = null;
      }
      // The single model or null is returned only after every column has been copied; the cursor
      // is closed in finally either way.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every asset stored with the given geo type, whatever its isAssigned value.
   */
  @Override
  public List<GeoAssetModel> getGeoType(final GeoType type) {
    final String _sql = "Select * FROM GeoAssetModel WHERE geoType == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final Integer _tmp;
    // The type is encoded with the same converter used when writing. A null type binds NULL, and
    // geoType == NULL is never true in SQL, so the list comes back empty rather than matching rows
    // whose geoType is NULL.
    _tmp = Converters.toInteger(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfAssignments = CursorUtil.getColumnIndexOrThrow(_cursor, "assignments");
      final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
      final List<GeoAssetModel> _result = new ArrayList<GeoAssetModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GeoAssetModel _item;
        _item = new GeoAssetModel();
        _item.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        // The temporaries are numbered from _tmp_1 because _tmp already holds the bound argument;
        // they carry null from NULL columns exactly as in getAll.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _item.dateChanged = Converters.fromTimestamp(_tmp_1);
        _item.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        _item.geoType = Converters.GeoType(_tmp_2);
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
        _item.assignments = Converters.toAssignments(_cursor.getString(_cursorIndexOfAssignments));
        _item.waypoints = Converters.toWaypoints(_cursor.getString(_cursorIndexOfWaypoints));
        // Rows are appended in cursor order; with no ORDER BY in the SQL, that order is not fixed.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns assets with the given geo type and the given assigned flag.
   */
  @Override
  public List<GeoAssetModel> getGeoType(final GeoType type, final boolean isAssigned) {
    // Both conditions must hold; a row matching the type but not the flag is left out.
    final String _sql = "Select * FROM GeoAssetModel WHERE geoType == ? AND isAssigned == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Integer _tmp;
    _tmp = Converters.toInteger(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // The boolean becomes 1 or 0 to match the integer isAssigned column. For example, true binds
    // 1, so a row stored with isAssigned 2 would match neither true nor false.
    final int _tmp_1 = isAssigned ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfAssignments = CursorUtil.getColumnIndexOrThrow(_cursor, "assignments");
      final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
      final List<GeoAssetModel> _result = new ArrayList<GeoAssetModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GeoAssetModel _item;
        _item = new GeoAssetModel();
        _item.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _item.dateChanged = Converters.fromTimestamp(_tmp_2);
        _item.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        // Each row's own geo type code is decoded through Converters rather than copied from the
        // argument.
        _item.geoType = Converters.GeoType(_tmp_3);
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
        _item.assignments = Converters.toAssignments(_cursor.getString(_cursorIndexOfAssignments));
        _item.waypoints = Converters.toWaypoints(_cursor.getString(_cursorIndexOfWaypoints));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the geo type values currently present in the table, one entry per distinct stored code.
   */
  @Override
  public List<GeoType> getGeoTypes() {
    // SQLite column names are case-insensitive, so GeoType here names the geoType column. DISTINCT
    // returns each stored code once, in no fixed order.
    final String _sql = "Select DISTINCT GeoType FROM GeoAssetModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The single result column is read by position 0, since the query selects only that column.
      final List<GeoType> _result = new ArrayList<GeoType>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GeoType _item;
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        // Each distinct integer code is mapped back to the enum through the int overload of
        // Converters.GeoType.
        _item = Converters.GeoType(_tmp.intValue());
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns how many assets are stored.
   */
  @Override
  public int count() {
    // COUNT(geoId) counts the rows whose geoId is not NULL; for example, three stored assets give
    // 3.
    final String _sql = "Select COUNT(geoId) FROM GeoAssetModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // An aggregate query like this returns one row even for an empty table, where the count is
      // 0. The else branch only covers a cursor with no rows, and it also gives 0.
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
   * Runs the same SQL with the same bindings as the two-argument getGeoType and returns the same
   * rows. The two methods share no code, so an edit to one does not reach the other.
   */
  @Override
  public List<GeoAssetModel> getGeoTypeForCategory(final GeoType type, final boolean isAssigned) {
    final String _sql = "Select * FROM GeoAssetModel WHERE geoType == ? AND isAssigned == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Integer _tmp;
    // The type is encoded as in the other filters; a null type binds NULL and matches no rows.
    _tmp = Converters.toInteger(type);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // true binds 1 and false binds 0, matched against the stored isAssigned integer.
    final int _tmp_1 = isAssigned ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    __db.assertNotSuspendingTransaction();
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
      final int _cursorIndexOfAssignments = CursorUtil.getColumnIndexOrThrow(_cursor, "assignments");
      final int _cursorIndexOfWaypoints = CursorUtil.getColumnIndexOrThrow(_cursor, "waypoints");
      // Presized to the number of rows found; no matches give an empty list.
      final List<GeoAssetModel> _result = new ArrayList<GeoAssetModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GeoAssetModel _item;
        _item = new GeoAssetModel();
        _item.geoId = _cursor.getInt(_cursorIndexOfGeoId);
        _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.fleetName = _cursor.getString(_cursorIndexOfFleetName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfDateChanged)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDateChanged);
        }
        _item.dateChanged = Converters.fromTimestamp(_tmp_2);
        _item.encodedPolygon = _cursor.getString(_cursorIndexOfEncodedPolygon);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfGeoType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfGeoType);
        }
        _item.geoType = Converters.GeoType(_tmp_3);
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
        _item.assignments = Converters.toAssignments(_cursor.getString(_cursorIndexOfAssignments));
        _item.waypoints = Converters.toWaypoints(_cursor.getString(_cursorIndexOfWaypoints));
        _result.add(_item);
      }
      // The caller gets a new list each call; the models in it are not tracked, and changes to
      // them reach the table only through insert or update.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
