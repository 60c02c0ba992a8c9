/*
 * Wraps Firebase Analytics so screens can report user actions as events. Each push method builds a
 * Bundle with Category, Action and usually Label (sometimes Value) string entries, then logs it
 * under an event name. Several events share the name "Selection" and differ only in their Action
 * and Label. Every method does nothing while Debug.on is true. The FirebaseAnalytics handle sits
 * in a static field set by the constructor, so an instance must be constructed before any method
 * runs, including the static one.
 */
package com.ALTALIX.MSTMobile.misc;

import android.app.Activity;
import android.os.Bundle;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEventsSender{

    /**
     * Static, so every instance and the static pushCallOrMsgDriverEvent use whichever handle the
     * most recent constructor stored.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Stores the handle in the shared static field, replacing any earlier one for all callers.
     */
    public AnalyticsEventsSender(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    /**
     * Passing null as the class override lets Firebase use the activity's own class name with the
     * given screen name.
     */
    public void setScreenName(final Activity activity, final String name) {
        if (!Debug.on) {
            mFirebaseAnalytics.setCurrentScreen(activity, name, null);
        }
    }

    public void pushLoginEvent(final String eventLabel) {
        if (!Debug.on) {
            // Value is "1" only for the exact label "Auto" and "0" for anything else, and it is
            // stored as a string, not a number.
            int value = eventLabel.equals("Auto") ? 1 : 0;
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Entry");
            bundle.putString("Action", "Login");
            bundle.putString("Label", eventLabel);
            bundle.putString("Value", String.valueOf(value));
            mFirebaseAnalytics.logEvent("Login", bundle);
        }
    }

    public void pushVehicleSelectionEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "Vehicle");
            // The event name "Selection" is shared with several other methods, so reports tell
            // vehicle, site, geofence, route and notification selections apart only by Action and
            // Label.
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushMapAnnotationsEvent(final int type) {
        if (!Debug.on) {
            String label = "";
            // Codes 0, 1 and 2 map to All, Vehicles and Sites; any other code leaves the label
            // empty, and the event is still logged.
            switch (type) {
                case 0:
                    label = "All";
                    break;
                case 1:
                    label = "Vehicles";
                    break;
                case 2:
                    label = "Sites";
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Filter");
            bundle.putString("Action", "Annotations");
            bundle.putString("Label", label);
            mFirebaseAnalytics.logEvent("Annotation", bundle);
        }
    }

    public void pushShowVehicleOnMap() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Show On Map");
            bundle.putString("Label", "Vehicle");
            mFirebaseAnalytics.logEvent("ShowOnMap", bundle);
        }
    }

    public void pushSiteSelectionEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "Site");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushGeoFenceSelectionEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "GeoFence");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushRoutesSelectionEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "Routes");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushVehicleNotificationAction() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "NotificationAction");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    /**
     * Logged under the "Selection" event name although its Action is "History", unlike the period
     * events that use the "History" event name.
     */
    public void pushHistoryNotificationAction() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "History");
            bundle.putString("Label", "NotificationAction");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushShowNotification() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "NotificationAction");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushShowNotificationDetails() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "Notification");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushMapZoomToAllEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Map Zoom");
            bundle.putString("Label", "Zoom to All Btn");
            mFirebaseAnalytics.logEvent("MapZoom", bundle);
        }
    }

    public void pushVehicleLocationEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            bundle.putString("Label", "Lat/Long");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    /**
     * Static, so callers need no instance, but it still reads the static handle, which stays null
     * until a constructor has run.
     */
    public static void pushCallOrMsgDriverEvent(final String eventName, final String callOrMsg) {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            // Event names take only letters, digits and underscores, so the screen's name such as
            // "Drivers List" goes in Action.
            bundle.putString("Action", eventName);
            bundle.putString("Label", callOrMsg);
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushHistoryPeriodEvent(String selectedHistoricalPeriod, long customPeriodSelected) {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "History");
            bundle.putString("Label", selectedHistoricalPeriod);
            // Value is attached only for a non-zero custom period; zero means no custom period, so
            // the bundle then has Category, Action and Label only.
            if (customPeriodSelected != 0) {
                bundle.putString("Value", String.valueOf(customPeriodSelected));
            }
            mFirebaseAnalytics.logEvent("History", bundle);
        }
    }

    public void pushTimeSettingsEvent(final String selectedTimeZone) {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            // Compares against the displayingUTCTime string resource in the app's current
            // language, so the caller must pass exactly that text; a match gives "Off" and any
            // other string gives "On".
            bundle.putString("Label", selectedTimeZone.equals(BISApp.getStringFromAppContext(R.string.displayingUTCTime)) ? "Off" : "On");
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushSpeedSettingsEvent(final String selectedSpeedValue) {
        if (!Debug.on) {
            // A match with the km resource text gives "Off" (not miles); any other value,
            // including other wording, counts as "On".
            String sMiles = selectedSpeedValue.equals(BISApp.getStringFromAppContext(R.string.displayingSpeedInKmp)) ? "Off" : "On";
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Speed in Miles");
            bundle.putString("Label", sMiles);
            mFirebaseAnalytics.logEvent("Speed_inMiles", bundle);
        }
    }

    public void pushSortByEvent(String selectedSortOrder) {
        if (!Debug.on) {
            // Only the exact displayingByDesc resource text gives "Desc"; every other sort order
            // is reported as "Reg".
            String sortLbl = selectedSortOrder.equals(BISApp.getStringFromAppContext(R.string.displayingByDesc)) ? "Desc" : "Reg";
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Sort by");
            bundle.putString("Label", sortLbl);
            mFirebaseAnalytics.logEvent("SortBy", bundle);
        }
    }

    public void pushLogOutEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            // No Label entry is set; the event carries only Category and Action.
            bundle.putString("Action", "Log Out");
            mFirebaseAnalytics.logEvent("LogOut", bundle);
        }
    }

    public void pushReportSelectionEvent(final String selectedRPT_name) {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "Selection");
            // The report name goes in as Label unchanged, so reports group by whatever text the
            // caller passes.
            bundle.putString("Label", selectedRPT_name);
            mFirebaseAnalytics.logEvent("Selection", bundle);
        }
    }

    public void pushHistorySelectionFromNotificationEvent() {
        if (!Debug.on) {
            Bundle bundle = new Bundle();
            bundle.putString("Category", "Action");
            bundle.putString("Action", "History");
            // A fixed "30Min History" label, so history opened from a notification is separate
            // from the user-picked periods in pushHistoryPeriodEvent.
            bundle.putString("Label", "30Min History");
            mFirebaseAnalytics.logEvent("History", bundle);
        }
    }

}
