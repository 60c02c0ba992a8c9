/*
 * Shows geo assets and sites as a sectioned list, one section per geo type found in the current
 * user's database plus one for sites, with a detail view for the tapped entry. The current user id
 * comes from the "MSTMobilePref" preferences and defaults to 0. Which entries and sections appear
 * depends on the type, assignment and custom filters held in the DataManager singleton.
 * DataManager events rebuild the floating menu and the list, Messenger events open or close the
 * detail view, and pull-to-refresh asks MSTServicesManager for fresh sites and geo assets, whose
 * success or failure events stop the refresh spinner.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.adapters.GeoAssetsAdapter;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.GeoAssetsDetailFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.CustomViews.CustomMenuDialogFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.MSTServicesManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import static com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel.GeoType.SITE;

/**
 * Implements Observer so that DataManager and Messenger notifications arrive through update; the
 * list and detail layout, the floating menu and the refresh layout are fields of
 * ListAndDisplayFragment.
 */
@SuppressLint("ValidFragment")
public class GeoAssetsFragment extends ListAndDisplayFragment implements Observer {
    public static final String TAG = "GeoAssetsFragment";

    /**
     * A public no-argument constructor is what Android uses when it re-creates a fragment.
     */
    public GeoAssetsFragment(){
        super();
    }

    /**
     * Passes the layout id and the detail-change listener straight to ListAndDisplayFragment.
     */
    @SuppressLint("ValidFragment")
    public GeoAssetsFragment(int layout, OnDetailsFragmentChangeListener _listener) {
        super(layout,_listener);
    }


    @Override
    public String getTitleForActionBar() {
        // SiteModel entries are added to GeoAssetModel lists below, so this cast covers a
        // displayed site as well; with nothing displayed the title is empty.
        if (displayFragment.displayedObject != null){
            GeoAssetModel geoAsset = (GeoAssetModel) displayFragment.displayedObject;
            return geoAsset.name;
        }

        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The detail class is assigned before super.onCreateView runs, so it is already set for
        // anything that call does.
        this.aClass = GeoAssetsDetailFragment.class; //setting the class
        View v = super.onCreateView(inflater, container, savedInstanceState);

        return v;
    }


