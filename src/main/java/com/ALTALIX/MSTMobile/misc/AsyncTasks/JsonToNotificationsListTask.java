/*
 * Parses notifications from the "d" array. For each one, it looks up a stored copy in the local
 * users database that matches on username, the current domain, message and title. When a copy is
 * found, that stored record is used, with its serverTime and driverName refreshed from the server
 * copy; otherwise the freshly parsed notification is used. The database lookups run in
 * doInBackground, so they stay off the main thread, and DataManager receives the list on the UI
 * thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToNotificationsListTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object... objects) {

        ArrayList<NotificationModel> notifications = new ArrayList();

        JSONObject jRoot = (JSONObject) objects[0];

        JSONArray jNotifications = JSONUtils.getArrayObject(jRoot, "d");
        NotificationModel notification;
        JSONObject jNotification;

        for (int i = 0; i < jNotifications.length(); i++) {
            jNotification = jNotifications.optJSONObject(i);

            notification = new NotificationModel(jNotification);

            // Runs one query per notification. Two server entries that agree on all four fields
            // resolve to the same stored record.
            NotificationModel notificationFromDB = Repository.getUsersDatabase().notificationDao().getNotification(notification.username, DataManager.getInstance().domainName, notification.eventMsg, notification.eventTitle);

            if(notificationFromDB != null){
                // Only these two fields are taken from the server copy; every other field keeps
                // its stored value. The changes are made on the object only, and nothing here
                // writes them back to the database.
                notificationFromDB.serverTime = notification.serverTime;
                notificationFromDB.driverName = notification.driverName;
                notifications.add(notificationFromDB);
            }else{
                notifications.add(notification);
            }
        }

        return notifications;
    }

    @Override
    protected void onPostExecute(Object o) {
        DataManager.getInstance().setNotifications((ArrayList<NotificationModel>)o);
    }
}
