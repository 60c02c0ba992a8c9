/*
 * Builds the settings screen from the preferences XML, sets each checkbox and its summary from
 * DataManager's current flags, and removes the sites and drivers checkboxes when the user lacks
 * the matching permission. While the fragment is resumed, it listens for shared-preference changes
 * and copies each toggle back into DataManager, starting service refreshes or clearing stored data
 * as pages are shown or hidden. Two sub-screens open multi-choice dialogs whose ticks edit
 * DataManager's vehicle and site share lists, which are sent when OK is pressed. setUpPreferences
 * fills the fields that every handler reads, so it must run first.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.view.Menu;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.OnPreferenceClickListener;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;

import java.util.ArrayList;

public class PrefsFragment extends PreferenceFragmentCompat
		implements OnSharedPreferenceChangeListener, OnPreferenceClickListener {
	public static final String TAG = "PreferenceFragment";
	CheckBoxPreference checkBoxPreferenceTime = null,
					   checkBoxPreferenceSpeed = null,
					   checkBoxPreferenceSorting = null,
					   checkBoxPreferenceSites = null,
					   checkBoxPreferenceDrivers = null;
	private Editor editor = null;
	PreferenceCategory pages = null;
	PreferenceScreen vehicleOptions = null,
					 siteOptions = null;
    /**
     * These hold the same list objects as DataManager's vehicleShareOptions and siteShareOptions,
     * because setUpPreferences assigns the references. Ticks in a dialog therefore change
     * DataManager's lists directly.
     */
    ArrayList<String> vehicleSeletedItems = null,
    				  siteSeletedItems = null;
    /**
     * The arrays are sized from DataManager when the fragment is constructed, so DataManager's
     * share item arrays must already exist by then. Slot i says whether share item i starts ticked
     * in the dialog.
     */
    boolean[] vehicleCheckedItems = new boolean[DataManager.getInstance().vehicleShareItems.length],
              siteCheckedItems = new boolean[DataManager.getInstance().siteShareItems.length];
    
	public PrefsFragment() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setUpPreferences();
	}
	
	public void setUpPreferences()
	{
		// Without this, onPrepareOptionsMenu is not called and the report action would stay
		// visible.
		setHasOptionsMenu(true);
		addPreferencesFromResource(R.xml.preferences);
		// The keys must match the keys in R.xml.preferences, because findPreference returns null
		// for an unknown key and the calls below would then throw.
		checkBoxPreferenceTime = (CheckBoxPreference) findPreference("localTime");
		checkBoxPreferenceSpeed= (CheckBoxPreference) findPreference("speedInMiles");
		checkBoxPreferenceSorting = (CheckBoxPreference) findPreference("showByReg");
		checkBoxPreferenceSites= (CheckBoxPreference) findPreference("geoassets");
		checkBoxPreferenceDrivers= (CheckBoxPreference) findPreference("drivers");
		pages = (PreferenceCategory) findPreference("pages");
		siteOptions = (PreferenceScreen) findPreference("siteOptions");
		siteOptions.setOnPreferenceClickListener(this);
		vehicleOptions = (PreferenceScreen) findPreference("vehicleOptions");
		vehicleOptions.setOnPreferenceClickListener(this);
		
		if (DataManager.getInstance().localTime)
		{
			
			checkBoxPreferenceTime.setChecked(true);
			checkBoxPreferenceTime.setSummary(R.string.summary_time_local);
		}
		else
		{
			checkBoxPreferenceTime.setChecked(false);
			checkBoxPreferenceTime.setSummary(R.string.summary_time_utc);
		}
		
		// This checkbox is the inverse of the flag: checked means kilometres and unchecked means
		// miles, and onSharedPreferenceChanged uses the same mapping.
		if (DataManager.getInstance().speedInMiles)
		{
			checkBoxPreferenceSpeed.setChecked(false);
			checkBoxPreferenceSpeed.setSummary(R.string.summary_speed_miles);
		}
		else
		{
			checkBoxPreferenceSpeed.setChecked(true);
			checkBoxPreferenceSpeed.setSummary(R.string.summary_speed_kms);
		}
		
		if (DataManager.getInstance().showByReg)
		{
			checkBoxPreferenceSorting.setChecked(true);
			checkBoxPreferenceSorting.setSummary(R.string.summary_sorting_reg);
		}
		else
		{
			checkBoxPreferenceSorting.setChecked(false);
			checkBoxPreferenceSorting.setSummary(R.string.summary_sorting_desc);
		}
		
	    // When the permission is missing, the checkbox is taken out of the pages category so the
	    // user cannot toggle it, but the field still refers to it.
	    if (!DataManager.getInstance().hasPermission("UseSites") && !DataManager.getInstance().hasPermission("UseSites"))
	    {
	    	pages.removePreference(checkBoxPreferenceSites);
	    }
	    else
	    {
			if (DataManager.getInstance().getShowPage("GEOASSETSPAGE"))
			{
				checkBoxPreferenceSites.setChecked(true);
				checkBoxPreferenceSites.setSummary(R.string.summary_site_shown);
			}
			else
			{
				checkBoxPreferenceSites.setChecked(false);
				checkBoxPreferenceSites.setSummary(R.string.summary_site_not_shown);
			}
	    }
		if (DataManager.getInstance().hasPermission("UseDrivers"))
	    {
		    if (DataManager.getInstance().getShowPage("DRIVERSPAGE"))
			{
				checkBoxPreferenceDrivers.setChecked(true);
				checkBoxPreferenceDrivers.setSummary(R.string.summary_drivers_shown);
			}
			else
			{
				checkBoxPreferenceDrivers.setChecked(false);
				checkBoxPreferenceDrivers.setSummary(R.string.summary_drivers_not_shown);
			}
	    }
	    else
	    {
	    	pages.removePreference(checkBoxPreferenceDrivers);
	    }
		
		vehicleSeletedItems = DataManager.getInstance().vehicleShareOptions;
		siteSeletedItems = DataManager.getInstance().siteShareOptions;


		// Rebuilds the initial tick state by membership. For example, items {A, B, C} with options
		// [C] give {false, false, true}.
		for (int i = 0; i < DataManager.getInstance().vehicleShareItems.length; i++) {
	         if (DataManager.getInstance().vehicleShareOptions.contains(DataManager.getInstance().vehicleShareItems[i])) {
	        	 vehicleCheckedItems[i] = true;
	         }
	         else
	         {
	        	 vehicleCheckedItems[i] = false;
	         }
	     }

		for (int i = 0; i < DataManager.getInstance().siteShareItems.length; i++) {
	         if (DataManager.getInstance().siteShareOptions.contains(DataManager.getInstance().siteShareItems[i])) {
	        	 siteCheckedItems[i] = true;
	         }
	         else
	         {
	        	 siteCheckedItems[i] = false;
	         }
	     }
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Keeps the shared drawer toggle's indicator in step once this screen is attached to
		// MainActivity.
		MainActivity.mDrawerToggle.syncState();
	}
	
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each branch calls the DataManager switch method on both paths, so every change flips
		// that flag exactly once. The checkbox state only chooses the summary. Flag and checkbox
		// stay matched because setUpPreferences set them matching.
		if (key.equals("localTime"))
		{
			if (checkBoxPreferenceTime.isChecked())
			{
				checkBoxPreferenceTime.setSummary(R.string.summary_time_local);
				DataManager.getInstance().switchLocalTime();
			}
			else
			{
				checkBoxPreferenceTime.setSummary(R.string.summary_time_utc);
				DataManager.getInstance().switchLocalTime();
			}
		}
		if (key.equals("speedInMiles"))
		{
			if (checkBoxPreferenceSpeed.isChecked())
			{
				// Checked means kilometres here, which is the same inverse mapping used when the
				// screen was set up.
				checkBoxPreferenceSpeed.setSummary(R.string.summary_speed_kms);
				DataManager.getInstance().switchSpeedInMiles();
			}
			else
			{
				checkBoxPreferenceSpeed.setSummary(R.string.summary_speed_miles);
				DataManager.getInstance().switchSpeedInMiles();
			}
		}
		if (key.equals("showByReg"))
		{
			if (checkBoxPreferenceSorting.isChecked())
			{
				checkBoxPreferenceSorting.setSummary(R.string.summary_sorting_reg);
				DataManager.getInstance().switchSortByReg();
			}
			else
			{
				checkBoxPreferenceSorting.setSummary(R.string.summary_sorting_desc);
				DataManager.getInstance().switchSortByReg();
			}
		}
		
		if (key.equals("geoassets"))
		{
			if (checkBoxPreferenceSites.isChecked())
			{
				checkBoxPreferenceSites.setSummary(R.string.summary_site_shown);
				
				// Sites and geo assets are refreshed only with the UseSites permission. The page
				// is marked shown either way.
				if (DataManager.getInstance().hasPermission("UseSites"))
					
					MSTServicesManager.INSTANCE.updateSites();
				if (DataManager.getInstance().hasPermission("UseSites"))
					
					MSTServicesManager.INSTANCE.updateGeoAssets();
				DataManager.getInstance().setShowPage("GEOASSETSPAGE", true);
			}
			else
			{
				checkBoxPreferenceSites.setSummary(R.string.summary_site_not_shown);
				
				// Hiding the page clears the cached assets first, then records the page as hidden
				// and raises the page event with false.
				DataManager.getInstance().clearAssets();
				DataManager.getInstance().setShowPage("GEOASSETSPAGE", false);
				DataManager.getInstance().UpdatePageEvent("GEOASSETSPAGE", false);
			}
		}
		
		if (key.equals("drivers"))
		{
			if (checkBoxPreferenceDrivers.isChecked())
			{
				checkBoxPreferenceDrivers.setSummary(R.string.summary_drivers_shown);
				MSTServicesManager.INSTANCE.updateDrivers();
				DataManager.getInstance().setShowPage("DRIVERSPAGE", true);
			}
			else
			{
				checkBoxPreferenceDrivers.setSummary(R.string.summary_drivers_not_shown);
				// The current user id comes from the private MSTMobilePref store and defaults to 0
				// when absent. All drivers are deleted from that user's fleet database.
				long id = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
				Repository.getInstance().getInfoFleetDatabase(id)
						.driverDao()
						.deleteAll();
				DataManager.getInstance().setShowPage("DRIVERSPAGE", false);
				DataManager.getInstance().UpdatePageEvent("DRIVERSPAGE", false);
			}
		}	
		

	}
	
	public void onResume()
	{
		super.onResume();
		// The listener is registered only while the fragment is resumed and removed again in
		// onPause, so preference changes made while it is paused are not copied into DataManager.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	public void onPause()
	{
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Only siteOptions and vehicleOptions register this listener in setUpPreferences, so any
	 * preference other than vehicleOptions is treated as siteOptions.
	 */
	public boolean onPreferenceClick(Preference preference) {
		if (preference.equals(vehicleOptions))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	builder.setTitle(getString(R.string.vehicleOptions));
	    	// The dialog opens with the ticks computed in setUpPreferences.
	    	builder.setMultiChoiceItems(DataManager.getInstance().vehicleShareItems, vehicleCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {

	    	    @Override
	    	    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
	    	        // A tick adds the item's string to the shared list, and an untick removes it
	    	        // only if it is present. OK sends the whole list to
	    	        // updateVehicleSharingOptions, and Cancel does nothing more.
	    	        if ( isChecked ){
	    	            // If the user checked the item, add it to the selected items
	    	        	vehicleSeletedItems.add(String.valueOf(DataManager.getInstance().vehicleShareItems[which]));
	    	        } else if (vehicleSeletedItems.contains(String.valueOf(DataManager.getInstance().vehicleShareItems[which]))) {
	    	            // Else, if the item is already in the array, remove it 
	    	        	vehicleSeletedItems.remove(String.valueOf(DataManager.getInstance().vehicleShareItems[which]));
	    	        }
	    	    }
	    	}).setPositiveButton("OK",
			            (dialog, id) -> DataManager.getInstance().updateVehicleSharingOptions(vehicleSeletedItems))
	    			.setNegativeButton(R.string.cancel_label, (dialog, id) -> {});

	    	AlertDialog dialog = builder.create();
	    	dialog.show();
	    	return true;
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	builder.setTitle(getString(R.string.siteOptions));
	    	// This works the same way as the vehicle dialog, using the site items and
	    	// siteCheckedItems. OK sends the list to updateSiteSharingOptions.
	    	builder.setMultiChoiceItems(DataManager.getInstance().siteShareItems, siteCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {

	    	    @Override
	    	    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
	    	        if ( isChecked ){
	    	            // If the user checked the item, add it to the selected items
	    	        	siteSeletedItems.add(String.valueOf(DataManager.getInstance().siteShareItems[which]));
	    	        } else if (siteSeletedItems.contains( DataManager.getInstance().siteShareItems[which])) {
	    	            // Else, if the item is already in the array, remove it 
	    	        	siteSeletedItems.remove(String.valueOf(DataManager.getInstance().siteShareItems[which]));
	    	        }
	    	    }
	    	}).setPositiveButton(R.string.OK,
			            (dialog, id) -> DataManager.getInstance().updateSiteSharingOptions(siteSeletedItems))
	    			.setNegativeButton(R.string.cancel_label, (dialog, id) -> {});

	    	AlertDialog dialog = builder.create();
	    	dialog.show();
	    	return true;
		}
	}

	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu may not contain the report action, so it is looked up before being hidden.
		if (menu.findItem(R.id.SubmitReportRequest) != null)
		{
			menu.findItem(R.id.SubmitReportRequest).setVisible(false);
		}
	}
}
