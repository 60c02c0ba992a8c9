/*
 * Hands out Room databases: one users database held in a static field, and one fleet database per
 * user id, which is opened on first request and cached by file name in the singleton's map.
 * deleteInfoFleetDatabase closes a cached fleet database and removes its files, so the next
 * request for that user builds a new, empty one. Both builders allow queries on the main thread
 * and drop and recreate the tables when the schema version changes, so stored rows are lost rather
 * than migrated.
 */
package com.ALTALIX.MSTMobile;

import android.os.Build;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ALTALIX.MSTMobile.misc.Debug;

import java.io.File;
import java.util.HashMap;

public class Repository {
    /**
     * Created lazily by getInstance. deleteInfoFleetDatabase reads it to reach the open-database
     * map, and skips the map while it is still null.
     */
    static Repository INSTANCE = null;
    private static final String USERS_DB_NAME = "MSTMobile_UsersDB";
    private static final String INFO_FLEET_DB_NAME = "MSTMobile_InfoFleetDB";
    /**
     * Static, so it is shared by all callers and built once, whatever Repository instance exists.
     */
    private static UsersDatabase usersDatabase;
    private HashMap<String, AppDatabase> infoFleetDatabases = new HashMap<>();

    public static Repository getInstance(){
        if(INSTANCE == null){
            INSTANCE = new Repository();
        }
        return INSTANCE;



    }

    public static UsersDatabase getUsersDatabase() {
        if (usersDatabase != null) {
            return usersDatabase;
        }
        RoomDatabase.Builder<UsersDatabase> builder = Room.databaseBuilder(BISApp.appContext, UsersDatabase.class, USERS_DB_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration();
        // Multi-instance invalidation is only turned on from API 27, the level this check
        // requires. Below that level the builder is used unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            builder = builder.enableMultiInstanceInvalidation();
        usersDatabase = builder.build();

        return usersDatabase;
    }

    public AppDatabase getInfoFleetDatabase(long userId) {
        // Id 0 means no user: nothing is opened and null is returned, so callers must check the
        // result. For user 42, the file name and the map key are both MSTMobile_InfoFleetDB_42.
        if (userId != 0) {
            AppDatabase database = infoFleetDatabases.get(INFO_FLEET_DB_NAME + "_" + userId);
            if (database != null) {
                return database;
            }
            database = Room.databaseBuilder(BISApp.appContext, AppDatabase.class, INFO_FLEET_DB_NAME + "_" + userId)
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build();
            infoFleetDatabases.put(INFO_FLEET_DB_NAME + "_" + userId, database);
            return database;
        } else {
            if (Debug.on)
                Log.d("Repository", "getInfoFleetDatabase: userId is 0, returning null.");
            return null;
        }
    }
    /**
     * Removes a user's database file and its "-shm" and "-wal" companion files from the app's
     * databases directory, after closing the database if it is open here, so a later
     * getInfoFleetDatabase opens a new one. Failures are only printed and never thrown.
     */
    public static void deleteInfoFleetDatabase(long userId) {
        String databaseName = INFO_FLEET_DB_NAME + "_" + userId;
        // Removing the database from the map before closing it keeps getInfoFleetDatabase from
        // handing out the closed instance. The close also happens before any file is removed.
        AppDatabase openDatabase = INSTANCE != null ? INSTANCE.infoFleetDatabases.remove(databaseName) : null;
        if (openDatabase != null) {
            openDatabase.close();
        }
        String DB_PATH = BISApp.appContext.getApplicationInfo().dataDir + "/databases";
        File file1 = new File(DB_PATH, databaseName);
        if (file1.delete()) {
            System.out.println("Database deleted");
        } else {
            System.out.println("Failed to delete database");
        }

        File file2 = new File(DB_PATH, databaseName + "-shm");

        File file3 = new File(DB_PATH, databaseName + "-wal");
        // Unlike the main file, the -shm and -wal files are only deleted when they exist, so their
        // messages appear only for files that were present.
        if (file2.exists()) {
            if (file2.delete()) {
                System.out.println("Database journal1 deleted");
            } else {
                System.out.println("Failed to delete database journal1");
            }
        }
        if (file3.exists()) {
            if (file3.delete()) {
                System.out.println("Database journal2 deleted");
            } else {
                System.out.println("Failed to delete database journal2");
            }
        }
    }
}
