package com.ALTALIX.MSTMobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the main screen, log out, a lost session and switching users, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ServerTest {

    private static Activity submitLogin(String login, String password) {
        Activity activity = Robolectric.buildActivity(MultisessionLoginActivity.class).setup().get();
        Spinner domains = activity.findViewById(R.id.Login_Domain);
        domains.setSelection(domains.getCount() - 1);
        ((EditText) activity.findViewById(R.id.Login_WcfHost)).setText(host());
        ((EditText) activity.findViewById(R.id.Login_RestHost)).setText(host());
        ((EditText) activity.findViewById(R.id.Login_LoginId)).setText(login);
        ((EditText) activity.findViewById(R.id.Login_Password)).setText(password);
        activity.findViewById(R.id.Login_SubmitBtn).performClick();
        return activity;
    }

    @Test
    public void loginScreenLogsInAndGoesOnThroughWelcomeToMain() throws Exception {
        Activity login = submitLogin("demo", "demo");
        waitFor("the welcome screen", () -> login.isFinishing());
        Intent welcome = shadowOf(login).getNextStartedActivity();
        assertEquals(WelcomeScreenActivity.class.getName(), welcome.getComponent().getClassName());
        User user = Repository.getUsersDatabase().userDao().getUser("demo", "Custom");
        assertEquals(DataManager.getInstance().sessionId, user.sessionId);
        assertTrue(user.clientPermissions.contains("UseReports"));

        Activity welcomeScreen = Robolectric.buildActivity(WelcomeScreenActivity.class, welcome).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(welcomeScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = submitLogin("demo", "wrong");
        waitFor("the failure message", () -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));
        assertTrue(DataManager.getInstance().sessionId.isEmpty());
    }

    @Test
    public void mainScreenRefreshFillsTheUsersDatabase() throws Exception {
        logIn("demo", "demo");
        long id = Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("vehicles, fleets, drivers and geo-assets", () -> Repository.getInstance().getInfoFleetDatabase(id).vehicleDao().getAllVehicles().size() == 6
                && Repository.getInstance().getInfoFleetDatabase(id).fleetDao().count() == 3
                && Repository.getInstance().getInfoFleetDatabase(id).driverDao().count() > 0
                && Repository.getInstance().getInfoFleetDatabase(id).geoAssetDao().count() > 0
                && !DataManager.getInstance().reportsConfigs.isEmpty());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
    }
}
