/*
 * Declares the users database schema: the User, NotificationModel and CommandModel tables at
 * version 1, with Converters applied to its fields, and one DAO accessor per table.
 */
package com.ALTALIX.MSTMobile;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.objects.daos.CommandDao;
import com.ALTALIX.MSTMobile.objects.daos.NotificationDao;
import com.ALTALIX.MSTMobile.objects.daos.UserDao;
import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.User;

@Database(entities = {User.class, NotificationModel.class, CommandModel.class}, version = 1)
@TypeConverters(Converters.class)
public abstract class UsersDatabase  extends RoomDatabase {
    // Repository.getUsersDatabase builds the single instance on which these accessors are called.
    public abstract UserDao userDao();
    public abstract NotificationDao notificationDao();
    public abstract CommandDao commandDao();
}
