/*
 * Checks that a pushed event's title and message split into registration, description, event text,
 * local time, place and coordinates. It then checks that loading the server's event list keeps the
 * copy already stored for the same event instead of adding a second row. The pushed model is
 * stored first. The list task is then run to completion and the main looper idled, so its results
 * are in the database before the query.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToNotificationsListTask;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** An event's title and message split into vehicle, event, local time, place and position. */
@RunWith(RobolectricTestRunner.class)
public class NotificationModelTest extends AppTest {
    /**
     * The text before "Vehicle Local Time" becomes the event text and the timestamp after it the
     * local time. The text after "Location:" becomes the place, and the bracketed pair gives
     * latitude then longitude.
     */
    static final String MSG = "Speeding 92 km/h Vehicle Local Time 2024-05-14 10:11:00 Location: Marine Drive, Paarden Eiland, [-33.9097,18.4449]";

    @Test
    public void eventMessageSplitsIntoItsPartsAndTheServersListKeepsStoredCopies() throws Exception {
        DataManager.getInstance().setPreferences("demo", "", "Custom", "h", "h");
        NotificationModel pushed = new NotificationModel("demo", "Custom", MSG, "CA 123 456 - Courier van 1", 0);
        assertEquals("CA 123 456|CA 123 456|Courier van 1|Speeding 92 km/h|Marine Drive, Paarden Eiland", String.join("|",
                pushed.eventTitle, pushed.unitReg, pushed.unitDesc, pushed.eventDesc.trim(), pushed.geoLocation.trim()));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-14 10:11:00"), pushed.localTime);
        assertEquals(-33.9097, pushed.latitude, 1e-9);
        assertEquals(18.4449, pushed.longitude, 1e-9);
        // The id Room assigns here is the one the list's matching event must carry later.
        long storedId = Repository.getUsersDatabase().notificationDao().insert(pushed);

        JSONArray events = new JSONArray()
                .put(new JSONObject().put("EventTitle", "CA 123 456 - Courier van 1").put("EventMessage", MSG).put("ServerDate", "/Date(1715674260000+0000)/"))
                .put(new JSONObject().put("EventTitle", "Server notice").put("EventMessage", "Maintenance tonight").put("ServerDate", "/Date(1715670000000)/"));
        new JsonToNotificationsListTask().execute(new JSONObject().put("d", events)).get();
        idleMainLooper();

        List<NotificationModel> list = Repository.getUsersDatabase().notificationDao().getAllFromUser("DEMO", "Custom");
        assertEquals(2, list.size());
        // Only the vehicle event's title yields a registration, so an empty unitReg picks out the
        // plain notice.
        NotificationModel kept = list.get(0).unitReg.isEmpty() ? list.get(1) : list.get(0);
        NotificationModel plain = list.get(0) == kept ? list.get(1) : list.get(0);
        assertEquals(storedId, kept.id);
        // The number inside the ServerDate text is taken as epoch milliseconds.
        assertEquals(1715674260000L, kept.serverTime.getTime());
        assertEquals("Server notice||Maintenance|", String.join("|", plain.eventTitle, plain.unitReg, plain.eventDesc, plain.geoLocation));
        // With no bracketed position the latitude is -500, and with no local time in the message
        // it falls back to about now.
        assertEquals(-500.0, plain.latitude, 0);
        assertTrue(Math.abs(plain.localTime.getTime() - System.currentTimeMillis()) < 60000);
    }
}
