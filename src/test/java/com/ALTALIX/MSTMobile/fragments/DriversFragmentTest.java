/*
 * Tests the drivers tab of the live view: drivers grouped under the first letter of their shown
 * name, calls made with the server's number or, when the server has none, one from the phone's
 * contacts, and the vehicle icon that jumps to the fleet tab. A fake contacts cursor and
 * permission grants set up the phone side before the main screen opens. The row and call helpers
 * build fresh row views from the list's adapter and tap them, reading what was started from the
 * application's shadow.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;
import com.ALTALIX.MSTMobile.*;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** The drivers tab: drivers A-Z, their numbers from the server or the phone's contacts, calling them and their vehicles. */
@RunWith(RobolectricTestRunner.class)
public class DriversFragmentTest extends LiveViewTest {

    private ListView list;

    /** The row of the driver shown under that name. */
    private View row(String name) {
        // Adapter positions include section headers; only DriverModel items are compared, so
        // header strings are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // getView with no view to reuse builds a new row with its own click listeners, so the
            // row does not need to be on screen.
            if (item instanceof DriverModel && ((DriverModel) item).getDisplayName().equals(name)) return list.getAdapter().getView(i, null, list);
        }
        throw new AssertionError("no driver " + name);
    }

    private Intent call(String name) {
        row(name).findViewById(R.id.DriverRow_DriverCallImageGreen).performClick();
        // Each call removes the intent it returns, so the next call sees only the next start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void driversAreListedByLetterWithTheirNumbersCallsAndVehicles() throws Exception {
        // The phone's contacts know the driver the server has no number for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor contacts = new RoboCursor();
        // The cursor answers any query on the phone-number URI with one row, a number and no
        // photo.
        contacts.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
        contacts.setResults(new Object[][]{{"+27835550199", null}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);

        openMain();
        // Page 3 of the live-view pager is the drivers tab.
        LiveViewFragment.mPager.setCurrentItem(3);
        idle();
        list = page(main, DriversFragment.class).getView().findViewById(R.id.DriversScreen_DriverList);
        Map<String, List<String>> sections = new LinkedHashMap<>();
        // Iterating the sections keeps the adapter's own order, and the LinkedHashMap keeps it for
        // the string comparison, which therefore checks the letters, their order and the names
        // under each.
        for (Map.Entry<String, Adapter> section : ((SeparatedListAdapter) list.getAdapter()).sections.entrySet()) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < section.getValue().getCount(); i++) names.add(((DriverModel) section.getValue().getItem(i)).getDisplayName());
            sections.put(section.getKey(), names);
        }
        assertEquals("{A=[Adams, Yusuf], D=[Dlamini, Sipho], J=[Jacobs, Anna], N=[Nkosi, Thandi], V=[van Wyk, Pieter], Z=[Zulu, Lindiwe]}", sections.toString());

        // Without CALL_PHONE the first tap asks for the permission instead of calling.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", call("Dlamini, Sipho").getAction());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // One driver is called on the number from the server, the other on the number from the
        // fake contacts cursor.
        Intent server = call("Dlamini, Sipho"), contact = call("Zulu, Lindiwe");
        assertEquals(Intent.ACTION_CALL, server.getAction());
        assertEquals("tel:+27821110001", server.getDataString());
        assertEquals("tel:+27835550199", contact.getDataString());

        row("Dlamini, Sipho").findViewById(R.id.DriverRow_VehicleImage).performClick();
        idle();
        // The vehicle icon switches the pager to the fleet tab, page 0, showing that driver's
        // vehicle in the detail pane.
        assertEquals(0, LiveViewFragment.mPager.getCurrentItem());
        assertEquals("CA 123 456", ((VehicleModel) page(main, FleetFragment.class).displayFragment.displayedObject).registrationNumber);
    }
}
