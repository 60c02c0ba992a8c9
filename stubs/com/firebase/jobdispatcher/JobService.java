// Stand-in for com.firebase.jobdispatcher.JobService (firebase-jobdispatcher, not served by any repository).
// A plain Service: the start Intent sent by FirebaseJobDispatcher.mustSchedule becomes onStartJob(JobParameters),
// unless that job was replaced or cancelled before it arrived. A job for which onStartJob returns true is still
// running; if the service is destroyed before that, onStopJob is called for it.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class JobService extends Service {
    private final List<JobParameters> running = new ArrayList<>();

    public abstract boolean onStartJob(JobParameters params);

    public abstract boolean onStopJob(JobParameters params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String tag = intent.getStringExtra(FirebaseJobDispatcher.EXTRA_TAG);
            int serial = intent.getIntExtra(FirebaseJobDispatcher.EXTRA_SERIAL, 0);
            if (FirebaseJobDispatcher.take(tag, serial)) {
                Bundle extras = new Bundle(intent.getExtras());
                extras.remove(FirebaseJobDispatcher.EXTRA_TAG);
                extras.remove(FirebaseJobDispatcher.EXTRA_SERIAL);
                JobParameters params = new JobParameters(tag, extras);
                if (onStartJob(params)) {
                    running.add(params);
                }
            }
        }
        if (running.isEmpty()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (JobParameters params : running) {
            onStopJob(params);
        }
        running.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null in this stub, unlike the real JobService, which returns the binder
        // its driver runs jobs through.
        return null;
    }
}
