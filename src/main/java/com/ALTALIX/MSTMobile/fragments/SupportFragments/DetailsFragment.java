/*
 * Shows one object in a detail screen: a list view with a header, a small map and a floating
 * action button menu whose entries are stored in fabLayouts by FabOption. onCreateView restores
 * the displayed object from saved state, adds the header, wires the menu and requests the map. The
 * map is styled to hide its features, and a tap on it switches to the map tab, centered on the
 * displayed object, through Messenger. The fragment observes DataManager and Messenger only
 * between onResume and onPause. Menu entries are attached to their container each time the menu
 * opens and detached again when it closes.
 */
package com.ALTALIX.MSTMobile.fragments.SupportFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * This class assists in displaying an object in a "detail" view.
 */
public class DetailsFragment extends Fragment implements Observer {
    protected ListView listView = null;
    protected ViewGroup layout;
    /**
     * Each constant has a localized label from toString and an icon string from iconCode, both
     * read through the application context; every constant has a case, so the trailing empty
     * string only satisfies the compiler.
     */
    public enum FabOption {
        HISTORY, SHARE, WATCH, NAVIGATE_TO, VEHICLE, ASSIGN, SENDCOMMAND;
        @Override
        public String toString() {
            switch (this) {
                case SHARE:
                    return BISApp.appContext.getResources().getString(R.string.share_detail);
                case NAVIGATE_TO:
                    return BISApp.appContext.getResources().getString(R.string.navigateTo);
                case WATCH:
                    return BISApp.appContext.getResources().getString(R.string.watch_detail);
                case HISTORY:
                    return BISApp.appContext.getResources().getString(R.string.history);
                case VEHICLE:
                    return BISApp.appContext.getResources().getString(R.string.vehicle_details);
                case ASSIGN:
                    return BISApp.appContext.getResources().getString(R.string.assign);
                case SENDCOMMAND:
                    return BISApp.appContext.getResources().getString(R.string.commandToSend);
            }
            return "";
        }

        public String iconCode() {
            switch (this) {
                case SHARE:
                    return BISApp.appContext.getResources().getString(R.string.share_2);
                case NAVIGATE_TO:
                    return BISApp.appContext.getResources().getString(R.string.near_me);
                case WATCH:
                    return BISApp.appContext.getResources().getString(R.string.binoculars);
                case HISTORY:
                    return BISApp.appContext.getResources().getString(R.string.browser_history);
                case VEHICLE:
                    return BISApp.appContext.getResources().getString(R.string.map_marker);
                case ASSIGN:
                    return BISApp.appContext.getResources().getString(R.string.assignment);
                case SENDCOMMAND:
                    return BISApp.appContext.getResources().getString(R.string.comments);
            }
            return "";
        }
    }

    /**
     * Restored as a Parcelable from saved state and passed to Messenger when the map or its marker
     * is tapped.
     */
    public Object displayedObject;
    protected GoogleMap supportMap;
    protected Marker marker;

    boolean isFABOpen = false;
    protected FloatingActionButton fab;
    View fabBGLayout;
    protected LinkedHashMap<FabOption, LinearLayout>
            fabLayouts = new LinkedHashMap<>();
    /**
     * Holds the menu entries only while the menu is open; showFABMenu adds them and closeFABMenu
     * detaches them.
     */
    private ViewGroup fabLayoutContainer;

