/*
 * Tests the report forms reached from the drawer's Reports entry, against the test server. It
 * checks which control each parameter type shows, how sub-parameters follow their parent, and the
 * check for required answers. It also checks the JSON request that Send posts, with a successful
 * answer closing the form and a refusal leaving it open. The tests share the main activity and the
 * open form through fields that open sets: its first call logs in and loads the data, and later
 * calls go back to the list. Rows are found by heading text through a walk of the view tree,
 * dialogs are driven through ShadowDialog's latest dialog, and requests are read back from the
 * server's recorded list.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.Manifest;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.ReportFragment;
import com.ALTALIX.MSTMobile.misc.CustomViews.ContactsCompletionView;
import com.ALTALIX.MSTMobile.misc.CustomViews.RangeTimePickerDialog;
import com.ALTALIX.MSTMobile.oldDataModels.ReportModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Drawer → Reports → a report → its form → Send, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReportDetailsFragmentTest.AndroidSpinner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: one shared with tests without the spinner shadow keeps their spinners' shadows
public class ReportDetailsFragmentTest extends ServerTest {

    /** As on Android, a spinner tells its listener of a new selection when it lays out, not inside setSelection. */
    @Implements(AbsSpinner.class)
    public static class AndroidSpinner extends ShadowAbsSpinner {
        /**
         * The spinner this shadow belongs to, injected by Robolectric, so the real method can be
         * called on it.
         */
        @RealObject AbsSpinner spinner;

        @Implementation
        protected void setSelection(int position) {
            // Calls AbsSpinner's own setSelection through the reflector and skips
            // ShadowAbsSpinner's version. The listener then hears of the change when the spinner
            // lays out, so the tests idle the looper after each setSelection.
            reflector(Real.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Real {
            @Direct void setSelection(int position);
        }
    }

    /** The phone's address book: one contact with one e-mail address. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same one-row cursor, whatever its uri, projection or selection.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The columns are named as the contacts provider names an e-mail row: the id, the
            // display name, then data1 and data2 for the address and its type.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "data1", "data2"});
            cursor.addRow(new Object[]{1, "Ruth Peters", "ruth.peters@harbour.example", 2});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Set by the first open and kept for the rest of the test, so later opens go back instead of
     * starting again.
     */
    private MainActivity main;
    /**
     * The form opened last, which row(String) searches.
     */
    private ReportDetailsFragment form;

    @After
    public void closeReports() {
        // detailViewShown is static, so it is cleared after each test to keep one test's open
        // report out of the next.
        MainActivity.detailViewShown.clear();
    }

    /**
     * Logs in, opens the main screen and drawer → Reports (or, when a form is open, goes back to
     * the list), taps the report of that name and waits for its form.
     */
    private void open(String report) throws Exception {
        if (main != null) {
            // On later calls the back press leaves the open form and returns to the reports list.
            main.onBackPressed();
        } else {
            start();
        }
        // Runs pending fragment work so the ReportFragment can be found by its tag.
        shadowOf(main.getMainLooper()).idle();
        ReportFragment list = (ReportFragment) main.getSupportFragmentManager().findFragmentByTag("ReportFragment");
        ListView reports = list.layout.findViewById(R.id.ListAndDisplay_List);
        for (int i = 0; i < reports.getCount(); i++) {
            // Every report whose name matches is clicked.
            if (((ReportModel) reports.getItemAtPosition(i)).name.equals(report)) reports.performItemClick(null, i, i);
        }
        form = (ReportDetailsFragment) list.displayFragment;
        // The heading to wait for follows the report's name. "Trips by Vehicle" waits for Vehicle,
        // "Idle time by Company" waits for Company, and any other report, such as "Speeding by
        // Fleet", waits for Send to. The form's view may still be null, and then row returns null
        // and the wait goes on.
        waitFor("the form", () -> row(form.getView(), report.contains("Vehicle") ? "Vehicle" : report.contains("Company") ? "Company" : "Send to") != null);
        shadowOf(main.getMainLooper()).idle();
    }

    private void start() throws Exception {
        // The contacts permission is granted and the provider is registered under the contacts
        // authority before the main screen starts, so the e-mail field can query it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        logIn("demo", "demo");
        long id = Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for five report configs, the report parameters, six vehicles, some drivers and
        // some site categories, which the forms' lists draw on.
        waitFor("reports, vehicles, drivers and sites", () -> DataManager.getInstance().reportsConfigs.size() == 5 && !DataManager.getInstance().reportParams.isEmpty()
                && Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getAllVehicles().size() == 6
                && Repository.getInstance().getInfoFleetDatabase(id).driverDao().count() > 0
                && !Repository.getInstance().getInfoFleetDatabase(id).siteDao().getSiteCategories().isEmpty());
        // Opens the reports list as the drawer would, and open then idles so that it shows.
        main.onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.reports));
    }

    /** The row of the parameter with this heading (sub-parameters included), or null. */
    private View row(String heading) {
        return row(form.getView(), heading);
    }

    /**
     * Walks the view tree depth first and returns the first view whose own heading reads the given
     * text, or null when there is none or the view is null.
     */
    private static View row(View view, String heading) {
        if (view == null) return null;
        TextView title = view.findViewById(R.id.Param_HeadingTextView);
        // findViewById returns the first match anywhere below, so the parent check stops an outer
        // container from being taken for the row whose heading sits further down. That way
        // sub-parameter rows are found as themselves.
        if (title != null && title.getParent() == view && title.getText().toString().equals(heading)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), heading);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean shows(View row, int control) {
        // Throws if the row has no such control, and a missing row fails on null.
        return row.findViewById(control).getVisibility() == View.VISIBLE;
    }

    /** Types into the e-mail field and, with the text still there, presses Send (the field completes its token). */
    private void typeEmailAndSubmit(String text) {
        ContactsCompletionView email = row("Send to").findViewById(R.id.Param_EmailTextView);
        email.requestFocus();
        shadowOf(main).setCurrentFocus(email); // Robolectric keeps the activity's focus apart from the views'
        email.append(text);
        submit();
    }

    private void submit() {
        // Clicks the form's Submit item in the activity's options menu and lets the work it posts
        // run.
        shadowOf(main).clickMenuItem(R.id.SubmitReportRequest);
        shadowOf(main.getMainLooper()).idle();
    }

    /** The report requests the server stand-in has taken. */
    private static List<JSONObject> requests() {
        // Reads the inherited server's private reportRequests list by reflection, and its last
        // element is the newest request.
        return ReflectionHelpers.getField(server, "reportRequests");
    }

    @Test
    public void eachParameterTypeShowsItsControlAndSubParametersFollowTheirParent() throws Exception {
        open("Idle time by Company");
        assertTrue(shows(row("Company"), R.id.Param_MultiSelectBtn));
        assertTrue(shows(row("Fleet"), R.id.Param_MultiSelectBtn));
        assertTrue(shows(row("Events"), R.id.Param_MultiSelectBtn));
        assertTrue(shows(row("Report title"), R.id.Param_EditText));
        assertTrue(shows(row("Minimum idle (hours)"), R.id.Param_EditText));
        assertTrue(shows(row("Send to"), R.id.Param_EmailTextView));
        assertTrue(shows(row("Since"), R.id.Param_DateBtn) && shows(row("Since"), R.id.Param_TimeBtn));
        assertTrue(shows(row("Send at"), R.id.Param_TimeBtn) && !shows(row("Send at"), R.id.Param_DateBtn));

        // The fleet list holds the fleets of every company, grouped by company.
        row("Fleet").findViewById(R.id.Param_MultiSelectBtn).performClick();
        AlertDialog fleets = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, fleets.getListView().getAdapter().getCount());
        fleets.dismiss();

        open("Trips by Vehicle");
        assertTrue(shows(row("From"), R.id.Param_DateBtn) && !shows(row("From"), R.id.Param_TimeBtn));
        // The UTC offset row exists but is hidden, and its value still goes out as UTCOffset 0 in
        // the request checked later.
        assertEquals(View.GONE, row("UTC offset (minutes)").getVisibility());
        row("Vehicle").findViewById(R.id.Param_MultiSelectBtn).performClick();
        // The vehicle list holds the six loaded vehicles plus three other entries.
        assertEquals(3 + 6, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        // File format is a fixed list with one choice: PDF (its default) brings the page size, Excel takes it away.
        Spinner format = row("File format").findViewById(R.id.Param_Spinner);
        assertEquals("PDF", format.getSelectedItem());
        assertTrue(shows(row("Page size"), R.id.Param_Spinner));
        // With the spinner shadow, a selection reaches the form's listener only when the looper
        // idles, so each setSelection is followed by an idle.
        format.setSelection(1);
        shadowOf(main.getMainLooper()).idle();
        // Excel removes the Page size row entirely, so row returns null rather than a hidden view.
        assertNull(row("Page size"));
        format.setSelection(0);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(shows(row("Page size"), R.id.Param_Spinner));
    }

    /** Ticks these rows of the open multi-selection dialog and presses OK. */
    private void tick(String... items) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lets the dialog lay out its list, since only laid-out children are scanned below and
        // rows off screen cannot be ticked.
        shadowOf(main.getMainLooper()).idle();
        for (int i = 0; i < dialog.getListView().getChildCount(); i++) {
            View item = dialog.getListView().getChildAt(i);
            // Rows are matched by their MultiSelect_Text, so a name that is not in the list is
            // silently skipped.
            if (java.util.Arrays.asList(items).contains(((TextView) item.findViewById(R.id.MultiSelect_Text)).getText().toString())) item.performClick();
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Gives the day offset days from now in the yyyy-MM-dd form the requests carry, so day(-3) is
     * three days before today.
     */
    private static String day(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A day as the date buttons show it. */
    private static String shown(int offset) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, offset);
        // Uses the default locale's MEDIUM date style, the same text the date buttons show.
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(c.getTime());
    }

    private void pickDate(String heading, int offset) {
        row(heading).findViewById(R.id.Param_DateBtn).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_YEAR, offset);
        // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so it is passed on
        // unchanged.
        dialog.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /** Sends the request dialog with this subject and waits for the answer's dialog. */
    private AlertDialog send(String subject) throws Exception {
        // At this point the latest dialog is the request dialog that submit opened.
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) request.findViewById(R.id.RequestReport_Subject)).setText(subject);
        ((TextView) request.findViewById(R.id.RequestReport_Msg)).setText("For the weekly meeting");
        request.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The answer arrives as a new dialog, so the wait ends once the latest dialog is no longer
        // the request.
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() != request);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void submitChecksRequiredParametersSendsTheRequestAndTheAnswerClosesTheForm() throws Exception {
        open("Trips by Vehicle");
        submit();
        // The first submit, with no vehicle chosen, is refused on the device with a toast.
        assertEquals("Not All Required Parameters Answered", ShadowToast.getTextOfLatestToast());

        row("Vehicle").findViewById(R.id.Param_MultiSelectBtn).performClick();
        tick("CA 123 456", "CA 234 567");
        // The button text counts the ticked items.
        assertEquals("2 selected", ((Button) row("Vehicle").findViewById(R.id.Param_MultiSelectBtn)).getText().toString());
        pickDate("From", -3);
        assertEquals(shown(0), ((Button) row("To").findViewById(R.id.Param_DateBtn)).getText().toString()); // untouched: today
        // The typed name completes through the contacts provider into the single contact's e-mail
        // address, which becomes the Email value below.
        typeEmailAndSubmit("Ruth");

        AlertDialog answer = send("Fleet office");
        assertEquals("Report request submitted", shadowOf(answer).getMessage().toString());
        JSONObject sent = requests().get(requests().size() - 1);
        // Vehicles are joined with a colon and dates use yyyy-MM-dd, with To at today. PDF brings
        // PageSize A4, and the request dialog's subject and message become RequestedBy and
        // AddedText. The replace turns escaped slashes into plain ones before the comparison.
        assertEquals("{\"ReportCode\":\"TRIPVEH\",\"RequestedBy\":\"Fleet office\",\"AddedText\":\"For the weekly meeting\",\"User\":\"demo\","
                + "\"Vehicles\":\"CA 123 456:CA 234 567\",\"StartDate\":\"" + day(-3) + "\",\"EndDate\":\"" + day(0) + "\",\"Format\":\"PDF\",\"PageSize\":\"A4\","
                + "\"Email\":\"ruth.peters@harbour.example\",\"UTCOffset\":0}", sent.toString().replace("\\/", "/"));
        answer.dismiss();
        shadowOf(main.getMainLooper()).idle();
        // Dismissing a successful answer closes the form and hides the reports placeholder.
        assertFalse(MainActivity.areReportDetailsShown());
        assertEquals(View.GONE, main.findViewById(R.id.reports_placeholder).getVisibility());
    }

    @Test
    public void aRefusedRequestShowsTheServersTextAndKeepsTheForm() throws Exception {
        open("Speeding by Fleet");
        ((TextView) row("Speed limit (km/h)").findViewById(R.id.Param_EditText)).setText("300");
        typeEmailAndSubmit("Ruth");
        // Counts the requests before sending, so it can show that the refusal adds none.
        int taken = requests().size();
        AlertDialog answer = send("Fleet office");
        assertEquals(taken, requests().size());
        // 300 lies outside 40 to 160, so the server refuses, and its text is shown as it was sent.
        assertEquals("Speed limit (km/h) must be from 40 to 160", shadowOf(answer).getMessage().toString());
        answer.dismiss();
        shadowOf(main.getMainLooper()).idle();
        // After a refusal the form stays open with its answers, ready to be sent again.
        assertTrue(MainActivity.areReportDetailsShown());

        // Untouched, the fleets start all ticked and the dates at their defaults, and go out as shown.
        assertEquals("All selected", ((Button) row("Fleet").findViewById(R.id.Param_MultiSelectBtn)).getText().toString());
        row("Fleet").findViewById(R.id.Param_MultiSelectBtn).performClick();
        ListView fleets = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(main.getMainLooper()).idle();
        // Only the children laid out by the idle above are checked, and each of them must be
        // ticked.
        for (int i = 0; i < fleets.getChildCount(); i++) assertTrue(((android.widget.CheckBox) fleets.getChildAt(i).findViewById(R.id.MultiSelect_CheckBox)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();
        // From defaults to seven days ago and To defaults to today.
        assertEquals(shown(-7), ((Button) row("From").findViewById(R.id.Param_DateBtn)).getText().toString());
        assertEquals(shown(0), ((Button) row("To").findViewById(R.id.Param_DateBtn)).getText().toString());
        ((TextView) row("Speed limit (km/h)").findViewById(R.id.Param_EditText)).setText("100");
        // Only the limit changes, and the second submit goes through with the rest of the form as
        // it was.
        submit();
        assertEquals("Report request submitted", shadowOf(send("Fleet office")).getMessage().toString());
        JSONObject sent = requests().get(requests().size() - 1);
        assertEquals("*", sent.getString("Fleets")); // all of the user's fleets, as Select all sends them
        assertEquals(day(-7), sent.getString("StartDate"));
        assertEquals(day(0), sent.getString("EndDate"));
    }

    @Test
    public void idleReportSendsTextDecimalListDateTimeAndTimeValues() throws Exception {
        open("Idle time by Company");
        row("Company").findViewById(R.id.Param_MultiSelectBtn).performClick();
        tick("Green Cabs");
        row("Fleet").findViewById(R.id.Param_MultiSelectBtn).performClick();
        AlertDialog fleets = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, fleets.getListView().getAdapter().getCount()); // the company's two fleets, both ticked anew
        // Both fleets start ticked, so clicking COURIERS unticks it, and HEAVY HAUL alone is sent.
        tick("COURIERS");
        ((TextView) row("Report title").findViewById(R.id.Param_EditText)).setText("Night shift idling");
        ((TextView) row("Minimum idle (hours)").findViewById(R.id.Param_EditText)).setText("2.5");
        row("Events").findViewById(R.id.Param_MultiSelectBtn).performClick();
        // The ticked events are sent joined with a colon, as Idling:Speeding.
        tick("Idling", "Speeding");

        pickDate("Since", -2);
        row("Since").findViewById(R.id.Param_TimeBtn).performClick();
        RangeTimePickerDialog since = (RangeTimePickerDialog) ShadowDialog.getLatestDialog();
        // The time goes out after the date, separated by a space, so the value is two days ago at
        // 06:30.
        since.updateTime(6, 30);
        since.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();

        // Send at may not be earlier than now: 00:00 moves up to the current time.
        row("Send at").findViewById(R.id.Param_TimeBtn).performClick();
        RangeTimePickerDialog sendAt = (RangeTimePickerDialog) ShadowDialog.getLatestDialog();
        // The form raises this 00:00 to the current time and keeps it in ReportFormManager's
        // currentDate, and SendAt is compared with that value in HH:mm.
        sendAt.updateTime(0, 0);
        sendAt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        typeEmailAndSubmit("Ruth");

        assertEquals("Report request submitted", shadowOf(send("Fleet office")).getMessage().toString());
        JSONObject sent = requests().get(requests().size() - 1);
        // The chosen company goes out by name, and the fleet list shown earlier was narrowed to
        // that company.
        assertEquals("Harbour Logistics", sent.getString("Company"));
        assertEquals("HEAVY HAUL", sent.getString("Fleets"));
        assertEquals("Night shift idling", sent.getString("Title"));
        // The decimal parameter goes out as the number 2.5, not as text.
        assertEquals(2.5, sent.getDouble("MinIdle"), 0);
        assertEquals("Idling:Speeding", sent.getString("Events"));
        assertEquals(day(-2) + " 06:30", sent.getString("Since"));
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(com.ALTALIX.MSTMobile.misc.ReportFormManager.getInstance().currentDate), sent.getString("SendAt"));
    }
}
