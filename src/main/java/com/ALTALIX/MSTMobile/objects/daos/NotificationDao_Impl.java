/*
 * Implements NotificationDao over Room's low-level pieces. Writes go through one insertion adapter
 * or two reusable delete statements, each inside a transaction. Reads bind their arguments into
 * pooled queries, walk a cursor and copy each row into a new NotificationModel. The adapter and
 * the read methods share the same fourteen columns: bind fills them by position, while reads look
 * them up by name once per query. Dates pass through Converters in both directions, and nullable
 * columns keep NULL apart from zero.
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

import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
    // Database that every statement runs against and whose transactions wrap each write.
    private final RoomDatabase __db;

    // Holds the INSERT OR REPLACE statement and binds each NotificationModel into it; both insert
    // overloads share it.
    private final EntityInsertionAdapter<NotificationModel> __insertionAdapterOfNotificationModel;

    // Reusable compiled statement for clearing the table, acquired and released around each
    // deleteAll call.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Reusable delete statement whose two placeholders are rebound with username and domainName on
    // each call.
    private final SharedSQLiteStatement __preparedStmtOfDeleteNotificationsForUser;

    // Only wires the adapter and the two statements to the given database; nothing here runs a
    // query.
    public NotificationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous adapter that supplies the statement text and the per-row binding; the compiled
        // statement is reused for each row it writes.
        this.__insertionAdapterOfNotificationModel = new EntityInsertionAdapter<NotificationModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL so the database chooses the key, while any
                // other id, such as 7, is written as given. OR REPLACE deletes any existing row
                // that clashes on a unique key before writing the new one. The column order here
                // fixes bind positions 1 to 14.
                return "INSERT OR REPLACE INTO `NotificationModel`(`id`,`username`,`domainName`,`eventMsg`,`eventTitle`,`unitDesc`,`latitude`,`longitude`,`unitReg`,`eventDesc`,`driverName`,`localTime`,`serverTime`,`geoLocation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NotificationModel value) {
                // Position 1 is the id; a value of 0 becomes NULL through nullif in the statement
                // text.
                stmt.bindLong(1, value.id);
                // Each text field maps a Java null to SQL NULL through bindNull, because Android's
                // bindString rejects null.
                if (value.username == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.username);
                }
                if (value.domainName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.domainName);
                }
                if (value.eventMsg == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.eventMsg);
                }
                if (value.eventTitle == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.eventTitle);
                }
                if (value.unitDesc == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.unitDesc);
                }
                // latitude and longitude are compared with null, so they are boxed values, and a
                // missing coordinate is stored as NULL instead of 0.0.
                if (value.latitude == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.latitude);
                }
                if (value.longitude == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindDouble(8, value.longitude);
                }
                if (value.unitReg == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.unitReg);
                }
                if (value.eventDesc == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.eventDesc);
                }
                if (value.driverName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.driverName);
                }
                // localTime is stored as the Long that Converters.dateToTimestamp returns; a null
                // result is stored as NULL.
                final Long _tmp = Converters.dateToTimestamp(value.localTime);
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }
                // serverTime goes through the same conversion into position 13.
                final Long _tmp_1 = Converters.dateToTimestamp(value.serverTime);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, _tmp_1);
                }
                if (value.geoLocation == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.geoLocation);
                }
            }
        };
        // SQL text for the reusable delete-all statement; it has no placeholders, so nothing is
        // bound before it runs.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "Delete FROM NotificationModel";
                return _query;
            }
        };
        // Statement text for the per-user delete, kept in this shared statement and reused across
        // calls.
        this.__preparedStmtOfDeleteNotificationsForUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only the username comparison uses NOCASE, so "Bob" removes rows stored as "bob",
                // but domainName must match exactly.
                final String _query = "Delete FROM NotificationModel WHERE username == ? COLLATE NOCASE AND domainName == ?";
                return _query;
            }
        };
    }

    // Writes the whole list in one transaction. If the third of three rows fails,
    // setTransactionSuccessful is skipped and endTransaction rolls back the first two as well.
    @Override
    public void insert(final ArrayList<NotificationModel> model) {
        // Room's check that throws if this thread is inside a suspending transaction, where this
        // blocking call must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter runs its INSERT OR REPLACE once per element; an empty list writes
            // nothing but still commits an empty transaction.
            __insertionAdapterOfNotificationModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Uses the same transaction pattern for a single row and returns the row id the adapter
    // reports for it.
    @Override
    public long insert(final NotificationModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfNotificationModel.insertAndReturnId(model);
            __db.setTransactionSuccessful();
            // The value is returned only after setTransactionSuccessful, so the finally block
            // commits instead of rolling back.
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Clears every notification for all users in a single statement run.
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and handed back in finally, so
        // it returns for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which this method discards.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Deletes the rows of one user and domain. A null argument is bound as NULL, and because a
    // comparison with NULL is never true in SQL, nothing is deleted in that case.
    @Override
    public void deleteNotificationsForUser(final String username, final String domainName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNotificationsForUser.acquire();
        int _argIndex = 1;
        if (username == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, username);
        }
        _argIndex = 2;
        if (domainName == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, domainName);
        }
        // Arguments are bound before the transaction opens; only the delete itself runs inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteNotificationsForUser.release(_stmt);
        }
    }

    // Reads one user's notifications, largest localTime first. SQLite sorts NULL lowest, so stored
    // times 300, 100 and NULL come back as 300, 100, NULL. When nothing matches, the result is an
    // empty list, not null.
    @Override
    public List<NotificationModel> getAllFromUser(final String username, final String domainName) {
        final String _sql = "Select * FROM NotificationModel WHERE username == ? COLLATE NOCASE AND domainName == ? ORDER BY localTime desc";
        // Borrows a pooled query object sized for two arguments; release in the finally block
        // returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 2;
        if (domainName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, domainName);
        }
        __db.assertNotSuspendingTransaction();
        // Runs the bound query and returns a cursor that the finally block must close.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once before the loop; a missing column throws
            // here instead of producing wrongly filled models.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
            final int _cursorIndexOfEventMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMsg");
            final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
            final int _cursorIndexOfUnitDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "unitDesc");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfUnitReg = CursorUtil.getColumnIndexOrThrow(_cursor, "unitReg");
            final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDesc");
            final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
            final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
            final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
            final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
            // Capacity is set to the row count so the list does not grow while it is filled.
            final List<NotificationModel> _result = new ArrayList<NotificationModel>(_cursor.getCount());
            // The cursor starts before the first row, so each pass maps one row; zero rows leave
            // the list empty.
            while (_cursor.moveToNext()) {
                final NotificationModel _item;
                _item = new NotificationModel();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.username = _cursor.getString(_cursorIndexOfUsername);
                _item.domainName = _cursor.getString(_cursorIndexOfDomainName);
                _item.eventMsg = _cursor.getString(_cursorIndexOfEventMsg);
                _item.eventTitle = _cursor.getString(_cursorIndexOfEventTitle);
                _item.unitDesc = _cursor.getString(_cursorIndexOfUnitDesc);
                // Checked with isNull first because getDouble on a NULL column does not give null;
                // this keeps a missing coordinate apart from 0.0.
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
                _item.unitReg = _cursor.getString(_cursorIndexOfUnitReg);
                _item.eventDesc = _cursor.getString(_cursorIndexOfEventDesc);
                _item.driverName = _cursor.getString(_cursorIndexOfDriverName);
                // A NULL localTime reaches Converters.fromTimestamp as a null Long rather than as
                // 0, so the converter sees the missing value.
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLocalTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLocalTime);
                }
                _item.localTime = Converters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfServerTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfServerTime);
                }
                _item.serverTime = Converters.fromTimestamp(_tmp_1);
                _item.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and query are released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one notification by user, domain, message and title. Only username ignores case;
    // message and title must match exactly. If several rows match, the first row the cursor
    // returns is used; if none match, or if any argument is null, the result is null.
    @Override
    public NotificationModel getNotification(final String username, final String domainName,
            final String eventMsg, final String eventTitle) {
        final String _sql = "Select * FROM NotificationModel WHERE username == ? COLLATE NOCASE AND domainName == ? AND eventMsg == ? AND eventTitle == ?";
        // Pooled query with four slots, filled in the order username, domainName, eventMsg,
        // eventTitle to match the placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (username == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, username);
        }
        _argIndex = 2;
        if (domainName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, domainName);
        }
        _argIndex = 3;
        if (eventMsg == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventMsg);
        }
        _argIndex = 4;
        if (eventTitle == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, eventTitle);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
            final int _cursorIndexOfEventMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMsg");
            final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
            final int _cursorIndexOfUnitDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "unitDesc");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfUnitReg = CursorUtil.getColumnIndexOrThrow(_cursor, "unitReg");
            final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDesc");
            final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
            final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
            final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
            final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
            final NotificationModel _result;
            if (_cursor.moveToFirst()) {
                _result = new NotificationModel();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.username = _cursor.getString(_cursorIndexOfUsername);
                _result.domainName = _cursor.getString(_cursorIndexOfDomainName);
                _result.eventMsg = _cursor.getString(_cursorIndexOfEventMsg);
                _result.eventTitle = _cursor.getString(_cursorIndexOfEventTitle);
                _result.unitDesc = _cursor.getString(_cursorIndexOfUnitDesc);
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
                _result.unitReg = _cursor.getString(_cursorIndexOfUnitReg);
                _result.eventDesc = _cursor.getString(_cursorIndexOfEventDesc);
                _result.driverName = _cursor.getString(_cursorIndexOfDriverName);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLocalTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLocalTime);
                }
                _result.localTime = Converters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfServerTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfServerTime);
                }
                _result.serverTime = Converters.fromTimestamp(_tmp_1);
                _result.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
            } else {
                // No row matched, so the caller gets null rather than an empty model.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reads every notification of all users, mapped the same way as in getAllFromUser; there is no
    // ORDER BY, so the order is whatever SQLite returns.
    @Override
    public List<NotificationModel> getAll() {
        final String _sql = "Select * FROM NotificationModel";
        // Zero arguments, so nothing is bound before the query runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
            final int _cursorIndexOfEventMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMsg");
            final int _cursorIndexOfEventTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTitle");
            final int _cursorIndexOfUnitDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "unitDesc");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfUnitReg = CursorUtil.getColumnIndexOrThrow(_cursor, "unitReg");
            final int _cursorIndexOfEventDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDesc");
            final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driverName");
            final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
            final int _cursorIndexOfServerTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serverTime");
            final int _cursorIndexOfGeoLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "geoLocation");
            final List<NotificationModel> _result = new ArrayList<NotificationModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NotificationModel _item;
                _item = new NotificationModel();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.username = _cursor.getString(_cursorIndexOfUsername);
                _item.domainName = _cursor.getString(_cursorIndexOfDomainName);
                _item.eventMsg = _cursor.getString(_cursorIndexOfEventMsg);
                _item.eventTitle = _cursor.getString(_cursorIndexOfEventTitle);
                _item.unitDesc = _cursor.getString(_cursorIndexOfUnitDesc);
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
                _item.unitReg = _cursor.getString(_cursorIndexOfUnitReg);
                _item.eventDesc = _cursor.getString(_cursorIndexOfEventDesc);
                _item.driverName = _cursor.getString(_cursorIndexOfDriverName);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLocalTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLocalTime);
                }
                _item.localTime = Converters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfServerTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfServerTime);
                }
                _item.serverTime = Converters.fromTimestamp(_tmp_1);
                _item.geoLocation = _cursor.getString(_cursorIndexOfGeoLocation);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
