/*
 * Shared setup for history tests: every test runs with the JVM default zone forced to UTC and
 * restored afterwards. A test logs in and waits for the vehicle table, then launches
 * HistoryActivity from an intent with the registration and optional start and end instants as
 * epoch milliseconds. Helpers wait for the tab strip to reach three pages, select a tab and find
 * its fragment, fetch a fragment's map, tap FAB options and advance the paused main looper. All
 * helpers are static so subclasses call them directly; logIn and waitFor come from ServerTest.
 */
package com.ALTALIX.MSTMobile.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;

/** Opens a vehicle's history as its callers do (extras VehicleReg, StartDate, EndDate), logged in as demo on a UTC device. */
public abstract class HistoryTest extends ServerTest {
    /**
     * Captured once, when the class is initialised and before any test changes the zone, so
     * restoreZone can undo both utcDevice and any zone a test sets itself.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @Before
    public void utcDevice() {
        // JUnit runs this before the subclass test body, so a test that needs another zone sets it
        // inside the test and it wins.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    /** Logs in and fills the vehicle table, as the main screen does. */
    protected static void logInWithVehicles() throws InterruptedException {
        logIn("demo", "demo");
        // The stored current user id, 0 if none is set, keys the per-user info database polled
        // below.
        long user = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);
        // Starts the vehicle refresh; completion is detected by polling the database for the six
        // vehicles the demo account holds, not by a callback.
        MSTServicesManager.INSTANCE.updateVehicles();
        waitFor("the vehicles", () -> Repository.getInstance().getInfoFleetDatabase(user).vehicleDao().getAllVehicles().size() == 6);
    }

    protected static HistoryActivity start(String reg, String start, String end) {
        Intent intent = new Intent(BISApp.appContext, HistoryActivity.class).putExtra("VehicleReg", reg);
        // Missing extras are left out of the intent, not set to 0, so the activity picks its own
        // window.
        if (start != null) intent.putExtra("StartDate", Instant.parse(start).toEpochMilli());
        if (end != null) intent.putExtra("EndDate", Instant.parse(end).toEpochMilli());
        // setup() runs the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    protected static void waitForPages(HistoryActivity activity) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.history_sliding_tabs);
        // The tab count reaching three (map, events, trips) is the wait condition; an activity
        // that never gets there fails inside waitFor.
        waitFor("the map, events and trips pages", () -> tabs.getTabCount() == 3);
    }

    /** CA 123 456 on 14 May 2024 (UTC): 19 events, three trips. */
    protected static HistoryActivity openDay() throws InterruptedException {
        logInWithVehicles();
        HistoryActivity activity = start("CA 123 456", "2024-05-14T00:00:00Z", "2024-05-14T23:59:59Z");
        waitForPages(activity);
        return activity;
    }

    /** Selects the page's tab and returns its fragment. */
    protected static <T extends Fragment> T page(HistoryActivity activity, int tab, Class<T> type) {
        ((TabLayout) activity.findViewById(R.id.history_sliding_tabs)).getTabAt(tab).select();
        // Runs tasks already due on the main looper so the tab selection's fragment change is done
        // before the fragments are searched.
        idleFor(0);
        // Returns the first attached fragment of that type, or null when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    protected static GoogleMap mapOf(Fragment fragment) {
        // A one-element array lets the callback lambda hand back the map, since a captured local
        // must be effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback is posted to the looper; the result stays null if it has not run after
        // idling.
        idleFor(0);
        return map[0];
    }

    /** Opens the FAB menu and taps the option with this label. */
    protected static void fabOption(View root, String label) {
        root.findViewById(R.id.fab).performClick();
        ArrayList<View> found = new ArrayList<>();
        // Only the first view whose text matches the label is used, and the click goes to its
        // parent, the view that holds the option.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        idleFor(0);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void idleFor(int seconds) {
        // Advances the paused main looper's clock by that many seconds and runs every task that
        // falls due; 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
