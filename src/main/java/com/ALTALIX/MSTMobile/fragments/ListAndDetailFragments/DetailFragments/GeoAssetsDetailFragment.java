/*
 * Shows one geo asset (a site, route, polygon or circle) as a sectioned detail list plus a map
 * drawing, and offers floating menu actions for navigating, sharing, watching vehicles and editing
 * assignments. updateView drives each refresh: it picks the section and detail lists for the
 * asset's type, rebuilds the list adapter and redraws the map. displayedObject is assumed to hold
 * a GeoAssetModel, or a SiteModel when the type is SITE. Assignment edits go to
 * MSTServicesManager, and update() reacts to the DataManager success or failure event by reloading
 * the asset from the local database or showing an alert.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.SelectWatchVehiclesActivity;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.GeoAssetAssignmentFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.DetailsFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.CustomViews.CustomMenuDialogFragment;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.oldDataModels.WaypointModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.LocationJobService;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Observes DataManager for assignment results. The type enums below set which list sections and
 * detail rows are built, and the order of their values is the order rows appear in.
 */
public class GeoAssetsDetailFragment extends DetailsFragment implements Observer,ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = "GeoAssetsDetailFragment";
    public static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 3;
    public enum GeoAssetSection{ DETAILS, WAYPOINTS, ASSIGNMENTS, ACTIONS }
    public enum GeoDetail{ CATEGORY, LOCATION, CONTACT, PHONE_NO, COMMENTS, FLEET, TYPE, CREATED, DISTANCE,AREA, RADIUS, WAYPOINTS}

    /**
     * The shape currently drawn for the asset (a Polyline, Polygon or Circle), kept so that the
     * next draw can remove it first. It stays null for types drawn only as a marker.
     */
    Object overlay = null;
    /**
     * Markers added for route waypoints by drawGeoAssetOnMap.
     */
    private ArrayList<Marker> waypointMarkers = new ArrayList<Marker>();
    /**
     * Icon generator with tightened content padding. Its text style is switched in
     * drawGeoAssetOnMap depending on whether the asset is assigned.
     */
    IconGenerator generator = new IconGenerator(BISApp.appContext)
    {{ setContentPadding(-3, -5, -3, -4); }};

    /**
     * Rebuilt from scratch on every updateView call. The section helpers add nothing while it is
     * still null.
     */
    SeparatedListAdapter mAdapter = null;
    /**
     * Detail rows to build, in display order, chosen per geo type by updateSectionsAndDetails. It
     * starts empty, so no detail rows appear until a type has been set.
     */
    GeoDetail[] geoAssetDetails = new GeoDetail[] {};
    /**
     * Section list chosen by updateSectionsAndDetails from whether the asset has assignments and
     * waypoints.
     */
    GeoAssetSection[] geoAssetSection = new GeoAssetSection[] {};

    /**
     * Lets the parent build the layout, then works out the section and detail lists if an object
     * is already set. With no object the lists stay as empty arrays.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        if(displayedObject!=null)
            updateSectionsAndDetails();
        return layout;
    }

    /**
     * Builds the floating menu entries for this asset. It reads getGeoAsset(), so displayedObject
     * must already be a GeoAssetModel when this runs. Entries go into a LinkedHashMap, so the menu
     * keeps insertion order: Navigate, Share (only with the sharing permission), Watch, then
     * Assign for routes, polygons and circles.
     */
    @Override
    protected void createMenuDetails(LayoutInflater inflater)
    {
        // Initialise fabLayouts.
        fabLayouts = new LinkedHashMap<FabOption, LinearLayout>();

        // Each entry inflates its own copy of the shared fab template and starts hidden. The
        // template is then bound to a FabBindingModel holding its label, icon and click handler.
        FabOption option = FabOption.NAVIGATE_TO;
        LinearLayout fabLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        fabLayouts.put(option, fabLayout);
        fabLayout.setVisibility(View.GONE);
        FabBindingModel fabOption = new FabBindingModel(option.toString(), option.iconCode(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFABMenu();
                // Permission is requested only when both fine and coarse location are denied.
                // Either grant alone lets navigation go ahead.
                if (ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    BISApp.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,getActivity(),Utilities.LOCATION_PERMISSION_REQUEST_CODE);
                } else {

                    // Handler: Navigate To
                    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));

                    // The asset's own point is the default start. For routes, the loop below
                    // replaces it with the first waypoint.
                    Bundle datapacket = new Bundle();
                    datapacket.putDouble("vehicleLatitude", ((GeoAssetModel) displayedObject).latitude);
                    datapacket.putDouble("vehicleLongitude", ((GeoAssetModel) displayedObject).longitude);
                    // Worked route case: with waypoints A, B, C and D, the start is A, the
                    // destination is D and routeString becomes "+to:B.lat,B.lng+to:C.lat,C.lng". A
                    // single waypoint only sets the start, because the i == 0 branch wins, and two
                    // waypoints give no routeString.
                    if (getGeoAsset().geoType == GeoAssetModel.GeoType.ROUTE) {
                        String routes = "";
                        for (int i = 0; i < getGeoAsset().waypoints.size(); i++) {
                            WaypointModel waypoint = getGeoAsset().waypoints.get(i);
                            if (i == 0) {
                                datapacket.putDouble("vehicleLatitude", waypoint.latitude);
                                datapacket.putDouble("vehicleLongitude", waypoint.longitude);
                            } else if (i == getGeoAsset().waypoints.size() - 1) {
                                datapacket.putDouble("destinationLatitude", waypoint.latitude);
                                datapacket.putDouble("destinationLongitude", waypoint.longitude);
                            } else {
                                routes += "+to:" + waypoint.latitude + "," + waypoint.longitude;
                            }
                        }
                        // The route string is sent only when there were middle waypoints, so
                        // routes with two or fewer waypoints have no routeString extra.
                        if (!routes.equals("")) {
                            datapacket.putString("routeString", routes);
                        }
                    }

                    // A one-shot job for LocationJobService that carries the coordinates as
                    // extras. Because it reuses a fixed tag with setReplaceCurrent(true), a new
                    // tap replaces a pending job under that tag instead of queueing another. It
                    // waits for any network and retries with exponential backoff.
                    Job job = dispatcher.newJobBuilder()
                            .setService(LocationJobService.class) // the JobService that will be called
                            .setTag("FIREBASE_JOB_DISPATCHER")       // uniquely identifies the job
                            .setRecurring(false)
                            .setReplaceCurrent(true)
                            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                            .setConstraints(Constraint.ON_ANY_NETWORK)
                            .setExtras(datapacket)
                            .build();

                    dispatcher.mustSchedule(job);
                }
            }
        });
        FabItemTemplateBinding binding = DataBindingUtil.bind(fabLayout);
        binding.setFabOption(fabOption);

        // If Geo Assets are allowed to be shared, list Share button.
        if (DataManager.getInstance().clientPermissionsList.contains("AllowSharing")) {
            // Share is offered only when the client permission list contains "AllowSharing".
            // Otherwise the map has no SHARE key at all.
            fabLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabLayouts.put(FabOption.SHARE, fabLayout);
            fabLayout.setVisibility(View.GONE);
            fabOption = new FabBindingModel(FabOption.SHARE.toString(), FabOption.SHARE.iconCode(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDetails(); // Share Details stored for Geo Asset.
            }
            });
            binding = DataBindingUtil.bind(fabLayout);
            binding.setFabOption(fabOption);
        }

        // Watch opens the vehicle selection screen for this asset's geoId. The single-top flag
        // reuses that screen if it is already on top.
        option = FabOption.WATCH;
        fabLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        fabLayouts.put(option, fabLayout);
        fabLayout.setVisibility(View.GONE);
        fabOption = new FabBindingModel(option.toString(), option.iconCode(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFABMenu();
            // Watch Vehicles in Geo-Asset.
            Intent selectVehicles = new Intent(getActivity(), SelectWatchVehiclesActivity.class);
                selectVehicles.putExtra("GeoAssetId",((GeoAssetModel)displayedObject).geoId);
            // Reuse the activity if it is already on top of the stack.
            selectVehicles.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(selectVehicles);
            }
        });
        binding = DataBindingUtil.bind(fabLayout);
        binding.setFabOption(fabOption);

        // Routes are assigned per vehicle registration, while polygons and circles are assigned
        // per fleet with an alert type. Sites and other types get no Assign entry.
        if(getGeoAsset().geoType == GeoAssetModel.GeoType.ROUTE) {
            option = FabOption.ASSIGN;
            fabLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabLayouts.put(option, fabLayout);
            fabLayout.setVisibility(View.GONE);
            fabOption = new FabBindingModel(option.toString(), option.iconCode(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeFABMenu();
                    displayRegAssignment();
                }
            });
            binding = DataBindingUtil.bind(fabLayout);
            binding.setFabOption(fabOption);
        }else if(getGeoAsset().geoType == GeoAssetModel.GeoType.POLYGON || getGeoAsset().geoType == GeoAssetModel.GeoType.CIRCLE){
            //Geofence Fleet Assignments
            option = FabOption.ASSIGN;
            fabLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabLayouts.put(option, fabLayout);
            fabLayout.setVisibility(View.GONE);
            fabOption = new FabBindingModel(option.toString(), option.iconCode(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeFABMenu();
                    displayFleetAssignment();
                }
            });
            binding = DataBindingUtil.bind(fabLayout);
            binding.setFabOption(fabOption);
        }
        // Called only after every entry is in fabLayouts, so the parent sees the complete map.
        super.createMenuDetails(inflater);
    }

    /**
     * Builds a plain-text summary and opens the system share chooser. Fields come out in the order
     * of DataManager.siteShareItems, and only those listed in siteShareOptions are included. The
     * site-only fields (category, contact, phone, comments) are cast to SiteModel only when the
     * type is SITE, so other types skip them.
     */
    private void shareDetails(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String extra_text = "";

        for(int i=0; i< DataManager.siteShareItems.length; i++){
            if(DataManager.getInstance().siteShareOptions.contains(DataManager.siteShareItems[i])){
                // The switch matches on the item's string value, so an item whose text matches
                // none of the cases adds nothing.
                switch(String.valueOf(DataManager.siteShareItems[i])){
                    case "Category":
                        if(((GeoAssetModel)displayedObject).geoType == GeoAssetModel.GeoType.SITE){
                            extra_text += DataManager.siteShareItems[i] + ": " + ((SiteModel) displayedObject).siteCategory + "\n";
                        }
                        break;
                    case "Contact":
                        if(((GeoAssetModel) displayedObject).geoType == GeoAssetModel.GeoType.SITE) {
                            // The contact line is skipped only when both first name and surname
                            // are empty. A single non-empty part is still shared, with a space
                            // between the parts.
                            if (!(((SiteModel) displayedObject).contactFirstName.isEmpty() && ((SiteModel) displayedObject).contactSurname.isEmpty())) {
                                extra_text += DataManager.siteShareItems[i] + ": " + ((SiteModel) displayedObject).contactFirstName + " " + ((SiteModel) displayedObject).contactSurname + "\n";
                            }
                        }
                        break;
                    case "Phone Number":
                        if(((GeoAssetModel) displayedObject).geoType == GeoAssetModel.GeoType.SITE) {
                            if(!((SiteModel) displayedObject).phoneNumber.isEmpty()){
                                extra_text += DataManager.siteShareItems[i] + ": " + ((SiteModel) displayedObject).phoneNumber + "\n";
                            }
                        }
                        break;
                    case "Comments":
                        if(((GeoAssetModel) displayedObject).geoType == GeoAssetModel.GeoType.SITE) {
                            if(!((SiteModel) displayedObject).comments.isEmpty()) {
                                extra_text += DataManager.siteShareItems[i] + ": " + ((SiteModel) displayedObject).comments + "\n";
                            }
                        }
                        break;
                    case "Name":
                        extra_text += DataManager.siteShareItems[i] + ": " + ((GeoAssetModel)displayedObject).name + "\n";
                        break;
                    case "Fleet":
                        extra_text += DataManager.siteShareItems[i] + ": " + ((GeoAssetModel)displayedObject).fleetName + "\n";
                        break;
                    case "Location":
                        extra_text += DataManager.siteShareItems[i] + ": " + ((GeoAssetModel)displayedObject).location + "\n";
                        break;
                    case "Lat/Long":
                        extra_text += DataManager.siteShareItems[i] + ": " + ((GeoAssetModel)displayedObject).getLatLongText() + "\n";
                        break;
                    case "Map Link":
                        // The map link uses zoom 18 at the asset's point. Unlike the other lines
                        // it adds no trailing newline.
                        extra_text += DataManager.siteShareItems[i] + ": "  + "http://maps.google.com/maps?z=18&q=" + ((GeoAssetModel)displayedObject).latitude+","+((GeoAssetModel)displayedObject).longitude;
                        break;
                    default:
                        break;
                }
            }
        }

        intent.putExtra(Intent.EXTRA_TEXT,extra_text);
        // Start sharing dialog.
        startActivity(Intent.createChooser(intent, getString(R.string.choose_sharing_method)));
    }

    /**
     * Refreshes the whole screen for the current object. It recomputes the section and detail
     * lists, hides the heading, sets the map to 250 dp, rebuilds the sectioned adapter and redraws
     * the map. It does nothing beyond the parent's work when displayedObject is not a
     * GeoAssetModel.
     */
    @Override
    public void updateView()
    {
        super.updateView();

        if(displayedObject instanceof GeoAssetModel) {
            updateSectionsAndDetails();

            layout.findViewById(R.id.HeadingGroup).setVisibility(View.GONE);

            //Resize map
            ViewGroup.LayoutParams params = layout.findViewById(R.id.VehicleDetail_Map).getLayoutParams();
            params.height = (int) Utilities.convertDpValue(250);
            layout.findViewById(R.id.VehicleDetail_Map).setLayoutParams(params);

            // The base adapter supplies the section header views using the header layout's header
            // TextView. The sections are added to the new SeparatedListAdapter in order: Details,
            // then Waypoints, then Assignments.
            ArrayAdapter<String> defaultAdapter = new ArrayAdapter<String>(layout.getContext(), R.layout.details_list_header, R.id.header);
            mAdapter = new SeparatedListAdapter(layout.getContext(), defaultAdapter);

            // The detail rows are computed first and then wrapped in their own adapter section.
            updateDetailsSection(updateDetailsSectionData());

            // The waypoints section appears only for routes that have at least one waypoint.
            if (getGeoAsset().geoType.equals(GeoAssetModel.GeoType.ROUTE)) {
                if (getGeoAsset().waypoints.size() > 0)
                    updateWaypointsSection();
            }

            // Assignments are listed only when isAssigned is exactly 1 and the list is non-empty.
            // The map style in drawGeoAssetOnMap instead tests isAssigned > 0.
            if (getGeoAsset().isAssigned == 1) {
                if(getGeoAsset().assignments.size()>0)
                    updateAssignmentsSection();
            }

            // The adapter is attached only after all sections are added, so the list is populated
            // in one pass.
            listView.setAdapter(mAdapter);

            // supportMap can still be null at this point, in which case the map drawing is skipped
            // and only the list is refreshed.
            if (supportMap != null) {
                drawGeoAssetOnMap();
            }
        }
    }

    /**
     * Unchecked cast of displayedObject. A different object type here throws ClassCastException.
     */
    private GeoAssetModel getGeoAsset(){
        return (GeoAssetModel) displayedObject;
    }

    /**
     * Redraws the asset on supportMap, which must be non-null. It removes the previous marker and
     * shape, clears the map, draws by geo type and then moves the camera to fit. Routes get a
     * polyline plus one marker per waypoint and no asset marker. Polygons and circles get the
     * asset marker plus the filled shape, and all other types get only the marker.
     */
    public void drawGeoAssetOnMap(){
        if(marker != null) {
            marker.remove();
        }
        //Clear any previous paths/shapes.
        if(overlay != null) {
            if(overlay instanceof Polyline){
                ((Polyline) overlay).remove();
            }
            else if(overlay instanceof Circle){
                ((Circle) overlay).remove();
            }

            else if(overlay instanceof Polygon){
                ((Polygon) overlay).remove();
            }
            overlay = null;
        }
        // clear() removes every marker and shape on the map, including waypoint markers from an
        // earlier draw.
        supportMap.clear();
        GeoAssetModel.GeoType overlayType = getGeoAsset().geoType;
        // The assigned text style is used for any isAssigned value above zero.
        if (getGeoAsset().isAssigned > 0) {
            generator.setTextAppearance(R.style.bis_ClusterIcon_GeoAssetAppearance_GeoFenceAssigned);
        } else {
            generator.setTextAppearance(R.style.bis_ClusterIcon_GeoAssetAppearance_GeoFence);
        }
        switch (overlayType){
            case ROUTE:
                // The route path is decoded from the asset's encoded polyline string and drawn 12
                // px wide in the asset's colour.
                overlay = supportMap.addPolyline(new PolylineOptions()
                        .color(getGeoAsset().colorInt)
                        .width(12)
                        .visible(true)
                        .addAll(PolyUtil.decode(getGeoAsset().encodedPolygon)));
                for(WaypointModel wp:getGeoAsset().waypoints){
                    waypointMarkers.add(supportMap.addMarker(wp.getMarkerOptions()));
                }
                break;
            case POLYGON:
                marker = supportMap.addMarker(((GeoAssetModel)displayedObject).getMarkerOptions());
                // The fill uses the same colour passed through Utilities.convertAlpha with 10, and
                // the stroke uses the full colour.
                overlay = supportMap.addPolygon(new PolygonOptions()
                        .visible(true)
                        .strokeColor(getGeoAsset().colorInt)
                        .fillColor(Utilities.convertAlpha(getGeoAsset().colorInt,10))
                        .addAll(PolyUtil.decode(getGeoAsset().encodedPolygon)));
                break;
            case CIRCLE:
                marker = supportMap.addMarker(((GeoAssetModel)displayedObject).getMarkerOptions());
                // The circle is centred on the asset's point, and its radius is taken in metres as
                // the Maps API expects.
                overlay = supportMap.addCircle(new CircleOptions()
                        .center(getGeoAsset().getLatLong())
                        .radius(getGeoAsset().radius)
                        .fillColor(Utilities.convertAlpha(getGeoAsset().colorInt,10))
                        .strokeColor(getGeoAsset().colorInt)
                        .visible(true));
                break;
            default:
                marker = supportMap.addMarker(((GeoAssetModel)displayedObject).getMarkerOptions());
                break;
        }
        // The camera move is posted to run after layout, because newLatLngBounds needs the map
        // view to already have a size.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Polygons and routes fit the bounds of their decoded points with 50 px padding.
                // Circles fit the bounds worked out from centre and radius, and all other types
                // centre on the point at zoom 15.
                if(overlayType == GeoAssetModel.GeoType.POLYGON || overlayType == GeoAssetModel.GeoType.ROUTE){
                    int positions = 0;
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for(LatLng coord:PolyUtil.decode(getGeoAsset().encodedPolygon)){
                        builder.include(coord);
                        positions++;
                    }
                    // The camera moves only when at least two points were decoded. With zero or
                    // one point it stays where it was.
                    if(positions>1) {
                        supportMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                    }
                }
                else if(overlayType == GeoAssetModel.GeoType.CIRCLE){
                    LatLngBounds bounds = SphericalUtil.calculateBounds(getGeoAsset().getLatLong(),getGeoAsset().radius);
                    supportMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,50));
                }
                else{
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(getGeoAsset().getLatLong(),15);
                    supportMap.moveCamera(center);
                }
            }});
    }

    /**
     * Turns geoAssetDetails into label/value pairs, in array order. Empty text fields are left out
     * rather than shown blank, except the contact row, which always appears. The SiteModel casts
     * are reached only for sites, because only the SITE detail list contains CATEGORY, CONTACT,
     * PHONE_NO or COMMENTS.
     */
    private ArrayList<Pair<String,String>> updateDetailsSectionData(){
        ArrayList<Pair<String,String>> detailPairs = new ArrayList<Pair<String,String>>();

        for(GeoDetail det:geoAssetDetails){
            switch (det){
                case CATEGORY:
                    if(!((SiteModel)getGeoAsset()).categoryDesc.equals(""))
                        detailPairs.add(new Pair<String, String>(getString(R.string.category_label),""+((SiteModel)getGeoAsset()).categoryDesc));
                    break;
                case LOCATION:
                    if(!getGeoAsset().location.equals(""))
                        detailPairs.add(new Pair<String, String>(getString(R.string.SiteLocation),""+getGeoAsset().location));
                    break;
                case CONTACT:
                    // Both names must be non-empty to show "Surname, FirstName". If either part is
                    // empty the row reads "Unknown", which is stricter than the share text.
                    if(!((SiteModel)getGeoAsset()).contactFirstName.equals("") && !((SiteModel)getGeoAsset()).contactSurname.equals(""))
                        detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.CONTACT.toString()),((SiteModel)getGeoAsset()).contactSurname+", "+((SiteModel)getGeoAsset()).contactFirstName));
                    else
                        detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.CONTACT.toString()),"Unknown"));
                    break;
                case PHONE_NO:
                    if(!((SiteModel)getGeoAsset()).phoneNumber.equals(""))
                        detailPairs.add(new Pair<String, String>(getString(R.string.contact_details),((SiteModel)getGeoAsset()).phoneNumber));
                    break;
                case COMMENTS:
                    if(!((SiteModel)getGeoAsset()).comments.equals(""))
                        detailPairs.add(new Pair<String, String>(getString(R.string.commentsLabel),((SiteModel)getGeoAsset()).comments));
                    break;
                case FLEET:
                    if(!getGeoAsset().fleetName.equals(""))
                        detailPairs.add(new Pair<String, String>(getString(R.string.fleet),getGeoAsset().fleetName));
                    break;
                case TYPE:
                    detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.TYPE.toString()),Utilities.capsCaseString(getGeoAsset().geoType.toString())));
                    break;
                case DISTANCE:
                    if(getGeoAsset().geoType == GeoAssetModel.GeoType.ROUTE) {
                        // The distance value is divided by 1000 and formatted with at most one
                        // decimal, then " Km" is appended. This row is shown only for routes.
                        DecimalFormat df = new DecimalFormat("#.#");
                        detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.DISTANCE.toString()), df.format(getGeoAsset().distance/1000) + " Km"));
                    }
                    break;
                case AREA:
                    // The row appears only when area is non-zero. Worked example: an area of
                    // 2500.0 becomes 2.5 after the division and is shown as "2.5 Km²".
                    if(getGeoAsset().area.doubleValue() != 0.0){
                        DecimalFormat df = new DecimalFormat("#.##");
                        detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.AREA.toString()), df.format(getGeoAsset().area/1000) + " Km\u00B2"));
                    }
                    break;
                case RADIUS:
                    // The "#" pattern rounds to a whole number, so a radius of 152.6 is shown as
                    // "153 m". This row is shown only for circles.
                    DecimalFormat df = new DecimalFormat("#");
                    if(getGeoAsset().geoType == GeoAssetModel.GeoType.CIRCLE)
                        detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.RADIUS.toString()),df.format(getGeoAsset().radius) + " m"));
                    break;
                case CREATED:
                    // The CREATED row is filled from dateChanged and formatted as "d MMM yyyy". It
                    // is skipped when the date is null.
                    if (getGeoAsset().dateChanged != null) {
                        detailPairs.add(new Pair<String, String>(Utilities.capsCaseString(GeoDetail.CREATED.toString()), Utilities.convertDateToString(getGeoAsset().dateChanged, false,"d MMM yyyy")));
                    }
                    break;
                default:
                    break;
            }
        }
        return detailPairs;
    }

    /**
     * Wraps the pairs in an adapter that puts each label in the first column and each value in the
     * second, then adds it as the "Details" section.
     */
    private void updateDetailsSection(ArrayList<Pair<String,String>> details) {

        ArrayAdapter<Pair<String,String>> newAdapter = new ArrayAdapter<Pair<String,String>>(layout.getContext(), R.layout.geoasset_detail_table_row, details) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater)BISApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Recycled rows are reused. A new row is inflated with the parent for layout
                // params but not attached, as ListView requires.
                if (convertView == null)
                    convertView = inflater.inflate(R.layout.geoasset_detail_table_row, parent, false);

                Pair<String,String> item = getItem(position);

                TextView labelText = (TextView)convertView.findViewById(R.id.geoasset_detail_row_Text1);
                labelText.setText(item.first);
                TextView detailText = (TextView)convertView.findViewById(R.id.geoasset_detail_row_Text2);
                detailText.setText(item.second);
                return convertView;
            }
        };

        if(mAdapter != null)
            mAdapter.addSection("Details",newAdapter);
    }

    private void updateAssignmentsSection(){
        // Passing Text1 as the text view id lets super.getView inflate or recycle the row and fill
        // Text1 with the item's toString(). The code below then overwrites both columns.
        ArrayAdapter<AssignmentModel> newAdapter = new ArrayAdapter<AssignmentModel>(layout.getContext(), R.layout.geoasset_detail_table_row, R.id.geoasset_detail_row_Text1, getGeoAsset().assignments) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                AssignmentModel item = getItem(position);
                // A non-empty regNo marks a per-vehicle assignment, shown as registration and
                // fleet. Otherwise the row shows the fleet and its alert type, with extra detail
                // for the max-time and speeding types.
                if(!item.regNo.equals("")) {
                    // If Assignment is a Vehicle Registration
                    ((TextView) view.findViewById(R.id.geoasset_detail_row_Text1)).setText(item.regNo);
                    ((TextView) view.findViewById(R.id.geoasset_detail_row_Text2)).setText(item.fleetName);
                }else{
                    ((TextView) view.findViewById(R.id.geoasset_detail_row_Text1)).setText(item.fleetName);
                    ((TextView) view.findViewById(R.id.geoasset_detail_row_Text2)).setText(item.alertType.title);
                    // An empty maxTime is shown as "0 mins". Any other value is appended as
                    // stored.
                    if(item.alertType == AssignmentModel.AlertType.EXCEEDINGMAXTIME) {
                        String time = "";
                        if("".equals(item.maxTime)){
                            time = "0 mins";
                        }else{
                            time = item.maxTime;
                        }
                        ((TextView) view.findViewById(R.id.geoasset_detail_row_Text2)).setText(item.alertType.title + " " + time);

                    }
                    else if(item.alertType == AssignmentModel.AlertType.SPEEDINGEOFENCE){
                        DecimalFormat df = new DecimalFormat("#.##");
                        double speed = item.speedLimit;
                        //Check if Km or Mph
                        if(DataManager.getInstance().speedInMiles){
                            // Speed limits are converted from km/h when the user's setting is
                            // miles. Worked example: 100 becomes 62.1504..., which is shown as
                            // "62.15 Mph".
                            speed /= 1.609;
                        }
                        String unit;
                        if(DataManager.getInstance().speedInMiles){
                            unit = df.format(speed) + " Mph";
                        }else{
                            unit = df.format(speed) + " Kph";
                        }
                        ((TextView) view.findViewById(R.id.geoasset_detail_row_Text2)).setText("Speeding in Geo-Fence: " + unit);
                    }
                }
                return view;
            }
        };
        if(mAdapter != null)
            mAdapter.addSection("Assignments",newAdapter);
    }

    /**
     * Lists each route waypoint's label in the second column and hides the first column.
     */
    private void updateWaypointsSection(){
        ArrayList<WaypointModel> waypointArrayList = getGeoAsset().waypoints;

        ArrayAdapter<WaypointModel> newAdapter = new ArrayAdapter<WaypointModel>(layout.getContext(), R.layout.geoasset_detail_table_row,waypointArrayList) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Check if an existing itemView is being reused, otherwise inflate the itemView
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater)BISApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.geoasset_detail_table_row, parent, false);
                }
                // Get the data item for this position
                WaypointModel item = getItem(position);

                // Text1 is hidden on every bind. Recycled rows come from this section's own
                // adapter, so they never need it shown again.
                convertView.findViewById(R.id.geoasset_detail_row_Text1).setVisibility(View.GONE);

                TextView labelText = (TextView)convertView.findViewById(R.id.geoasset_detail_row_Text2);
                labelText.setText(item.label);

                return convertView;
            }
        };
        if(mAdapter != null)
            mAdapter.addSection("Waypoints",newAdapter);
    }

    /**
     * Picks the section list from whether assignments and waypoints exist, and the detail rows
     * from the geo type. An UNKNOWN type returns early with no sections, leaving geoAssetDetails
     * as it was.
     */
    private void updateSectionsAndDetails()
    {
        if(getGeoAsset().geoType == GeoAssetModel.GeoType.UNKNOWN) {
            geoAssetSection = new GeoAssetSection[] {};
            return;
        }

        // DETAILS always comes first, followed by ASSIGNMENTS when any exist and then WAYPOINTS
        // when any exist.
        if(getGeoAsset().assignments.size()>0){
            if(getGeoAsset().waypoints.size()>0)
                geoAssetSection = new GeoAssetSection[]{GeoAssetSection.DETAILS, GeoAssetSection.ASSIGNMENTS, GeoAssetSection.WAYPOINTS};
            else
                geoAssetSection = new GeoAssetSection[]{GeoAssetSection.DETAILS, GeoAssetSection.ASSIGNMENTS};
        }else{
            if(getGeoAsset().waypoints.size()>0)
                geoAssetSection = new GeoAssetSection[]{GeoAssetSection.DETAILS, GeoAssetSection.WAYPOINTS };
            else
                geoAssetSection = new GeoAssetSection[]{GeoAssetSection.DETAILS};
        }

        // Circles, polygons and routes share TYPE, LOCATION and CREATED and add their own measure:
        // radius, area or distance. Sites list their category, contact, phone, comments and fleet
        // instead, with no TYPE or CREATED row.
        switch(getGeoAsset().geoType){
            case CIRCLE:
                geoAssetDetails = new GeoDetail[] { GeoDetail.TYPE, GeoDetail.LOCATION, GeoDetail.CREATED, GeoDetail.RADIUS };
                break;
            case POLYGON:
                geoAssetDetails = new GeoDetail[] { GeoDetail.TYPE, GeoDetail.LOCATION, GeoDetail.CREATED, GeoDetail.AREA };
                break;
            case SITE:
                geoAssetDetails = new GeoDetail[] { GeoDetail.CATEGORY, GeoDetail.LOCATION, GeoDetail.CONTACT, GeoDetail.PHONE_NO, GeoDetail.COMMENTS, GeoDetail.FLEET };
                break;
            case ROUTE:
                geoAssetDetails = new GeoDetail[] { GeoDetail.TYPE,GeoDetail.LOCATION, GeoDetail.CREATED, GeoDetail.DISTANCE };
                break;
            case UNKNOWN:
                geoAssetDetails = new GeoDetail[] { };
                break;
        }
    }

    /**
     * Opens the per-registration assign dialog used for routes. The organiser fills the dialog
     * with this company's fleets and vehicles, and sends the chosen registrations back to the
     * server when the user confirms.
     */
    private void displayRegAssignment(){
        CustomMenuDialogFragment dialogFragment = CustomMenuDialogFragment.newInstance(getResources().getString(R.string.assign));
        dialogFragment.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser() {
            @Override
            public void setFilter(HashMap<String, ArrayList<String>> detailedData) {
                // Each selected registration becomes one object carrying RegNo, GeoId, FleetName
                // and CompanyName. Deselected vehicles are simply left out of the array.
                JSONArray regNumbers = new JSONArray();

                // One assignment entry per selected registration, keyed by its fleet.
                for(String fleetName:detailedData.keySet()){
                    for(String regNo:detailedData.get(fleetName)){
                        JSONObject assignment = new JSONObject();
                        JSONUtils.addKV(assignment,"RegNo",regNo);
                        JSONUtils.addKV(assignment,"GeoId",getGeoAsset().geoId);
                        JSONUtils.addKV(assignment,"FleetName",fleetName);
                        JSONUtils.addKV(assignment,"CompanyName",getGeoAsset().companyName);
                        regNumbers.put(assignment);
                    }
                }
                // The result is reported asynchronously through DataManager as an
                // UPDATEASSIGNMENTSUCCESS or UPDATEASSIGNMENTFAILURE event, which update()
                // handles.
                MSTServicesManager.INSTANCE.updateGeoAssignments(regNumbers, getGeoAsset().geoId);
            }

            @Override
            public void populateListDetails() {
                // These are the registrations already assigned, used below to pre-tick matching
                // vehicles.
                List<String> existingAssignments = new ArrayList<>();
                for(AssignmentModel assignmentModel:getGeoAsset().assignments){
                    existingAssignments.add(assignmentModel.regNo);
                }

                SharedPreferences pref = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
                // The user id falls back to 0 when no "current_user" preference is stored, and it
                // selects which local database is read.
                long userId = pref.getLong("current_user", 0);
                // Get list of Fleets for User.
                List<String> companyFleets = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets();

                for(String fleets:companyFleets){
                    //at this point it will contain the company name and fleet name
                    List<VehicleModel> vehicleForFleet = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleet(fleets);
                    ArrayList<String> vehRegList = new ArrayList<String>();
                    ArrayList<Boolean> statusList = new ArrayList<Boolean>();
                    String fleetName = "";
                    // vehRegList and statusList are built in parallel, so index i of each refers
                    // to the same vehicle. fleetName ends up as the fleet of the last vehicle
                    // added.
                    for (VehicleModel vehicle : vehicleForFleet) {
                        // The loop stops at the first vehicle whose company differs from the
                        // asset's company, ignoring case. Only vehicles before that point are
                        // listed for this fleet.
                        if(!vehicle.company.equalsIgnoreCase(getGeoAsset().companyName)){
                            break;
                        }
                        statusList.add(existingAssignments.contains(vehicle.registrationNumber));
                        vehRegList.add(vehicle.registrationNumber);
                        fleetName = vehicle.fleet;
                    }
                    // A fleet with no vehicles added leaves fleetName empty and is skipped.
                    if(!fleetName.isEmpty()){
                        dialogFragment.expandableListDetail.put(fleetName,vehRegList);
                        dialogFragment.isSelectedList.put(fleetName,statusList);
                    }
                }
                // When no fleet qualified, an empty "All" group is added so that the dialog still
                // has one group to show.
                if(dialogFragment.expandableListDetail.size() == 0){
                    dialogFragment.expandableListDetail.put("All", new ArrayList<String>());
                    dialogFragment.isSelectedList.put("All", new ArrayList<Boolean>());
                }
            }
        };
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
        dialogFragment.setParentSelectable(false);
        dialogFragment.buttonTitle = BISApp.appContext.getString(R.string.assign);
        dialogFragment.show(getFragmentManager(), "CustomMenuDialogFragment");
    }

    /**
     * Opens the fleet assignment dialog used for polygons and circles. Every fleet of the asset's
     * company appears with its current alert type, and on save all assigned fleets are sent to the
     * server together.
     */
    private void displayFleetAssignment(){
        GeoAssetAssignmentFragment dialogFragment = GeoAssetAssignmentFragment.newInstance(getResources().getString(R.string.assign));
        dialogFragment.organiser = new GeoAssetAssignmentFragment.GeoAssetAssignmentOrganiser() {
            @Override
            public void setAssignments(ArrayList<AssignmentModel> assignments) {
                JSONArray assignmentData = new JSONArray();

                for(AssignmentModel newAssignment:assignments){
                    // Fleets set to UNASSIGNED are left out of the array. The full array is sent
                    // in a single call.
                    if(newAssignment.alertType != AssignmentModel.AlertType.UNASSIGNED) {
                        JSONObject alert = new JSONObject();
                        int action = newAssignment.alertType.code;
                        JSONUtils.addKV(alert,"AlertType",action);
                        JSONUtils.addKV(alert,"GeoId",newAssignment.geoId);
                        JSONUtils.addKV(alert,"FleetName",newAssignment.fleetName);
                        JSONUtils.addKV(alert,"CompanyName",newAssignment.companyName);
                        // Alert codes 4 and 7 also carry MaxTime and SpeedLimit respectively.
                        // Other codes send only the common fields.
                        if(action==4) {
                            JSONUtils.addKV(alert,"MaxTime",newAssignment.maxTime);
                        }
                        if(action==7) {
                            JSONUtils.addKV(alert,"SpeedLimit",newAssignment.speedLimit);
                        }
                        assignmentData.put(alert);
                    }
                }
                MSTServicesManager.INSTANCE.updateGeoAssignments(assignmentData, getGeoAsset().geoId);
                // The dialog closes as soon as the request is sent, before the server answers.
                dialogFragment.dismiss();
            }

            @Override
            public void populateListDetails() {
                // Existing assignments are keyed "company/FLEET" (vehicles keep fleet names upper-cased),
                // the same format as the strings from getCompanyFleets. Fleets of this company with no
                // assignment get a new model, so every fleet appears once in the dialog.
                HashMap<String,AssignmentModel> existingAssignments = new HashMap<>();
                for(AssignmentModel assignmentModel:getGeoAsset().assignments){
                    existingAssignments.put(assignmentModel.companyName + "/" + assignmentModel.fleetName.toUpperCase(), assignmentModel.clone());
                }

                SharedPreferences pref = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
                long userId = pref.getLong("current_user", 0);
                // Get list of Fleets for User.
                List<String> companyFleets = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets();

                for(String companyFleetString : companyFleets) {
                    //Only add fleets for the company that this Geo-Asset belongs to
                    if(companyFleetString.startsWith(getGeoAsset().companyName)){
                        if(!existingAssignments.containsKey(companyFleetString)) {
                            // The fleet name is taken from the "company/fleet" string by removing
                            // the company prefix.
                            AssignmentModel newModel = new AssignmentModel(getGeoAsset().companyName, companyFleetString.replace(getGeoAsset().companyName + "/", ""), getGeoAsset().geoId);
                            existingAssignments.put(newModel.companyName + "/" + newModel.fleetName, newModel);
                        }
                    }
                }
                // Rows are added in HashMap iteration order, which is unspecified, so the fleet
                // order in the dialog is not fixed.
                for(AssignmentModel assignment:existingAssignments.values()){
                    dialogFragment.assignmentModels.add(assignment);
                }
            }
        };
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
        dialogFragment.geoID = getGeoAsset().geoId;
        dialogFragment.show(getFragmentManager(), "GeoAssetAssignmentFragment");
    }

    /**
     * Handles assignment results from DataManager. On success the asset is reloaded by geoId from
     * the site table or the geo asset table, chosen by its current type, and the screen is
     * redrawn. On failure an alert is shown.
     */
    @Override
    public void update(Observable o, Object arg) {
        if(o == DataManager.getInstance()){
            if(arg == ObserverEvent.UPDATEASSIGNMENTSUCCESS){
                long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", android.content.Context.MODE_PRIVATE).getLong("current_user", 0);
                //Update displayed object
                if (getGeoAsset().geoType == GeoAssetModel.GeoType.SITE)
                    displayedObject = Repository.getInstance().getInfoFleetDatabase(userId).siteDao().get(getGeoAsset().geoId);
                else
                    displayedObject = Repository.getInstance().getInfoFleetDatabase(userId).geoAssetDao().get(getGeoAsset().geoId);
                // updateView rebuilds the list and the map from the reloaded object.
                updateView();
            }else if(arg == ObserverEvent.UPDATEASSIGNMENTFAILURE){
                // The alert needs a non-null activity, so the fragment must still be attached when
                // the failure event arrives.
                AlertDialog.Builder updateFailedDialog = new AlertDialog.Builder(getActivity());
                updateFailedDialog
                        .setMessage(R.string.UpdateAssignmentFailed)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                // Create and show the alert dialog
                AlertDialog alertDialog = updateFailedDialog.create();
                alertDialog.show();
            }
        }
        // The parent always sees the event afterwards, including events from other observables and
        // other DataManager events.
        super.update(o,arg);
    }

    /**
     * Returns the fixed tag used to identify this fragment.
     */
    @Override
    public String getTAG() {
        return TAG;
    }
}
