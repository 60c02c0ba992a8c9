/*
 * Checks that the settings screen writes each choice onto the demo User row and that other screens
 * read it back. The live view's tab count follows the page checkboxes, and the fleet list and
 * details follow the time, speed and display checkboxes. drawer opens a screen through its
 * navigation menu item and returns its fragment's view. click presses views by id and then idles
 * the main looper, and untick works a share-options dialog through to its positive button. Both
 * tests open the main screen with AlertsFragmentTest.openMain and read the user again after each
 * change.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragmentTest;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Job 15: each setting is kept on the User row and seen in the lists and details; the pages' tabs come and go. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends ServerTest {

    /**
     * Idling after the menu action lets the fragment transaction commit before the fragment is
     * looked up by tag. A null screen only navigates, as when going back home.
     */
    static View drawer(MainActivity main, int item, String screen) {
        MainActivity.navigationView.getMenu().performIdentifierAction(item, 0);
        idleMainLooper();
        return screen == null ? null : main.getSupportFragmentManager().findFragmentByTag(screen).getView();
    }

    /**
     * Clicks the ids in the given order and idles only once at the end, so work posted by the
     * listeners has run before the caller checks.
     */
    static void click(View screen, int... ids) {
        for (int id : ids) screen.findViewById(id).performClick();
        idleMainLooper();
    }

    /** Unticks one entry of a share-options dialog and confirms it. */
    static void untick(View settings, int title, int entry) {
        click(settings, title);
        // The latest dialog is the one the title click opened. entry is the list position clicked,
        // and button1 is the positive button that saves the change.
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(options).clickOnItem(entry);
        click(options.getWindow().getDecorView(), android.R.id.button1);
    }

    /**
     * Looked up afresh each time, so assertions see what the checkboxes last saved.
     */
    static User user() {
        return Repository.getUsersDatabase().userDao().getUser("demo", "Custom");
    }

    @Test
    public void settingsAreKeptOnTheUserAndThePagesTabsComeAndGo() throws Exception {
        MainActivity main = AlertsFragmentTest.openMain().get();
        TabLayout tabs = main.getSupportFragmentManager().findFragmentByTag("LiveViewFragment").getView().findViewById(R.id.sliding_tabs);
        // With every page box ticked, the live view holds four tabs. From here on the observer
        // records every DataManager event, so the wait below can see the pages' fetches.
        assertEquals(4, tabs.getTabCount());
        List<Object> events = new ArrayList<>();
        DataManager.getInstance().addObserver((o, event) -> events.add(event));
        View settings = drawer(main, R.id.settings, "SettingsFragment");
        // The ticked page boxes fetch their pages' data again as the screen opens.
        waitFor("the pages' data", () -> events.containsAll(Arrays.asList(ObserverEvent.GETALLSITESSUCCESS, ObserverEvent.GETGEOASSETSSUCCESS, ObserverEvent.GETALLDRIVERSSUCCESS)));

        // Each click flips one setting: local time, miles, display by registration, and the
        // drivers and geo-assets pages. Hiding two pages leaves two tabs.
        click(settings, R.id.timeCheckbox, R.id.speedCheckbox, R.id.displayCheckbox, R.id.driversCheckbox, R.id.geoAssetsCheckbox);
        User user = user();
        assertTrue(!user.localTime && user.speedInMiles && !user.showByReg && !user.showDriversPage() && !user.showGeoAssetsPage());
        assertEquals(2, tabs.getTabCount());
        // The drivers tab comes back later than the click, so the test waits for the count of 3
        // instead of checking it at once.
        click(settings, R.id.driversCheckbox);
        waitFor("the drivers tab", () -> tabs.getTabCount() == 3);
        assertTrue(user().showDriversPage());

        // Only entry 2 of the vehicle options and entry 0 of the site options are unticked.
        // Location stays among the vehicle options while Speed and the site Name leave.
        untick(settings, R.id.vehicleOptionsTitle, 2);
        untick(settings, R.id.sitesOptionsTitle, 0);
        assertFalse(user().getVehicleShareOptions().contains("Speed"));
        assertTrue(user().getVehicleShareOptions().contains("Location"));
        assertFalse(user().getSiteShareOptions().contains("Name"));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void speedNamesAndTimesInTheFleetListAndDetailsFollowTheSettings() throws Exception {
        // The default zone is pinned for the row times and put back in finally, so later tests
        // keep the machine's zone.
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        try {
            MainActivity main = AlertsFragmentTest.openMain().get();
            FleetFragment fleet = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FleetFragment) fleet = (FleetFragment) f;
            ListView list = fleet.layout.findViewById(R.id.ListAndDisplay_List);
            // Walks past adapter items that are not VehicleModel until the registration matches.
            // The row view is then built straight from the adapter.
            int at = 0;
            while (!(list.getAdapter().getItem(at) instanceof VehicleModel && ((VehicleModel) list.getAdapter().getItem(at)).registrationNumber.equals("CA 234 567"))) at++;
            View row = list.getAdapter().getView(at, null, list);
            assertEquals("CA 234 567", text(row, R.id.VehicleRow_VehicleTitle));
            // With local time on, the row's time ends in 16:02 in the pinned zone.
            assertTrue(text(row, R.id.VehicleRow_VehicleTimeLabel).endsWith("16:02"));

            // After the three boxes are flipped and home is opened with no screen to return, the
            // row is built again because the old view keeps its old text. It now shows the name
            // over the registration and 14:02, two hours earlier.
            click(drawer(main, R.id.settings, "SettingsFragment"), R.id.timeCheckbox, R.id.speedCheckbox, R.id.displayCheckbox);
            drawer(main, R.id.home, null);
            row = list.getAdapter().getView(at, null, list);
            assertEquals("Courier van 2", text(row, R.id.VehicleRow_VehicleTitle));
            assertEquals("CA 234 567", text(row, R.id.VehicleRow_VehicleSubTitle));
            assertTrue(text(row, R.id.VehicleRow_VehicleTimeLabel).endsWith("14:02"));
            // Clicking the row opens its details. Rows 2 and 4 of that list are label and value
            // pairs whose values now read in Mph and Mi.
            list.performItemClick(row, at, at);
            idleMainLooper();
            View details = fleet.displayFragment.getView();
            ListView rows = details.findViewById(R.id.detailsListView);
            assertEquals("29.20 Mph", ((Pair<?, ?>) rows.getItemAtPosition(2)).second);
            assertEquals("45423.86 Mi", ((Pair<?, ?>) rows.getItemAtPosition(4)).second);
            assertTrue(text(details, R.id.TransDate).endsWith("14:02"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
