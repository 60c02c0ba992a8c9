/*
 * Shows a list of events as clustered markers on a map and adds a floating action button menu with
 * a map-layer picker and a zoom-to-all action. onCreateView inflates the layout, builds the menu
 * entries, resets the map state and calls setUpMapIfNeeded. setUpMapIfNeeded asks the child map
 * fragment for its map, configures its controls, sets up the cluster manager once per view and
 * fits the camera to every marker. setUpClusterer registers the cluster manager's listeners and
 * loads one marker per event from getEvents. Subclasses change the layout, map id, event list and
 * info window through the protected hooks.
 */
package com.ALTALIX.MSTMobile.fragments.SupportFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.MapObjects.MapClicker;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.oldDataModels.EventModel;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;

public class BasicMapFragment extends SupportMapFragment implements Observer, OnMapReadyCallback {
    /**
     * Default layout resource; code reads it through getScreenID so a subclass can supply another
     * layout by overriding the getter.
     */
    protected static final int screenID = R.layout.map_fragment;
    protected static final int mapID = R.id.map;
    protected final String TAG = "BasicMapFragment";
    /**
     * Source list for displayMapMarkers, read through getEvents; it must be filled before the
     * cluster manager is set up for its markers to be added.
     */
    public ArrayList<EventModel> events = new ArrayList<>();
    protected GoogleMap map;
    /**
     * Reset to false on every onCreateView and set to true by the first map callback, so
     * setUpClusterer runs once per created view.
     */
    public boolean mapReady = false;
    public GoogleMap.OnCameraIdleListener mapIdleLisatener = null;
    protected ClusterManager<BISMarkerItem> mClusterManager;
    protected ViewGroup layout;
    /**
     * The MapClicker installed by setSelectedMarker; the previous one is cleared before a new one
     * replaces it.
     */
    protected MapClicker mapOnClickListener = null;
    FloatingActionButton fab;
    View fabBGLayout;
    boolean isFABOpen = false;
    /**
     * Menu entries keyed "MAP_TYPE" and "MAP_ZOOM"; the linked map keeps insertion order, so
     * showing and hiding go through the entries in the order they were added.
     */
    protected LinkedHashMap<String, LinearLayout>
            fabLayouts = new LinkedHashMap<>();

    /**
     * Id of the child SupportMapFragment inside the inflated layout, looked up by
     * getSupportMapFragment.
     */
    protected int getMapID() {
        return mapID;
    }