    @Override
    public void update(Observable o, Object arg) {
        // Only DataManager and Messenger are handled; notifications from any other Observable are
        // ignored.
        if (o == DataManager.getInstance()){
            // Data arriving, filter changes and assignment updates all rebuild the floating menu
            // first and then the list, since the menu's buttons depend on how many geo types,
            // sites and fleets exist.
            if (arg == ObserverEvent.GETGEOASSETSSUCCESS || arg == ObserverEvent.GETALLSITESSUCCESS || arg == ObserverEvent.FILTERGEOASSETSUPDATED || arg == ObserverEvent.FILTERASSIGNMENTSUPDATED || arg == ObserverEvent.FILTERFLEETUPDATED || arg == ObserverEvent.UPDATEASSIGNMENTSUCCESS) {
                createMenuDetails(getActivity().getLayoutInflater());
                updateListView();
            }

            // Success and failure of either fetch both stop the spinner, so it stops at the first
            // of the two fetches to finish, even if the other is still running.
            if ((arg == ObserverEvent.GETGEOASSETSSUCCESS || arg == ObserverEvent.GETGEOASSETSFAILURE || arg == ObserverEvent.GETALLSITESSUCCESS || arg == ObserverEvent.GETALLSITESFAILURE) && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else if (Messenger.getInstance().equals(o)){
            // isInstance also matches SiteModel, since sites are stored in GeoAssetModel lists
            // here.
            if (GeoAssetModel.class.isInstance(arg)) {
                displayObject(arg);
            } else if (arg == Messenger.ChangeTabEvent.DismissSiteDetailView){
                dismissDetailFragment();
            }
        }
            }

        @Override
    public void updateListView() {
        // Each rebuild reads the user id again, so a user switch is picked up on the next rebuild.
        long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

        // Only hides the no-data view; nothing in this method makes it visible again once data has
        // existed.
        if(Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getAll().size() > 0 || Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getAll().size() > 0 || Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getAll().size() > 0){
            layout.findViewById(R.id.ListAndDisplay_NoData).setVisibility(View.GONE);
        }

        // Section headers come from this ArrayAdapter; each header string is the section name
        // passed to addSection below, which is a GeoType's toString.
        SeparatedListAdapter adapter = new SeparatedListAdapter(layout.getContext(),
                new ArrayAdapter<String>(layout.getContext(), R.layout.geoasset_fragment_list_header, R.id.geoasset_list_header_title)
            {
                @SuppressLint("ClickableViewAccessibility")
            @SuppressWarnings("ResourceType")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                 View view = super.getView(position, convertView, parent);

                final String item = getItem(position);
                // valueOf needs the header text to be an exact GeoType constant name, otherwise it
                // throws IllegalArgumentException.
                final GeoAssetModel.GeoType geoAssetTypeOfSection = GeoAssetModel.GeoType.valueOf(getItem(position));

                TextView geoasset_header_title = view.findViewById(R.id.geoasset_list_header_title);

                // Only polygon and circle headers are retitled as "geofences / TYPE"; every other
                // header keeps its raw section text.
                if (geoAssetTypeOfSection == GeoAssetModel.GeoType.POLYGON || geoAssetTypeOfSection == GeoAssetModel.GeoType.CIRCLE)
                    geoasset_header_title.setText(getResources().getString(R.string.geofences) + " / " + geoAssetTypeOfSection.name());

                final TextView geoasset_header_secondary_title = (TextView) view.findViewById(R.id.geoasset_list_header_filterview);
                TextView geoasset_header_menu = ((TextView) view.findViewById(R.id.geoasset_list_header_filterview));

                // The filter label is drawn in the icon font, so the filter string shows as a
                // glyph.
                geoasset_header_menu.setTypeface(Utilities.iconsFont);
                geoasset_header_menu.setText(getContext().getString(R.string.filter));

                // Returns false, so the touch is not consumed and the header still gets normal
                // touch handling.
                geoasset_header_secondary_title.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        GeoAssetModel.GeoType geoAssetType = GeoAssetModel.GeoType.valueOf(item);
                        // SITE keeps this default title; polygons, circles and routes replace it
                        // below.
                        String dialogTitle = getResources().getString(R.string.filterSites);

                        switch (geoAssetType){
                            case POLYGON:
                            case CIRCLE:
                                dialogTitle = getResources().getString(R.string.filterGeoFences);
                                break;
                            case ROUTE:
                                dialogTitle = getResources().getString(R.string.filterRoute);
                                break;
                        }

                        final CustomMenuDialogFragment fragment = CustomMenuDialogFragment.newInstance(dialogTitle);

                                // Geofence and route headers offer an assigned/unassigned choice,
                                // and the site header offers one choice per site category; any
                                // other type gets no organiser.
                                switch (geoAssetType){
                                    case POLYGON:
                                    case CIRCLE:
                                    case ROUTE:
                                        fragment.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser(){
                                            @Override
                                            public void setFilter(HashMap<String, ArrayList<String>> list){
                                                // The dialog returns its choices keyed by the
                                                // localized "all" string, the same key
                                                // populateListDetails uses, and they replace the
                                                // assignment filter for this one type.
                                                DataManager.getInstance().updateAssignmentFilter(geoAssetType, list.get(getResources().getString(R.string.all)));
                                            }

                                            @Override
                                            public void populateListDetails() {
                                                ArrayList<String> lst = new ArrayList<>();
                                                ArrayList<Boolean> flst = new ArrayList<>();

                                                lst.add(BISApp.appContext.getResources().getString(R.string.assigned));
                                                lst.add(BISApp.appContext.getResources().getString(R.string.unassigned));

                                                // flst is kept index-aligned with lst, so each
                                                // option's checked state comes from whether that
                                                // label is already in this type's assignment filter.
                                                flst.add(DataManager.getInstance().containsGeoTypeFilter(geoAssetType, BISApp.appContext.getResources().getString(R.string.assigned)));
                                                flst.add(DataManager.getInstance().containsGeoTypeFilter(geoAssetType, BISApp.appContext.getResources().getString(R.string.unassigned)));

                                                fragment.expandableListDetail.put(getResources().getString(R.string.all), lst);
                                                fragment.isSelectedList.put(getResources().getString(R.string.all), flst);
                                            }
                                }; break;

                                    case SITE:
                                    fragment.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser() {
                                        @Override
                                        public void setFilter(HashMap<String, ArrayList<String>> list) {
                                            DataManager.getInstance().updateAssignmentFilter(geoAssetType, list.get(getResources().getString(R.string.all)));
                                        }

                                        @Override
                                        public void populateListDetails() {
                                            // Read again here because the dialog populates itself
                                            // later, when it is shown.
                                            long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

                                            ArrayList<String> lst = new ArrayList<>();
                                            ArrayList<Boolean> flst = new ArrayList<>();

                                            // One option per site category in the database, each
                                            // checked if that category is in the SITE assignment
                                            // filter.
                                            for (String category : Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getSiteCategories()) {
                                                lst.add(category);
                                                flst.add(DataManager.getInstance().containsGeoTypeFilter(geoAssetType, category));
                                            }

                                            fragment.expandableListDetail.put(getResources().getString(R.string.all), lst);
                                            fragment.isSelectedList.put(getResources().getString(R.string.all), flst);
                                        }
                                    };
                                        break;
                                }

                                // The style is set before show so that it applies when the dialog
                                // is created.
                                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
                                fragment.show(getFragmentManager(), "AssignmentHeaderDialogFragment");

                        return false;
                    }
                });

                return view;
            }
        });

        // Only geo types that actually occur in the database get a chance at a section.
        for (final GeoAssetModel.GeoType geoAssetType : Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoTypes()){ //Create geoasset section based on what type of geoasset is included

            ArrayList<GeoAssetModel> geoAssetLst = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoType(geoAssetType));
            ArrayList<GeoAssetModel> assignedGeoAssetLst = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoTypeForCategory(geoAssetType,true)); //get assigned geoassets
            ArrayList<GeoAssetModel> filteredLst = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoTypeForCategory(geoAssetType,false)); //get unassigned geoassets
            ArrayList<GeoAssetModel> lst = new ArrayList<>();

            // A type switched off in the type filter leaves lst empty and gets no section.
            if(DataManager.getInstance().isGeoAssetTypeInFilterString(geoAssetType)){ //include geoasset in the section based on what type of geoasset it is
                // With a custom filter active, an asset must pass both the assignment filter for
                // its category and the custom filter.
                if(!DataManager.getInstance().customFilter.isEmpty()){ //check if geoassets are also filtered
                    for(GeoAssetModel geoAsset : geoAssetLst){
                            if(DataManager.getInstance().containsGeoTypeFilter(geoAssetType, geoAsset.assignedCategory()) && geoAsset.geoAssetContainsCustomFilter()){
                                lst.add(geoAsset);
                            }
                    }
                } else {
                    for(GeoAssetModel geoAsset : geoAssetLst){
                        if(DataManager.getInstance().containsGeoTypeFilter(geoAssetType, geoAsset.assignedCategory())){
                            lst.add(geoAsset);
                        }
                    }
                }
            }

            // A non-empty filtered list becomes the section, sorted with GeoAssetModel.Comparator.
            if(lst.size() != 0) { //geoassets are included based on the type of geoasset
                Collections.sort(lst, GeoAssetModel.Comparator); //sort the geoassets list based on presetup terms
                adapter.addSection(geoAssetType.toString(), new GeoAssetsAdapter(layout.getContext(), lst, getActivity(), false));
            } else if (DataManager.getInstance().isGeoAssetTypeInFilterString(geoAssetType)) {
                if (assignedGeoAssetLst.size() > 0 && filteredLst.size() > 0){ //both assigned and unassigned geoassets exist
                    if(!DataManager.getInstance().customFilter.isEmpty()) { //check if geoassets are also filtered
                        for (GeoAssetModel geoAsset : geoAssetLst) {
                            if (geoAsset.geoAssetContainsCustomFilter()) {
                                lst.add(geoAsset);
                            }
                        }
                        // If the custom filter alone matches some assets, those are shown; if it
                        // matches none, the whole type is shown.
                        if(lst.size() > 0) { //add the filtered geoasset list to the respective section
                            Collections.sort(lst, GeoAssetModel.Comparator);
                            adapter.addSection(geoAssetType.toString(), new GeoAssetsAdapter(layout.getContext(), lst, getActivity(), false));
                        } else { //add the unfiltered geoasset list to the respective section
                            Collections.sort(geoAssetLst, GeoAssetModel.Comparator);
                            adapter.addSection(geoAssetType.toString(), new GeoAssetsAdapter(layout.getContext(), geoAssetLst, getActivity(), false));
                        }
                    } else { //no custom filter, add all geoassets of this type
                        Collections.sort(geoAssetLst, GeoAssetModel.Comparator);
                        adapter.addSection(geoAssetType.toString(), new GeoAssetsAdapter(layout.getContext(), geoAssetLst, getActivity(), false));
                    }
                } else{
                    // When the type has only assigned or only unassigned assets, lst is still
                    // empty here, so the section gets just its header.
                    adapter.addSection(geoAssetType.toString(), new GeoAssetsAdapter(layout.getContext(), lst, getActivity(), false));
                }

            }
        }

        // Sites get one section only when SITE is enabled in the type filter; it is added even
        // when the database holds no sites.
        if(DataManager.getInstance().isGeoAssetTypeInFilterString(SITE)){
            ArrayList<GeoAssetModel> lst = new ArrayList<>();
            ArrayList<SiteModel> filteredLst = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().getAll());

            if(DataManager.getInstance().customFilter.isEmpty()){
                for(SiteModel site : filteredLst){
                    // Sites are matched on categoryDesc against the SITE filter, the same category
                    // strings the site header dialog offers.
                    if(DataManager.getInstance().containsGeoTypeFilter(SITE, site.categoryDesc)){
                        lst.add(site);
                    }
                }
            } else {
                for(SiteModel site : filteredLst){
                    if(DataManager.getInstance().containsGeoTypeFilter(SITE, site.categoryDesc) && site.geoAssetContainsCustomFilter()){
                        lst.add(site);
                    }
                }
            }

            // If category filtering leaves no sites, the category filter is dropped: every site is
            // shown, or, with a custom filter active, only the sites that match it, which may
            // still be none.
            if(lst.size() == 0){
                if(DataManager.getInstance().customFilter.isEmpty()){
                    lst.addAll(filteredLst);
                } else {
                    for(SiteModel site : filteredLst){
                        if(site.geoAssetContainsCustomFilter()){
                            lst.add(site);
                        }
                    }
                }

                Collections.sort(lst, GeoAssetModel.Comparator);
                adapter.addSection(SITE.toString(), new GeoAssetsAdapter(layout.getContext(), lst, getActivity(), false));
            } else {
                Collections.sort(lst, GeoAssetModel.Comparator);
                adapter.addSection(SITE.toString(), new GeoAssetsAdapter(layout.getContext(), lst, getActivity(), false));
            }
        }

        // The adapter is replaced on every rebuild, so the list shows the latest sections and
        // filters.
        listView.setAdapter(adapter);

        // Set onClickofItems in the list to display geoasset detail fragment
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The position counts header rows as well, so the item may be a header string; it is
            // passed to displayObject as it is.
            Object itemObj = adapter.getItem(i);
            displayObject(itemObj);
        });

        // Starts both fetches; update stops the spinner when their result events arrive.
        refreshLayout.setOnRefreshListener(() -> {
            MSTServicesManager.INSTANCE.updateSites();
            MSTServicesManager.INSTANCE.updateGeoAssets();
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The detail fragment is saved under its own tag only when the placeholder is visible and
        // a detail fragment exists; DetailViewShown records that it was open.
        if(layout.findViewById(getPlaceHolderResourceID()).getVisibility() != View.GONE && displayFragment != null){
            outState.putBoolean("DetailViewShown", true);
            String TAG = displayFragment.getTAG(); //fetch the tag of the object
            getActivity().getSupportFragmentManager().putFragment(outState, TAG, displayFragment); //save detailfragment
        }

        // Called after the detail fragment has been stored, so the bundle holds both.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void createMenuDetails(LayoutInflater inflater) {
        //only show menu item if there is more than one geoassettype
        long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

        // Geo type count plus site count must exceed one. Example: one geo type and no sites gives
        // 1, so there is no type filter button; one geo type and one site gives 2, so it appears.
        if (Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoTypes().size() + Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().count() > 1){
            // The button is inflated without a parent and starts hidden; it is registered in
            // fabLayouts under GEOTYPE.
            LinearLayout geoTypeLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabLayouts.put(FabOption.GEOTYPE, geoTypeLayout);

            geoTypeLayout.setVisibility(View.GONE);

            FabBindingModel geoTypeBtn = new FabBindingModel(FabOption.GEOTYPE.toString(),
                    FabOption.GEOTYPE.iconCode(),
                    (View v) -> {
                        // Lists every geo type in the database, plus SITE when sites exist, each
                        // checked according to the current type filter.
                        final CustomMenuDialogFragment fragment = CustomMenuDialogFragment.newInstance("Filter Geo Assets");

                        fragment.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser(){

                            @Override
                            public void setFilter(HashMap<String, ArrayList<String>> list){
                                // The choices are read under the localized "all" key.
                                DataManager.getInstance().updateGeoAssetFilter(list.get(getResources().getString(R.string.all)));
                            }

                            @Override
                            public void populateListDetails() {
                                long currentUser = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);

                                ArrayList<String> lst = new ArrayList<>();
                                ArrayList<Boolean> flst = new ArrayList<>();
                                for (GeoAssetModel.GeoType geoType :Repository.getInstance().getInfoFleetDatabase(currentUser).geoAssetDao().getGeoTypes()){
                                    lst.add(geoType.toString());
                                    flst.add(DataManager.getInstance().isGeoAssetTypeInFilterString(geoType));
                                }

                                if(Repository.getInstance().getInfoFleetDatabase(currentUser).siteDao().count() > 0){
                                    // SITE.toString gives the same text used as the site section's
                                    // header.
                                    Object siteObj = SITE;
                                    lst.add(siteObj.toString());
                                    flst.add(DataManager.getInstance().isGeoAssetTypeInFilterString(SITE));
                                }

                                fragment.expandableListDetail.put(getResources().getString(R.string.all), lst);
                                fragment.isSelectedList.put(getResources().getString(R.string.all), flst);
                            }
                        };

                        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
                        fragment.show(getFragmentManager(), "GeoAssetMenuDialogFragment");
                    });

            FabItemTemplateBinding geoTypeFabTemplate = DataBindingUtil.bind(geoTypeLayout);
            geoTypeFabTemplate.setFabOption(geoTypeBtn);
        }

        // The fleet filter button appears only when the database holds more than one company
        // fleet.
        if (Repository.getInstance().getInfoFleetDatabase(currentUser).vehicleDao().getCompanyFleets().size() > 1){
            LinearLayout filterLayout = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
            fabLayouts.put(ListAndDisplayFragment.FabOption.FILTER, filterLayout);

            filterLayout.setVisibility(View.GONE);

            FabBindingModel filterBtn = new FabBindingModel(ListAndDisplayFragment.FabOption.FILTER.toString(),
                    ListAndDisplayFragment.FabOption.FILTER.iconCode(),
                    (View v) -> {
                        // The floating menu is closed before the dialog opens, so the dialog is
                        // not covered by the open menu.
                        closeFABMenu();

                        // This dialog is shown without an organiser.
                        final CustomMenuDialogFragment fragment = CustomMenuDialogFragment.newInstance("Filter companies and fleets");
                        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
                        fragment.show(getFragmentManager(), "CustomMenuDialogFragment"); });


            FabItemTemplateBinding filterFabTemplate = DataBindingUtil.bind(filterLayout);
            filterFabTemplate.setFabOption(filterBtn);
        }

        // Called after both optional buttons are registered in fabLayouts, so the superclass finds
        // them when it builds the menu.
        super.createMenuDetails(inflater);
    }

    @Override
    protected String getDetailTag() {
        // Tag for the detail fragment, distinct from this fragment's own TAG.
        return "GeoAssetDetailsFragment";
    }

    @Override
    protected int getPlaceHolderResourceID() {
        // The detail view's container; onSaveInstanceState checks its visibility to decide whether
        // to save the detail fragment.
        return R.id.geoasset_placeholder;
    }
}
