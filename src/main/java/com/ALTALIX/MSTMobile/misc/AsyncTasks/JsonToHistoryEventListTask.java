/*
 * Turns a history response into a HistoryPackage: events come from "HistoryEvents" and trips from
 * "TripGroups". Events with a zero coordinate are dropped. Each remaining event is colored by its
 * short description: the three localized descriptions for ignition on, ignition off and position
 * get fixed green, red and blue, and every other description takes the next palette color in order
 * of first appearance. Trips are colored by index, cycling through Utilities.actualColors. The
 * finished package is sent through Messenger on the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryPackage;
import com.ALTALIX.MSTMobile.oldDataModels.TripModel;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToHistoryEventListTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object... objects) {

        HistoryPackage historyPackage = new HistoryPackage();

        JSONObject jHistoryEvents = (JSONObject) objects[0];

        JSONArray jHEvents = JSONUtils.getArrayObject(jHistoryEvents, "HistoryEvents");
        // Maps each description to its color. The same map is stored in the package, so the
        // description entries and the event colors agree.
        HashMap<String, Integer> eventDescriptions = new HashMap<>();
        // Order matters here: entries 0, 1 and 2 are matched below to green, red and blue
        // respectively.
        List<String> eventDescriptionToFill = new ArrayList<>();

        eventDescriptionToFill.add(BISApp.appContext.getString(R.string.ignitionOn));
        eventDescriptionToFill.add(BISApp.appContext.getString(R.string.ignitionOff));
        eventDescriptionToFill.add(BISApp.appContext.getString(R.string.position));

        // Counts the distinct descriptions that do not have a fixed color. It advances only when a
        // new one is added, so the first such description gets actualColors[0], the second
        // actualColors[1], and so on.
        int j = 0;

        for (int i = 0; i < jHEvents.length(); i++) {
            HistoryEventModel histotyEvent = new HistoryEventModel(jHEvents.optJSONObject(i));

            // An event with either coordinate exactly 0 is skipped entirely, and its index is not
            // reused. As a result, keys in allHistoryEvents can have gaps, for example 0, 2, 3.
            if(!(histotyEvent.longitude == 0 || histotyEvent.latitude == 0)) {
                if (!eventDescriptions.keySet().contains(histotyEvent.eventShortDescription)){
                    // The contains check uses exact String equality, while the branch below
                    // compares with equalsIgnoreCase.
                    if(!eventDescriptionToFill.contains(histotyEvent.eventShortDescription)){
                        // The index wraps at the length of Utilities.colors.
                        eventDescriptions.put(histotyEvent.eventShortDescription, Utilities.actualColors[j % Utilities.colors.length]);
                        j++;
                    }else{
                        if(eventDescriptionToFill.get(0).equalsIgnoreCase(histotyEvent.eventShortDescription)){
                            eventDescriptions.put(histotyEvent.eventShortDescription, BISApp.appContext.getResources().getColor(R.color.green));
                        }else if(eventDescriptionToFill.get(1).equalsIgnoreCase(histotyEvent.eventShortDescription)){
                            eventDescriptions.put(histotyEvent.eventShortDescription, BISApp.appContext.getResources().getColor(R.color.red));
                        }else if(eventDescriptionToFill.get(2).equalsIgnoreCase(histotyEvent.eventShortDescription)){
                            eventDescriptions.put(histotyEvent.eventShortDescription, BISApp.appContext.getResources().getColor(R.color.blue));
                        }
                    }
                }
                // By this point the description has a color entry, added either now or by an
                // earlier event with the same description.
                histotyEvent.colorInt = eventDescriptions.get(histotyEvent.eventShortDescription);
                // id is the event's position in the JSON array, not its position among the kept
                // events.
                histotyEvent.id = i;
                historyPackage.allHistoryEvents.put(i, histotyEvent);
            }
        }
        historyPackage.eventDescriptions = eventDescriptions;

        JSONArray jHTripGroup = JSONUtils.getArrayObject(jHistoryEvents, "TripGroups");
        for (int i = 0; i < jHTripGroup.length(); i++) {
            TripModel histotyTrip = new TripModel(jHTripGroup.optJSONObject(i), i);
            // Trip i takes actualColors[i modulo the palette length]; if the palette held 8
            // colors, trip 9 would reuse index 1.
            histotyTrip.colorInt = Utilities.actualColors[i % Utilities.actualColors.length];
            historyPackage.historyTrips.add(histotyTrip);
        }

        return historyPackage;
    }

    @Override
    protected void onPostExecute(Object o) {
        Messenger.getInstance().sendHistoryEvents((HistoryPackage) o);
    }
}
