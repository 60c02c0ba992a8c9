/*
 * Draws vehicles, sites, geofences and routes on a Google map and lets the user filter, cluster
 * and select them. Sites and vehicles live in two separate cluster managers, while circles,
 * polygons and routes are kept as OverlayGroup pairs of a map shape and its label marker.
 * setUpClusterer wires the camera, click and info-window listeners and then fills the markers. The
 * camera-idle listener is the main refresh point, and filter and cluster changes call it directly.
 * Filters live in DataManager and are edited through floating menu items that open
 * CustomMenuDialogFragment dialogs. The fragment observes DataManager and Messenger from onResume
 * until onStop, redrawing on data events and centring on an item when a map update carries a geo
 * asset or vehicle.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.BasicMapFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.CustomViews.CustomMenuDialogFragment;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.MapObjects.MapClicker;
import com.ALTALIX.MSTMobile.misc.MapObjects.MarkerRenderer;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.android.m4b.maps.model.VisibleRegion;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Map screen built on BasicMapFragment that keeps site markers and vehicle markers in separate
 * cluster managers so each set can be shown, hidden and clustered on its own rules. It also
 * registers as an Observer so DataManager and Messenger events redraw or recentre the map.
 */
@SuppressLint("ValidFragment")
public class LiveMapFragment extends BasicMapFragment implements Observer
{
    /**
     * Tag string for this fragment, exposed publicly for callers that need to refer to it.
     */
    public final static String TAG = "LiveMapFragment";

    /**The screen ID*/
    protected static final int screenID = R.layout.map_fragment;
    /**The ID of the map*/
    protected static final int mapID = R.id.map;

    /**Tracks an active click on the map for animating markers with*/
    protected MapClicker mapOnClickListener = null;
    /**Listens for the camera moving to refresh the map*/
    protected GoogleMap.OnCameraIdleListener mapIdleLisatener = null;
    /**The displayed geofences/overlays*/
    protected ArrayList<OverlayGroup> geoFenceOverlays = null;
    /**The displayed polylines*/
    protected ArrayList<OverlayGroup> polylineOverlays = null;

    /**The manager for clustering site markers*/
    protected ClusterManager<BISMarkerItem> mSitesClusterManager;

    /**The toast currently shown for filter and cluster changes*/
    Toast toastie;

    /**
     * Identifier passed through the one-argument constructor and replaced by updateID; it is only
     * stored and compared here.
     */
    private int id;

    /**
     * No-argument constructor; id keeps its default of 0 when this one is used.
     */
    public LiveMapFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public LiveMapFragment(int id)
    {
        // Stores the identifier given at construction so later updateID calls can compare against
        // it.
        this.id = id;
    }

    /**
     * Replaces the stored id and reports whether it changed: -1 when the new id equals the current
     * one (nothing stored), -2 after a different id has been written. For example, with id 5,
     * updateID(5) gives -1 and updateID(7) gives -2 and leaves id at 7.
     */
    public int updateID(int id)
    {
        // Same id as before: leave the field untouched and signal no change.
        if (this.id == id)
        {
            return -1;
        }
        this.id = id;
        return -2;
    }

