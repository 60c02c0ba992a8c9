/*
 * Drives the app from its launcher entry through its first screens, using Robolectric and the
 * server whose address the ServerTest base gives as host(). launch builds the activity the
 * manifest marks as launcher, and nextStarted idles the main looper until that activity hands off
 * to the next one. Whether the "MSTMobilePref" preferences hold a session decides the path:
 * without one, the update dialog, the intro slides and then the login screen; with one, the
 * welcome screen, a fresh login and the main screen. The preferences and the DataManager singleton
 * carry the login details from one screen to the next. The last test points both paths at a port
 * with no listener.
 */
package com.ALTALIX.MSTMobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher without and with a stored session, and a login that cannot reach its host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    /** Idles the main looper until the activity has started the next one (AppCenter answers on its own thread). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Polls every 20 ms for up to 20 s. Each pass idles the main looper so posted callbacks
        // run, then pops the next started intent; getNextStartedActivity consumes it, so callers
        // keep the returned intent rather than asking the shadow again.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        // A timeout fails the test, naming the activity that started nothing, instead of returning
        // null.
        throw new AssertionError("nothing started by " + activity.getClass().getSimpleName());
    }

    static Activity launch() {
        // Builds the MAIN/LAUNCHER intent a home screen sends, limited to the app's package, so
        // resolveActivity returns the manifest's launcher entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(BISApp.appContext.getPackageName());
        String name = BISApp.appContext.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        // Fails here if the manifest's entry point stops being StartActivity, before any later
        // step depends on it.
        assertEquals(StartActivity.class.getName(), name);
        // setClassName pins the resolved component onto the intent, and setup() takes the activity
        // through create, start, resume and visible.
        return Robolectric.buildActivity(StartActivity.class, launcher.setClassName(BISApp.appContext, name)).setup().get();
    }

    static void assertShown(View view) {
        // isShown can be true for a view with zero width or height, so both sizes are checked too;
        // a GONE view, a hidden ancestor or an unmeasured layout all fail.
        assertTrue(view + " not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    @Test
    public void startWithoutSessionShowsPlayServicesDialogThenIntroSlidesThenLogin() throws Exception {
        Activity start = launch();
        Intent intro = nextStarted(start);
        // The dialog is shown by StartActivity before it finishes; getLatestAlertDialog returns
        // the most recent dialog created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(start.getString(R.string.googlePlayUpdate), shadowOf(dialog).getTitle().toString());
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // StartActivity finishes once it has handed off, so going back does not return to it.
        assertTrue(start.isFinishing());

        ActivityController<IntroActivity> introController = Robolectric.buildActivity(IntroActivity.class, intro).setup();
        IntroActivity introScreen = introController.get();
        ViewPager pager = introScreen.findViewById(R.id.viewPager);
        LinearLayout dots = introScreen.findViewById(R.id.dot_container);
        // One dot per slide: the pager's adapter and the dot row both hold five entries.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        // Pages are found by tag, so this relies on the adapter tagging each page view with its
        // position.
        TextView title = pager.findViewWithTag(0).findViewById(R.id.titleView);
        assertEquals("Track your Vehicles Anywhere", title.getText().toString());
        assertShown(title);
        // Each slide shows its own colour, and its white title on it.
        int colour = ((ColorDrawable) pager.findViewWithTag(0).getBackground()).getColor();
        assertEquals(IntroActivity.pageColors[0], colour);
        // A title drawn in its own background colour would be invisible, so the two colours must
        // differ.
        assertFalse(colour == title.getCurrentTextColor());
        // smoothScroll false switches pages at once; the idle then runs the page-change callbacks
        // that recolour the dots.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.pageColors[1], ((ColorDrawable) pager.findViewWithTag(1).getBackground()).getColor());
        int lit = introScreen.getResources().getColor(R.color.secondaryColor);
        // Only the dot for the current page takes secondaryColor; the dot for the page just left
        // loses it.
        assertEquals(lit, ((TextView) dots.getChildAt(1)).getCurrentTextColor());
        assertFalse(lit == ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        // Re-created, as on a rotation, each page still shows its own slide.
        introScreen = introController.recreate().get();
        pager = introScreen.findViewById(R.id.viewPager);
        assertEquals("Share Reports on the Go", ((TextView) pager.findViewWithTag(1).findViewById(R.id.titleView)).getText().toString());

        introScreen.findViewById(R.id.intro_button).performClick();
        assertEquals(MultisessionLoginActivity.class.getName(), shadowOf(introScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithStoredSessionLogsInAgainThenShowsMainWithDrawerAndTabs() throws Exception {
        // commit() writes synchronously, so the stored session is in the preferences before launch
        // reads them; both host keys point at the test server.
        BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).edit().putString("sessionId", "old-session")
                .putString("loginID", "demo").putString("passwordID", "demo").putString("domainName", "Custom")
                .putString("domainValue", host()).putString("domainRestValue", host()).commit();
        // With a session stored, the start path leads to WelcomeScreenActivity instead of the
        // intro, and DataManager has already been loaded from the preferences.
        Intent welcome = nextStarted(launch());
        assertEquals(WelcomeScreenActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("demo", DataManager.getInstance().loginID);
        assertEquals(host(), DataManager.getInstance().domainRestValue);

        Activity welcomeScreen = Robolectric.buildActivity(WelcomeScreenActivity.class, welcome).setup().get();
        // The only chip is "Add user": its plus icon above its word, both shown.
        View chip = ((ViewGroup) welcomeScreen.findViewById(R.id.Welcome_UsersList)).getChildAt(0);
        TextView word = chip.findViewById(R.id.driver_recycler);
        assertEquals(welcomeScreen.getString(R.string.add_user), word.getText().toString());
        assertShown(word);
        assertShown(chip.findViewById(R.id.add_user_recycler));
        // The icon's bottom edge must not pass the word's top edge, so the icon sits above the
        // word without overlapping it.
        assertTrue(chip.findViewById(R.id.add_user_recycler).getBottom() <= word.getTop());
        // The login runs off the main thread; sessionId becomes non-empty once the server has
        // answered with a new session.
        waitFor("the login with the stored details", () -> !DataManager.getInstance().sessionId.isEmpty());
        // Advancing the looper clock by three seconds runs anything the welcome screen posted with
        // a delay, after which MainActivity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(welcomeScreen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The users database is keyed by login and domain name, and the row's id selects that
        // user's own fleet database.
        long id = Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id;

        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The vehicles load in the background; six is the number the server returns for demo.
        waitFor("the vehicles", () -> Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getAllVehicles().size() == 6);
        TabLayout tabs = mainScreen.findViewById(R.id.sliding_tabs);
        assertEquals(4, tabs.getTabCount()); // fleet, map, geo-assets, drivers
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab uses a TextView as its custom view, and each must have text and a non-zero
            // size.
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView();
            assertFalse(tab.getText().toString().isEmpty());
            assertShown(tab);
        }

        DrawerLayout drawer = mainScreen.findViewById(R.id.drawer_layout);
        // Opening without animation lets a single idle settle the drawer.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView nav = mainScreen.findViewById(R.id.nav_view);
        assertShown(nav);
        TextView name = nav.getHeaderView(0).findViewById(R.id.driver_name);
        assertEquals("Demo Operator", name.getText().toString());
        assertShown(name);
        Menu menu = nav.getMenu();
        assertEquals(6, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).isVisible());
            // Each item's action view is a TextView whose text must be non-empty.
            assertFalse(((TextView) menu.getItem(i).getActionView()).getText().toString().isEmpty());
            assertShown(menu.getItem(i).getActionView());
            // The item's title must also appear as the full text of some TextView in the drawer's
            // view tree, and that view must be shown.
            View row = findRowWithText(nav, menu.getItem(i).getTitle().toString());
            assertNotNull("no row for " + menu.getItem(i).getTitle(), row);
            assertShown(row);
        }
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * or null when no view in the tree matches.
     */
    static View findRowWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) return child;
            if (child instanceof ViewGroup) {
                View found = findRowWithText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loginToUnreachableHostShowsFailureAndStaysOnLoginScreen() throws Exception {
        // Binding port 0 picks a free port; closing it leaves a port with no listener, so
        // connecting to it is refused.
        ServerSocket socket = new ServerSocket(0);
        String closedPort = "localhost:" + socket.getLocalPort();
        socket.close();
        Activity login = Robolectric.buildActivity(MultisessionLoginActivity.class).setup().get();
        Spinner domains = login.findViewById(R.id.Login_Domain);
        // Selects the last entry of the domain spinner before the host fields are filled in.
        domains.setSelection(domains.getCount() - 1);
        ((EditText) login.findViewById(R.id.Login_WcfHost)).setText(closedPort);
        ((EditText) login.findViewById(R.id.Login_RestHost)).setText(closedPort);
        ((EditText) login.findViewById(R.id.Login_LoginId)).setText("demo");
        ((EditText) login.findViewById(R.id.Login_Password)).setText("demo");
        login.findViewById(R.id.Login_SubmitBtn).performClick();
        // The failure arrives asynchronously as a toast, so the test waits for it.
        waitFor("the failure message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Exception", ShadowToast.getTextOfLatestToast()); // the REST client's text for a refused connection
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        // A stored session whose host cannot be reached ends on the login screen with the same message.
        ShadowToast.reset();
        // ShadowToast.reset above clears the first toast, so the wait below passes only on a new
        // one; this stored session has no password and no WCF host.
        BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).edit().putString("sessionId", "old-session")
                .putString("loginID", "demo").putString("domainName", "Custom").putString("domainRestValue", closedPort).commit();
        // launch leads to the welcome screen, which tries the stored login against the closed
        // port.
        Activity welcome = Robolectric.buildActivity(WelcomeScreenActivity.class, nextStarted(launch())).setup().get();
        waitFor("the failure message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Exception", ShadowToast.getTextOfLatestToast());
        // Once the login fails, the welcome screen sends the user back to the login screen.
        assertEquals(MultisessionLoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
