/*
 * Tests the fleet list on the main screen: sections per company fleet, row text and colours,
 * search, sort order, fleet filtering, the one-time showcase and pull to refresh. The static
 * helpers log a user in, start MainActivity, find the fleet page and poll until both the list and
 * the stored fleets are in; they then read rows or drive the FAB menu, and
 * VehicleDetailsFragmentTest builds on them. Each test starts from openFleetTab, changes a setting
 * through DataManager or the UI, then reads the adapter again to see the effect.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ALTALIX.MSTMobile.*;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The fleet tab as demo sees it on the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FleetFragmentTest extends ServerTest {
    /**
     * Demo's list in display order: each "Company/FLEET" section title is followed by its
     * registrations, so the headers sit at indexes 0, 2 and 6.
     */
    public static final List<String> ALL = Arrays.asList("Green Cabs/CABS", "CY 88 120", "Harbour Logistics/COURIERS", "CA 123 456",
            "CA 234 567", "CA 345 678", "Harbour Logistics/HEAVY HAUL", "CA 456 789", "CA 567 890");

    public static FleetFragment openFleetTab() throws Exception {
        return openFleetTab("demo", ALL);
    }

    /** Logs in, opens the main screen and waits until the fleet tab lists these rows and the fleets are in. */
    public static FleetFragment openFleetTab(String login, List<String> expected) throws Exception {
        logIn(login, login);
        // The user's row id selects that user's fleet database, which is polled below.
        long id = Repository.getUsersDatabase().userDao().getUser(login, "Custom").id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this is
        // the first page of the dashboard pager.
        FleetFragment fleet = (FleetFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.Dashboard_Pager + ":0");
        // Waits on both the rows and a non-empty fleet table, so tests that open the fleet filter
        // or read fleet colours do not race the fleet load.
        waitFor("the vehicle list", () -> rows(fleet).equals(expected) && Repository.getInstance().getInfoFleetDatabase(id).fleetDao().count() > 0);
        return fleet;
    }

    /** Section titles and registrations, in list order. */
    static List<String> rows(FleetFragment fleet) {
        ListView list = fleet.layout.findViewById(R.id.ListAndDisplay_List);
        List<String> rows = new ArrayList<>();
        // Before the adapter is set the loop does not run, so the result is an empty list and
        // waitFor keeps polling.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Vehicles appear as their registration and section headers as their toString, which
            // gives the "Company/FLEET" titles in ALL.
            rows.add(item instanceof VehicleModel ? ((VehicleModel) item).registrationNumber : item.toString());
        }
        return rows;
    }

    static TextView text(FleetFragment fleet, int position, int id) {
        ListView list = fleet.layout.findViewById(R.id.ListAndDisplay_List);
        // Draws the row at this position afresh, so the view reflects the current sort and display
        // settings.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Opens the FAB menu of a list or detail screen and gives its options' labels. */
    public static List<String> fabOptions(View screen) {
        // The FAB click opens the menu; each option is a group whose first child is its label.
        screen.findViewById(R.id.fab).performClick();
        ViewGroup options = screen.findViewById(R.id.fabContainer);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) labels.add(((TextView) ((ViewGroup) options.getChildAt(i)).getChildAt(0)).getText().toString());
        return labels;
    }

    public static void tapFabOption(View screen, String label) {
        // fabOptions also opens the menu, so the option can be clicked at the same index straight
        // after.
        int i = fabOptions(screen).indexOf(label);
        assertTrue("no FAB option " + label, i >= 0);
        ((ViewGroup) screen.findViewById(R.id.fabContainer)).getChildAt(i).performClick();
        // Runs any dialog or fragment transaction the option posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fleetTabListsVehiclesBySectionInFleetColoursByRegistrationOrDescription() throws Exception {
        FleetFragment fleet = openFleetTab();
        // Headers take their fleet's colour: index 0 is the Green Cabs header and index 6 the
        // heavy haul header.
        assertEquals(Color.parseColor("#8E24AA"), text(fleet, 0, R.id.list_header_title).getCurrentTextColor());
        assertEquals(Color.parseColor("#F4511E"), text(fleet, 6, R.id.list_header_title).getCurrentTextColor());
        assertEquals("CY 88 120 Cab 20", text(fleet, 1, R.id.VehicleRow_VehicleTitle).getText() + " " + text(fleet, 1, R.id.VehicleRow_VehicleSubTitle).getText());
        assertEquals(Color.parseColor("#00C853"), text(fleet, 1, R.id.VehicleRow_IgntionImage).getCurrentTextColor());
        // The date part depends on the run, so only its shape is checked, while the time of day is
        // fixed.
        assertTrue(text(fleet, 1, R.id.VehicleRow_VehicleTimeLabel).getText().toString().matches("\\d\\d/\\d\\d/\\d\\d 15:58"));
        DataManager.getInstance().switchSortByReg();
        // After the sort key switches, the description takes the title's place.
        assertEquals("Cab 20", text(fleet, 1, R.id.VehicleRow_VehicleTitle).getText().toString());
    }

    @Test
    public void searchInTheActionBarNarrowsTheListAndClearingRestoresIt() throws Exception {
        FleetFragment fleet = openFleetTab();
        LiveViewFragment live = (LiveViewFragment) fleet.getFragmentManager().findFragmentByTag("LiveViewFragment");
        // The search view lives in the LiveViewFragment's options menu, not in the fleet fragment.
        SearchView search = (SearchView) live.mOptionsMenu.findItem(R.id.search).getActionView();
        // With submit false, SearchView still reports the text change, and that alone narrows the
        // list. A matching vehicle keeps its section header.
        search.setQuery("TIPPER", false);
        assertEquals(Arrays.asList("Harbour Logistics/HEAVY HAUL", "CA 456 789"), rows(fleet));
        search.setQuery("", false);
        // Clearing the query brings back every section and vehicle in the original order.
        assertEquals(ALL, rows(fleet));
    }

    @Test
    public void searchMatchesDriverAndPlaceAndNoMatchLeavesTheListEmpty() throws Exception {
        FleetFragment fleet = openFleetTab();
        // Matching ignores case: the lower-case "pieter" finds the vehicle whose driver is Pieter
        // van Wyk.
        DataManager.getInstance().updateSearchFilter("pieter");
        assertEquals(Arrays.asList("Harbour Logistics/HEAVY HAUL", "CA 456 789"), rows(fleet));
        DataManager.getInstance().updateSearchFilter("bellville");
        // A place can match vehicles in several fleets, and each match keeps its own header.
        assertEquals(Arrays.asList("Green Cabs/CABS", "CY 88 120", "Harbour Logistics/HEAVY HAUL", "CA 456 789"), rows(fleet));
        DataManager.getInstance().updateSearchFilter("nowhere");
        // With no match, even the section headers disappear.
        assertEquals(Arrays.asList(), rows(fleet));
    }

    @Test
    public void sortOrderFromTheFabReordersEverySection() throws Exception {
        FleetFragment fleet = openFleetTab();
        tapFabOption(fleet.layout, "Sort order");
        // Item 1 of the sort dialog sorts by name from Z to A. Positions 3 to 8 hold the three
        // Couriers vehicles and the heavy haul section, each reversed within its section.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // name Z-A
        assertEquals(Arrays.asList("CA 345 678", "CA 234 567", "CA 123 456", "Harbour Logistics/HEAVY HAUL", "CA 567 890", "CA 456 789"), rows(fleet).subList(3, 9));
        tapFabOption(fleet.layout, "Sort order");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // ignition on first
        // Sorting with ignition on first puts these two vehicles at positions 3 and 7, the first
        // vehicle of the Couriers and heavy haul sections.
        assertEquals(Arrays.asList("CA 234 567", "CA 567 890"), Arrays.asList(rows(fleet).get(3), rows(fleet).get(7)));
    }

    @Test
    public void fleetFilterKeepsOnlyTheChosenFleetsOnTheUserRowAndTheShowcaseShowsOnce() throws Exception {
        FleetFragment fleet = openFleetTab();
        ArrayList<View> showcases = new ArrayList<>();
        // The showcase is found by its text anywhere in the window.
        fleet.getActivity().getWindow().getDecorView().findViewsWithText(showcases, fleet.getString(R.string.showcase_fab_filter), View.FIND_VIEWS_WITH_TEXT);
        assertEquals("shown once, though the vehicles' arrival rebuilt the FAB menu", 1, showcases.size());
        ((View) showcases.get(0).getParent()).performClick();
        // Tapping the showcase's parent dismisses it and stores the user's showcase as completed
        // in the users database.
        assertTrue(Repository.getUsersDatabase().userDao().getUser("demo", "Custom").showcaseCompleted);

        tapFabOption(fleet.layout, "Fleets");
        View dialog = fleet.getFragmentManager().findFragmentByTag("CustomMenuDialogFragment").getView();
        ExpandableListView groups = dialog.findViewById(R.id.expandableListView);
        // Only the groups currently laid out as children of the list are searched, so the Green
        // Cabs group has to be among them.
        for (int i = 0; i < groups.getChildCount(); i++) {
            View group = groups.getChildAt(i);
            if (((TextView) group.findViewById(R.id.listTitle)).getText().toString().equals("Green Cabs")) group.findViewById(R.id.FleetSpinner_fleetCBx).performClick();
        }
        // Closing the dialog applies the filter, and the idle lets the list rebuild.
        dialog.findViewById(R.id.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Green Cabs header and vehicle are gone, while the Harbour Logistics rows remain.
        assertEquals(ALL.subList(2, 9), rows(fleet));
        // The filter is stored on the user's record as this string.
        assertEquals("Harbour Logistics:COURIERS|HEAVY HAUL|Green Cabs", Repository.getUsersDatabase().userDao().getUser("demo", "Custom").fleetFilter);
    }

    @Test
    public void pullToRefreshFetchesFleetsAndVehiclesAgainAndAFailureShowsItsToast() throws Exception {
        FleetFragment fleet = openFleetTab();
        long id = Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id;
        // Both tables are emptied, so the wait below can pass only once the refresh has fetched
        // them again.
        Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().deleteAll();
        Repository.getInstance().getInfoFleetDatabase(id).fleetDao().deleteAll();
        SwipeRefreshLayout pull = fleet.layout.findViewById(R.id.pullToRefresh);
        pull(pull);
        // Six vehicles and three fleets must come back, and the spinner must have stopped.
        waitFor("fleets and vehicles again", () -> Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getAllVehicles().size() == 6
                && Repository.getInstance().getInfoFleetDatabase(id).fleetDao().count() == 3 && !pull.isRefreshing());
        assertEquals("Vehicles updated", ShadowToast.getTextOfLatestToast());

        DataManager.getInstance().domainRestValue = "localhost:1"; // the server cannot be reached
        pull(pull);
        waitFor("the failure", () -> !pull.isRefreshing());
        assertEquals("Failed to get vehicles", ShadowToast.getTextOfLatestToast());
        // A failed refresh leaves the list as it was.
        assertEquals(ALL, rows(fleet));
    }

    /** A finger pulls the list down from its top; the spinner's animation end, which starts the refresh, is played as a drawn frame would. */
    static void pull(SwipeRefreshLayout view) throws Exception {
        // A down at y 50, moves every 40 px up to y 500 and an up there pull well past the trigger
        // distance, so the layout is refreshing after the release.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 500; y += 40) view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(view.isRefreshing());
        // onAnimationEnd is protected in View, so it is looked up there and made accessible;
        // invoke still dispatches to the spinner view's own override.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            // The spinner child is matched by its simple class name rather than by type.
            if (view.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) animationEnd.invoke(view.getChildAt(i));
        }
    }
}
