// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (firebase-jobdispatcher, not served by any
// repository; the real one schedules through Google Play services). This one starts the job's JobService at once
// with an Intent carrying the job's tag and extras. Until the service takes it, the job is pending under its tag:
// scheduling again with that tag replaces it (setReplaceCurrent(true)) and cancel(tag) drops it.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    static final String EXTRA_SERIAL = "com.firebase.jobdispatcher.SERIAL";

    // tag -> serial number of the pending job's start Intent
    static final Map<String, Integer> pending = new HashMap<>();
    private static int lastSerial;

    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        int serial;
        synchronized (pending) {
            if (!job.replaceCurrent && pending.containsKey(job.tag)) {
                return;
            }
            serial = ++lastSerial;
            pending.put(job.tag, serial);
        }
        Intent intent = new Intent(context, job.service);
        intent.putExtras(job.extras);
        intent.putExtra(EXTRA_TAG, job.tag);
        intent.putExtra(EXTRA_SERIAL, serial);
        // A failed start throws IllegalStateException in this stub, where the real mustSchedule
        // throws ScheduleFailedException when the job cannot be scheduled.
        if (context.startService(intent) == null) {
            synchronized (pending) {
                pending.remove(job.tag);
            }
            throw new IllegalStateException("cannot start " + job.service.getName());
        }
    }

    /**
     * Returns nothing in this stub, unlike the real cancel, which returns an int result code.
     */
    public void cancel(String tag) {
        synchronized (pending) {
            pending.remove(tag);
        }
    }

    // Called by JobService when its start Intent arrives: true if that job is still the pending one for its tag.
    static boolean take(String tag, int serial) {
        synchronized (pending) {
            Integer current = pending.get(tag);
            if (current == null || current != serial) {
                return false;
            }
            pending.remove(tag);
            return true;
        }
    }
}
