package com.ALTALIX.MSTMobile.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragmentTest;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: each setting is kept on the User row; the geo-assets and drivers tabs come and go. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends ServerTest {

    static User user() {
        return Repository.getUsersDatabase().userDao().getUser("demo", "Custom");
    }

    /** Unticks one entry of a share-options dialog and confirms it. */
    static void untick(View settings, int title, int entry) {
        settings.findViewById(title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(options).clickOnItem(entry);
        options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreKeptOnTheUserAndThePagesTabsComeAndGo() throws Exception {
        MainActivity main = AlertsFragmentTest.openMain().get();
        TabLayout tabs = main.getSupportFragmentManager().findFragmentByTag("LiveViewFragment").getView().findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount());
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View settings = main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
        // The ticked page boxes fetch their pages' data again as the screen opens.
        List<Object> events = new ArrayList<>();
        DataManager.getInstance().addObserver((o, event) -> events.add(event));
        waitFor("the pages' data", () -> events.containsAll(Arrays.asList(ObserverEvent.GETALLSITESSUCCESS, ObserverEvent.GETGEOASSETSSUCCESS, ObserverEvent.GETALLDRIVERSSUCCESS)));

        for (int box : new int[]{R.id.timeCheckbox, R.id.speedCheckbox, R.id.displayCheckbox, R.id.driversCheckbox, R.id.geoAssetsCheckbox}) {
            settings.findViewById(box).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        User user = user();
        assertFalse(user.localTime);
        assertTrue(user.speedInMiles);
        assertFalse(user.showByReg);
        assertFalse(user.showDriversPage());
        assertFalse(user.showGeoAssetsPage());
        assertEquals(2, tabs.getTabCount());

        settings.findViewById(R.id.driversCheckbox).performClick();
        waitFor("the drivers tab", () -> tabs.getTabCount() == 3);
        assertTrue(user().showDriversPage());

        untick(settings, R.id.vehicleOptionsTitle, 2);
        untick(settings, R.id.sitesOptionsTitle, 0);
        assertFalse(user().getVehicleShareOptions().contains("Speed"));
        assertTrue(user().getVehicleShareOptions().contains("Location"));
        assertFalse(user().getSiteShareOptions().contains("Name"));
    }

    /** The fleet list's position of that vehicle. */
    static int at(ListView list, String reg) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof VehicleModel && ((VehicleModel) item).registrationNumber.equals(reg)) return i;
        }
        throw new AssertionError("no row of " + reg);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void speedNamesAndTimesInTheListAndDetailsFollowTheSettings() throws Exception {
        TimeZone deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        try {
            MainActivity main = AlertsFragmentTest.openMain().get();
            FleetFragment fleet = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FleetFragment) fleet = (FleetFragment) f;
            ListView list = fleet.layout.findViewById(R.id.ListAndDisplay_List);
            View row = list.getAdapter().getView(at(list, "CA 234 567"), null, list);
            assertEquals("CA 234 567", text(row, R.id.VehicleRow_VehicleTitle));
            assertTrue(text(row, R.id.VehicleRow_VehicleTimeLabel).endsWith("16:02"));

            MainActivity.navigationView.getMenu().performIdentifierAction(R.id.settings, 0);
            shadowOf(Looper.getMainLooper()).idle();
            View settings = main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
            for (int box : new int[]{R.id.timeCheckbox, R.id.speedCheckbox, R.id.displayCheckbox}) settings.findViewById(box).performClick();
            MainActivity.navigationView.getMenu().performIdentifierAction(R.id.home, 0);
            shadowOf(Looper.getMainLooper()).idle();

            int position = at(list, "CA 234 567");
            row = list.getAdapter().getView(position, null, list);
            assertEquals("Courier van 2", text(row, R.id.VehicleRow_VehicleTitle));
            assertEquals("CA 234 567", text(row, R.id.VehicleRow_VehicleSubTitle));
            assertTrue(text(row, R.id.VehicleRow_VehicleTimeLabel).endsWith("14:02"));
            list.performItemClick(row, position, position);
            shadowOf(Looper.getMainLooper()).idle();
            View details = fleet.displayFragment.getView();
            ListAdapter rows = ((ListView) details.findViewById(R.id.detailsListView)).getAdapter();
            assertEquals("29.20 Mph", ((Pair<?, ?>) rows.getItem(2)).second);
            assertEquals("45423.86 Mi", ((Pair<?, ?>) rows.getItem(4)).second);
            assertTrue(text(details, R.id.TransDate).endsWith("14:02"));
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }
}
