/*
 * Global debug switch, which AnalyticsEventsSender reads to skip all logging. hockeyAppID is
 * chosen from on only once, at class load.
 */
package com.ALTALIX.MSTMobile.misc;

public class Debug
{
    public static boolean on = false;

    public static String hockeyAppIdLive = "YOUR_HOCKEYAPP_ID_LIVE";
    public static String hockeyAppIdBeta = "YOUR_HOCKEYAPP_ID_BETA";

    public static String hockeyAppID = on ? hockeyAppIdBeta : hockeyAppIdLive;
}
