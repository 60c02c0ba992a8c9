/*
 * Shows past activity on a map built on the live map screen. Site markers and filtered
 * history-event markers go into two cluster managers, while geofence circles, polygons and trip
 * polylines are drawn as overlay groups that are built lazily and rebuilt on refresh. A seek bar
 * plays the history events back in time order, one step at a time. The fragment observes
 * HistoryDataManager between onResume and onStop, and each update first stops playback and then
 * rebuilds markers, the playback list or the camera focus. The handler, runnable and playback
 * views are assigned in onCreateView, so update, stop, pause, play and updatePlaybackMarkers
 * depend on it having run.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.LiveMapFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.CustomViews.CustomMenuDialogFragment;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.MapObjects.MapClicker;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.TripModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.android.m4b.maps.model.VisibleRegion;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observable;

@SuppressLint("ValidFragment")
public class HistoryMapFragment extends LiveMapFragment {
    private final String TAG = "HistoryMapFragment";

    private SeekBar playbackSeekBar;
    /**
     * True only between play() and the next pause() or stop(). Both the playback runnable and the
     * seek bar listener check it before acting.
     */
    public boolean playing = false;
    private Handler playbackHandler;
    private Runnable playback;
    private ImageButton playBtn, stopBtn;
    /**
     * History cluster items sorted by the millisecond time in their snippets. Slider step p shows
     * the item at index p - 1.
     */
    private ArrayList<BISMarkerItem> playbackMarkers = new ArrayList<>();
    /**
     * Null means the trip polylines are not built yet. displayGeoFenceOverlay builds them on
     * demand and turns an empty result back into null so a later call tries again. refreshMap
     * resets it to null to force a rebuild.
     */
    protected ArrayList<TripOverlayGroup> tripsOverlays = null;

    protected static final int screenID = R.layout.history_screen;

    @Override
    protected int getScreenID() {return screenID;}

    @SuppressLint("ValidFragment")
    public HistoryMapFragment(int id) {
        super(id);
    }

    @Override
    protected void setUpClusterer() {
        super.setUpClusterer();
        updatePlaybackMarkers();
        map.setOnInfoWindowClickListener(marker -> {
            // The branch is taken when no marker is selected or the clicked marker differs from
            // the selection in position or snippet. Only a click on the already selected marker
            // reaches the switch below.
            if(mapOnClickListener == null || mapOnClickListener.selectedMarker == null ||
               !mapOnClickListener.selectedMarker.marker.getPosition().equals(marker.getPosition()) ||
               !Objects.equals(mapOnClickListener.selectedMarker.marker.getSnippet(), marker.getSnippet()) ) {
                // Trip markers carry "id|time" snippets, so a snippet such as "42|1500" opens trip
                // 42 through showTrip. Any other snippet is treated as a site or event marker.
                if(marker.getSnippet().contains("|")){
                    int id = Integer.parseInt(marker.getSnippet().substring(0, marker.getSnippet().indexOf("|")));

                    HistoryDataManager.getInstance().showTrip(id);
                }
                else {
                    // The marker could belong to either clusterer, so both receive the click.
                    mClusterManager.onInfoWindowClick(marker);
                    mSitesClusterManager.onInfoWindowClick(marker);
                }
            }
            else {
                // For the selected marker, only the HISTORY type opens an event. Every other type
                // does nothing here.
                switch (mapOnClickListener.selectedMarker.type) {
                    case HISTORY:
                        HistoryDataManager.getInstance().showEvent(mapOnClickListener.selectedMarker.id);
                        break;
                    default: break;
                }
            }
        });

        // Tapping a trip polyline opens the info window of the marker held in the same overlay
        // group.
        map.setOnPolylineClickListener(polyline -> {for(TripOverlayGroup overlay : tripsOverlays){
            if(overlay.overlay.equals(polyline)){
                overlay.marker.showInfoWindow();
            }
        }});
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // All steps here run only when map is already set. They add the events and trips pages to
        // the HistoryActivity, cancel its animation and run setUpMapIfNeeded.
        if(map != null){
            ((HistoryActivity) getActivity()).addEventsPage();
            ((HistoryActivity) getActivity()).addTripsPage();
            ((HistoryActivity) getActivity()).anim.cancel();
            setUpMapIfNeeded();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void createMenuDetails(LayoutInflater inflater) {
        // Menu items are built only when the layout has the map options panel. The base routes
        // item is removed and two hidden items are inserted at positions 0 and 1.
        LinearLayout mapOptions = layout.findViewById(R.id.mapOptionsPanel);
        if(mapOptions != null) {
            super.createMenuDetails(inflater);

            if (fabLayouts.containsKey("MAP_ROUTES")) {
                mapOptions.removeView(fabLayouts.get("MAP_ROUTES"));
            }

            LinearLayout eventsLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            mapOptions.addView(eventsLayout, 0);
            fabLayouts.put("MAP_SHOW_TRIPS", eventsLayout);
            eventsLayout.setVisibility(View.GONE);
            FabItemTemplateBinding eventBinding = DataBindingUtil.bind(eventsLayout);
            eventBinding.setFabOption(new FabBindingModel(getResources().getString(R.string.trips),
                getResources().getString(R.string.order_route),
                (view) -> {
                    closeFABMenu();
                    // After switchDrawRoutes, displayGeoFenceOverlay re-runs setVisible on the
                    // existing trip overlays. TripOverlayGroup.setVisible reads drawRoutes, so the
                    // polylines follow the new value.
                    HistoryDataManager.getInstance().switchDrawRoutes();
                    displayGeoFenceOverlay();
            }));

            LinearLayout eventsTypeLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            mapOptions.addView(eventsTypeLayout, 1);
            fabLayouts.put("MAP_SHOW_EVENTS", eventsTypeLayout);
            eventsTypeLayout.setVisibility(View.GONE);
            FabItemTemplateBinding eventTypeBinding = DataBindingUtil.bind(eventsTypeLayout);
            eventTypeBinding.setFabOption(new FabBindingModel(getResources().getString(R.string.events),
                getResources().getString(R.string.map_marker_filled),
                (view) -> {
                    closeFABMenu();
                    CustomMenuDialogFragment menu = CustomMenuDialogFragment.newInstance(getResources().getString(R.string.filter_events));
                    menu.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser() {
                        @Override
                        public void populateListDetails(){
                            // Builds one group, keyed by the "all" string, containing every event
                            // description. A filter of "*" marks every entry selected and "-"
                            // marks none. Any other filter is read as pipe-separated names, so
                            // "A|B" selects only A and B.
                            ArrayList<String> typeList = new ArrayList<>();
                            ArrayList<Boolean> selectedList = new ArrayList<>();
                            for(String event : HistoryDataManager.getInstance().historyPackage.eventDescriptions.keySet()){
                                typeList.add(event);
                                if(HistoryDataManager.getInstance().eventFilter.equalsIgnoreCase("*"))
                                    selectedList.add(true);
                                else if(HistoryDataManager.getInstance().eventFilter.equalsIgnoreCase("-"))
                                    selectedList.add(false);
                                else
                                    selectedList.add(Arrays.asList(HistoryDataManager.getInstance().eventFilter.split("\\|")).contains(event));
                            }
                            menu.expandableListDetail.put(getResources().getString(R.string.all), typeList);
                            menu.isSelectedList.put(getResources().getString(R.string.all), selectedList);
                        }

                        @SuppressLint("StaticFieldLeak")
                        @Override
                        public void setFilter(HashMap<String, ArrayList<String>> filteredLists){
                            // Keeps the event types that are still ticked, working off the UI
                            // thread. The result follows the key order of eventDescriptions rather
                            // than the order in which types were ticked.
                            new AsyncTask<Void, Void, ArrayList<String>>() {
                                @Override
                                protected ArrayList<String> doInBackground(Void... params) {
                                    ArrayList<String> typeList = new ArrayList<>();
                                    for(String event : HistoryDataManager.getInstance().historyPackage.eventDescriptions.keySet()){
                                        if(filteredLists.get(getResources().getString(R.string.all)).contains(event))
                                            typeList.add(event);
                                    }
                                    return typeList;
                                }

                                @Override
                                protected void onPostExecute(ArrayList<String> filterList){
                                    // updateEventFilter is called only when the new filter string
                                    // differs from the current one, so confirming an unchanged
                                    // selection does nothing.
                                    String filterString = HistoryDataManager.getFilterString(filterList);
                                    if (!filterString.equalsIgnoreCase(HistoryDataManager.getInstance().eventFilter))
                                        HistoryDataManager.getInstance().updateEventFilter(filterList);
                            }}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                    };
                    menu.setStyle(CustomMenuDialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
                    menu.show(getFragmentManager(), "CustomMenuDialogFragment");
            }));
        }
    }

    @Override
    protected View setUpInfoContentForAdapter(final Marker marker) {
        // If the base subtitle text parses as a millisecond time, it is replaced by the formatted
        // date. Any other text is kept, because the parse exception is swallowed.
        View windowContent = super.setUpInfoContentForAdapter(marker);
        TextView subtitle = windowContent.findViewById(R.id.Window_Subtitle);
        Date dateReporting = new Date();
        try {
            dateReporting.setTime(Long.parseLong(subtitle.getText().toString()));
            subtitle.setText(Utilities.convertDateToString(dateReporting));
        }
        catch(Exception e){}

        return windowContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the removal in onStop, so updates arrive only while the
        // fragment is between those two callbacks.
        HistoryDataManager.getInstance().addObserver(this);
    }
    @Override
    public void onStop() {
        HistoryDataManager.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void displayMapMarkers(){
        // Nothing happens until both cluster managers exist. Both are cleared and refilled, so
        // repeated calls do not duplicate markers.
        if(mClusterManager != null && mSitesClusterManager != null) {
            mClusterManager.clearItems();
            mSitesClusterManager.clearItems();
            // The stored user id, defaulting to 0, selects the per-user database.
            long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

            // The SITE filter is checked once with a null category to decide whether to load sites
            // at all. It is then checked again for each site's own category.
            if (DataManager.getInstance().containsGeoTypeFilter(GeoAssetModel.GeoType.SITE, null)) {
                List<SiteModel> sites = Repository.getInstance().getInfoFleetDatabase(userId).siteDao().getAll();
                for (SiteModel site : sites) {
                    if (DataManager.getInstance().containsGeoTypeFilter(GeoAssetModel.GeoType.SITE, site.categoryDesc)) {
                        BISMarkerItem markerItem = new BISMarkerItem(site.getMarkerOptions());
                        markerItem.icon = site.getIconBitmap();
                        markerItem.type = BISMarkerItem.Type.SITE;
                        markerItem.id = site.geoId;

                        mSitesClusterManager.addItem(markerItem);
                    }
                }
            }

            // Only events that pass the current eventFilter string become history markers. These
            // are the items updatePlaybackMarkers later sorts for playback.
            for(final HistoryEventModel historyEvent : HistoryDataManager.getInstance().historyPackage.allHistoryEvents.values()) {
                if(historyEvent.isInFilterString(HistoryDataManager.getInstance().eventFilter)) {
                    BISMarkerItem markerItem = new BISMarkerItem(historyEvent.getMarkerOptions());
                    markerItem.icon = historyEvent.getIconBitmap();
                    markerItem.type = BISMarkerItem.Type.HISTORY;
                    markerItem.id = historyEvent.id;
                    mClusterManager.addItem(markerItem);
                }
            }
        }
    }
    @Override
    public void displayGeoFenceOverlay() {
        if(map != null) {
            long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
            VisibleRegion bounds = map.getProjection().getVisibleRegion();
            // The threshold is 0.5% of the visible area in square metres. For example, a view of
            // 4,000,000 m² gives 20,000 m², and geofences smaller than that are hidden.
            double recAreaSize = SphericalUtil.computeArea(Arrays.asList(bounds.farLeft, bounds.nearLeft, bounds.nearRight, bounds.farRight)) * 0.005;

            // The first call loads circles and then polygons from the database. Later calls only
            // re-apply visibility against the threshold for the current view, which changes as the
            // user zooms.
            if (geoFenceOverlays == null) {
                geoFenceOverlays = new ArrayList<>();
                List<GeoAssetModel> circles = Repository.getInstance().getInfoFleetDatabase(userId).geoAssetDao().getGeoType(GeoAssetModel.GeoType.CIRCLE);
                for (GeoAssetModel fence : circles)
                    geoFenceOverlays.add(new TripOverlayGroup(fence, (fence.isAssigned == 1) ? getString(R.string.assigned) : getString(R.string.unassigned), recAreaSize));

                List<GeoAssetModel> polygons = Repository.getInstance().getInfoFleetDatabase(userId).geoAssetDao().getGeoType(GeoAssetModel.GeoType.POLYGON);
                for (GeoAssetModel fence : polygons) {
                    geoFenceOverlays.add(new TripOverlayGroup(fence, (fence.isAssigned == 1) ? getString(R.string.assigned) : getString(R.string.unassigned), recAreaSize));
                }

                if (geoFenceOverlays.size() == 0)
                    geoFenceOverlays = null;
            } else if (geoFenceOverlays != null) {
                for (OverlayGroup fence : geoFenceOverlays)
                    fence.setVisible(recAreaSize);
            }

            //Draw Routes
            if (tripsOverlays == null) {
                tripsOverlays = new ArrayList<>();

                // Trips are passed -1 because their visibility is decided by drawRoutes alone, not
                // by area.
                for (TripModel trip : HistoryDataManager.getInstance().historyPackage.historyTrips)
                    tripsOverlays.add(new TripOverlayGroup(trip, "TRIP", -1));

                if (tripsOverlays.size() == 0)
                    tripsOverlays = null;
                }
            else if(tripsOverlays != null){
                for(TripOverlayGroup overlay : tripsOverlays)
                    overlay.setVisible(-1);
            }
        }
    }

    @Override
    protected void refreshMap(boolean refreshMarkers, boolean refreshOverlays){
        if(refreshMarkers) {
            //Display all map markers
            displayMapMarkers();
        }
        if(refreshOverlays){
            //remove all overlaid polygons, circles, routes
            if (tripsOverlays != null) {
                for (TripOverlayGroup overlay : tripsOverlays) {
                    overlay.removeMarker();
                    overlay.setVisible(false);
                }
            }
            tripsOverlays = null;
            if (geoFenceOverlays != null) {
                for (OverlayGroup overlay : geoFenceOverlays) {
                    overlay.removeMarker();
                }
            }
            geoFenceOverlays = null;

            //Repaint overlays on map that are relevant to value
            displayGeoFenceOverlay();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        //Stop all playing
        getActivity().runOnUiThread(() -> {
            // Playback is reset on the UI thread for every notification, whatever the event type,
            // before the event-specific handling below.
            playbackHandler.removeCallbacks(playback);
            playing = false;
            ((SeekBar)layout.findViewById(R.id.HistoryMap_PlaybackSlider)).setProgress(0);
            layout.findViewById(R.id.HistoryMap_PlaybackStopBtn).setVisibility(View.INVISIBLE);
        });

        // Events are matched by identity against the ObserverEvent constants. A history load
        // refills the markers and re-sorts the playback list.
        if(observable == HistoryDataManager.getInstance() && (data == ObserverEvent.HISTORYSUCCESS)) {
            displayMapMarkers();
            updatePlaybackMarkers();
        }
        else if(data == ObserverEvent.UPDATEVEHICLEDISPLAY) {
            displayMapMarkers();
        }
        else if(data == ObserverEvent.FILTERFLEETUPDATED){
            if(mapOnClickListener != null)
                mapOnClickListener.clear();
            displayMapMarkers();
            updatePlaybackMarkers();
            // Re-runs the camera-idle handling after the fleet filter changes.
            mapIdleLisatener.onCameraIdle();
        }
        else if(data == ObserverEvent.SHOWONMAP){
            if(mapOnClickListener != null)
                mapOnClickListener.clear();
            // A flag of true means the payload is a TripModel; otherwise it is a
            // HistoryEventModel.
            if(((ObserverEvent)data).flag){
                //Single Trip -> Zoom to trip
                TripModel trip = (TripModel) ((ObserverEvent)data).getData();
                LatLngBounds.Builder zoomIn = new LatLngBounds.Builder();
                boolean hasPoint = false;
                for(int eventId : trip.eventIds) {
                    HistoryEventModel event = HistoryDataManager.getInstance().historyPackage.allHistoryEvents.get(eventId);
                    // Only event ids present in allHistoryEvents are included in the bounds.
                    if (HistoryDataManager.getInstance().historyPackage.allHistoryEvents.containsKey(eventId)) {
                        zoomIn.include(event.getLatLong());
                        hasPoint = true;
                    }
                }
                // Building an empty LatLngBounds throws, so the camera moves only when at least
                // one point was included. The 75 px padding keeps the route off the screen edges.
                if (hasPoint) {
                    CameraUpdate zoom = CameraUpdateFactory.newLatLngBounds(zoomIn.build(), 75);
                    map.animateCamera(zoom);
                }

                BISMarkerItem markerItem = new BISMarkerItem(trip.getMarkerOptions());
                markerItem.type = BISMarkerItem.Type.TRIP;
                markerItem.icon = trip.getIconBitmap();
                markerItem.id = trip.id;
                // The trip marker becomes the selection, and its MapClicker also becomes the map
                // click listener.
                mapOnClickListener = new MapClicker(markerItem, mClusterManager, map);
                map.setOnMapClickListener(mapOnClickListener);
            }
            else{
                //Single Event -> Zoom to event
                HistoryEventModel event = (HistoryEventModel) ((ObserverEvent)data).data;
                //set camera
                CameraPosition camPos = new CameraPosition.Builder()
                        .target(new LatLng(event.latitude, event.longitude))
                        .zoom(14)
                        .build();
                CameraUpdate camUp = CameraUpdateFactory.newCameraPosition(camPos);
                map.animateCamera(camUp);

                BISMarkerItem markerItem = new BISMarkerItem(event.getMarkerOptions());
                markerItem.icon = event.getIconBitmap();
                markerItem.type = BISMarkerItem.Type.HISTORY;
                markerItem.id = event.id;
                markerItem.markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerItem.icon));
                // The event's item is taken out of the cluster manager and handed to a new
                // MapClicker, which becomes the selection and the map click listener.
                mClusterManager.removeItem(markerItem);

                mapOnClickListener = new MapClicker(markerItem, mClusterManager, map);
                map.setOnMapClickListener(mapOnClickListener);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates layout, so the playback views can only be looked up after the
        // super call.
        View view = super.onCreateView(inflater, container,  savedInstanceState);
        playbackSeekBar = layout.findViewById(R.id.HistoryMap_PlaybackSlider);
        playBtn = layout.findViewById(R.id.HistoryMap_PlaybackBtn);
        stopBtn = layout.findViewById(R.id.HistoryMap_PlaybackStopBtn);

        playbackHandler = new Handler();
        // Each tick advances the slider by one and reschedules itself every 2000 ms while playing.
        // The tick after the slider reaches its maximum (the last event) stops playback.
        playback = () -> {
            if(getActivity() != null && isAdded() && playing) {
                if (playbackSeekBar.getProgress() < playbackSeekBar.getMax()) {
                    playbackSeekBar.setProgress(playbackSeekBar.getProgress()+1);
                    playbackHandler.postDelayed(playback, 2000);
                }
                else
                    stop();
            }
        };
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            TextView playbackTitle = layout.findViewById(R.id.HistoryMap_PlaybackTitle);
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Slider changes come from both the user and the runnable. The work is posted to
                // the UI thread and skipped once the fragment is detached.
                if(getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(() -> {
                        if(playing || progress != 0) {   //Ignore the reset to zero while not playing
                            // Progress runs 1..count (0 is the reset position), so step p shows
                            // marker p - 1: the first event first and the last event last.
                            if (progress > 0 && playbackMarkers.size() >= progress) {
                                BISMarkerItem marker = playbackMarkers.get(progress - 1);
                                mClusterManager.removeItem(marker);

                                if (mapOnClickListener != null)
                                    mapOnClickListener.clear();
                                mapOnClickListener = new MapClicker(marker, mClusterManager, map);

                                // A trip snippet "7|1500" is cut to "1500", while event snippets
                                // are already plain millisecond strings. If parsing fails, the
                                // title is hidden, although its text is still set from the
                                // unparsed Date.
                                String snippet = marker.getSnippet();
                                if(snippet.contains("|")){
                                    int tripIndex = snippet.indexOf("|");
                                    snippet = snippet.substring(tripIndex+1);
                                }
                                Date dateReporting = new Date();
                                try {
                                    dateReporting.setTime(Long.parseLong(snippet));
                                    playbackTitle.setVisibility(View.VISIBLE);
                                }
                                catch (Exception e){playbackTitle.setVisibility(View.GONE);}
                                playbackTitle.setText(Utilities.convertDateToString(dateReporting, false, "EEE H:mm"));
                                // The camera only re-centres on the marker and keeps the current
                                // zoom level.
                                CameraUpdate focusMarker = CameraUpdateFactory.newLatLngZoom(playbackMarkers.get(progress - 1).getPosition(),
                                        map.getCameraPosition().zoom);
                                map.animateCamera(focusMarker);
                                stopBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        stopBtn.setOnClickListener(v -> stop());
        playBtn.setOnClickListener(v -> {
            if(playing)
                pause();
            else
                play();
        });

        // Every non-down key action is consumed. Back on key-down stops playback before handing
        // back navigation to the activity.
        layout.setOnKeyListener((View.OnKeyListener) (view1, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return true;

            if(keyCode == KeyEvent.KEYCODE_BACK) {
                stop();
                getActivity().onBackPressed();
                return true;
            }
            return false;
        });
        return view;
    }

    /**
     * Only items of the history cluster manager are copied, never sites. The comparator requires
     * each snippet to be a numeric millisecond string, and sorts in ascending time.
     */
    private void updatePlaybackMarkers(){
        playbackMarkers.clear();
        playbackMarkers.addAll(mClusterManager.getAlgorithm().getItems());
        Collections.sort(playbackMarkers, (lhs, rhs) -> {
            Date lDate = new Date(); lDate.setTime(Long.parseLong(lhs.getSnippet()));
            Date rDate = new Date(); rDate.setTime(Long.parseLong(rhs.getSnippet()));
            return lDate.compareTo(rDate);
        });
        // The maximum equals the marker count. With 5 markers the slider steps to 1..5, showing
        // markers 0..4, and the tick after step 5 calls stop().
        playbackSeekBar.setMax(playbackMarkers.size());
    }

    /**
     * Fully resets playback. The progress is set to 0 after playing is cleared, so the seek bar
     * listener ignores that reset. The selection is cleared and the stop button and title are
     * hidden.
     */
    public void stop(){
        playing = false;
        playbackHandler.removeCallbacks(playback);
        playBtn.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
        playbackSeekBar.setProgress(0);
        if (mapOnClickListener != null)
            mapOnClickListener.clear();
        stopBtn.setVisibility(View.INVISIBLE);
       ((TextView) layout.findViewById(R.id.HistoryMap_PlaybackTitle)).setVisibility(View.GONE);
    }

    /**
     * Unlike stop(), pause keeps the slider position and the selection, so play() resumes from the
     * same step.
     */
    public void pause(){
        playing = false;
        playbackHandler.removeCallbacks(playback);
        playBtn.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
    }

    public void play(){
        playing = true;
        // The first tick comes after 1000 ms; the runnable reschedules itself after that.
        playbackHandler.postDelayed(playback, 1000);
        stopBtn.setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.HistoryMap_PlaybackTitle)).setVisibility(View.VISIBLE);
        playBtn.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
    }

    /**
     * Wraps either a geofence, through the OverlayGroup constructor, or a trip route drawn as a
     * polyline with its own marker.
     */
    protected class TripOverlayGroup extends OverlayGroup{

        public TripOverlayGroup(GeoAssetModel fence, String category, double recAreaSize){
            super(fence, category, recAreaSize);
        }

        public TripOverlayGroup(TripModel trip, String category, double recAreaSize){
            // Fields inherited from OverlayGroup are set here directly instead of through the
            // geofence constructor.
            type = GeoAssetModel.GeoType.TRIP;
            this.category = category;
            if(map != null) {
                // The polyline is made clickable so the polyline listener from setUpClusterer can
                // match it against overlay.
                PolylineOptions options = new PolylineOptions().color(trip.colorInt).width(10).clickable(true);
                ArrayList<LatLng> latLngList = new ArrayList<>();
                for(Integer eventId : trip.eventIds) {
                    HistoryEventModel event = HistoryDataManager.getInstance().historyPackage.allHistoryEvents.get(eventId);
                    if (event != null) {
                        latLngList.add(event.getLatLong());
                    }
                }
                // Points and area are set only when at least two of the trip's events are found.
                // The polyline and marker are still added with fewer points.
                if(latLngList.size() > 1) {
                    options.addAll(latLngList);
                    area = SphericalUtil.computeArea(latLngList);
                }
                overlay = map.addPolyline(options);
                marker = map.addMarker(trip.getMarkerOptions());
            }
            setVisible(recAreaSize);
        }

        @Override
        public void setVisible(double recAreaSize){
            // Geofences are shown when their type and category pass the filter and their area
            // reaches the threshold. For TRIP groups, show is replaced by drawRoutes alone.
            boolean show = DataManager.getInstance().containsGeoTypeFilter(type, category) && area >= recAreaSize;

            if(type == GeoAssetModel.GeoType.TRIP)
                show = HistoryDataManager.getInstance().drawRoutes;
            super.setVisible(show);
        }
    }
}
