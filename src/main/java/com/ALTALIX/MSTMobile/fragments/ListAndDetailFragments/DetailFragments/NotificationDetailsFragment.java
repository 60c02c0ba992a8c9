/*
 * Shows one notification in a detail fragment. updateView fills a list of labelled rows from the
 * displayed NotificationModel (vehicle, location, local time, and the driver when the vehicle is
 * found in the current user's fleet database), then places one marker on the map. setUpMapIfNeeded
 * gets the map asynchronously, configures it, makes map and marker taps jump to the main map tab,
 * and then calls updateView. createMenuDetails adds two floating-menu items: one opens history
 * around the notification time, and one switches to the vehicles tab.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.adapters.DetailsCustomAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.DetailsFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Observer;

public class NotificationDetailsFragment extends DetailsFragment implements Observer, ActivityCompat.OnRequestPermissionsResultCallback{
    public static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 3;

    public static final String TAG = "NotificationDetailsFragment";

    /**
     * Set by updateView from a registration lookup; stays null when unitReg is empty, and becomes
     * null when the lookup finds nothing.
     */
    private VehicleModel vehicle;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always records that a detail view is shown, whatever its state, before the base class
        // saves its own state.
        outState.putBoolean("DetailViewShown", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void updateView() {
        super.updateView();

        DetailsCustomAdapter adapter1 = new DetailsCustomAdapter(getActivity());
        adapter1.addSectionHeaderItem(getString(R.string.details));
        // Registration and description share one row value, split over two lines.
        String s = (((NotificationModel) displayedObject).unitReg) + "\n" + (((NotificationModel) displayedObject).unitDesc);
        adapter1.addItem(new Pair<>(getString(R.string.car), s), getString(R.string.VehicleDetailDescription), "NotificationModel");

        // When the address text contains the request-denied string, the row shows the gpsOnly
        // label with the raw coordinates instead, e.g. "label [51.5, -0.12]".
        if (((NotificationModel) displayedObject).geoLocation.contains(BISApp.getStringFromAppContext(R.string.requestDenied))) {
            s = BISApp.getStringFromAppContext(R.string.gpsOnly) + " [" + (((NotificationModel) displayedObject).latitude) + ", " + (((NotificationModel) displayedObject).longitude) + "]";
        } else {
            s = (((NotificationModel) displayedObject).geoLocation);
        }

        adapter1.addItem(new Pair<>(getString(R.string.marker), s), getString(R.string.VehicleLocation), "NotificationModel");

        s = (Utilities.convertDateToString(((NotificationModel) displayedObject).localTime));
        adapter1.addItem(new Pair<>(getString(R.string.clock), s), getString(R.string.eventMsgVehicleLocalTime), "NotificationModel");

        // The header repeats the local time, formatted the same way as the clock row.
        TextView transDate = (TextView) layout.findViewById(R.id.TransDate);
        transDate.setText(Utilities.convertDateToString(((NotificationModel) displayedObject).localTime));

        // The driver row is added only when a registration exists and the current user's vehicle
        // (user id from shared preferences, default 0) has a non-empty driver name. A null unitReg
        // would throw here.
        if (!((NotificationModel) displayedObject).unitReg.equalsIgnoreCase("")) {
            long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);
            vehicle = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(((NotificationModel) displayedObject).unitReg);

            if (vehicle != null && !vehicle.driverName.equalsIgnoreCase("")) {
                adapter1.addItem(new Pair<>(getString(R.string.driver), vehicle.driverName), getString(R.string.Driver_label), "NotificationModel");
            }
        }
        listView.setAdapter(adapter1);

        // NaN or exactly-zero coordinates reset both axes to 0, so a point like (0, 12.3) becomes
        // (0, 0) before it reaches the map.
        if(Double.isNaN(((NotificationModel) displayedObject).latitude) || Double.isNaN(((NotificationModel) displayedObject).longitude) || ((NotificationModel) displayedObject).latitude == 0 || ((NotificationModel) displayedObject).longitude == 0){
            ((NotificationModel) displayedObject).latitude = 0d;
            ((NotificationModel) displayedObject).longitude = 0d;
        }

        displayNotificationOnMap(new LatLng(((NotificationModel) displayedObject).latitude, ((NotificationModel) displayedObject).longitude));
    }

    /**
     * Does nothing until supportMap is set. The first call adds the marker with the notification's
     * title and icon. Later calls move the existing marker and swap in the vehicle's notification
     * icon when the vehicle is found. The camera then centres on the point at zoom 13.
     */
    private void displayNotificationOnMap(LatLng latLng) {
        if (supportMap != null) {

            if (marker == null) {

                marker = supportMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(((NotificationModel) displayedObject).getMarkerOptions().getTitle())
                        .icon(((NotificationModel) displayedObject).getMarkerOptions().getIcon())
                        .anchor(0.5f, 0.5f));

            } else {
                marker.setPosition(latLng);
                long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);
                VehicleModel vehicle = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(((NotificationModel) displayedObject).unitReg);

                if (vehicle != null) {
                    // The vehicle's notification icon is turned into a descriptor through its
                    // bitmap, so it has to be a BitmapDrawable for this cast to succeed.
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)vehicle.getNotificationIcon()).getBitmap()));
                }
            }

            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 13);

            supportMap.moveCamera(cu);
        }
    }

    @Override
    protected void setUpMapIfNeeded(){
        // The map is requested only while supportMap is null. The callback assigns it, so later
        // calls skip the request.
        if (supportMap == null) {

            getSupportMapFragment().getMapAsync(m -> {
                if (m != null) {

                    supportMap = m;
                    supportMap.getUiSettings().setZoomControlsEnabled(true);
                    supportMap.getUiSettings().setCompassEnabled(false);
                    supportMap.getUiSettings().setMyLocationButtonEnabled(false);
                    supportMap.getUiSettings().setRotateGesturesEnabled(false);
                    supportMap.getUiSettings().setZoomGesturesEnabled(true);
                    // Styles the map with the hide_all_style_json resource and disables rotation,
                    // compass and the my-location button.
                    supportMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.hide_all_style_json)));

                    // The user id is read once, when the map is ready. Both tap listeners reuse it
                    // for their vehicle lookup.
                    long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);

                    // A tap anywhere on the map selects the home navigation item, dismisses the
                    // AlertsFragment detail, animates to the map tab and focuses it on this
                    // notification's vehicle.
                    supportMap.setOnMapClickListener(latLng -> {
                        ((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.home));
                        ((MainActivity) getActivity()).detailViewShown.get("AlertsFragment").dismissDetailFragment();
                        Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToMapTab);
                        Messenger.getInstance().triggerChangeMapToMarker(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(((NotificationModel) displayedObject).unitReg));
                    });

                    //Setup onclick listener for markers
                    supportMap.setOnMarkerClickListener(marker -> {
                        ((MainActivity) getActivity()).onNavigationItemSelected(MainActivity.navigationView.getMenu().findItem(R.id.home));
                        ((MainActivity) getActivity()).detailViewShown.get("AlertsFragment").dismissDetailFragment();
                        Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToMapTab);
                        Messenger.getInstance().triggerChangeMapToMarker(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(((NotificationModel) displayedObject).unitReg));
                        // Returning true consumes the marker click, so the map's default marker
                        // handling is skipped.
                        return true;
                    });

                    // Runs updateView once the map exists, so an earlier call made while
                    // supportMap was null still gets its marker.
                    updateView();
                }
            });
        }
    }

    @Override
    protected void createMenuDetails(LayoutInflater inflater) {
        final NotificationModel notification = (NotificationModel) displayedObject;

        // LinkedHashMap keeps insertion order, so HISTORY is registered before VEHICLE.
        fabLayouts = new LinkedHashMap<>();
        LinearLayout itemLayout;
        FabBindingModel fabBindingModel;
        FabItemTemplateBinding binding;

        itemLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        itemLayout.setVisibility(View.GONE);
        fabLayouts.put(DetailsFragment.FabOption.HISTORY, itemLayout);
        fabBindingModel = new FabBindingModel(DetailsFragment.FabOption.HISTORY.toString(), DetailsFragment.FabOption.HISTORY.iconCode(), v -> {
            closeFABMenu();

            BISApp.analyticsEventSender.pushHistorySelectionFromNotificationEvent();

            Intent historyActivity = new Intent(getActivity(), HistoryActivity.class);
            historyActivity.putExtra("VehicleReg", ((NotificationModel) displayedObject).unitReg);

            // The history window is the notification's local time plus or minus five minutes: for
            // 10:00, the calendar goes back 5 to 09:55 (start), then forward 10 to 10:05 (end).
            Calendar cal = Calendar.getInstance();
            cal.setTime(notification.localTime);
            cal.add(Calendar.MINUTE, -5);
            historyActivity.putExtra("StartDate", cal.getTimeInMillis());
            cal.add(Calendar.MINUTE, 10);
            historyActivity.putExtra("EndDate", cal.getTimeInMillis());

            startActivity(historyActivity);
        });
        binding = DataBindingUtil.bind(itemLayout);
        binding.setFabOption(fabBindingModel);


        itemLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        fabLayouts.put(DetailsFragment.FabOption.VEHICLE, itemLayout);
        itemLayout.setVisibility(View.GONE);
        // The vehicle item dismisses the alerts detail, goes back, switches to the vehicles tab
        // and shows the notification's vehicle from the current user's database.
        fabBindingModel = new FabBindingModel(FabOption.VEHICLE.toString(), FabOption.VEHICLE.iconCode(), v -> {
            closeFABMenu();
            long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0).getLong("current_user", 0);

            ((MainActivity) getActivity()).detailViewShown.get("AlertsFragment").dismissDetailFragment();
            getActivity().onBackPressed();
            Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToVehiclesTab);
            Messenger.getInstance().triggerShowVehicle(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(((NotificationModel) displayedObject).unitReg));
        });

        binding = DataBindingUtil.bind(itemLayout);
        binding.setFabOption(fabBindingModel);

        // Called after both items are in fabLayouts.
        super.createMenuDetails(inflater);
    }

    @Override
    public String getTAG() {
        return TAG;
    }


}
