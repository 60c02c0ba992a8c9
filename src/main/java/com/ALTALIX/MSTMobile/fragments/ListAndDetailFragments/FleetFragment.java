/*
 * Shows the signed-in user's vehicles in a list split into one section per company/fleet, and
 * opens a vehicle detail view next to it when a row is picked. The user id kept in shared
 * preferences chooses the vehicle database. Each fleet group is matched against DataManager's
 * fleet filter and free-text filter, then sorted with DataManager's comparator. As an Observer,
 * update() reacts to DataManager events by rebuilding the list and the floating action menu, and
 * to Messenger events by opening or closing the detail view. onResume turns a pending notification
 * into a vehicle to show, and createMenuDetails adds sort and filter entries to the floating menu
 * before the superclass finishes building it.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.adapters.VehicleAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.VehicleDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.CustomViews.CustomMenuDialogFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.listener.DismissListener;

/**
 * List half of the list-and-detail pair for vehicles; displayFragment, layout, listView,
 * refreshLayout, fab, fabLayouts and aClass are inherited from ListAndDisplayFragment.
 */
@SuppressLint("ValidFragment")
public class FleetFragment extends ListAndDisplayFragment implements Observer
{

    public static final String TAG = "FleetFragment";


    /**
     * Empty constructor the framework uses when it re-creates the fragment; no layout id or
     * callback is handed to the superclass on this path.
     */
    public FleetFragment()
    {
    }

    /**
     * Passes the layout resource and the detail-change callback straight to the superclass; the
     * lint warning about a non-default constructor is suppressed.
     */
    @SuppressLint("ValidFragment")
    public FleetFragment(int layoutResId, OnDetailsFragmentChangeListener callback)
    {

        super(layoutResId, callback);
    }

    /**
     * Gives the registration number when DataManager.showByReg is set, otherwise the vehicle
     * description, and an empty string when no object is displayed; the cast means the displayed
     * object must be a VehicleModel.
     */
    @Override
    public String getTitleForActionBar()
    {
        String s = "";
        if (displayFragment.displayedObject != null)
        {
            s = (DataManager.getInstance().showByReg) ? ((VehicleModel) displayFragment.displayedObject).registrationNumber
                    : ((VehicleModel) displayFragment.displayedObject).vehicleDescription;
        }
        return s;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before the superclass call so the detail class is already VehicleDetailsFragment
        // when the superclass builds the view.
        aClass = VehicleDetailsFragment.class;
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Dispatches on which singleton sent the event; events from any other Observable are ignored.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        if (o == DataManager.getInstance())
        {
            // A login failure or a vehicle load result shows the event's message and stops the
            // pull-to-refresh spinner. GETALLVEHICLESSUCCESS also matches the next check, so a
            // successful load both shows a toast and rebuilds the list.
            if (arg == ObserverEvent.USERLOGINFAILURE || arg == ObserverEvent.GETALLVEHICLESSUCCESS || arg == ObserverEvent.GETALLVEHICLESFAILURE)
            {
                Toast errorToast = Toast.makeText(BISApp.appContext, ((ObserverEvent) arg).message, Toast.LENGTH_LONG);
                errorToast.show();
                refreshLayout.setRefreshing(false);
            }
            if (arg == ObserverEvent.FILTERFLEETUPDATED || arg == ObserverEvent.UPDATEVEHICLEDISPLAY || arg == ObserverEvent.GETALLVEHICLESSUCCESS)
            {
                updateListView();
                // The menu is rebuilt along with the list because whether the filter entry appears
                // depends on how many fleets are stored.
                createMenuDetails(getActivity().getLayoutInflater());
            }
        } else if (Messenger.getInstance().equals(o))
        {
            // Any VehicleModel sent through Messenger opens its details; DismissVehicleDetailView
            // closes the detail view.
            if (VehicleModel.class.isInstance(arg))
            {
                displayObject(arg);
            } else if (arg == Messenger.ChangeTabEvent.DismissVehicleDetailView)
            {
                dismissDetailFragment();
            }
        }
    }

