/*
 * Implements CommandDao on a RoomDatabase by binding CommandModel fields to SQL statements and
 * copying cursor rows back into new CommandModel objects. The constructor builds one insert
 * adapter and two reusable delete statements, and every later call shares them. Writes run inside
 * a transaction that commits only once setTransactionSuccessful is reached. Reads open a cursor
 * that a finally block closes. Every method checks that it is not inside a suspending transaction
 * before it touches the database.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CommandDao_Impl implements CommandDao {
  /**
   * Database that supplies the transactions, queries and statement compilation for all methods
   * here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCommandModel;

  /**
   * Reusable statement handed out by acquire and taken back by release; each caller pairs the two
   * in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCommand;

  public CommandDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommandModel = new EntityInsertionAdapter<CommandModel>(__db) {
      @Override
      public String createQuery() {
        // nullif writes a commandId of 0 as NULL rather than as the value 0; any other id is
        // written as given, and REPLACE first removes an existing row that clashes on that key.
        return "INSERT OR REPLACE INTO `CommandModel`(`commandId`,`name`,`commandsList`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommandModel value) {
        stmt.bindLong(1, value.getCommandId());
        // Null strings are bound as SQL NULL because bindString does not accept null.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.commandsList == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.commandsList);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM CommandModel";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCommand = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete FROM CommandModel WHERE commandId == ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(CommandModel commandModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the inserted row, and that rowid becomes the method's
      // result.
      long _result = __insertionAdapterOfCommandModel.insertAndReturnId(commandModel);
      // Marking success before endTransaction makes the write commit; if the insert throws, this
      // step is skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after it ends, so it goes back
    // to the pool even when the delete fails.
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
  public void deleteCommand(long commandId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCommand.acquire();
    int _argIndex = 1;
    // Binds the id to the only placeholder; a commandId with no matching row deletes nothing and
    // raises no error.
    _stmt.bindLong(_argIndex, commandId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCommand.release(_stmt);
    }
  }

  @Override
  public List<CommandModel> getAll() {
    final String _sql = "Select * FROM CommandModel";
    // Acquires a pooled query object with zero arguments; it is released in finally after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up by name once, so the mapping does not depend on column
      // order; a missing column throws before any row is read.
      final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCommandsList = CursorUtil.getColumnIndexOrThrow(_cursor, "commandsList");
      // Sizes the list to the row count; an empty table gives an empty list, never null.
      final List<CommandModel> _result = new ArrayList<CommandModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommandModel _item;
        _item = new CommandModel();
        final long _tmpCommandId;
        _tmpCommandId = _cursor.getLong(_cursorIndexOfCommandId);
        _item.setCommandId(_tmpCommandId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpCommandsList;
        _tmpCommandsList = _cursor.getString(_cursorIndexOfCommandsList);
        _item.commandsList = _tmpCommandsList;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CommandModel getCommand(long commandId) {
    final String _sql = "Select * FROM CommandModel WHERE commandId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, commandId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfCommandId = CursorUtil.getColumnIndexOrThrow(_cursor, "commandId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCommandsList = CursorUtil.getColumnIndexOrThrow(_cursor, "commandsList");
      final CommandModel _result;
      // Only the first row is read; when nothing matches, the method returns null, so callers must
      // check for it.
      if(_cursor.moveToFirst()) {
        _result = new CommandModel();
        final long _tmpCommandId;
        _tmpCommandId = _cursor.getLong(_cursorIndexOfCommandId);
        _result.setCommandId(_tmpCommandId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.name = _tmpName;
        final String _tmpCommandsList;
        _tmpCommandsList = _cursor.getString(_cursorIndexOfCommandsList);
        _result.commandsList = _tmpCommandsList;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
