/*
 * Lists the configured reports by name and opens the chosen one in a ReportDetailsFragment.
 * onCreateView sets the detail class before the base view is built, then fills the list from
 * DataManager's reportsConfigs. Tapping a row logs an analytics event and passes the report to
 * displayObject. The action bar title and saved state follow whether a detail object is displayed.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.ReportDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.oldDataModels.ReportModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

public class ReportFragment extends ListAndDisplayFragment {

    public static final String TAG = "ReportFragment";

    @SuppressLint("ValidFragment")
    public ReportFragment(int defaultSelection, OnDetailsFragmentChangeListener listener) {
        super(defaultSelection, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView, so the detail class is set by the time the base
        // class builds its views.
        aClass = ReportDetailsFragment.class;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        updateListView();
        return view;
    }

    @Override
    protected String getDetailTag() {
        return "ReportDetailsFragment";
    }

    /**
     * True only while the display fragment holds an object; displayFragment itself must be
     * non-null.
     */
    public boolean areReportDetailsShown() {
        return displayFragment.displayedObject != null;
    }

    @Override
    public void updateListView() {
        // The no-data view is only ever hidden here, never shown again, when at least one report
        // configuration exists.
        if (DataManager.getInstance().reportsConfigs.size() > 0) {
            layout.findViewById(R.id.ListAndDisplay_NoData).setVisibility(View.GONE);
        }

        // Pull-to-refresh is disabled because the rows come from the in-memory configurations.
        refreshLayout.setEnabled(false);

        // The adapter gets a copy of the map's values at this moment, so later changes to
        // reportsConfigs show only after another updateListView.
        final ArrayAdapter adapter = new ArrayAdapter<ReportModel>(getActivity(), R.layout.simple_table_row, new ArrayList(DataManager.getInstance().reportsConfigs.values())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Recycled row views are reused; a new row is inflated only when none is passed
                // in.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.simple_table_row, parent, false);
                }
                ReportModel report = getItem(position);

                TextView title = (TextView) convertView.findViewById(R.id.SimpleTableRow_Text);
                title.setText(report.name);

                return convertView;
            }
        };

        ListView lView = (ListView) layout.findViewById(getListResourceID());
        lView.setAdapter(adapter);

        lView.setOnItemClickListener((parent, view, position, id) -> {
            ReportModel report = (ReportModel) adapter.getItem(position);

            // A null item is ignored, so no analytics event is sent and nothing is displayed.
            if (report != null) {
                BISApp.analyticsEventSender.pushReportSelectionEvent(report.name);

                displayObject(report);
            }
        });
    }

    @Override
    protected int getPlaceHolderResourceID() {
        return R.id.reports_placeholder;
    }

    @Override
    public String getTitleForActionBar() {

        // Uses the shown report's name as the title, and falls back to the generic reports label
        // when no report is displayed.
        if (displayFragment.displayedObject != null) {
            return ((ReportModel) displayFragment.displayedObject).name;
        } else {
            return getString(R.string.reports);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only an attached detail fragment is saved. It is stored in the bundle under its own tag
        // key, next to the DetailViewShown flag.
        if (displayFragment != null && displayFragment.isAdded()) {
            outState.putBoolean("DetailViewShown", true);
            String FRAGMENT_TAG = displayFragment.getTAG();
            getActivity().getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG, displayFragment);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-syncs the drawer toggle with the drawer state once the activity exists.
        MainActivity.mDrawerToggle.syncState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
    }

}