    /**
     * Set up the marker cluster used for displaying markers on the map and set map listeners for camera events
     */
    @Override
    protected void setUpClusterer()
    {
        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<>(BISApp.appContext, map);
        // Sites get their own manager, separate from the vehicle manager in mClusterManager, so
        // their visibility and minimum cluster size can follow zoom and site filters without
        // affecting vehicles.
        mSitesClusterManager = new ClusterManager<>(BISApp.appContext, map);

        // Kept in a field rather than only registered with the map, because filter, cluster and
        // observer handlers call onCameraIdle() directly to reapply these zoom rules without a
        // camera move.
        mapIdleLisatener = new GoogleMap.OnCameraIdleListener()
        {
            // Zoom level recorded at the end of the previous idle call, so the next call can tell
            // whether the user zoomed out; it starts at 0, so the first call never counts as a
            // zoom-out.
            float mapLvl=0;
            @Override
            public void onCameraIdle()
            {
                // Vehicles are reclustered on every idle event regardless of zoom or filters.
                mClusterManager.cluster();
                // Site markers are shown whenever the site filter check with a null category
                // passes, or once the zoom is past 14 even if it fails.
                if (DataManager.getInstance().containsGeoTypeFilter(GeoAssetModel.GeoType.SITE, null) || map.getCameraPosition().zoom > 14)
                {
                    // Past zoom 14 the site minimum cluster size goes to 100 so nearby sites
                    // mostly draw individually. At zoom 14 or less it drops back to 1 only when
                    // clustering is switched on, otherwise the size set earlier is left in place.
                    if (map.getCameraPosition().zoom > 14)
                    {
                        ((MarkerRenderer)mSitesClusterManager.getRenderer()).setMinClusterSize(100);
                    }
                    else if (DataManager.getInstance().cluster)
                    {
                        ((MarkerRenderer)mSitesClusterManager.getRenderer()).setMinClusterSize(1);
                    }
                    // Recluster before revealing both collections so newly shown markers use the
                    // thresholds just set.
                    mSitesClusterManager.cluster();
                    mSitesClusterManager.getClusterMarkerCollection().showAll();
                    mSitesClusterManager.getMarkerCollection().showAll();
                }
                else if (!DataManager.getInstance().containsGeoTypeFilter(GeoAssetModel.GeoType.SITE, null) && map.getCameraPosition().zoom < mapLvl)
                {
                    mSitesClusterManager.getClusterMarkerCollection().hideAll();
                    mSitesClusterManager.getMarkerCollection().hideAll();
                }

                // Every camera stop also re-evaluates which geofences and routes are large enough
                // to show for the new visible area.
                displayGeoFenceOverlay();
                // Remember this zoom for the zoom-out comparison on the next idle event.
                mapLvl = map.getCameraPosition().zoom;
            }
        };

        // Registers the idle handler above as the map's camera-idle listener.
        map.setOnCameraIdleListener(mapIdleLisatener);

        // The site manager gets the first chance to handle a marker click; the vehicle manager
        // sees the click only when the site manager returns false.
        map.setOnMarkerClickListener(marker ->
        {
            if (mSitesClusterManager.onMarkerClick(marker))
            {
                return true;
            }
            return mClusterManager.onMarkerClick(marker);
        });

        // A tapped polygon is matched against the stored overlay groups and its paired label
        // marker opens its info window, because shapes have no info window of their own.
        map.setOnPolygonClickListener((polygon ->
        {
            // Only POLYGON entries are compared; the cast is needed because overlay is held as a
            // plain Object.
            for (OverlayGroup polygonGroup : geoFenceOverlays)
            {
                if (polygonGroup.type == GeoAssetModel.GeoType.POLYGON)
                {
                    if (((Polygon) polygonGroup.overlay).equals(polygon))
                    {
                        polygonGroup.marker.showInfoWindow();
                    }
                }
            }
        }));

        // Same lookup as for polygons, restricted to CIRCLE entries, so a tapped circle opens its
        // label marker's info window.
        map.setOnCircleClickListener((circle ->
        {
            for (OverlayGroup circleGroup : geoFenceOverlays)
            {
                if (circleGroup.type == GeoAssetModel.GeoType.CIRCLE)
                {
                    if (((Circle) circleGroup.overlay).equals(circle))
                    {
                        circleGroup.marker.showInfoWindow();
                    }
                }
            }
        }));

        // Routes are matched against the polyline list. The overlay is compared without a type
        // check because this list only receives route groups in displayGeoFenceOverlay.
        map.setOnPolylineClickListener((polyline ->
        {
            for (OverlayGroup polylineGroup : polylineOverlays)
            {
                if (polylineGroup.overlay.equals(polyline))
                {
                    polylineGroup.marker.showInfoWindow();
                }
            }
        }));

        // Each manager gets its own MarkerRenderer bound to it, so minimum cluster sizes can later
        // be set per manager through the renderer casts below.
        mClusterManager.setRenderer(new MarkerRenderer(BISApp.appContext, map, mClusterManager));
        mSitesClusterManager.setRenderer(new MarkerRenderer(BISApp.appContext, map, mSitesClusterManager));
        // Tapping a single vehicle item selects it through setSelectedMarker together with the
        // vehicle manager.
        mClusterManager.setOnClusterItemClickListener(item ->
        {
            return setSelectedMarker(item, mClusterManager);
        });
        // Site items are selected against the site manager, so the selection is tied to the
        // manager that owns the item.
        mSitesClusterManager.setOnClusterItemClickListener(item ->
        {
            return setSelectedMarker(item, mSitesClusterManager);
        });

        // The custom adapter builds the info-window contents for every marker on the map, cluster
        // or single item.
        GoogleMap.InfoWindowAdapter infoAdapter = createInfoWindowAdapter();
        map.setInfoWindowAdapter(infoAdapter);

        // Shared by both managers: tapping a cluster's info window zooms the camera to fit every
        // item in that cluster.
        ClusterManager.OnClusterInfoWindowClickListener<BISMarkerItem> clusterListener = cluster1 ->
        {
            // Create the builder to collect all essential cluster objects and to make a LatLngBounds.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Counts the items added to the builder so the bounds are only built when at least one
            // point was included.
            int i = 0;
            for (BISMarkerItem item : cluster1.getItems())
            {
                // Extend the cluster items to make the bounds, to make sure that the camera is zoomed in enough to see all of the cluster items.
                builder.include(item.getPosition());
                i++;
            }
            // Builds the bounds only when the cluster supplied at least one item position.
            if (i > 0)
            {
                // Get the LatLngBounds
                final LatLngBounds bounds = builder.build();
                // Animate camera to the bounds
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getInteger(R.integer.map_padding));
                // Animates the camera to the cluster bounds, inset by the map_padding integer
                // resource so edge markers stay inside the view.
                map.animateCamera(cu);
            }
        };
        // Both managers share the same zoom-to-cluster handler.
        mClusterManager.setOnClusterInfoWindowClickListener(clusterListener);
        mSitesClusterManager.setOnClusterInfoWindowClickListener(clusterListener);

        // Info-window taps are routed in order: first the currently selected marker, then label
        // markers whose snippet encodes a geo asset, then the cluster managers.
        map.setOnInfoWindowClickListener(marker ->
        {
            // The selected marker is identified by matching both position and snippet, since a
            // label marker can share a position with another marker.
            if (mapOnClickListener != null && mapOnClickListener.selectedMarker != null)
            {
                if (mapOnClickListener.selectedMarker.marker.getPosition().equals(marker.getPosition()))
                {
                    if (TextUtils.equals(this.mapOnClickListener.selectedMarker.marker.getSnippet(), marker.getSnippet()))
                    {
                        // Once the tap matches the selected marker, the handler always returns
                        // inside this switch. Types other than VEHICLE and SITE do nothing and
                        // skip the snippet parsing below.
                        switch (this.mapOnClickListener.selectedMarker.type)
                        {
                            // The tab-change event is sent before the show event so the vehicles
                            // tab is already animating in when the vehicle is shown.
                            case VEHICLE:
                                //Vehicle was clicked, we need to send event to trigger showing tracked vehicle, wait to animate to new vehicles tab
                                Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToVehiclesTab);
                                Messenger.getInstance().triggerShowVehicle(this.mapOnClickListener.selectedMarker.id);
                                return;
                            // Sites follow the same order: switch to the geo asset tab, then ask
                            // it to show the site with the SITE type.
                            case SITE:
                                //Site was clicked, we need to send event to trigger showing new site tab, wait to animate to new sites tab
                                Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToGeoAssetTab);
                                Messenger.getInstance().triggerShowSite(this.mapOnClickListener.selectedMarker.id, GeoAssetModel.GeoType.SITE);
                                return;
                            default:
                                return;
                        }
                    }
                }
            }

