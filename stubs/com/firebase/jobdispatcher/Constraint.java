// Stand-in for com.firebase.jobdispatcher.Constraint (firebase-jobdispatcher, not served by any repository).
// HistoryEventDetailFragment passes the literal 2 where the other callers pass ON_ANY_NETWORK.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
