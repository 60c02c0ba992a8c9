/*
 * Stores, updates and reads vehicle rows in the SQLite `VehicleModel` table through a Room
 * database, converting each `VehicleModel` object to and from one flat row of 31 columns. Writes
 * go through three reusable statement objects built once in the constructor: an insert-or-replace
 * adapter, an update adapter keyed on `registrationNumber`, and a shared delete-all statement.
 * Each write method wraps its statement in its own transaction, so a failure part way rolls the
 * whole call back. Reads run a pooled query, map every cursor row field by field into a new
 * `VehicleModel`, and return a list, a single object or null. The nested `EventModel.Position` is
 * stored flattened in the `latitude`, `longitude` and `isValid` columns and rebuilt on the way
 * out.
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
import com.ALTALIX.MSTMobile.objects.dataModels.EventModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements `VehicleDao` on top of a single `RoomDatabase`; every method is synchronous and runs
 * on the calling thread, and the write statements are shared across calls, so a caller keeps no
 * state between calls beyond the database itself.
 */
public final class VehicleDao_Impl implements VehicleDao {
  /**
   * Database every statement and query runs against; it also supplies the transaction calls
   * (`beginTransaction`, `setTransactionSuccessful`, `endTransaction`) that bracket each write.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused for both `insert` overloads; it binds all 31 columns of a model to
   * the INSERT statement it creates.
   */
  private final EntityInsertionAdapter<VehicleModel> __insertionAdapterOfVehicleModel;

  /**
   * Reused by `update`; it binds the 31 column values plus the `registrationNumber` again for the
   * WHERE clause, 32 parameters in all.
   */
  private final EntityDeletionOrUpdateAdapter<VehicleModel> __updateAdapterOfVehicleModel;

