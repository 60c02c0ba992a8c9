/*
 * Helpers for tests that drive the real main screen against the local fleet server. openMain logs
 * in as demo, starts MainActivity and waits until the user's database holds the counts the server
 * data yields. The other helpers find fragments and their maps, count what a map shows, and tap
 * floating-menu options and filter-dialog rows by their shown text. They drain the main looper
 * after each tap, so the screen reflects the tap before a test checks it.
 */
package com.ALTALIX.MSTMobile;

import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.fragment.app.*;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.google.android.m4b.maps.*;
import com.google.android.m4b.maps.model.Marker;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.Robolectric;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** The main screen as the app builds it after "demo" logs in, with everything it loads. */
public abstract class LiveViewTest extends ServerTest {
    protected MainActivity main;

    protected static AppDatabase db() {
        // Reads the current_user preference that login writes, so this opens the logged-in user's
        // database; an id of 0 gives null.
        long id = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);
        return Repository.getInstance().getInfoFleetDatabase(id);
    }

    /** Logs in, opens the main screen and waits for the fleets, vehicles, sites, geo-assets and drivers it asks for. */
    protected MainActivity openMain() throws InterruptedException {
        logIn("demo", "demo");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for 6 vehicles, 3 fleets, 4 sites, 5 geo-assets and 6 drivers from the server
        // data; waitFor fails the test after 20 seconds.
        waitFor("the main screen's data", () -> db().vehicleDao().getAllVehicles().size() == 6 && db().fleetDao().count() == 3
                && db().siteDao().count() == 4 && db().geoAssetDao().count() == 5 && db().driverDao().count() == 6);
        idle();
        return main;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first fragment of that class the activity (or one of its fragments) holds. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        // Searches only the activity's own fragment manager, not the child managers of its
        // fragments.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The map a fragment shows in its child map fragment of that id. */
    protected static GoogleMap mapOf(Fragment host, int id) {
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        ((SupportMapFragment) host.getChildFragmentManager().findFragmentById(id)).getMapAsync(ready::set);
        idle();
        return ready.get();
    }

    /** How many vehicles ("VEHICLE") or sites ("SITE") the map shows, alone or in cluster markers titled "n Vehicles"/"n Sites". */
    protected static int shown(GoogleMap map, String type, int clusterWord) {
        int n = 0;
        for (Marker m : map.getMarkers()) {
            // Markers that are not visible are skipped.
            if (!m.isVisible()) continue;
            // A single marker's snippet starts with the type and a colon. A cluster's title is a
            // count and the word, so "3 Vehicles" adds 3.
            if (m.getSnippet() != null && m.getSnippet().startsWith(type + ":")) n++;
            else if (m.getTitle().endsWith(" " + BISApp.appContext.getString(clusterWord))) n += Integer.parseInt(m.getTitle().split(" ")[0]);
        }
        return n;
    }

    /** Opens the screen's floating menu (unless it is open) and taps the option with that label. */
    protected static void fabOption(View screen, int label) {
        // Options are found only while shown, so a closed menu gives null and the FAB is tapped to
        // open it.
        View option = withText(screen, BISApp.appContext.getString(label));
        if (option == null) {
            screen.findViewById(R.id.fab).performClick();
            option = withText(screen, BISApp.appContext.getString(label));
        }
        assertNotNull("FAB option " + BISApp.appContext.getString(label), option);
        ((View) option.getParent()).performClick();
        idle();
    }

    /** Taps the rows with those labels in the open filter dialog (every group opened), then closes it. */
    protected static void tick(FragmentActivity activity, String tag, String... labels) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        idle();
        // Every group is expanded so that its child rows exist and can be found by their text.
        ExpandableListView list = dialog.getView().findViewById(R.id.expandableListView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) list.expandGroup(g);
        for (String label : labels) {
            // The list is measured and laid out again before each tap, since a tap can change
            // which rows exist as views.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            TextView row = withText(list, label);
            assertNotNull("row " + label, row);
            // The text view sits inside the row; climbing up to the list's direct child gives the
            // view the list can map to a position.
            View item = (View) row.getParent();
            while (item.getParent() != list) item = (View) item.getParent();
            int position = list.getPositionForView(item);
            // Goes through the list's own click handling, as a real tap on that row would.
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        dialog.getView().findViewById(R.id.closeButton).performClick();
        idle();
    }

    /** The shown view whose text is exactly that text. */
    protected static TextView withText(View view, String text) {
        // isShown requires the view and all its ancestors to be visible, so text in hidden parts
        // is skipped. The search is depth first and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
