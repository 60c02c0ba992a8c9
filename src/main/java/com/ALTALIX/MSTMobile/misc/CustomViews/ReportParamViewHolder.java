/*
 * Builds and drives the input row for one report FormParameter. The constructor fills the
 * parameter's selection adapters, either from its literal options or from DataManager and the
 * local database. getView inflates the row once, and updateView shows the widget that matches the
 * parameter type. Listeners attached there send each edit to the ReportFormManager singleton
 * through parameterValueUpdated, keyed by the parameter name. Date, time and date-time values live
 * in currentIntValue as epoch milliseconds once set, and the picker dialogs and their set
 * listeners read them back from there. getView must run before updateView, because updateView and
 * every listener use the widgets that getView finds.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.adapters.MultiSelectionAdapter;
import com.ALTALIX.MSTMobile.adapters.SimpleMultiAdapter;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.ReportFormManager;
import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.formlib.FormController;
import com.ALTALIX.formlib.FormParameter;
import com.ALTALIX.formlib.ParameterTemplate;
import com.tokenautocomplete.TokenCompleteTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Row controller for a single report parameter. As a FormController it supplies the time and date
 * set listeners and the multi-select dialog, and updateView wires them to the row's buttons. One
 * instance is bound to one FormParameter and edits that object's current values in place.
 */
public class ReportParamViewHolder<SelectionValue> implements FormController {
    /**
     * The inflated row. It stays null until the first getView call, and getView uses that null to
     * decide whether to inflate, so the row is built only once per instance.
     */
    public ViewGroup view = null;
    /**
     * Widget references that getView fills in. Until then every field is null, so updateView and
     * the listeners cannot run before getView.
     */
    public ViewHolder viewHolder = new ViewHolder();
    /**
     * The parameter this row edits. The listeners below read and assign its currentIntValue,
     * currentStringValue, adapters and bounds directly, not through copies.
     */
    FormParameter parameter;
    /**
     * Host activity, used to build the multi-select dialog. When it is null,
     * onCreateMultipleListDialog returns null and the selection button click does nothing.
     */
    Activity activity;

