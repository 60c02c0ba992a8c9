/*
 * Implements DriverDao on a RoomDatabase by moving DriverModel objects between Java fields and the
 * eight DriverModel columns. The constructor prepares an insert-or-replace adapter, an update
 * adapter keyed on id and a reusable delete-all statement, and later calls share all three. The
 * id-filtered delete builds its SQL on each call, because its number of placeholders follows the
 * size of the list. Writes run between beginTransaction and endTransaction, so an exception rolls
 * them back. Reads open a cursor, map each row field by field, then close the cursor and release
 * the query in finally.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DriverDao_Impl implements DriverDao {
  /**
   * Database that supplies the transactions, queries and statement compilation for every method.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole drivers with INSERT OR REPLACE; both insert overloads use it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDriverModel;

  /**
   * Writes whole drivers with UPDATE OR ABORT, finding each row by id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDriverModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DriverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDriverModel = new EntityInsertionAdapter<DriverModel>(__db) {
      @Override
      public String createQuery() {
        // All eight columns, id included, are bound from the model, so the caller supplies the id.
        // Example: re-inserting a driver whose key already exists replaces that row, so any field
        // left null in the model becomes NULL in the table.
        return "INSERT OR REPLACE INTO `DriverModel`(`id`,`currentFleet`,`currentVehicle`,`employeeNumber`,`firstName`,`lastname`,`mobileNumber`,`driverLetter`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverModel value) {
        // The int id is widened to long for binding.
        stmt.bindLong(1, value.id);
        // Each string field binds NULL when it is unset, because bindString does not accept null.
        if (value.currentFleet == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.currentFleet);
        }
        if (value.currentVehicle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.currentVehicle);
        }
        if (value.employeeNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.employeeNumber);
        }
        if (value.firstName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.firstName);
        }
        if (value.lastname == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lastname);
        }
        if (value.mobileNumber == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mobileNumber);
        }
        if (value.driverLetter == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.driverLetter);
        }
      }
    };
    this.__updateAdapterOfDriverModel = new EntityDeletionOrUpdateAdapter<DriverModel>(__db) {
      @Override
      public String createQuery() {
        // The same id is bound twice, to SET at position 1 and to WHERE at position 9, so the key
        // itself never changes. If no row has that id, nothing is written and no error is raised;
        // ABORT undoes only this statement when a constraint fails.
        return "UPDATE OR ABORT `DriverModel` SET `id` = ?,`currentFleet` = ?,`currentVehicle` = ?,`employeeNumber` = ?,`firstName` = ?,`lastname` = ?,`mobileNumber` = ?,`driverLetter` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DriverModel value) {
        stmt.bindLong(1, value.id);
        if (value.currentFleet == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.currentFleet);
        }
        if (value.currentVehicle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.currentVehicle);
        }
        if (value.employeeNumber == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.employeeNumber);
        }
        if (value.firstName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.firstName);
        }
        if (value.lastname == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.lastname);
        }
        if (value.mobileNumber == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mobileNumber);
        }
        if (value.driverLetter == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.driverLetter);
        }
        // Position 9 feeds the WHERE clause; it must stay the model's id for the update to reach
        // the right row.
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM DriverModel";
        return _query;
      }
    };
  }

  @Override
  public void insert(DriverModel driverModel) {
    // Throws before any work starts if it is called while a suspending transaction is open on this
    // database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDriverModel.insert(driverModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ArrayList<DriverModel> driverModels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row fails, none of the rows are
      // kept; an empty list writes nothing.
      __insertionAdapterOfDriverModel.insert(driverModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DriverModel driverModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, but that count is not passed on; an id absent
      // from the table leaves the table unchanged.
      __updateAdapterOfDriverModel.handle(driverModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement goes back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DriverModel> getAll() {
    final String _sql = "Select * FROM DriverModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are found by name once per query, before the loop; a column missing from
      // the result makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "currentFleet");
      final int _cursorIndexOfCurrentVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVehicle");
      final int _cursorIndexOfEmployeeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeNumber");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
      final int _cursorIndexOfDriverLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "driverLetter");
      // Sized to the cursor's row count; an empty table gives an empty list, never null.
      final List<DriverModel> _result = new ArrayList<DriverModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DriverModel _item;
        _item = new DriverModel();
        final int _tmpId;
        // id is read as an int to match the model's int field; the string columns come back as
        // null where the stored value is NULL.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpCurrentFleet;
        _tmpCurrentFleet = _cursor.getString(_cursorIndexOfCurrentFleet);
        _item.currentFleet = _tmpCurrentFleet;
        final String _tmpCurrentVehicle;
        _tmpCurrentVehicle = _cursor.getString(_cursorIndexOfCurrentVehicle);
        _item.currentVehicle = _tmpCurrentVehicle;
        final String _tmpEmployeeNumber;
        _tmpEmployeeNumber = _cursor.getString(_cursorIndexOfEmployeeNumber);
        _item.employeeNumber = _tmpEmployeeNumber;
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.firstName = _tmpFirstName;
        final String _tmpLastname;
        _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
        _item.lastname = _tmpLastname;
        final String _tmpMobileNumber;
        _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
        _item.mobileNumber = _tmpMobileNumber;
        final String _tmpDriverLetter;
        _tmpDriverLetter = _cursor.getString(_cursorIndexOfDriverLetter);
        _item.driverLetter = _tmpDriverLetter;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DriverModel getId(int id) {
    final String _sql = "Select * FROM DriverModel WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "currentFleet");
      final int _cursorIndexOfCurrentVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVehicle");
      final int _cursorIndexOfEmployeeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeNumber");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
      final int _cursorIndexOfDriverLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "driverLetter");
      final DriverModel _result;
      // Only the first matching row is mapped; when no row has this id, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new DriverModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpCurrentFleet;
        _tmpCurrentFleet = _cursor.getString(_cursorIndexOfCurrentFleet);
        _result.currentFleet = _tmpCurrentFleet;
        final String _tmpCurrentVehicle;
        _tmpCurrentVehicle = _cursor.getString(_cursorIndexOfCurrentVehicle);
        _result.currentVehicle = _tmpCurrentVehicle;
        final String _tmpEmployeeNumber;
        _tmpEmployeeNumber = _cursor.getString(_cursorIndexOfEmployeeNumber);
        _result.employeeNumber = _tmpEmployeeNumber;
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.firstName = _tmpFirstName;
        final String _tmpLastname;
        _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
        _result.lastname = _tmpLastname;
        final String _tmpMobileNumber;
        _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
        _result.mobileNumber = _tmpMobileNumber;
        final String _tmpDriverLetter;
        _tmpDriverLetter = _cursor.getString(_cursorIndexOfDriverLetter);
        _result.driverLetter = _tmpDriverLetter;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query object goes back to its pool, whatever happens after
      // the cursor opens.
      _statement.release();
    }
  }

  @Override
  public int count() {
    // COUNT(id) counts only rows whose id is not NULL.
    final String _sql = "Select COUNT(id) FROM DriverModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT always yields exactly one row, so the else branch is only a fallback that reports 0.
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

  @Override
  public List<String> getCategories() {
    // DISTINCT collapses repeated letters, and a NULL driverLetter appears once, as a null
    // element; SQLite sorts NULL first in ascending order. Example: letters B, A, B, NULL give
    // [null, A, B].
    final String _sql = "Select DISTINCT driverLetter FROM DriverModel Order by driverLetter asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The query returns a single column, so index 0 is read directly.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DriverModel> getAll(String key) {
    // Drivers who share a last name are ordered by first name.
    final String _sql = "Select * FROM DriverModel where driverLetter == ? Order by lastname, firstName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and driverLetter == NULL is never true in SQL, so a null key returns
    // an empty list rather than the drivers that have no letter.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Uses the same column lookup and row mapping as the unfiltered getAll, applied only to the
      // matching rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "currentFleet");
      final int _cursorIndexOfCurrentVehicle = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVehicle");
      final int _cursorIndexOfEmployeeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeNumber");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfMobileNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileNumber");
      final int _cursorIndexOfDriverLetter = CursorUtil.getColumnIndexOrThrow(_cursor, "driverLetter");
      final List<DriverModel> _result = new ArrayList<DriverModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DriverModel _item;
        _item = new DriverModel();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpCurrentFleet;
        _tmpCurrentFleet = _cursor.getString(_cursorIndexOfCurrentFleet);
        _item.currentFleet = _tmpCurrentFleet;
        final String _tmpCurrentVehicle;
        _tmpCurrentVehicle = _cursor.getString(_cursorIndexOfCurrentVehicle);
        _item.currentVehicle = _tmpCurrentVehicle;
        final String _tmpEmployeeNumber;
        _tmpEmployeeNumber = _cursor.getString(_cursorIndexOfEmployeeNumber);
        _item.employeeNumber = _tmpEmployeeNumber;
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.firstName = _tmpFirstName;
        final String _tmpLastname;
        _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
        _item.lastname = _tmpLastname;
        final String _tmpMobileNumber;
        _tmpMobileNumber = _cursor.getString(_cursorIndexOfMobileNumber);
        _item.mobileNumber = _tmpMobileNumber;
        final String _tmpDriverLetter;
        _tmpDriverLetter = _cursor.getString(_cursorIndexOfDriverLetter);
        _item.driverLetter = _tmpDriverLetter;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll(ArrayList<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    // The SQL is built on each call because the number of placeholders equals the list size.
    // Example: ids [3, 8] gives Delete FROM DriverModel where id NOT IN (?,?).
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Delete FROM DriverModel where id NOT IN (");
    // A null ids list throws here, before anything is deleted.
    final int _inputSize = ids.size();
    // An empty list appends no placeholders, so the query becomes NOT IN (), which SQLite treats
    // as true for every row; every driver is then deleted.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled fresh for each call and is not shared through
    // SharedSQLiteStatement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are filled in list order from index 1, and a null element binds NULL. Under SQL
    // rules, a NULL in a NOT IN list makes the test unknown for every id not listed, so such a
    // call deletes no rows.
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution runs inside the transaction; compiling and binding happen before it
    // begins.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
