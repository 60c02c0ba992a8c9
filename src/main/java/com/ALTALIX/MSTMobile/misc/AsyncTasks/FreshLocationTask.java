/*
 * Waits in the background for Utilities.mLastLocation to hold a fix that is both recent and
 * accurate enough, giving up after six checks. On the UI thread it then ends the location request
 * and posts an optional Runnable that was passed as the first argument. The loop only reads that
 * shared static field, so the wait can succeed only if the field is updated while the task runs.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import com.ALTALIX.MSTMobile.misc.Utilities;

public class FreshLocationTask extends AsyncTask {

    private int NumOfChecks;
    private final long ONE_SEC_IN_NANOSECONDS = 1000000000;
    /**
     * 30 s expressed in nanoseconds (30 × 1,000,000,000). It is compared with a difference of
     * elapsedRealtimeNanos values, which is the same clock a Location's timestamp uses.
     */
    private final long ACCEPTABLE_ELAPSED_TIME_NANOSECONDS = 30 * ONE_SEC_IN_NANOSECONDS;
    /**
     * Compared against Location.getAccuracy, which is in meters.
     */
    private final int REQUIRED_ACCURACY = 100;
    private final int SLEEP_TIME = 1000;
    private final int MAX_NUM_CHECKS = 6;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // Worst case is six checks with a 1000 ms sleep after each failure, about 6 s in total.
        // For example, a fix 40 s old fails the age test every time and uses all six checks.
        NumOfChecks = 0;
        while (NumOfChecks < MAX_NUM_CHECKS) {
            NumOfChecks ++;

            if (Utilities.mLastLocation != null
                    && (SystemClock.elapsedRealtimeNanos() - Utilities.mLastLocation.getElapsedRealtimeNanos()) < ACCEPTABLE_ELAPSED_TIME_NANOSECONDS
                    && Utilities.mLastLocation.getAccuracy() <= REQUIRED_ACCURACY)
            {
                break;
            }
            else
            {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the current sleep short; the loop keeps counting
                    // checks.
                    e.printStackTrace();
                }
            }
        }

        // The first argument is passed through unchanged as the result so that onPostExecute can
        // run it.
        if (objects != null && objects.length > 0)
            return objects[0];
        else
            return null;
    }

    @Override
    protected void onPostExecute(Object runnable) {

        // Ends the location request whether or not a fresh fix was found.
        Utilities.EndLocationRequest();

        // if we are passed an object at all, and its a runnable, then run it.
        if (runnable != null && runnable instanceof Runnable)
        {
            // The Handler is created in onPostExecute, which runs on the UI thread, so the
            // Runnable is posted to the main looper.
            new Handler().post((Runnable)runnable);
        }

    }
}
