/*
 * Handles incoming push messages that carry a data payload. Each one is saved as a notification
 * record for every active user whose login matches the payload's username. It is then shown as a
 * system notification that opens NotificationActivity on tap or through Vehicle and History
 * actions. Messages for the same user and title are merged into one inbox-style notification,
 * tracked in static lists and maps that last as long as the process. The tap bundle is finally
 * handed to Messenger for in-app display.
 */
package com.ALTALIX.MSTMobile.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.NotificationActivity;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";


    public static final String ACTION_VEHICLE_DETAILS = "ACTION_VEHICLE_DETAILS";
    public static final String ACTION_HISTORY = "ACTION_HISTORY";

    public String notificationTitle;
    /**
     * Holds the composed title "To: <username> - <title>", which is also used as the grouping key.
     */
    public String title;

    /**
     * Grouping state keyed by composed title: the titles seen, their messages, and the
     * notification ids posted for each; the first id is the one that grouped updates replace.
     */
    public static ArrayList<String> msgsTitles = new ArrayList<>();
    public static HashMap<String, ArrayList<String> > msgsContent = new HashMap<>();
    public static HashMap<String, ArrayList<Integer> > msgsNotificationsId = new HashMap<>();
    public static int msgsCount = 0;
    /**
     * Row id from the last insert; it keeps the previous message's value when no active user
     * matches.
     */
    public static long notificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The payload is logged only when the debug flag is on.
            if(Debug.on)
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Missing keys come back as null from the data map.
            String title = remoteMessage.getData().get("title");
            String username = remoteMessage.getData().get("username");
            String message = remoteMessage.getData().get("message");


            // The collapse key is passed on as the notification type.
            String type = remoteMessage.getCollapseKey();

            // Only active users are checked; with none, nothing is stored and the notification is
            // still shown.
            ArrayList<User> users = (ArrayList<User>) Repository.getUsersDatabase().userDao().getAllActiveUsers();
            if(users.size() >0)
            {
                for (User u: users) {
                    // The login match ignores case; with several matching accounts, one row is
                    // stored for each and notificationId ends as the last one.
                    if(u.loginId.equalsIgnoreCase(username)){
                        long u_id = Repository.getUsersDatabase().userDao().getUser(username, u.domainName).id;
                        NotificationModel notificationModel = new NotificationModel(username, u.domainName, message, title, u_id);
                        notificationId = Repository.getUsersDatabase().notificationDao().insert(notificationModel);
                    }
                }
            }
            // For example, username driver1 and title Speeding give "To: driver1 - Speeding", so
            // grouping is per user and title.
            this.title = "To: "+username + " - " +title;
            final Intent intent = new Intent(this, NotificationActivity.class);
            final Bundle b1 = new Bundle();
            b1.putString("NotificationMsg", message);
            b1.putString("NotificationTitle", this.title);
            b1.putString("NotificationUsername", username);
            b1.putString("NotificationType", type);
            b1.putInt("NotificationStatus", 0);
            intent.putExtras(b1);
            // NEW_TASK is needed to start an activity from a service; CLEAR_TOP with SINGLE_TOP
            // reuses a running NotificationActivity instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code comes from the stored row id; PendingIntent matching ignores
            // extras, so the action intents below add 123 and 456 to stay distinct from this one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) notificationId /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE);


            //Vehicle Intent
            final Intent vehicleIntent = new Intent(this, NotificationActivity.class);
            final Bundle vehicleBundle = new Bundle();
            vehicleBundle.putString("ACTION", ACTION_VEHICLE_DETAILS);
            vehicleBundle.putString("NotificationMsg", message);
            vehicleBundle.putString("NotificationTitle", this.title);
            vehicleBundle.putString("NotificationUsername", username);
            vehicleBundle.putString("NotificationType", type);
            vehicleBundle.putInt("NotificationStatus", 0);
            vehicleIntent.putExtras(vehicleBundle);
            vehicleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // One-shot, so this action's PendingIntent can be sent only once.
            PendingIntent vehiclePendingIntent = PendingIntent.getActivity(this, (int) (notificationId + 123) /* Request code */, vehicleIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


            //History Intent
            final Intent historyIntent = new Intent(this, NotificationActivity.class);
            final Bundle historyBundle = new Bundle();
            historyBundle.putString("ACTION", ACTION_HISTORY);
            historyBundle.putString("NotificationMsg", message);
            historyBundle.putString("NotificationTitle", this.title);
            historyBundle.putString("NotificationUsername", username);
            historyBundle.putString("NotificationType", type);
            historyBundle.putInt("NotificationStatus", 0);
            historyIntent.putExtras(historyBundle);
            historyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent historyPendingIntent = PendingIntent.getActivity(this, (int) (notificationId + 456) /* Request code */, historyIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // One channel per username, named after it, so each user's notifications get their own
            // channel settings.
            String channelId = "channel-" + username;
            //---------------- notification stuff-----------------
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API level O onward; creating one with an existing id does
            // not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, username, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), channelId)
                            .setSmallIcon(R.drawable.logo) //set icon for notification
                            .setContentTitle(this.title) //set title of notification
                            .setSubText("To: "+username)
                            .setContentText(message)//this is notification message
                            .setAutoCancel(true) // makes auto cancel of notification
                            .setSound(defaultSoundUri) //set sound for notification
                            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS) //makes phone to blink when new notification received
                            .setContentIntent(pendingIntent)
                            ;
            // Both buttons open NotificationActivity and are told apart by their ACTION extra.
            notificationBuilder.addAction(R.drawable.car_default, "Vehicle", vehiclePendingIntent);
            notificationBuilder.addAction(R.drawable.ic_action_time, "History", historyPendingIntent);

            // A repeat of a known title: the count is taken before this message is added, so a
            // third message reads "3 Events for Speeding" using the raw title, and every stored
            // message becomes an inbox line.
            if(msgsTitles.contains(this.title))
            {
                notificationBuilder.setContentTitle(msgsContent.get(this.title).size() + 1 +" Events for "+title);
                notificationBuilder.setContentText(this.title);
                notificationBuilder.setContentInfo(""+(msgsContent.get(this.title).size() + 1));

                msgsContent.get(this.title).add(message);
                msgsNotificationsId.get(this.title).add((int)notificationId);
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                for (String s: msgsContent.get(this.title)) {
                    inboxStyle.addLine(s);
                }
                inboxStyle.setSummaryText(this.title);
                notificationBuilder.setStyle(inboxStyle);
                // Posting with the group's first id replaces the existing notification instead of
                // adding another.
                notificationManager.notify(msgsNotificationsId.get(this.title).get(0), notificationBuilder.build());
            }
            else {
                // The first message for this title starts its group state and posts under its own
                // id.
                notificationBuilder.setContentTitle(this.title);
                notificationBuilder.setContentText(message);

                msgsTitles.add(this.title);
                ArrayList<String> array =new ArrayList<>();
                array.add(message);
                msgsContent.put(this.title, array);

                ArrayList<Integer> array2 =new ArrayList<>();
                array2.add((int)notificationId);
                msgsNotificationsId.put(this.title, array2);

                notificationManager.notify((int)notificationId, notificationBuilder.build());
            }
            msgsCount++;

            // Passes the tap bundle, including status 0, to Messenger after the system
            // notification is posted.
            Messenger.getInstance().triggerShowNotification(intent.getExtras());
        }
    }
}
