/*
 * Stores, reads and deletes FleetModel objects in the SQLite table `FleetModel` through Room's
 * helper classes. The constructor builds three reusable helpers that the write methods go through:
 * an insert helper that replaces conflicting rows, an update helper that finds its row by id, and
 * a shared statement that deletes every row. Each write opens a database transaction that commits
 * only when setTransactionSuccessful is reached, and rolls back otherwise. Reads take a pooled
 * query, walk the cursor and copy all 34 columns into new FleetModel objects, turning the 14
 * weekday start and end times between Long timestamps and field values through Converters.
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

import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.objects.dataModels.FleetModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The only state is the database handle and the three helpers, all assigned once in the
 * constructor and never reassigned. Every public method reaches the table only through them or
 * through queries built on the spot, so behavior does not depend on the order in which methods are
 * called.
 */
@SuppressWarnings("unchecked")
public final class FleetDao_Impl implements FleetDao {
    /**
     * Every helper, query and transaction in this class runs on this database. A method that opens
     * a transaction on it also closes that transaction in its own finally block, so no transaction
     * is left open when the method returns.
     */
    private final RoomDatabase __db;

    /**
     * Its createQuery SQL and its bind method must agree position for position. bind fills
     * placeholders 1 to 34 in the exact order of the column list, so reordering one without the
     * other would put values into the wrong columns without any error.
     */
    private final EntityInsertionAdapter<FleetModel> __insertionAdapterOfFleetModel;

    /**
     * Its statement has 35 placeholders: the 34 columns to set, then the id in the WHERE clause
     * that picks the row to change.
     */
    private final EntityDeletionOrUpdateAdapter<FleetModel> __updateAdapterOfFleetModel;

