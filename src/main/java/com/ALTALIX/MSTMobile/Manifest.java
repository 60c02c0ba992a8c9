package com.ALTALIX.MSTMobile;

/**
 * Permission name constants. READ_CONTACTS is the one BISApp checks and requests at runtime, as
 * dangerous-level permissions need a runtime grant.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Allows an application to initiate a phone call without going through
     * the Dialer user interface for the user to confirm the call.
     * <p>Protection level: dangerous
     */
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    /**
     * Allows an application to read the user's contacts data.
     * <p>Protection level: dangerous
     */
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
  }
}
