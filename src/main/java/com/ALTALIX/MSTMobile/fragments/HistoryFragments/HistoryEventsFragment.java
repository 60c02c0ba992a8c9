/*
 * Lists the history events held by HistoryDataManager and opens HistoryEventDetailFragment for the
 * one tapped. The fragment observes HistoryDataManager from onResume until onStop or a state save.
 * Its update handler reacts to load results, filter changes, requests to show a given event and
 * requests to close the detail view. The filter button opens a dialog with every known event
 * description, each marked from the current filter string. On confirmation the new selection is
 * computed off the main thread and passed to HistoryDataManager only if its filter string differs.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.adapters.HistoryEventAdapter;
import com.ALTALIX.MSTMobile.databinding.FabItemTemplateBinding;
import com.ALTALIX.MSTMobile.fragments.SupportFragments.ListAndDisplayFragment;
import com.ALTALIX.MSTMobile.misc.BindingModel.FabBindingModel;
import com.ALTALIX.MSTMobile.misc.CustomViews.CustomMenuDialogFragment;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("ValidFragment")
public class HistoryEventsFragment extends ListAndDisplayFragment implements Observer {
    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // Constants:
    public final static String TAG = "HistoryEventsFragment";

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // Constructors:

    @SuppressLint("ValidFragment")
    public HistoryEventsFragment(int placeholder, OnDetailsFragmentChangeListener listener) {
        super(placeholder, listener);
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // Overrides:

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before delegating, so the detail class is already in place when the parent's
        // onCreateView runs.
        aClass = HistoryEventDetailFragment.class;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with removal in onStop and onSaveInstanceState; removing an
        // observer that is not registered does nothing in java.util.Observable.
        HistoryDataManager.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HistoryDataManager.getInstance().deleteObserver(this);
    }

    @Override
    public void updateListView() {
        ArrayList<HistoryEventModel> historyList = new ArrayList<>();

        // This only hides the placeholder and nothing here shows it again, so when events are
        // loaded but all filtered out the list is simply empty.
        if (HistoryDataManager.getInstance().historyPackage.allHistoryEvents.values().size() > 0)
            layout.findViewById(R.id.ListAndDisplay_NoData).setVisibility(View.GONE);

        for (HistoryEventModel model : HistoryDataManager.getInstance().historyPackage.allHistoryEvents.values()) {
            // Keeps only events that match the manager's current eventFilter string.
            if (model.isInFilterString(HistoryDataManager.getInstance().eventFilter)) {
                historyList.add(model);
            }
        }

        // Sorts with HistoryEventModel.Comparator and creates a fresh adapter on every refresh.
        Collections.sort(historyList, HistoryEventModel.Comparator);
        HistoryEventAdapter adapter = new HistoryEventAdapter(layout.getContext(), historyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            displayObject((HistoryEventModel) adapter.getItem(position));
            BISApp.analyticsEventSender.pushVehicleSelectionEvent();
        });
        // Pull-to-refresh is turned off for this list.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Reacts only to HistoryDataManager. Events are compared by identity against the
        // ObserverEvent constants. Login failure and history success both toast the event's
        // message and stop the refresh spinner.
        if (observable == HistoryDataManager.getInstance()) {
            if ((o == ObserverEvent.USERLOGINFAILURE) || (o == ObserverEvent.HISTORYSUCCESS)) {
                Toast.makeText(BISApp.appContext, ((ObserverEvent) o).message, Toast.LENGTH_LONG).show();
                refreshLayout.setRefreshing(false);
            }

            // A successful load or a filter update rebuilds the list from the manager's current
            // data.
            if ((o == ObserverEvent.HISTORYSUCCESS) || (o == ObserverEvent.FILTERFLEETUPDATED)) {
                updateListView();
            }

            // The event to show travels in the notification's data field and is displayed only if
            // it is a HistoryEventModel.
            if (o == ObserverEvent.SHOWEVENT) {
                if (((ObserverEvent) o).data instanceof HistoryEventModel) {
                    displayObject(((ObserverEvent) o).data);
                }
            } else if (o == Messenger.ChangeTabEvent.DismissEventsDetailView) {
                dismissDetailFragment();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stops notifications once state is saved, so observer callbacks do not touch the fragment
        // after that point.
        HistoryDataManager.getInstance().deleteObserver(this);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers the events filter button under FabOption.EVENTS in fabLayouts, which must already
     * exist, then lets the parent finish building the menu.
     */
    protected void createMenuDetails(final LayoutInflater inflater) {
        // Create the events filter button:
        LinearLayout eventsButtonView = (LinearLayout) inflater.inflate(R.layout.fab_item_template, null);
        fabLayouts.put(FabOption.EVENTS, eventsButtonView);
        eventsButtonView.setVisibility(View.GONE);
        FabBindingModel eventFab = new FabBindingModel(FabOption.EVENTS.toString(),
                FabOption.EVENTS.iconCode(), view -> {
            closeFABMenu();

            final CustomMenuDialogFragment customMenuDialogFragment =
                    CustomMenuDialogFragment.newInstance(getResources().getString(R.string.filter_events));
            customMenuDialogFragment.organiser = new CustomMenuDialogFragment.CustomMenuDialogFilterOrganiser() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void setFilter(HashMap<String, ArrayList<String>> selectedItems) {
                    // Runs on the thread pool and keeps the descriptions, in eventDescriptions key
                    // order, that appear in the selection stored under the "all" string. That key
                    // must be present, and the fragment must still be attached for getResources to
                    // work.
                    AsyncTask asyncTask = new AsyncTask<Void, Void, ArrayList<String>>() {
                        @Override
                        protected ArrayList<String> doInBackground(Void... params) {
                            ArrayList<String> temp = new ArrayList<>();
                            for (String item : HistoryDataManager.getInstance().historyPackage.eventDescriptions.keySet()) {
                                if (selectedItems.get(getResources().getString(R.string.all)).contains(item)) {
                                    temp.add(item);
                                }
                            }
                            return temp;
                        }

                        @Override
                        protected void onPostExecute(ArrayList<String> temp) {
                            // Compares filter strings ignoring case and updates the manager only
                            // on a real change, avoiding a redundant update when the user confirms
                            // without changing anything.
                            if (!HistoryDataManager.getFilterString(temp).equalsIgnoreCase(HistoryDataManager.getInstance().eventFilter))
                                HistoryDataManager.getInstance().updateEventFilter(temp);
                        }
                    };
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

                @Override
                public void populateListDetails() {
                    ArrayList<String> list = new ArrayList<>();
                    ArrayList<Boolean> isSelected = new ArrayList<>();
                    for (String item : HistoryDataManager.getInstance().historyPackage.eventDescriptions.keySet()) {
                        list.add(item);
                        if (HistoryDataManager.getInstance().eventFilter.equalsIgnoreCase("*"))
                            isSelected.add(true);
                        else if (HistoryDataManager.getInstance().eventFilter.equalsIgnoreCase("-"))
                            isSelected.add(false);
                        else
                            isSelected.add(
                                    Arrays.asList(HistoryDataManager.getInstance().eventFilter.split("\\|"))
                                            .contains(item));
                    }

                    // Both maps use the same "all" key, and list and isSelected stay
                    // position-aligned.
                    customMenuDialogFragment.expandableListDetail.put(getResources().getString(R.string.all), list);
                    customMenuDialogFragment.isSelectedList.put(getResources().getString(R.string.all), isSelected);
                }
            };
            // The style must be set before show for it to apply to the dialog.
            customMenuDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.BisCustomDialog);
            customMenuDialogFragment.show(getFragmentManager(), "CustomMenuDialogFragment");
        });
        FabItemTemplateBinding eventsFabBinding = DataBindingUtil.bind(eventsButtonView);
        eventsFabBinding.setFabOption(eventFab);
        super.createMenuDetails(inflater);
    }

    // -------------------------------------------------------------------------------------------
    // -------------------------------------------------------------------------------------------
    // Helpers:

    @Override
    protected int getPlaceHolderResourceID() {
        // Layout id of the container that holds this fragment's detail view.
        return R.id.historyEvents_placeholder;
    }

    @Override
    protected String getDetailTag() {
        // The detail fragment is identified by HistoryEventDetailFragment's tag.
        return HistoryEventDetailFragment.TAG;
    }
}
