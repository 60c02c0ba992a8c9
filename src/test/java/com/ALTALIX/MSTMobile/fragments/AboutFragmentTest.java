/*
 * Logs in, opens the main screen and picks the about item from the shared navigation menu. After
 * the looper has committed the fragment, it reads the web page and terms the fragment filled in.
 * The year is taken from the clock when the test runs, so the check stays right in later years.
 * Tapping each link must start a view intent for the browser.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the about page with the app's name, version and terms of this year; its links open the browser. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest extends ServerTest {

    @Test
    public void aboutShowsNameVersionAndTermsAndItsLinksOpenTheBrowser() throws Exception {
        logIn("demo", "demo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // navigationView is a static field of MainActivity, so the menu action reaches the
        // activity just built.
        MainActivity.navigationView.getMenu().performIdentifierAction(R.id.about, 0);
        // Idling commits the fragment transaction, so the fragment can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View about = main.getSupportFragmentManager().findFragmentByTag("AboutFragment").getView();

        // The page is passed to the WebView as data, and the shadow keeps the last data loaded.
        String page = shadowOf((WebView) about.findViewById(R.id.infoWebView)).getLastLoadData().data;
        assertTrue(page.contains("MSTMobile<br>" + main.getString(R.string.aboutInfo)));
        String terms = ((TextView) about.findViewById(R.id.About_info)).getText().toString();
        assertTrue(terms, terms.contains("© " + Calendar.getInstance().get(Calendar.YEAR)) && terms.contains("Version 3.8"));

        about.findViewById(R.id.textViewMoreInfo).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.fleet-vendor.example/", browser.getDataString());
        about.findViewById(R.id.textViewPrivacyPolicy).performClick();
        assertEquals("http://www.fleet-vendor.example/app_privacy.html", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
