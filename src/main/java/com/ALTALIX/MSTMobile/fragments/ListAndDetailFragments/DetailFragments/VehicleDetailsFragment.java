/*
 * Shows the details of one vehicle: a floating action menu, a list of readings and inputs, a map
 * marker and, on Wi-Fi, a street image. createMenuDetails builds the menu options, each wired to
 * navigation, sharing, commands, watching or history. updateView reads the current displayedObject
 * as a VehicleModel and rebuilds the list adapter, the street image and the marker from it. update
 * receives events from DataManager and Messenger; depending on the event it refreshes the view,
 * swaps in another vehicle, asks for the view to be dismissed or shows a response dialog.
 * Navigation first needs location permission, so the same one-off location job is scheduled either
 * directly or from the permission callback.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.SelectWatchVehiclesActivity;
import com.ALTALIX.MSTMobile.adapters.DetailsCustomAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.SelectValueDialogFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.DetailsFragment;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.DownloadImageTask;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.squareup.timessquare.CalendarPickerView;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.FleetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.LocationJobService;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * fragment to show vehicle model details
 */

public class VehicleDetailsFragment extends DetailsFragment implements Observer, ActivityCompat.OnRequestPermissionsResultCallback{

    public static final String TAG = "VehicleDetailsFragment";
    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult;
     * a code must stay the same in both places or the result is ignored.
     */
    public static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 3;
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 33;

    public VehicleDetailsFragment(){
        super();
    }