    @Override
    public void updateListView()
    {

        // Id of the signed-in user, 0 if none is stored; it picks the per-user fleet database for
        // every query below.
        SharedPreferences sharedPreferences = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        final long currentUser = sharedPreferences.getLong("current_user", 0);

        // This method only hides the no-data view once vehicles exist; it never makes it visible
        // again.
        if (Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getAllVehicles().size() > 0)
        {
            layout.findViewById(R.id.ListAndDisplay_NoData).setVisibility(View.GONE);
        }

        // Headers are coloured by looking up the vehicles for the header's own text and taking the
        // fleet colour of the first one returned.
        SeparatedListAdapter separatedAdapter = new SeparatedListAdapter(layout.getContext(), new ArrayAdapter<String>(layout.getContext(), R.layout.list_header, R.id.list_header_title)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                TextView listHeaderTitle = (TextView) v.findViewById(R.id.list_header_title);
                ArrayList<VehicleModel> vehicles = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getCompanyFleet(listHeaderTitle.getText() + ""));
                listHeaderTitle.setTextColor(DataManager.getInstance().getFleetColor(vehicles.get(0).fleet));
                return v;
            }
        });

        // Fleet keys drive both passes below; each key is queried again for its vehicles.
        ArrayList<String> allFleets = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getCompanyFleets());

        // then, split our data into groups, in this case, by company fleet.
        for (String currentFleet : allFleets)
        {
            ArrayList<VehicleModel> vehiclesInFleet = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getCompanyFleet(currentFleet));
            ArrayList<VehicleModel> vehiclesMatchingFilter = new ArrayList<>();

            // The first pass keeps a fleet only if its first vehicle passes the fleet filter, so
            // that one vehicle stands for the whole group.
            if (vehiclesInFleet.size() > 0 && vehiclesInFleet.get(0).isInFilterString(DataManager.getInstance().fleetFilter))
            {
                // Each of the eight fields is lowercased before the contains check; the stored
                // filter string is used as is, and matching any one field is enough.
                if (!DataManager.getInstance().customFilter.isEmpty())
                {
                    for (VehicleModel vehicle : vehiclesInFleet)
                    {
                        if (vehicle.registrationNumber.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.vehicleDescription.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.fleet.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.vehicleType.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.driverName.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.driverId.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.geoLocation.toLowerCase().contains(DataManager.getInstance().customFilter)
                                || vehicle.company.toLowerCase().contains(DataManager.getInstance().customFilter))
                        {
                            vehiclesMatchingFilter.add(vehicle);
                        }
                    }
                }

                // With no free-text filter the whole fleet becomes a section; with a filter only
                // matching vehicles do, and a fleet with no match is left out. Example: filter
                // "van", fleet of 3 vehicles with one described as "Van 2" gives a section of 1
                // vehicle.
                if (vehiclesMatchingFilter.size() == 0 && DataManager.getInstance().customFilter.isEmpty())
                {
                    Collections.sort(vehiclesInFleet, DataManager.getInstance().getVehicleComparator());
                    // Section titles are "company/fleet" taken from the first vehicle of the
                    // group.
                    separatedAdapter.addSection(vehiclesInFleet.get(0).company + "/" + vehiclesInFleet.get(0).fleet, new VehicleAdapter(layout.getContext(), vehiclesInFleet, null));
                } else if (vehiclesMatchingFilter.size() > 0)
                {
                    Collections.sort(vehiclesMatchingFilter, DataManager.getInstance().getVehicleComparator());
                    separatedAdapter.addSection(vehiclesInFleet.get(0).company + "/" + vehiclesInFleet.get(0).fleet, new VehicleAdapter(layout.getContext(), vehiclesMatchingFilter, null));
                }
            }
        }

        // Fallback when the fleet filter left no sections: the same grouping is repeated without
        // the fleet filter, so every fleet is eligible again. If the free-text filter matches
        // nothing at all, this pass adds nothing either and the list stays empty.
        if (separatedAdapter.sections.isEmpty())
        {
            for (String currentFleet : allFleets)
            {
                ArrayList<VehicleModel> vehiclesInFleet = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getCompanyFleet(currentFleet));
                ArrayList<VehicleModel> vehiclesMatchingFilter = new ArrayList<>();

                if (vehiclesInFleet.size() > 0)
                {

                    if (!DataManager.getInstance().customFilter.isEmpty())
                    {
                        for (VehicleModel vehicle : vehiclesInFleet)
                        {
                            if (vehicle.registrationNumber.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.vehicleDescription.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.fleet.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.vehicleType.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.driverName.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.driverId.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.geoLocation.toLowerCase().contains(DataManager.getInstance().customFilter)
                                    || vehicle.company.toLowerCase().contains(DataManager.getInstance().customFilter))
                            {
                                vehiclesMatchingFilter.add(vehicle);
                            }
                        }
                    }

                    if (vehiclesMatchingFilter.size() == 0 && DataManager.getInstance().customFilter.isEmpty())
                    {
                        Collections.sort(vehiclesInFleet, DataManager.getInstance().getVehicleComparator());
                        separatedAdapter.addSection(vehiclesInFleet.get(0).company + "/" + vehiclesInFleet.get(0).fleet, new VehicleAdapter(layout.getContext(), vehiclesInFleet, null));
                    } else if (vehiclesMatchingFilter.size() > 0)
                    {
                        Collections.sort(vehiclesMatchingFilter, DataManager.getInstance().getVehicleComparator());
                        separatedAdapter.addSection(vehiclesInFleet.get(0).company + "/" + vehiclesInFleet.get(0).fleet, new VehicleAdapter(layout.getContext(), vehiclesMatchingFilter, null));
                    }
                }
            }
        }

        // A new adapter replaces the old one on every rebuild, which is how sort or filter changes
        // reach the screen.
        listView.setAdapter(separatedAdapter);

        AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) ->
        {
            // The clicked row's item is shown in the detail view, then a vehicle-selection
            // analytics event is sent.
            displayObject(separatedAdapter.getItem(position));
            BISApp.analyticsEventSender.pushVehicleSelectionEvent();
        };

        // The click and refresh listeners are set again on each rebuild, replacing the previous
        // ones.
        listView.setOnItemClickListener(onItemClickListener);

        SwipeRefreshLayout.OnRefreshListener onRefreshListener = () ->
        {

            // Pull-to-refresh asks for fresh fleets and then vehicles; the spinner is stopped in
            // update() when the vehicle load succeeds or fails, or when login fails.
            MSTServicesManager.INSTANCE.updateFleets();
            MSTServicesManager.INSTANCE.updateVehicles();


        };

        refreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The detail fragment is saved only when its placeholder is visible and a detail fragment
        // exists; it is stored under its own tag with a "DetailViewShown" flag, before the
        // superclass saves its state.
        if (layout.findViewById(getPlaceHolderResourceID()).getVisibility() != View.GONE)
        {
            if (displayFragment != null)
            {
                outState.putBoolean("DetailViewShown", true);
                String tag = displayFragment.getTAG();
                getActivity().getSupportFragmentManager().putFragment(outState, tag, displayFragment);
            }
        }

        super.onSaveInstanceState(outState);
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onResume()
     */
    @Override
    public void onResume()
    {
        // The superclass is resumed first, then a pending notification is checked.
        super.onResume();
        SharedPreferences sharedPreferences = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        final long currentUser = sharedPreferences.getLong("current_user", 0);

        if (LiveViewFragment.getBundleForFleet() != null)
        {
            if (LiveViewFragment.getBundleForFleet().getString("notificationTitle") != null)
            {
                // The notification's "notificationTitle" value is used as the lookup key for a
                // vehicle in the current user's database.
                VehicleModel vmodel = Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().get(LiveViewFragment.getBundleForFleet().getString("notificationTitle"));
                // The static notification bundle is cleared before the vehicle is shown, so a
                // later resume does not show it again.
                LiveViewFragment.notificationBundle = null;
                if (vmodel != null)
                {
                    // The vehicle goes through Messenger, and update() opens details for any
                    // VehicleModel that Messenger sends; an unknown key shows nothing.
                    Messenger.getInstance().triggerShowVehicle(vmodel);
                }
            }
        }
    }

    @Override
    protected void createMenuDetails(LayoutInflater inflater)
    {
        // Same per-user database choice as updateListView.
        SharedPreferences sharedPreferences = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        final long currentUser = sharedPreferences.getLong("current_user", 0);

        // For each menu option declared in Fab option enum
        // Inflate a view from template set basic info and add in map of views

        // Sort
        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        // Each menu view starts hidden and is put into fabLayouts before the superclass call at
        // the end of this method.
        fabLayouts.put(FabOption.SORTBY, v);
        v.setVisibility(View.GONE);

        FabBindingModel fabBindingModel = new FabBindingModel(FabOption.SORTBY.toString(), FabOption.SORTBY.iconCode(), (View.OnClickListener) view ->
        {
            closeFABMenu();
            // Finds the position of the current sort order among the enum values to preselect it;
            // -1 (for example when sortBy is not set) leaves no item selected.
            int indexofEnum = Arrays.asList(DataManager.SortOrder.values()).indexOf(DataManager.getInstance().sortBy);
            new AlertDialog.Builder(layout.getContext()).setTitle(getString(R.string.change_sort_order))
                    .setSingleChoiceItems(DataManager.SortOrder.valueStrings(), indexofEnum, (dialog, which) ->
                    {
                        // The chosen index is mapped back through values(), so valueStrings() must
                        // list the orders in the same sequence. The list is rebuilt right away
                        // with the new comparator.
                        DataManager.getInstance().sortBy = DataManager.SortOrder.values()[which];
                        dialog.dismiss();
                        updateListView();
                        listView.invalidate();
                    }).setNegativeButton(getString(R.string.cancel_label), null).show();
        });
        FabItemTemplateBinding vehicleDetailBinding = DataBindingUtil.bind(v);
        vehicleDetailBinding.setFabOption(fabBindingModel);


        // Filter
        if (Repository.getInstance().getInfoFleetDatabase(currentUser) != null)
        {
            // The filter entry is added only when the database exists and has more than one fleet;
            // with a single fleet there is nothing to choose between.
            if (Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getCompanyFleets().size() > 1)
            {

                v = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
                fabLayouts.put(FabOption.FILTER, v);
                v.setVisibility(View.GONE);

                FabBindingModel fabBindingModel2 = new FabBindingModel(FabOption.FILTER.toString(), FabOption.FILTER.iconCode(), (View.OnClickListener) view ->
                {
                    closeFABMenu();
                    // Opens the company and fleet filter dialog with the custom dialog style.
                    CustomMenuDialogFragment customMenuDialogFragment = CustomMenuDialogFragment.newInstance(getString(R.string.filter_companies_and_fleets));
                    customMenuDialogFragment.setStyle(0, R.style.BisCustomDialog);
                    customMenuDialogFragment.show(getFragmentManager(), "CustomMenuDialogFragment");
                });
                FabItemTemplateBinding vehicleDetailBinding2 = DataBindingUtil.bind(v);
                vehicleDetailBinding2.setFabOption(fabBindingModel2);

            }
        }

        // Runs after this class's entries are in fabLayouts.
        super.createMenuDetails(inflater);

        // The pointer to the moved fleet filter is shown only while DataManager says the showcase
        // is not completed, and showOnce("MOVED_FLEET_FILTER") further limits it to a single
        // showing.
        if (!DataManager.getInstance().showcaseCompleted)
        {

            FancyShowCaseView fancyShowCaseView = new FancyShowCaseView.Builder(getActivity())
                    .focusOn(fab)
                    .showOnce("MOVED_FLEET_FILTER")
                    .customView(R.layout.showcase_template, fancyShowCaseView1 ->
                    {
                        TextView t = fancyShowCaseView1.findViewById(R.id.showcase_title);
                        t.setText(R.string.showcase_fab_filter);
                    })
                    .fitSystemWindows(true)
                    .build();
            // Dismissing or skipping both mark the showcase as completed in DataManager.
            fancyShowCaseView.setDismissListener(new DismissListener()
            {
                @Override
                public void onDismiss(String id)
                {
                    DataManager.getInstance().dismisShowCase();
                }

                @Override
                public void onSkipped(String id)
                {
                    DataManager.getInstance().dismisShowCase();
                }
            });
            fancyShowCaseView.show();
        }
    }

    /**
     * Tag for the detail fragment; it differs from this fragment's TAG.
     */
    @Override
    protected String getDetailTag()
    {
        return "VehicleDetailsFragment";
    }

    /**
     * Container the detail view goes into; onSaveInstanceState checks its visibility to decide
     * whether to save the detail fragment.
     */
    @Override
    protected int getPlaceHolderResourceID()
    {
        return R.id.fleets_placeholder;
    }
}
