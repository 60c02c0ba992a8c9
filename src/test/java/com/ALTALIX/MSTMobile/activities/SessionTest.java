/*
 * Tests login, multi-user sessions, logout and session loss through the real activities and the
 * DataManager and MSTServicesManager singletons, checking the users database, each user's info
 * database and the current_user preference. submitLogin fills and submits the login form; logInToo
 * calls setPreferences and registerInBackground directly and polls until that user is current with
 * a new session. Raw HTTP helpers end a session on the server and probe a REST endpoint, so tests
 * can make the app meet an expired session. Observers from recorder turn DataManager and Messenger
 * notifications into strings, so tests can wait for named events or server texts.
 */
package com.ALTALIX.MSTMobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ALTALIX.MSTMobile.AppDatabase;
import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.fragments.AboutFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.ReportFragment;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.fragments.SettingsFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the main screen, log out, a lost session and switching users, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ServerTest {

    /**
     * Builds a fresh login screen for each call; the overload below can reuse an existing one, as
     * after a forced logout.
     */
    private static Activity submitLogin(String login, String password) {
        return submitLogin(Robolectric.buildActivity(MultisessionLoginActivity.class).setup().get(), login, password);
    }

    private static Activity submitLogin(Activity activity, String login, String password) {
        Spinner domains = activity.findViewById(R.id.Login_Domain);
        // Selects the last domain entry before filling the fields; users logged in this way are
        // looked up with the domain Custom.
        domains.setSelection(domains.getCount() - 1);
        ((EditText) activity.findViewById(R.id.Login_WcfHost)).setText(host());
        ((EditText) activity.findViewById(R.id.Login_RestHost)).setText(host());
        ((EditText) activity.findViewById(R.id.Login_LoginId)).setText(login);
        ((EditText) activity.findViewById(R.id.Login_Password)).setText(password);
        // The login runs in the background, so callers wait for the activity to finish or for a
        // toast rather than checking at once.
        activity.findViewById(R.id.Login_SubmitBtn).performClick();
        return activity;
    }

    @Test
    public void loginScreenLogsInAndGoesOnThroughWelcomeToMain() throws Exception {
        Activity login = submitLogin("demo", "demo");
        // The login screen finishing is the success signal; its next started intent then shows
        // where it went.
        waitFor("the welcome screen", () -> login.isFinishing());
        Intent welcome = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeScreenActivity.class.getName(), welcome.getComponent().getClassName());
        User user = Repository.getUsersDatabase().userDao().getUser("demo", "Custom");
        // The in-memory session id must match the one saved on the user row.
        assertEquals(DataManager.getInstance().sessionId, user.sessionId);
        assertTrue(user.clientPermissions.contains("UseReports"));

        Activity welcomeScreen = Robolectric.buildActivity(WelcomeScreenActivity.class, welcome).setup().get();
        // The welcome screen moves on after a delay, so three seconds of looper time are run
        // before checking that it started MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(welcomeScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = submitLogin("demo", "wrong");
        waitFor("the failure message", () -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        // The toast text is also the assertion message, so a failure shows what the server said;
        // only the word "password" is required, in any case.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));
        assertTrue(DataManager.getInstance().sessionId.isEmpty());
    }

    @Test
    public void mainScreenRefreshFillsTheUsersDatabase() throws Exception {
        logIn("demo", "demo");
        long id = Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the refresh has filled every table: six vehicles and three fleets for demo,
        // and at least one row for the rest.
        waitFor("vehicles, fleets, drivers, geo-assets, sites, alerts and report parameters and configs", () -> Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getAllVehicles().size() == 6
                && Repository.getInstance().getInfoFleetDatabase(id).fleetDao().count() == 3
                && Repository.getInstance().getInfoFleetDatabase(id).driverDao().count() > 0
                && Repository.getInstance().getInfoFleetDatabase(id).geoAssetDao().count() > 0
                && Repository.getInstance().getInfoFleetDatabase(id).siteDao().count() > 0
                && !Repository.getUsersDatabase().notificationDao().getAllFromUser("demo", "Custom").isEmpty()
                && !DataManager.getInstance().reportsConfigs.isEmpty() && !DataManager.getInstance().reportParams.isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }

    private static long currentUser() {
        // Returns 0 when no user is current, which is what logging out the last user leaves.
        return BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
    }

    /** Logs in (once more) as the login screen does, password = login in the data file; he becomes current. */
    private static long logInToo(String login) throws Exception {
        return logInToo(login, host());
    }

    private static long logInToo(String login, String wcfHost) throws Exception {
        // Read before the login so a repeat login is detected by a changed session id, not just by
        // the row existing.
        User before = Repository.getUsersDatabase().userDao().getUser(login, "Custom");
        // The login is also passed as the password.
        DataManager.getInstance().setPreferences(login, login, "Custom", wcfHost, host());
        DataManager.getInstance().registerInBackground(true);
        waitFor(login + "'s login", () -> {
            User user = Repository.getUsersDatabase().userDao().getUser(login, "Custom");
            // Needs this user to be current and, when a row existed before, a different session,
            // so an earlier login cannot satisfy the wait.
            return user != null && user.id == currentUser() && (before == null || !user.sessionId.equals(before.sessionId));
        });
        return currentUser();
    }

    private static AppDatabase db(long user) {
        return Repository.getInstance().getInfoFleetDatabase(user);
    }

    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Never returns null, so callers can read the component without checking.
        return intent == null ? new Intent() : intent;
    }

    private static String started(Activity activity) {
        Intent intent = nextStarted(activity);
        // An empty string means nothing was started or the intent had no component.
        return intent.getComponent() == null ? "" : intent.getComponent().getClassName();
    }

    /** The rows of the drawer header's user list, opened as a tap on its group does. */
    private static List<View> userRows(MainActivity main) {
        // Reads the static navigation view, so it reflects the most recently created MainActivity.
        ExpandableListView users = MainActivity.navigationView.getHeaderView(0).findViewById(R.id.users);
        // Taps the group only when collapsed, since a tap on an expanded group would collapse it.
        if (!users.isGroupExpanded(0)) {
            users.performItemClick(users.getChildAt(0), 0, 0);
        }
        // Lets the expansion lay out the child rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        // Starts at 1 to skip the group header; only rows that are laid out are returned.
        for (int i = 1; i < users.getChildCount(); i++) {
            rows.add(users.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.UserRow_UserLogin)).getText().toString();
    }

    /** Ends a session on the server, as a logout from elsewhere or a server restart does. */
    private static void endSessionOnServer(String sessionId) throws Exception {
        // Logs the session out with an HTTPS POST carrying the session id as Basic auth and an
        // empty JSON body; anything but 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + host() + "/api/users/logout").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Basic " + sessionId);
        c.getOutputStream().write("{}".getBytes());
        assertEquals(200, c.getResponseCode());
    }

    private static int restStatus(String sessionId) throws Exception {
        // Any authenticated REST call gives the status; tests wait for 401 to know the server has
        // dropped the session.
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + host() + "/api/Fleets").openConnection();
        c.setRequestProperty("Authorization", "Basic " + sessionId);
        return c.getResponseCode();
    }

    @Test
    public void drawerOpensEachScreenAndTheHeaderShowsTheUserAndTheOtherUsers() throws Exception {
        // Two logins leave demo current and dispatch as the other user in the header list.
        logInToo("dispatch");
        logInToo("demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = MainActivity.navigationView.getHeaderView(0);
        assertEquals("Demo Operator", ((TextView) header.findViewById(R.id.driver_name)).getText().toString());
        List<String> names = new ArrayList<>();
        for (View row : userRows(main)) names.add(text(row));
        // Only the other user and the add-user row are listed; the current user is not.
        assertEquals(Arrays.asList("Dana Mokoena", main.getString(R.string.add_user)), names);

        Menu menu = MainActivity.navigationView.getMenu();
        // Items and screens are parallel by index; home comes last and returns to the live view.
        int[] items = {R.id.reports, R.id.alerts, R.id.settings, R.id.about, R.id.home};
        Class<?>[] screens = {ReportFragment.class, AlertsFragment.class, SettingsFragment.class, AboutFragment.class, LiveViewFragment.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.isVisible());
        }
    }

    @Test
    public void refreshOfTheDispatchUserFetchesOnlyWhatHisPermissionsAllow() throws Exception {
        long id = logInToo("dispatch");
        List<String> events = new ArrayList<>();
        // Added before MainActivity is built so every refresh event is recorded.
        DataManager.getInstance().addObserver(recorder(events));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishTheAppsWork();
        // Dispatch's permissions limit the refresh to three vehicles, one fleet and two drivers.
        assertEquals(3, db(id).vehicleDao().getAllVehicles().size());
        assertEquals(1, db(id).fleetDao().count());
        assertEquals(2, db(id).driverDao().count());
        assertFalse(Repository.getUsersDatabase().notificationDao().getAllFromUser("dispatch", "Custom").isEmpty());
        assertTrue(events.contains("GETALLDRIVERSSUCCESS"));
        // The pattern matches any success or failure event of site, geo asset, report parameter or
        // report requests, none of which may be sent for this user.
        for (String event : events) assertFalse(event, event.matches("GET(ALLSITES|GEOASSETS|ALLPARAMETERS|ALLREPORTS).*"));
        assertFalse(MainActivity.navigationView.getMenu().findItem(R.id.reports).isVisible());
    }

    @Test
    public void exitAfterConfirmLogsOutToTheWelcomeOfTheUserLeftThenToIntro() throws Exception {
        long dispatch = logInToo("dispatch");
        long demo = logInToo("demo");
        // Saved before logout so the server side can be probed once the app has let it go.
        String session = DataManager.getInstance().sessionId;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the refresh so the logout is shown to empty a filled database.
        waitFor("the refresh", () -> db(demo).vehicleDao().getAllVehicles().size() == 6);

        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.exit, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeScreenActivity.class.getName(), started(main));
        // The remaining user becomes current, the one who left is marked inactive and his info
        // database is emptied.
        assertEquals(dispatch, currentUser());
        assertFalse(Repository.getUsersDatabase().userDao().getUser(demo).active);
        assertTrue(db(demo).vehicleDao().getAllVehicles().isEmpty());
        // The server logout finishes in the background, so the REST probe is polled until it
        // answers 401; a connection error counts as not yet.
        waitFor("the server to end the session", () -> { try { return restStatus(session) == 401; } catch (Exception e) { return false; } });

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Dana Mokoena", ((TextView) MainActivity.navigationView.getHeaderView(0).findViewById(R.id.driver_name)).getText().toString());
        List<View> rows = userRows(second); // the logged-out user is no longer listed
        // The logged-out user is gone and only the add-user row remains.
        assertEquals(1, rows.size());
        assertEquals(second.getString(R.string.add_user), text(rows.get(0)));
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.exit, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intro = nextStarted(second);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The intro screen clears the task, so nothing logged in stays behind it.
        assertTrue((intro.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With the last user gone no user is current.
        assertEquals(0, currentUser());
    }

    @Test
    public void sessionEndedOnTheServerTakesTheUserBackToTheLoginScreen() throws Exception {
        long id = logInToo("demo");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the refresh", () -> db(id).vehicleDao().getAllVehicles().size() == 6);
        // Ends the session behind the app's back, so the next refresh is refused.
        endSessionOnServer(DataManager.getInstance().sessionId);

        // Pausing and resuming starts a refresh with the dead session.
        main.pause().resume();
        // Every refused refresh call posts a forceLogOut; the first one brings the login screen.
        backgroundWorkDone();
        while (!main.get().isFinishing()) shadowOf(Looper.getMainLooper()).runOneTask();
        Intent form = nextStarted(main.get());
        assertEquals(MultisessionLoginActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(0, currentUser());
        assertFalse(Repository.getUsersDatabase().userDao().getUser(id).active);

        // The form resumes before the last refused call's forceLogOut, which drops the DataManager it observes.
        Activity login = Robolectric.buildActivity(MultisessionLoginActivity.class, form).setup().get();
        finishTheAppsWork();
        // After the queued logouts run, DataManager has no observers left, yet a login through the
        // form below still succeeds.
        assertEquals(0, DataManager.getInstance().countObservers());
        submitLogin(login, "demo", "demo");
        waitFor("the welcome screen", login::isFinishing);
        Activity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class, nextStarted(login)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), started(welcome));
        // A new main screen is needed to start the refresh for the new session.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the user's data", () -> db(currentUser()).vehicleDao().getAllVehicles().size() == 6);
    }

    @Test
    public void headerUserRowSwitchesToThatUserWithHisOwnDatabaseAndAddUserOpensTheLogin() throws Exception {
        long dispatch = logInToo("dispatch");
        long demo = logInToo("demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("demo's refresh", () -> db(demo).vehicleDao().getAllVehicles().size() == 6);

        // The first row is the other user, dispatch; tapping it makes him current and restarts
        // through the welcome screen.
        userRows(main).get(0).performClick();
        assertEquals(WelcomeScreenActivity.class.getName(), started(main));
        assertEquals(dispatch, currentUser());
        assertEquals("dispatch", DataManager.getInstance().loginID);
        MainActivity his = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("dispatch's refresh into his database", () -> db(dispatch).vehicleDao().getAllVehicles().size() == 3);
        // Switching users leaves demo's own database untouched.
        assertEquals(6, db(demo).vehicleDao().getAllVehicles().size());

        List<View> rows = userRows(his);
        assertEquals("Demo Operator", text(rows.get(0)));
        // The second row is the add-user entry, which opens the login with ADD_USER set.
        rows.get(1).performClick();
        Intent login = nextStarted(his);
        assertEquals(MultisessionLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ADD_USER", false));

        // On the welcome screen the × on demo's chip removes him from the phone; the one on "Add user" does nothing.
        Activity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get();
        RecyclerView chips = welcome.findViewById(R.id.Welcome_UsersList);
        // The first chip is demo's; its × removes his row from the users database.
        chips.getChildAt(0).findViewById(R.id.delete_badge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Repository.getUsersDatabase().userDao().getUser("demo", "Custom"));
        assertEquals(1, chips.getAdapter().getItemCount());
        // After the removal the add-user chip is at position 0; its × starts nothing and leaves it
        // there.
        chips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_badge).performClick();
        assertEquals(welcome.getString(R.string.add_user), chipText(chips.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("", started(welcome));
        // A fresh welcome screen reads the users database again, so it too shows only the add-user
        // chip.
        RecyclerView next = Robolectric.buildActivity(WelcomeScreenActivity.class).setup().get().findViewById(R.id.Welcome_UsersList);
        assertEquals(1, next.getChildCount());
        assertEquals(welcome.getString(R.string.add_user), chipText(next.getChildAt(0)));
    }

    private static String chipText(View chip) {
        return ((TextView) chip.findViewById(R.id.driver_recycler)).getText().toString();
    }

    private static JSONObject reportRequest(String code, String... names) throws Exception {
        JSONArray values = new JSONArray();
        // Names ending in Date get a fixed date string and all others "1"; ParameterNames and
        // ParameterValues stay parallel by index, and no names give two empty arrays.
        for (String name : names) values.put(name.endsWith("Date") ? "2024-05-01" : "1");
        return new JSONObject().put("ParameterNames", new JSONArray(Arrays.asList(names))).put("ParameterValues", values)
                .put("ReportCode", code).put("RequestedBy", "Weekly").put("AddedText", "for the depot");
    }

    private static Observer recorder(List<String> events) {
        // Report and command responses are recorded by their message, the server's text, and every
        // other event by its string form, so tests can wait on either.
        return (o, e) -> events.add(e == ObserverEvent.REQUESTREPORTRESPONSE || e == ObserverEvent.SETSENDCOMMANDRESPONSE
                ? ((ObserverEvent) e).message : String.valueOf(e));
    }

    @Test
    public void wcfAnswerIsWhatIsUnderDAndErrorStringMissingDOrInvalidSessionFailIt() throws Exception {
        List<String> events = new ArrayList<>();
        Observer recorder = recorder(events);
        // Messenger gets the recorder before any login; DataManager's is attached after logging in
        // and again after the later login.
        Messenger.getInstance().addObserver(recorder);
        long dispatch = logInToo("dispatch");
        DataManager.getInstance().addObserver(recorder);
        MSTServicesManager.INSTANCE.updateReportParameters(); // no UseReports: an ErrorString under "d"
        // A failure event with no parameters stored shows the ErrorString under "d" is treated as
        // a failure.
        waitFor("the ErrorString", () -> events.contains("GETALLPARAMETERSFAILURE"));
        assertTrue(DataManager.getInstance().reportParams.isEmpty());

        logInToo("demo");
        // No parameter names give empty name and value arrays.
        MSTServicesManager.INSTANCE.requestReport(reportRequest("NOPE")); // "d" holds the server's text
        waitFor("the report answer", () -> events.contains("Unknown report code 'NOPE'"));
        MSTServicesManager.INSTANCE.requestReport(reportRequest("DRVACT", "Drivers", "StartDate", "EndDate", "Format", "Email"));
        waitFor("the report answer", () -> events.contains("Report request submitted"));

        endSessionOnServer(DataManager.getInstance().sessionId);
        MSTServicesManager.INSTANCE.requestReport(reportRequest("DRVACT", "Drivers", "StartDate", "EndDate", "Format", "Email"));
        // The refused session is reported as LOGINNEEDED, which logs out the current user.
        waitFor("Invalid Session ID to log out", () -> events.contains("LOGINNEEDED"));
        // Demo is logged out by the invalid session, so dispatch, logged in earlier, is current
        // again.
        assertEquals(dispatch, currentUser()); // the user still logged in is the one left

        // Cleared so the LOGINNEEDED check below only sees events from this step.
        events.clear();
        logInToo("demo", host() + "/old"); // a WCF host that answers 404 with a Message and no "d"
        DataManager.getInstance().addObserver(recorder);
        MSTServicesManager.INSTANCE.requestReport(reportRequest("DRVACT", "Drivers", "StartDate", "EndDate", "Format", "Email"));
        waitFor("the failure", () -> events.contains("Failed to request the report"));
        // A 404 without "d" fails the call but does not force a login.
        assertFalse(events.contains("LOGINNEEDED"));
    }

    @Test
    public void restObjectAnswerPassesAsItIsAndAnotherStatusFailsTheCall() throws Exception {
        logInToo("demo");
        List<String> events = new ArrayList<>();
        DataManager.getInstance().addObserver(recorder(events));
        CommandModel position = null;
        // Picks the command named "Request position" from the users database; the last match wins
        // and it stays null when none exists.
        for (CommandModel c : Repository.getUsersDatabase().commandDao().getAll()) if (c.name.equals("Request position")) position = c;
        MSTServicesManager.INSTANCE.getCommands("CA 456 789", position);
        waitFor("the command's answer", () -> events.contains("Request submitted"));
        MSTServicesManager.INSTANCE.getCommands("CA 345 678", position); // no MSISDN to answer on: 400
        waitFor("the command's failure", () -> events.contains("Request failed"));
    }
}