    /**
     * Builds one inflated fab_item_template layout per menu option and binds each to a
     * FabBindingModel holding the option's text, icon and click handler. Navigate and Watch are
     * always added; Share, Send Command and History depend on the user's permissions.
     */
    @Override
    protected void createMenuDetails(LayoutInflater inflater) {
        // A LinkedHashMap keeps insertion order, so the options keep the order in which they are
        // put here.
        fabLayouts = new LinkedHashMap<>();

        LinearLayout nav = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        fabLayouts.put(FabOption.NAVIGATE_TO, nav);
        // Each option starts hidden; none is made visible in this method.
        nav.setVisibility(View.GONE);
        FabBindingModel navOpt = new FabBindingModel(FabOption.NAVIGATE_TO.toString(), FabOption.NAVIGATE_TO.iconCode(),
                view -> {
                // The menu is closed before the action runs, so it does not stay open over a
                // dialog or a new screen.
                closeFABMenu();

                    //request location permission
                    if ((ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_FINE_LOCATION) 
                            != PackageManager.PERMISSION_GRANTED) && 
                            (ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) 
                                    != PackageManager.PERMISSION_GRANTED)) {
                        // The request is made only when neither fine nor coarse location is
                        // granted, so holding either one is enough to go ahead. Scheduling then
                        // continues in onRequestPermissionsResult under
                        // LOCATION_PERMISSION_REQUEST_CODE.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
                    }
                    else {
                        // already have permission

                        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
                        // The vehicle's coordinates go into the job extras, where the job service
                        // reads them under these two keys.
                        Bundle extras = new Bundle();
                        extras.putDouble("vehicleLatitude",  ((VehicleModel)displayedObject).position.latitude);
                        extras.putDouble("vehicleLongitude", ((VehicleModel)displayedObject).position.longitude);

                        // One-off job for LocationJobService under a fixed tag. setReplaceCurrent
                        // lets a new tap replace a pending job with that tag rather than queue a
                        // second one. It retries with exponential backoff and runs only when some
                        // network is available.
                        Job myJob = dispatcher.newJobBuilder()
                                .setService(LocationJobService.class) // the JobService that will be called
                                .setTag("FIREBASE_JOB_DISPATCHER")
                                .setRecurring(false)        // one-off job
                                .setReplaceCurrent(true)    // override any existing job
                                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                                .setConstraints(Constraint.ON_ANY_NETWORK)  // only run when a network is available
                                .setExtras(extras)
                                .build();
                        // mustSchedule throws if the dispatcher cannot schedule the job, rather
                        // than returning a result code.
                        dispatcher.mustSchedule(myJob);
                    }

                });
        // Data binding attaches the option model to the inflated layout, so the layout's text,
        // icon and click come from navOpt.
        FabItemTemplateBinding navBinding = DataBindingUtil.bind(nav);
        navBinding.setFabOption(navOpt);

        // Sharing is offered only when DataManager reports the "AllowSharing" permission; without
        // it no SHARE entry is put in fabLayouts.
        if (DataManager.getInstance().hasPermission("AllowSharing")) {
            LinearLayout share = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabLayouts.put(FabOption.SHARE, share);
            share.setVisibility(View.GONE);
            FabBindingModel shareOpt = new FabBindingModel(FabOption.SHARE.toString(), FabOption.SHARE.iconCode(),
                    view -> {
                        closeFABMenu();                                    
                        shareDetails();
                    });
            FabItemTemplateBinding shareBinding = DataBindingUtil.bind(share);
            shareBinding.setFabOption(shareOpt);

        }

        //send command button
        if (DataManager.getInstance().hasPermission("AllowSendCommands") && ((VehicleModel) displayedObject).isLMU) {
            // Send Command needs three things: the "AllowSendCommands" permission, an LMU vehicle
            // and at least one entry in clientPermissionsValuesIds. If any is missing, no
            // SENDCOMMAND entry exists.
            if (!DataManager.getInstance().clientPermissionsValuesIds.isEmpty()) {

                LinearLayout command = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                fabLayouts.put(FabOption.SENDCOMMAND, command);
                command.setVisibility(View.GONE);
                FabBindingModel commandOpt = new FabBindingModel(FabOption.SENDCOMMAND.toString(), FabOption.SENDCOMMAND.iconCode(),
                        view -> {
                            closeFABMenu();
                            sendCommand();
                        });

                FabItemTemplateBinding commandBinding = DataBindingUtil.bind(command);
                commandBinding.setFabOption(commandOpt);
            }
        }

        LinearLayout watch = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        fabLayouts.put(FabOption.WATCH, watch);
        watch.setVisibility(View.GONE);
        FabBindingModel watchOpt = new FabBindingModel(FabOption.WATCH.toString(), FabOption.WATCH.iconCode(),
                view -> {
                    closeFABMenu();                                    
                    Intent intent = new Intent(getActivity(), SelectWatchVehiclesActivity.class);
                    // The watch screen gets the registration number and a "company/fleet" string;
                    // for company ACME and fleet North the second extra is "ACME/North".
                    intent.putExtra("PriorityAssetRegId", ((VehicleModel) displayedObject).registrationNumber);
                    intent.putExtra("PriorityAssetCompanyFleet", ((VehicleModel) displayedObject).company +
                            "/" + ((VehicleModel) displayedObject).fleet);
                    // With SINGLE_TOP, an already-running SelectWatchVehiclesActivity at the top
                    // of the stack receives the intent instead of a second copy being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                });
        FabItemTemplateBinding watchBinding = DataBindingUtil.bind(watch);
        watchBinding.setFabOption(watchOpt);

        //history button
        if (DataManager.getInstance().hasPermission("UseHistory")) {
            // History is offered only with the "UseHistory" permission; its click opens the
            // date-range dialog built by showHistoryDialog.
            LinearLayout  history = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            history.setVisibility(View.GONE);
            fabLayouts.put(FabOption.HISTORY, history);
            FabBindingModel historyOpt = new FabBindingModel(FabOption.HISTORY.toString(), FabOption.HISTORY.iconCode(),
                    view -> {
                        closeFABMenu();                                    
                        showHistoryDialog();
                    });
            FabItemTemplateBinding historyBinding = DataBindingUtil.bind(history);
            historyBinding.setFabOption(historyOpt);
        }

        // The base step runs only after fabLayouts holds every option this fragment adds.
        super.createMenuDetails(inflater);
    }//createMenuDetails

    //shows the dialog to select a command to send to the vehicle
    private void sendCommand() {
        // The dialog gets the title, an empty message, the shown vehicle and 0 as its last
        // argument. Picking and sending the command happen inside SelectValueDialogFragment.
        SelectValueDialogFragment dialog = new SelectValueDialogFragment("Select Command to Send",
                "", (VehicleModel) displayedObject, 0);
        dialog.show(getFragmentManager(), "SelectValueDialogFragment");
    }//sendCommand

    /**
     * Builds a plain-text message from the share items the user enabled and offers it through the
     * system share chooser. Lines follow the order of vehicleShareItems, not the order of
     * vehicleShareOptions.
     */
    private void shareDetails() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        // Each case appends one or more "Label: value" lines ending in a newline, so the final
        // text is one field per line.
        String vehicleShareInfo = "";
        Long roundedOdometerValue;
        String odometerText;
        String speedText;

        // Every known item is checked, but only items also found in vehicleShareOptions add text.
        // Labels that match no case add nothing.
        for (int i = 0; i<DataManager.getInstance().vehicleShareItems.length;i++) {

            if(DataManager.getInstance().vehicleShareOptions.contains(DataManager.getInstance().vehicleShareItems[i])){
                switch (String.valueOf(DataManager.getInstance().vehicleShareItems[i])){

                    case "Reg":
                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": " + ((VehicleModel) displayedObject).registrationNumber + "\n";
                        break;

                    case "Description":
                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": " + ((VehicleModel) displayedObject).vehicleDescription + "\n";
                        break;

                    case "Lat/Long":
                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": "+
                                ((VehicleModel) displayedObject).getLatLongText() + "\n";
                        break;

                    case "Speed":
                        speedText = "";
                        if (DataManager.getInstance().speedInMiles) {
                            // Speed is converted from km/h to mph by the 0.6213 factor and rounded
                            // to two decimals: 100 Kph becomes "62.13 Mph". Without speedInMiles
                            // the raw value is appended with " Kph".
                            speedText = String.format("%.2f Mph\n", ((VehicleModel) displayedObject).speed * 0.6213);
                        } else {
                            speedText = ((VehicleModel) displayedObject).speed + " Kph\n";
                        }
                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": " + speedText;
                        break;

                    case "Temperature":

                        /** TEMP INPUTS */
                        for(VehicleModel.AnalogInput temp : ((VehicleModel) displayedObject).temperatureInputs){
                            if(temp.isConnected){
                                // Input lines use each input's own description as the label rather
                                // than the share item name, and only connected inputs are listed.
                                // Values are cut to whole numbers by intValue, so 21.8 is sent as
                                // 21.
                                vehicleShareInfo += temp.desc + ": " + temp.value.intValue() + "\n" ;
                            }
                        }
                        break;

                    case "Analog Inputs":

                        /** ANALOG INPUTS */
                        for( VehicleModel.AnalogInput ai : ((VehicleModel) displayedObject).analogInputs) {
                            if (ai.isConnected) {
                                vehicleShareInfo += ai.desc + ": " + ai.value.intValue() + "\n" ;

                            }
                        }

                        break;

                    case "Digital Inputs":

                        for (VehicleModel.DigitalInput di : ((VehicleModel)displayedObject).digitalInputs){
                            if(di.isConnected)
                                vehicleShareInfo += di.desc + ": " + di.value.intValue() + "\n";
                        }

                        break;

                    case "Odometer":
                        // The odometer is rounded to whole kilometres before conversion: 1234.6 km
                        // rounds to 1235 and, in miles, gives 1235 × 0.6213 = "767.31 Mi".
                        roundedOdometerValue = Math.round(((VehicleModel) displayedObject).odometer);
                        if (DataManager.getInstance().speedInMiles) {
                            odometerText = String.format("%.2f Mi\n", roundedOdometerValue * 0.6213);
                        } else {
                            odometerText = roundedOdometerValue + " Km\n";
                        }
                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": " + odometerText;
                        break;

                    case "Map Link":

                        // Adds a web map search URL with zoom 18, centred on the vehicle's
                        // latitude and longitude.
                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": " +
                                "http://maps.google.com/maps?z=18&q=" +
                                ((VehicleModel) displayedObject).position.latitude + "," +
                                ((VehicleModel) displayedObject).position.longitude + "\n";

                        break;

                    case "Location":

                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": "+
                                    ((VehicleModel) displayedObject).geoLocation + "\n";

                        break;

                    case "Driver":

                        // The driver line is left out when the name is empty, compared without
                        // regard to case.
                        if (!((VehicleModel)displayedObject).driverName.equalsIgnoreCase("")) {
                                    vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": "+
                                            ((VehicleModel)displayedObject).driverName + "\n";

                        }
                        break;

                    case "Event Description":

                        vehicleShareInfo += DataManager.getInstance().vehicleShareItems[i] + ": "+
                                ((VehicleModel)displayedObject).eventDescription + "\n";

                        break;
                }
            }
        }
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, vehicleShareInfo);
        // createChooser lets the user pick any app that accepts ACTION_SEND plain text; the
        // chooser title comes from R.string.sharing_method.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.sharing_method)));
    }

    /**
     * Observer callback; it acts only when the sender is the DataManager or Messenger singleton,
     * and the event type decides what happens.
     */
    @Override
    public void update(Observable o, Object arg) {

        // Events are compared by identity against ObserverEvent constants, so arg has to be the
        // constant itself, not an equal copy.
        if(o == DataManager.getInstance()){

            if(arg == ObserverEvent.GETALLVEHICLESSUCCESS){
                updateView();
            }
            else if(arg == ObserverEvent.FILTERFLEETUPDATED){

                //check if no longer part of filtered fleet list
                if (!((VehicleModel)displayedObject).isInFilterString(DataManager.getInstance().fleetFilter)) {
                    // When a fleet filter change leaves this vehicle out of fleetFilter, this view
                    // asks through Messenger to be dismissed instead of closing itself.
                    Messenger.getInstance().triggerDismissVehicleDetailView();
                }
            }
            else if (arg == ObserverEvent.UPDATEVEHICLEDISPLAY ) {

                updateView();
            }
            else if (arg == ObserverEvent.SETOUTPUTRESPONSE ) {
                // The server reply text is carried in the event's message field and shown in a
                // SelectValueDialogFragment. The fragment tag comes from
                // SelectValueDialogFragment.lastOutputUpdated.
                SelectValueDialogFragment dialog = new SelectValueDialogFragment(getString(R.string.set),
                        ((ObserverEvent)arg).message, (VehicleModel) displayedObject, 0);
                dialog.show(getFragmentManager(), SelectValueDialogFragment.lastOutputUpdated);
            }
            else if (arg == ObserverEvent.SETSENDCOMMANDRESPONSE ) {
                SelectValueDialogFragment dialog = new SelectValueDialogFragment(getString(R.string.commandSent),
                        ((ObserverEvent)arg).message, (VehicleModel) displayedObject, 0);
                dialog.show(getFragmentManager(), SelectValueDialogFragment.lastOutputUpdated);
            }
        }
        else if(o == Messenger.getInstance()) {
            // A Messenger event carrying a VehicleModel means another vehicle was selected or
            // highlighted.
            if(VehicleModel.class.isInstance(arg)){

                //check if event over vehicle highlighted
                if (((VehicleModel)arg).isInFilterString(DataManager.getInstance().fleetFilter)) {

                    // The view is rebuilt only when a different object arrives; the same instance
                    // sent again causes no refresh.
                    if(displayedObject != arg){
                        displayedObject = arg;
                        updateView();
                    }
                }
                else{// Make main activity deselect the item
                    Messenger.getInstance().triggerDismissVehicleDetailView();
                }
            }
        }
    }//update


    /**
     * Rebuilds everything shown for the current vehicle: title and transaction date, the details
     * adapter, the street image request and the map marker. It does nothing beyond the base update
     * if displayedObject is null or not a VehicleModel.
     */
    public void updateView(){

        super.updateView();

        if (displayedObject != null)
        {
            if (VehicleModel.class.isInstance(displayedObject)) {

                TextView transDateTV = (TextView) layout.findViewById(R.id.TransDate);
                String transDate = Utilities.convertDateToString(((VehicleModel) displayedObject).transactionDate);
                transDateTV.setText(transDate);

                // With showByReg set, the title shows the vehicle description; otherwise it shows
                // the registration number.
                if (DataManager.getInstance().showByReg)
                    ((TextView) layout.findViewById(R.id.Title)).setText(((VehicleModel) displayedObject).vehicleDescription);
                else
                    ((TextView) layout.findViewById(R.id.Title)).setText(((VehicleModel) displayedObject).registrationNumber);

                String speedText, odometerText;
                Long roundedOdometerValue;

                // A new adapter is built on every call and replaces the list's adapter at the end,
                // so rows never carry over from an earlier vehicle.
                DetailsCustomAdapter adapter = new DetailsCustomAdapter(getActivity());

                adapter.addSectionHeaderItem(getString(R.string.details));

                speedText = "";
                if (DataManager.getInstance().speedInMiles) {
                    // Same conversion as in sharing but without the newline: a speed of 50 shows
                    // as "31.07 Mph" in miles mode, or "50 Kph" otherwise.
                    speedText = String.format("%.2f Mph", ((VehicleModel) displayedObject).speed * 0.6213);
                } else {
                    speedText = ((VehicleModel) displayedObject).speed + " Kph";
                }
                adapter.addItem(new Pair<String, String>(getString(R.string.speedometer), speedText), getString(R.string.VehicleSpeed), "VehicleModel");

                String locationText = "";
                // The place name is used when present and non-empty; otherwise the row falls back
                // to the latitude/longitude text.
                if (((VehicleModel) displayedObject).geoLocation != null && !((VehicleModel) displayedObject).geoLocation.equals("")) {
                    locationText = ((VehicleModel) displayedObject).geoLocation;
                } else {
                    locationText = ((VehicleModel) displayedObject).getLatLongText();
                }
                adapter.addItem(new Pair<String, String>(getString(R.string.marker), locationText), getString(R.string.VehicleLocation), "VehicleModel");

                // Rounded to whole kilometres first, so 99.5 km shows as "100 Km" or, in miles,
                // "62.13 Mi".
                roundedOdometerValue = Math.round(((VehicleModel) displayedObject).odometer);
                odometerText = "";
                if (DataManager.getInstance().speedInMiles) {
                    odometerText = String.format("%.2f Mi", roundedOdometerValue * 0.6213);
                } else {
                    odometerText = roundedOdometerValue + " Km";
                }
                adapter.addItem(new Pair<String, String>(getString(R.string.length), odometerText), getString(R.string.VehicleOdometer), "VehicleModel");
                String altitudeText = "";
                altitudeText = ((VehicleModel) displayedObject).altitude + " m";
                adapter.addItem(new Pair<String, String>(getString(R.string.wind_rose), altitudeText), getString(R.string.altitude), "VehicleModel");

                String eventDescStr = ((VehicleModel) displayedObject).eventDescription;
                adapter.addItem(new Pair<String, String>(getString(R.string.star), eventDescStr), getString(R.string.event_description), "VehicleModel");

                String gpsStatusStr = ((VehicleModel) displayedObject).gpsStatus;
                adapter.addItem(new Pair<String, String>(getString(R.string.gps_receiving), gpsStatusStr), getString(R.string.gps_status), "VehicleModel");

                // The driver row is added only when the name is not empty.
                if (!((VehicleModel) displayedObject).driverName.equalsIgnoreCase("")) {
                    adapter.addItem(new Pair<String, String>(getString(R.string.driver), ((VehicleModel) displayedObject).driverName), getString(R.string.Driver_label), "VehicleModel");
                }

                /** TEMP INPUTS */
                if(((VehicleModel) displayedObject).temperatureInputs.size() > 0){

                    // The section header is added lazily, on the first connected input, so a
                    // vehicle whose inputs are all disconnected gets no empty section.
                    boolean tempExists = false;

                    for(VehicleModel.AnalogInput temp : ((VehicleModel) displayedObject).temperatureInputs){
                        if(temp.isConnected){
                            if(!tempExists){
                                adapter.addSectionHeaderItem(getString(R.string.temperature_inputs));
                                tempExists=true;
                            }
                            adapter.addItem(new Pair<String, String>(getString(R.string.temperature_sensitive),  "" + temp.value.intValue()), temp.desc, "VehicleModel");
                        }
                    }
                }

                /** DIGITAL INPUTS */
                if( ((VehicleModel)displayedObject).digitalInputs.size() > 0 ){
                    // The inputs are held in a HashSet with no defined order, so they are copied
                    // to a list and sorted before display.
                    HashSet set = ((VehicleModel)displayedObject).digitalInputs;
                    ArrayList<VehicleModel.DigitalInput> list = new ArrayList<>(set);
                    // Sorts by ascending index; inputs with indices 3, 1, 2 are listed as 1, 2, 3.
                    Collections.sort(list, (e1, e2) -> {
                        return (int) (e1.index - e2.index);
                    });

                    boolean inputExists = false;
                    for (VehicleModel.DigitalInput di : list) {
                        if (di.isConnected) {
                            if(!inputExists){
                                adapter.addSectionHeaderItem(getString(R.string.digital_inputs));
                                inputExists = true;
                            }
                            // The state text for a digital input is chosen from the vehicle's
                            // fleet record, with ON/OFF as the fallback.
                            String fleetState = "";

                            //assign fleet description for the digital input state
                            SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
                            long uniqueUserID = prefs.getLong("current_user", 0);
                            FleetModel currentVehicleFleet = Repository.getInstance().getInfoFleetDatabase(uniqueUserID)
                                    .fleetDao().getId(((VehicleModel)displayedObject).fleetId);

                            // Inputs 1 to 4 take the fleet's high description when value is above
                            // 0 and its low description otherwise; any other index gets ON or OFF.
                            // If no fleet is found, fleetState stays empty.
                            if(currentVehicleFleet!= null) {
                                switch (di.index)
                                {
                                    case 1:
                                        fleetState = (di.value > 0?
                                                currentVehicleFleet.digitalInput1HighDesc:currentVehicleFleet.digitalInput1LowDesc);
                                        break;

                                    case 2:
                                        fleetState = (di.value > 0?
                                                currentVehicleFleet.digitalInput2HighDesc:currentVehicleFleet.digitalInput2LowDesc);
                                        break;

                                    case 3:
                                        fleetState = (di.value > 0?
                                                currentVehicleFleet.digitalInput3HighDesc:currentVehicleFleet.digitalInput3LowDesc);
                                        break;

                                    case 4:
                                        fleetState = (di.value > 0?
                                                currentVehicleFleet.digitalInput4HighDesc:currentVehicleFleet.digitalInput4LowDesc);
                                        break;

                                    default:
                                        fleetState = (di.value > 0?"ON":"OFF");
                                        break;

                                }
                            }

                            // An empty fleet description, or no fleet at all, falls back to "ON"
                            // for a value above 0 and "OFF" otherwise.
                            if( fleetState.contentEquals("")){

                                fleetState = (di.value > 0? "ON":"OFF");
                            }

                            adapter.addItem(new Pair<String, String>(getString(R.string.sonometer), fleetState), di.index + ": " + di.desc, "VehicleModel");
                        }
                    }
                }

                /** ANALOG INPUTS */
                if(((VehicleModel)displayedObject).analogInputs.size() > 0){

                    HashSet set = ((VehicleModel)displayedObject).analogInputs;
                    ArrayList<VehicleModel.AnalogInput> list = new ArrayList<>(set);
                    Collections.sort(list, (e1, e2) -> {
                        return (int) (e1.index - e2.index);
                    });

                    boolean inputExists = false;
                    for (VehicleModel.AnalogInput ai : list) {
                        if (ai.isConnected) {
                            if(!inputExists) {
                                adapter.addSectionHeaderItem(getString(R.string.analog_inputs));
                                inputExists = true;
                            }
                            // Two fixed decimals: a whole-number result of 18 shows as "18.00".
                            DecimalFormat decimalFormat = new DecimalFormat("0.00");

                            // The value is cut to a whole number before scaling: a reading of 37.9
                            // becomes 37 and is then multiplied by scaleFactor.
                            String scaledVal = decimalFormat.format(ai.value.intValue() * ai.scaleFactor);

                            // The row label packs index, description, high limit and low limit
                            // into one string separated by "|", for example "2: Fuel|80|10".
                            adapter.addItem(new Pair<String, String>(getString(R.string.sonometer_2), ai.index + ": " + scaledVal), ai.index + ": " + ai.desc + "|" + ai.highLimit + "|" + ai.lowLimit, "VehicleModel");
                        }
                    }

                }
                /** OUTPUTS */
                if(((VehicleModel)displayedObject).outputs.size() > 0){

                    // Outputs are listed only with the "AllowSwitchOutputs" permission; otherwise
                    // no output section is built.
                    if (DataManager.getInstance().hasPermission("AllowSwitchOutputs")) {

                        ArrayList<VehicleModel.IOPort> sortedOutput = new ArrayList<>(((VehicleModel) displayedObject).outputs);
                        Collections.sort(sortedOutput, (e1, e2) -> {
                            return (int) (e1.index - e2.index);
                        });

                        boolean outputExists = false;
                        for (VehicleModel.IOPort port : sortedOutput) {
                            if (port.isConnected) {
                                if (!outputExists) {
                                    adapter.addSectionHeaderItem(getString(R.string.output));
                                    outputExists = true;
                                }

                                // Output rows have a fixed "Output" key, the index and description
                                // as value, and an empty label.
                                adapter.addItem(new Pair<String, String>("Output", port.index + ": " + port.desc), "", "VehicleModel");
                            }
                        }
                    }
                }

                // The adapter is set only after every section is added, so the list shows the
                // complete set at once.
                listView.setAdapter(adapter);

                //add street view image
                ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                // The street image is fetched only over a connected Wi-Fi network.
                NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                ImageView imageView = (ImageView) layout.findViewById(R.id.StreetView);
                imageView.setVisibility(View.GONE);
                // Also needs a non-empty street view key from DataManager. The image view is
                // hidden beforehand and made visible only by the download task.
                if (networkInfo.isConnected() && !DataManager.getInstance().getDomainAPIStreetKey().equalsIgnoreCase("")) {
                    imageView.post(() -> {

                        String options = "";
                        // A heading is added only when speed is above 10 and ignitionStatus equals
                        // 2; otherwise the request carries just the position.
                        if( ((VehicleModel) displayedObject).speed > 10 && ((VehicleModel) displayedObject).ignitionStatus == 2){
                            options = "&heading=" + ((VehicleModel) displayedObject).heading;
                        }

                        // The tag carries "latitude,%20longitude" plus any heading option, which
                        // the download task reads from the view it is given.
                        imageView.setTag(((VehicleModel) displayedObject).position.latitude + ",%20" + ((VehicleModel) displayedObject).position.longitude + options);
                        new DownloadStreetImageTask().execute(imageView);
                    });
                }

                // The marker and camera use the same position as the rest of the view.
                LatLng latLng = new LatLng(((VehicleModel) displayedObject).position.latitude, ((VehicleModel) displayedObject).position.longitude);

                // Add Marker to map
                // check if map is already loaded for first time
                if (supportMap != null) {
                    // The marker is created once; later updates move it and refresh its
                    // fleet-coloured icon instead of adding a new marker each time.
                    if (marker == null) {
                        marker = supportMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(((VehicleModel) displayedObject).registrationNumber)
                                .icon(BitmapDescriptorFactory.fromBitmap(((VehicleModel) displayedObject).getIconBitmap(DataManager.getInstance().getFleetColor(((VehicleModel) displayedObject).fleet))))
                                .anchor(0.5f, 0.5f));

                    } else {
                        // Marker already created - Move it
                        marker.setPosition(latLng);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(((VehicleModel) displayedObject).getIconBitmap(DataManager.getInstance().getFleetColor(((VehicleModel) displayedObject).fleet))));
                    }

                    // Move map and zoom
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng, 13);
                    // Each update re-centres the map on the vehicle at zoom level 13, replacing
                    // any pan or zoom the user made.
                    supportMap.moveCamera(cu);
                }
            }
        }
    }//updateView


    /**
     * Street image download that updates the view only after the request ends: it stays hidden
     * when no bitmap came back and shows the bitmap otherwise.
     */
    private class DownloadStreetImageTask extends DownloadImageTask{

        @Override
        protected void onPostExecute(Bitmap result) {
            // If no image from server
            if(result == null) {
                imageView.setVisibility(View.GONE);
            }

            else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(result);
            }
        }
    }


    /**
     * Opens a calendar dialog for picking the history period, then starts HistoryActivity with the
     * registration number and start and end times in milliseconds.
     */
    private void showHistoryDialog(){

        Dialog selectDateDialog;
        selectDateDialog = new Dialog(getActivity(), R.style.BisCustomDialog);
        selectDateDialog.setContentView(R.layout.calender_dialog);
        selectDateDialog.setTitle(getString(R.string.selectDate));

         final CalendarPickerView calendar = selectDateDialog.findViewById(R.id.CalenderDialog_calender);

        final Calendar currentDate = Calendar.getInstance(), prevYearDate = Calendar.getInstance(), tomorrowCal = Calendar.getInstance();
        // Dates can be picked from six months back up to tomorrow, so today is always selectable.
        prevYearDate.add(Calendar.MONTH, -6);
        tomorrowCal.add(Calendar.DAY_OF_YEAR, 1);

        // Range mode lets the user pick a first and last day, with today selected at the start.
        calendar.init(prevYearDate.getTime(), tomorrowCal.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDate(currentDate.getTime());
        calendar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        selectDateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // After the dialog shows, the list scrolls to its last position after 200 ms so
                // the latest month is visible rather than the earliest.
                calendar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calendar.smoothScrollToPosition(calendar.getAdapter().getCount());
                    }
                }, 200);
            }
        });

        selectDateDialog.setCanceledOnTouchOutside(true);

        Button selectDateBtn = selectDateDialog.findViewById(R.id.CalenderDialog_SelectBtn);

        Button cancelDateBtn = selectDateDialog.findViewById(R.id.CalenderDialog_CancelBtn);
        cancelDateBtn.setOnClickListener(view -> {
            closeFABMenu();                                    
            selectDateDialog.dismiss();
        });

        selectDateBtn.setOnClickListener(view -> {

            closeFABMenu();
            List<Date> selectedDates = calendar.getSelectedDates();

            Calendar selectedCal;
            Intent intent;
            // if user selected more than 3 dates
            if (selectedDates.size() > 3) {
                // More than three selected dates is refused: a hint is shown and the selection
                // cleared, and the dialog stays open.
                Toast.makeText(getActivity(), getString(R.string.dateSelectionHint), Toast.LENGTH_LONG).show();
                calendar.clearChoices();

            } else {
                // The dialog is dismissed here for every accepted selection; the later dismiss
                // calls in the today dialog act on a dialog that is already dismissed.
                selectDateDialog.dismiss();

                intent = new Intent(getActivity(), com.ALTALIX.MSTMobile.activities.HistoryActivity.class);
                intent.putExtra("VehicleReg", ((VehicleModel) displayedObject).registrationNumber);
                selectedCal = Calendar.getInstance();
                // selectedCal starts on the first selected day and later serves as the start time
                // in the "from midnight" choice.
                selectedCal.setTime(selectedDates.get(0));

                // For a range, the start is the first day as given by the picker and the end is
                // the last day at 23:59:59. Picking Monday to Wednesday sends Monday's start and
                // Wednesday 23:59:59 and logs 3 days.
                if (selectedDates.size() > 1) {
                    intent.putExtra("StartDate", selectedDates.get(0).getTime());
                    Calendar endCal = Calendar.getInstance();
                    endCal.setTime(selectedDates.get(selectedDates.size() - 1));
                    endCal.set(Calendar.HOUR_OF_DAY, 23);
                    endCal.set(Calendar.MINUTE, 59);
                    endCal.set(Calendar.SECOND, 59);
                    intent.putExtra("EndDate", endCal.getTime().getTime());
                    startActivity(intent);
                    BISApp.analyticsEventSender.pushHistoryPeriodEvent("NumOfDays", selectedDates.size());
                } else { // the user selected only 1 date
                    //check if the user selected today's date
                    if (DateUtils.isToday(selectedDates.get(0).getTime())) {

                        // Picking only today asks whether history should start at midnight or 24
                        // hours back. The intent is started only from one of the two buttons, so
                        // closing this prompt starts nothing.
                        AlertDialog which = new AlertDialog.Builder(getActivity())
                                .setPositiveButton(getString(R.string.fromMidNight), (dialogInterface, i) -> {
                                    selectDateDialog.dismiss();
                                    intent.putExtra("StartDate", selectedCal.getTimeInMillis());
                                    startActivity(intent);
                                    BISApp.analyticsEventSender.pushHistoryPeriodEvent("FromMidnight", 0);

                                })
                                .setNegativeButton(getString(R.string.past24Hrs), (dialogInterface, i) -> {
                                    selectDateDialog.dismiss();
                                    // Past 24 hours: the start is the current time minus one day,
                                    // not the picked date.
                                    selectedCal.setTime(new Date());
                                    selectedCal.add(Calendar.DAY_OF_MONTH, -1);
                                    intent.putExtra("StartDate", selectedCal.getTimeInMillis());
                                    startActivity(intent);
                                    BISApp.analyticsEventSender.pushHistoryPeriodEvent("24Hours", 0);

                                })
                                .create();

                        which.setMessage(getString(R.string.getHistoryFor));

                        which.show();

                    } else {
                        // A single earlier day sends only a start time; HistoryActivity gets no
                        // EndDate in this case.
                        intent.putExtra("StartDate", selectedDates.get(0).getTime());
                        startActivity(intent);
                        BISApp.analyticsEventSender.pushHistoryPeriodEvent("NumOfDays", 1);
                    }
                }
            }
        });

        selectDateDialog.show();

    }//showHistoryDialog

    /**
     * Handles the answers to this fragment's permission requests; only the first result in
     * grantResults is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode)
        {
            case CALL_PHONE_PERMISSION_REQUEST_CODE: {
                // An empty result array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
            }break;

            case LOCATION_PERMISSION_REQUEST_CODE: {
                // On grant, location updates are started and the same one-off location job as the
                // navigate option is scheduled with the vehicle's coordinates, so navigation goes
                // on without a second tap.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    Utilities.StartLocationRequest(getActivity(), 0);
                    Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_LONG).show();

                    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getActivity()));
                    Bundle extras = new Bundle();
                    extras.putDouble("vehicleLatitude",  ((VehicleModel)displayedObject).position.latitude);
                    extras.putDouble("vehicleLongitude", ((VehicleModel)displayedObject).position.longitude);

                    Job myJob = dispatcher.newJobBuilder()
                            .setService(LocationJobService.class) // the JobService that will be called
                            .setTag("FIREBASE_JOB_DISPATCHER")
                            .setRecurring(false)        // one-off job
                            .setReplaceCurrent(true)    // override any existing job
                            .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                            .setConstraints(Constraint.ON_ANY_NETWORK)  // only run when a network is available
                            .setExtras(extras)
                            .build();
                    dispatcher.mustSchedule(myJob);
                } else {
                    // permission denied
                    Toast.makeText(getActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }

            }break;
        }
    }

    /**
     * Returns the fixed tag for this fragment type.
     */
    @Override
    public String getTAG() {
        return TAG;
    }
}//VehicleDetailsFragment
