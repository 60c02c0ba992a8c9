/*
 * Lets the user tick up to five vehicles, grouped under company-fleet headers, and hands their
 * database ids to WatchActivity. onCreate reads the current user's fleets from the repository and
 * fills CustomAdapter with one header row per fleet followed by its vehicle rows. While doing so
 * it records each fleet's position range in mSectionHeader. The item-click listener uses those
 * ranges to file each ticked registration number under its fleet in isSelectedList. On Done,
 * onOptionsItemSelected enforces the limit, turns the registrations back into vehicle ids per
 * fleet, and forwards them with whichever priority-asset or geo-asset extra started the screen.
 */
package com.ALTALIX.MSTMobile.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class SelectWatchVehiclesActivity extends AppCompatActivity {

    /**
     * Set only when the launching intent carries PriorityAssetRegId. That vehicle is left out of
     * the list, and its fleet name is used to shrink that fleet's section range by one.
     */
    private String priorityAssetRegId;
    private String priorityAssetCompanyFleet;

    /**
     * Stays -1 in priority mode. It is also -1 when the intent has neither extra, and then
     * onCreate skips every vehicle and the list is empty.
     */
    private int geoAssetId;

    private ListView listView;

    private CustomAdapter mAdapter;

    /**
     * Filled only when Done is pressed: maps fleet name to the database ids, as strings, of the
     * ticked vehicles, and is sent to WatchActivity.
     */
    private Map<String, ArrayList<String>> selectedVehicles = new HashMap<String, ArrayList<String>>();
    /**
     * Maps fleet name to the registration numbers currently ticked in it. A fleet is removed once
     * its last tick is cleared, so a non-empty map means at least one vehicle is ticked.
     */
    private Map<String, ArrayList<String>> isSelectedList=new HashMap<String, ArrayList<String>>();

    //Hold the map of each section + what fleet it is in
    //Use to set the checkbox hashmap
    private HashMap<Pair<Integer, Integer>,String> mSectionHeader=new HashMap<Pair<Integer,Integer>,String>();

    /**
     * Row views cached by adapter position. Tick state lives only in each row's CheckBox, so a row
     * keeps its own view instead of a recycled one; otherwise ticks would appear on other vehicles
     * after scrolling.
     */
    private Map<Integer, View> views = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_watch_vehicles_activity);

        priorityAssetRegId=null;
        priorityAssetCompanyFleet=null;
        geoAssetId=-1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.select_watch_vehicle);

        listView=(ListView) findViewById(R.id.listViewWatch);

        mAdapter=new CustomAdapter(SelectWatchVehiclesActivity.this);

        // Adapter position where the next fleet header will go; each fleet advances it past its
        // header and its rows.
        int sectionItemIndex=0;

        if(getIntent().getStringExtra("PriorityAssetRegId") != null) {
            priorityAssetRegId = getIntent().getStringExtra("PriorityAssetRegId");
            priorityAssetCompanyFleet = getIntent().getStringExtra("PriorityAssetCompanyFleet");
        } else {
            geoAssetId=getIntent().getIntExtra("GeoAssetId", -1);
        }

        // Mode 0 is private mode. A missing current_user reads as 0, and that id selects which
        // fleet database is queried.
        SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0);
        long userId = prefs.getLong("current_user", 0);

        // Each vehicle falls into one of three cases. In priority mode, every vehicle except the
        // priority one is added. The priority vehicle itself takes the continue branch, as does
        // every vehicle when neither mode is set. In geo mode, all vehicles are added. The header
        // is added before a fleet's first kept vehicle, so a fleet with nothing to show gets no
        // header.
        for (String fleet: Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets()) {
            ArrayList<VehicleModel> vehicles = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleet(fleet));
            int offsetValue = vehicles.size();
            boolean headerCreated=false;
            for (VehicleModel vehicle: vehicles) {
                //Skip the registration that was sent from the last activity as priorityAssetRegId
                if(priorityAssetRegId != null && !vehicle.registrationNumber.equals(priorityAssetRegId)) {

                    //Compensate for empty section
                    if(fleet.equals(priorityAssetCompanyFleet)) {
                        // The priority vehicle is skipped, so its fleet shows one row fewer.
                        // Example: a fleet of 4 whose header lands at 4 gets range (4, 7) instead
                        // of (4, 8), and the next header goes to 8.
                        offsetValue = vehicles.size() - 1;
                    }

                    if(!headerCreated) {
                        mAdapter.addSectionHeaderItem(fleet);
                        int key = sectionItemIndex;
                        int increment = offsetValue;
                        // The range is (header position, last row position). Example: a first
                        // fleet of 3 vehicles has its header at 0 and rows 1 to 3, giving range
                        // (0, 3), and the next header goes to 4.
                        int item = increment + key;
                        mSectionHeader.put(new Pair<>(key, item), fleet);
                        sectionItemIndex = item + 1;
                        headerCreated = true;
                    }
                    mAdapter.addItem(new Pair<>(vehicle.registrationNumber, vehicle.vehicleDescription));
                } else if(geoAssetId == -1) {
                    continue;
                } else  {
                    if(!headerCreated) {
                        mAdapter.addSectionHeaderItem(fleet);
                        int key = sectionItemIndex;
                        // Geo mode keeps every vehicle, so the full fleet size sets the range.
                        int increment = vehicles.size();
                        int item = increment + key;
                        mSectionHeader.put(new Pair<>(key, item), fleet);
                        sectionItemIndex = item + 1;
                        headerCreated = true;
                    }
                    mAdapter.addItem(new Pair<>(vehicle.registrationNumber, vehicle.vehicleDescription));
                }
            }
        }
        listView.setAdapter(mAdapter);
        // Flips the tapped row's CheckBox and adds or removes its registration in isSelectedList,
        // under the fleet whose range contains the position.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CheckBox checkBox = (CheckBox) view.getTag(R.id.VehicleSpinner_fleetCBx);

            TextView textView = (TextView) view.getTag(R.id.text);

            TextView textViewSecondary = (TextView) view.getTag(R.id.textSecondary);

            if(textView == null){
                return;
            }

            // Header rows get no CheckBox tag, so a tap on a fleet header stops here.
            if(checkBox == null){
                return;
            }

            // Each cached view stores the position it was built for; on a mismatch nothing is
            // toggled.
            if((int) view.getTag(R.id.position)!=position){
                return;
            }

            if(checkBox.isChecked()){
                checkBox.setChecked(false);
                for(Map.Entry<Pair<Integer,Integer>,String> fleet: mSectionHeader.entrySet()){
                    // The strict lower bound excludes the header row. Ranges are consecutive and
                    // never overlap, so at most one fleet matches.
                    if(position > fleet.getKey().first && position <= fleet.getKey().second ){
                        if(isSelectedList.get(fleet.getValue())!=null){
                            if(isSelectedList.get(fleet.getValue()).size()>0){
                                // Both branches read the view that shows the registration number,
                                // because getView swaps the two texts when showByReg is false.
                                // Done matches on registrationNumber. remove drops only the first
                                // equal entry.
                                if(DataManager.getInstance().showByReg){
                                    isSelectedList.get(fleet.getValue()).remove(textView.getText().toString());
                                } else {
                                    isSelectedList.get(fleet.getValue()).remove(textViewSecondary.getText().toString());
                                }
                                if(isSelectedList.get(fleet.getValue()).size()==0){
                                    isSelectedList.remove(fleet.getValue());
                                }
                            }
                        }
                    }
                }
            }else{
                checkBox.setChecked(true);
                for(Map.Entry<Pair<Integer,Integer>,String> fleet: mSectionHeader.entrySet()){
                    if(position > fleet.getKey().first && position <= fleet.getKey().second ){
                        // The first tick in a fleet creates its list; later ticks append to it.
                        if(isSelectedList.get(fleet.getValue())==null){
                            ArrayList<String> vehicleSelection=new ArrayList<String>();
                            if(DataManager.getInstance().showByReg){
                                vehicleSelection.add(textView.getText().toString());
                            } else {
                                vehicleSelection.add(textViewSecondary.getText().toString());
                            }
                            isSelectedList.put(fleet.getValue(),vehicleSelection);
                        }else{
                            if(DataManager.getInstance().showByReg){
                                isSelectedList.get(fleet.getValue()).add(textView.getText().toString());
                            } else {
                                isSelectedList.get(fleet.getValue()).add(textViewSecondary.getText().toString());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_select_watch_vehicle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cancel:
                // Cancel behaves like the back button and passes no selection on.
                onBackPressed();
                break;
            case R.id.done:
                // An empty map means nothing is ticked, and the else branch asks the user to
                // select vehicles.
                if(isSelectedList.size() > 0 ){

                    int sizeSelection=0;

                    for(String selectionKey: isSelectedList.keySet()){
                        sizeSelection+=isSelectedList.get(selectionKey).size();
                    }

                    // Counts ticks across all fleets. Example: 3 in one fleet and 2 in another
                    // gives 5, which is accepted, while 6 shows the select-fewer dialog.
                    if(sizeSelection<=5){

                        Bundle extras = getIntent().getExtras();
                        Intent nextActivity = new Intent(this, WatchActivity.class);
                        // Forwards the same mode this screen was started with, judged by the
                        // original intent's extras rather than by the fields.
                        if(extras != null && extras.containsKey("PriorityAssetRegId")) {
                            nextActivity.putExtra("PriorityAssetRegId", priorityAssetRegId);
                            nextActivity.putExtra("PriorityAssetCompanyFleet", priorityAssetCompanyFleet);
                        } else if(extras != null && extras.containsKey("GeoAssetId")) {
                            nextActivity.putExtra("GeoAssetId", geoAssetId);
                        }

                        for(Map.Entry<String,ArrayList<String>> selection: isSelectedList.entrySet()){
                            SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", 0);
                            long userId = prefs.getLong("current_user", 0);

                            ArrayList<String> vehid=new ArrayList<String>();
                            ArrayList<String> vehicleDescription= isSelectedList.get(selection.getKey());
                            // Reloads the fleet and keeps the ids of vehicles whose registration
                            // number was ticked; ids are stored as strings.
                            ArrayList<VehicleModel> s = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleet(selection.getKey()));
                            for(VehicleModel x: s){
                                if(vehicleDescription.contains(x.registrationNumber)){
                                    vehid.add(x.id + "");
                                }
                            }
                            selectedVehicles.put(selection.getKey(),vehid);
                        }
                        // HashMap is Serializable, so the whole fleet-to-ids map travels as one
                        // extra.
                        nextActivity.putExtra("selectedVehicles", (Serializable)selectedVehicles);

                        startActivity(nextActivity);
                        // Finishing removes this screen from the back stack, so going back from
                        // WatchActivity does not return here.
                        finish();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(R.string.select_less_vehicles);
                        // The empty listener lets OK just close the dialog; the ticks stay so the
                        // user can untick some.
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.select_vehicles);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
        }
        return true;
    }

    /**
     * A flat list in which fleet header rows and vehicle rows share one index space; positions
     * stored in sectionHeader mark the headers.
     */
    private class CustomAdapter extends BaseAdapter {
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SEPARATOR = 1;

        /**
         * Vehicle rows hold (registration number, description); header rows hold (fleet name,
         * empty string).
         */
        private ArrayList<Pair<String, String>> mData = new ArrayList<Pair<String, String>>();
        private LayoutInflater mInflater;

        private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

        public CustomAdapter(Context context) {

            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addItem(final Pair<String, String> item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        public void addSectionHeaderItem(final String item) {
            mData.add(new Pair<>(item, ""));
            // Records the header's own index, which is that of the element just appended.
            sectionHeader.add(mData.size() - 1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two row types, so ListView keeps header and vehicle layouts apart.
            return 2;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Pair<String, String> getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView textView;
            public TextView secondaryTextView;
            public CheckBox checkBox;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            int type = getItemViewType(position);

            // Each row view is created once and cached by position
            if (views.containsKey(position)) {
                return views.get(position);
            }

            holder = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    v = mInflater.inflate(R.layout.select_watch_item_layout, null);
                    holder.textView = (TextView) v.findViewById(R.id.text);
                    holder.secondaryTextView = (TextView) v.findViewById(R.id.textSecondary);
                    holder.checkBox = (CheckBox) v.findViewById(R.id.VehicleSpinner_fleetCBx);

                    // The click listener reads these tags. Header rows get neither, which is how
                    // taps on them are ignored.
                    v.setTag(R.id.VehicleSpinner_fleetCBx, holder.checkBox);
                    v.setTag(R.id.textSecondary, holder.secondaryTextView);
                    break;
                case TYPE_SEPARATOR:
                    v = mInflater.inflate(R.layout.select_watch_header_layout, null);
                    holder.textView = (TextView) v.findViewById(R.id.textSeparator);
                    holder.secondaryTextView = null;
                    holder.checkBox = null;
                    break;
                default:
                    Log.d("ERROR", "Unknown rowType: " + type);
                    break;
            }

            v.setTag(R.id.text, holder.textView);
            v.setTag(holder);
            // Lets the click listener confirm that the view belongs to the tapped position.
            v.setTag(R.id.position, position);

            views.put(position, v);

            // Only vehicle rows have a secondary text. With showByReg the registration is the main
            // text; otherwise the description is, and the registration moves to the secondary
            // text.
            if (holder.secondaryTextView != null) {
                if (DataManager.getInstance().showByReg) {
                    holder.textView.setText(mData.get(position).first);
                    holder.secondaryTextView.setText(mData.get(position).second);
                } else {
                    holder.textView.setText(mData.get(position).second);
                    holder.secondaryTextView.setText(mData.get(position).first);
                }
            } else {
                // Header rows show the fleet name.
                holder.textView.setText(mData.get(position).first);
            }

            return v;
        }
    }

}
