/*
 * Dialog that lists assignment models as expandable rows, where the user picks an alert type and,
 * for some types, enters a speed limit or a maximum time. The caller supplies a
 * GeoAssetAssignmentOrganiser before the view is created. The organiser fills the list in
 * populateListDetails and receives the edited list through setAssignments when Assign is pressed.
 * AssignmentAdapter builds one cached holder per row and tracks the single expanded row in
 * expandedIndex. Each holder's expand and collapse animate the alert list and show the input that
 * matches the chosen alert type. Text watchers and alert clicks write straight into the shared
 * assignmentModels list.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.databinding.AssignmentItemTemplateBinding;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeoAssetAssignmentFragment extends DialogFragment {

    public static final String TAG = "GeoAssetAssignmentFragment";
    View bgLayout;
    private View layout;

    /**
     * Set by the caller before the view is created; while it is null, the list gets no adapter and
     * Assign does nothing.
     */
    public GeoAssetAssignmentOrganiser organiser = null;
    public int geoID = 0;
    public ArrayList<AssignmentModel> assignmentModels = new ArrayList<>();

    /**
     * The title goes into the fragment arguments under the key "title".
     */
    public static GeoAssetAssignmentFragment newInstance(String title) {
        GeoAssetAssignmentFragment frag = new GeoAssetAssignmentFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View cardView = inflater.inflate(R.layout.assignment_layout, container, false);

        layout = cardView.findViewById(R.id.attach_here);
        ListView listView = layout.findViewById(R.id.assignment_listview);

        // The list is reset before populateListDetails runs, so the organiser starts from an empty
        // list. The adapter is then built on whatever list the field holds after that call.
        assignmentModels = new ArrayList<>();

        if (organiser != null){

            organiser.populateListDetails();

            AssignmentAdapter adapter = new AssignmentAdapter(layout.getContext(), R.layout.assignment_item_template, assignmentModels);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Tapping the row that is already expanded is ignored here; collapsing it is
                // handled by the title touch listener set in AssignmentHolder.expand.
                if (position != adapter.expandedIndex){
                    adapter.expand(position);
                }
            });
        }

        Button assignButton = layout.findViewById(R.id.assign_button);
        assignButton.setOnClickListener(v -> {
            // The organiser gets the same list that the row editors changed, with alert types,
            // speeds and times already written in.
            if (organiser != null)
                organiser.setAssignments(assignmentModels);
        });

        return layout;
    }

    class AssignmentAdapter extends ArrayAdapter<AssignmentModel> {
        /**
         * Position of the one expanded row, or -1 when none is expanded.
         */
        int expandedIndex = -1;
        Context context;

        /**
         * One holder per list position, created once in getView and reused after that, so each row
         * keeps its views, listeners and open state.
         */
        HashMap<Integer, AssignmentHolder> assignmentHolders = new HashMap<>();

        class AssignmentHolder {
            /**
             * Setting alpha to 0 before making the views visible lets them fade in instead of
             * appearing at once.
             */
            void expand() {

                radioGroup.setAlpha(0.0f);
                seconLine.setAlpha(0.0f);

                seconLine.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.VISIBLE);

                chevron.animate().rotation(-90f).setDuration(300);
                seconLine.animate().alpha(1.0f).setDuration(300);

                radioGroup.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // When the fade ends, the input for the expanded row's alert type is
                        // shown.
                        adjust(assignmentModels.get(expandedIndex).alertType);
                    }
                });

                // Touching the title while the alert list is visible collapses the row, clears
                // expandedIndex and consumes the touch.
                titleGroup.setOnTouchListener((v, event) -> {
                    if (radioGroup.getVisibility() != View.GONE){
                        collapse();
                        expandedIndex = -1;
                        return true;
                    }
                    return false;
                });

                timeTx.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        String value = s.toString();

                        int length = s.length();

                        // A trailing colon is left alone, but "12::" is cut back to "12:". Because
                        // setText runs this watcher again, each branch that rewrites the text
                        // returns at once and lets the nested call store the value.
                        if (value.endsWith(":")) {
                            // Drop a doubled separator
                            if (value.endsWith("::")) {
                                String fix = value.substring(0, length - 1);
                                timeTx.setText(fix);
                                return;
                            }
                            return;

                        } else if ((length == 3 && !value.contains(":"))
                                || (length == 6 && !value.substring(value.indexOf(":") + 1).contains(":"))) {

                            // A colon is inserted before the last character: "123" becomes "12:3",
                            // and "12:345" becomes "12:34:5".
                            String newStr = new StringBuilder(value).insert(value.length() - 1, ":").toString();
                            timeTx.setText(newStr);
                            timeTx.setSelection(timeTx.getText().length());

                            return;

                        } else if (length > 8) {
                            //Too long - just clamp it to position 8
                            timeTx.setText(s.toString().substring(0, 8));
                            timeTx.setSelection(timeTx.getText().length());
                            return;

                        } else if (length > 3) {

                            try {
                                // Fields are clamped one at a time: "25:30" becomes "23:30",
                                // "12:75" becomes "12:59", and a lone number of 60 or more becomes
                                // "59". When the hour is out of range, the minutes and seconds are
                                // kept as typed in that pass.
                                String[] testArr = value.split(":");

                                if (testArr.length == 1) { // Just mm

                                    if (Integer.parseInt(testArr[0]) >= 60) {

                                        timeTx.setText("59");

                                    }
                                } else if (testArr.length == 3){ // hh:mm:ss
                                    int hour = Integer.parseInt(testArr[0]);
                                    int min = Integer.parseInt(testArr[1]);
                                    int sec = Integer.parseInt(testArr[2]);

                                    if (hour >= 24) {
                                        timeTx.setText("23:" + testArr[1] + ":" + testArr[2]);
                                    } else if (min >= 60) {
                                        timeTx.setText(testArr[0] + ":59:" + testArr[2]);
                                    } else if (sec >= 60) {
                                        timeTx.setText(testArr[0] + ":" + testArr[1] + ":59");
                                    }
                                    timeTx.setSelection(timeTx.getText().length());
                                } else { // hh:mm

                                    int hour = Integer.parseInt(testArr[0]);
                                    int min = Integer.parseInt(testArr[1]);
                                    if (hour >= 24) {
                                        timeTx.setText("23:" + testArr[1]);
                                    } else if (min >= 60) {
                                        timeTx.setText(testArr[0] + ":59");
                                    }

                                    timeTx.setSelection(timeTx.getText().length());

                                }
                            }catch (NumberFormatException ex){
                                // Text that cannot be parsed, such as a letter or an empty field
                                // in ":30", clears the input.
                                timeTx.setText("");
                            }

                        }
                        // Stores the field's current text, which may have been clamped above.
                        assignmentModels.get(position).maxTime = timeTx.getText().toString();

                    }
                });
                speedTx.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            String value = s.toString();

                            // Input is cut to its first three characters, so "1234" becomes "123".
                            // The nested watcher call then stores that value.
                            if (value.length() > 3) {
                                value = value.substring(0, 3);
                                speedTx.setText(value);
                                speedTx.setSelection(speedTx.getText().length());
                            } else if (value.length() > 0) {
                                int speed = Integer.parseInt(s.toString());
                                // In miles mode the typed number is multiplied by 1.609, so 60 is
                                // stored as 96.54. An empty field stores 0.
                                assignmentModels.get(position).speedLimit = DataManager.getInstance().speedInMiles? speed * 1.609 : speed;
                            } else {
                                assignmentModels.get(position).speedLimit = 0;
                            }
                        }catch (NumberFormatException ex){
                            speedTx.setText("");
                        }
                    }
                });

            }

            void collapse() {
                // Adjusting to UNASSIGNED hides both the speed and time inputs before the fade-out
                // starts.
                adjust(AssignmentModel.AlertType.UNASSIGNED);

                radioGroup.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Views become GONE only after the fade finishes; expand in the adapter
                        // checks that state to decide whether to open or close a row.
                        radioGroup.setVisibility(View.GONE);
                        chevron.animate().rotation(90f);
                        seconLine.setVisibility(View.GONE);
                    }
                });
            }

            LinearLayout layout;
            LinearLayout titleGroup;
            EditText speedTx;
            EditText timeTx;
            ImageView seconLine;
            TextView chevron;
            ListView radioGroup;
            int position = 0;
            /**
             * Shows the speed input only for SPEEDINGEOFENCE and the time input only for
             * EXCEEDINGMAXTIME; every other type hides both.
             */
            void adjust(AssignmentModel.AlertType alertType){
                speedTx.setVisibility(alertType == AssignmentModel.AlertType.SPEEDINGEOFENCE ? View.VISIBLE : View.GONE);
                timeTx.setVisibility(alertType == AssignmentModel.AlertType.EXCEEDINGMAXTIME ? View.VISIBLE : View.GONE);
            }

        }

        public void expand(int position){
            // Rows that getView has not built yet have no holder, so a tap on them does nothing.
            if (assignmentHolders.containsKey(position)){
                int prevIndex = expandedIndex;
                expandedIndex = position;
                // Opening a row first collapses the one that was open before, if it has a holder;
                // tapping an open row closes it and resets expandedIndex to -1.
                if (assignmentHolders.get(position).radioGroup.getVisibility() == LinearLayout.GONE) {
                    if (assignmentHolders.containsKey(prevIndex))
                        assignmentHolders.get(prevIndex).collapse();
                    assignmentHolders.get(position).expand();
                } else {
                    assignmentHolders.get(position).collapse();
                    expandedIndex = -1;
                }
            }
        }

        public AssignmentAdapter(Context context, int resource, List<AssignmentModel> objects) {
            super(context, resource, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored; a position's view is inflated once, and the cached layout is
            // returned on every later call.
            if (!assignmentHolders.containsKey(position)) {
                AssignmentModel assignmentModel = super.getItem(position);
                AssignmentHolder holder = new AssignmentHolder();
                holder.position = position;
                holder.layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.assignment_item_template, null);
                holder.titleGroup = holder.layout.findViewById(R.id.expanded_assignment);
                holder.radioGroup = holder.layout.findViewById(R.id.assignment_radio_group);
                holder.speedTx = holder.layout.findViewById(R.id.assignment_max_speed);
                holder.timeTx = holder.layout.findViewById(R.id.assignment_max_time);
                holder.chevron = holder.layout.findViewById(R.id.assignment_cheveron);
                holder.seconLine = holder.layout.findViewById(R.id.assignment_second_line);

                ArrayList<String> alerts = new ArrayList<>();
                AssignmentModel.AlertType[] types = AssignmentModel.AlertType.values();

                int selectedIndex = 0;

                for (int i = 0; i < types.length; i++) {
                    if (types[i] == assignmentModel.alertType) {
                        // alerts.size() still equals i at this point, so selectedIndex ends up as
                        // the index of the model's current alert type.
                        selectedIndex = alerts.size();
                    }

                    alerts.add(types[i].title);
                }

                float scale = holder.layout.getContext().getResources().getDisplayMetrics().density;

                ArrayAdapter<String> alertsAdapter = new ArrayAdapter<String>(holder.layout.getContext(), R.layout.list_item, R.id.listTitle, alerts) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View temp = super.getView(position, convertView, parent);

                        CheckBox checkBox = temp.findViewById(R.id.FleetSpinner_fleetCBx);

                        // A box is checked only for the model's current type, so the checkmarks
                        // behave like radio buttons once notifyDataSetChanged redraws the list.
                        checkBox.setChecked(AssignmentModel.AlertType.values()[position] == assignmentModel.alertType);

                        ViewGroup.LayoutParams params = temp.getLayoutParams();
                        // Each alert row is 35 dp tall, converted to pixels with the screen
                        // density.
                        params.height = (int) (35.0f * scale);
                        temp.setLayoutParams(params);
                        return temp;
                    }
                };

                holder.radioGroup.setAdapter(alertsAdapter);
                holder.radioGroup.setSelection(selectedIndex);

                if (!assignmentModel.maxTime.isEmpty())
                    holder.timeTx.setText(assignmentModel.maxTime);

                if (assignmentModel.speedLimit > 0) {
                    DecimalFormat df = new DecimalFormat("#.##");

                    // The stored speed is divided by 1.609 for display in miles mode, the reverse
                    // of what the speed watcher does, and shown with up to two decimals.
                    double speed = DataManager.getInstance().speedInMiles? assignmentModel.speedLimit/1.609 : assignmentModel.speedLimit;

                    holder.speedTx.setText(df.format(speed));
                }

                holder.radioGroup.setOnItemClickListener((adapterView, itemView, i, itemId) -> {

                    if (i < AssignmentModel.AlertType.values().length) {
                        // The alert list is only visible on the expanded row, so expandedIndex
                        // points at this row's model when an item is clicked.
                        assignmentModels.get(expandedIndex).alertType = AssignmentModel.AlertType.values()[i];
                        alertsAdapter.notifyDataSetChanged();

                        assignmentHolders.get(expandedIndex).adjust(assignmentModels.get(expandedIndex).alertType);
                    }

                });

                ViewGroup.LayoutParams params = holder.radioGroup.getLayoutParams();
                // The alert list is sized to show every entry with no scrolling: 35 dp times the
                // entry count. For example, 4 entries at density 2.0 give 280 px.
                params.height = (int) (alerts.size()*35*scale);
                holder.radioGroup.setLayoutParams(params);

                // A newly built row is collapsed unless it is the expanded one, in which case it
                // opens and shows that row's input.
                if (position != expandedIndex) {
                    holder.collapse();
                } else {
                    holder.expand();
                    holder.adjust(assignmentModels.get(expandedIndex).alertType);
                }

                // Data binding puts the model's fields into the row template.
                AssignmentItemTemplateBinding viewBinding = DataBindingUtil.bind(holder.layout);

                viewBinding.setAssignment(assignmentModel);

                assignmentHolders.put(position, holder);

            }
            return assignmentHolders.get(position).layout;
        }

    }

    /**
     * The caller implements this to fill assignmentModels before the list is shown and to receive
     * the edited list when Assign is pressed.
     */
    public abstract static class GeoAssetAssignmentOrganiser {
        public abstract void populateListDetails();
        public abstract void setAssignments(ArrayList<AssignmentModel> assignmentModels);
    }
}
