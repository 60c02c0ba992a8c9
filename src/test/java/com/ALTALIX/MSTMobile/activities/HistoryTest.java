package com.ALTALIX.MSTMobile.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;

import java.time.Instant;

import static org.robolectric.Shadows.shadowOf;

/** Opens a vehicle's history as its callers do (extras VehicleReg, StartDate, EndDate), logged in as demo. */
public abstract class HistoryTest extends ServerTest {

    /** Logs in and fills the vehicle table, as the main screen does before a vehicle's history can be asked for. */
    protected static void logInWithVehicles() throws InterruptedException {
        logIn("demo", "demo");
        long user = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);
        MSTServicesManager.INSTANCE.updateVehicles();
        waitFor("the vehicles", () -> Repository.getInstance().getInfoFleetDatabase(user).vehicleDao().getAllVehicles().size() == 6);
    }

    protected static Intent history(String reg, String start, String end) {
        Intent intent = new Intent(BISApp.appContext, HistoryActivity.class).putExtra("VehicleReg", reg);
        if (start != null) intent.putExtra("StartDate", Instant.parse(start).toEpochMilli());
        if (end != null) intent.putExtra("EndDate", Instant.parse(end).toEpochMilli());
        return intent;
    }

    protected static HistoryActivity start(Intent intent) {
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    /** CA 123 456 on 14 May 2024 (UTC): 19 events, three trips; waits for the three pages. */
    protected static HistoryActivity openDay() throws InterruptedException {
        logInWithVehicles();
        HistoryActivity activity = start(history("CA 123 456", "2024-05-14T00:00:00Z", "2024-05-14T23:59:59Z"));
        TabLayout tabs = activity.findViewById(R.id.history_sliding_tabs);
        waitFor("the map, events and trips pages", () -> tabs.getTabCount() == 3);
        return activity;
    }

    protected static <T extends Fragment> T page(HistoryActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    protected static void showPage(HistoryActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.history_sliding_tabs)).getTabAt(position).select();
        idle();
    }

    protected static GoogleMap mapOf(Fragment fragment, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The FAB menu row with this label (fab_item_template: its label view is tagged binding_1). */
    protected static View fabOption(View root, String label) {
        if (root instanceof TextView && "binding_1".equals(root.getTag()) && label.contentEquals(((TextView) root).getText()))
            return (View) root.getParent();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = fabOption(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