  /**
   * Holds one compiled "delete all rows" statement that `deleteAll` borrows with `acquire` and
   * must give back with `release`.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three write statements up front; they only hold SQL and binding logic, so
   * constructing them touches no table rows.
   */
  public VehicleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The SQL comes from `createQuery` and the values from `bind`; the `?` placeholders are filled
    // by position, so parameter n in `bind` must be the n-th column listed in the INSERT.
    this.__insertionAdapterOfVehicleModel = new EntityInsertionAdapter<VehicleModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when the new row clashes with an existing one on a primary
        // key or unique constraint, SQLite deletes the old row and writes this one, so inserting
        // an existing vehicle again overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `VehicleModel`(`registrationNumber`,`id`,`company`,`fleet`,`driverName`,`eventId`,`eventDescription`,`geoLocation`,`transactionDate`,`odometer`,`ignitionStatus`,`altitude`,`speed`,`heading`,`unitId`,`gpsStatus`,`driverId`,`vehicleDescription`,`fleetId`,`vehicleType`,`msgTerminalType`,`msisdn`,`startOdometer`,`isLMU`,`digitalInputs`,`analogInputs`,`temperatureInputs`,`outputs`,`latitude`,`longitude`,`isValid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleModel value) {
        // Each nullable string field is bound as SQL NULL when null and as text otherwise, because
        // `bindString` cannot take a null value; parameter 1 matches `registrationNumber`, the
        // first column in the list.
        if (value.registrationNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.registrationNumber);
        }
        // `id` is bound with no null check, so it is always written as an integer and never as
        // NULL.
        stmt.bindLong(2, value.id);
        if (value.company == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.company);
        }
        if (value.fleet == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fleet);
        }
        if (value.driverName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.driverName);
        }
        if (value.eventId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.eventId);
        }
        if (value.eventDescription == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.eventDescription);
        }
        if (value.geoLocation == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.geoLocation);
        }
        // The date is turned into a `Long` by `Converters.dateToTimestamp` first; when the
        // converter yields null the column gets NULL, otherwise the number is stored in column 9.
        final Long _tmp = Converters.dateToTimestamp(value.transactionDate);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        // Boxed `Double` fields such as `odometer` are checked for null before `bindDouble`, which
        // keeps a missing reading as NULL rather than writing a number in its place.
        if (value.odometer == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.odometer);
        }
        // `ignitionStatus` is written straight as an integer with no null branch, unlike the boxed
        // fields around it.
        stmt.bindLong(11, value.ignitionStatus);
        if (value.altitude == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.altitude);
        }
        if (value.speed == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.speed);
        }
        if (value.heading == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.heading);
        }
        if (value.unitId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.unitId);
        }
        if (value.gpsStatus == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.gpsStatus);
        }
        if (value.driverId == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.driverId);
        }
        if (value.vehicleDescription == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.vehicleDescription);
        }
        // `fleetId` is also bound without a null check, so every row carries an integer here.
        stmt.bindLong(19, value.fleetId);
        if (value.vehicleType == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.vehicleType);
        }
        if (value.msgTerminalType == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.msgTerminalType);
        }
        if (value.msisdn == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.msisdn);
        }
        if (value.startOdometer == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.startOdometer);
        }
        // `isLMU` is a three-state `Boolean`: null stays NULL, true is stored as 1 and false as 0,
        // so the column can tell "unknown" apart from "false".
        final Integer _tmp_1;
        if (value.isLMU == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isLMU ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        // List-like fields are stored as text: each converter turns its field into a String, and a
        // null result is written as NULL in that column.
        final String _tmp_2 = Converters.fromDigitalInputs(value.digitalInputs);
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        final String _tmp_3 = Converters.fromAnalogInputs(value.analogInputs);
        if (_tmp_3 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_3);
        }
        // `temperatureInputs` goes through the same `fromAnalogInputs` converter as
        // `analogInputs`, and the read methods use `toAnalogInputs` for it, so both columns share
        // one text format.
        final String _tmp_4 = Converters.fromAnalogInputs(value.temperatureInputs);
        if (_tmp_4 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_4);
        }
        final String _tmp_5 = Converters.fromOutput(value.outputs);
        if (_tmp_5 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_5);
        }
        // The nested `Position` object has no table of its own; its three fields are written into
        // the last three columns, 29 to 31, of the same row.
        final EventModel.Position _tmpPosition = value.position;
        if (_tmpPosition != null) {
          if (_tmpPosition.latitude == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindDouble(29, _tmpPosition.latitude);
          }
          if (_tmpPosition.longitude == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindDouble(30, _tmpPosition.longitude);
          }
          // `isValid` is a primitive boolean, so whenever a `Position` exists column 31 is 1 or 0
          // and never NULL.
          stmt.bindLong(31, _tmpPosition.isValid ? 1L : 0L);
        } else {
          // With no `Position`, all three columns are NULL; the read methods treat exactly that
          // all-NULL case as "no position" and give back a null `position`.
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
      }
    };
    // Update adapter; `handle` in `update` runs this statement once for the model given.
    this.__updateAdapterOfVehicleModel = new EntityDeletionOrUpdateAdapter<VehicleModel>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement and throws if a change breaks a constraint, leaving
        // the row as it was. The row to change is found by `registrationNumber`, and `id` is
        // overwritten like any other column.
        return "UPDATE OR ABORT `VehicleModel` SET `registrationNumber` = ?,`id` = ?,`company` = ?,`fleet` = ?,`driverName` = ?,`eventId` = ?,`eventDescription` = ?,`geoLocation` = ?,`transactionDate` = ?,`odometer` = ?,`ignitionStatus` = ?,`altitude` = ?,`speed` = ?,`heading` = ?,`unitId` = ?,`gpsStatus` = ?,`driverId` = ?,`vehicleDescription` = ?,`fleetId` = ?,`vehicleType` = ?,`msgTerminalType` = ?,`msisdn` = ?,`startOdometer` = ?,`isLMU` = ?,`digitalInputs` = ?,`analogInputs` = ?,`temperatureInputs` = ?,`outputs` = ?,`latitude` = ?,`longitude` = ?,`isValid` = ? WHERE `registrationNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleModel value) {
        if (value.registrationNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.registrationNumber);
        }
        // Parameters 1 to 31 are bound exactly as in the insertion adapter, so a column added to
        // the table has to be added, at the same position, in both `bind` methods.
        stmt.bindLong(2, value.id);
        if (value.company == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.company);
        }
        if (value.fleet == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fleet);
        }
        if (value.driverName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.driverName);
        }
        if (value.eventId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.eventId);
        }
        if (value.eventDescription == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.eventDescription);
        }
        if (value.geoLocation == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.geoLocation);
        }
        final Long _tmp = Converters.dateToTimestamp(value.transactionDate);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.odometer == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.odometer);
        }
        stmt.bindLong(11, value.ignitionStatus);
        if (value.altitude == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.altitude);
        }
        if (value.speed == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.speed);
        }
        if (value.heading == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.heading);
        }
        if (value.unitId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.unitId);
        }
        if (value.gpsStatus == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.gpsStatus);
        }
        if (value.driverId == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.driverId);
        }
        if (value.vehicleDescription == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.vehicleDescription);
        }
        stmt.bindLong(19, value.fleetId);
        if (value.vehicleType == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.vehicleType);
        }
        if (value.msgTerminalType == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.msgTerminalType);
        }
        if (value.msisdn == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.msisdn);
        }
        if (value.startOdometer == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.startOdometer);
        }
        final Integer _tmp_1;
        if (value.isLMU == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isLMU ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_1);
        }
        final String _tmp_2 = Converters.fromDigitalInputs(value.digitalInputs);
        if (_tmp_2 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_2);
        }
        final String _tmp_3 = Converters.fromAnalogInputs(value.analogInputs);
        if (_tmp_3 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_3);
        }
        final String _tmp_4 = Converters.fromAnalogInputs(value.temperatureInputs);
        if (_tmp_4 == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, _tmp_4);
        }
        final String _tmp_5 = Converters.fromOutput(value.outputs);
        if (_tmp_5 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_5);
        }
        // The position columns follow the same rule as on insert: an absent `Position` writes NULL
        // to all three, which the readers later map back to a null `position`.
        final EventModel.Position _tmpPosition = value.position;
        if (_tmpPosition != null) {
          if (_tmpPosition.latitude == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindDouble(29, _tmpPosition.latitude);
          }
          if (_tmpPosition.longitude == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindDouble(30, _tmpPosition.longitude);
          }
          stmt.bindLong(31, _tmpPosition.isValid ? 1L : 0L);
        } else {
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
        // Parameter 32 is the WHERE key and is taken from the same field as parameter 1, so an
        // update cannot rename a vehicle: changing `registrationNumber` on the model makes the
        // statement look for the new value and change some other row or none.
        if (value.registrationNumber == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.registrationNumber);
        }
      }
    };
    // One compiled statement is shared by every `deleteAll` call through `acquire`/`release`.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so running it removes every row in the table.
        final String _query = "Delete FROM VehicleModel";
        return _query;
      }
    };
  }

  /**
   * Writes one model with insert-or-replace semantics inside its own transaction.
   */
  @Override
  public void insert(final VehicleModel model) {
    // Room throws here if the call is made inside a suspending transaction, where this blocking
    // call would be unsafe.
    __db.assertNotSuspendingTransaction();
    // Begun before the write so the write either commits or is rolled back as a unit.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleModel.insert(model);
      // Marks the transaction for commit; if `insert` throws, this line is skipped and
      // `endTransaction` rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, even after an exception, so the database is not left holding
      // an open transaction.
      __db.endTransaction();
    }
  }

  /**
   * Writes a whole list in a single transaction: if any element fails, none of the list is kept.
   * An empty list just commits a transaction that did nothing.
   */
  @Override
  public void insert(final ArrayList<VehicleModel> vehicle) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its statement once per element, in list order, so a later
      // element with the same key replaces an earlier one.
      __insertionAdapterOfVehicleModel.insert(vehicle);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes the stored row whose `registrationNumber` equals the model's, inside its own
   * transaction.
   */
  @Override
  public void update(final VehicleModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handle` returns how many rows changed, and that count is discarded here: a model with no
      // matching row changes nothing and raises no error, so the caller cannot tell the
      // difference.
      __updateAdapterOfVehicleModel.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Empties the table in one transaction.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed before the transaction starts and must be returned whatever
    // happens, which the finally block guarantees.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // `executeUpdateDelete` runs the DELETE; the number of removed rows it reports is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after `endTransaction`, so the statement is not handed to another caller
      // while this transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Reads every row in the table and returns one new `VehicleModel` per row, in whatever order
   * SQLite returns them, since the query has no ORDER BY. An empty table gives an empty list, not
   * null.
   */
  @Override
  public List<VehicleModel> getAllVehicles() {
    final String _sql = "Select * FROM VehicleModel";
    // Takes a pooled query object that has room for 0 bind arguments; it has to go back to the
    // pool through `release` in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns a cursor over the rows matched.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, before the loop, so the mapping keeps working
      // if the table's column order changes; a missing column throws here before any row is read.
      final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationNumber");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDescription");
      final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionDate");
      final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer");
      final int _cursorIndexOfIgnitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionStatus");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsStatus");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfVehicleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDescription");
      final int _cursorIndexOfFleetId = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetId");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfMsgTerminalType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTerminalType");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "startOdometer");
      final int _cursorIndexOfIsLMU = CursorUtil.getColumnIndexOrThrow(_cursor, "isLMU");
      final int _cursorIndexOfDigitalInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInputs");
      final int _cursorIndexOfAnalogInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "analogInputs");
      final int _cursorIndexOfTemperatureInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureInputs");
      final int _cursorIndexOfOutputs = CursorUtil.getColumnIndexOrThrow(_cursor, "outputs");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // The list is sized to the row count up front so it does not grow while the loop adds items.
      final List<VehicleModel> _result = new ArrayList<VehicleModel>(_cursor.getCount());
      // `moveToNext` starts before the first row, so each pass of the loop handles exactly one row
      // and stops after the last.
      while (_cursor.moveToNext()) {
        final EventModel.Position _tmpPosition;
        // A position is rebuilt unless all three of its columns are NULL. For example, latitude
        // NULL, longitude NULL and isValid 0 gives a `Position` with two null coordinates and
        // `isValid` false, while NULL, NULL, NULL gives a null `position`.
        if ((_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfIsValid))) {
          _tmpPosition = null;
        } else {
          _tmpPosition = new EventModel.Position();
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpPosition.latitude = null;
          } else {
            _tmpPosition.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpPosition.longitude = null;
          } else {
            _tmpPosition.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          // Any non-zero integer in `isValid` becomes true, so 1 and 5 both read as true and only
          // 0 reads as false.
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsValid);
          _tmpPosition.isValid = _tmp != 0;
        }
        final VehicleModel _item;
        _item = new VehicleModel();
        // String columns are copied straight from the cursor into the matching field.
        _item.registrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.company = _cursor.getString(_cursorIndexOfCompany);
        _item.fleet = _cursor.getString(_cursorIndexOfFleet);
        _item.driverName = _cursor.getString(_cursorIndexOfDriverName);
        _item.eventId = _cursor.getString(_cursorIndexOfEventId);
        _item.eventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _item.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
        // The timestamp is read as a `Long` only when the column is non-NULL, so
        // `Converters.fromTimestamp` receives null for a missing date and never a made-up 0.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTransactionDate);
        }
        _item.transactionDate = Converters.fromTimestamp(_tmp_1);
        // Boxed numeric fields check `isNull` first, so a stored NULL comes back as null and is
        // not read as 0.0.
        if (_cursor.isNull(_cursorIndexOfOdometer)) {
          _item.odometer = null;
        } else {
          _item.odometer = _cursor.getDouble(_cursorIndexOfOdometer);
        }
        // `ignitionStatus`, like `id` and `fleetId`, is a primitive field read with `getInt`, with
        // no null branch.
        _item.ignitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _item.heading = null;
        } else {
          _item.heading = _cursor.getDouble(_cursorIndexOfHeading);
        }
        _item.unitId = _cursor.getString(_cursorIndexOfUnitId);
        _item.gpsStatus = _cursor.getString(_cursorIndexOfGpsStatus);
        _item.driverId = _cursor.getString(_cursorIndexOfDriverId);
        _item.vehicleDescription = _cursor.getString(_cursorIndexOfVehicleDescription);
        _item.fleetId = _cursor.getInt(_cursorIndexOfFleetId);
        _item.vehicleType = _cursor.getString(_cursorIndexOfVehicleType);
        _item.msgTerminalType = _cursor.getString(_cursorIndexOfMsgTerminalType);
        _item.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
          _item.startOdometer = null;
        } else {
          _item.startOdometer = _cursor.getDouble(_cursorIndexOfStartOdometer);
        }
        // `isLMU` is read back in two steps, nullable integer then nullable `Boolean`, so NULL
        // stays null, 0 becomes false, and any other number (for example 2) becomes true.
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLMU)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLMU);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.isLMU = _tmp_3;
        // Text columns are handed to the reverse converters, which rebuild the list-like fields
        // from the format their `from...` partners wrote.
        _item.digitalInputs = Converters.toDigitalInputs(_cursor.getString(_cursorIndexOfDigitalInputs));
        _item.analogInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfAnalogInputs));
        // `temperatureInputs` is decoded with `toAnalogInputs`, matching the `fromAnalogInputs`
        // call that encoded it on write.
        _item.temperatureInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfTemperatureInputs));
        _item.outputs = Converters.toOutput(_cursor.getString(_cursorIndexOfOutputs));
        // The position is built before the model and attached last; it stays null when all three
        // of its columns were NULL.
        _item.position = _tmpPosition;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is returned even when mapping throws; the cursor
      // is closed first because it was produced from that query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single vehicle by `registrationNumber` and returns null when no row has that value.
   */
  @Override
  public VehicleModel get(final String regNo) {
    // SQLite treats `==` as `=`; comparing with NULL is never true, so a null `regNo` matches no
    // row at all.
    final String _sql = "Select * FROM VehicleModel WHERE registrationNumber == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL rather than passed to `bindString`, which does not accept
    // null.
    if (regNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, regNo);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationNumber");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDescription");
      final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionDate");
      final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer");
      final int _cursorIndexOfIgnitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionStatus");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsStatus");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfVehicleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDescription");
      final int _cursorIndexOfFleetId = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetId");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfMsgTerminalType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTerminalType");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "startOdometer");
      final int _cursorIndexOfIsLMU = CursorUtil.getColumnIndexOrThrow(_cursor, "isLMU");
      final int _cursorIndexOfDigitalInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInputs");
      final int _cursorIndexOfAnalogInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "analogInputs");
      final int _cursorIndexOfTemperatureInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureInputs");
      final int _cursorIndexOfOutputs = CursorUtil.getColumnIndexOrThrow(_cursor, "outputs");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final VehicleModel _result;
      // Only the first row is mapped; if several rows shared the same `registrationNumber`, the
      // others would be ignored, and with no rows the method skips straight to returning null.
      if (_cursor.moveToFirst()) {
        final EventModel.Position _tmpPosition;
        // Same position rule as in `getAllVehicles`: only an all-NULL trio of latitude, longitude
        // and isValid yields a null `position`.
        if ((_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfIsValid))) {
          _tmpPosition = null;
        } else {
          _tmpPosition = new EventModel.Position();
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpPosition.latitude = null;
          } else {
            _tmpPosition.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpPosition.longitude = null;
          } else {
            _tmpPosition.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsValid);
          _tmpPosition.isValid = _tmp != 0;
        }
        // From here the fields are copied exactly as in `getAllVehicles`, with the same null
        // checks and the same converters.
        _result = new VehicleModel();
        _result.registrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.company = _cursor.getString(_cursorIndexOfCompany);
        _result.fleet = _cursor.getString(_cursorIndexOfFleet);
        _result.driverName = _cursor.getString(_cursorIndexOfDriverName);
        _result.eventId = _cursor.getString(_cursorIndexOfEventId);
        _result.eventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _result.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTransactionDate);
        }
        _result.transactionDate = Converters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfOdometer)) {
          _result.odometer = null;
        } else {
          _result.odometer = _cursor.getDouble(_cursorIndexOfOdometer);
        }
        _result.ignitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _result.altitude = null;
        } else {
          _result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _result.speed = null;
        } else {
          _result.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _result.heading = null;
        } else {
          _result.heading = _cursor.getDouble(_cursorIndexOfHeading);
        }
        _result.unitId = _cursor.getString(_cursorIndexOfUnitId);
        _result.gpsStatus = _cursor.getString(_cursorIndexOfGpsStatus);
        _result.driverId = _cursor.getString(_cursorIndexOfDriverId);
        _result.vehicleDescription = _cursor.getString(_cursorIndexOfVehicleDescription);
        _result.fleetId = _cursor.getInt(_cursorIndexOfFleetId);
        _result.vehicleType = _cursor.getString(_cursorIndexOfVehicleType);
        _result.msgTerminalType = _cursor.getString(_cursorIndexOfMsgTerminalType);
        _result.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
          _result.startOdometer = null;
        } else {
          _result.startOdometer = _cursor.getDouble(_cursorIndexOfStartOdometer);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLMU)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLMU);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _result.isLMU = _tmp_3;
        _result.digitalInputs = Converters.toDigitalInputs(_cursor.getString(_cursorIndexOfDigitalInputs));
        _result.analogInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfAnalogInputs));
        _result.temperatureInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfTemperatureInputs));
        _result.outputs = Converters.toOutput(_cursor.getString(_cursorIndexOfOutputs));
        _result.position = _tmpPosition;
      } else {
        // No matching row gives null rather than an exception, so callers have to check the result
        // before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether the lookup matched or not.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a vehicle by its integer `id` column and returns the first matching row mapped to a
   * model, or null when none match.
   */
  @Override
  public VehicleModel getId(final int id) {
    final String _sql = "Select * FROM VehicleModel WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The `int` is widened to `long` for binding, so any `int` value, negative ones included, is
    // matched exactly as written.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationNumber");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDescription");
      final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionDate");
      final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer");
      final int _cursorIndexOfIgnitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionStatus");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsStatus");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfVehicleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDescription");
      final int _cursorIndexOfFleetId = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetId");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfMsgTerminalType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTerminalType");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "startOdometer");
      final int _cursorIndexOfIsLMU = CursorUtil.getColumnIndexOrThrow(_cursor, "isLMU");
      final int _cursorIndexOfDigitalInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInputs");
      final int _cursorIndexOfAnalogInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "analogInputs");
      final int _cursorIndexOfTemperatureInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureInputs");
      final int _cursorIndexOfOutputs = CursorUtil.getColumnIndexOrThrow(_cursor, "outputs");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      final VehicleModel _result;
      // If more than one row carries this `id`, only the first one the cursor gives is returned.
      if (_cursor.moveToFirst()) {
        final EventModel.Position _tmpPosition;
        // A row written with a null `position` has NULL in all three columns and so reads back
        // with a null `position` here.
        if ((_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfIsValid))) {
          _tmpPosition = null;
        } else {
          _tmpPosition = new EventModel.Position();
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpPosition.latitude = null;
          } else {
            _tmpPosition.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpPosition.longitude = null;
          } else {
            _tmpPosition.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsValid);
          _tmpPosition.isValid = _tmp != 0;
        }
        // Mapping matches `get`: boxed fields keep NULL as null, and the primitive fields are read
        // directly.
        _result = new VehicleModel();
        _result.registrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.company = _cursor.getString(_cursorIndexOfCompany);
        _result.fleet = _cursor.getString(_cursorIndexOfFleet);
        _result.driverName = _cursor.getString(_cursorIndexOfDriverName);
        _result.eventId = _cursor.getString(_cursorIndexOfEventId);
        _result.eventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _result.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTransactionDate);
        }
        _result.transactionDate = Converters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfOdometer)) {
          _result.odometer = null;
        } else {
          _result.odometer = _cursor.getDouble(_cursorIndexOfOdometer);
        }
        _result.ignitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _result.altitude = null;
        } else {
          _result.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _result.speed = null;
        } else {
          _result.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _result.heading = null;
        } else {
          _result.heading = _cursor.getDouble(_cursorIndexOfHeading);
        }
        _result.unitId = _cursor.getString(_cursorIndexOfUnitId);
        _result.gpsStatus = _cursor.getString(_cursorIndexOfGpsStatus);
        _result.driverId = _cursor.getString(_cursorIndexOfDriverId);
        _result.vehicleDescription = _cursor.getString(_cursorIndexOfVehicleDescription);
        _result.fleetId = _cursor.getInt(_cursorIndexOfFleetId);
        _result.vehicleType = _cursor.getString(_cursorIndexOfVehicleType);
        _result.msgTerminalType = _cursor.getString(_cursorIndexOfMsgTerminalType);
        _result.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
          _result.startOdometer = null;
        } else {
          _result.startOdometer = _cursor.getDouble(_cursorIndexOfStartOdometer);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLMU)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLMU);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _result.isLMU = _tmp_3;
        _result.digitalInputs = Converters.toDigitalInputs(_cursor.getString(_cursorIndexOfDigitalInputs));
        _result.analogInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfAnalogInputs));
        _result.temperatureInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfTemperatureInputs));
        _result.outputs = Converters.toOutput(_cursor.getString(_cursorIndexOfOutputs));
        _result.position = _tmpPosition;
      } else {
        // Null signals "not found"; no default model is created.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object is returned to its pool on every path out of the
      // method.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each distinct "company/fleet" pair present in the table, in sorted order, as plain
   * strings.
   */
  @Override
  public List<String> getCompanyFleets() {
    // `||` joins the two columns with a slash, e.g. company "North" and fleet "Vans" give
    // "North/Vans". `DISTINCT` drops repeats, and the rows are sorted by company and then fleet.
    // In SQLite, joining with a NULL gives NULL, so a row missing either part adds a null entry.
    final String _sql = "SELECT DISTINCT company || '/' || fleet from VehicleModel Order by company,fleet asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // One string per distinct pair; an empty table gives an empty list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // The query selects one unnamed expression, so it is read by position 0 rather than by
        // name.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released on every path, including an exception while reading.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every vehicle whose "company/fleet" string equals the argument, so a value taken from
   * `getCompanyFleets` maps back to that pair's vehicles.
   */
  @Override
  public List<VehicleModel> getCompanyFleet(final String companyFleet) {
    // The match is on the joined text, not on the two columns separately: company "A/B" with fleet
    // "C" and company "A" with fleet "B/C" both yield "A/B/C", so both would be returned for that
    // argument.
    final String _sql = "Select * FROM VehicleModel WHERE company || '/' || fleet == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, and since `==` against NULL is never true the result is an
    // empty list.
    if (companyFleet == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyFleet);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationNumber");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDescription");
      final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionDate");
      final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer");
      final int _cursorIndexOfIgnitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionStatus");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsStatus");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfVehicleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDescription");
      final int _cursorIndexOfFleetId = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetId");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfMsgTerminalType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTerminalType");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "startOdometer");
      final int _cursorIndexOfIsLMU = CursorUtil.getColumnIndexOrThrow(_cursor, "isLMU");
      final int _cursorIndexOfDigitalInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInputs");
      final int _cursorIndexOfAnalogInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "analogInputs");
      final int _cursorIndexOfTemperatureInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureInputs");
      final int _cursorIndexOfOutputs = CursorUtil.getColumnIndexOrThrow(_cursor, "outputs");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // Sized to the match count; a pair with no vehicles gives an empty list.
      final List<VehicleModel> _result = new ArrayList<VehicleModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventModel.Position _tmpPosition;
        // Positions are rebuilt with the same all-NULL test used by the other readers.
        if ((_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfIsValid))) {
          _tmpPosition = null;
        } else {
          _tmpPosition = new EventModel.Position();
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpPosition.latitude = null;
          } else {
            _tmpPosition.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpPosition.longitude = null;
          } else {
            _tmpPosition.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsValid);
          _tmpPosition.isValid = _tmp != 0;
        }
        final VehicleModel _item;
        // Each matching row is mapped field by field into a fresh model, as in `getAllVehicles`.
        _item = new VehicleModel();
        _item.registrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.company = _cursor.getString(_cursorIndexOfCompany);
        _item.fleet = _cursor.getString(_cursorIndexOfFleet);
        _item.driverName = _cursor.getString(_cursorIndexOfDriverName);
        _item.eventId = _cursor.getString(_cursorIndexOfEventId);
        _item.eventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _item.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTransactionDate);
        }
        _item.transactionDate = Converters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfOdometer)) {
          _item.odometer = null;
        } else {
          _item.odometer = _cursor.getDouble(_cursorIndexOfOdometer);
        }
        _item.ignitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _item.heading = null;
        } else {
          _item.heading = _cursor.getDouble(_cursorIndexOfHeading);
        }
        _item.unitId = _cursor.getString(_cursorIndexOfUnitId);
        _item.gpsStatus = _cursor.getString(_cursorIndexOfGpsStatus);
        _item.driverId = _cursor.getString(_cursorIndexOfDriverId);
        _item.vehicleDescription = _cursor.getString(_cursorIndexOfVehicleDescription);
        _item.fleetId = _cursor.getInt(_cursorIndexOfFleetId);
        _item.vehicleType = _cursor.getString(_cursorIndexOfVehicleType);
        _item.msgTerminalType = _cursor.getString(_cursorIndexOfMsgTerminalType);
        _item.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
          _item.startOdometer = null;
        } else {
          _item.startOdometer = _cursor.getDouble(_cursorIndexOfStartOdometer);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLMU)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLMU);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.isLMU = _tmp_3;
        _item.digitalInputs = Converters.toDigitalInputs(_cursor.getString(_cursorIndexOfDigitalInputs));
        _item.analogInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfAnalogInputs));
        _item.temperatureInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfTemperatureInputs));
        _item.outputs = Converters.toOutput(_cursor.getString(_cursorIndexOfOutputs));
        _item.position = _tmpPosition;
        _result.add(_item);
      }
      // The list holds rows in the order SQLite returned them; this query sets no order.
      return _result;
    } finally {
      // Resources are freed even if a converter throws part way through a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all vehicles whose `fleet` column equals the argument, whatever company they belong
   * to.
   */
  @Override
  public List<VehicleModel> getFleet(final String fleet) {
    // Filters on `fleet` alone, so two companies that use the same fleet name both have their
    // vehicles in the result.
    final String _sql = "Select * FROM VehicleModel WHERE fleet == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null `fleet` is bound as NULL and so matches nothing, giving an empty list rather than the
    // rows whose fleet is NULL.
    if (fleet == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fleet);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfRegistrationNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationNumber");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDescription");
      final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
      final int _cursorIndexOfTransactionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionDate");
      final int _cursorIndexOfOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "odometer");
      final int _cursorIndexOfIgnitionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionStatus");
      final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfHeading = CursorUtil.getColumnIndexOrThrow(_cursor, "heading");
      final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unitId");
      final int _cursorIndexOfGpsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "gpsStatus");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
      final int _cursorIndexOfVehicleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDescription");
      final int _cursorIndexOfFleetId = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetId");
      final int _cursorIndexOfVehicleType = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleType");
      final int _cursorIndexOfMsgTerminalType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgTerminalType");
      final int _cursorIndexOfMsisdn = CursorUtil.getColumnIndexOrThrow(_cursor, "msisdn");
      final int _cursorIndexOfStartOdometer = CursorUtil.getColumnIndexOrThrow(_cursor, "startOdometer");
      final int _cursorIndexOfIsLMU = CursorUtil.getColumnIndexOrThrow(_cursor, "isLMU");
      final int _cursorIndexOfDigitalInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInputs");
      final int _cursorIndexOfAnalogInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "analogInputs");
      final int _cursorIndexOfTemperatureInputs = CursorUtil.getColumnIndexOrThrow(_cursor, "temperatureInputs");
      final int _cursorIndexOfOutputs = CursorUtil.getColumnIndexOrThrow(_cursor, "outputs");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfIsValid = CursorUtil.getColumnIndexOrThrow(_cursor, "isValid");
      // The capacity comes from the match count; no matches gives an empty, non-null list.
      final List<VehicleModel> _result = new ArrayList<VehicleModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventModel.Position _tmpPosition;
        // The three position columns decide as elsewhere: all NULL means no `Position`, otherwise
        // a `Position` object is built.
        if ((_cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfIsValid))) {
          _tmpPosition = null;
        } else {
          _tmpPosition = new EventModel.Position();
          if (_cursor.isNull(_cursorIndexOfLatitude)) {
            _tmpPosition.latitude = null;
          } else {
            _tmpPosition.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
          }
          if (_cursor.isNull(_cursorIndexOfLongitude)) {
            _tmpPosition.longitude = null;
          } else {
            _tmpPosition.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
          }
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfIsValid);
          _tmpPosition.isValid = _tmp != 0;
        }
        final VehicleModel _item;
        // A new model is created for every row, so the returned objects share no state with one
        // another or with this DAO.
        _item = new VehicleModel();
        _item.registrationNumber = _cursor.getString(_cursorIndexOfRegistrationNumber);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.company = _cursor.getString(_cursorIndexOfCompany);
        _item.fleet = _cursor.getString(_cursorIndexOfFleet);
        _item.driverName = _cursor.getString(_cursorIndexOfDriverName);
        _item.eventId = _cursor.getString(_cursorIndexOfEventId);
        _item.eventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _item.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTransactionDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTransactionDate);
        }
        _item.transactionDate = Converters.fromTimestamp(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfOdometer)) {
          _item.odometer = null;
        } else {
          _item.odometer = _cursor.getDouble(_cursorIndexOfOdometer);
        }
        _item.ignitionStatus = _cursor.getInt(_cursorIndexOfIgnitionStatus);
        if (_cursor.isNull(_cursorIndexOfAltitude)) {
          _item.altitude = null;
        } else {
          _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
        }
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _item.speed = null;
        } else {
          _item.speed = _cursor.getDouble(_cursorIndexOfSpeed);
        }
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _item.heading = null;
        } else {
          _item.heading = _cursor.getDouble(_cursorIndexOfHeading);
        }
        _item.unitId = _cursor.getString(_cursorIndexOfUnitId);
        _item.gpsStatus = _cursor.getString(_cursorIndexOfGpsStatus);
        _item.driverId = _cursor.getString(_cursorIndexOfDriverId);
        _item.vehicleDescription = _cursor.getString(_cursorIndexOfVehicleDescription);
        _item.fleetId = _cursor.getInt(_cursorIndexOfFleetId);
        _item.vehicleType = _cursor.getString(_cursorIndexOfVehicleType);
        _item.msgTerminalType = _cursor.getString(_cursorIndexOfMsgTerminalType);
        _item.msisdn = _cursor.getString(_cursorIndexOfMsisdn);
        if (_cursor.isNull(_cursorIndexOfStartOdometer)) {
          _item.startOdometer = null;
        } else {
          _item.startOdometer = _cursor.getDouble(_cursorIndexOfStartOdometer);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsLMU)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsLMU);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.isLMU = _tmp_3;
        _item.digitalInputs = Converters.toDigitalInputs(_cursor.getString(_cursorIndexOfDigitalInputs));
        _item.analogInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfAnalogInputs));
        _item.temperatureInputs = Converters.toAnalogInputs(_cursor.getString(_cursorIndexOfTemperatureInputs));
        _item.outputs = Converters.toOutput(_cursor.getString(_cursorIndexOfOutputs));
        _item.position = _tmpPosition;
        _result.add(_item);
      }
      // Returned after the last row; the finally block still runs after this return.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, the same order used by every
      // read method here.
      _cursor.close();
      _statement.release();
    }
  }
}
