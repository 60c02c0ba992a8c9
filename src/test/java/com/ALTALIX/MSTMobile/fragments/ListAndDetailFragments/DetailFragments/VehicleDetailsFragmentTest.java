/*
 * Tests VehicleDetailsFragment, reached by tapping a row in the fleet tab that FleetFragmentTest
 * opens. rows and rowViews read the detail list as its adapter draws it, tap sends a short touch,
 * and choose answers a SelectValueDialogFragment and reads the result dialog. started drains the
 * intents the activity has started, and pickDays with day drives the history calendar. Settings
 * held in the DataManager singleton, such as speed units and sharing options, change what the rows
 * and shared text show. The last test signs in as a second user whose missing permissions remove
 * rows and FAB options.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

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
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

import static com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragmentTest.tapFabOption;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A vehicle's details and their FAB actions as demo uses them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsFragmentTest extends ServerTest {

    public static VehicleDetailsFragment openDetails(String registration) throws Exception {
        // Uses the demo login and the full registration list FleetFragmentTest.ALL.
        return openDetails("demo", FleetFragmentTest.ALL, registration);
    }

    /** Opens the fleet tab and taps the vehicle's row. */
    static VehicleDetailsFragment openDetails(String login, List<String> rows, String registration) throws Exception {
        FleetFragment fleet = FleetFragmentTest.openFleetTab(login, rows);
        ListView list = fleet.layout.findViewById(R.id.ListAndDisplay_List);
        // The list position is the registration's index in rows, so rows must be in the order the
        // fleet list shows; a registration not in rows gives -1.
        int position = rows.indexOf(registration);
        // Clicks the drawn row at that position, passing the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        VehicleDetailsFragment details = (VehicleDetailsFragment) fleet.getFragmentManager().findFragmentByTag("VehicleDetailsFragment");
        // The details load after the click; the fragment is ready once its view exists and its
        // detail list has an adapter.
        waitFor("the details", () -> details.getView() != null && ((ListView) details.getView().findViewById(R.id.detailsListView)).getAdapter() != null);
        return details;
    }

    /** The detail rows as the adapter draws them. */
    public static List<View> rowViews(VehicleDetailsFragment details) {
        ListView list = details.getView().findViewById(R.id.detailsListView);
        // The detail list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter holds only the detail rows, which keeps these indexes in line with rows().
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /** Each detail row as "label: value", a header as its title. */
    public static List<String> rows(VehicleDetailsFragment details) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(details)) {
            TextView name = row.findViewById(R.id.itemName);
            // A row without itemName is a section header and contributes its title, such as
            // "Details"; a detail row gives "Speed: 0.0 Kph", or only its value when itemName is
            // hidden.
            rows.add(name == null ? ((TextView) row.findViewById(R.id.header)).getText().toString()
                    : (name.getVisibility() == View.VISIBLE ? name.getText() + ": " : "") + ((TextView) row.findViewById(R.id.ItemTxtView)).getText());
        }
        return rows;
    }

    /** A single tap, well apart from the one before. */
    static void tap(View view) {
        // Advancing one second before the DOWN puts a gap after the previous touch; DOWN and UP 50
        // ms apart at the same point make a short tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps this item of the SelectValueDialogFragment shown, after checking its items; gives the result dialog's title and message. */
    static String choose(VehicleDetailsFragment details, List<String> items, String item) throws InterruptedException {
        // The dialog fragment's dialog is an AlertDialog, whose list view holds the choices.
        ListView list = ((AlertDialog) ((DialogFragment) details.getFragmentManager().findFragmentByTag("SelectValueDialogFragment")).getDialog()).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) shown.add(list.getItemAtPosition(i).toString());
        assertEquals(items, shown);
        // Clicks by position, taken from the item's index in items, with no view and id 0.
        list.performItemClick(null, items.indexOf(item), 0);
        waitFor("the result dialog", () -> details.getFragmentManager().findFragmentByTag("") != null); // tag SelectValueDialogFragment.lastOutputUpdated
        Dialog result = ((DialogFragment) details.getFragmentManager().findFragmentByTag("")).getDialog();
        // Returns "title: message", such as "Output set: Request submitted".
        return ((TextView) result.findViewById(R.id.my_title_textView)).getText() + ": " + ((TextView) result.findViewById(android.R.id.message)).getText();
    }

    /** The last activity started for this action or class (other starts, such as permission requests, are passed over). */
    static Intent started(VehicleDetailsFragment details, String actionOrClass) {
        Intent found = null;
        // Each getNextStartedActivity call pops one intent, so the loop empties the queue; the
        // last intent whose action or component class matches is kept, and null is returned when
        // none matches.
        for (Intent i; (i = shadowOf(details.getActivity()).getNextStartedActivity()) != null; ) {
            if (actionOrClass.equals(i.getAction()) || i.getComponent() != null && actionOrClass.equals(i.getComponent().getClassName())) found = i;
        }
        return found;
    }

    @Test
    public void detailsShowEveryRowInTheChosenUnitsAndATapOnTheLocationTogglesAddressAndLatLong() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        assertEquals(Arrays.asList("Details", "Speed: 0.0 Kph", "Location: Tygerberg Quarry, Bellville", "Odometer: 150331 Km", "Altitude: 110.0 m",
                "Last event: Ignition Off", "GPS status: 3D fix", "Driver: Pieter van Wyk", "Temperature probes", "Engine bay (C): 71 \u2103",
                "Digital inputs", "1: Tipper raised: Tipper raised", "Analog inputs", "1: Fuel (%): 64.00", "Outputs", "1: Immobiliser", "3: Beacon"), rows(details));
        // startOdometer is held on the model, not shown as a row.
        assertEquals(149870.2, ((VehicleModel) details.displayedObject).startOdometer, 0);
        TextView location = rowViews(details).get(2).findViewById(R.id.ItemTxtView);
        tap(location);
        // The first tap replaces the address with the model's latitude and longitude text, and the
        // second tap brings the address back.
        assertEquals(((VehicleModel) details.displayedObject).getLatLongText(), location.getText().toString());
        tap(location);
        assertEquals("Tygerberg Quarry, Bellville", location.getText().toString());
        DataManager.getInstance().switchSpeedInMiles();
        // rows redraws each row from the adapter, so the rows read after the switch show speed in
        // Mph and odometer in Mi with two decimals.
        assertEquals(Arrays.asList("Speed: 0.00 Mph", "Odometer: 93400.65 Mi"), Arrays.asList(rows(details).get(1), rows(details).get(3)));
    }

    @Test
    public void tappingAnOutputRowSwitchesItOnTheServerAndShowsTheResult() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        // Index 16 is the last row of the list in the first test.
        tap(rowViews(details).get(16).findViewById(R.id.Detail_Group)); // 3: Beacon
        // An output offers Off and On; choosing one sends it to the server, and the result dialog
        // reports the answer.
        assertEquals("Output set: Request submitted", choose(details, Arrays.asList("Off", "On"), "Off"));
    }

    @Test
    public void sendCommandPostsTheChosenCommandsAndShowsTheResult() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        tapFabOption(details.getView(), "Send command");
        assertEquals("Command sent: Request submitted", choose(details, Arrays.asList("Request position", "Immobilise", "Reset trip counter"), "Request position"));
    }

    @Test
    public void shareSendsTheUsersShareOptionsAndWatchOpensThePickerWithThisVehicle() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 567 890");
        // The expected text puts Reg first although it is given last here, so this list does not
        // set the order of the shared lines.
        DataManager.getInstance().updateVehicleSharingOptions(new ArrayList<>(Arrays.asList("Speed", "Map Link", "Reg")));
        DataManager.getInstance().switchSpeedInMiles();
        tapFabOption(details.getView(), "Share");
        // Share goes through a chooser, whose EXTRA_INTENT is the ACTION_SEND intent carrying the
        // text.
        Intent send = started(details, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Reg: CA 567 890\nSpeed: 38.52 Mph\nMap Link: http://maps.google.com/maps?z=18&q=-33.8932,18.5121\n", send.getStringExtra(Intent.EXTRA_TEXT));

        tapFabOption(details.getView(), "Watch");
        Intent watch = started(details, SelectWatchVehiclesActivity.class.getName());
        // Watch passes the registration and the vehicle's company/fleet as extras to the picker.
        assertEquals("CA 567 890 Harbour Logistics/HEAVY HAUL", watch.getStringExtra("PriorityAssetRegId") + " " + watch.getStringExtra("PriorityAssetCompanyFleet"));
    }

    /** Opens the history calendar from the FAB, selects from daysBack days ago to lastDaysBack days ago and taps Select. */
    static Dialog pickDays(VehicleDetailsFragment details, int daysBack, int lastDaysBack) {
        tapFabOption(details.getView(), "History");
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = dialog.findViewById(R.id.CalenderDialog_calender);
        calendar.selectDate(day(daysBack));
        // A second selection turns the calendar pick into a range; when both ends are the same day
        // it is selected once.
        if (lastDaysBack != daysBack) calendar.selectDate(day(lastDaysBack));
        // Select checks the range; a range it refuses leaves the dialog open.
        dialog.findViewById(R.id.CalenderDialog_SelectBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static Date day(int daysBack) {
        // Midnight local time, daysBack days ago: day(0) is today at 00:00:00.000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -daysBack);
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) day.set(field, 0);
        return day.getTime();
    }

    @Test
    public void historyTakesAThreeDayRangeFromTheCalendarAndOpensHistory() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        // Five to three days back spans three whole days.
        pickDays(details, 5, 3);
        Intent history = started(details, HistoryActivity.class.getName());
        assertEquals("CA 456 789", history.getStringExtra("VehicleReg"));
        assertEquals(day(5).getTime(), history.getLongExtra("StartDate", 0));
        // The end is one second before midnight two days ago, that is 23:59:59 on the last day
        // picked, so the last day is included in full.
        assertEquals(day(2).getTime() - 1000, history.getLongExtra("EndDate", 0));
    }

    @Test
    public void calendarRefusesMoreThanThreeDaysAndOlderThanSixMonthsAndAsksWhichPartOfToday() throws Exception {
        VehicleDetailsFragment details = openDetails("CA 456 789");
        // Six to three days back is four days, one more than allowed, so the dialog stays open
        // with the hint toast and nothing starts.
        Dialog dialog = pickDays(details, 6, 3);
        assertTrue(dialog.isShowing());
        assertEquals(details.getString(R.string.dateSelectionHint), ShadowToast.getTextOfLatestToast());
        assertNull(started(details, HistoryActivity.class.getName()));
        // The calendar refuses, with IllegalArgumentException, a date 190 days back, which lies
        // outside its six-month range.
        assertThrows(IllegalArgumentException.class, () -> ((CalendarPickerView) dialog.findViewById(R.id.CalenderDialog_calender)).selectDate(day(190)));
        dialog.dismiss();

        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock (DateUtils.isToday) on today's date
        // Picking only today makes the fragment ask, in an alert dialog, which part of today to
        // show.
        pickDays(details, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick(); // past 24 hours
        shadowOf(Looper.getMainLooper()).idle();
        Intent history = started(details, HistoryActivity.class.getName());
        // The start is about 86400000 ms before now, checked within one minute, and no end is
        // passed.
        assertEquals(System.currentTimeMillis() - 24 * 3600 * 1000L, history.getLongExtra("StartDate", 0), 60000);
        assertFalse(history.hasExtra("EndDate"));
    }

    @Test
    public void withoutTheirPermissionsOutputsShareAndCommandsAreLeftOut() throws Exception {
        // dispatch signs in with the four registrations at indexes 2 to 5 of ALL.
        VehicleDetailsFragment details = openDetails("dispatch", FleetFragmentTest.ALL.subList(2, 6), "CA 123 456");
        assertFalse(rows(details).contains("Outputs"));
        // Only three FAB options remain: Share and Send command are gone.
        assertEquals(Arrays.asList("Navigate to", "Watch", "History"), FleetFragmentTest.fabOptions(details.getView()));
    }
}
