/*
 * Shows one history event in the shared details layout. updateView fills a sectioned list and
 * drops a marker on a small map, converting kilometres to miles when the user prefers miles.
 * setUpMapIfNeeded fetches the map asynchronously, configures it and wires taps to hand the event
 * to HistoryDataManager. It then calls updateView again so the marker appears once the map exists.
 * createMenuDetails adds a navigate button, which schedules a one-off background job with the
 * event's coordinates, and a share button that shareDetails backs by building a plain-text message
 * from the configured share items.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.adapters.DetailsCustomAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.DetailsFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.ALTALIX.MSTMobile.serviceManagers.LocationJobService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.MapStyleOptions;

import java.util.LinkedHashMap;
import java.util.Observer;

import org.json.JSONObject;

public class HistoryEventDetailFragment extends DetailsFragment implements Observer {
    public static final String TAG = "HistoryEventDetailFragment";

    /**
     * Runs the parent refresh first, then fills the event rows only when the displayed object is a
     * HistoryEventModel; for any other object the view stays as the parent left it.
     */
    public void updateView() {
        super.updateView();
        if (this.displayedObject instanceof HistoryEventModel) {
            ((TextView) layout.findViewById(R.id.TransDate)).setText(Utilities.convertDateToString(getEvent().transactionDate));
            ((TextView) layout.findViewById(R.id.Title)).setText(getEvent().eventShortDescription);
            DetailsCustomAdapter lAdapter = new DetailsCustomAdapter(getActivity());
            lAdapter.addSectionHeaderItem(getString(R.string.details));
            // Speed is held in kilometres per hour and multiplied by 0.6213 for miles, so 100
            // becomes "62.13 Mph"; in Kph mode the raw value is shown unformatted.
            Pair<String, String> lPair1 = new Pair<>(
                    getString(R.string.speedometer),
                    (DataManager.getInstance().speedInMiles) ? String.format("%.2f Mph", getEvent().speed * 0.6213) : getEvent().speed + " Kph");
            lAdapter.addItem(lPair1, getString(R.string.VehicleSpeed), "HistoryEventModel");

            String locationString;
            // Prefers the address text and falls back to the latitude/longitude text when
            // geoLocation is null or empty.
            if (getEvent().geoLocation != null && !getEvent().geoLocation.equals("")) {
                locationString = getEvent().geoLocation;
            } else {
                locationString = getEvent().getLatLongText();
            }
            lAdapter.addItem(new Pair<>(getString(R.string.marker), locationString),
                    getString(R.string.VehicleLocation),
                    "HistoryEventModel");

            // The odometer is rounded to whole kilometres before any conversion, so 1234.6 becomes
            // 1235 Km, or 1235 × 0.6213 = "767.31 Mi".
            Long lArrondie = Math.round(getEvent().odometer);
            Pair<String, String> lPair3 = new Pair<>(getString(R.string.length),
                    (DataManager.getInstance().speedInMiles) ? String.format("%.2f Mi", lArrondie * 0.6213) : lArrondie + " Km");
            lAdapter.addItem(lPair3, getString(R.string.VehicleOdometer), "HistoryEventModel");

            lAdapter.addItem(new Pair<>(getString(R.string.wind_rose), getEvent().altitude + " m"),
                    getString(R.string.altitude),
                    "HistoryEventModel");

            lAdapter.addItem(new Pair<>(getString(R.string.star), getEvent().eventDescription),
                    getString(R.string.event_description),
                    "HistoryEventModel");
            // The driver row is added only when a name is present; driverName must not be null
            // here because equalsIgnoreCase is called on it.
            if (!getEvent().driverName.equalsIgnoreCase("")) {
                lAdapter.addItem(new Pair<>(getString(R.string.driver), getEvent().driverName),
                        getString(R.string.Driver_label),
                        "HistoryEventModel");
            }

            listView.setAdapter(lAdapter);

            // The map may not exist yet on the first call, and setUpMapIfNeeded calls updateView
            // again once it does. The previous marker is removed so repeated refreshes do not
            // stack markers. The camera centres on the event at zoom 13.
            if (supportMap != null) {
                if (marker != null) {
                    marker.remove();
                }
                marker = supportMap.addMarker(getEvent().getMarkerOptions());
                CameraUpdate lUpdate = CameraUpdateFactory.newLatLngZoom(getEvent().getLatLong(), 13);
                supportMap.moveCamera(lUpdate);
            }
        }

    }

    /**
     * Returns the displayed object cast to HistoryEventModel, or a model built from an empty JSON
     * object so callers never receive null; that fallback is a new instance on every call.
     */
    private HistoryEventModel getEvent() {
        if (displayedObject instanceof HistoryEventModel) {
            return (HistoryEventModel) displayedObject;
        } else {
            return new HistoryEventModel(new JSONObject());
        }
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Requests the map only while none is held; the callback runs later, so supportMap stays null
     * until it fires.
     */
    protected void setUpMapIfNeeded() {
        if (supportMap == null) {
            getSupportMapFragment().getMapAsync(mMap -> {

                // Check if we were successful in obtaining the map.
                if (mMap != null) {
                    supportMap = mMap;
                    supportMap.getUiSettings().setZoomControlsEnabled(true);
                    supportMap.getUiSettings().setCompassEnabled(false);
                    supportMap.getUiSettings().setMyLocationButtonEnabled(false);
                    supportMap.getUiSettings().setRotateGesturesEnabled(false);
                    supportMap.getUiSettings().setZoomGesturesEnabled(true);
                    // Applies the map style kept in the string resources.
                    supportMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.hide_all_style_json)));

                    // A tap anywhere on the small map asks HistoryDataManager to show this event
                    // on the main map and records two analytics events.
                    supportMap.setOnMapClickListener(arg0 -> {
                        BISApp.analyticsEventSender.pushShowVehicleOnMap();
                        HistoryDataManager.getInstance().showEventOnMap(getEvent());
                        BISApp.analyticsEventSender.pushVehicleSelectionEvent();
                    });

                    // Returning true consumes the marker tap, so the map's default marker
                    // behaviour does not run; only the show-on-map action and one analytics event
                    // happen.
                    supportMap.setOnMarkerClickListener(marker -> {
                        BISApp.analyticsEventSender.pushShowVehicleOnMap();
                        HistoryDataManager.getInstance().showEventOnMap(getEvent());
                        return true;
                    });

                    // Update the view (which will now display the new object when available)
                    updateView();
                }

            });
        }
    }

    /**
     * Rebuilds the button container from scratch on each call, clearing its views and replacing
     * fabLayouts, so repeated calls do not duplicate buttons. Buttons are inserted at index 0, so
     * the share button, added later, sits above navigate. Both start hidden. The parent's
     * createMenuDetails runs afterwards even when the container is missing, in which case
     * fabLayouts is left untouched.
     */
    protected void createMenuDetails(final LayoutInflater inflater) {
        LinearLayout fabContainer = (LinearLayout) (layout.findViewById(R.id.fabContainer));

        if (fabContainer != null) {
            fabContainer.removeAllViews();
            // Create FABLayouts List:
            fabLayouts = new LinkedHashMap<>();

            // Create Go To button:
            LinearLayout locateButtonView = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabContainer.addView(locateButtonView, 0);
            fabLayouts.put(FabOption.NAVIGATE_TO, locateButtonView);
            locateButtonView.setVisibility(View.GONE);
            FabBindingModel locateFab = new FabBindingModel(FabOption.NAVIGATE_TO.toString(),
                    FabOption.NAVIGATE_TO.iconCode(), v -> {
                // Close the FAB menu
                closeFABMenu();

                // Proceeds only if fine or coarse location is granted. When neither is granted it
                // requests fine location and returns without scheduling, so the user has to tap
                // again after granting.
                if ((ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                        (ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                    BISApp.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, getActivity(), Utilities.LOCATION_PERMISSION_REQUEST_CODE);
                    return;
                }

                // Initialize Firbase Job Dispatcher
                FirebaseJobDispatcher dispatcher = null;
                dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));

                Bundle lBundle = new Bundle();
                // The coordinates travel to LocationJobService as extras under these two keys. The
                // cast requires the displayed object to be a HistoryEventModel.
                lBundle.putDouble("vehicleLatitude", ((HistoryEventModel) displayedObject).latitude);
                lBundle.putDouble("vehicleLongitude", ((HistoryEventModel) displayedObject).longitude);
                // Build Firebase Job
                Job myJob = dispatcher.newJobBuilder()
                        // the JobService that will be called
                        .setService(LocationJobService.class)
                        // uniquely identifies the job
                        .setTag("FIREBASE_JOB_DISPATCHER")
                        // one-off job
                        .setRecurring(false)
                        // replace an already scheduled job with the same tag
                        .setReplaceCurrent(true)
                        // retry with exponential backoff
                        .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                        // job constraints
                        .setConstraints(2)
                        // adding Job parameters or extra information on job execution
                        .setExtras(lBundle)
                        .build();

                // Schedule Job
                dispatcher.mustSchedule(myJob);
            });

            // Binds the inflated template so its label, icon and click handler come from the
            // FabBindingModel.
            FabItemTemplateBinding navigateFabBinding = DataBindingUtil.bind(locateButtonView);
            navigateFabBinding.setFabOption(locateFab);

            // Create Share button:
            if (DataManager.getInstance().clientPermissionsList.contains("AllowSharing")) {
                // The share button exists only when the client permission list contains
                // "AllowSharing".
                LinearLayout shareButtonView = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                fabContainer.addView(shareButtonView, 0);
                fabLayouts.put(FabOption.SHARE, shareButtonView);
                shareButtonView.setVisibility(View.GONE);
                FabBindingModel shareFab = new FabBindingModel(FabOption.SHARE.toString(),
                        FabOption.SHARE.iconCode(), v -> {
                    shareDetails();
                });
                FabItemTemplateBinding shareFabBinding = DataBindingUtil.bind(shareButtonView);
                shareFabBinding.setFabOption(shareFab);
            }


        }
        super.createMenuDetails(inflater);
    }

    /**
     * Walks DataManager.vehicleShareItems in array order and includes an item only if it is also
     * in the user's vehicleShareOptions, so lines follow the array's order. Each line reads
     * "Label: value" followed by a newline. Labels not matched by the switch add nothing.
     */
    private void shareDetails() {
        closeFABMenu();
        // Define the intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Define the text string to be populated:
        String detailsString = "";
        for (int i = 0; i < DataManager.vehicleShareItems.length; i++) {
            if (DataManager.getInstance().vehicleShareOptions.contains(DataManager.vehicleShareItems[i])) {
                switch (String.valueOf(DataManager.vehicleShareItems[i])) {
                    case "Reg":
                        detailsString += DataManager.vehicleShareItems[i] + ": " + ((HistoryEventModel) displayedObject).registrationNumber + "\n";
                        break;
                    case "Description":
                        detailsString += DataManager.vehicleShareItems[i] + ": " + ((HistoryEventModel) displayedObject).vehicleDescription + "\n";
                        break;
                    case "Speed":
                        // Uses the same 0.6213 conversion as the detail list; the newline is built
                        // into both branches.
                        String lSpeedString = (DataManager.getInstance().speedInMiles) ? String.format("%.2f Mph\n", ((HistoryEventModel) displayedObject).speed * 0.6213) : ((HistoryEventModel) displayedObject).speed + " Kph\n";
                        detailsString += DataManager.vehicleShareItems[i] + ": " + lSpeedString;
                        break;
                    case "Location":
                        detailsString += DataManager.vehicleShareItems[i] + ": " + ((HistoryEventModel) displayedObject).geoLocation + "\n";
                        break;
                    case "Driver":
                        // The driver line is skipped when the name is empty.
                        if (!((HistoryEventModel) displayedObject).driverName.equalsIgnoreCase(""))
                            detailsString += DataManager.vehicleShareItems[i] + ": " + ((HistoryEventModel) displayedObject).driverName + "\n";
                        break;
                    case "Odometer":
                        // Rounds before converting, exactly as in updateView, so the shared and
                        // displayed odometer agree.
                        Long lArrondie = Math.round(((HistoryEventModel) displayedObject).odometer);
                        String lOdometerString = (DataManager.getInstance().speedInMiles) ? String.format("%.2f Mi\n", lArrondie * 0.6213) : lArrondie + " Km\n";
                        detailsString += DataManager.vehicleShareItems[i] + ": " + lOdometerString;
                        break;
                    case "Event Description":
                        detailsString += DataManager.vehicleShareItems[i] + ": " + ((HistoryEventModel) displayedObject).eventDescription + "\n";
                        break;
                    case "Lat/Long":
                        detailsString += DataManager.vehicleShareItems[i] + ": " + ((HistoryEventModel) displayedObject).getLatLongText() + "\n";
                        break;
                    case "Map Link":
                        // Builds a Google Maps query URL at zoom 18 on the raw coordinates; unlike
                        // the other items, no newline follows it.
                        detailsString += DataManager.vehicleShareItems[i] + ": http://maps.google.com/maps?z=18&q=" + ((HistoryEventModel) displayedObject).latitude + "," + ((HistoryEventModel) displayedObject).longitude;
                        break;
                }
            }
        }

        // Attach the text and show the chooser
        intent.putExtra(Intent.EXTRA_TEXT, detailsString);
        // The chooser lets the user pick the sending app, titled with the sharing_method string.
        startActivity(Intent.createChooser(intent, getString(R.string.sharing_method)));
    }
}
