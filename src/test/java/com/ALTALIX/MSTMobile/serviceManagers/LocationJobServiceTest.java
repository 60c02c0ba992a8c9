/*
 * Drives "Navigate to" from a vehicle's detail screen. With location permission granted, the tap
 * starts LocationJobService, which the test runs by hand. Once a simulated GPS fix arrives, the
 * service opens a maps-app directions view from the fix to the vehicle. Without the permission,
 * the tap asks for fine location first and starts the job only after the grant.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.VehicleDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.VehicleDetailsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.util.*;

import static com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragmentTest.tapFabOption;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** "Navigate to" on a vehicle's details: the location job and the maps app's directions. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobServiceTest extends ServerTest {

    /** The start of the location job among the services started so far (Room starts one of its own). */
    static Intent locationJob() {
        // Drains every queued service start and keeps the last one for LocationJobService, so a
        // later call sees only starts made since; null means there was none.
        Intent job = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(LocationJobService.class.getName())) job = i;
        }
        return job;
    }

    @Test
    public void navigateToWaitsForAFixAndOpensTheMapsAppsDirectionsToTheVehicle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting up front lets the tap go straight to the job instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        VehicleDetailsFragment details = VehicleDetailsFragmentTest.openDetails("CA 456 789");
        tapFabOption(details.getView(), "Navigate to");
        // The started intent is only recorded, so the service is created and given a start command
        // here.
        Robolectric.buildService(LocationJobService.class, locationJob()).create().startCommand(0, 1); // as the job dispatcher does

        List<Intent> maps = new ArrayList<>();
        // Drains started activities, keeping only those aimed at the maps package.
        Runnable collect = () -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) if ("com.google.android.apps.maps".equals(i.getPackage())) maps.add(i);
        };
        // The pause and idle give the service time to act before any fix exists, so an early
        // directions launch would show up here.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        collect.run();
        assertTrue("no directions before a fix", maps.isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.92);
        fix.setLongitude(18.42);
        fix.setAccuracy(20);
        // The fix carries the current elapsed-realtime stamp, like a fresh reading.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Keeps collecting until the directions intent shows up, rather than expecting it at once.
        waitFor("the maps app", () -> { collect.run(); return !maps.isEmpty(); });
        assertEquals(Intent.ACTION_VIEW, maps.get(0).getAction());
        // saddr is the fix's position and daddr the vehicle's, with mode=d.
        assertEquals("http://maps.google.com/maps?saddr=-33.92,18.42&daddr=-33.861,18.565&mode=d", maps.get(0).getDataString());
    }

    /** Answers the activity's pending permission request for permission as the system's dialog does, with result. */
    static void answerPermissionRequest(Activity activity, String permission, int result) {
        // Permission requests appear as activities started for result, whose intent lists the
        // names. Each one read is removed from the queue, so requests ahead of the wanted one are
        // consumed too.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names != null && Arrays.asList(names).contains(permission)) {
                // Delivers a result shaped like the system dialog's: the same names and a single
                // result code.
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
                return;
            }
        }
        fail("no request for " + permission);
    }

    @Test
    public void navigateToWithoutLocationPermissionAsksForItAndStartsTheJobOnceGranted() throws Exception {
        VehicleDetailsFragment details = VehicleDetailsFragmentTest.openDetails("CA 456 789");
        // Opening the details leaves a READ_CONTACTS request pending, or the helper would fail.
        // Denying it clears the queue ahead of the location request.
        answerPermissionRequest(details.getActivity(), Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_DENIED);
        tapFabOption(details.getView(), "Navigate to");
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(shadowOf(details.getActivity()).getLastRequestedPermission().requestedPermissions));
        assertNull(locationJob());
        // The grant comes before the answer, so a permission check made on the result sees it
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermissionRequest(details.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
        assertNotNull("the answer reaches the details and starts the location job", locationJob());
    }
}