    protected int getScreenID() {
        return screenID;
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map passed to onMapReady is not kept here; the map this class draws on comes from
        // the child fragment through setUpMapIfNeeded.
        getMapAsync(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's view is this inflated layout, not the view from the superclass call
        // above; attachToRoot is false because the fragment manager attaches the returned view.
        layout = (ViewGroup) inflater.inflate(getScreenID(), container, false);
        fab = layout.findViewById(R.id.fab);
        fabBGLayout = layout.findViewById(R.id.fabBGLayout);
        // Must run after the layout is inflated because it looks up the options panel inside it.
        createMenuDetails(inflater);
        fab.setOnClickListener(v -> {
            if (isFABOpen) {
                closeFABMenu();
            } else {
                showFABMenu();
            }
        });
        fabBGLayout.setOnClickListener(v -> closeFABMenu());
        // Clearing these makes a recreated view request a fresh map and rebuild the cluster
        // manager, since setUpMapIfNeeded only acts when map is null.
        map = null;
        mapReady = false;
        mClusterManager = null;
        setUpMapIfNeeded();
        return layout;
    }

    /**
     * Inflates two entries from the same template, binds a label, an icon string and a click
     * action to each, and appends them to the options panel hidden. If the panel is absent nothing
     * is added, so the FAB then only toggles the background layer.
     */
    protected void createMenuDetails(LayoutInflater inflater) {
        LinearLayout fabOptionPanel = layout.findViewById(R.id.mapOptionsPanel);
        if (fabOptionPanel != null) {
            //Map Layer Button
            LinearLayout mapLayersLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabOptionPanel.addView(mapLayersLayout);
            fabLayouts.put("MAP_TYPE", mapLayersLayout);
            mapLayersLayout.setVisibility(View.GONE);
            FabItemTemplateBinding mapLayersBinding = DataBindingUtil.bind(mapLayersLayout);
            mapLayersBinding.setFabOption(
                    new FabBindingModel(
                            getString(R.string.mapLayers),
                            getString(R.string.layers_filled),
                            v -> {
                                closeFABMenu();
                                String[] mapTypes = new String[]{
                                        getString(R.string.normal),
                                        getString(R.string.satellite),
                                        getString(R.string.hybrid)
                                };
                                // The menu is already closed; with no map delivered yet the dialog
                                // is not shown.
                                if (map == null) return;
                                int currentMapType = map.getMapType();
                                // The index follows the order of mapTypes: normal 0, satellite 1,
                                // hybrid 2. For example, a hybrid map preselects the third entry,
                                // and any other type leaves the first preselected.
                                int checkedItem = 0;
                                if (currentMapType == GoogleMap.MAP_TYPE_NORMAL) {
                                    checkedItem = 0;
                                } else if (currentMapType == GoogleMap.MAP_TYPE_SATELLITE) {
                                    checkedItem = 1;
                                } else if (currentMapType == GoogleMap.MAP_TYPE_HYBRID) {
                                    checkedItem = 2;
                                }
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(layout.getContext())
                                        .setTitle("Change Map Layer")
                                        .setSingleChoiceItems(mapTypes, checkedItem, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int indx) {
                                                // Maps the chosen index back to a map type and
                                                // dismisses at once, so one tap applies the layer;
                                                // Cancel leaves the type unchanged.
                                                switch (indx) {
                                                    case 0:
                                                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                                        break;
                                                    case 1:
                                                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                                                        break;
                                                    case 2:
                                                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                                                        break;
                                                }
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(getString(R.string.cancel_label), null);
                                alertDialog.show();
                            }));
            //Zoom to ALL button
            LinearLayout mapZoomToAllLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabOptionPanel.addView(mapZoomToAllLayout);
            fabLayouts.put("MAP_ZOOM", mapZoomToAllLayout);
            mapZoomToAllLayout.setVisibility(View.GONE);
            FabItemTemplateBinding mapZoomToAllBinding = DataBindingUtil.bind(mapZoomToAllLayout);
            mapZoomToAllBinding.setFabOption(new FabBindingModel(
                    getString(R.string.zoomToAll),
                    getString(R.string.expand),
                    v -> {
                        closeFABMenu();
                        Toast.makeText(BISApp.appContext, getResources().getString(R.string.zoomToAllDesc), Toast.LENGTH_SHORT).show();
                        // Animates the camera to fit every item held by the cluster manager, then
                        // records the analytics event.
                        zoomOnAll(true);
                        BISApp.analyticsEventSender.pushMapZoomToAllEvent();
                    }));
        }
    }

    /**
     * Sets the flag, shows the background layer (a tap on it closes the menu), turns the FAB by
     * 180 degrees and reveals every entry; closeFABMenu turns it back by 180.
     */
    private void showFABMenu() {
        isFABOpen = true;
        fabBGLayout.setVisibility(View.VISIBLE);
        fab.animate().rotationBy(180);
        for (LinearLayout layout : fabLayouts.values()) {
            Utilities.convertDpValue(45f);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so other code can close the menu; it hides the background layer and every entry.
     */
    public void closeFABMenu() {
        isFABOpen = false;
        fab.animate().rotationBy(-180);
        fabBGLayout.setVisibility(View.GONE);
        for (LinearLayout layout : fabLayouts.values()) {
            layout.setVisibility(View.GONE);
        }
    }


    /**
     * Returning null from getInfoWindow keeps the default window frame, and getInfoContents
     * supplies only the inner view.
     */
    protected GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
        return new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // A null snippet or one equal to "Ignore" in any letter case returns null, which
                // leaves the default contents.
                if (marker.getSnippet() == null || marker.getSnippet().equalsIgnoreCase("Ignore"))
                    return null;

                LayoutInflater inflater = (LayoutInflater) BISApp.appContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Getting view from the layout file
                View view = inflater.inflate(R.layout.windowlayout, null);
                // set to the title text view
                TextView title = view.findViewById(R.id.Window_Title);
                TextView description = view.findViewById(R.id.Window_Subtitle);

                title.setText(marker.getTitle());
                String text = marker.getSnippet();
                // Only the text after the first "|" is shown; for example, "12|Parked" shows
                // "Parked", and a snippet without "|" is shown whole.
                if (text.contains("|"))
                    text = text.substring(text.indexOf("|") + 1);
                description.setText(text);
                view.findViewById(R.id.Window_infoWindowZoomIcon).setVisibility(View.GONE);
                view.findViewById(R.id.Window_infoWindowArrowIcon).setVisibility(View.GONE);

                return view;
            }
        };
    }

    private SupportMapFragment getSupportMapFragment() {
        return (SupportMapFragment) getChildFragmentManager().findFragmentById(getMapID());
    }

    // Any additional work to be done when the map is ready.
    @Override
    public void onMapReady(GoogleMap map) {
    }
    
    /**
     * Acts only while map is null; the callback stores the map, turns on zoom controls, turns off
     * the compass, rotation and map toolbar, and then fits the camera with animation.
     */
    protected void setUpMapIfNeeded() {
        if (map == null) {
            SupportMapFragment frag = getSupportMapFragment();
            frag.getMapAsync(googleMap -> {
                map = googleMap;
                map.getUiSettings().setZoomControlsEnabled(true);
                map.getUiSettings().setCompassEnabled(false);
                map.getUiSettings().setRotateGesturesEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                // Runs after map is assigned, because setUpClusterer registers listeners on it.
                if (!mapReady) setUpClusterer();
                mapReady = true;
                zoomOnAll(true);
            });
        }
    }

    /**
     * The cluster manager receives camera-idle events to recluster and marker clicks to route them
     * to items. The cluster click listener returns false, leaving the click unconsumed so default
     * handling still runs.
     */
    protected void setUpClusterer() {
        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<>(BISApp.appContext, map);
        // Point the map's listeners at the listeners implemented by the cluster manager.
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(cluster -> false);
        GoogleMap.InfoWindowAdapter windowAdapter = createInfoWindowAdapter();
        map.setInfoWindowAdapter(windowAdapter);
        // Loaded last because displayMapMarkers uses mClusterManager, which must already exist.
        displayMapMarkers();
    }

    /**
     * Gives the marker its own bitmap icon, takes it out of the cluster manager so it is no longer
     * clustered, and installs a new MapClicker as the map click listener. Returns true on success;
     * a null marker changes nothing and returns false.
     */
    protected boolean setSelectedMarker(BISMarkerItem marker, ClusterManager<BISMarkerItem> clusterManager) {
        if (marker != null) {
            marker.markerOptions.icon(BitmapDescriptorFactory.fromBitmap(marker.icon));
            clusterManager.removeItem(marker);
            if (mapOnClickListener != null) {
                mapOnClickListener.clear();
            }
            mapOnClickListener = new MapClicker(marker, clusterManager, map);
            map.setOnMapClickListener(mapOnClickListener);
            return true;
        }
        return false;
    }

    /**
     * Hook for subclasses that keep a list of an EventModel subtype.
     */
    protected ArrayList<? extends EventModel> getEvents() {
        return events;
    }

    /**
     * Items are cleared first, so repeated calls do not duplicate markers. Each event's icon must
     * be a BitmapDrawable for the cast to succeed, and its getLocation_heading_height value is
     * used as both the horizontal and the vertical anchor fraction.
     */
    public void displayMapMarkers() {
        //Add a marker for every event to the cluster manager.
        mClusterManager.clearItems();
        for (EventModel event : getEvents()) {
            MarkerOptions entityMarker = event.getMarkerOptions().icon(
                    BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) event.getIcon()).getBitmap()))
                    .anchor(event.getLocation_heading_height(), event.getLocation_heading_height());

            mClusterManager.addItem(new BISMarkerItem(entityMarker));
        }
    }

    /**
     * Returns at once before the cluster manager exists. Otherwise it builds bounds around every
     * item's position and moves the camera to fit them, inset by the padding resource in pixels.
     */
    public void zoomOnAll(boolean animate) {
        if (mClusterManager == null)
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (BISMarkerItem entity : mClusterManager.getAlgorithm().getItems()) {
            builder.include(entity.getPosition());
        }

        // Zoom to all items.
        try {
            // This first build throws IllegalStateException when no position was included, so an
            // empty item list leaves the camera where it is.
            builder.build();

            int padding = getResources().getInteger(R.integer.map_padding);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            // Animated updates move the camera gradually; moveCamera jumps there at once.
            if (animate)
                map.animateCamera(cu);
            else
                map.moveCamera(cu);
        } catch (IllegalStateException e) {
            //no points given.
        }
    }

    /**
     * Observer callback with no action at this level.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
