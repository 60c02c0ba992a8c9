// Stand-in for com.firebase.jobdispatcher.RetryStrategy (firebase-jobdispatcher, not served by any repository).
// Jobs here run once when scheduled and are never retried, so the strategy is only recorded on the Job.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
