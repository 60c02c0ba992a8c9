/*
 * Builds a map of a priority asset and selected vehicles. onCreate looks up the priority asset in
 * the current user's local database and joins the vehicle ids into one comma-separated list. It
 * then creates or refreshes WatchMapFragment with no vehicles. Each onResume registers the screen
 * with DataManager and asks MSTServicesManager for those ids. update then takes the answer from
 * DataManager.selectedVehicles, keeps the priority vehicle apart, and redraws and zooms the map.
 * onStop unregisters, so no answer is handled while the screen is hidden.
 */
package com.ALTALIX.MSTMobile.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.fragments.WatchMapFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Map of a priority asset and the vehicles chosen in SelectWatchVehiclesActivity. The priority
 * asset is the vehicle of extra PriorityAssetRegId or the geo asset (or site) of extra GeoAssetId;
 * extra selectedVehicles holds the chosen vehicle ids per company/fleet. The vehicles are fetched
 * fresh from the server each time the screen shows (GETVEHICLESSELECTEDSUCCESS/FAILURE).
 */
public class WatchActivity extends AppCompatActivity implements Observer {

    /**
     * Found by tag after a restore, or created and added under that tag in onCreate.
     */
    private WatchMapFragment watchMapFragment;
    /**
     * Holds a VehicleModel, a geo asset or a site, depending on which lookup matched. It may stay
     * null when no table has the id.
     */
    private Object priorityAsset;
    // The ids asked for, as one comma-separated list: the chosen vehicles and a priority vehicle.
    private String vehicleIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_activity);

        // The current user's id selects which local fleet database is read; it defaults to 0 when
        // none is stored.
        long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
        String priorityAssetRegId = getIntent().getStringExtra("PriorityAssetRegId");
        if (priorityAssetRegId != null) {
            priorityAsset = Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().get(priorityAssetRegId);
        } else {
            // Sites are geo assets kept in their own table.
            int geoAssetId = getIntent().getIntExtra("GeoAssetId", -1);
            priorityAsset = Repository.getInstance().getInfoFleetDatabase(userId).geoAssetDao().get(geoAssetId);
            if (priorityAsset == null) {
                priorityAsset = Repository.getInstance().getInfoFleetDatabase(userId).siteDao().get(geoAssetId);
            }
        }

        ArrayList<String> ids = new ArrayList<>();
        // The extra is required, because values() is called on the result without a null check.
        // The per-fleet keys are not used; only the ids are merged.
        HashMap<String, ArrayList<String>> selectedVehicles = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("selectedVehicles");
        for (ArrayList<String> fleetVehicleIds : selectedVehicles.values()) {
            ids.addAll(fleetVehicleIds);
        }
        if (priorityAsset instanceof VehicleModel) {
            // The priority vehicle is added to the request so that fresh data for it is fetched
            // along with the chosen vehicles.
            ids.add(String.valueOf(((VehicleModel) priorityAsset).id));
        }
        // Example: {"A": ["11","12"], "B": ["20"]} with priority vehicle 7 gives "11,12,20,7". The
        // fleet order follows HashMap iteration.
        vehicleIds = TextUtils.join(",", ids);

        // A restored fragment was created without its data, so it is given it again.
        watchMapFragment = (WatchMapFragment) getSupportFragmentManager().findFragmentByTag(WatchMapFragment.class.getSimpleName());
        if (watchMapFragment == null) {
            // It starts with no vehicles; they are filled in once the fetch in onResume answers.
            watchMapFragment = new WatchMapFragment(R.layout.map_fragment, priorityAsset, new ArrayList<>());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, watchMapFragment, WatchMapFragment.class.getSimpleName())
                    .commit();
        } else {
            watchMapFragment.updateVehicles(priorityAsset, new ArrayList<>());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataManager.getInstance().addObserver(this);
        // A fetch is made on every resume, not only the first, so the map is refreshed after
        // returning to it.
        MSTServicesManager.INSTANCE.getSelectedVehicles(vehicleIds);
    }

    @Override
    protected void onStop() {
        DataManager.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data == ObserverEvent.GETVEHICLESSELECTEDSUCCESS) {
            // A priority vehicle comes back with the others; it is drawn as the priority asset.
            ArrayList<VehicleModel> vehicles = new ArrayList<>();
            // DataManager fills selectedVehicles before it sends the success event.
            for (VehicleModel vehicle : DataManager.getInstance().selectedVehicles) {
                // Vehicles are matched by id. The fetched copy of the priority vehicle replaces
                // the stored one rather than appearing twice on the map.
                if (priorityAsset instanceof VehicleModel && vehicle.id == ((VehicleModel) priorityAsset).id) {
                    priorityAsset = vehicle;
                } else {
                    vehicles.add(vehicle);
                }
            }
            watchMapFragment.updateVehicles(priorityAsset, vehicles);
            watchMapFragment.displayMapMarkers();
            watchMapFragment.zoomOnAll(true);
        } else if (data == ObserverEvent.GETVEHICLESSELECTEDFAILURE) {
            Toast.makeText(this, ((ObserverEvent) data).message, Toast.LENGTH_SHORT).show();
        }
    }
}
