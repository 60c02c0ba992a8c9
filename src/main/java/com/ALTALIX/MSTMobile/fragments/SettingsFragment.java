/*
 * Shows the settings screen, where five checkboxes mirror flags held by the DataManager singleton
 * and two tappable titles open multi-choice dialogs for vehicle and site sharing options.
 * onCreateView reads the current flags and permissions to set each box and its summary text, and
 * hides the site and driver rows when the permission checks fail. Later toggles arrive in
 * onCheckedChanged, which updates the summary and brings DataManager in line. onClick builds the
 * dialogs from DataManager's item arrays and hands the edited lists back through DataManager's
 * update methods when OK is pressed.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	public static final String TAG = "SettingsFragment";
	private CheckBox checkBoxPreferenceTime = null;
	private CheckBox checkBoxPreferenceSpeed = null;
	private CheckBox checkBoxPreferenceSorting = null;
	private CheckBox checkBoxPreferenceSites = null;
	private CheckBox checkBoxPreferenceDrivers = null;
	private TextView summaryTime = null;
	private TextView summarySpeed = null;
	private TextView summaryDisplay = null;
	private TextView summaryGeoAssets = null;
	private TextView summaryDrivers = null;
	private TextView vehicleOptions = null;
	private TextView siteOptions = null;
	/**
	 * After onCreateView these point at DataManager's own share-option lists rather than copies,
	 * so each dialog tick adds to or removes from those lists straight away.
	 */
	private ArrayList<String> vehicleSeletedItems = null;
	private ArrayList<String> siteSeletedItems = null;

	/**
	 * Sized from DataManager's item arrays when the fragment is constructed, with index i matching
	 * item i. The arrays are filled in onCreateView and passed to the dialogs as their starting
	 * ticks.
	 */
	private boolean[] vehicleCheckedItems = new boolean[DataManager.getInstance().vehicleShareItems.length];
	private boolean[] siteCheckedItems = new boolean[DataManager.getInstance().siteShareItems.length];

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	/**
	 * Inflates the layout, wires the listeners, then copies state from DataManager into the views.
	 * Listeners are attached before the setChecked calls, so any call that changes a box's state
	 * runs onCheckedChanged. The time, speed and sort branches there switch DataManager only when
	 * it differs from the box, so restoring state does not flip it.
	 */
	@Override public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.fragment_settings, container, false);
        checkBoxPreferenceTime = V.findViewById(R.id.timeCheckbox);
		checkBoxPreferenceTime.setOnCheckedChangeListener(this);
		checkBoxPreferenceSpeed = V.findViewById(R.id.speedCheckbox);
		checkBoxPreferenceSpeed.setOnCheckedChangeListener(this);
		checkBoxPreferenceSorting = V.findViewById(R.id.displayCheckbox);
		checkBoxPreferenceSorting.setOnCheckedChangeListener(this);
		checkBoxPreferenceSites = V.findViewById(R.id.geoAssetsCheckbox);
		checkBoxPreferenceSites.setOnCheckedChangeListener(this);
		checkBoxPreferenceDrivers = V.findViewById(R.id.driversCheckbox);
		checkBoxPreferenceDrivers.setOnCheckedChangeListener(this);
		summaryTime = V.findViewById(R.id.summaryTime);
		summarySpeed = V.findViewById(R.id.summarySpeed);
		summaryDisplay = V.findViewById(R.id.summaryDisplay);
		summaryGeoAssets = V.findViewById(R.id.summaryGeoAssets);
		summaryDrivers = V.findViewById(R.id.summaryDrivers);
		siteOptions = V.findViewById(R.id.sitesOptionsTitle);
		siteOptions.setOnClickListener(this);
		vehicleOptions = V.findViewById(R.id.vehicleOptionsTitle);
		vehicleOptions.setOnClickListener(this);
		if (DataManager.getInstance().localTime) {
			checkBoxPreferenceTime.setChecked(true);
			summaryTime.setText(R.string.summary_time_local);
		}
		else {
			checkBoxPreferenceTime.setChecked(false);
			summaryTime.setText(R.string.summary_time_utc);
		}
		// The speed box is ticked for kilometres, so its state is the inverse of speedInMiles:
		// speedInMiles false gives a ticked box and the km summary.
		if (!DataManager.getInstance().speedInMiles) {
			checkBoxPreferenceSpeed.setChecked(true);
			summarySpeed.setText(R.string.summary_speed_kms);
		}
		else {
			checkBoxPreferenceSpeed.setChecked(false);
			summarySpeed.setText(R.string.summary_speed_miles);
		}
		if (DataManager.getInstance().showByReg) {
			checkBoxPreferenceSorting.setChecked(true);
			summaryDisplay.setText(R.string.summary_sorting_reg);
		}
		else {
			checkBoxPreferenceSorting.setChecked(false);
			summaryDisplay.setText(R.string.summary_sorting_desc);
		}
		// Without the site permission, the geo-assets row and the shared divider are hidden and
		// the box is left as the layout set it.
		if (!DataManager.getInstance().hasPermission("UseSites") && !DataManager.getInstance().hasPermission("UseSites")) {
			V.findViewById(R.id.geoAssetsRelativeLayout).setVisibility(View.GONE);
			V.findViewById(R.id.pagesDivider).setVisibility(View.GONE);
		}
		else {
			if (DataManager.getInstance().getShowPage("GEOASSETSPAGE")) {
				checkBoxPreferenceSites.setChecked(true);
				summaryGeoAssets.setText(R.string.summary_site_shown);
			}
			else {
				checkBoxPreferenceSites.setChecked(false);
				summaryGeoAssets.setText(R.string.summary_site_not_shown);
			}
		}
		if (DataManager.getInstance().hasPermission("UseDrivers")) {
			if (DataManager.getInstance().getShowPage("DRIVERSPAGE")) {
				checkBoxPreferenceDrivers.setChecked(true);
				summaryDrivers.setText(R.string.summary_drivers_shown);
			}
			else {
				checkBoxPreferenceDrivers.setChecked(false);
				summaryDrivers.setText(R.string.summary_drivers_not_shown);
			}
		}
		else {
			// The divider is hidden when either row is hidden, not only when both are.
			V.findViewById(R.id.driversRelativeLayout).setVisibility(View.GONE);
			V.findViewById(R.id.pagesDivider).setVisibility(View.GONE);
		}
		vehicleSeletedItems = DataManager.getInstance().vehicleShareOptions;
		siteSeletedItems = DataManager.getInstance().siteShareOptions;
		// Marks each item as ticked when its string is already in the saved options; for example,
		// items [A, B, C] with options [C] give [false, false, true].
		for (int i = 0; i < DataManager.getInstance().vehicleShareItems.length; i++) {
			if (DataManager.getInstance().vehicleShareOptions.contains(DataManager.getInstance().vehicleShareItems[i])) {
				vehicleCheckedItems[i] = true;
			}
			else {
				vehicleCheckedItems[i] = false;
			}
		}
		for (int i = 0; i < DataManager.getInstance().siteShareItems.length; i++) {
			if (DataManager.getInstance().siteShareOptions.contains(DataManager.getInstance().siteShareItems[i])) {
				siteCheckedItems[i] = true;
			}
			else {
				siteCheckedItems[i] = false;
			}
		}
		return V;
	}

	@Override public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Both dialogs follow the same pattern. The shown items come from DataManager, the ticks start
	 * from the matching boolean array, and each tick edits the selected-items list at once. Only
	 * the OK button pushes that list back through DataManager. Any view other than the vehicle
	 * title opens the site dialog, and only those two titles register this listener.
	 */
	@SuppressWarnings("deprecation") @Override public void onClick(final View v) {
		if (v.getId() == R.id.vehicleOptionsTitle) {
			AlertDialog.Builder vehicleAlertDialog = new AlertDialog.Builder(getActivity());
			vehicleAlertDialog.setTitle(getString(R.string.vehicleOptions));
			vehicleAlertDialog.setMultiChoiceItems(DataManager.getInstance().vehicleShareItems, vehicleCheckedItems,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int indexSelected,
								final boolean isChecked) {
                            // Maps the clicked index back to its item string, which is the value
                            // kept in the selected list.
                            String object = String.valueOf(DataManager.getInstance().vehicleShareItems[indexSelected]);
							if (isChecked) {
                                vehicleSeletedItems.add(object);
                            } else if (vehicleSeletedItems.contains(object)) {
                                vehicleSeletedItems.remove(object);
                            }
						}
					})
					// Set the action buttons
					.setPositiveButton("OK", (dialog, id) -> DataManager.getInstance().updateVehicleSharingOptions(vehicleSeletedItems));
			vehicleAlertDialog.create().show();
		}
		else {
			AlertDialog.Builder siteAlertDialog = new AlertDialog.Builder(getActivity());
			siteAlertDialog.setTitle(getString(R.string.siteOptions));
			siteAlertDialog.setMultiChoiceItems(DataManager.getInstance().siteShareItems, siteCheckedItems,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override public void onClick(final DialogInterface dialog, final int indexSelected,
								final boolean isChecked) {
                            String object = String.valueOf(DataManager.getInstance().siteShareItems[indexSelected]);
							if (isChecked) {
                                siteSeletedItems.add(object);
                            } else if (siteSeletedItems.contains(object)) {
                                siteSeletedItems.remove(String.valueOf(object));
                            }
						}
					}).setPositiveButton(R.string.OK, (dialog, id) ->
                    DataManager.getInstance().updateSiteSharingOptions(siteSeletedItems));
			siteAlertDialog.create().show();
		}
	}

	/**
	 * Keeps the summary text and DataManager in step with each box. For the three preference boxes
	 * DataManager exposes only switch methods, so each branch compares the current flag with the
	 * wanted one and switches only on a mismatch. Calling the switch unconditionally would invert
	 * a setting that already matches the box.
	 */
	@Override public void onCheckedChanged(final CompoundButton view, final boolean checked) {
		switch (view.getId()) {
		case R.id.timeCheckbox:
			if (checked) {
				summaryTime.setText(R.string.summary_time_local);
				if (!DataManager.getInstance().localTime) {
					DataManager.getInstance().switchLocalTime();
				}
			}
			else {
				summaryTime.setText(R.string.summary_time_utc);
				if (DataManager.getInstance().localTime) {
					DataManager.getInstance().switchLocalTime();
				}
			}
			break;
		// Ticked means kilometres, so ticking switches only when speedInMiles is true, and
		// unticking only when it is false.
		case R.id.speedCheckbox:
			if (checked) {
				summarySpeed.setText(R.string.summary_speed_kms);
				if (DataManager.getInstance().speedInMiles) {
					DataManager.getInstance().switchSpeedInMiles();
				}
			}
			else {
				summarySpeed.setText(R.string.summary_speed_miles);
				if (!DataManager.getInstance().speedInMiles) {
					DataManager.getInstance().switchSpeedInMiles();
				}
			}
			break;
		case R.id.displayCheckbox:
			if (checked) {
				summaryDisplay.setText(R.string.summary_sorting_reg);
				if (!DataManager.getInstance().showByReg) {
					DataManager.getInstance().switchSortByReg();
				}
			}
			else {
				summaryDisplay.setText(R.string.summary_sorting_desc);
				if (DataManager.getInstance().showByReg) {
					DataManager.getInstance().switchSortByReg();
				}
			}
			break;
		case R.id.geoAssetsCheckbox:
			// Showing sites asks MSTServicesManager to refresh sites and geo assets, each gated on
			// the UseSites permission, and then records the page as shown.
			if (checked) {
				summaryGeoAssets.setText(R.string.summary_site_shown);
				if (DataManager.getInstance().hasPermission("UseSites")) {
					MSTServicesManager.INSTANCE.updateSites();
				}
				if (DataManager.getInstance().hasPermission("UseSites")) {
					MSTServicesManager.INSTANCE.updateGeoAssets();
				}
				DataManager.getInstance().setShowPage("GEOASSETSPAGE", true);
			}
			else {
				// Hiding clears the cached assets before marking the page hidden and sending the
				// page event with false.
				summaryGeoAssets.setText(R.string.summary_site_not_shown);
				DataManager.getInstance().clearAssets();
				DataManager.getInstance().setShowPage("GEOASSETSPAGE", false);
				DataManager.getInstance().UpdatePageEvent("GEOASSETSPAGE", false);
			}
			break;
		case R.id.driversCheckbox:
			if (checked) {
				summaryDrivers.setText(R.string.summary_drivers_shown);
				MSTServicesManager.INSTANCE.updateDrivers();
				DataManager.getInstance().setShowPage("DRIVERSPAGE", true);
			}
			else {
				summaryDrivers.setText(R.string.summary_drivers_not_shown);
				// The current user id comes from the app's private preferences and defaults to 0
				// when none is stored. That user's fleet database then has its driver rows
				// deleted.
				SharedPreferences sharedPref = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
				long userId = sharedPref.getLong("current_user", 0);
				Repository.getInstance().getInfoFleetDatabase(userId).driverDao().deleteAll();
				DataManager.getInstance().setShowPage("DRIVERSPAGE", false);
				DataManager.getInstance().UpdatePageEvent("DRIVERSPAGE", false);
			}
			break;
		}
	}

}
