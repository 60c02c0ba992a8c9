package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.SelectWatchVehiclesActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragmentTest;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A vehicle's details and their FAB actions (INVENTORY A.1 job 6) as demo uses them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsFragmentTest extends ServerTest {

    /** Opens the fleet tab and taps the vehicle's row. */
    public static VehicleDetailsFragment openDetails(String registration) throws Exception {
        return openDetails("demo", FleetFragmentTest.ALL, registration);
    }

    static VehicleDetailsFragment openDetails(String login, List<String> rows, String registration) throws Exception {
        FleetFragment fleet = FleetFragmentTest.openFleetTab(login, rows);
        ListView list = fleet.layout.findViewById(R.id.ListAndDisplay_List);
        int position = rows.indexOf(registration);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        VehicleDetailsFragment details = (VehicleDetailsFragment) fleet.getFragmentManager().findFragmentByTag("VehicleDetailsFragment");
        waitFor("the details", () -> details.getView() != null && list(details).getAdapter() != null);
        return details;
    }

    static ListView list(VehicleDetailsFragment details) {
        return details.getView().findViewById(R.id.detailsListView);
    }

    /** The detail rows as the adapter draws them. */
    public static List<View> rowViews(VehicleDetailsFragment details) {
        ListAdapter adapter = ((HeaderViewListAdapter) list(details).getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list(details)));
        }
        return rows;
    }

    /** Each detail row as "label: value", a header as its title. */
    static List<String> rows(VehicleDetailsFragment details) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(details)) {
            TextView name = row.findViewById(R.id.itemName);
            rows.add(name == null ? ((TextView) row.findViewById(R.id.header)).getText().toString()
                    : (name.getVisibility() == View.VISIBLE ? name.getText() + ": " : "") + ((TextView) row.findViewById(R.id.ItemTxtView)).getText());
        }
        return rows;
    }

    /** A single tap, well apart from the one before. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog(VehicleDetailsFragment details, String tag) {
        return (AlertDialog) ((DialogFragment) details.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) items.add(dialog.getListView().getItemAtPosition(i).toString());
        return items;
    }

    static void choose(AlertDialog dialog, String item) {
        ListView list = dialog.getListView();
        int i = items(dialog).indexOf(item);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the result dialog the details screen shows (tag SelectValueDialogFragment.lastOutputUpdated) and gives title and message. */
    static String result(VehicleDetailsFragment details) throws InterruptedException {
        waitFor("the result dialog", () -> details.getFragmentManager().findFragmentByTag("") != null);
        AlertDialog result = dialog(details, "");
        return ((TextView) result.findViewById(R.id.my_title_textView)).getText() + ": " + ((TextView) result.findViewById(android.R.id.message)).getText();
    }

    /** The last activity started for this action or class since the last look (other starts, such as permission requests, are passed over). */
    static Intent started(VehicleDetailsFragment details, String actionOrClass) {
        Intent found = null;
        for (Intent i; (i = shadowOf(details.getActivity()).getNextStartedActivity()) != null; ) {
            if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void detailsShowEveryRowAndATapOnTheLocationTogglesAddressAndLatLong() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        assertEquals(Arrays.asList("Details", "Speed: 0.0 Kph", "Location: Tygerberg Quarry, Bellville", "Odometer: 150331 Km", "Altitude: 110.0 m",
                "Last event: Ignition Off", "GPS status: 3D fix", "Driver: Pieter van Wyk", "Temperature probes", "Engine bay (C): 71 \u2103",
                "Digital inputs", "1: Tipper raised: Tipper raised", "Analog inputs", "1: Fuel (%): 64.00", "Outputs", "1: Immobiliser", "3: Beacon"), rows(details));
        TextView location = rowViews(details).get(2).findViewById(R.id.ItemTxtView);
        tap(location);
        assertEquals(((VehicleModel) details.displayedObject).getLatLongText(), location.getText().toString());
        tap(location);
        assertEquals("Tygerberg Quarry, Bellville", location.getText().toString());
    }

    @Test
    public void speedAndOdometerFollowTheUnitSetting() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 567 890");
        assertEquals(Arrays.asList("Speed: 62.0 Kph", "Odometer: 211980 Km"), Arrays.asList(rows(details).get(1), rows(details).get(3)));
        DataManager.getInstance().switchSpeedInMiles();
        assertEquals(Arrays.asList("Speed: 38.52 Mph", "Odometer: 131703.17 Mi"), Arrays.asList(rows(details).get(1), rows(details).get(3)));
    }

    @Test
    public void tappingAnOutputRowSwitchesItOnTheServerAndShowsTheResult() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        tap(rowViews(details).get(16).findViewById(R.id.Detail_Group));
        AlertDialog values = dialog(details, "SelectValueDialogFragment");
        assertEquals(Arrays.asList("Off", "On"), items(values));
        choose(values, "Off");
        assertEquals("Output set: Request submitted", result(details));
    }

    @Test
    public void sendCommandPostsTheChosenCommandsAndShowsTheResult() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        FleetFragmentTest.tapFabOption(details.getView(), "Send command");
        AlertDialog commands = dialog(details, "SelectValueDialogFragment");
        assertEquals(Arrays.asList("Request position", "Immobilise", "Reset trip counter"), items(commands));
        choose(commands, "Request position");
        assertEquals("Command sent: Request submitted", result(details));
    }

    @Test
    public void shareSendsTheUsersShareOptionsAndWatchOpensThePickerWithThisVehicle() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 567 890");
        DataManager.getInstance().updateVehicleSharingOptions(new ArrayList<>(Arrays.asList("Speed", "Map Link", "Reg")));
        DataManager.getInstance().switchSpeedInMiles();
        FleetFragmentTest.tapFabOption(details.getView(), "Share");
        Intent send = started(details, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Reg: CA 567 890\nSpeed: 38.52 Mph\nMap Link: http://maps.google.com/maps?z=18&q=-33.8932,18.5121", send.getStringExtra(Intent.EXTRA_TEXT));

        FleetFragmentTest.tapFabOption(details.getView(), "Watch");
        Intent watch = started(details, SelectWatchVehiclesActivity.class.getName());
        assertEquals("CA 567 890", watch.getStringExtra("PriorityAssetRegId"));
        assertEquals("Harbour Logistics/HEAVY HAUL", watch.getStringExtra("PriorityAssetCompanyFleet"));
    }

    /** Opens the history calendar from the FAB and selects from daysBack days ago to lastDaysBack days ago. */
    static Dialog pickDays(VehicleDetailsFragment details, int daysBack, int lastDaysBack) {
        FleetFragmentTest.tapFabOption(details.getView(), "History");
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dialog.findViewById(R.id.CalenderDialog_calender);
        calendar.selectDate(day(daysBack));
        if (lastDaysBack != daysBack) calendar.selectDate(day(lastDaysBack));
        dialog.findViewById(R.id.CalenderDialog_SelectBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static java.util.Date day(int daysBack) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysBack);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    @Test
    public void historyTakesAThreeDayRangeFromTheCalendarAndOpensHistory() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        pickDays(details, 5, 3);
        Intent history = started(details, HistoryActivity.class.getName());
        assertEquals("CA 456 789", history.getStringExtra("VehicleReg"));
        assertEquals(day(5).getTime(), history.getLongExtra("StartDate", 0));
        assertEquals(day(2).getTime() - 1000, history.getLongExtra("EndDate", 0));
    }

    @Test
    public void calendarRefusesMoreThanThreeDaysAndOlderThanSixMonthsAndAsksWhichPartOfToday() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        Dialog dialog = pickDays(details, 6, 3);
        assertTrue(dialog.isShowing());
        assertEquals(details.getString(R.string.dateSelectionHint), ShadowToast.getTextOfLatestToast());
        assertNull(started(details, HistoryActivity.class.getName()));
        CalendarPickerView calendar = dialog.findViewById(R.id.CalenderDialog_calender);
        try {
            calendar.selectDate(day(190));
            assertTrue("a day over six months back is not selectable", false);
        } catch (IllegalArgumentException expected) {
        }
        dialog.dismiss();

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock (DateUtils.isToday) on today's date
        pickDays(details, 0, 0);
        android.app.AlertDialog which = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        which.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = started(details, HistoryActivity.class.getName());
        assertEquals(System.currentTimeMillis() - 24 * 3600 * 1000L, history.getLongExtra("StartDate", 0), 60000);
        assertFalse(history.hasExtra("EndDate"));
    }

    @Test
    public void withoutTheirPermissionsOutputsShareAndCommandsAreLeftOut() throws Exception {
        VehicleDetailsFragment details = openDetails("dispatch", FleetFragmentTest.ALL.subList(2, 6), "CA 123 456");
        assertFalse(rows(details).contains("Outputs"));
        assertEquals(Arrays.asList("Navigate to", "Watch", "History"), FleetFragmentTest.fabOptions(details.getView()));
    }
}