    @Override
    public TimePickerDialog.OnTimeSetListener createOnTimeSetListener() {
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            // the callback received when the user "sets" the TimePickerDialog in the dialog
            boolean mFirst = true;

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only the first onTimeSet delivered to this listener is handled. Any later
                // callback on the same listener is ignored, so a dialog reports at most one value.
                if (mFirst) {
                    mFirst = false;
                    Calendar c = Calendar.getInstance();
                    Date d = ReportFormManager.getInstance().currentDate;
                    // Starts from the stored epoch milliseconds when they are positive, otherwise
                    // from ReportFormManager's currentDate, and then replaces only the hour and
                    // minute. For example, a stored 3 March 08:15 with a pick of 14:40 becomes 3
                    // March 14:40, so the date part survives a time edit.
                    c.setTime(parameter.currentIntValue > 0 ? new Date((long) parameter.currentIntValue) : d);
                    c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    c.set(Calendar.MINUTE, minute);
                    // The time listener passes false as the third argument, and the date listener
                    // below passes true for the same kind of update.
                    ReportFormManager.getInstance().parameterValueUpdated(parameter.name, c.getTime(), false);
                    // The button shows parameter.currentStringValue as it stands after the update
                    // call. It is not formatted here from the picked time.
                    viewHolder.timeBtn.setText(parameter.currentStringValue);
                }
            }
        };
        return listener;
    }

    @Override
    public DatePickerDialog.OnDateSetListener createOnDateSetListener() {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            // the callback received when the user "sets" the Date in the DatePickerDialog
            boolean mFirst = true;

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Combines the picked day with the time of the stored value, or with currentDate
                // when nothing positive is stored. monthOfYear is zero-based, as Calendar.MONTH
                // expects, so it is passed through unchanged.
                Calendar c = Calendar.getInstance();
                Date d = ReportFormManager.getInstance().currentDate;
                c.setTime(parameter.currentIntValue > 0 ? new Date((long) parameter.currentIntValue) : d);
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                ReportFormManager.getInstance().parameterValueUpdated(parameter.name, c.getTime(), true);
                // Only DateTime parameters also show a time. Here the time button is refreshed
                // from the combined moment and checked against the bounds before the date text is
                // set.
                if (parameter.type == ParameterTemplate.ParameterType.DateTime) {
                    SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
                    viewHolder.timeBtn.setText(tf.format(c.getTime()));
                    // Formats with yyyyMMdd so that two moments can be compared by calendar day
                    // only, ignoring their time of day.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

                    // An empty max template means no upper bound. Otherwise the limit is
                    // currentDate plus currentMaxValue seconds, and it matters only when the
                    // picked day is that limit's day. For example, currentDate 10:00 with 7200
                    // gives 12:00, so a stored 13:05 on that day clears the time text.
                    if (!parameter.getMaxTemplate().equalsIgnoreCase("")) {
                        Calendar maxC = Calendar.getInstance();
                        maxC.setTime(ReportFormManager.getInstance().currentDate);
                        // currentMaxValue is truncated to int seconds before it is added.
                        maxC.add(Calendar.SECOND, (int) parameter.currentMaxValue);
                        android.util.Log.i("Max Cal", maxC.getTime().toString());
                        if (sdf.format(c.getTime()).equals(sdf.format(maxC.getTime()))) {
                            int maxHour = maxC.get(Calendar.HOUR_OF_DAY);
                            int maxMinute = maxC.get(Calendar.MINUTE);
                            if (maxHour < c.get(Calendar.HOUR_OF_DAY) || (maxHour == c.get(Calendar.HOUR_OF_DAY) && maxMinute < c.get(Calendar.MINUTE))) {
                                // Only the time button's text is cleared here. The value already
                                // sent by parameterValueUpdated is left as it was.
                                viewHolder.timeBtn.setText("");
                            }
                        }
                    }
                    // Mirror of the max check. The limit is currentDate plus currentMinValue
                    // seconds, and on that same day a time before the limit's hour and minute
                    // clears the time text.
                    if (!parameter.getMinTemplate().equalsIgnoreCase("")) {
                        Calendar minC = Calendar.getInstance();
                        minC.setTime(ReportFormManager.getInstance().currentDate);
                        minC.add(Calendar.SECOND, (int) parameter.currentMinValue);
                        android.util.Log.i("Min Cal", minC.getTime().toString());
                        if (sdf.format(c.getTime()).equals(sdf.format(minC.getTime()))) {
                            int minHour = minC.get(Calendar.HOUR_OF_DAY);
                            int minMinute = minC.get(Calendar.MINUTE);
                            if (minHour > c.get(Calendar.HOUR_OF_DAY) || (minHour == c.get(Calendar.HOUR_OF_DAY) && minMinute > c.get(Calendar.MINUTE))) {
                                viewHolder.timeBtn.setText("");
                            }
                        }
                    }
                }
                // The date text comes from currentStringValue after the update call, as in the
                // time listener.
                viewHolder.dateBtn.setText(parameter.currentStringValue);
            }
        };
        return listener;
    }

    @Override
    public Dialog onCreateMultipleListDialog(Context context) {
        if (this.activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            // OK commits the adapter's current checks into storedSelectedValues. It then rebuilds
            // the fleet filter for fleet or company lists and sends the joined value together with
            // a count label.
            AlertDialog b = builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Fleets reads the checked values with the flag true, other lists with
                            // false. The result becomes storedSelectedValues, which Cancel
                            // restores from and which the rest of this handler reads.
                            if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Fleets")) {
                                ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues = ((MultiSelectionAdapter) parameter.multiAdapter).getSelectedValues(true);
                            } else
                                ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues = ((MultiSelectionAdapter) parameter.multiAdapter).getSelectedValues(false);
                            // Maps a fleet key to the entries chosen under it, and is turned into
                            // ReportFormManager's filter string at the end of each branch.
                            HashMap<String, ArrayList<String>> newFleets = new HashMap<>();
                            if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Fleets")) {
                                for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                    // Values containing a slash are split into a key (before the
                                    // slash) and an entry (after it). For example, "North/Van 3"
                                    // adds "Van 3" under "North", and a second "North/Van 4"
                                    // appends to the same list.
                                    if (item.contains("/")) {
                                        String[] fleet = item.split("/");
                                        if (!newFleets.containsKey(fleet[0])) {
                                            ArrayList<String> drivers = new ArrayList<String>();
                                            drivers.add(fleet[1]);
                                            newFleets.put(fleet[0], drivers);
                                        } else
                                            newFleets.get(fleet[0]).add(fleet[1]);
                                    } else {
                                        if (Debug.on) {
                                            android.util.Log.d("ITEM", "ITEM: " + item);
                                        }
                                        // Current user id from the MSTMobilePref shared
                                        // preferences, or 0 when "current_user" was never stored.
                                        // It selects which local database the fleet lookup reads.
                                        long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
                                        // A value without a slash is matched against every company
                                        // fleet string of the form key/entry. When the value
                                        // contains the part after the slash, that part is added
                                        // under the part before it, so one value can add to
                                        // several keys.
                                        for (String fleet_param : Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets()) {
                                            String items[] = fleet_param.split("/");
                                            if (item.contains(items[1])) {
                                                if (!newFleets.containsKey(items[0])) {
                                                    ArrayList<String> drivers = new ArrayList<String>();
                                                    drivers.add(items[1]);
                                                    newFleets.put(items[0], drivers);
                                                } else {
                                                    newFleets.get(items[0]).add(items[1]);
                                                }
                                            }
                                        }
                                    }
                                }
                                // The filter is rebuilt from this selection alone. Any earlier
                                // currentFleetSelection is replaced, not merged.
                                ReportFormManager.getInstance().currentFleetSelection = DataManager.getFilterString(newFleets);
                            } else if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Company")) {
                                // Company lists need the fleet strings to match against. These are
                                // the Fleets parameter's confirmed selection, or every company
                                // fleet when that selection is empty, or null when the form has no
                                // Fleets parameter.
                                ArrayList<String> fleets = null;
                                if (ReportFormManager.getInstance().getParameter("Fleets") != null) {
                                    if (((MultiSelectionAdapter) ReportFormManager.getInstance().getParameter("Fleets").multiAdapter).storedSelectedValues.size() > 0)
                                        fleets = ((MultiSelectionAdapter) ReportFormManager.getInstance().getParameter("Fleets").multiAdapter).storedSelectedValues;
                                    else {
                                        long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
                                        fleets = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets());
                                    }
                                }
                                // without a fleet parameter the map stays empty and all company fleets are used below
                                if (fleets != null) {
                                    // Each chosen company collects every fleet string that
                                    // contains its name. For example, company "Acme" against
                                    // ["Acme/North", "Other/East"] gives {"Acme": ["Acme/North"]},
                                    // and fleets without a match are only logged.
                                    for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                        for (String fleet : fleets) {
                                            if (fleet.contains(item)) {
                                                ArrayList<String> drivers = new ArrayList<String>();
                                                if (!newFleets.containsKey(item)) {
                                                    drivers.add(fleet);
                                                    newFleets.put(item, drivers);
                                                } else {
                                                    newFleets.get(item).add(fleet);
                                                }
                                            } else {
                                                if (Debug.on) {
                                                    android.util.Log.d("ELSE", "ReportFormManager.getInstance().currentFleetSelection:" + ReportFormManager.getInstance().currentFleetSelection + " fleet: " + fleet);
                                                }
                                            }
                                        }
                                    }
                                }
                                // When nothing matched, including when no Fleets parameter exists,
                                // the same grouping is repeated against all company fleets from
                                // the database.
                                if (newFleets.size() == 0) {
                                    long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
                                    fleets = new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets());
                                    for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                        for (String fleet : fleets) {
                                            if (fleet.contains(item)) {
                                                ArrayList<String> drivers = new ArrayList<String>();
                                                if (!newFleets.containsKey(item)) {
                                                    drivers.add(fleet);
                                                    newFleets.put(item, drivers);
                                                } else {
                                                    newFleets.get(item).add(fleet);
                                                }
                                            } else {
                                                if (Debug.on) {
                                                    android.util.Log.d("ELSE", "ReportFormManager.getInstance().currentFleetSelection:" + ReportFormManager.getInstance().currentFleetSelection + " fleet: " + fleet);
                                                }
                                            }
                                        }
                                    }
                                }
                                ReportFormManager.getInstance().currentFleetSelection = DataManager.getFilterString(newFleets);
                            }
                            // All items count as selected when the adapter's count equals the
                            // stored selections plus one. For example, 5 stored entries with a
                            // count of 6 takes this branch.
                            if (parameter.multiAdapter.getCount() == (((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues.size() + 1)) {
                                if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Fleets")) {
                                    // A Fleets list with everything selected is sent as "*". The
                                    // fleet filter built above still carries the actual fleets.
                                    ReportFormManager.getInstance().parameterValueUpdated(parameter.name, "*");
                                } else {
                                    // The value is built as ":"-prefixed items, and substring(1)
                                    // then drops the first character. For example, ["A", "B"]
                                    // gives ":A:B" and then "A:B". With no items, the string
                                    // starts as a single space so that substring(1) yields "".
                                    String itemString = " ";
                                    if (((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues.size() > 0) {
                                        itemString = "";
                                    }
                                    for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                        itemString = itemString + ":" + item.toString();
                                    }
                                    ReportFormManager.getInstance().parameterValueUpdated(parameter.name, itemString.substring(1));
                                    viewHolder.selectionBtn.setText((((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues.size() + 1) + " " + BISApp.getStringFromAppContext(R.string.selected));
                                }
                                // Both branches end with the button showing the all-selected
                                // label.
                                viewHolder.selectionBtn.setText(BISApp.getStringFromAppContext(R.string.all) + " " + BISApp.getStringFromAppContext(R.string.selected));
                            } else if (((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues.size() > 0) {
                                // Partial selection sends the items joined with ":", as above. For
                                // example, ["X"] gives "X".
                                String itemString = "";
                                for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                    itemString = itemString + ":" + item.toString();

                                }
                                ReportFormManager.getInstance().parameterValueUpdated(parameter.name, itemString.substring(1));
                                // The count label shows currentIntValue, truncated to int, as it
                                // stands after the update call.
                                viewHolder.selectionBtn.setText((int) parameter.currentIntValue + " " + BISApp.getStringFromAppContext(R.string.selected));
                            } else {
                                // With nothing chosen, an empty value is sent and the label reads
                                // zero selected.
                                ReportFormManager.getInstance().parameterValueUpdated(parameter.name, "");
                                viewHolder.selectionBtn.setText("0" + " " + BISApp.getStringFromAppContext(R.string.selected));
                            }
                        }
                    }
            )
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ((MultiSelectionAdapter) parameter.multiAdapter).setSelectedValues(((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues);
                    /* User clicked Cancel */
                                }
                            }
                    ).setNeutralButton(android.R.string.selectAll, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Select all collects every row whose view type is not 0. Strings are
                            // taken as they are, ModelIdentification rows by getIdentifier, and
                            // any other row type is skipped.
                            ArrayList<String> items = new ArrayList<String>();
                            for (int i = 0; i < parameter.multiAdapter.getCount(); i++) {
                                Object item = ((MultiSelectionAdapter) parameter.multiAdapter).getItem(i);
                                if (((MultiSelectionAdapter) parameter.multiAdapter).getItemViewType(i) != 0) {
                                    if (item instanceof String)
                                        items.add(item.toString());
                                    else if (item instanceof ModelIdentification)
                                        items.add(((ModelIdentification) item).getIdentifier());
                                }
                            }
                            ((MultiSelectionAdapter) parameter.multiAdapter).setSelectedValues(items);

                            // This branches on storedSelectedValues, not on the items list just
                            // built above.
                            if (((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues.size() > 0) {
                                String itemString = "";
                                // For Fleets, the filter map is rebuilt exactly as in the OK
                                // handler, and the value sent is "*".
                                if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Fleets")) {
                                    HashMap<String, ArrayList<String>> newFleets = new HashMap<>();
                                    for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                        if (item.contains("/")) {
                                            String[] fleet = item.split("/");
                                            if (!newFleets.containsKey(fleet[0])) {
                                                ArrayList<String> drivers = new ArrayList<String>();
                                                drivers.add(fleet[1]);
                                                newFleets.put(fleet[0], drivers);
                                            } else
                                                newFleets.get(fleet[0]).add(fleet[1]);
                                        } else {
                                            long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
                                            for (String fleet_param : Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets()) {
                                                String[] items1 = fleet_param.split("/");
                                                if (item.contains(items1[1])) {
                                                    if (!newFleets.containsKey(items1[0])) {
                                                        ArrayList<String> drivers = new ArrayList<String>();
                                                        drivers.add(items1[1]);
                                                        newFleets.put(items1[0], drivers);
                                                    } else {
                                                        newFleets.get(items1[0]).add(items1[1]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    ReportFormManager.getInstance().currentFleetSelection = DataManager.getFilterString(newFleets);
                                    ReportFormManager.getInstance().parameterValueUpdated(parameter.name, "*");
                                }
                                else {
                                    // Other lists send the stored items joined with ":", with the
                                    // leading separator removed.
                                    for (String item : ((MultiSelectionAdapter) parameter.multiAdapter).storedSelectedValues) {
                                        itemString = itemString + ":" + item.toString();

                                    }
                                    ReportFormManager.getInstance().parameterValueUpdated(parameter.name, itemString.substring(1));
                                }
                                viewHolder.selectionBtn.setText(BISApp.getStringFromAppContext(R.string.all) + " " + BISApp.getStringFromAppContext(R.string.selected));
                            } else {
                                // An empty stored selection sends an empty value and clears the
                                // button text.
                                ReportFormManager.getInstance().parameterValueUpdated(parameter.name, "");
                                viewHolder.selectionBtn.setText("");
                            }

                        }
                    }
            ).setTitle(parameter.desc)
                    .setAdapter(parameter.multiAdapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();

            return b;
        }
        // Returned when there is no activity, in which case the click handler shows nothing.
        return null;
    }

    /**
     * The context argument is not used; adapters are built with BISApp.appContext. Building them
     * here means parameter.multiAdapter or singleAdapter exists before updateView binds it.
     */
    public ReportParamViewHolder(FormParameter parameter, Context c, Activity activity) {
        this.parameter = parameter;
        this.activity = activity;
        createAdapters(BISApp.appContext);
    }

    /**
     * Only Selection parameters get adapters. systemSelectionOptions maps a heading to its list of
     * options, and the adapters are built from that map.
     */
    private void createAdapters(Context c) {
        if (parameter.type == ParameterTemplate.ParameterType.Selection) {
            // A first option starting with "#" names a system list, which replaces the literal
            // options. Any other first option means the literal options are shown under the "all"
            // heading.
            if (parameter.selectionOptions.get(0).startsWith("#")) {
                String replacementString = parameter.selectionOptions.get(0);
                // Keys are compared ignoring case, so "#fleets" and "#Fleets" take the same path.
                if (replacementString.equalsIgnoreCase("#Company") || replacementString.equalsIgnoreCase("#Fleets")) {
                    ArrayList options = new ArrayList<>();
                    if (replacementString.equalsIgnoreCase("#Company")) {
                        // Company lists the DataManager fleets keys under the "all" heading. With
                        // exactly one key, that single key is added through its array form.
                        if (DataManager.getInstance().fleets.keySet().size() > 1)
                            options.addAll(DataManager.getInstance().fleets.keySet());
                        else options.add(DataManager.getInstance().fleets.keySet().toArray()[0]);
                        parameter.systemSelectionOptions.put(BISApp.getStringFromAppContext(R.string.all), options);
                    } else if (replacementString.equalsIgnoreCase("#Fleets"))
                    {
                        // Fleets takes its headings and lists from ReportFormManager's filtering
                        // of DataManager's fleets map, with the flag true; the other system lists
                        // pass false.
                        parameter.systemSelectionOptions = ReportFormManager.getInstance().getFilteredSelectionOptions(DataManager.getInstance().fleets, true);
                    }
                } else if (replacementString.equalsIgnoreCase("#Drivers") || replacementString.equalsIgnoreCase("#Sites") || replacementString.equalsIgnoreCase("#Vehicles")) {
                    // Drivers, Vehicles and Sites are read from the current user's local database.
                    // Each category or fleet becomes a heading holding its rows, and the TreeMap
                    // orders the headings by their natural order before filtering.
                    long userId = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
                    if (replacementString.equalsIgnoreCase("#Drivers")) {
                        TreeMap drivers = new TreeMap<>();
                        for (String category : Repository.getInstance().getInfoFleetDatabase(userId).driverDao().getCategories()) {
                            drivers.put(category, new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).driverDao().getAll(category)));
                        }
                        parameter.systemSelectionOptions = ReportFormManager.getInstance().getFilteredSelectionOptions(drivers, false);
                    } else if (replacementString.equalsIgnoreCase("#Vehicles")) {
                        TreeMap vehicles = new TreeMap<>();
                        for (String fleet : Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleets()) {
                            vehicles.put(fleet, new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).vehicleDao().getCompanyFleet(fleet)));
                        }
                        parameter.systemSelectionOptions = ReportFormManager.getInstance().getFilteredSelectionOptions(vehicles, false);
                    } else if (replacementString.equalsIgnoreCase("#Sites")) {
                        TreeMap sites = new TreeMap<>();
                        for (String category : Repository.getInstance().getInfoFleetDatabase(userId).siteDao().getSiteCategories()) {
                            sites.put(category, new ArrayList<>(Repository.getInstance().getInfoFleetDatabase(userId).siteDao().getAll(category)));
                        }
                        parameter.systemSelectionOptions = ReportFormManager.getInstance().getFilteredSelectionOptions(sites, false);
                    }
                }
            } else {
                parameter.systemSelectionOptions.put(BISApp.getStringFromAppContext(R.string.all), parameter.selectionOptions);
            }
            // Multiple selection builds one section per heading, in the map's key order, over an
            // initially empty base adapter.
            if (parameter.isMultipleSelection()) {
                parameter.multiAdapter = new MultiSelectionAdapter(c, new SimpleMultiAdapter<>(c, new ArrayList<>()));
                for (Object heading : parameter.systemSelectionOptions.keySet()) {
                    //noinspection unchecked
                    ((MultiSelectionAdapter) parameter.multiAdapter).addSection((String) heading, new SimpleMultiAdapter<>(c, (ArrayList) parameter.systemSelectionOptions.get(heading)));
                }
                // Fleets and Company start with everything selected. All fleet names (the list's
                // items) are selected for Fleets, and all company names for Company. The fleet
                // filter is built from the full fleets map.
                if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Fleets") || parameter.selectionOptions.get(0).equalsIgnoreCase("#Company")) {
                    HashMap<String, ArrayList<String>> map = new HashMap<>();
                    ArrayList<String> fleetNames = new ArrayList<>();
                    // The map copies each DataManager fleets entry as it is, and fleetNames
                    // flattens every entry list into one list. For example, {"A": ["A/1", "A/2"]}
                    // gives fleetNames ["A/1", "A/2"].
                    for (String item : DataManager.getInstance().fleets.keySet()) {
                        map.put(item, DataManager.getInstance().fleets.get(item));
                        fleetNames.addAll(DataManager.getInstance().fleets.get(item));
                    }
                    if (parameter.selectionOptions.get(0).equalsIgnoreCase("#Fleets")) {
                        ((MultiSelectionAdapter) parameter.multiAdapter).setSelectedValues(fleetNames);
                    } else
                        ((MultiSelectionAdapter) parameter.multiAdapter).setSelectedValues(new ArrayList<>(map.keySet()));
                    ReportFormManager.getInstance().currentFleetSelection = DataManager.getFilterString(map);
                    // The default index picks the initial display string when it is an item, not
                    // a section header, falling back to "*" (all selected, as Select all records
                    // it). currentIntValue is then fixed at 1.
                    if (((MultiSelectionAdapter) parameter.multiAdapter).getItem((int) parameter.currentDefaultValue) != null
                            && parameter.multiAdapter.getItemViewType((int) parameter.currentDefaultValue) != MultiSelectionAdapter.TYPE_SECTION_HEADER) {
                        parameter.currentStringValue = ((MultiSelectionAdapter) parameter.multiAdapter).getItem((int) parameter.currentDefaultValue).toString();
                    } else {
                        parameter.currentStringValue = "*";
                    }
                    parameter.currentIntValue = 1;
                }
            } else {
                // Single selection flattens all heading lists, in map order, into one spinner
                // list, so headings are dropped. The spinner index is then a position in this flat
                // list.
                ArrayList options = new ArrayList<>();
                for (Object opt : parameter.systemSelectionOptions.values()) {
                    options.addAll((ArrayList) opt);
                }
                parameter.singleAdapter = new ArrayAdapter<>(c, R.layout.simple_spinner_item, options);
                parameter.singleAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            }
        }
    }


    /**
     * Later calls return the cached row without looking at the inflater or the position, so the
     * view id stays the position given on the first call.
     */
    public ViewGroup getView(LayoutInflater inflater, int position) {
        if (view == null) {
            view = (LinearLayout) inflater.inflate(R.layout.parameter, null);
            viewHolder.heading = (TextView) view.findViewById(R.id.Param_HeadingTextView);
            viewHolder.textView = (MultiAutoCompleteTextView) view.findViewById(R.id.Param_EditText);
            viewHolder.emailTextView = (ContactsCompletionView) view.findViewById(R.id.Param_EmailTextView);
            viewHolder.spinner = (Spinner) view.findViewById(R.id.Param_Spinner);
            viewHolder.selectionBtn = (Button) view.findViewById(R.id.Param_MultiSelectBtn);
            viewHolder.dateTimeGroup = (ViewGroup) view.findViewById(R.id.Param_dateTimeGroup);
            viewHolder.dateBtn = (Button) view.findViewById(R.id.Param_DateBtn);
            viewHolder.calBtn = (ImageView) view.findViewById(R.id.Param_CalBtn);
            viewHolder.timeBtn = (Button) view.findViewById(R.id.Param_TimeBtn);
            viewHolder.clockBtn = (ImageView) view.findViewById(R.id.Param_ClockBtn);
            viewHolder.subParamGroup = (ViewGroup) view.findViewById(R.id.Param_SubGroup);
            view.setId(position);
            // The first display never resets, so values already held by the parameter are kept and
            // shown.
            updateView(false, activity);

        }
        return view;
    }

    /**
     * Shows and wires the widget for the parameter's type; the heading text is set for every type.
     * resetParams matters only for Selection, Time, Date and DateTime. The activity argument is
     * used for pickers, contact lookup and adapter rebuilding.
     */
    public void updateView(Boolean resetParams, Activity activity) {
        viewHolder.heading.setText(parameter.desc);
        switch (parameter.type) {
            case SysConfig:
                // SysConfig parameters are hidden and hold a value that is computed here, not
                // entered by the user.
                view.setVisibility(View.GONE);
                if (parameter.selectionOptions.get(0).equalsIgnoreCase("#UTCOffset")) {
                    if (DataManager.getInstance().localTime) {
                        TimeZone tz = TimeZone.getDefault();
                        Date localTime = new Date();
                        // The device's current UTC offset in minutes, taken for the present moment
                        // so that daylight saving is included. For example, an offset of 7200000
                        // ms becomes 7200 seconds and then 120 minutes.
                        parameter.currentIntValue = (tz.getOffset(localTime.getTime()) / 1000) / 60;
                        parameter.currentStringValue = "";
                    } else {
                        parameter.currentIntValue = parameter.currentDefaultValue;
                        parameter.currentStringValue = "";
                    }
                }
                break;
            case String:
                // Plain text sends its value on every change, and once more when the field loses
                // focus.
                viewHolder.textView.setSingleLine(true);
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1,
                                              int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ReportFormManager.getInstance().parameterValueUpdated(parameter.name, s.toString());
                    }
                });
                viewHolder.textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (viewHolder.textView == v)
                            if (!hasFocus) {
                                ReportFormManager.getInstance().parameterValueUpdated(parameter.name, viewHolder.textView.getText().toString());
                            }
                    }
                });
                break;
            case EmailAddress:
                // Suggestions come from BISApp.getEmailAddresses for this activity, and each row
                // shows the contact's email above its name.
                ArrayAdapter<EmailContactDetails> adapter = new ArrayAdapter<EmailContactDetails>(BISApp.appContext, R.layout.email_contact_row, BISApp.getEmailAddresses(activity)) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        LayoutInflater vi = (LayoutInflater) BISApp.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = convertView;

                        if (v == null) {
                            v = vi.inflate(R.layout.email_contact_row, parent, false);

                        }
                        EmailContactDetails item = getItem(position);
                        // Contacts with an empty email show a blank email line, but their name is
                        // still shown.
                        if (!item.getEmail().equalsIgnoreCase("")) {
                            ((TextView) v.findViewById(R.id.EmailContactRow_Email)).setText(item.getEmail());
                        } else
                            ((TextView) v.findViewById(R.id.EmailContactRow_Email)).setText("");

                        ((TextView) v.findViewById(R.id.EmailContactRow_Name)).setText(item.getName());
                        return v;
                    }
                };

                viewHolder.emailTextView.setPrefix("");
                // Duplicate tokens are refused, tapping a token deletes it, and suggestions start
                // after two typed characters.
                viewHolder.emailTextView.allowDuplicates(false);
                viewHolder.emailTextView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

                viewHolder.emailTextView.setAdapter(adapter);
                viewHolder.emailTextView.setThreshold(2);
                viewHolder.emailTextView.setHint(parameter.desc);
                viewHolder.emailTextView.setVisibility(View.VISIBLE);

                TokenCompleteTextView.TokenListener tokenListener = new TokenCompleteTextView.TokenListener<Object>() {
                    @Override
                    public void onTokenAdded(Object token) {
                        ReportFormManager.getInstance().parameterValueUpdated(parameter.name, parameter.currentStringValue + ((EmailContactDetails) token).getEmail() + ",");
                    }

                    @Override
                    public void onTokenRemoved(Object token) {
                        ReportFormManager.getInstance().parameterValueUpdated(parameter.name, parameter.currentStringValue.replace(((EmailContactDetails) token).getEmail() + ",", ""));
                    }
                };

                viewHolder.emailTextView.setTokenListener(tokenListener);
                break;
            case Integer:
                // -1 marks an unset value. An unset Integer takes its default truncated toward
                // zero, so a default of 7.9 is stored as 7.
                if (parameter.currentIntValue == -1.0) {
                    parameter.currentIntValue = (int) parameter.currentDefaultValue;
                    parameter.currentStringValue = "" + parameter.currentIntValue;
                }

                viewHolder.textView.setSingleLine(true);
                // The keyboard is limited to digits, so the text sent on each change has no sign
                // or decimal point unless it is pasted in.
                viewHolder.textView.setInputType(InputType.TYPE_CLASS_NUMBER);
                viewHolder.textView.setVisibility(View.VISIBLE);

                viewHolder.textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1,
                                              int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ReportFormManager.getInstance().parameterValueUpdated(parameter.name, s.toString());
                    }
                });
                break;

            case Decimal:
                // An unset Decimal keeps its full default, and its text comes straight from that
                // default.
                if (parameter.currentIntValue == -1.0) {
                    parameter.currentIntValue = parameter.currentDefaultValue;
                    parameter.currentStringValue = "" + parameter.currentDefaultValue;
                }

                viewHolder.textView.setSingleLine(true);
                // Decimal input allows a decimal point in addition to digits.
                viewHolder.textView.setInputType(InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_FLAG_DECIMAL);
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.textView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int arg1,
                                              int arg2, int arg3) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int arg1,
                                                  int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        ReportFormManager.getInstance().parameterValueUpdated(parameter.name, s.toString());
                    }
                });
                break;
            case Selection:
                // A reset rebuilds the adapters from the current option sources and clears the
                // button text. Without a reset, a stored "*" shows the all-selected label.
                if (resetParams) {
                    createAdapters(activity);
                    viewHolder.selectionBtn.setText("");
                } else if (parameter.currentStringValue.equalsIgnoreCase("*")) {
                    viewHolder.selectionBtn.setText(BISApp.getStringFromAppContext(R.string.all) + " " + BISApp.getStringFromAppContext(R.string.selected));
                }

                if (parameter.isMultipleSelection()) {
                    viewHolder.spinner.setVisibility(View.GONE);
                    viewHolder.selectionBtn.setVisibility(View.VISIBLE);
                    // The multi-select dialog is built anew on each click, over the same adapter,
                    // so checks made earlier are still shown.
                    viewHolder.selectionBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Dialog dialog = ReportParamViewHolder.this.onCreateMultipleListDialog(activity);

                            if (dialog != null)
                                dialog.show();
                        }
                    });
                } else {
                    viewHolder.spinner.setVisibility(View.VISIBLE);
                    viewHolder.selectionBtn.setVisibility(View.GONE);
                    // The spinner reports the text of the chosen item, not its index.
                    viewHolder.spinner.setAdapter(parameter.singleAdapter);
                    viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                            ReportFormManager.getInstance().parameterValueUpdated(parameter.name, parameter.singleAdapter.getItem(itemIndex).toString());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    // An unset single selection uses the default as an index into the flat list,
                    // and shows that item.
                    if (parameter.currentIntValue == -1.0) {
                        parameter.currentIntValue = parameter.currentDefaultValue;
                        parameter.currentStringValue = parameter.singleAdapter.getItem((int) parameter.currentDefaultValue).toString();
                        viewHolder.spinner.setSelection((int) parameter.currentIntValue);
                    }
                }
                break;


            case Time:
                if (resetParams || parameter.currentIntValue == -1) {
                    // Unset (-1), the parameter takes its default, as Integer, Decimal and
                    // Selection do; the time shown is kept as the epoch milliseconds it is sent as.
                    if (!resetParams) parameter.currentIntValue = parameter.currentDefaultValue;
                    Calendar time = Calendar.getInstance();
                    time.setTime(ReportFormManager.getInstance().currentDate);
                    // The default is an offset in seconds from currentDate. For example, 3600
                    // gives one hour after currentDate, and the result is then stored as epoch
                    // milliseconds.
                    time.add(Calendar.MILLISECOND, (int) parameter.currentIntValue * 1000);
                    SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
                    viewHolder.timeBtn.setText(tf.format(time.getTime()));
                    parameter.currentIntValue = time.getTimeInMillis();
                }

                // Time parameters show only the time and clock controls of the date-time group.
                viewHolder.dateBtn.setVisibility(View.GONE);
                viewHolder.calBtn.setVisibility(View.GONE);
                viewHolder.dateTimeGroup.setVisibility(View.VISIBLE);

                View.OnClickListener timeClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The picker opens on the stored time when it is positive, otherwise on
                        // currentDate.
                        Calendar c = Calendar.getInstance();
                        c.setTime(ReportFormManager.getInstance().currentDate);
                        if (Debug.on) {
                            android.util.Log.d("Time Cal", c.getTime().toString());
                        }
                        if (parameter.currentIntValue > 0) {
                            c.setTimeInMillis((long) parameter.currentIntValue);
                        }
                        if (Debug.on) {
                            android.util.Log.d("Time Cal", c.getTime().toString());
                        }
                        // The dialog uses the 24-hour clock and starts fully open, from 00:00 to
                        // 23:59, before the bounds below narrow it.
                        RangeTimePickerDialog Max = new RangeTimePickerDialog(activity,
                                createOnTimeSetListener(), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

                        Max.setMax(23, 59);
                        Max.setMin(0, 0);

                        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                        if (!parameter.getMaxTemplate().equalsIgnoreCase("")) {
                            Calendar maxC = Calendar.getInstance();
                            maxC.setTime(ReportFormManager.getInstance().currentDate);
                            // The upper limit is currentDate plus currentMaxValue seconds, moved
                            // onto the picker's day of the year. For example, currentDate 08:00
                            // with 36000 gives 18:00, which caps the picker when the years also
                            // match.
                            maxC.add(Calendar.SECOND, (int) parameter.currentMaxValue);
                            maxC.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
                            if (Debug.on) {
                                android.util.Log.d("max Cal", maxC.getTime().toString());
                            }
                            if (fmt.format(c.getTime()).equals(fmt.format(maxC.getTime())))
                                Max.setMax(maxC.get(Calendar.HOUR_OF_DAY), maxC.get(Calendar.MINUTE));
                        }
                        if (!parameter.getMinTemplate().equalsIgnoreCase("")) {
                            Calendar minC = Calendar.getInstance();
                            minC.setTime(ReportFormManager.getInstance().currentDate);
                            // The lower limit is built the same way from currentMinValue and
                            // raises the earliest time that can be picked.
                            minC.add(Calendar.SECOND, (int) parameter.currentMinValue);
                            minC.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
                            if (Debug.on) {
                                android.util.Log.d("Min Cal", minC.getTime().toString());
                            }
                            if (fmt.format(c.getTime()).equals(fmt.format(minC.getTime())))
                                Max.setMin(minC.get(Calendar.HOUR_OF_DAY), minC.get(Calendar.MINUTE));
                        }
                        Max.show();
                    }
                };
                viewHolder.timeBtn.setOnClickListener(timeClick);
                viewHolder.clockBtn.setOnClickListener(timeClick);
                break;
            case Date:
                if (resetParams || parameter.currentIntValue == -1) {
                    // Unset (-1), the parameter takes its default, as Integer, Decimal and
                    // Selection do; the date shown is kept as the epoch milliseconds it is sent as.
                    if (!resetParams) parameter.currentIntValue = parameter.currentDefaultValue;
                    Calendar date = Calendar.getInstance();
                    date.setTime(ReportFormManager.getInstance().currentDate);//set to current values
                    // Date defaults are offsets in days, so -7 means seven days before
                    // currentDate. The time of day stays that of currentDate.
                    date.add(Calendar.DAY_OF_YEAR, (int) parameter.currentIntValue);

                    SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
                    viewHolder.dateBtn.setText(df.format(date.getTime()));
                    parameter.currentIntValue = date.getTimeInMillis();
                }

                // Date parameters hide the time and clock controls.
                viewHolder.timeBtn.setVisibility(View.GONE);
                viewHolder.clockBtn.setVisibility(View.GONE);
                viewHolder.dateTimeGroup.setVisibility(View.VISIBLE);

                View.OnClickListener calClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(ReportFormManager.getInstance().currentDate);
                        if (parameter.currentIntValue > 0) {
                            c.setTimeInMillis((long) parameter.currentIntValue);
                        }
                        DatePickerDialog Max = new DatePickerDialog(activity, createOnDateSetListener(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        if (!parameter.getMinTemplate().equalsIgnoreCase("")) {
                            Calendar minC = Calendar.getInstance();
                            minC.setTime(ReportFormManager.getInstance().currentDate);
                            // The earliest date is currentDate plus currentMinValue days, taken
                            // from midnight, and the latest adds currentMaxValue days up to
                            // 23:59:59, so both boundary days can be picked. For example, a max of
                            // 0 allows dates up to the end of that day.
                            minC.add(Calendar.DAY_OF_MONTH, (int) parameter.currentMinValue);
                            minC.set(Calendar.HOUR_OF_DAY, 0);
                            minC.set(Calendar.MINUTE, 0);
                            minC.set(Calendar.SECOND, 0);
                            Max.getDatePicker().setMinDate(minC.getTimeInMillis());
                        }
                        if (!parameter.getMaxTemplate().equalsIgnoreCase("")) {
                            Calendar maxC = Calendar.getInstance();
                            maxC.setTime(ReportFormManager.getInstance().currentDate);
                            maxC.add(Calendar.DAY_OF_MONTH, (int) parameter.currentMaxValue);
                            maxC.set(Calendar.HOUR_OF_DAY, 23);
                            maxC.set(Calendar.MINUTE, 59);
                            maxC.set(Calendar.SECOND, 59);
                            Max.getDatePicker().setMaxDate(maxC.getTimeInMillis());
                        }
                        Max.show();
                    }
                };

                viewHolder.dateBtn.setOnClickListener(calClick);
                viewHolder.calBtn.setOnClickListener(calClick);

                break;
            case DateTime:
                if (resetParams || parameter.currentIntValue == -1) {
                    // Unset (-1), the parameter takes its default, as Integer, Decimal and
                    // Selection do; the moment shown is kept as the epoch milliseconds it is sent as.
                    if (!resetParams) parameter.currentIntValue = parameter.currentDefaultValue;
                    Calendar time = Calendar.getInstance();
                    time.setTime(ReportFormManager.getInstance().currentDate);
                    // DateTime defaults are offsets in seconds from currentDate. Both buttons show
                    // the result, which is then stored as epoch milliseconds.
                    time.add(Calendar.MILLISECOND, (int) parameter.currentIntValue * 1000);
                    SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
                    viewHolder.dateBtn.setText(df.format(time.getTime()));
                    SimpleDateFormat tf = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
                    viewHolder.timeBtn.setText(tf.format(time.getTime()));
                    parameter.currentIntValue = time.getTimeInMillis();
                }
                viewHolder.dateTimeGroup.setVisibility(View.VISIBLE);

                // Unlike the Time handler, the bounds keep their own day here. They narrow the
                // picker only when the stored day is that limit's day.
                View.OnClickListener tsClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(ReportFormManager.getInstance().currentDate);
                        android.util.Log.i("Time Cal", c.getTime().toString());
                        if (parameter.currentIntValue > 0.0) {
                            c.setTimeInMillis((long) parameter.currentIntValue);
                        }
                        android.util.Log.i("Time Cal", c.getTime().toString());
                        RangeTimePickerDialog Max = new RangeTimePickerDialog(activity,
                                createOnTimeSetListener(), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

                        Max.setMax(23, 59);
                        Max.setMin(0, 0);

                        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
                        if (!parameter.getMaxTemplate().equalsIgnoreCase("")) {
                            Calendar maxC = Calendar.getInstance();
                            maxC.setTime(ReportFormManager.getInstance().currentDate);
                            maxC.add(Calendar.SECOND, (int) parameter.currentMaxValue);
                            if (Debug.on) {
                                android.util.Log.d("max Cal", maxC.getTime().toString());
                            }
                            if (fmt.format(c.getTime()).equals(fmt.format(maxC.getTime())))
                                Max.setMax(maxC.get(Calendar.HOUR_OF_DAY), maxC.get(Calendar.MINUTE));
                        }
                        if (!parameter.getMinTemplate().equalsIgnoreCase("")) {
                            Calendar minC = Calendar.getInstance();
                            minC.setTime(ReportFormManager.getInstance().currentDate);
                            minC.add(Calendar.SECOND, (int) parameter.currentMinValue);
                            android.util.Log.i("Min Cal", minC.getTime().toString());
                            if (fmt.format(c.getTime()).equals(fmt.format(minC.getTime())))
                                Max.setMin(minC.get(Calendar.HOUR_OF_DAY), minC.get(Calendar.MINUTE));
                        }
                        Max.show();
                    }
                };
                View.OnClickListener calClickDT = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(ReportFormManager.getInstance().currentDate);
                        // Opens on currentIntValue read as epoch milliseconds.
                        c.setTimeInMillis((long) parameter.currentIntValue);

                        DatePickerDialog Max = new DatePickerDialog(activity, createOnDateSetListener(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                        if (!parameter.getMinTemplate().equalsIgnoreCase("")) {
                            Calendar minC = Calendar.getInstance();
                            minC.setTime(ReportFormManager.getInstance().currentDate);
                            // DateTime bounds are offsets in seconds, widened to the start and end
                            // of their day. For example, currentMaxValue 86400 allows dates
                            // through the end of the next day after currentDate.
                            minC.add(Calendar.SECOND, (int) parameter.currentMinValue);
                            minC.set(Calendar.HOUR_OF_DAY, 0);
                            minC.set(Calendar.MINUTE, 0);
                            minC.set(Calendar.SECOND, 0);
                            Max.getDatePicker().setMinDate(minC.getTimeInMillis());
                        }
                        if (!parameter.getMaxTemplate().equalsIgnoreCase("")) {
                            Calendar maxC = Calendar.getInstance();
                            maxC.setTime(ReportFormManager.getInstance().currentDate);
                            maxC.add(Calendar.SECOND, (int) parameter.currentMaxValue);
                            maxC.set(Calendar.HOUR_OF_DAY, 23);
                            maxC.set(Calendar.MINUTE, 59);
                            maxC.set(Calendar.SECOND, 59);
                            Max.getDatePicker().setMaxDate(maxC.getTimeInMillis());
                        }
                        Max.show();
                    }
                };

                // The date controls open the date picker and the time controls open the range time
                // picker, and each uses its own set listener from above.
                viewHolder.dateBtn.setOnClickListener(calClickDT);
                viewHolder.calBtn.setOnClickListener(calClickDT);
                viewHolder.timeBtn.setOnClickListener(tsClick);
                viewHolder.clockBtn.setOnClickListener(tsClick);

                break;

            default:
                break;
        }
    }

    /**
     * Inner holder for the widgets found in the parameter layout. updateView decides by type which
     * of them are made visible.
     */
    public class ViewHolder {
        public TextView heading;
        public MultiAutoCompleteTextView textView;
        public ContactsCompletionView emailTextView;
        public Spinner spinner;
        public Button selectionBtn;
        public ViewGroup dateTimeGroup;
        public Button dateBtn;
        public ImageView calBtn;
        public Button timeBtn;
        public ImageView clockBtn;
        public ViewGroup subParamGroup;
    }
}