    /**
     * Holds one compiled DELETE that deleteAll() borrows with acquire and hands back with release,
     * so the SQL is not recompiled on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * No SQL runs here. Each helper only supplies its SQL text and its binding logic, which the
     * insert, update and deleteAll methods use later.
     */
    public FleetDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means that a model whose key conflicts with an existing row removes
        // that row and writes the new one in its place instead of failing, so insert also works as
        // an upsert. For example, if a stored row and a new model both use id 4 as the conflicting
        // key, one row with id 4 remains afterwards and it holds the new values.
        this.__insertionAdapterOfFleetModel = new EntityInsertionAdapter<FleetModel>(__db) {
            @Override
            public String createQuery() {
                // The column order here sets the placeholder numbers used in bind below:
                // companyName is 1, id is 17, and the day times fill 21 to 34. The days are sorted
                // by name with End before Start (friday, monday, saturday, sunday, thursday,
                // tuesday, wednesday), not in weekday order.
                return "INSERT OR REPLACE INTO `FleetModel`(`companyName`,`color`,`ignitionOnColor`,`colorContrasted`,`digitalInput1HighDesc`,`digitalInput1LowDesc`,`digitalInput2HighDesc`,`digitalInput2LowDesc`,`digitalInput3HighDesc`,`digitalInput3LowDesc`,`digitalInput4HighDesc`,`digitalInput4LowDesc`,`fleetDescription`,`name`,`primeFilter`,`workDays`,`id`,`maxDrivingTime`,`maxStopTime`,`speedLimit`,`fridayEndTime`,`fridayStartTime`,`mondayEndTime`,`mondayStartTime`,`saturdayEndTime`,`saturdayStartTime`,`sundayEndTime`,`sundayStartTime`,`thursdayEndTime`,`thursdayStartTime`,`tuesdayEndTime`,`tuesdayStartTime`,`wednesdayEndTime`,`wednesdayStartTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FleetModel value) {
                if (value.companyName == null) {
                    stmt.bindNull(1);
                } else {
                    // Placeholder 1 matches the first name in the column list, companyName. The
                    // index numbers, not the field names, decide which column gets the value.
                    stmt.bindString(1, value.companyName);
                }
                if (value.color == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.color);
                }
                if (value.ignitionOnColor == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.ignitionOnColor);
                }
                if (value.colorContrasted == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.colorContrasted);
                }
                // Each of the four digital inputs has a High and a Low description column. They
                // are bound in pairs, 5-6, 7-8, 9-10 and 11-12, in input order with High first.
                if (value.digitalInput1HighDesc == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.digitalInput1HighDesc);
                }
                if (value.digitalInput1LowDesc == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.digitalInput1LowDesc);
                }
                if (value.digitalInput2HighDesc == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.digitalInput2HighDesc);
                }
                if (value.digitalInput2LowDesc == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.digitalInput2LowDesc);
                }
                if (value.digitalInput3HighDesc == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.digitalInput3HighDesc);
                }
                if (value.digitalInput3LowDesc == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.digitalInput3LowDesc);
                }
                if (value.digitalInput4HighDesc == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.digitalInput4HighDesc);
                }
                if (value.digitalInput4LowDesc == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.digitalInput4LowDesc);
                }
                // Positions 13 to 16 end the text columns. Every column after workDays takes a
                // number or NULL.
                if (value.fleetDescription == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.fleetDescription);
                }
                if (value.name == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.name);
                }
                if (value.primeFilter == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.primeFilter);
                }
                // workDays is stored as plain text like the other strings. This layer neither
                // parses nor checks its contents.
                if (value.workDays == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.workDays);
                }
                // id and the three limits are bound directly with bindLong and have no null
                // branch, so they always store a number. Their positions 17 to 20 follow the
                // column list.
                stmt.bindLong(17, value.id);
                stmt.bindLong(18, value.maxDrivingTime);
                stmt.bindLong(19, value.maxStopTime);
                stmt.bindLong(20, value.speedLimit);
                final Long _tmp;
                // Each time field goes through Converters.dateToTimestamp before binding. Whenever
                // the converter returns null, the column gets SQL NULL instead of a number, and
                // the read methods turn NULL back into a null Long before converting.
                _tmp = Converters.dateToTimestamp(value.fridayEndTime);
                if (_tmp == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp);
                }
                final Long _tmp_1;
                // Position 22 is fridayStartTime. For every day the End column comes before Start
                // in the column list, so the End value is always bound first.
                _tmp_1 = Converters.dateToTimestamp(value.fridayStartTime);
                if (_tmp_1 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_1);
                }
                final Long _tmp_2;
                // Monday follows Friday at 23 and 24 because the day columns are ordered by name
                // rather than by weekday.
                _tmp_2 = Converters.dateToTimestamp(value.mondayEndTime);
                if (_tmp_2 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, _tmp_2);
                }
                final Long _tmp_3;
                _tmp_3 = Converters.dateToTimestamp(value.mondayStartTime);
                if (_tmp_3 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, _tmp_3);
                }
                final Long _tmp_4;
                _tmp_4 = Converters.dateToTimestamp(value.saturdayEndTime);
                if (_tmp_4 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, _tmp_4);
                }
                final Long _tmp_5;
                _tmp_5 = Converters.dateToTimestamp(value.saturdayStartTime);
                if (_tmp_5 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, _tmp_5);
                }
                // Sunday takes 27 and 28, after Saturday and before Thursday. Adding or reordering
                // a day column means renumbering every later position in both adapters and keeping
                // the createQuery lists in step.
                final Long _tmp_6;
                _tmp_6 = Converters.dateToTimestamp(value.sundayEndTime);
                if (_tmp_6 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, _tmp_6);
                }
                final Long _tmp_7;
                _tmp_7 = Converters.dateToTimestamp(value.sundayStartTime);
                if (_tmp_7 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindLong(28, _tmp_7);
                }
                final Long _tmp_8;
                _tmp_8 = Converters.dateToTimestamp(value.thursdayEndTime);
                if (_tmp_8 == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, _tmp_8);
                }
                final Long _tmp_9;
                _tmp_9 = Converters.dateToTimestamp(value.thursdayStartTime);
                if (_tmp_9 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindLong(30, _tmp_9);
                }
                final Long _tmp_10;
                _tmp_10 = Converters.dateToTimestamp(value.tuesdayEndTime);
                if (_tmp_10 == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindLong(31, _tmp_10);
                }
                final Long _tmp_11;
                _tmp_11 = Converters.dateToTimestamp(value.tuesdayStartTime);
                if (_tmp_11 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, _tmp_11);
                }
                final Long _tmp_12;
                _tmp_12 = Converters.dateToTimestamp(value.wednesdayEndTime);
                if (_tmp_12 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, _tmp_12);
                }
                final Long _tmp_13;
                // 34 is the last placeholder and matches the 34 question marks in the VALUES list.
                _tmp_13 = Converters.dateToTimestamp(value.wednesdayStartTime);
                if (_tmp_13 == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, _tmp_13);
                }
            }
        };
        // With UPDATE OR ABORT, new values that break a constraint undo this statement's changes
        // and raise an exception, which also skips setTransactionSuccessful in update(). A model
        // whose id matches no row updates nothing and raises nothing.
        this.__updateAdapterOfFleetModel = new EntityDeletionOrUpdateAdapter<FleetModel>(__db) {
            @Override
            public String createQuery() {
                // Sets the same 34 columns in the same order as the insert, followed by a 35th
                // placeholder in the WHERE clause for the row's id.
                return "UPDATE OR ABORT `FleetModel` SET `companyName` = ?,`color` = ?,`ignitionOnColor` = ?,`colorContrasted` = ?,`digitalInput1HighDesc` = ?,`digitalInput1LowDesc` = ?,`digitalInput2HighDesc` = ?,`digitalInput2LowDesc` = ?,`digitalInput3HighDesc` = ?,`digitalInput3LowDesc` = ?,`digitalInput4HighDesc` = ?,`digitalInput4LowDesc` = ?,`fleetDescription` = ?,`name` = ?,`primeFilter` = ?,`workDays` = ?,`id` = ?,`maxDrivingTime` = ?,`maxStopTime` = ?,`speedLimit` = ?,`fridayEndTime` = ?,`fridayStartTime` = ?,`mondayEndTime` = ?,`mondayStartTime` = ?,`saturdayEndTime` = ?,`saturdayStartTime` = ?,`sundayEndTime` = ?,`sundayStartTime` = ?,`thursdayEndTime` = ?,`thursdayStartTime` = ?,`tuesdayEndTime` = ?,`tuesdayStartTime` = ?,`wednesdayEndTime` = ?,`wednesdayStartTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FleetModel value) {
                if (value.companyName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.companyName);
                }
                if (value.color == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.color);
                }
                if (value.ignitionOnColor == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.ignitionOnColor);
                }
                if (value.colorContrasted == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.colorContrasted);
                }
                // The digital input descriptions are paired at positions 5 to 12 in the same way
                // as in the insert helper.
                if (value.digitalInput1HighDesc == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.digitalInput1HighDesc);
                }
                if (value.digitalInput1LowDesc == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.digitalInput1LowDesc);
                }
                if (value.digitalInput2HighDesc == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.digitalInput2HighDesc);
                }
                if (value.digitalInput2LowDesc == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.digitalInput2LowDesc);
                }
                if (value.digitalInput3HighDesc == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.digitalInput3HighDesc);
                }
                if (value.digitalInput3LowDesc == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.digitalInput3LowDesc);
                }
                if (value.digitalInput4HighDesc == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.digitalInput4HighDesc);
                }
                if (value.digitalInput4LowDesc == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.digitalInput4LowDesc);
                }
                if (value.fleetDescription == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.fleetDescription);
                }
                if (value.name == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.name);
                }
                if (value.primeFilter == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.primeFilter);
                }
                if (value.workDays == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.workDays);
                }
                // The id is written to its own column and is also used to find the row. Both
                // places take the same value.id, so this update never changes a row's id. For
                // example, a model with id 9 sets id = 9 on the row where id = 9.
                stmt.bindLong(17, value.id);
                stmt.bindLong(18, value.maxDrivingTime);
                stmt.bindLong(19, value.maxStopTime);
                stmt.bindLong(20, value.speedLimit);
                final Long _tmp;
                // The time columns follow the same rule as in the insert: the converter's Long is
                // bound when it is non-null, and SQL NULL is bound when it is null.
                _tmp = Converters.dateToTimestamp(value.fridayEndTime);
                if (_tmp == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, _tmp);
                }
                final Long _tmp_1;
                _tmp_1 = Converters.dateToTimestamp(value.fridayStartTime);
                if (_tmp_1 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, _tmp_1);
                }
                final Long _tmp_2;
                _tmp_2 = Converters.dateToTimestamp(value.mondayEndTime);
                if (_tmp_2 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, _tmp_2);
                }
                final Long _tmp_3;
                _tmp_3 = Converters.dateToTimestamp(value.mondayStartTime);
                if (_tmp_3 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, _tmp_3);
                }
                final Long _tmp_4;
                _tmp_4 = Converters.dateToTimestamp(value.saturdayEndTime);
                if (_tmp_4 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, _tmp_4);
                }
                final Long _tmp_5;
                _tmp_5 = Converters.dateToTimestamp(value.saturdayStartTime);
                if (_tmp_5 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, _tmp_5);
                }
                final Long _tmp_6;
                _tmp_6 = Converters.dateToTimestamp(value.sundayEndTime);
                if (_tmp_6 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindLong(27, _tmp_6);
                }
                final Long _tmp_7;
                _tmp_7 = Converters.dateToTimestamp(value.sundayStartTime);
                if (_tmp_7 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindLong(28, _tmp_7);
                }
                // Thursday takes 29 and 30, followed by Tuesday and Wednesday, which copies the
                // insert's numbering exactly.
                final Long _tmp_8;
                _tmp_8 = Converters.dateToTimestamp(value.thursdayEndTime);
                if (_tmp_8 == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindLong(29, _tmp_8);
                }
                final Long _tmp_9;
                _tmp_9 = Converters.dateToTimestamp(value.thursdayStartTime);
                if (_tmp_9 == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindLong(30, _tmp_9);
                }
                final Long _tmp_10;
                _tmp_10 = Converters.dateToTimestamp(value.tuesdayEndTime);
                if (_tmp_10 == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindLong(31, _tmp_10);
                }
                final Long _tmp_11;
                _tmp_11 = Converters.dateToTimestamp(value.tuesdayStartTime);
                if (_tmp_11 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, _tmp_11);
                }
                final Long _tmp_12;
                _tmp_12 = Converters.dateToTimestamp(value.wednesdayEndTime);
                if (_tmp_12 == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, _tmp_12);
                }
                final Long _tmp_13;
                _tmp_13 = Converters.dateToTimestamp(value.wednesdayStartTime);
                if (_tmp_13 == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, _tmp_13);
                }
                // Placeholder 35 is the WHERE id = ? at the end of the statement. An unbound
                // parameter counts as NULL in SQLite, so leaving it out would make the update
                // match no row.
                stmt.bindLong(35, value.id);
            }
        };
        // This is the shared statement for deleteAll(). acquire hands out the compiled statement
        // and release returns it for the next call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so it removes every row in the table.
                final String _query = "Delete FROM FleetModel";
                return _query;
            }
        };
    }

    @Override
    public void insert(final FleetModel model) {
        // Room's guard against making this blocking call from inside a suspending coroutine
        // transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFleetModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<FleetModel> models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFleetModel.insert(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final FleetModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfFleetModel.handle(model);
            // Reached only if handle returned normally. An ABORT on a constraint skips this line,
            // and endTransaction then rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of removed rows, but that count is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<FleetModel> getAll() {
        final String _sql = "Select * FROM FleetModel";
        // 0 is the number of bind arguments. The query object comes from Room's pool and must be
        // released, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the read directly, without a transaction around it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are looked up by name once, before the loop, instead of being
            // assumed from SELECT *. This keeps the mapping correct whatever the table's physical
            // column order is, and a missing column throws here before any row is read.
            final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIgnitionOnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionOnColor");
            final int _cursorIndexOfColorContrasted = CursorUtil.getColumnIndexOrThrow(_cursor, "colorContrasted");
            final int _cursorIndexOfDigitalInput1HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput1HighDesc");
            final int _cursorIndexOfDigitalInput1LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput1LowDesc");
            final int _cursorIndexOfDigitalInput2HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput2HighDesc");
            final int _cursorIndexOfDigitalInput2LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput2LowDesc");
            final int _cursorIndexOfDigitalInput3HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput3HighDesc");
            final int _cursorIndexOfDigitalInput3LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput3LowDesc");
            final int _cursorIndexOfDigitalInput4HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput4HighDesc");
            final int _cursorIndexOfDigitalInput4LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput4LowDesc");
            final int _cursorIndexOfFleetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetDescription");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPrimeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "primeFilter");
            final int _cursorIndexOfWorkDays = CursorUtil.getColumnIndexOrThrow(_cursor, "workDays");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMaxDrivingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxDrivingTime");
            final int _cursorIndexOfMaxStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStopTime");
            final int _cursorIndexOfSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimit");
            final int _cursorIndexOfFridayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fridayEndTime");
            final int _cursorIndexOfFridayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fridayStartTime");
            final int _cursorIndexOfMondayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mondayEndTime");
            final int _cursorIndexOfMondayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mondayStartTime");
            final int _cursorIndexOfSaturdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saturdayEndTime");
            final int _cursorIndexOfSaturdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saturdayStartTime");
            final int _cursorIndexOfSundayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayEndTime");
            final int _cursorIndexOfSundayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayStartTime");
            final int _cursorIndexOfThursdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "thursdayEndTime");
            final int _cursorIndexOfThursdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "thursdayStartTime");
            final int _cursorIndexOfTuesdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesdayEndTime");
            final int _cursorIndexOfTuesdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesdayStartTime");
            final int _cursorIndexOfWednesdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesdayEndTime");
            final int _cursorIndexOfWednesdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesdayStartTime");
            // Setting the capacity to the cursor's row count means the list does not have to grow
            // while rows are added.
            final List<FleetModel> _result = new ArrayList<FleetModel>(_cursor.getCount());
            // The cursor starts before the first row, so the first moveToNext lands on row one.
            // The loop ends when moveToNext returns false, which happens at once for an empty
            // result.
            while(_cursor.moveToNext()) {
                final FleetModel _item;
                _item = new FleetModel();
                _item.companyName = _cursor.getString(_cursorIndexOfCompanyName);
                _item.color = _cursor.getString(_cursorIndexOfColor);
                _item.ignitionOnColor = _cursor.getString(_cursorIndexOfIgnitionOnColor);
                _item.colorContrasted = _cursor.getString(_cursorIndexOfColorContrasted);
                _item.digitalInput1HighDesc = _cursor.getString(_cursorIndexOfDigitalInput1HighDesc);
                _item.digitalInput1LowDesc = _cursor.getString(_cursorIndexOfDigitalInput1LowDesc);
                _item.digitalInput2HighDesc = _cursor.getString(_cursorIndexOfDigitalInput2HighDesc);
                _item.digitalInput2LowDesc = _cursor.getString(_cursorIndexOfDigitalInput2LowDesc);
                _item.digitalInput3HighDesc = _cursor.getString(_cursorIndexOfDigitalInput3HighDesc);
                _item.digitalInput3LowDesc = _cursor.getString(_cursorIndexOfDigitalInput3LowDesc);
                _item.digitalInput4HighDesc = _cursor.getString(_cursorIndexOfDigitalInput4HighDesc);
                _item.digitalInput4LowDesc = _cursor.getString(_cursorIndexOfDigitalInput4LowDesc);
                _item.fleetDescription = _cursor.getString(_cursorIndexOfFleetDescription);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.primeFilter = _cursor.getString(_cursorIndexOfPrimeFilter);
                _item.workDays = _cursor.getString(_cursorIndexOfWorkDays);
                // id and the three limits are read with getInt, matching the numeric columns bound
                // at positions 17 to 20.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.maxDrivingTime = _cursor.getInt(_cursorIndexOfMaxDrivingTime);
                _item.maxStopTime = _cursor.getInt(_cursorIndexOfMaxStopTime);
                _item.speedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
                // isNull is checked first because getLong returns a primitive and cannot report
                // NULL. A NULL column becomes a null Long, which is then passed to the converter.
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFridayEndTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFridayEndTime);
                }
                // Whatever Converters.fromTimestamp returns for the Long, including for null, is
                // stored directly in the field.
                _item.fridayEndTime = Converters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFridayStartTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfFridayStartTime);
                }
                _item.fridayStartTime = Converters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfMondayEndTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfMondayEndTime);
                }
                _item.mondayEndTime = Converters.fromTimestamp(_tmp_2);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfMondayStartTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfMondayStartTime);
                }
                _item.mondayStartTime = Converters.fromTimestamp(_tmp_3);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSaturdayEndTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfSaturdayEndTime);
                }
                _item.saturdayEndTime = Converters.fromTimestamp(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSaturdayStartTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfSaturdayStartTime);
                }
                _item.saturdayStartTime = Converters.fromTimestamp(_tmp_5);
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfSundayEndTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfSundayEndTime);
                }
                _item.sundayEndTime = Converters.fromTimestamp(_tmp_6);
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfSundayStartTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfSundayStartTime);
                }
                _item.sundayStartTime = Converters.fromTimestamp(_tmp_7);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfThursdayEndTime)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfThursdayEndTime);
                }
                _item.thursdayEndTime = Converters.fromTimestamp(_tmp_8);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfThursdayStartTime)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfThursdayStartTime);
                }
                _item.thursdayStartTime = Converters.fromTimestamp(_tmp_9);
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTuesdayEndTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfTuesdayEndTime);
                }
                _item.tuesdayEndTime = Converters.fromTimestamp(_tmp_10);
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfTuesdayStartTime)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfTuesdayStartTime);
                }
                _item.tuesdayStartTime = Converters.fromTimestamp(_tmp_11);
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfWednesdayEndTime)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfWednesdayEndTime);
                }
                _item.wednesdayEndTime = Converters.fromTimestamp(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfWednesdayStartTime)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfWednesdayStartTime);
                }
                _item.wednesdayStartTime = Converters.fromTimestamp(_tmp_13);
                // Each row gets its own new FleetModel, so no two list entries share an object.
                _result.add(_item);
            }
            // The list is returned while the finally block still closes the cursor. Every value
            // has already been copied into the models, so nothing in the result refers back to the
            // cursor.
            return _result;
        } finally {
            _cursor.close();
            // release returns the query object to Room's shared pool. Using _statement after this
            // point would touch an object that another query may be reusing.
            _statement.release();
        }
    }

    @Override
    public FleetModel getId(final int id) {
        final String _sql = "Select * FROM FleetModel WHERE id == ?";
        // 1 reserves one bind argument, for the id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Placeholder numbering starts at 1, as SQLite requires.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Uses the same name-based column lookup as getAll. All 34 columns must be in the
            // result, or this throws and the finally block cleans up.
            final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIgnitionOnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionOnColor");
            final int _cursorIndexOfColorContrasted = CursorUtil.getColumnIndexOrThrow(_cursor, "colorContrasted");
            final int _cursorIndexOfDigitalInput1HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput1HighDesc");
            final int _cursorIndexOfDigitalInput1LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput1LowDesc");
            final int _cursorIndexOfDigitalInput2HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput2HighDesc");
            final int _cursorIndexOfDigitalInput2LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput2LowDesc");
            final int _cursorIndexOfDigitalInput3HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput3HighDesc");
            final int _cursorIndexOfDigitalInput3LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput3LowDesc");
            final int _cursorIndexOfDigitalInput4HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput4HighDesc");
            final int _cursorIndexOfDigitalInput4LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput4LowDesc");
            final int _cursorIndexOfFleetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetDescription");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPrimeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "primeFilter");
            final int _cursorIndexOfWorkDays = CursorUtil.getColumnIndexOrThrow(_cursor, "workDays");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMaxDrivingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxDrivingTime");
            final int _cursorIndexOfMaxStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStopTime");
            final int _cursorIndexOfSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimit");
            final int _cursorIndexOfFridayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fridayEndTime");
            final int _cursorIndexOfFridayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fridayStartTime");
            final int _cursorIndexOfMondayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mondayEndTime");
            final int _cursorIndexOfMondayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mondayStartTime");
            final int _cursorIndexOfSaturdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saturdayEndTime");
            final int _cursorIndexOfSaturdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saturdayStartTime");
            final int _cursorIndexOfSundayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayEndTime");
            final int _cursorIndexOfSundayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayStartTime");
            final int _cursorIndexOfThursdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "thursdayEndTime");
            final int _cursorIndexOfThursdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "thursdayStartTime");
            final int _cursorIndexOfTuesdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesdayEndTime");
            final int _cursorIndexOfTuesdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesdayStartTime");
            final int _cursorIndexOfWednesdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesdayEndTime");
            final int _cursorIndexOfWednesdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesdayStartTime");
            // Declared final and assigned in exactly one branch, so the compiler checks that both
            // paths set it before the return.
            final FleetModel _result;
            // Only the first row is read, and any further matching rows are ignored.
            if(_cursor.moveToFirst()) {
                _result = new FleetModel();
                _result.companyName = _cursor.getString(_cursorIndexOfCompanyName);
                _result.color = _cursor.getString(_cursorIndexOfColor);
                _result.ignitionOnColor = _cursor.getString(_cursorIndexOfIgnitionOnColor);
                _result.colorContrasted = _cursor.getString(_cursorIndexOfColorContrasted);
                _result.digitalInput1HighDesc = _cursor.getString(_cursorIndexOfDigitalInput1HighDesc);
                _result.digitalInput1LowDesc = _cursor.getString(_cursorIndexOfDigitalInput1LowDesc);
                _result.digitalInput2HighDesc = _cursor.getString(_cursorIndexOfDigitalInput2HighDesc);
                _result.digitalInput2LowDesc = _cursor.getString(_cursorIndexOfDigitalInput2LowDesc);
                _result.digitalInput3HighDesc = _cursor.getString(_cursorIndexOfDigitalInput3HighDesc);
                _result.digitalInput3LowDesc = _cursor.getString(_cursorIndexOfDigitalInput3LowDesc);
                _result.digitalInput4HighDesc = _cursor.getString(_cursorIndexOfDigitalInput4HighDesc);
                _result.digitalInput4LowDesc = _cursor.getString(_cursorIndexOfDigitalInput4LowDesc);
                _result.fleetDescription = _cursor.getString(_cursorIndexOfFleetDescription);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.primeFilter = _cursor.getString(_cursorIndexOfPrimeFilter);
                _result.workDays = _cursor.getString(_cursorIndexOfWorkDays);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.maxDrivingTime = _cursor.getInt(_cursorIndexOfMaxDrivingTime);
                _result.maxStopTime = _cursor.getInt(_cursorIndexOfMaxStopTime);
                _result.speedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
                // The time columns go through the same isNull check and converter as in getAll, so
                // a NULL column reaches the field through Converters.fromTimestamp(null).
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFridayEndTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFridayEndTime);
                }
                _result.fridayEndTime = Converters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFridayStartTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfFridayStartTime);
                }
                _result.fridayStartTime = Converters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfMondayEndTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfMondayEndTime);
                }
                _result.mondayEndTime = Converters.fromTimestamp(_tmp_2);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfMondayStartTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfMondayStartTime);
                }
                _result.mondayStartTime = Converters.fromTimestamp(_tmp_3);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSaturdayEndTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfSaturdayEndTime);
                }
                _result.saturdayEndTime = Converters.fromTimestamp(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSaturdayStartTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfSaturdayStartTime);
                }
                _result.saturdayStartTime = Converters.fromTimestamp(_tmp_5);
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfSundayEndTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfSundayEndTime);
                }
                _result.sundayEndTime = Converters.fromTimestamp(_tmp_6);
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfSundayStartTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfSundayStartTime);
                }
                _result.sundayStartTime = Converters.fromTimestamp(_tmp_7);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfThursdayEndTime)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfThursdayEndTime);
                }
                _result.thursdayEndTime = Converters.fromTimestamp(_tmp_8);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfThursdayStartTime)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfThursdayStartTime);
                }
                _result.thursdayStartTime = Converters.fromTimestamp(_tmp_9);
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTuesdayEndTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfTuesdayEndTime);
                }
                _result.tuesdayEndTime = Converters.fromTimestamp(_tmp_10);
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfTuesdayStartTime)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfTuesdayStartTime);
                }
                _result.tuesdayStartTime = Converters.fromTimestamp(_tmp_11);
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfWednesdayEndTime)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfWednesdayEndTime);
                }
                _result.wednesdayEndTime = Converters.fromTimestamp(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfWednesdayStartTime)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfWednesdayStartTime);
                }
                _result.wednesdayStartTime = Converters.fromTimestamp(_tmp_13);
            } else {
                // No row had that id.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FleetModel getFleet(final String companyName, final String fleetName) {
        // SELECT * returns all columns, so the mapping below matches getAll and getId. A new
        // column must be added to all three readers and to both adapters.
        final String _sql = "Select * FROM FleetModel WHERE  companyName == ? AND name == ?";
        // 2 is the number of placeholders. The company name takes the first one.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null argument binds SQL NULL, and in SQL a comparison with NULL is never true. So
        // passing null for either name matches no row, and the method returns null.
        if (companyName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, companyName);
        }
        // The second placeholder always takes the fleet name and is compared with the name column.
        _argIndex = 2;
        if (fleetName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fleetName);
        }
        __db.assertNotSuspendingTransaction();
        // Like the other reads, this runs without a transaction and relies on the finally block to
        // close the cursor and release the query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            final int _cursorIndexOfIgnitionOnColor = CursorUtil.getColumnIndexOrThrow(_cursor, "ignitionOnColor");
            final int _cursorIndexOfColorContrasted = CursorUtil.getColumnIndexOrThrow(_cursor, "colorContrasted");
            final int _cursorIndexOfDigitalInput1HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput1HighDesc");
            final int _cursorIndexOfDigitalInput1LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput1LowDesc");
            final int _cursorIndexOfDigitalInput2HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput2HighDesc");
            final int _cursorIndexOfDigitalInput2LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput2LowDesc");
            final int _cursorIndexOfDigitalInput3HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput3HighDesc");
            final int _cursorIndexOfDigitalInput3LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput3LowDesc");
            final int _cursorIndexOfDigitalInput4HighDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput4HighDesc");
            final int _cursorIndexOfDigitalInput4LowDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "digitalInput4LowDesc");
            final int _cursorIndexOfFleetDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetDescription");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPrimeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "primeFilter");
            final int _cursorIndexOfWorkDays = CursorUtil.getColumnIndexOrThrow(_cursor, "workDays");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMaxDrivingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxDrivingTime");
            final int _cursorIndexOfMaxStopTime = CursorUtil.getColumnIndexOrThrow(_cursor, "maxStopTime");
            final int _cursorIndexOfSpeedLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "speedLimit");
            final int _cursorIndexOfFridayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fridayEndTime");
            final int _cursorIndexOfFridayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fridayStartTime");
            final int _cursorIndexOfMondayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mondayEndTime");
            final int _cursorIndexOfMondayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "mondayStartTime");
            final int _cursorIndexOfSaturdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saturdayEndTime");
            final int _cursorIndexOfSaturdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "saturdayStartTime");
            final int _cursorIndexOfSundayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayEndTime");
            final int _cursorIndexOfSundayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayStartTime");
            final int _cursorIndexOfThursdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "thursdayEndTime");
            final int _cursorIndexOfThursdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "thursdayStartTime");
            final int _cursorIndexOfTuesdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesdayEndTime");
            final int _cursorIndexOfTuesdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "tuesdayStartTime");
            final int _cursorIndexOfWednesdayEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesdayEndTime");
            final int _cursorIndexOfWednesdayStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wednesdayStartTime");
            final FleetModel _result;
            // When several rows share both names, only the first row the cursor returns is mapped.
            // With no ORDER BY, which row that is is not fixed.
            if(_cursor.moveToFirst()) {
                _result = new FleetModel();
                _result.companyName = _cursor.getString(_cursorIndexOfCompanyName);
                _result.color = _cursor.getString(_cursorIndexOfColor);
                _result.ignitionOnColor = _cursor.getString(_cursorIndexOfIgnitionOnColor);
                _result.colorContrasted = _cursor.getString(_cursorIndexOfColorContrasted);
                _result.digitalInput1HighDesc = _cursor.getString(_cursorIndexOfDigitalInput1HighDesc);
                _result.digitalInput1LowDesc = _cursor.getString(_cursorIndexOfDigitalInput1LowDesc);
                _result.digitalInput2HighDesc = _cursor.getString(_cursorIndexOfDigitalInput2HighDesc);
                _result.digitalInput2LowDesc = _cursor.getString(_cursorIndexOfDigitalInput2LowDesc);
                _result.digitalInput3HighDesc = _cursor.getString(_cursorIndexOfDigitalInput3HighDesc);
                _result.digitalInput3LowDesc = _cursor.getString(_cursorIndexOfDigitalInput3LowDesc);
                _result.digitalInput4HighDesc = _cursor.getString(_cursorIndexOfDigitalInput4HighDesc);
                _result.digitalInput4LowDesc = _cursor.getString(_cursorIndexOfDigitalInput4LowDesc);
                _result.fleetDescription = _cursor.getString(_cursorIndexOfFleetDescription);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.primeFilter = _cursor.getString(_cursorIndexOfPrimeFilter);
                _result.workDays = _cursor.getString(_cursorIndexOfWorkDays);
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.maxDrivingTime = _cursor.getInt(_cursorIndexOfMaxDrivingTime);
                _result.maxStopTime = _cursor.getInt(_cursorIndexOfMaxStopTime);
                _result.speedLimit = _cursor.getInt(_cursorIndexOfSpeedLimit);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfFridayEndTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfFridayEndTime);
                }
                _result.fridayEndTime = Converters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfFridayStartTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfFridayStartTime);
                }
                _result.fridayStartTime = Converters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfMondayEndTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfMondayEndTime);
                }
                _result.mondayEndTime = Converters.fromTimestamp(_tmp_2);
                final Long _tmp_3;
                if (_cursor.isNull(_cursorIndexOfMondayStartTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfMondayStartTime);
                }
                _result.mondayStartTime = Converters.fromTimestamp(_tmp_3);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSaturdayEndTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfSaturdayEndTime);
                }
                _result.saturdayEndTime = Converters.fromTimestamp(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfSaturdayStartTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfSaturdayStartTime);
                }
                _result.saturdayStartTime = Converters.fromTimestamp(_tmp_5);
                final Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfSundayEndTime)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfSundayEndTime);
                }
                _result.sundayEndTime = Converters.fromTimestamp(_tmp_6);
                final Long _tmp_7;
                if (_cursor.isNull(_cursorIndexOfSundayStartTime)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getLong(_cursorIndexOfSundayStartTime);
                }
                _result.sundayStartTime = Converters.fromTimestamp(_tmp_7);
                final Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfThursdayEndTime)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfThursdayEndTime);
                }
                _result.thursdayEndTime = Converters.fromTimestamp(_tmp_8);
                final Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfThursdayStartTime)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfThursdayStartTime);
                }
                _result.thursdayStartTime = Converters.fromTimestamp(_tmp_9);
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfTuesdayEndTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfTuesdayEndTime);
                }
                _result.tuesdayEndTime = Converters.fromTimestamp(_tmp_10);
                final Long _tmp_11;
                if (_cursor.isNull(_cursorIndexOfTuesdayStartTime)) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _cursor.getLong(_cursorIndexOfTuesdayStartTime);
                }
                _result.tuesdayStartTime = Converters.fromTimestamp(_tmp_11);
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfWednesdayEndTime)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfWednesdayEndTime);
                }
                _result.wednesdayEndTime = Converters.fromTimestamp(_tmp_12);
                final Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfWednesdayStartTime)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfWednesdayStartTime);
                }
                _result.wednesdayStartTime = Converters.fromTimestamp(_tmp_13);
            } else {
                // No row matched both names, so null is returned, the same as getId does on a
                // miss.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        final String _sql = "Select COUNT(id) FROM FleetModel";
        // There are no arguments, so the pooled query is acquired with 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _result;
            // An aggregate query without GROUP BY always returns exactly one row, so the else
            // branch is only a fallback that also returns 0.
            if(_cursor.moveToFirst()) {
                // The count is read from column 0, the only column in the result.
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
    public void deleteAll(final List<Integer> fleetIDs) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built on each call because the number of placeholders depends on the list
        // size, so no shared statement can be reused the way deleteAll() does.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Delete FROM FleetModel where id NOT IN (");
        // A null list throws here, before anything is compiled or deleted.
        final int _inputSize = fleetIDs.size();
        // appendPlaceholders writes one ? per element, separated by commas, so three ids produce
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled and its values bound before beginTransaction, so only the
        // execution runs inside the transaction.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : fleetIDs) {
            // A null element binds SQL NULL. Under SQL rules, id NOT IN a list that contains NULL
            // is never true, so in that case no row is deleted at all.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            // Moves to the next placeholder. The loop binds exactly as many values as
            // appendPlaceholders wrote, so every ? gets a value.
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Runs the delete. executeUpdateDelete returns the number of removed rows, but it is
            // not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Rolls back if the delete threw before setTransactionSuccessful was reached, so the
            // table is left unchanged on failure.
            __db.endTransaction();
        }
    }
}
