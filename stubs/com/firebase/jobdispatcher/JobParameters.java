// Stand-in for com.firebase.jobdispatcher.JobParameters (firebase-jobdispatcher, not served by any repository):
// what a JobService is told about the job it runs. Only the members the app calls.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final String tag;
    private final Bundle extras;

    JobParameters(String tag, Bundle extras) {
        this.tag = tag;
        this.extras = extras;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getExtras() {
        return extras;
    }
}
