// Stand-in for com.google.firebase.iid.InstanceIdResult (firebase-iid): the real library needs Google Play services
// and Google's servers, which this build lacks. Only the member the app calls (DataManager.registerInBackground).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