            // Label snippets carry a "TYPE:id|text" prefix. For example, "POLYGON:12|North yard"
            // gives type "POLYGON" and id 12. Snippets lacking either separator go to the cluster
            // managers instead.
            if (marker.getSnippet().contains("|") && marker.getSnippet().contains(":"))
            {
                // The id is the text between the first ':' and the first '|'; a non-numeric value
                // there makes parseInt throw NumberFormatException.
                int id = Integer.parseInt(marker.getSnippet().substring(marker.getSnippet().indexOf(":") + 1, marker.getSnippet().indexOf("|")));
                String geotype = marker.getSnippet().substring(0,marker.getSnippet().indexOf(":"));
                // Continues only when GeoType.getTypeName gives a non-empty name for the prefix;
                // valueOf below still needs the prefix to match an enum constant exactly.
                if (!GeoAssetModel.GeoType.getTypeName(geotype).equalsIgnoreCase(""))
                {
                    GeoAssetModel.GeoType type = GeoAssetModel.GeoType.valueOf(geotype);
                    //Site was clicked, we need to send event to trigger showing new site tab, wait to animate to new sites tab
                    Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToGeoAssetTab);
                    Messenger.getInstance().triggerShowSite(id, type);
                }
            }
            else
            {
                // Both managers are offered the tap; each handles only markers it owns.
                mClusterManager.onInfoWindowClick(marker);
                mSitesClusterManager.onInfoWindowClick(marker);
            }
        });

        // Initial minimum cluster size comes from the stored cluster setting: 1 when clustering is
        // on, 1000 when it is off. The cluster menu item later switches between the same two
        // values.
        if (DataManager.getInstance().cluster)
        {
            ((MarkerRenderer) mSitesClusterManager.getRenderer()).setMinClusterSize(1);
            ((MarkerRenderer) mClusterManager.getRenderer()).setMinClusterSize(1);
        }
        else
        {
            ((MarkerRenderer) mSitesClusterManager.getRenderer()).setMinClusterSize(1000);
            ((MarkerRenderer) mClusterManager.getRenderer()).setMinClusterSize(1000);
        }

        //Display markers on the map
        displayMapMarkers();
    }

    /**
     * Selects the given marker, clearing the previously selected one
     *
     * @param markerItem The marker to select
     * @param mClusterManager   The cluster manager the marker belongs to
     * @return True if a new selected marker was set
     */
    @Override
    protected boolean setSelectedMarker(BISMarkerItem markerItem, ClusterManager<BISMarkerItem> mClusterManager)
    {
        // A null item returns false, so the click is not consumed and the map's default marker
        // handling applies.
        if (markerItem != null)
        {
            //Set as active marker, remove old markers border
            markerItem.markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerItem.icon));

            // The previous selection is cleared before being replaced, so only one marker stays in
            // the selected state at a time.
            if (mapOnClickListener != null)
            {
                mapOnClickListener.clear();
            }
            //Sets the new marker options, old marker reset to pre-selected
            mapOnClickListener = new MapClicker(markerItem, mClusterManager, map);

            // The new MapClicker also becomes the map click listener, so later map taps reach the
            // selection object.
            map.setOnMapClickListener(mapOnClickListener);
            // Returning true consumes the marker click.
            return true;
        }
        // Nothing was selected.
        return false;
    }

    /**
     * A method to create the FAB options for the view (found in BasicMapFragment class)
     * @param inflater : this is the layout inflater used to inflate layouts
     */
    @SuppressLint({"StaticFieldLeak", "WrongConstant"})
    @Override
    protected void createMenuDetails(LayoutInflater inflater)
    {
        // Builds one floating-menu entry per data category into mapOptionsPanel; nothing is built
        // when the panel is absent from the layout.
        final LinearLayout lv = (LinearLayout) layout.findViewById(R.id.mapOptionsPanel);

        if (lv != null)
        {
            // The panel is emptied first because this method runs again from update() when geo
            // asset data or assignment filters change, and entries must not pile up.
            lv.removeAllViewsInLayout();

            // All DAO lookups are scoped to the user id stored in the "MSTMobilePref" preferences,
            // or 0 when none is stored.
            final long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).
                    getLong("current_user",0);

            // The Sites entry is only added when the site query returns a non-null result.
            if (Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getAll() != null)
            {
                // Each entry is inflated from the same template, added to the panel, registered in
                // fabLayouts under its key and hidden, then bound to a FabBindingModel giving its
                // label, icon string and click action.
                LinearLayout templateFabItem = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                lv.addView(templateFabItem);
                fabLayouts.put("MAP_SITES", templateFabItem);
                templateFabItem.setVisibility(View.GONE);

                FabItemTemplateBinding fabItemTemplateBinding = DataBindingUtil.bind(templateFabItem);
                FabBindingModel fabBindingModel = new FabBindingModel(getResources().getString(R.string.sites), getResources().getString(R.string.marker), view ->
                    {
                        closeFABMenu();
                        showDialogFilter("Filter Sites", GeoAssetModel.GeoType.SITE);
                    }
                );
                fabItemTemplateBinding.setFabOption(fabBindingModel);
            }

            //Fleets
            if (Repository.getInstance().getInfoFleetDatabase(currentUser).fleetDao().getAll() != null)
            {
                LinearLayout templateFabItem = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                lv.addView(templateFabItem);
                fabLayouts.put("MAP_FLEET", templateFabItem);
                templateFabItem.setVisibility(View.GONE);

                FabItemTemplateBinding fabItemTemplateBinding = DataBindingUtil.bind(templateFabItem);
                FabBindingModel fleetFabBindingModel = new FabBindingModel(getResources().getString(R.string.fleets), getResources().getString(R.string.traffic_jam), (view) ->
                    {
                        closeFABMenu();
                        CustomMenuDialogFragment dialog = CustomMenuDialogFragment.newInstance(getResources().getString(R.string.filterFleets));
                        dialog.setStyle(0, R.style.BisCustomDialog);
                        dialog.show(getFragmentManager(), "CustomMenuDialogFragment");
                    }
                );
                fabItemTemplateBinding.setFabOption(fleetFabBindingModel);
            }

            //Geofence
            if (Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(GeoAssetModel.GeoType.POLYGON) != null
                    || Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(GeoAssetModel.GeoType.CIRCLE) != null)
            {
                LinearLayout templateFabItem = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                lv.addView(templateFabItem);
                fabLayouts.put("MAP_GEOASSETS", templateFabItem);
                templateFabItem.setVisibility(View.GONE);

                FabItemTemplateBinding fabItemTemplateBinding = DataBindingUtil.bind(templateFabItem);
                FabBindingModel fabBindingModel = new FabBindingModel(getResources().getString(R.string.geofences), getResources().getString(R.string.geo_fence), (view) ->
                    {
                        closeFABMenu();
                        showDialogFilter(getResources().getString(R.string.filterGeoFences), GeoAssetModel.GeoType.POLYGON);
                    }
                );
                fabItemTemplateBinding.setFabOption(fabBindingModel);
            }

            //Routes
            if (Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(GeoAssetModel.GeoType.ROUTE) != null)
            {
                LinearLayout templateFabItem = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);

                lv.addView(templateFabItem);
                fabLayouts.put("MAP_ROUTES", templateFabItem);
                templateFabItem.setVisibility(View.GONE);

                FabItemTemplateBinding fabItemTemplateBinding = DataBindingUtil.bind(templateFabItem);
                FabBindingModel fabBindingModel = new FabBindingModel(getResources().getString(R.string.routes), getResources().getString(R.string.order_route_2), (view) ->
                    {
                        closeFABMenu();
                        showDialogFilter(getResources().getString(R.string.filterRoute), GeoAssetModel.GeoType.ROUTE);
                    }
                );
                fabItemTemplateBinding.setFabOption(fabBindingModel);
            }
            //Labels
            {
                LinearLayout templateFabItem = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                lv.addView(templateFabItem);
                fabLayouts.put("MAP_LABELS", templateFabItem);
                templateFabItem.setVisibility(View.GONE);

                FabItemTemplateBinding fabItemTemplateBinding = DataBindingUtil.bind(templateFabItem);
                FabBindingModel fabBindingModel = new FabBindingModel(getResources().getString(R.string.labels), getResources().getString(R.string.category_2), (view) ->
                    {
                        closeFABMenu();
                        // With more than one label key the user picks keys from a dialog; with one
                        // or none, the tap simply flips the "VEHICLES" key.
                        if (DataManager.getInstance().labelsFilter.size() > 1)
                        {
                            CustomMenuDialogFragment dialog = CustomMenuDialogFragment.newInstance(getResources().getString(R.string.mapLabels));

                            dialog.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser()
                            {
                                @SuppressLint("StaticFieldLeak")
                                @Override
                                public void setFilter(final HashMap<String, ArrayList<String>> filter)
                                {
                                    // The filter map is rewritten off the main thread, and the map
                                    // redraw happens in onPostExecute, which runs on the main
                                    // thread.
                                    new AsyncTask<Void, Void, Void>()
                                    {
                                        @Override
                                        protected Void doInBackground(final Void... params)
                                        {
                                            for (String key : DataManager.getInstance().labelsFilter.keySet())
                                            {
                                                // Each key becomes true only if the user's selection
                                                // under the R.string.all group contains it. For
                                                // example, with keys A and B and selection [A], A
                                                // becomes true and B false.
                                                DataManager.getInstance().labelsFilter.put(key,filter.get(getResources().getString(R.string.all)).contains(key));
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(final Void result)
                                        {
                                            // Full redraw of markers and overlays, followed by the
                                            // idle handler to recluster and reapply zoom rules.
                                            refreshMap(true,true);
                                            mapIdleLisatener.onCameraIdle();
                                        }
                                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                                @Override
                                public void populateListDetails()
                                {
                                    // Lists every label key under the R.string.all group, paired
                                    // by position with its current on/off value.
                                    ArrayList<String> mAllList = new ArrayList<>();
                                    ArrayList<Boolean> mIsSelectedList = new ArrayList<>();

                                    for (String key : DataManager.getInstance().labelsFilter.keySet())
                                    {
                                        mAllList.add(key);
                                        mIsSelectedList.add(DataManager.getInstance().labelsFilter.get(key));
                                    }

                                    dialog.expandableListDetail.put(getResources().getString(R.string.all),mAllList);
                                    dialog.isSelectedList.put(getResources().getString(R.string.all),mIsSelectedList);
                                }
                            };

                            dialog.setStyle(0, R.style.BisCustomDialog);
                            dialog.show(getFragmentManager(), "CustomMenuDialogFragment");
                        }
                        else
                        {
                            // Flips the stored "VEHICLES" flag directly on the main thread.
                            DataManager.getInstance().labelsFilter.put("VEHICLES", !DataManager.getInstance().labelsFilter.get("VEHICLES"));
                            // The background step does nothing; the task only queues the redraw,
                            // which runs in onPostExecute.
                            new AsyncTask<Void, Void, Void>()
                            {
                                @Override
                                protected Void doInBackground(final Void... params)
                                {
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(final Void result)
                                {
                                    refreshMap(true,true);
                                    mapIdleLisatener.onCameraIdle();
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                );
                fabItemTemplateBinding.setFabOption(fabBindingModel);
            }
            //Cluster
            {
                LinearLayout templateFabItem = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                lv.addView(templateFabItem);
                fabLayouts.put("MAP_CLUSTER", templateFabItem);
                templateFabItem.setVisibility(View.GONE);

                FabBindingModel fabBindingModel = new FabBindingModel(getResources().getString(R.string.cluster), getResources().getString(R.string.user_groups), (view) ->
                    {
                        closeFABMenu();

                        //Toggle the marker cluster value
                        DataManager.getInstance().switchClusterMarkers();

                        // Sends 1 to analytics when clustering is now off and 0 when it is on.
                        BISApp.analyticsEventSender.pushMapAnnotationsEvent(!DataManager.getInstance().cluster ? 1 : 0);

                        //Notify user if they are clustering or not
                        String message = DataManager.getInstance().cluster ? getResources().getString(R.string.clusteringMarkers) : getResources().getString(R.string.notClusteringMarker);
                        // Applies the same 1 / 1000 minimum cluster sizes that setUpClusterer
                        // chooses from the setting.
                        if (DataManager.getInstance().cluster)
                        {
                            ((MarkerRenderer) mSitesClusterManager.getRenderer()).setMinClusterSize(1);
                            ((MarkerRenderer) mClusterManager.getRenderer()).setMinClusterSize(1);
                        }
                        else
                        {
                            ((MarkerRenderer) mSitesClusterManager.getRenderer()).setMinClusterSize(1000);
                            ((MarkerRenderer) mClusterManager.getRenderer()).setMinClusterSize(1000);
                        }

                        // Markers are rebuilt and then reclustered through the idle handler so the
                        // new sizes take effect at once.
                        displayMapMarkers();
                        mapIdleLisatener.onCameraIdle();
                        // Any toast still showing from an earlier change is cancelled so only the
                        // latest message is on screen.
                        if (toastie != null)
                        {
                            toastie.cancel();
                        }

                        toastie = Toast.makeText(BISApp.appContext, message, Toast.LENGTH_SHORT);
                        toastie.show();
                    }
                );
                // The icon string is chosen once, from the clustering state when the menu is
                // built; the click handler does not change it.
                fabBindingModel.fontCode = BISApp.appContext.getResources().getString(DataManager.getInstance().cluster ? R.string.user_groups_filled : R.string.user_groups);

                FabItemTemplateBinding fabItemTemplateBinding = DataBindingUtil.bind(templateFabItem);
                fabItemTemplateBinding.setFabOption(fabBindingModel);
            }

            // The parent is called last, after this class has registered its entries in
            // fabLayouts.
            super.createMenuDetails(inflater);
        }
    }

    /**
     * Displays dialog to filter GeoAssetModel objects
     *
     * @param title : title for dialog
     * @param type : type to filter
     */
    @SuppressLint("WrongConstant")
    public void showDialogFilter(String title, GeoAssetModel.GeoType type)
    {
        // The organiser attached below supplies the dialog's list contents and receives the user's
        // selection.
        CustomMenuDialogFragment dialog = CustomMenuDialogFragment.newInstance(title);

        dialog.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser()
        {
            @Override
            public void setFilter(final HashMap<String, ArrayList<String>> filter)
            {
                // The asset type counts as shown when the R.string.all group exists and has at
                // least one selected entry; the message below is chosen from this.
                Boolean showing = filter.get(getResources().getString(R.string.all)) != null && filter.get(getResources().getString(R.string.all)).size() > 0;
                String message;
                // Picks the confirmation text by type. POLYGON and CIRCLE share the geofence
                // wording; any other type gets an empty message.
                switch (type)
                {
                    case SITE:
                        message = showing ? getResources().getString(R.string.showingSites) : getResources().getString(R.string.notShowingSites);
                        break;
                    case ROUTE:
                        message = showing ? getResources().getString(R.string.showingRoutes) : getResources().getString(R.string.notShowingRoutes);
                        break;
                    case POLYGON:
                    case CIRCLE:
                        message = showing ? getResources().getString(R.string.showingGeoFences) : getResources().getString(R.string.notShowingGeoFences);
                        break;
                    default:
                        message = "";
                }

                // Cancels the previous toast before showing this one, so messages do not queue up.
                if (toastie != null)
                {
                    toastie.cancel();
                }

                toastie = Toast.makeText(BISApp.appContext, message, Toast.LENGTH_SHORT);
                toastie.show();

                final long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).
                        getLong("current_user",0);


                // Sites are marker items in a cluster manager, so they are shown or hidden
                // directly and then rebuilt. The other types are map shapes handled through
                // displayGeoFenceOverlay.
                if (type == GeoAssetModel.GeoType.SITE)
                {
                    // Reads the selection under the literal key "All", the same key
                    // populateListDetails fills.
                    if (filter.get("All").size() > 0)
                    {
                        mSitesClusterManager.cluster();
                        mSitesClusterManager.getClusterMarkerCollection().showAll();
                        mSitesClusterManager.getMarkerCollection().showAll();
                    }
                    else
                    {
                        mSitesClusterManager.getClusterMarkerCollection().hideAll();
                        mSitesClusterManager.getMarkerCollection().hideAll();
                    }
                    BISApp.analyticsEventSender.pushSiteSelectionEvent();
                    // The filter is stored before displayMapMarkers, which reads it to decide
                    // which sites to add.
                    DataManager.getInstance().updateAssignmentFilter(type, filter.get("All"));
                    //Display markers on the map
                    displayMapMarkers();

                    // Re-runs the zoom rules so site visibility and cluster size match the new
                    // filter at the current zoom.
                    mapIdleLisatener.onCameraIdle();
                }
                else
                {
                    // Geofence and route selections are reported to analytics as separate events.
                    if (type == GeoAssetModel.GeoType.POLYGON || type == GeoAssetModel.GeoType.CIRCLE)
                    {
                        BISApp.analyticsEventSender.pushGeoFenceSelectionEvent();
                    }
                    else
                    {
                        BISApp.analyticsEventSender.pushRoutesSelectionEvent();
                    }

                    // The filter is only written when the DAO has a non-null result for this type.
                    if (Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(type) != null)
                    {
                        DataManager.getInstance().updateAssignmentFilter(type, filter.get("All"));
                    }

                    //Display overlays on the map
                    displayGeoFenceOverlay();
                }
            }

            @Override
            public void populateListDetails()
            {
                ArrayList<String> mAllList = new ArrayList<>();
                ArrayList<Boolean> mIsSelectedList = new ArrayList<>();

                // Sites offer one entry per category from the site table; other types offer two
                // entries, assigned and unassigned.
                if (type == GeoAssetModel.GeoType.SITE)
                {
                    final long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).
                            getLong("current_user",0);
                    for (String category : Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getSiteCategories())
                    {
                        mAllList.add(category);
                        // Each category starts ticked when the stored site filter contains it.
                        mIsSelectedList.add(DataManager.getInstance().containsGeoTypeFilter(type, category));
                    }
                }
                else
                {
                    // These labels must match the category strings given to OverlayGroup in
                    // displayGeoFenceOverlay, because visibility is looked up by type and
                    // category.
                    mAllList.add(getString(R.string.assigned));
                    mAllList.add(getString(R.string.unassigned));

                    if (type == GeoAssetModel.GeoType.POLYGON || type == GeoAssetModel.GeoType.CIRCLE)
                    {
                        mIsSelectedList.add(DataManager.getInstance().containsGeoTypeFilter(type, getString(R.string.assigned)));
                        mIsSelectedList.add(DataManager.getInstance().containsGeoTypeFilter(type, getString(R.string.unassigned)));
                    }
                    else
                    {
                        mIsSelectedList.add(DataManager.getInstance().containsGeoTypeFilter(type, getString(R.string.assigned)));
                        mIsSelectedList.add(DataManager.getInstance().containsGeoTypeFilter(type, getString(R.string.unassigned)));
                    }
                }

                // Both lists go under the key "All" and are matched by index, so the item list and
                // the selection list must have the same length and order.
                dialog.expandableListDetail.put("All",mAllList);
                dialog.isSelectedList.put("All",mIsSelectedList);
            }
        };

        dialog.setStyle(0, R.style.BisCustomDialog);

        dialog.show(getFragmentManager(), "CustomMenuDialogFragment");
    }

    /**
     * Supplies the info-window adapter installed in setUpClusterer.
     */
    @Override
    protected GoogleMap.InfoWindowAdapter createInfoWindowAdapter()
    {
        return new GoogleMap.InfoWindowAdapter()
        {
            @Override
            public View getInfoWindow(final Marker marker)
            {
                // Returning null here keeps the map's default window frame, and getInfoContents
                // supplies what goes inside it.
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker)
            {
                // Contents are built fresh each time a window opens, from the marker's title and
                // snippet.
                return setUpInfoContentForAdapter(marker);
            }
        };
    }

    /**
     * Builds the info-window body: the title, a snippet line and two icon-font glyphs, one of
     * which is hidden depending on the kind of marker.
     */
    protected View setUpInfoContentForAdapter(Marker marker)
    {
        // Getting view from the layout file windowlayout
        LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent because the map, not a view hierarchy, hosts the result.
        View view = inflater.inflate(R.layout.windowlayout, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.Window_Title);
        TextView tvSnippet = (TextView) view.findViewById(R.id.Window_Subtitle);

        TextView tvWindowZoomIcon = (TextView) view.findViewById(R.id.Window_infoWindowZoomIcon);
        // Both icon views use Utilities.iconsFont, so their text is a glyph code from string
        // resources.
        tvWindowZoomIcon.setText(R.string.expand);
        tvWindowZoomIcon.setTextSize(25);
        tvWindowZoomIcon.setPadding(0,10,0,0);
        tvWindowZoomIcon.setTypeface(Utilities.iconsFont);

        TextView tvWindowArrowIcon = (TextView) view.findViewById(R.id.Window_infoWindowArrowIcon);
        tvWindowArrowIcon.setText(R.string.info);
        tvWindowArrowIcon.setTextSize(25);
        tvWindowArrowIcon.setPadding(15,10,0,0);
        tvWindowArrowIcon.setTypeface(Utilities.iconsFont);

        // Position of the first '|' in the snippet; the text after it is what the window shows.
        int snippetStartIndex;
        if (marker != null)
        {
            tvTitle.setText(marker.getTitle());

            // Titles ending with the vehicles or sites string keep the zoom icon and show the
            // snippet unchanged; all others keep the arrow icon and have the snippet prefix
            // removed.
            if (marker.getTitle().endsWith(getResources().getString(R.string.vehicles)) || marker.getTitle().endsWith(getResources().getString(R.string.sites)))
            {
                tvWindowArrowIcon.setVisibility(View.GONE);
                tvSnippet.setText(marker.getSnippet());
            }
            else
            {
                view.findViewById(R.id.Window_infoWindowZoomIcon).setVisibility(View.GONE);
                // A snippet such as "CIRCLE:7|Depot" displays as "Depot". With no '|', indexOf
                // gives -1 and substring(0) keeps the whole snippet.
                snippetStartIndex = marker.getSnippet().indexOf("|");
                tvSnippet.setText(marker.getSnippet().substring(snippetStartIndex + 1));
            }
        }
        else
        {
            // A null marker yields a null view, which leaves the map to use its default contents.
            view = null;
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Observers are added in onResume and removed in onStop, so events only arrive while the
        // fragment is between those two calls.
        DataManager.getInstance().addObserver(this);
        Messenger.getInstance().addObserver(this);
    }

    @Override
    public void onStop()
    {
        // Unregisters before the parent stops so no update() arrives after this point.
        DataManager.getInstance().deleteObserver(this);
        Messenger.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    protected int getScreenID() {
        // Layout resource the parent inflates for this screen.
        return screenID;
    }

    @Override
    protected int getMapID() {
        // Id of the map view inside that layout.
        return mapID;
    }

    @Override
    public void displayMapMarkers()
    {
        // Site and vehicle queries use the same stored user id as the rest of this class, falling
        // back to 0.
        long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).
                getLong("current_user", 0);

        // Returns early until setUpClusterer has created both managers, because observer events
        // can arrive before the map is ready.
        if (mSitesClusterManager == null || mClusterManager == null)
            return;
        // Sites are cleared every time, so with the site filter off the site manager ends up
        // empty.
        mSitesClusterManager.clearItems();//Remove site objects on the map

        //Generate the site objects and add them to the map
        if (DataManager.getInstance().containsGeoTypeFilter(GeoAssetModel.GeoType.SITE, null)
                && Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getAll() != null)
        {
            for (SiteModel site : Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getAll())
            {
                if (DataManager.getInstance().containsGeoTypeFilter(GeoAssetModel.GeoType.SITE, site.categoryDesc))
                {
                    //Add site to list of markers
                    BISMarkerItem marker = new BISMarkerItem(site.getMarkerOptions());
                    // The plain bitmap is kept on the item because setSelectedMarker restores it
                    // as the marker icon.
                    marker.icon = site.getIconBitmap();
                    marker.type = BISMarkerItem.Type.SITE;
                    // The site's geoId is stored on the item; the info-window handler sends it on
                    // when the site is opened.
                    marker.id = site.geoId;
                    mSitesClusterManager.addItem(marker);
                }
            }
        }

        //Generate the list of vehicle list and add them to the map
        mClusterManager.clearItems();
        for (VehicleModel vehicle : Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getAllVehicles())
        {
            if (vehicle.isInFilterString(DataManager.getInstance().fleetFilter))
            {
                // The icon is drawn in the colour DataManager assigns to the vehicle's fleet.
                Bitmap bitmap = vehicle.getIconBitmap(DataManager.getInstance().getFleetColor(vehicle.fleet));

                // Simplifies to 45 / width, so the anchor sits 45 px in from the icon's left edge.
                // For example, a 90 px icon gives 0.5 and a 180 px icon gives 0.25; the info
                // window is anchored at the same horizontal point, near the top.
                float widthExcessRatio = 1f - (((float) bitmap.getWidth() - 45f) / (float) bitmap.getWidth());
                //Add filter marker to list
                BISMarkerItem marker = new BISMarkerItem(vehicle.getMarkerOptions().anchor(widthExcessRatio, 0.5f).infoWindowAnchor(widthExcessRatio, 0.1f));
                marker.icon = bitmap;
                marker.type = BISMarkerItem.Type.VEHICLE;
                marker.id = vehicle.id;
                mClusterManager.addItem(marker);
            }
        }
    }

    /**
     * Displays any geofence or route objects that are in view in visible markers layer
     */
    public void displayGeoFenceOverlay()
    {
        // Does nothing until the map exists.
        if (map != null)
        {
            // Builds the visible quadrilateral from the four viewport corners to measure how much
            // ground is on screen.
            VisibleRegion region = map.getProjection().getVisibleRegion();
            List<LatLng> points = Arrays.asList(new LatLng[]{region.farLeft, region.nearLeft, region.nearRight, region.farRight});
            // computeArea returns square metres; scaling by 0.00025 gives the minimum area an
            // overlay needs to be shown. For example, a 10 km² view (1e7 m²) gives a threshold of
            // 2500, so a fence with area 1000 stays hidden until the user zooms in.
            double visibleArea = SphericalUtil.computeArea(points) * 0.00025;

            long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).
                    getLong("current_user", 0);

            // The first call creates every circle and polygon overlay; later calls only update
            // their visibility. refreshMap sets the list back to null to force a rebuild.
            if (geoFenceOverlays == null)
            {
                // Circles are added before polygons, so in the list all circle groups come first.
                geoFenceOverlays = new ArrayList<OverlayGroup>();

                //Create a list of circle geofence objects
                for (GeoAssetModel geofence : Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(GeoAssetModel.GeoType.CIRCLE))
                {
                    //Add circle, icon and pass it to marker for geofence, making sure the marker has the same parameters
                    geoFenceOverlays.add(new OverlayGroup(geofence, geofence.isAssigned == 1 ? getString(R.string.assigned) : getString(R.string.unassigned), visibleArea));
                }

                //Create a list of polygon geofence objects
                for (GeoAssetModel geofence : Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(GeoAssetModel.GeoType.POLYGON))
                {
                    //Add polygon, icon and pass it to marker for geofence, making sure the marker has the same parameters
                    geoFenceOverlays.add(new OverlayGroup(geofence, geofence.isAssigned == 1 ? getString(R.string.assigned) : getString(R.string.unassigned), visibleArea));
                }

                // An empty list is turned back into null, so the next call queries the database
                // again rather than treating the set as built.
                if(geoFenceOverlays.size() == 0)
                {
                    geoFenceOverlays = null;
                }
            }
            else if (geoFenceOverlays != null)
            {
                // Re-applies the filter and area threshold for the current view to every existing
                // geofence group.
                for (OverlayGroup overlayGroup : geoFenceOverlays)
                {
                    overlayGroup.setVisible(visibleArea);
                }
            }

            // Routes follow the same build-once-then-update rule, kept in their own list because
            // their shapes are polylines.
            if (polylineOverlays == null)
            {
                polylineOverlays = new ArrayList<OverlayGroup>();

                //Create a list of route objects
                for (GeoAssetModel geofence : Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(GeoAssetModel.GeoType.ROUTE))
                {
                    //Add polyline, icon and pass it to marker for route, making sure the marker has the same parameters
                    polylineOverlays.add(new OverlayGroup(geofence, geofence.isAssigned == 1 ? getString(R.string.assigned) : getString(R.string.unassigned), visibleArea));
                }

                // No routes found: back to null so the next call retries the query.
                if(polylineOverlays.size() == 0)
                {
                    polylineOverlays = null;
                }
            }
            else if (polylineOverlays != null)
            {
                for (OverlayGroup polylineGroup : polylineOverlays)
                {
                    polylineGroup.setVisible(visibleArea);
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object object)
    {
        // Events are told apart by which singleton sent them, then by reference equality with the
        // ObserverEvent constants.
        if (observable == DataManager.getInstance())
        {
            // A geo asset page update or a change to assignment filters rebuilds the floating
            // menu, since entries depend on which data exists, and then redraws everything.
            if ((object == ObserverEvent.UPDATEPAGE && ((ObserverEvent)object).message.equalsIgnoreCase("GEOASSETSPAGE")) || object == ObserverEvent.FILTERASSIGNMENTSUPDATED)
            {
                // update() has no inflater argument, so one is taken from the layout's context.
                createMenuDetails((LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                refreshMap(true, true);
            }

            // Marker refreshes are skipped until the map exists.
            if (map != null)
            {
                // After vehicle, site or geo asset downloads succeed, markers are rebuilt and
                // reclustered.
                if (object == ObserverEvent.GETALLVEHICLESSUCCESS || object == ObserverEvent.GETALLSITESSUCCESS || object == ObserverEvent.GETGEOASSETSSUCCESS)
                {
                    displayMapMarkers();
                    mapIdleLisatener.onCameraIdle();
                }
                else if (object == ObserverEvent.FILTERFLEETUPDATED || object == ObserverEvent.UPDATEVEHICLEDISPLAY)
                {
                    displayMapMarkers();
                    mapIdleLisatener.onCameraIdle();
                }
            }
        }
        else if (observable == Messenger.getInstance())
        {
            // A map update from Messenger centres the map on the item carried in the event and
            // makes it the selection.
            if (object == ObserverEvent.UPDATEMAP)
            {
                // The previous selection is cleared before the camera moves.
                if (mapOnClickListener != null)
                {
                    mapOnClickListener.clear();
                }

                if (GeoAssetModel.class.isInstance(((ObserverEvent) object).data))
                {
                    //Center the map on the geo asset
                    GeoAssetModel site = ((GeoAssetModel) ((ObserverEvent) object).data);

                    LatLngBounds.Builder builder = LatLngBounds.builder();

                    // The camera fit depends on the shape: routes and polygons fit all decoded
                    // points, circles fit bounds from centre and radius, and other types centre at
                    // zoom 15.
                    switch (site.geoType)
                    {
                        case ROUTE:
                        case POLYGON:
                            int i = 0;
                            //Include every point of the shape in the bounds
                            for (LatLng point : PolyUtil.decode(site.encodedPolygon))
                            {
                                builder.include(point);
                                i++;
                            }

                            // The camera only moves when more than one point was decoded, because
                            // a single point gives bounds with no size.
                            if (i > 1)
                            {
                                // Fits the decoded shape with 50 px of padding around it.
                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            }
                            break;
                        case CIRCLE:
                            // Fits the circle's bounds with the same 50 px padding.
                            map.moveCamera(CameraUpdateFactory.newLatLngBounds(SphericalUtil.calculateBounds(site.getLatLong(), site.radius.doubleValue()), 50));
                            break;
                        default:
                            // Other asset types, such as sites, are centred at zoom level 15.
                            CameraUpdate cameraUpadte = CameraUpdateFactory.newLatLngZoom(site.getLatLong(), 15);
                            map.moveCamera(cameraUpadte);
                            break;
                    }

                    //Create a matching item to select and remove it from the site markers
                    BISMarkerItem marker = new BISMarkerItem(site.getMarkerOptions());
                    marker.icon = site.getIconBitmap();
                    marker.type = BISMarkerItem.Type.SITE;
                    marker.id = site.geoId;
                    mSitesClusterManager.removeItem(marker);
                    mapOnClickListener = new MapClicker(marker, mClusterManager, map);
                    // The new selection also becomes the map click listener, as in
                    // setSelectedMarker.
                    map.setOnMapClickListener(mapOnClickListener);
                }
                else if (VehicleModel.class.isInstance(((ObserverEvent) object).data))
                {
                    //Center the map on the new tracked vehicle
                    VehicleModel vehicle = ((VehicleModel) ((ObserverEvent) object).data);

                    // Vehicles are centred at zoom 14 with an animation, while geo assets above
                    // use an immediate camera move.
                    CameraPosition target = new CameraPosition.Builder().target(new LatLng(vehicle.position.latitude, vehicle.position.longitude)).zoom(14f).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(target));

                    BISMarkerItem marker = new BISMarkerItem(vehicle.getMarkerOptions());
                    marker.icon = vehicle.getIconBitmap();
                    marker.type = BISMarkerItem.Type.VEHICLE;
                    marker.id = vehicle.id;
                    // The icon is set to the plain bitmap before the item is handed to the
                    // selection object.
                    marker.markerOptions.icon(BitmapDescriptorFactory.fromBitmap(marker.icon));

                    // The item is passed to removeItem on the vehicle manager, then becomes the
                    // new selection.
                    mClusterManager.removeItem(marker);
                    mapOnClickListener = new MapClicker(marker, mClusterManager, map);
                    map.setOnMapClickListener(mapOnClickListener);
                }
            }
        }
    }

    /**
     * Redraws markers, overlays or both. Overlays are fully removed and rebuilt from the database
     * rather than just having their visibility updated.
     */
    protected void refreshMap(boolean vehicles, boolean geoFence)
    {
        if (vehicles)
        {
            displayMapMarkers();
        }

        if (geoFence)
        {
            // Route groups are removed from the map before the list is dropped; otherwise their
            // markers and lines would stay drawn with no reference left to remove them.
            if (polylineOverlays != null)
            {
                for (OverlayGroup overlayGroup : polylineOverlays)
                {
                    overlayGroup.removeMarker();
                    overlayGroup.removePolyline();
                }
            }
            // A null list makes displayGeoFenceOverlay rebuild routes from the database instead of
            // only updating visibility.
            polylineOverlays = null;

            if (geoFenceOverlays != null)
            {
                for (OverlayGroup overlayGroup : geoFenceOverlays)
                {
                    // Each geofence group removes its label marker and its circle or polygon.
                    overlayGroup.removeMarker();
                    overlayGroup.removePolygon();
                }
            }
            geoFenceOverlays = null;

            // Must run after both lists are nulled so it takes the rebuild path.
            displayGeoFenceOverlay();
        }
    }

    /**
     * A class allowing us to store a geofence and marker together for ease of addition and removal
     */
    public class OverlayGroup
    {
        /**
         * Label marker added at the asset's marker options; its info window stands in for the
         * shape, which has none.
         */
        public Marker marker = null;
        /**
         * A Polygon, Circle or Polyline depending on type, or null for any other type, so every
         * cast is guarded by a type check.
         */
        public Object overlay;
        /**
         * Assigned or unassigned label, used with type as the filter key.
         */
        protected String category;
        /**
         * Asset area copied from the model and compared with the visible-area threshold.
         */
        protected double area = 0;
        protected GeoAssetModel.GeoType type;

        public OverlayGroup()
        {

        }

        /**
         * Draws the shape for this asset's type, adds its label marker, then applies the filter
         * and area check at once, so a new group never stays visible when it should be hidden.
         */
        public OverlayGroup(GeoAssetModel polygon, String category, double areaThreshold)
        {
            this.area = polygon.area;
            this.type = polygon.geoType;
            this.category = category;

            // Without a map neither shape nor marker is created, and the visibility call below
            // then has nothing to act on.
            if (map != null)
            {
                switch (type)
                {
                    case POLYGON: //Add a new polygon to the map and display it
                        // Polygons are clickable so the polygon click listener can open the label
                        // marker's window; the fill comes from the stroke colour passed through
                        // Utilities.convertAlpha.
                        overlay = map.addPolygon((new PolygonOptions())
                                .strokeColor(polygon.colorInt)
                                .clickable(true)
                                .fillColor(Utilities.convertAlpha(polygon.colorInt, 10))
                                .addAll(PolyUtil.decode(polygon.encodedPolygon)));
                        break;
                    case ROUTE: //Add a new polyline/route to the map and display it
                        // Routes draw as 12 px clickable polylines along the decoded path.
                        overlay = map.addPolyline((new PolylineOptions()).color(polygon.colorInt).width(12).clickable(true).addAll(PolyUtil.decode(polygon.encodedPolygon)));
                        break;
                    case CIRCLE: //Add a new circle to the map and display it
                        // Circles use the asset's centre and radius, with the same fill and stroke
                        // rules as polygons.
                        overlay = map.addCircle(new CircleOptions().center(polygon.getLatLong()).radius(polygon.radius).fillColor(Utilities.convertAlpha(polygon.colorInt, 10)).strokeColor(polygon.colorInt).clickable(true));
                        break;
                }
                // Every group with a map gets a label marker, whatever its type.
                marker = map.addMarker(polygon.getMarkerOptions());

            }
            // Applies the filter and area check to the new shape and marker.
            setVisible(areaThreshold);
        }

        /**
         * Removes the label marker from the map if one was created.
         */
        public void removeMarker()
        {
            if (marker != null)
            {
                marker.remove();
            }
        }

        /**
         * Removes a circle or polygon overlay; anything other than a Circle is cast to Polygon.
         */
        public void removePolygon()
        {
            if (overlay != null)
            {
                if (overlay instanceof Circle)
                {
                    ((Circle) overlay).remove();
                }
                else
                {
                    ((Polygon) overlay).remove();
                }
            }
        }

        /**
         * Route counterpart of removePolygon, for overlays held as polylines.
         */
        public void removePolyline()
        {
            if (overlay != null)
            {
                ((Polyline) overlay).remove();
            }
        }

        /**
         * Visible only when the filter contains this type and category and the area reaches the
         * threshold. For example, an assigned polygon with area 3000 against a threshold of 2500
         * shows only if assigned polygons are in the filter.
         */
        public void setVisible(double areaThreshold)
        {
            setVisible(DataManager.getInstance().containsGeoTypeFilter(type, category) && area >= areaThreshold);
        }

        /**
         * Applies one flag to both the label marker and the shape, choosing the shape cast from
         * the stored type.
         */
        public void setVisible(boolean visible)
        {
            if (marker != null)
            {
                marker.setVisible(visible);
            }

            if (overlay != null && type == GeoAssetModel.GeoType.POLYGON)
            {
                ((Polygon) overlay).setVisible(visible);
            }
            else if (overlay != null && type == GeoAssetModel.GeoType.CIRCLE)
            {
                ((Circle) overlay).setVisible(visible);
            }
            else if (overlay != null && type == GeoAssetModel.GeoType.ROUTE)
            {
                ((Polyline) overlay).setVisible(visible);
            }
            else if (overlay != null && type == GeoAssetModel.GeoType.TRIP)
            {
                ((Polyline) overlay).setVisible(visible);
            }
        }
    }
}
