/*
 * Lists the current user's drivers grouped into one section per category, optionally narrowed by a
 * text filter held in DataManager. onCreateView wires pull-to-refresh to a driver update request
 * and builds the list at once. While resumed, the fragment observes DataManager and rebuilds the
 * list when the filter changes or a driver fetch succeeds or fails, then stops the refresh
 * spinner. It registers in onResume and unregisters in onStop, so events that arrive while stopped
 * are not seen.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.adapters.DriverAdapter;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class DriversFragment extends Fragment implements Observer{

	private ViewGroup layout;
	private ListView listView;
	/**
	 * Identifier passed in by the creator; only updateID reads or changes it here.
	 */
	private int id;
	protected SwipeRefreshLayout refreshLayout = null;

	public DriversFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public DriversFragment(int ID) {
		id = ID;
	}
	
	/**
	 * Returns -1 when the ID is unchanged and -2 after storing a new one, so callers can tell
	 * whether anything changed.
	 */
	public int updateID(int newID){
		if (id == newID)
			return -1;
		
		id = newID;
		return -2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		layout = (ViewGroup) inflater.inflate(R.layout.drivers_screen, container, false);

        refreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.pullToRefresh);
        // A pull only asks the service to refresh drivers; the spinner is stopped later in update
        // when DataManager reports the result.
        refreshLayout.setOnRefreshListener(() -> MSTServicesManager.INSTANCE.updateDrivers());

		// Returning false leaves touches on the empty-state view unconsumed, so they can reach
		// other handlers.
		layout.findViewById(R.id.Drivers_NoData).setOnTouchListener((v, event) -> false);

		updateDriversList();
		
		return layout;
	}
	
	private void updateDriversList(){
		// The user ID defaults to 0 when no current user is saved, and it picks which per-user
		// database is read.
		long userID = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

        ArrayList<String> categories = (ArrayList<String>) Repository.getInstance().getInfoFleetDatabase(userID).driverDao().getCategories();
		if (categories.size() > 0){
			layout.findViewById(R.id.Drivers_NoData).setVisibility(View.GONE);
		}

        SeparatedListAdapter adapter = new SeparatedListAdapter(layout.getContext(),
				new ArrayAdapter<String>(layout.getContext(), R.layout.driver_list_header,
						R.id.driver_list_header_title));

		for(String category : categories){
		    
		    TreeMap<String, ArrayList<DriverModel>> drivers = new TreeMap<>();
		    ArrayList<DriverModel> temp = new ArrayList<>();
		    ArrayList<DriverModel> filteredList = (ArrayList<DriverModel>) Repository.getInstance().getInfoFleetDatabase(userID).driverDao().getAll(category);

            // With a filter set, a driver is kept if the filter text appears in their lowercased
            // first name, last name, current fleet or current vehicle. For example, the filter
            // "van" keeps a driver whose vehicle is "Van 12".
            if (!DataManager.getInstance().customFilter.isEmpty()){
		        for (DriverModel driverModel : filteredList){
		            if (
		                    driverModel.firstName.toLowerCase().contains(DataManager.getInstance().customFilter) ||
                            driverModel.lastname.toLowerCase().contains(DataManager.getInstance().customFilter) ||
                            driverModel.currentFleet.toLowerCase().contains(DataManager.getInstance().customFilter) ||
                            driverModel.currentVehicle.toLowerCase().contains(DataManager.getInstance().customFilter)){
                        temp.add(driverModel);
                    }
                }
                drivers.put(category, temp);
            }

            // With no filter, the whole category is shown. With a filter, only categories that
            // have matches get a section, so a category with no matching drivers is left out
            // entirely.
            if (temp.size() == 0 && DataManager.getInstance().customFilter.isEmpty())
                adapter.addSection(category, new DriverAdapter(layout.getContext(), filteredList, getActivity()));
            else if (temp.size() > 0) {
                adapter.addSection(category, new DriverAdapter(layout.getContext(), drivers.get(category), getActivity()));
            }
        }
		listView = (ListView) layout.findViewById(R.id.DriversScreen_DriverList);
		listView.setAdapter(adapter);
	}

    @Override
    public void update(Observable o, Object arg) {
		// Only DataManager events about the filter or a finished driver fetch trigger a rebuild; a
		// failed fetch also rebuilds, so the spinner stops either way.
		if (o == DataManager.getInstance() && (arg == ObserverEvent.FILTERFLEETUPDATED || arg == ObserverEvent.GETALLDRIVERSSUCCESS || arg == ObserverEvent.GETALLDRIVERSFAILURE)){
            updateDriversList();
			refreshLayout.setRefreshing(false);
		}
    }

	@Override
	public void onResume() {
		super.onResume();
		DataManager.getInstance().addObserver(this);
	}

	@Override
	public void onStop() {
		super.onStop();
        DataManager.getInstance().deleteObserver(this);
	}
}
