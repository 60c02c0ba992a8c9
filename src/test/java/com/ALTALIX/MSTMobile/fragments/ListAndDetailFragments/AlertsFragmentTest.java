/*
 * Tests the alerts screen against the test server. openMain signs in as demo, builds MainActivity
 * and waits until that user's fleet database is filled. The drawer's alerts action adds
 * AlertsFragment under its tag, and a row click shows NotificationDetailsFragment as its
 * displayFragment. The detail's FAB options either start HistoryActivity for a window around the
 * alert or switch to LiveViewFragment with the vehicle shown. Stored alerts are kept in the users
 * database's notificationDao, and the second test checks they survive a failed refresh. openMain,
 * clickFabOption and row are static so other tests can reuse them.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.AppDatabase;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.NotificationDetailsFragment;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Job 13: the alerts list from the server, an alert's details, and its History and Vehicle actions. */
@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest extends ServerTest {

    /** Logs in as demo and opens the main screen, which loads the vehicles, drivers, sites and geo-assets. */
    public static ActivityController<MainActivity> openMain() throws Exception {
        logIn("demo", "demo");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each user has a separate fleet database, found through the id of the ("demo", "Custom")
        // row in the users database.
        AppDatabase db = Repository.getInstance().getInfoFleetDatabase(Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id);
        // The main screen loads these tables in the background; all four must be filled, with six
        // vehicles, before the tests read them.
        waitFor("the main screen's data", () -> db.vehicleDao().getAllVehicles().size() == 6 && db.driverDao().count() > 0
                && db.siteDao().count() > 0 && db.geoAssetDao().count() > 0);
        // Runs the UI callbacks posted once the data arrived, so the fragments show it.
        idleMainLooper();
        return main;
    }

    static void clickFabOption(View detail, String label) {
        // The FAB click opens the option container. Each option is a row whose first child is its
        // label TextView, and the row whose label matches is clicked.
        detail.findViewById(R.id.fab).performClick();
        ViewGroup options = detail.findViewById(R.id.fabContainer);
        for (int i = 0; i < options.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) options.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(label)) row.performClick();
        }
    }

    static Object row(ListAdapter details, int i) {
        // Detail adapter items are Pairs; this returns the second element of the item at i.
        return ((Pair<?, ?>) details.getItem(i)).second;
    }

    @Test
    public void alertsListNewestFirstThenDetailsHistoryAndVehicle() throws Exception {
        MainActivity main = openMain().get();
        // Runs the drawer's handler for the alerts item as a tap would.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.alerts, 0);
        idleMainLooper();
        AlertsFragment alerts = (AlertsFragment) main.getSupportFragmentManager().findFragmentByTag("AlertsFragment");
        ListView list = alerts.layout.findViewById(R.id.ListAndDisplay_List);
        // The list is filled once the server answers; demo has four alerts.
        waitFor("the alerts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        NotificationModel first = (NotificationModel) list.getAdapter().getItem(0);
        // The list is ordered newest first.
        assertTrue(first.localTime.after(((NotificationModel) list.getAdapter().getItem(1)).localTime));
        // A null convertView makes the adapter inflate a new row from its own item.
        View view = list.getAdapter().getView(0, null, list);
        assertEquals("CY 88 120", ((TextView) view.findViewById(R.id.notification_Title)).getText().toString());

        view.performClick();
        // The click replaces displayFragment asynchronously, so the test waits until the new
        // fragment is resumed before reading it.
        waitFor("the alert's details", () -> alerts.displayFragment.isResumed());
        NotificationDetailsFragment detail = (NotificationDetailsFragment) alerts.displayFragment;
        GoogleMap[] map = new GoogleMap[1];
        // The map comes through a callback, which stores it in a one-element array because a
        // lambda cannot assign a local variable; the idle below delivers it.
        detail.getSupportMapFragment().getMapAsync(m -> map[0] = m);
        idleMainLooper();
        assertEquals(-33.8905, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);
        ListAdapter details = ((ListView) detail.getView().findViewById(R.id.detailsListView)).getAdapter();
        // Detail rows 2 to 5 hold the vehicle text across two lines, the place, the alert's time
        // formatted by Utilities, and the driver.
        assertEquals("CY 88 120\nCab 20", row(details, 2));
        assertEquals("Bellville Station, Bellville", row(details, 3).toString().trim());
        assertEquals(Utilities.convertDateToString(first.localTime), row(details, 4));
        assertEquals("Yusuf Adams", row(details, 5));

        clickFabOption(detail.getView(), main.getString(R.string.history));
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("CY 88 120", history.getStringExtra("VehicleReg"));
        // The history window runs five minutes (300000 ms) either side of the alert: an alert at
        // 12:00:00 gives 11:55:00 to 12:05:00.
        assertEquals(first.localTime.getTime() - 300000, history.getLongExtra("StartDate", 0));
        assertEquals(first.localTime.getTime() + 300000, history.getLongExtra("EndDate", 0));

        clickFabOption(detail.getView(), main.getString(R.string.vehicle_details));
        idleMainLooper();
        // The vehicle option switches to the LiveViewFragment tab with the alert's vehicle open in
        // its details.
        LiveViewFragment live = (LiveViewFragment) main.getSupportFragmentManager().findFragmentByTag("LiveViewFragment");
        assertTrue(live.isVisible() && live.areVehicleDetailsShown());
        assertEquals("CY 88 120", ((VehicleModel) live.detailViewShown.get(0).displayFragment.displayedObject).registrationNumber);

        // A row drawn while the stored alerts are being replaced still shows the list's own alert.
        Repository.getUsersDatabase().notificationDao().deleteAll();
        assertEquals("CY 88 120", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notification_Title)).getText().toString());
    }

    @Test
    public void failedUpdateKeepsTheStoredAlertsAndSaysSo() throws Exception {
        MainActivity main = openMain().get();
        // openMain's load also stores the alerts, so four are stored before the refresh that
        // fails.
        waitFor("the stored alerts", () -> Repository.getUsersDatabase().notificationDao().getAll().size() == 4);
        DataManager.getInstance().domainValue = "localhost:1"; // the alerts' host is out of reach
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.alerts, 0);
        // The failure shows as a toast with the FailedUpdateNotifications text.
        waitFor("the failure", () -> main.getString(R.string.FailedUpdateNotifications).equals(ShadowToast.getTextOfLatestToast()));
        AlertsFragment alerts = (AlertsFragment) main.getSupportFragmentManager().findFragmentByTag("AlertsFragment");
        // The list still shows the four stored alerts after the failed refresh.
        assertEquals(4, ((ListView) alerts.layout.findViewById(R.id.ListAndDisplay_List)).getAdapter().getCount());
    }
}