    /**
     * Returning false skips the header, the menu wiring and the map request in onCreateView.
     */
    protected boolean displayHeader() {
        return true;
    }
    protected int getLayoutResourceID() {
        return R.layout.detail_screen;
    }
    public String getTAG() {
        return "DetailsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layout = (ViewGroup) inflater.inflate(getLayoutResourceID(), container, false);
        listView = layout.findViewById(R.id.detailsListView);

        // The object is restored only when the key is present and true.
        if (savedInstanceState != null && savedInstanceState.containsKey("DetailViewShown")) {
            boolean wasShown = savedInstanceState.getBoolean("DetailViewShown");
            if (wasShown)
                displayedObject = savedInstanceState.getParcelable("DetailViewObject");
        }

        if (displayHeader() && listView != null) {
            View headerView = inflater.inflate(R.layout.detail_screen_header, listView, false);
            listView.addHeaderView(headerView);
            fab = layout.findViewById(R.id.fab);
            fabLayoutContainer = layout.findViewById(R.id.fabContainer);
            fabBGLayout = layout.findViewById(R.id.fabBGLayout);
            createMenuDetails(inflater);
            if (fab != null) {
                // Called first so the menu starts hidden with the FAB's rotation reset to zero.
                closeFABMenu();
                fab.setOnClickListener(v -> {
                    if (!isFABOpen)
                        showFABMenu();
                    else
                        closeFABMenu();
                });
                fabBGLayout.setOnClickListener(v -> closeFABMenu());
            }
            setUpMapIfNeeded();
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here is paired with removal in onPause, so update is only called while the
        // fragment is resumed; removing an observer that is not registered has no effect, which
        // makes the repeated removals below harmless.
        DataManager.getInstance().addObserver(this);
        Messenger.getInstance().addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        DataManager.getInstance().deleteObserver(this);
        Messenger.getInstance().deleteObserver(this);

        // Closing on pause means the menu is shown closed when the fragment resumes.
        closeFABMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        DataManager.getInstance().deleteObserver(this);
        Messenger.getInstance().deleteObserver(this);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroyView() {
        DataManager.getInstance().deleteObserver(this);
        Messenger.getInstance().deleteObserver(this);
        // Clearing the map makes a recreated view request a new one through setUpMapIfNeeded.
        supportMap = null;

        super.onDestroyView();
    }

    /**
     * Acts only while supportMap is null. A null map from the callback is ignored; otherwise the
     * map gets a style that hides all features, and a tap on the map or on a marker records
     * analytics, switches to the map tab, centers that tab on displayedObject and closes the menu.
     * The marker listener returns true, consuming the click so the default marker handling does
     * not run.
     */
    protected void setUpMapIfNeeded() {
        if (supportMap == null) {
            SupportMapFragment frag = getSupportMapFragment();
            frag.getMapAsync(googleMap -> {
                if (googleMap != null) {
                    supportMap = googleMap;
                    supportMap.getUiSettings().setZoomControlsEnabled(true);
                    supportMap.getUiSettings().setCompassEnabled(false);
                    supportMap.getUiSettings().setMyLocationButtonEnabled(false);
                    supportMap.getUiSettings().setRotateGesturesEnabled(false);
                    supportMap.getUiSettings().setZoomGesturesEnabled(true);
                    supportMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.hide_all_style_json)));
                    supportMap.setOnMapClickListener(lng -> {
                        BISApp.analyticsEventSender.pushShowVehicleOnMap();
                        Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToMapTab);
                        Messenger.getInstance().triggerChangeMapToMarker(displayedObject);
                        closeFABMenu();
                    });
                    supportMap.setOnMarkerClickListener(marker -> {
                        BISApp.analyticsEventSender.pushShowVehicleOnMap();
                        Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToMapTab);
                        Messenger.getInstance().triggerChangeMapToMarker(displayedObject);
                        closeFABMenu();
                        return true;
                    });
                    updateView();
                }
            });
        }
    }

    public Object getDisplayedObject() {
        return displayedObject;
    }

    // Floating Action button
    public void updateView() {
        // Any state other than GONE, including INVISIBLE, counts as open.
        if (fabLayoutContainer != null && fabLayoutContainer.getVisibility() != View.GONE) //If FAB Menu is open, close it.
            closeFABMenu();
    }

    public SupportMapFragment getSupportMapFragment() {
        return (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.VehicleDetail_Map);
    }

    /**
     * Hides the container and the FAB when fabLayouts is empty and shows them otherwise, so
     * entries must be added before this runs for the FAB to appear. It assumes fab exists whenever
     * the container does.
     */
    protected void createMenuDetails(LayoutInflater inflater) {
        if (fabLayoutContainer != null) {
            if (fabLayouts.size() <= 0) {
                fabLayoutContainer.setVisibility(View.GONE);
                fab.hide();
            }
            else {
                fabLayoutContainer.setVisibility(View.VISIBLE);
                fab.show();
            }
            fabLayoutContainer.postInvalidate();
        }
    }

    /**
     * The container is emptied and refilled on every open, in fabLayouts insertion order; the
     * rotation is set to zero before turning by 90 so repeated opens end at the same angle.
     */
    private void showFABMenu() {
        isFABOpen = true;
        if (fab != null && fabBGLayout != null && fabLayoutContainer != null) {

            fabLayoutContainer.removeAllViews();
            for (LinearLayout layout : fabLayouts.values()) {
                fabLayoutContainer.addView(layout);
                layout.setVisibility(View.VISIBLE);
            }
            fabLayoutContainer.setVisibility(View.VISIBLE);
            fabBGLayout.setVisibility(View.VISIBLE);
            fabLayoutContainer.postInvalidate();
            fab.setRotation(0);
            fab.animate().rotationBy(90);
        }
    }

    public void closeFABMenu() {
        isFABOpen = false;
        if (fab != null && fabBGLayout != null && fabLayoutContainer != null) {
            // Turning by the negative of the current angle brings the FAB back to zero from any
            // rotation.
            fab.animate().rotationBy(-fab.getRotation());
            fabBGLayout.setVisibility(View.GONE);
            fabLayoutContainer.setVisibility(View.GONE);
            for (LinearLayout layout : fabLayouts.values()) {
                // Each entry is detached from its parent because Android's addView throws when a
                // child already has a parent, which would break the next showFABMenu.
                ViewGroup vg = (ViewGroup) layout.getParent();
                if (vg != null) {
                    vg.removeAllViews();
                    vg.removeView(layout);
                }
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Observer callback with no action at this level.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
