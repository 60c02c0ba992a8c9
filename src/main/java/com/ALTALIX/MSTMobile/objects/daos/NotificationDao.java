/*
 * Declares the Room queries for stored notifications, scoped by a username matched without regard
 * to case and an exactly matched domainName. NotificationDao_Impl carries them out and wraps every
 * insert and delete in a transaction.
 */
package com.ALTALIX.MSTMobile.objects.daos;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface NotificationDao {
    @Query("Select * FROM NotificationModel")
    List<NotificationModel> getAll();

    /**
     * Sorted by the stored localTime value, largest first; the user filter ignores case, so "Bob"
     * and "bob" read the same list.
     */
    @Query("Select * FROM NotificationModel WHERE username == :username COLLATE NOCASE AND domainName == :domainName ORDER BY localTime desc")
    List<NotificationModel> getAllFromUser(String username, String domainName);

    @Query("Select * FROM NotificationModel WHERE username == :username COLLATE NOCASE AND domainName == :domainName AND eventMsg == :eventMsg AND eventTitle == :eventTitle")
    NotificationModel getNotification(String username, String domainName, String eventMsg, String eventTitle);

    @Insert(onConflict = REPLACE)
    void insert(ArrayList<NotificationModel> model);

    /**
     * Returns the row id the database reports for the inserted or replacing row.
     */
    @Insert(onConflict = REPLACE)
    long insert(NotificationModel model);

    @Query("Delete FROM NotificationModel")
    void deleteAll();

    @Query("Delete FROM NotificationModel WHERE username == :username COLLATE NOCASE AND domainName == :domainName")
    void deleteNotificationsForUser(String username, String domainName);
}
