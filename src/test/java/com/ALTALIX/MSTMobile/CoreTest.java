/*
 * Each test logs in through DataManager with a fixed login answer. It then checks what reaches the
 * users' database, the per-user vehicle database, the observers and the static helpers. logIn
 * returns the id stored under current_user, which the tests use to open that user's own database.
 * AppTest's reset runs after every test, so each test logs in anew.
 */
package com.ALTALIX.MSTMobile;

import android.content.Context;
import android.os.Looper;

import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToVehicleListTask;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core the jobs rest on: Room storage, the login answer, filters, sorting and parsing. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest extends AppTest {

    /**
     * Permissions lists UseSites twice, which the first test uses to show that duplicates are
     * dropped. Each command set's Commands value is itself a JSON string, and it is stored as
     * text.
     */
    static final String LOGIN_ANSWER = "{\"FirstName\":\"Dana\",\"LastName\":\"Smith\",\"SessionId\":\"s-123\","
            + "\"NotificationHubId\":\"hub-1\",\"Permissions\":[\"UseSites\",\"AllowSendCommands\",\"UseSites\"],"
            + "\"PermissionsValues\":[{\"Name\":\"AllowSendCommands\",\"Value\":[{\"Name\":\"Reboot\",\"Commands\":\"[{\\\"Type\\\":1}]\"},"
            + "{\"Name\":\"Locate\",\"Commands\":\"[{\\\"Type\\\":0}]\"}]}]}";

    static long logIn() throws Exception {
        // Both hosts are plain values here: setLoginDetails is given the answer directly, so no
        // request is made.
        DataManager.getInstance().setPreferences("dana", "secret", "Custom", "localhost:1", "localhost:2");
        DataManager.getInstance().setLoginDetails(new JSONObject(LOGIN_ANSWER));
        // Gives 0 when no current user has been stored.
        return BISApp.appContext.getSharedPreferences(BISApp.PROPERTY_APP_PREF_NAME, Context.MODE_PRIVATE).getLong("current_user", 0);
    }

    /**
     * Sets only the fields that the storage and sort checks read; updated is milliseconds since
     * the epoch.
     */
    static VehicleModel vehicle(String reg, String desc, int ignition, long updated) {
        VehicleModel v = new VehicleModel();
        v.registrationNumber = reg;
        v.vehicleDescription = desc;
        v.ignitionStatus = ignition;
        v.transactionDate = new Date(updated);
        return v;
    }

    @Test
    public void loginAnswerBecomesTheStoredCurrentUserWithCommands() throws Exception {
        List<Object> events = new ArrayList<>();
        DataManager.getInstance().addObserver((o, arg) -> events.add(arg));
        logIn();
        long id = logIn(); // a second login keeps only the commands of this answer

        // The user is looked up with the login upper-cased, while the filter test uses lower case
        // and also finds the user, so the lookup does not depend on case.
        User user = Repository.getUsersDatabase().userDao().getUser("DANA", "Custom");
        assertEquals(id, user.id);
        assertEquals("s-123", user.sessionId);
        // Returns the second host passed to setPreferences.
        assertEquals("localhost:2", user.getDomainRestValue());
        // Three permissions arrive but two are stored, because the duplicate UseSites is dropped.
        assertEquals(2, user.clientPermissions.split("\\|").length);
        assertTrue(DataManager.getInstance().hasPermission("AllowSendCommands"));
        // Holds the stored command rows' ids separated by "|", in answer order (Reboot first).
        // After two logins only the two from the last answer remain.
        String[] commandIds = user.clientPermissionsValuesIds.split("\\|");
        assertEquals(2, commandIds.length);
        CommandModel reboot = Repository.getUsersDatabase().commandDao().getCommand(Long.parseLong(commandIds[0]));
        assertEquals("Reboot", reboot.name);
        assertEquals("[{\"Type\":1}]", reboot.commandsList);
        // After login the passwordID preference is empty.
        assertEquals("", BISApp.appContext.getSharedPreferences(BISApp.PROPERTY_APP_PREF_NAME, 0).getString("passwordID", ""));
        // The observer was added before login, so USERLOGINSUCCESS is among the events it
        // collected.
        assertTrue(events.contains(ObserverEvent.USERLOGINSUCCESS));
    }

    @Test
    public void eachUserKeepsHisVehiclesInHisOwnDatabase() throws Exception {
        long id = logIn();
        VehicleModel v = vehicle("AB-12", "Van", 2, 1000);
        v.company = "Acme";
        v.fleet = "NORTH";
        DataManager.getInstance().setVehicles(new ArrayList<>(Arrays.asList(v)));

        // Company and fleet are joined with "/" to form the key the vehicle is grouped under, for
        // example Acme/NORTH.
        assertEquals(Arrays.asList("Acme/NORTH"), Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getCompanyFleets());
        assertEquals("Van", Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getCompanyFleet("Acme/NORTH").get(0).vehicleDescription);
        // No database exists for id 0, which is the value logIn reads when no user is stored.
        assertEquals(null, Repository.getInstance().getInfoFleetDatabase(0));
    }

    @Test
    public void vehicleListAnswerIsParsedStoredAndGroupedByCompany() throws Exception {
        long id = logIn();
        // Two vehicles arrive. The first has a position, speed and output, and the second only
        // names and a company; both fleet names are in lower case.
        JSONObject answer = new JSONObject("{\"d\":[{\"id\":7,\"registrationNumber\":\"ZX-9\",\"description\":\"Truck 9\","
                + "\"companyName\":\"Acme\",\"fleetName\":\"south\",\"ignitionStatus\":2,\"speed\":54.5,"
                + "\"position\":{\"lat\":51.5,\"lng\":-0.12,\"isValid\":true},\"lastUpdate\":\"2026-12-01T10:00:00Z\","
                + "\"isOutput1Connected\":true,\"output1Description\":\"Door\"},"
                + "{\"id\":8,\"registrationNumber\":\"AA-1\",\"description\":\"Car 1\",\"companyName\":\"Acme\",\"fleetName\":\"north\"}]}");
        // get() waits for the background parse, and the idle then runs the work it posted to the
        // main looper before the checks.
        new JsonToVehicleListTask().execute(answer).get();
        shadowOf(Looper.getMainLooper()).idle();

        List<VehicleModel> stored = Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getAllVehicles();
        assertEquals(2, stored.size());
        // The fleet is found as SOUTH although the answer said south, so fleet names are
        // upper-cased when stored.
        VehicleModel truck = Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getCompanyFleet("Acme/SOUTH").get(0);
        assertEquals("ZX-9", truck.registrationNumber);
        assertEquals(51.5, truck.position.latitude, 1e-9);
        assertEquals(54.5, truck.speed, 1e-9);
        // fleets is keyed by the lower-cased company and lists its fleets upper-cased and sorted:
        // NORTH comes first although the answer gave south first.
        assertEquals(Arrays.asList("NORTH", "SOUTH"), DataManager.getInstance().fleets.get("acme"));
    }

    @Test
    public void fleetFilterStringsAreWrittenAndMatched() throws Exception {
        logIn();
        HashMap<String, ArrayList<String>> filters = new HashMap<>();
        filters.put("Acme", new ArrayList<>(Arrays.asList("NORTH", "SOUTH")));
        // The format is the company, a colon, then the fleets joined with "|"; an empty map gives
        // an empty string.
        assertEquals("Acme:NORTH|SOUTH", DataManager.getFilterString(filters));
        assertEquals("", DataManager.getFilterString(new HashMap<>()));

        DataManager dm = DataManager.getInstance();
        // With no filter set, every company and fleet passes.
        assertTrue(dm.isFleetInFilterString("Other", "any"));
        // Also saves the filter string on the stored user, which the last assertion reads back.
        dm.updateFleetFilter(filters);
        // Matching ignores case, so acme and south match Acme and SOUTH.
        assertTrue(dm.isFleetInFilterString("acme", "south"));
        // Once a filter is set, a company that is not in it is rejected.
        assertFalse(dm.isFleetInFilterString("Other", "SOUTH"));
        assertEquals("Acme:NORTH|SOUTH", Repository.getUsersDatabase().userDao().getUser("dana", "Custom").fleetFilter);
    }

    @Test
    public void vehicleComparatorFollowsSortOrderAndNameSetting() {
        DataManager dm = DataManager.getInstance();
        // Registrations B, a and C have ignition 0, 2 and 0 and update times 2000, 1000 and 3000;
        // the descriptions are zeta, Alpha and beta.
        List<VehicleModel> list = new ArrayList<>(Arrays.asList(vehicle("B", "zeta", 0, 2000), vehicle("a", "Alpha", 2, 1000), vehicle("C", "beta", 0, 3000)));
        // Name order puts a before B, so the comparison ignores case. The two ignition orders only
        // fix where a (ignition 2) goes, because the two vehicles with 0 may come in either order.
        String[] expected = {"a,B,C", "C,B,a", "a", "a", "C,B,a", "a,B,C"};
        DataManager.SortOrder[] orders = {DataManager.SortOrder.NAME_ASC, DataManager.SortOrder.NAME_DESC, DataManager.SortOrder.IGN_ASC,
                DataManager.SortOrder.IGN_DESC, DataManager.SortOrder.UPDATED_ASC, DataManager.SortOrder.UPDATED_DESC};
        for (int i = 0; i < orders.length; i++) {
            dm.sortBy = orders[i];
            list.sort(dm.getVehicleComparator());
            String got = list.get(0).registrationNumber + "," + list.get(1).registrationNumber + "," + list.get(2).registrationNumber;
            // For the ignition orders only a's place is checked: index 0 when ascending and index
            // 2 when descending.
            if (i == 2 || i == 3) assertEquals(orders[i].name(), expected[i], list.get(i == 2 ? 0 : 2).registrationNumber);
            else assertEquals(orders[i].name(), expected[i], got);
        }
        dm.sortBy = DataManager.SortOrder.NAME_ASC;
        // With showByReg false the name sort uses descriptions, giving Alpha, beta, zeta, again
        // without regard to case.
        dm.showByReg = false;
        list.sort(dm.getVehicleComparator());
        assertEquals("Alpha", list.get(0).vehicleDescription);
        assertEquals("zeta", list.get(2).vehicleDescription);
    }
}
