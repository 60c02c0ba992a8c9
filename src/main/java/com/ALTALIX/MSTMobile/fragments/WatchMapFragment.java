/*
 * Shows a map of one priority asset, either a vehicle or a geo asset, together with a list of
 * selected vehicles, all drawn as clustered markers. setUpClusterer creates the ClusterManager,
 * routes camera, marker and info-window events through it, then fills it via displayMapMarkers.
 * displayMapMarkers rebuilds every marker from priorityAsset and selectedVehicles, and keeps the
 * previously selected marker selected when its id reappears. For a geo asset it also draws the
 * asset's shape once through drawOverlays, which keeps the result in overlay.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.annotation.SuppressLint;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.BasicMapFragment;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.MapObjects.MapClicker;
import com.ALTALIX.MSTMobile.misc.MapObjects.MarkerRenderer;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;

public class WatchMapFragment extends BasicMapFragment {

    protected final String TAG = "WatchMapFragment";
    protected static final int mapID = R.id.map;
    protected static final int screenID = R.layout.map_fragment;
    /**
     * Either a VehicleModel or a GeoAssetModel; any other value adds no priority marker.
     */
    private Object priorityAsset;
    private ArrayList<VehicleModel> selectedVehicles;
    /**
     * Holds the Circle, Polygon or Polyline drawn for a geo asset; once it is set, drawOverlays
     * draws nothing more.
     */
    Object overlay = null;

    public WatchMapFragment() {
        //No op
    }

    /**
     * Keeps the asset and vehicle list that the first displayMapMarkers call draws.
     */
    @SuppressLint("ValidFragment")
    public WatchMapFragment(int layout, Object priorityAsset, ArrayList<VehicleModel> objects){
        this.priorityAsset = priorityAsset;
        this.selectedVehicles = objects;
    }

    /**
     * Only stores the new data; the markers change on the next displayMapMarkers call.
     */
    public void updateVehicles(Object priorityAsset, ArrayList<VehicleModel> objects){
        this.priorityAsset = priorityAsset;
        this.selectedVehicles = objects;
    }

    @Override
    protected void setUpClusterer() {
        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<>(BISApp.appContext, map);

        // Items within 35 of each other, in the algorithm's screen-distance units, group into one
        // cluster.
        mClusterManager.getAlgorithm().setMaxDistanceBetweenClusteredItems(35);
        // Re-clustering whenever the camera settles keeps the groups matching the new zoom level.
        mapIdleLisatener = () -> mClusterManager.cluster();
        GoogleMap.InfoWindowAdapter infoWindowAdapter = createInfoWindowAdapter();


        // Counts the items because LatLngBounds.Builder.build throws when nothing was included.
        // When there are items, it animates the camera to a box enclosing them all, padded by the
        // map_padding resource.
        ClusterManager.OnClusterInfoWindowClickListener clusterClickListener = cluster -> {
            // Zoom the camera to fit every item in the clicked cluster
            int clusterCount = 0;
            LatLngBounds.Builder b = new LatLngBounds.Builder();


            CameraUpdate cu;

            for (Object item : cluster.getItems()) {
                b.include(((BISMarkerItem) item).getPosition());
                clusterCount++;
            }

            if (clusterCount > 0) {
                cu = CameraUpdateFactory.newLatLngBounds(b.build(), getResources().getInteger(R.integer.map_padding));
                map.animateCamera(cu);
            }
        };


        map.setInfoWindowAdapter(infoWindowAdapter);

        map.setOnCameraIdleListener(mapIdleLisatener);


        // The map holds one listener of each kind, so clicks are forwarded to the ClusterManager,
        // which dispatches them to the cluster and item listeners set below.
        map.setOnInfoWindowClickListener(marker -> mClusterManager.onInfoWindowClick(marker));
        map.setOnMarkerClickListener(marker -> mClusterManager.onMarkerClick(marker));

        mClusterManager.setRenderer(new MarkerRenderer(BISApp.appContext, map, mClusterManager));


        mClusterManager.setOnClusterInfoWindowClickListener(clusterClickListener);
        // The boolean from setSelectedMarker goes back through the ClusterManager as whether the
        // click was handled.
        mClusterManager.setOnClusterItemClickListener(item -> {
            return setSelectedMarker(item, mClusterManager);
        });


        displayMapMarkers();
        zoomOnAll(true);

    }

    /**
     * Does nothing until both map and mClusterManager exist. The id of the marker selected through
     * a MapClicker is saved before the click listener is cleared and all items are removed; -1
     * means nothing was selected. Each rebuilt item whose id equals the saved one is selected
     * again, so a refresh keeps the user's selection.
     */
    @Override public void displayMapMarkers() {
        if (map != null && mClusterManager != null) {
            int selectedClusterItemID = -1;
            if (this.mapOnClickListener != null && this.mapOnClickListener instanceof MapClicker) {
                selectedClusterItemID = ((MapClicker) this.mapOnClickListener).selectedMarker.id;
                this.mapOnClickListener.clear();
            }

            mClusterManager.clearItems();
            if(this.priorityAsset instanceof VehicleModel) {
                BISMarkerItem markerItem = new BISMarkerItem(((VehicleModel)priorityAsset).getMarkerOptions());
                // The priority vehicle gets its own icon built from its fleet's colour in
                // fleetsColorMap, while the list vehicles below use getFleetColor.
                markerItem.icon = ((VehicleModel) priorityAsset).getPriorityAssetIconBitmap(DataManager.getInstance().fleetsColorMap.get(((VehicleModel) priorityAsset).fleet));
                markerItem.type = BISMarkerItem.Type.VEHICLE;
                markerItem.id = ((VehicleModel) priorityAsset).id;
                mClusterManager.addItem(markerItem);
                if (selectedClusterItemID == markerItem.id) {
                    this.setSelectedMarker(markerItem, this.mClusterManager);
                }
            } else if (this.priorityAsset instanceof GeoAssetModel) {
                BISMarkerItem markerItem = new BISMarkerItem(((GeoAssetModel)priorityAsset).getMarkerOptions());
                markerItem.icon = ((GeoAssetModel) priorityAsset).getPriorityAssetIconBitmap();
                markerItem.type = BISMarkerItem.Type.SITE;
                markerItem.id = ((GeoAssetModel) priorityAsset).geoId;
                mClusterManager.addItem(markerItem);
                if (selectedClusterItemID == markerItem.id) {
                    this.setSelectedMarker(markerItem, this.mClusterManager);
                }
                // Only the geo-asset branch draws an overlay.
                drawOverlays();
            }

            for (VehicleModel vm : selectedVehicles) {
                BISMarkerItem markerItem = new BISMarkerItem(vm.getMarkerOptions());
                markerItem.icon = vm.getIconBitmap(DataManager.getInstance().getFleetColor(vm.fleet));
                markerItem.type = BISMarkerItem.Type.VEHICLE;
                markerItem.id = vm.id;
                mClusterManager.addItem(markerItem);

                if (selectedClusterItemID == markerItem.id) {
                    this.setSelectedMarker(markerItem, this.mClusterManager);
                }

            }

        }
    }

    private void drawOverlays() {
        // The overlay == null check makes the shape draw once, and later marker rebuilds leave it
        // as it is.
        if (priorityAsset instanceof GeoAssetModel && overlay == null) {
            GeoAssetModel.GeoType type = ((GeoAssetModel) priorityAsset).geoType;

            IconGenerator iconFactory = new IconGenerator(BISApp.appContext) {
                {
                    setContentPadding(-3, -5, -3, -4);
                }
            };


            int txtAppearance;
            if (((GeoAssetModel) priorityAsset).isAssigned > 0) {
                txtAppearance = R.style.bis_ClusterIcon_GeoAssetAppearance_GeoFenceAssigned;
            } else {
                txtAppearance = R.style.bis_ClusterIcon_GeoAssetAppearance_GeoFence;
            }


            iconFactory.setTextAppearance(txtAppearance);


            // GeoType values without a case leave overlay null, so a later call runs the switch
            // again.
            switch (type) {


                case CIRCLE:
                    // The circle's fill is the asset colour passed through Utilities.convertAlpha
                    // with 10, and its outline is the full colour. The radius is in metres, as
                    // CircleOptions expects.
                    overlay =
                            map.addCircle(new CircleOptions().center(((GeoAssetModel) priorityAsset).getLatLong())
                                    .radius(((GeoAssetModel) priorityAsset).radius)
                                    .fillColor(Utilities
                                            .convertAlpha(((GeoAssetModel) priorityAsset).colorInt, 10))
                                    .strokeColor(((GeoAssetModel) priorityAsset).colorInt).visible(true));
                    break;
                case POLYGON:
                    // The polygon's points come from decoding encodedPolygon with PolyUtil, which
                    // reads the encoded polyline format.
                    overlay = map.addPolygon(
                            new PolygonOptions().visible(true).strokeColor(((GeoAssetModel) priorityAsset).colorInt)
                                    .fillColor(Utilities.convertAlpha(((GeoAssetModel) priorityAsset).colorInt, 10))
                                    .addAll(PolyUtil.decode(((GeoAssetModel) priorityAsset).encodedPolygon)));
                    break;
                case ROUTE:
                    // Routes reuse encodedPolygon for the line's points and are drawn 12 pixels
                    // wide with no fill.
                    overlay =
                            map.addPolyline(new PolylineOptions().color(((GeoAssetModel) priorityAsset).colorInt).width(12)
                                    .visible(true).addAll(PolyUtil.decode(((GeoAssetModel) priorityAsset).encodedPolygon)));
                    break;
            }
        }
    }

    @Override protected int getMapID() {
        return mapID;
    }

    @Override protected int getScreenID() {
        return screenID;
    }
}
