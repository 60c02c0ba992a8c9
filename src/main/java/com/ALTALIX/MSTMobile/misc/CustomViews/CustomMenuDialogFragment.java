/*
 * Shows a dialog with an expandable list of named groups, each holding string items with
 * checkboxes, and reports the chosen items when the dialog closes. onCreateView clears the two
 * shared maps and asks the organiser to fill them: expandableListDetail with the items, and
 * isSelectedList with one flag per item. The adapter then numbers the groups, and clicks on groups
 * or items rewrite those flags. onDismiss turns the flags back into item lists and hands them to
 * the organiser. The default organiser reads fleets from DataManager and writes the result back as
 * the fleet filter.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomMenuDialogFragment extends DialogFragment {

    public static final String TAG = "CustomMenuDialogFragment";
    /**
     * Group key to its item labels, rebuilt on each onCreateView and filled by the organiser.
     */
    public Map<String, List<String>> expandableListDetail = new HashMap<>();
    /**
     * Group key to one flag per item, at the same index as in expandableListDetail. onDismiss,
     * getChildView and the click handlers all index both maps together, so each group's two lists
     * must have equal length.
     */
    public Map<String, List<Boolean>> isSelectedList;
    protected ExpandableListAdapter expandableListAdapter;
    protected ExpandableListView expandableListView;

    /**
     * Group position to group key, written by the adapter constructor in HashMap key order, so the
     * on-screen group order follows hashing rather than insertion.
     */
    protected HashMap<Integer, String> expandableListTitle = new HashMap<>();
    /**
     * True only while a child click updates its group checkbox, so that the checkbox's change
     * listener does not overwrite every child flag.
     */
    private boolean isChildAction = false;
    /**
     * The two setters keep these two flags consistent: single selection turns off the group
     * checkbox, and a selectable group turns multiple selection back on.
     */
    private boolean allowMultipleChildSelection = true;
    private boolean isParentSelectable = true;


    /**
     * Cached in each row's tag; only group rows fill imageView.
     */
    public static class FilterViewHolder {
        CheckBox checkBox;
        TextView textView;
        ImageView imageView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Collects, for each group, the items whose flag is true, in item order. For example,
        // items [x, y, z] with flags [true, false, true] give [x, z]. A group with nothing
        // selected still gets an empty list, and the organiser receives the whole map before the
        // dialog finishes dismissing.
        HashMap<String, ArrayList<String>> organisedMap = new HashMap<>();
        for (Map.Entry<String, List<String>> blocks : expandableListDetail.entrySet()) {
            ArrayList<String> assets = new ArrayList<>();
            String key = blocks.getKey();
            for (int i = 0; i < isSelectedList.get(key).size(); ++i) {
                if (isSelectedList.get(key).get(i)) // keep only the selected positions
                {
                    assets.add(expandableListDetail.get(key).get(i));
                }
            }
            organisedMap.put(key, assets);
        }
        organiser.setFilter(organisedMap);

        super.onDismiss(dialog);
    }

    @Override
    public void show(FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    /**
     * The title stored here is read back in onViewCreated, with defaultTitle as the fallback.
     */
    public static CustomMenuDialogFragment newInstance(String title) {
        CustomMenuDialogFragment frag = new CustomMenuDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View result_view = inflater.inflate(R.layout.fleet_filter_custom_dialog_layout, null);

        // Both maps are recreated so each view creation starts from the organiser's current data;
        // populateListDetails must fill both of them.
        isSelectedList = new HashMap<>();
        expandableListDetail = new HashMap<>();

        organiser.populateListDetails();

        expandableListView = result_view.findViewById(R.id.expandableListView);

        expandableListAdapter = new CustomMenuDialogFragment.CustomExpandableListAdapter((HashMap<String, List<String>>) expandableListDetail);
        expandableListView.setAdapter(expandableListAdapter);
        // Returning false leaves the list view's own expand and collapse handling in place.
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> false);

        expandableListView.setOnGroupCollapseListener(null);

        // Toggles the tapped row's checkbox and then copies its new state into isSelectedList.
        expandableListView.setOnChildClickListener((parent, v1, groupPosition, childPosition, id) -> {
            FilterViewHolder viewHolder = (FilterViewHolder) v1.getTag();
            viewHolder.checkBox.toggle();

            isChildAction = true;
            // The item row's parent is searched for the group checkbox, which getGroupView tagged
            // with the group position; both branches below run only when that checkbox is found.
            ViewGroup parent_view = (ViewGroup) v1.getParent();
            CheckBox parent_cbx = parent_view.findViewWithTag(groupPosition);
            if (parent_cbx != null && allowMultipleChildSelection) { //multiple selection enabled
                isSelectedList.get(expandableListTitle.get(groupPosition)).set(childPosition, viewHolder.checkBox.isChecked());
                // Because isChildAction is true, the group listener fired by this setChecked skips
                // its reset of the children.
                parent_cbx.setChecked(allChildrenChecked(groupPosition)); // parent is checked only when all children are
            } else if (parent_cbx != null) { //single selection: only the toggled child may stay checked
                // Single selection: for example, with three items and item 1 now checked, the
                // flags become [false, true, false]; if item 1 was just unchecked, all become
                // false. notifyDataSetChanged then redraws every row from the flags.
                for (int i = 0; i < isSelectedList.get(expandableListTitle.get(groupPosition)).size(); i++) {
                    isSelectedList.get(expandableListTitle.get(groupPosition)).set(i, (i == childPosition && viewHolder.checkBox.isChecked()));
                }
                ((CustomExpandableListAdapter) expandableListAdapter).notifyDataSetChanged();
            }
            isChildAction = false;
            return false;
        });


        ((TextView)result_view.findViewById(R.id.closeButton)).setText(buttonTitle);
        // Dismissing runs onDismiss, which is where the selection is committed.
        result_view.findViewById(R.id.closeButton).setOnClickListener(v -> this.getDialog().dismiss());

        // Posted so group 0, the first key in HashMap order, expands after the view is laid out.
        result_view.post(() -> expandableListView.expandGroup(0));

        return result_view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in onCreateView, once the dialog's window is in use, so the dialog
        // sizes to its content.
        getDialog().getWindow().setLayout
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String title = getArguments().getString("title", defaultTitle);
        getDialog().setTitle(title);
    }

    /**
     * Returns true for a group with no items, because the loop never runs.
     */
    private boolean allChildrenChecked(int groupPosition) {
        for (int i = 0; i < isSelectedList.get(expandableListTitle.get(groupPosition)).size(); i++) {
            if (!isSelectedList.get(expandableListTitle.get(groupPosition)).get(i)) { // any unchecked child means not all checked
                return false;
            }
        }
        return true;
    }

    protected String defaultTitle = "Filter";

    /**
     * Read from the app context when the fragment is constructed; it is applied in onCreateView,
     * so a new value must be assigned before the view is created.
     */
    public String buttonTitle = BISApp.appContext.getString(R.string.drawer_close);
    /**
     * Can be replaced before showing the dialog to feed it other data. This default marks an item
     * as selected when DataManager reports it in the current fleet filter.
     */
    public CustomMenuDialogFilterOrganiser organiser = new CustomMenuDialogFilterOrganiser() {
        @Override
        public void setFilter(HashMap<String, ArrayList<String>> filterList) {
            DataManager.getInstance().updateFleetFilter(filterList);
        }

        @Override
        public void populateListDetails() {
            for (Map.Entry<String, ? extends List<String>> entry : DataManager.getInstance().fleets.entrySet()) { //iterate over fleets list in datamanager
                List<String> assets = entry.getValue();
                expandableListDetail.put(entry.getKey(), assets);
                List<Boolean> items_isSelected = new ArrayList<>();
                for(int i=0;i<assets.size();++i) {
                    if(DataManager.getInstance().isFleetInFilterString(entry.getKey(), assets.get(i)))//list of assets in fleet, fleet is key
                        items_isSelected.add(true);
                    else
                        items_isSelected.add(false);
                }
                isSelectedList.put(entry.getKey(), items_isSelected);
            }
        }
    };

    /**
     * populateListDetails must fill both of the fragment's maps with matching lists; setFilter
     * receives the selection map from onDismiss.
     */
    public abstract static class CustomMenuDialogFilterOrganiser {
        public abstract void setFilter(HashMap<String, ArrayList<String>> selected);

        public abstract void populateListDetails();
    }

    protected class CustomExpandableListAdapter extends BaseExpandableListAdapter {

        protected HashMap<String, List<String>> expandableListDetail;
        /**
         * Both holders are reassigned on every bind, so each one holds only the row bound most
         * recently.
         */
        private FilterViewHolder groupViewHolder = null;
        private FilterViewHolder childViewHolder = null;
        /**
         * setClickListeners assigns this value to the group title and, when groups are selectable,
         * to the group checkbox.
         */
        private View.OnClickListener clickListener = null;

        /**
         * Assigns positions 0 to n-1 to the keys in iteration order, storing them in the
         * fragment's expandableListTitle, which every adapter method uses to turn a position into
         * a key.
         */
        public CustomExpandableListAdapter(HashMap<String, List<String>> expandableListDetail) {
            Iterator<String> iterator = expandableListDetail.keySet().iterator();
            int i = 0;
            while (iterator.hasNext()) {
                expandableListTitle.put(i, iterator.next());
                i++;
            }
            this.expandableListDetail = expandableListDetail;
        }

        @Override
        public Object getChild(int listPosition, int expanded_ListPosition) {

            return this.expandableListDetail.get(expandableListTitle.get(listPosition)).get(expanded_ListPosition);
        }

        @Override
        public long getChildId(int listPosition, int expanded_ListPosition) {
            // The id is just the item index; hasStableIds reports false.
            return expanded_ListPosition;
        }

        @Override
        public View getChildView(int listPosition, int expanded_ListPosition, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.list_item, null);
                childViewHolder = new FilterViewHolder();
                childViewHolder.textView = view.findViewById(R.id.listTitle);
                childViewHolder.checkBox = view.findViewById(R.id.FleetSpinner_fleetCBx);
                view.setTag(childViewHolder);
            } else {
                childViewHolder = (FilterViewHolder) view.getTag();
            }

            childViewHolder.textView.setText(expandableListDetail.get(expandableListTitle.get(listPosition)).get(expanded_ListPosition));
            childViewHolder.checkBox.setChecked(isSelectedList.get(expandableListTitle.get(listPosition)).get(expanded_ListPosition));


            return view;
        }

        @Override
        public int getChildrenCount(int listPosition) {
            return this.expandableListDetail.get(expandableListTitle.get(listPosition)).size();
        }

        @Override
        public Object getGroup(int listPosition) {
            return expandableListTitle.get(listPosition);
        }

        @Override
        public int getGroupCount() {
            return expandableListTitle.size();
        }

        @Override
        public long getGroupId(int listPosition) {
            return listPosition;
        }

        @Override
        public View getGroupView(int listPosition, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.list_group, null);
                groupViewHolder = new FilterViewHolder();
                groupViewHolder.textView = view.findViewById(R.id.listTitle);
                groupViewHolder.checkBox = view.findViewById(R.id.FleetSpinner_fleetCBx);
                // When groups are not selectable the checkbox is made invisible rather than
                // removed.
                groupViewHolder.checkBox.setVisibility(isParentSelectable ? View.VISIBLE : View.INVISIBLE);
                groupViewHolder.imageView = view.findViewById(R.id.FleetSpinner_EventColorImage);
                view.setTag(groupViewHolder);
            } else {
                groupViewHolder = (FilterViewHolder) view.getTag();
            }

            setClickListeners(groupViewHolder.textView);
            if (isParentSelectable)
                setClickListeners(groupViewHolder.checkBox);
            // This tag is what the child-click handler searches for, and what the listener below
            // checks.
            setTagsToViews(groupViewHolder.checkBox, listPosition);
            groupViewHolder.textView.setText(expandableListTitle.get(listPosition));
            groupViewHolder.textView.setTypeface(null, Typeface.BOLD);
            if (isParentSelectable) {
                groupViewHolder.checkBox.setChecked(allChildrenChecked(listPosition));
                groupViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Applies only outside a child click, and only while the checkbox tag
                        // still names this group. Every item flag then takes the group's new state
                        // and the list redraws.
                        if(!isChildAction && buttonView.getTag()!= null && buttonView.getTag() == Integer.valueOf(listPosition)) { // ignore changes made while handling a child click
                            for (int i = 0; i < isSelectedList.get(expandableListTitle.get(listPosition)).size(); i++) {
                                isSelectedList.get(expandableListTitle.get(listPosition)).set(i, isChecked); //set to value
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int listPosition, int expanded_ListPosition) {
            // Returning true lets the child click listener set in onCreateView receive item taps.
            return true;
        }

        private void setClickListeners(View view) {
            view.setOnClickListener(clickListener);
        }

        private void setTagsToViews(View view, int position) {
            view.setTag(position);
        }


    }

    /**
     * Single selection also disables the group checkbox; set this before the view is created so
     * that getGroupView and the click handler read it.
     */
    public void setAllowMultipleChildSelection(boolean allowMultipleChildSelection) {
        this.allowMultipleChildSelection = allowMultipleChildSelection;
        if(!allowMultipleChildSelection)
            this.isParentSelectable = false;
    }

    /**
     * Enabling group selection forces multiple selection back on, since one group tap checks every
     * item.
     */
    public void setParentSelectable(boolean parentSelectable) {
        isParentSelectable = parentSelectable;
        if(isParentSelectable) {
            this.allowMultipleChildSelection = true;
        }
    }
}
