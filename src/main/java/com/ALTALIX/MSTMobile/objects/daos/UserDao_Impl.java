/*
 * Stores and reads User rows in a local SQLite table through Room's adapter and statement classes,
 * implementing UserDao. The constructor builds one whole-row insert adapter, one whole-row update
 * adapter and sixteen reusable single-statement writers, all tied to the same RoomDatabase. Each
 * write method binds its arguments, runs one statement inside its own transaction and then hands
 * the statement back for reuse. Each read method takes a pooled RoomSQLiteQuery, finds every
 * column by name, and copies rows into new User objects. While copying, it turns stored integers
 * back into booleans and passes the stored activeDate number through Converters. Every method
 * calls Room's suspending-transaction guard and does its database work on the calling thread.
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
import com.ALTALIX.MSTMobile.objects.dataModels.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The insert and update adapters bind the same 32 columns at the same placeholder numbers, while
 * the three read paths look columns up by name. A column added to User therefore has to go into
 * both bind methods, both SQL column lists and every read loop. If one of these is missed,
 * positions shift or the value is silently left at its default when read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // The single database that every adapter, shared statement and query in this class is built on;
  // it supplies beginTransaction, setTransactionSuccessful and endTransaction for all writes and
  // executes all reads.
  private final RoomDatabase __db;

  // Whole-row insert writer; only insertUser uses it, and it returns the new row id to the caller.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Whole-row update writer keyed on the User's id; only updateUser uses it, and it rewrites all
  // 32 columns rather than just the changed ones.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  // Each SharedSQLiteStatement field below holds one fixed SQL text. It is compiled when first
  // acquired and reused while no other caller holds it. Each owning method must release it in a
  // finally block, or later calls will keep compiling fresh copies.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserActive;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserSpeedInMiles;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserClusterMarkers;

  // Holds the single-column update behind updateShowGeoAssetsPage; like its neighbours it is owned
  // by exactly one method.
  private final SharedSQLiteStatement __preparedStmtOfUpdateShowGeoAssetsPage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShowDriversPage;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserLocalTime;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUserShowByReg;

  private final SharedSQLiteStatement __preparedStmtOfUpdateShowcaseCompleted;

  // Holds the single-column update behind updateSiteShareOptions; the string methods differ from
  // the flag methods only in how the value is bound.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSiteShareOptions;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVehicleShareOptions;

  // The four assignment-filter statements each rewrite one of the assignmentFilterSITE, CIRCLE,
  // POLYGON and ROUTE columns and leave the other three as they are.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAssignmentFilterSite;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAssignmentFilterCircle;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAssignmentFilterPolygon;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAssignmentFilterRoute;

  // Holds the single-column update for fleetFilter; the fleet column itself is written only by the
  // whole-row adapters.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFleetFilter;

  // Holds the only row-removing statement in this class; deleteUser owns it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  // Wires every writer to the same database. The anonymous classes only supply SQL text and
  // binding code, so no SQL runs while this constructor executes.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert writer whose createQuery and bind must stay in step: the SQL names 32 columns and
    // bind fills placeholders 1 to 32 in that same order.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL and leaves any other id as given. A fresh User
        // with id 0 is therefore stored without an explicit key, which lets SQLite pick one when
        // id is the integer primary key. INSERT OR REPLACE deletes any existing row that conflicts
        // on a unique constraint before writing. For example, id 0 binds NULL, while id 7 replaces
        // the row already stored as 7.
        return "INSERT OR REPLACE INTO `User`(`id`,`loginId`,`sessionId`,`firstName`,`lastName`,`domainName`,`domainValue`,`domainRestValue`,`activeDate`,`domainAPIStreetKey`,`domainAPIClientID`,`URLSigningKey`,`regid`,`notificationHubID`,`localTime`,`clusterMarkers`,`speedInMiles`,`fleet`,`fleetFilter`,`active`,`showcaseCompleted`,`showByReg`,`clientPermissions`,`clientPermissionsValuesIds`,`vehicleShareOptions`,`siteShareOptions`,`assignmentFilterSITE`,`assignmentFilterPOLYGON`,`assignmentFilterCIRCLE`,`assignmentFilterROUTE`,`showGeoAssetsPage`,`showDriversPage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // id is a primitive long and is bound unconditionally; the zero case is handled by nullif
        // in the SQL, not here.
        stmt.bindLong(1, value.id);
        // A null Java string must go through bindNull because bindString does not accept null.
        // Every string field below repeats this two-way choice at its own position.
        if (value.loginId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.loginId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sessionId);
        }
        if (value.firstName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lastName);
        }
        if (value.domainName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.domainName);
        }
        if (value.domainValue == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.domainValue);
        }
        if (value.domainRestValue == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.domainRestValue);
        }
        // activeDate is not stored as a Date; Converters first turns it into a nullable Long.
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.activeDate);
        // When the converter yields null, the column is stored as SQL NULL; otherwise the number
        // is bound. The read paths undo this with an isNull check before calling
        // Converters.fromTimestamp.
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.domainAPIStreetKey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.domainAPIStreetKey);
        }
        if (value.domainAPIClientID == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.domainAPIClientID);
        }
        if (value.URLSigningKey == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.URLSigningKey);
        }
        if (value.regid == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.regid);
        }
        if (value.notificationHubID == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.notificationHubID);
        }
        final int _tmp_1;
        // Booleans are stored as 1 for true and 0 for false. The reads decode them with != 0, and
        // getAllActiveUsers filters with active = 1, which matches only the value written here for
        // true.
        _tmp_1 = value.localTime ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.clusterMarkers ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.speedInMiles ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        // fleet is written only here and in the update adapter; no single-column method changes
        // it, unlike fleetFilter just after it.
        if (value.fleet == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.fleet);
        }
        if (value.fleetFilter == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.fleetFilter);
        }
        final int _tmp_4;
        _tmp_4 = value.active ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.showcaseCompleted ? 1 : 0;
        stmt.bindLong(21, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.showByReg ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        // Positions 23 to 30 are eight plain strings in a row, each bound as NULL or as its text.
        if (value.clientPermissions == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.clientPermissions);
        }
        if (value.clientPermissionsValuesIds == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.clientPermissionsValuesIds);
        }
        if (value.vehicleShareOptions == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.vehicleShareOptions);
        }
        if (value.siteShareOptions == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.siteShareOptions);
        }
        if (value.assignmentFilterSITE == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.assignmentFilterSITE);
        }
        if (value.assignmentFilterPOLYGON == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.assignmentFilterPOLYGON);
        }
        if (value.assignmentFilterCIRCLE == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.assignmentFilterCIRCLE);
        }
        if (value.assignmentFilterROUTE == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.assignmentFilterROUTE);
        }
        // The last two booleans fill placeholders 31 and 32, which closes out the 32 columns named
        // in createQuery.
        final int _tmp_7;
        _tmp_7 = value.showGeoAssetsPage ? 1 : 0;
        stmt.bindLong(31, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.showDriversPage ? 1 : 0;
        stmt.bindLong(32, _tmp_8);
      }
    };
    // Update writer for whole rows. Its bind repeats the insert binding for placeholders 1 to 32
    // and adds the WHERE key as placeholder 33.
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Sets all 32 columns, id included, on the row whose id equals placeholder 33. OR REPLACE
        // means that if the new values clash with another row's unique constraint, that other row
        // is deleted so the update can proceed. No row is created when the id matches nothing.
        return "UPDATE OR REPLACE `User` SET `id` = ?,`loginId` = ?,`sessionId` = ?,`firstName` = ?,`lastName` = ?,`domainName` = ?,`domainValue` = ?,`domainRestValue` = ?,`activeDate` = ?,`domainAPIStreetKey` = ?,`domainAPIClientID` = ?,`URLSigningKey` = ?,`regid` = ?,`notificationHubID` = ?,`localTime` = ?,`clusterMarkers` = ?,`speedInMiles` = ?,`fleet` = ?,`fleetFilter` = ?,`active` = ?,`showcaseCompleted` = ?,`showByReg` = ?,`clientPermissions` = ?,`clientPermissionsValuesIds` = ?,`vehicleShareOptions` = ?,`siteShareOptions` = ?,`assignmentFilterSITE` = ?,`assignmentFilterPOLYGON` = ?,`assignmentFilterCIRCLE` = ?,`assignmentFilterROUTE` = ?,`showGeoAssetsPage` = ?,`showDriversPage` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions 1 to 32 must mirror the insert adapter's bind exactly; a change to one bind
        // method needs the same change in the other.
        stmt.bindLong(1, value.id);
        if (value.loginId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.loginId);
        }
        if (value.sessionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sessionId);
        }
        if (value.firstName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lastName);
        }
        if (value.domainName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.domainName);
        }
        if (value.domainValue == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.domainValue);
        }
        if (value.domainRestValue == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.domainRestValue);
        }
        // Same nullable-Long conversion of activeDate as in the insert binding, so both writers
        // store dates identically.
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.activeDate);
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.domainAPIStreetKey == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.domainAPIStreetKey);
        }
        if (value.domainAPIClientID == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.domainAPIClientID);
        }
        if (value.URLSigningKey == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.URLSigningKey);
        }
        if (value.regid == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.regid);
        }
        if (value.notificationHubID == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.notificationHubID);
        }
        // Same 1-or-0 boolean encoding as the insert binding, keeping the active = 1 filter
        // consistent for rows written by either path.
        final int _tmp_1;
        _tmp_1 = value.localTime ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.clusterMarkers ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.speedInMiles ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        if (value.fleet == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.fleet);
        }
        if (value.fleetFilter == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.fleetFilter);
        }
        final int _tmp_4;
        _tmp_4 = value.active ? 1 : 0;
        stmt.bindLong(20, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.showcaseCompleted ? 1 : 0;
        stmt.bindLong(21, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.showByReg ? 1 : 0;
        stmt.bindLong(22, _tmp_6);
        if (value.clientPermissions == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.clientPermissions);
        }
        if (value.clientPermissionsValuesIds == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.clientPermissionsValuesIds);
        }
        if (value.vehicleShareOptions == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.vehicleShareOptions);
        }
        if (value.siteShareOptions == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.siteShareOptions);
        }
        if (value.assignmentFilterSITE == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.assignmentFilterSITE);
        }
        if (value.assignmentFilterPOLYGON == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.assignmentFilterPOLYGON);
        }
        if (value.assignmentFilterCIRCLE == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.assignmentFilterCIRCLE);
        }
        if (value.assignmentFilterROUTE == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.assignmentFilterROUTE);
        }
        final int _tmp_7;
        _tmp_7 = value.showGeoAssetsPage ? 1 : 0;
        stmt.bindLong(31, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.showDriversPage ? 1 : 0;
        stmt.bindLong(32, _tmp_8);
        // The id is bound again as the WHERE key, so the row keeps its id. For example, a User
        // with id 5 runs SET id = 5, and so on, WHERE id = 5.
        stmt.bindLong(33, value.id);
      }
    };
    // This writer and the fourteen after it are single-column updates keyed on id, each with the
    // value as placeholder 1 and the user id as placeholder 2.
    this.__preparedStmtOfUpdateUserActive = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // == is SQLite's equality operator here, so an id with no row simply changes nothing.
        final String _query = "Update User SET active=? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserSpeedInMiles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flag columns such as speedInMiles receive the 1-or-0 value that the owning method
        // derives from its boolean argument.
        final String _query = "Update User SET speedInMiles = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserClusterMarkers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET clusterMarkers = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShowGeoAssetsPage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET showGeoAssetsPage = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShowDriversPage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET showDriversPage = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserLocalTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase localtime still targets the localTime column because SQLite matches column
        // names without regard to case.
        final String _query = "Update User SET localtime = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserShowByReg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET showByReg = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateShowcaseCompleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET showcaseCompleted = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSiteShareOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET siteShareOptions = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVehicleShareOptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET vehicleShareOptions = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAssignmentFilterSite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The doubled space after SET has no effect on the SQL; the column is
        // assignmentFilterSITE.
        final String _query = "Update User SET  assignmentFilterSITE = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAssignmentFilterCircle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET  assignmentFilterCIRCLE = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAssignmentFilterPolygon = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET  assignmentFilterPOLYGON = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAssignmentFilterRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Update User SET  assignmentFilterROUTE = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFleetFilter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only fleetFilter; the fleet column keeps its current value.
        final String _query = "Update User SET  fleetFilter = ? WHERE id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the rows whose id equals the bound value, which is at most one row when id is
        // unique.
        final String _query = "Delete FROM User WHERE id == ?";
        return _query;
      }
    };
  }

  // Inserts one User inside its own transaction and returns the row id that the insert reports.
  // When the User's id was 0, that is the key the database chose; otherwise it is the id that was
  // written.
  @Override
  public long insertUser(final User user) {
    // Room's guard that stops this blocking call from running inside a suspending transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, fills it through bind above, executes
      // it and releases it before returning the id.
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      // Only a call marked successful is committed by endTransaction. If the insert throws, this
      // line is skipped and the write is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction sits in finally so a thrown insert still closes the transaction rather than
      // leaving it open on this thread.
      __db.endTransaction();
    }
  }

  // Rewrites every column of the stored row that has the same id as user. A user whose id has no
  // row changes nothing, and the method gives no sign of it.
  @Override
  public void updateUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds user through the update adapter and executes the UPDATE. Its affected-row
      // count is dropped here, which is why callers cannot tell whether a row matched.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets the active flag for one user. Binding happens before the transaction opens: placeholder 1
  // gets 1 or 0, and placeholder 2 gets userID. For example, updateUserActive(3, true) runs
  // active=1 WHERE id == 3.
  @Override
  public void updateUserActive(final long userID, final boolean active) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if another caller holds it;
    // the matching release is in the finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserActive.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Uses the same 1-or-0 encoding as the adapters, so a row set to true here is found by
    // getAllActiveUsers.
    _tmp = active ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows changed, but this method returns void, so a
      // missing userID goes unnoticed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release sits in finally so the shared statement is handed back even when the update
      // throws. An unreleased statement would make every later acquire compile a new one.
      __preparedStmtOfUpdateUserActive.release(_stmt);
    }
  }

  // Same bind-then-transaction sequence as updateUserActive, applied to speedInMiles: true is
  // stored as 1 and false as 0.
  @Override
  public void updateUserSpeedInMiles(final long userID, final boolean speedInMiles) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserSpeedInMiles.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = speedInMiles ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserSpeedInMiles.release(_stmt);
    }
  }

  // Changes only clusterMarkers for one user, following the same acquire, bind, transaction and
  // release order as the other flag setters.
  @Override
  public void updateUserClusterMarkers(final long userID, final boolean clusterMarkers) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserClusterMarkers.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = clusterMarkers ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserClusterMarkers.release(_stmt);
    }
  }

  // Changes only showGeoAssetsPage; for example, updateShowGeoAssetsPage(4, false) stores 0 in the
  // row with id 4.
  @Override
  public void updateShowGeoAssetsPage(final long userID, final boolean showGeoAssetsPage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowGeoAssetsPage.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = showGeoAssetsPage ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShowGeoAssetsPage.release(_stmt);
    }
  }

  // Changes only showDriversPage; the value is read back as true for any nonzero stored integer.
  @Override
  public void updateShowDriversPage(final long userID, final boolean showDriversPage) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowDriversPage.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = showDriversPage ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShowDriversPage.release(_stmt);
    }
  }

  // Changes only localTime, through the lowercase column name in the shared statement's SQL.
  @Override
  public void updateUserLocalTime(final long userID, final boolean localTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserLocalTime.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = localTime ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserLocalTime.release(_stmt);
    }
  }

  // Changes only showByReg for the given user; the other columns of the row keep their values.
  @Override
  public void updateUserShowByReg(final long userID, final boolean showByReg) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserShowByReg.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = showByReg ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserShowByReg.release(_stmt);
    }
  }

  // Changes only showcaseCompleted. Like every method here it runs in its own transaction, so it
  // commits on its own unless the caller holds an outer transaction.
  @Override
  public void updateShowcaseCompleted(final long userID, final boolean showcaseCompleted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateShowcaseCompleted.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = showcaseCompleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateShowcaseCompleted.release(_stmt);
    }
  }

  // String setter for siteShareOptions: null binds SQL NULL, and any other string is stored as
  // given. The rest of the sequence matches the flag setters.
  @Override
  public void updateSiteShareOptions(final long userID, final String siteShareOptions) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSiteShareOptions.acquire();
    int _argIndex = 1;
    // bindString does not accept null, so a null argument needs the separate bindNull branch.
    if (siteShareOptions == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, siteShareOptions);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSiteShareOptions.release(_stmt);
    }
  }

  // String setter for vehicleShareOptions, with the same null-or-text choice as
  // updateSiteShareOptions.
  @Override
  public void updateVehicleShareOptions(final long userID, final String vehicleShareOptions) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVehicleShareOptions.acquire();
    int _argIndex = 1;
    if (vehicleShareOptions == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, vehicleShareOptions);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVehicleShareOptions.release(_stmt);
    }
  }

  // Writes assignmentFilterSITE alone; the CIRCLE, POLYGON and ROUTE filters in the same row keep
  // their values.
  @Override
  public void updateAssignmentFilterSite(final long userID,
      final String assignmentFilterSite) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssignmentFilterSite.acquire();
    int _argIndex = 1;
    if (assignmentFilterSite == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, assignmentFilterSite);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssignmentFilterSite.release(_stmt);
    }
  }

  // Writes assignmentFilterCIRCLE alone; a null argument stores SQL NULL.
  @Override
  public void updateAssignmentFilterCircle(final long userID,
      final String assignmentFilterCircle) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssignmentFilterCircle.acquire();
    int _argIndex = 1;
    if (assignmentFilterCircle == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, assignmentFilterCircle);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssignmentFilterCircle.release(_stmt);
    }
  }

  // Writes assignmentFilterPOLYGON alone, binding the text at placeholder 1 and the user id at
  // placeholder 2.
  @Override
  public void updateAssignmentFilterPolygon(final long userID,
      final String assignmentFilterPolygon) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssignmentFilterPolygon.acquire();
    int _argIndex = 1;
    if (assignmentFilterPolygon == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, assignmentFilterPolygon);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssignmentFilterPolygon.release(_stmt);
    }
  }

  // Writes assignmentFilterROUTE alone, using the same bind, transaction and release order as the
  // other string setters.
  @Override
  public void updateAssignmentFilterRoute(final long userID,
      final String assignmentFilterRoute) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAssignmentFilterRoute.acquire();
    int _argIndex = 1;
    if (assignmentFilterRoute == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, assignmentFilterRoute);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAssignmentFilterRoute.release(_stmt);
    }
  }

  // Writes fleetFilter alone; the fleet column, which the whole-row adapters write, is left as it
  // is.
  @Override
  public void updateFleetFilter(final long userID, final String fleetFilter) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFleetFilter.acquire();
    int _argIndex = 1;
    if (fleetFilter == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fleetFilter);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFleetFilter.release(_stmt);
    }
  }

  // Deletes the row whose id is userID inside its own transaction. An id with no row deletes
  // nothing and raises no error.
  @Override
  public void deleteUser(final long userID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    int _argIndex = 1;
    // This statement has one placeholder, so userID is its only binding.
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  // Reads every User row into a new list. An empty table gives an empty list, never null. The
  // order is whatever SQLite returns, since the query has no ORDER BY.
  @Override
  public List<User> getAllUsers() {
    final String _sql = "Select * FROM User";
    // Takes a pooled query object sized for 0 arguments to match the SQL, which has no
    // placeholders. The finally block must release it so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once and returns a cursor that this method owns and closes in the finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column is looked up by name once, before the loop. getColumnIndexOrThrow throws if
      // the table lacks a column, so a schema that has drifted fails here instead of producing
      // half-filled users.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
      final int _cursorIndexOfDomainValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainValue");
      final int _cursorIndexOfDomainRestValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainRestValue");
      final int _cursorIndexOfActiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activeDate");
      final int _cursorIndexOfDomainAPIStreetKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIStreetKey");
      final int _cursorIndexOfDomainAPIClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIClientID");
      final int _cursorIndexOfURLSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "URLSigningKey");
      final int _cursorIndexOfRegid = CursorUtil.getColumnIndexOrThrow(_cursor, "regid");
      final int _cursorIndexOfNotificationHubID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationHubID");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
      final int _cursorIndexOfClusterMarkers = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterMarkers");
      final int _cursorIndexOfSpeedInMiles = CursorUtil.getColumnIndexOrThrow(_cursor, "speedInMiles");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfFleetFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetFilter");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfShowcaseCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "showcaseCompleted");
      final int _cursorIndexOfShowByReg = CursorUtil.getColumnIndexOrThrow(_cursor, "showByReg");
      final int _cursorIndexOfClientPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissions");
      final int _cursorIndexOfClientPermissionsValuesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissionsValuesIds");
      final int _cursorIndexOfVehicleShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleShareOptions");
      final int _cursorIndexOfSiteShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "siteShareOptions");
      final int _cursorIndexOfAssignmentFilterSITE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterSITE");
      final int _cursorIndexOfAssignmentFilterPOLYGON = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterPOLYGON");
      final int _cursorIndexOfAssignmentFilterCIRCLE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterCIRCLE");
      final int _cursorIndexOfAssignmentFilterROUTE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterROUTE");
      final int _cursorIndexOfShowGeoAssetsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showGeoAssetsPage");
      final int _cursorIndexOfShowDriversPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showDriversPage");
      // getCount sizes the list to the number of rows, and the loop adds one new User per row.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        _item.domainName = _cursor.getString(_cursorIndexOfDomainName);
        _item.domainValue = _cursor.getString(_cursorIndexOfDomainValue);
        _item.domainRestValue = _cursor.getString(_cursorIndexOfDomainRestValue);
        final Long _tmp;
        // getLong returns a primitive and cannot report NULL, so the NULL case is checked first
        // and passed to Converters as a null Long.
        if (_cursor.isNull(_cursorIndexOfActiveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfActiveDate);
        }
        _item.activeDate = Converters.fromTimestamp(_tmp);
        _item.domainAPIStreetKey = _cursor.getString(_cursorIndexOfDomainAPIStreetKey);
        _item.domainAPIClientID = _cursor.getString(_cursorIndexOfDomainAPIClientID);
        _item.URLSigningKey = _cursor.getString(_cursorIndexOfURLSigningKey);
        _item.regid = _cursor.getString(_cursorIndexOfRegid);
        _item.notificationHubID = _cursor.getString(_cursorIndexOfNotificationHubID);
        final boolean _tmp_1;
        // Any nonzero integer reads back as true, so a stored 2 would come back true even though
        // the active = 1 filter in getAllActiveUsers would skip that row.
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalTime) != 0;
        _item.localTime = _tmp_1;
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfClusterMarkers) != 0;
        _item.clusterMarkers = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSpeedInMiles) != 0;
        _item.speedInMiles = _tmp_3;
        _item.fleet = _cursor.getString(_cursorIndexOfFleet);
        _item.fleetFilter = _cursor.getString(_cursorIndexOfFleetFilter);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _item.active = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowcaseCompleted) != 0;
        _item.showcaseCompleted = _tmp_5;
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowByReg) != 0;
        _item.showByReg = _tmp_6;
        _item.clientPermissions = _cursor.getString(_cursorIndexOfClientPermissions);
        _item.clientPermissionsValuesIds = _cursor.getString(_cursorIndexOfClientPermissionsValuesIds);
        _item.vehicleShareOptions = _cursor.getString(_cursorIndexOfVehicleShareOptions);
        _item.siteShareOptions = _cursor.getString(_cursorIndexOfSiteShareOptions);
        _item.assignmentFilterSITE = _cursor.getString(_cursorIndexOfAssignmentFilterSITE);
        _item.assignmentFilterPOLYGON = _cursor.getString(_cursorIndexOfAssignmentFilterPOLYGON);
        _item.assignmentFilterCIRCLE = _cursor.getString(_cursorIndexOfAssignmentFilterCIRCLE);
        _item.assignmentFilterROUTE = _cursor.getString(_cursorIndexOfAssignmentFilterROUTE);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowGeoAssetsPage) != 0;
        _item.showGeoAssetsPage = _tmp_7;
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfShowDriversPage) != 0;
        _item.showDriversPage = _tmp_8;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on both normal return and exception, so
      // neither is left holding resources.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one user by primary id. It returns null when no row matches, and if several rows
  // match it maps only the first.
  @Override
  public User getUser(final long userID) {
    final String _sql = "Select * FROM User WHERE id == ?";
    // The 1 passed to acquire must equal the number of placeholders in the SQL; bindLong at index
    // 1 fills that single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
      final int _cursorIndexOfDomainValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainValue");
      final int _cursorIndexOfDomainRestValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainRestValue");
      final int _cursorIndexOfActiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activeDate");
      final int _cursorIndexOfDomainAPIStreetKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIStreetKey");
      final int _cursorIndexOfDomainAPIClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIClientID");
      final int _cursorIndexOfURLSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "URLSigningKey");
      final int _cursorIndexOfRegid = CursorUtil.getColumnIndexOrThrow(_cursor, "regid");
      final int _cursorIndexOfNotificationHubID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationHubID");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
      final int _cursorIndexOfClusterMarkers = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterMarkers");
      final int _cursorIndexOfSpeedInMiles = CursorUtil.getColumnIndexOrThrow(_cursor, "speedInMiles");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfFleetFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetFilter");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfShowcaseCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "showcaseCompleted");
      final int _cursorIndexOfShowByReg = CursorUtil.getColumnIndexOrThrow(_cursor, "showByReg");
      final int _cursorIndexOfClientPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissions");
      final int _cursorIndexOfClientPermissionsValuesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissionsValuesIds");
      final int _cursorIndexOfVehicleShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleShareOptions");
      final int _cursorIndexOfSiteShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "siteShareOptions");
      final int _cursorIndexOfAssignmentFilterSITE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterSITE");
      final int _cursorIndexOfAssignmentFilterPOLYGON = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterPOLYGON");
      final int _cursorIndexOfAssignmentFilterCIRCLE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterCIRCLE");
      final int _cursorIndexOfAssignmentFilterROUTE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterROUTE");
      final int _cursorIndexOfShowGeoAssetsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showGeoAssetsPage");
      final int _cursorIndexOfShowDriversPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showDriversPage");
      final User _result;
      // moveToFirst is false on an empty result, which leads to the null return below instead of
      // an exception.
      if (_cursor.moveToFirst()) {
        _result = new User();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        _result.domainName = _cursor.getString(_cursorIndexOfDomainName);
        _result.domainValue = _cursor.getString(_cursorIndexOfDomainValue);
        _result.domainRestValue = _cursor.getString(_cursorIndexOfDomainRestValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfActiveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfActiveDate);
        }
        // A NULL activeDate column reaches Converters as null; the resulting date value depends on
        // Converters.fromTimestamp.
        _result.activeDate = Converters.fromTimestamp(_tmp);
        _result.domainAPIStreetKey = _cursor.getString(_cursorIndexOfDomainAPIStreetKey);
        _result.domainAPIClientID = _cursor.getString(_cursorIndexOfDomainAPIClientID);
        _result.URLSigningKey = _cursor.getString(_cursorIndexOfURLSigningKey);
        _result.regid = _cursor.getString(_cursorIndexOfRegid);
        _result.notificationHubID = _cursor.getString(_cursorIndexOfNotificationHubID);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalTime) != 0;
        _result.localTime = _tmp_1;
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfClusterMarkers) != 0;
        _result.clusterMarkers = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSpeedInMiles) != 0;
        _result.speedInMiles = _tmp_3;
        _result.fleet = _cursor.getString(_cursorIndexOfFleet);
        _result.fleetFilter = _cursor.getString(_cursorIndexOfFleetFilter);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _result.active = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowcaseCompleted) != 0;
        _result.showcaseCompleted = _tmp_5;
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowByReg) != 0;
        _result.showByReg = _tmp_6;
        _result.clientPermissions = _cursor.getString(_cursorIndexOfClientPermissions);
        _result.clientPermissionsValuesIds = _cursor.getString(_cursorIndexOfClientPermissionsValuesIds);
        _result.vehicleShareOptions = _cursor.getString(_cursorIndexOfVehicleShareOptions);
        _result.siteShareOptions = _cursor.getString(_cursorIndexOfSiteShareOptions);
        _result.assignmentFilterSITE = _cursor.getString(_cursorIndexOfAssignmentFilterSITE);
        _result.assignmentFilterPOLYGON = _cursor.getString(_cursorIndexOfAssignmentFilterPOLYGON);
        _result.assignmentFilterCIRCLE = _cursor.getString(_cursorIndexOfAssignmentFilterCIRCLE);
        _result.assignmentFilterROUTE = _cursor.getString(_cursorIndexOfAssignmentFilterROUTE);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowGeoAssetsPage) != 0;
        _result.showGeoAssetsPage = _tmp_7;
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfShowDriversPage) != 0;
        _result.showDriversPage = _tmp_8;
      } else {
        // No matching row gives a null User rather than an empty object, so callers must check
        // before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Finds one user by login name and domain. COLLATE NOCASE applies only to the loginId
  // comparison, so 'Alice' and 'alice' match the same row, with case folded for ASCII letters
  // only. The query adds no collation to domainName. When several rows match, the first one
  // returned is mapped, in no guaranteed order.
  @Override
  public User getUser(final String username, final String domain) {
    final String _sql = "Select * FROM User WHERE loginId == ? COLLATE NOCASE AND domainName == ?";
    // Sized for the two placeholders, loginId at index 1 and domainName at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null username binds NULL, and in SQL NULL == anything is never true, so a null username or
    // a null domain always makes this method return null.
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (domain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, domain);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
      final int _cursorIndexOfDomainValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainValue");
      final int _cursorIndexOfDomainRestValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainRestValue");
      final int _cursorIndexOfActiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activeDate");
      final int _cursorIndexOfDomainAPIStreetKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIStreetKey");
      final int _cursorIndexOfDomainAPIClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIClientID");
      final int _cursorIndexOfURLSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "URLSigningKey");
      final int _cursorIndexOfRegid = CursorUtil.getColumnIndexOrThrow(_cursor, "regid");
      final int _cursorIndexOfNotificationHubID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationHubID");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
      final int _cursorIndexOfClusterMarkers = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterMarkers");
      final int _cursorIndexOfSpeedInMiles = CursorUtil.getColumnIndexOrThrow(_cursor, "speedInMiles");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfFleetFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetFilter");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfShowcaseCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "showcaseCompleted");
      final int _cursorIndexOfShowByReg = CursorUtil.getColumnIndexOrThrow(_cursor, "showByReg");
      final int _cursorIndexOfClientPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissions");
      final int _cursorIndexOfClientPermissionsValuesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissionsValuesIds");
      final int _cursorIndexOfVehicleShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleShareOptions");
      final int _cursorIndexOfSiteShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "siteShareOptions");
      final int _cursorIndexOfAssignmentFilterSITE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterSITE");
      final int _cursorIndexOfAssignmentFilterPOLYGON = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterPOLYGON");
      final int _cursorIndexOfAssignmentFilterCIRCLE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterCIRCLE");
      final int _cursorIndexOfAssignmentFilterROUTE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterROUTE");
      final int _cursorIndexOfShowGeoAssetsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showGeoAssetsPage");
      final int _cursorIndexOfShowDriversPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showDriversPage");
      final User _result;
      // As in getUser by id, an empty cursor gives null and only the first matching row is mapped.
      if (_cursor.moveToFirst()) {
        _result = new User();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _result.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        _result.domainName = _cursor.getString(_cursorIndexOfDomainName);
        _result.domainValue = _cursor.getString(_cursorIndexOfDomainValue);
        _result.domainRestValue = _cursor.getString(_cursorIndexOfDomainRestValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfActiveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfActiveDate);
        }
        _result.activeDate = Converters.fromTimestamp(_tmp);
        _result.domainAPIStreetKey = _cursor.getString(_cursorIndexOfDomainAPIStreetKey);
        _result.domainAPIClientID = _cursor.getString(_cursorIndexOfDomainAPIClientID);
        _result.URLSigningKey = _cursor.getString(_cursorIndexOfURLSigningKey);
        _result.regid = _cursor.getString(_cursorIndexOfRegid);
        _result.notificationHubID = _cursor.getString(_cursorIndexOfNotificationHubID);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalTime) != 0;
        _result.localTime = _tmp_1;
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfClusterMarkers) != 0;
        _result.clusterMarkers = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSpeedInMiles) != 0;
        _result.speedInMiles = _tmp_3;
        _result.fleet = _cursor.getString(_cursorIndexOfFleet);
        _result.fleetFilter = _cursor.getString(_cursorIndexOfFleetFilter);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _result.active = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowcaseCompleted) != 0;
        _result.showcaseCompleted = _tmp_5;
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowByReg) != 0;
        _result.showByReg = _tmp_6;
        _result.clientPermissions = _cursor.getString(_cursorIndexOfClientPermissions);
        _result.clientPermissionsValuesIds = _cursor.getString(_cursorIndexOfClientPermissionsValuesIds);
        _result.vehicleShareOptions = _cursor.getString(_cursorIndexOfVehicleShareOptions);
        _result.siteShareOptions = _cursor.getString(_cursorIndexOfSiteShareOptions);
        _result.assignmentFilterSITE = _cursor.getString(_cursorIndexOfAssignmentFilterSITE);
        _result.assignmentFilterPOLYGON = _cursor.getString(_cursorIndexOfAssignmentFilterPOLYGON);
        _result.assignmentFilterCIRCLE = _cursor.getString(_cursorIndexOfAssignmentFilterCIRCLE);
        _result.assignmentFilterROUTE = _cursor.getString(_cursorIndexOfAssignmentFilterROUTE);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowGeoAssetsPage) != 0;
        _result.showGeoAssetsPage = _tmp_7;
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfShowDriversPage) != 0;
        _result.showDriversPage = _tmp_8;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the users whose active column is exactly 1, the value that updateUserActive and both
  // adapters store for true. Each row is mapped the same way as in getAllUsers, and no match gives
  // an empty list.
  @Override
  public List<User> getAllActiveUsers() {
    // The filter tests equality with 1, not truthiness, so a row holding another nonzero value is
    // left out here even though it would read back with active set to true.
    final String _sql = "Select * FROM User WHERE active = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLoginId = CursorUtil.getColumnIndexOrThrow(_cursor, "loginId");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
      final int _cursorIndexOfDomainValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainValue");
      final int _cursorIndexOfDomainRestValue = CursorUtil.getColumnIndexOrThrow(_cursor, "domainRestValue");
      final int _cursorIndexOfActiveDate = CursorUtil.getColumnIndexOrThrow(_cursor, "activeDate");
      final int _cursorIndexOfDomainAPIStreetKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIStreetKey");
      final int _cursorIndexOfDomainAPIClientID = CursorUtil.getColumnIndexOrThrow(_cursor, "domainAPIClientID");
      final int _cursorIndexOfURLSigningKey = CursorUtil.getColumnIndexOrThrow(_cursor, "URLSigningKey");
      final int _cursorIndexOfRegid = CursorUtil.getColumnIndexOrThrow(_cursor, "regid");
      final int _cursorIndexOfNotificationHubID = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationHubID");
      final int _cursorIndexOfLocalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "localTime");
      final int _cursorIndexOfClusterMarkers = CursorUtil.getColumnIndexOrThrow(_cursor, "clusterMarkers");
      final int _cursorIndexOfSpeedInMiles = CursorUtil.getColumnIndexOrThrow(_cursor, "speedInMiles");
      final int _cursorIndexOfFleet = CursorUtil.getColumnIndexOrThrow(_cursor, "fleet");
      final int _cursorIndexOfFleetFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "fleetFilter");
      final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
      final int _cursorIndexOfShowcaseCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "showcaseCompleted");
      final int _cursorIndexOfShowByReg = CursorUtil.getColumnIndexOrThrow(_cursor, "showByReg");
      final int _cursorIndexOfClientPermissions = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissions");
      final int _cursorIndexOfClientPermissionsValuesIds = CursorUtil.getColumnIndexOrThrow(_cursor, "clientPermissionsValuesIds");
      final int _cursorIndexOfVehicleShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleShareOptions");
      final int _cursorIndexOfSiteShareOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "siteShareOptions");
      final int _cursorIndexOfAssignmentFilterSITE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterSITE");
      final int _cursorIndexOfAssignmentFilterPOLYGON = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterPOLYGON");
      final int _cursorIndexOfAssignmentFilterCIRCLE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterCIRCLE");
      final int _cursorIndexOfAssignmentFilterROUTE = CursorUtil.getColumnIndexOrThrow(_cursor, "assignmentFilterROUTE");
      final int _cursorIndexOfShowGeoAssetsPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showGeoAssetsPage");
      final int _cursorIndexOfShowDriversPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showDriversPage");
      // The list starts sized to the filtered row count, so it is empty rather than null when no
      // user is active.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.loginId = _cursor.getString(_cursorIndexOfLoginId);
        _item.sessionId = _cursor.getString(_cursorIndexOfSessionId);
        _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        _item.domainName = _cursor.getString(_cursorIndexOfDomainName);
        _item.domainValue = _cursor.getString(_cursorIndexOfDomainValue);
        _item.domainRestValue = _cursor.getString(_cursorIndexOfDomainRestValue);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfActiveDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfActiveDate);
        }
        _item.activeDate = Converters.fromTimestamp(_tmp);
        _item.domainAPIStreetKey = _cursor.getString(_cursorIndexOfDomainAPIStreetKey);
        _item.domainAPIClientID = _cursor.getString(_cursorIndexOfDomainAPIClientID);
        _item.URLSigningKey = _cursor.getString(_cursorIndexOfURLSigningKey);
        _item.regid = _cursor.getString(_cursorIndexOfRegid);
        _item.notificationHubID = _cursor.getString(_cursorIndexOfNotificationHubID);
        final boolean _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalTime) != 0;
        _item.localTime = _tmp_1;
        final boolean _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfClusterMarkers) != 0;
        _item.clusterMarkers = _tmp_2;
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSpeedInMiles) != 0;
        _item.speedInMiles = _tmp_3;
        _item.fleet = _cursor.getString(_cursorIndexOfFleet);
        _item.fleetFilter = _cursor.getString(_cursorIndexOfFleetFilter);
        final boolean _tmp_4;
        // active is still read back from the cursor, even though the filter guarantees it is 1,
        // which keeps this loop identical to the getAllUsers mapping.
        _tmp_4 = _cursor.getInt(_cursorIndexOfActive) != 0;
        _item.active = _tmp_4;
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowcaseCompleted) != 0;
        _item.showcaseCompleted = _tmp_5;
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfShowByReg) != 0;
        _item.showByReg = _tmp_6;
        _item.clientPermissions = _cursor.getString(_cursorIndexOfClientPermissions);
        _item.clientPermissionsValuesIds = _cursor.getString(_cursorIndexOfClientPermissionsValuesIds);
        _item.vehicleShareOptions = _cursor.getString(_cursorIndexOfVehicleShareOptions);
        _item.siteShareOptions = _cursor.getString(_cursorIndexOfSiteShareOptions);
        _item.assignmentFilterSITE = _cursor.getString(_cursorIndexOfAssignmentFilterSITE);
        _item.assignmentFilterPOLYGON = _cursor.getString(_cursorIndexOfAssignmentFilterPOLYGON);
        _item.assignmentFilterCIRCLE = _cursor.getString(_cursorIndexOfAssignmentFilterCIRCLE);
        _item.assignmentFilterROUTE = _cursor.getString(_cursorIndexOfAssignmentFilterROUTE);
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfShowGeoAssetsPage) != 0;
        _item.showGeoAssetsPage = _tmp_7;
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfShowDriversPage) != 0;
        _item.showDriversPage = _tmp_8;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally prevents a mapping exception
      // from leaking either one.
      _cursor.close();
      _statement.release();
    }
  }
}
