/*
 * A background job that, once a fresh device location has been sought, opens Google Maps with
 * driving directions to a vehicle. It reads the vehicle's coordinates, and optionally a
 * destination, from the job's extras, starts a location request, and hands a Runnable to
 * FreshLocationTask to build and launch the maps intent.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ALTALIX.MSTMobile.misc.AsyncTasks.FreshLocationTask;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class LocationJobService extends JobService {

    public static final String TAG = "LocationJobService";

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (Debug.on)
            Log.d("JobService", "onStartJob");

        final Bundle extraData = params.getExtras();
        Utilities.StartLocationRequest(0);
        // Handed to the task as its parameter, which it runs once a fix has come or its wait is over;
        // AsyncTask's static execute(Runnable) would run it at once, before any fix.
        new FreshLocationTask().execute((Object) (Runnable) () -> {
            String saddr = "";
            Uri gmmIntentUri = null;
            // With no known location the start part stays empty, so the link begins with "&daddr="
            // and Maps picks the origin itself.
            if (Utilities.mLastLocation != null) {
                saddr = "saddr=" + Utilities.mLastLocation.getLatitude() +
                        "," + Utilities.mLastLocation.getLongitude();
            }
            // A "routeString" extra switches to a directions link from the vehicle to the
            // destination, and the device location is not used. Missing double extras read as 0.0.
            if (extraData.getString("routeString") != null) {
                 String origin=""+extraData.getDouble("vehicleLatitude")+","+extraData.getDouble("vehicleLongitude");//lat,long pair
                 String destinatiuon=""+extraData.getDouble("destinationLatitude")+","+extraData.getDouble("destinationLongitude");//lat,long pair
                 String directionsAPI="https://www.google.com/maps/dir/?api=1&";

                 gmmIntentUri = Uri.parse(directionsAPI+"origin="+origin+"&destination="+destinatiuon+"&travelmode=driving");
            } else {
                gmmIntentUri = Uri.parse("http://maps.google.com/maps?"
                        + saddr + "&daddr=" + extraData.getDouble("vehicleLatitude") + "," +
                        extraData.getDouble("vehicleLongitude") + "&mode=d");
                if (Debug.on)
                    Log.d("JobService", "gmmIntentUri: " + gmmIntentUri);
            }

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // NEW_TASK is required because the activity is started from a service rather than from
            // an activity.
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        });
        return false;
    }

    /**
     * Returning false asks that the job not be rescheduled when it is stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        if (Debug.on)
            Log.d("JobService", "onStopJob");
        return false;
    }
}
