/*
 * A process-wide singleton that holds the vehicle history currently loaded and relays history
 * events to the screens. It sends history requests through MSTServicesManager and observes
 * Messenger for HISTORYSUCCESS or HISTORYFAILURE, then re-broadcasts those, along with show-trip,
 * show-event and map requests, to its own observers. The route, clustering and event-filter
 * settings are loaded from shared preferences when the instance is created and written back on
 * every change. clearHistoryData detaches it from Messenger so that the next getInstance starts
 * fresh.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryPackage;
import com.ALTALIX.MSTMobile.oldDataModels.TripModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class HistoryDataManager extends Observable implements Observer {

    private static HistoryDataManager instance;

    public VehicleModel vehicle;

    public String eventFilter = "*";
    public boolean drawRoutes = true;
    public boolean cluster = true;

    /**
     * Replaced whole by each successful response. TripModel reads its allHistoryEvents to place
     * trip markers.
     */
    public HistoryPackage historyPackage = new HistoryPackage();

    /**
     * On first use, creates the instance, registers it with Messenger so it receives history
     * results, and loads the saved settings, with defaults for any setting not yet saved.
     */
    public static HistoryDataManager getInstance()
    {
        if (instance == null) {
            instance = new HistoryDataManager();
            Messenger.getInstance().addObserver(instance);
            SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
            instance.drawRoutes = prefs.getBoolean("drawRoutes", true);
            instance.eventFilter = prefs.getString("EventFilter", "*");
            instance.cluster = prefs.getBoolean("HistoryClusterMarkers",true);
        }
        return instance;
    }

    /**
     * vehicle must be set before this call. Both dates are formatted without a zone suffix, in
     * local or UTC time according to DataManager.localTime. The result does not come back from
     * this method; it arrives later in update.
     */
    public void updateHistoryEvents(Date startDate, Date endDate)
    {
        JSONObject message = new JSONObject();
        JSONUtils.addKV(message, "registrationNumbers[0]",vehicle.registrationNumber);

        JSONUtils.addKV(message, "startDate",Utilities.convertDateToString(startDate,DataManager.getInstance().localTime, "yyyy-MM-dd'T'HH:mm:ss"));
        JSONUtils.addKV(message, "endDate",Utilities.convertDateToString(endDate, DataManager.getInstance().localTime, "yyyy-MM-dd'T'HH:mm:ss"));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        MSTServicesManager.INSTANCE.makeRestfulRequest(null, message, headers, "History","GET");
    }

    public void updateEventFilter(ArrayList<String> filteredEvents)
    {
        // Stored in memory first so that observers handling FILTERFLEETUPDATED read the new
        // filter; commit writes it to disk synchronously.
        this.eventFilter = getFilterString(filteredEvents);
        SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("EventFilter", eventFilter);
        edit.commit();
        this.setChanged();
        this.notifyObservers(ObserverEvent.FILTERFLEETUPDATED);
    }

    public void switchClusterMarkers()
    {
        // The analytics label names the setting as it was before the toggle below.
        String clusterString = cluster ?
                BISApp.appContext.getString(R.string.clusteringMarkers):
                BISApp.appContext.getString(R.string.notClusteringMarker);
        BISApp.analyticsEventSender.pushSortByEvent(clusterString);

        cluster = !cluster;
        SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("HistoryClusterMarkers", cluster);
        edit.commit();
    }

    /**
     * An empty list gives "-", one item gives that item, and several items are joined with "|".
     * For example, ["A","B"] builds "|A|B", and removing the leading bar gives "A|B".
     */
    public static String getFilterString(ArrayList<String> filteredEvents)
    {
        String filterString = "*";
        if (filteredEvents.isEmpty())
            filterString = "-";
        else {
            if (filteredEvents.size() > 1) {
                filterString = "";
                for (String item: filteredEvents)
                {
                    filterString = filterString + "|" + item;
                }
                filterString = filterString.replaceFirst("\\|","");
            }
            else
                filterString = filteredEvents.get(0);
        }
        return filterString;
    }

    @Override
    public void update(Observable observable, Object type)
    {
        // Events are matched by identity. A success replaces historyPackage even when it is empty,
        // but observers are told only when it has at least one event.
        if (type == ObserverEvent.HISTORYSUCCESS){
            ObserverEvent msg = (ObserverEvent)type;
            if (msg.data instanceof HistoryPackage)
            {
                historyPackage = (HistoryPackage)msg.data;
                if ( historyPackage.allHistoryEvents.size() >0) {
                    this.setChanged();
                    this.notifyObservers(ObserverEvent.HISTORYSUCCESS);
                }
            }

        } else if (type == ObserverEvent.HISTORYFAILURE) {
            this.triggerHistoryFailure();
        }
    }

    public void triggerHistoryFailure()
    {
        this.setChanged();
        this.notifyObservers(ObserverEvent.HISTORYFAILURE);
    }

    public static void clearHistoryData()
    {
        // Once instance is null, the next getInstance builds a new manager and re-reads the
        // preferences.
        Messenger.getInstance().deleteObserver(instance);
        instance = null;
    }


    // Event Feed

    public void showTripOnMap(TripModel trip)
    {
        // SHOWONMAP is a shared object, so the flag and data set here stay on it until the next
        // use overwrites them. Here the flag is true for a trip, while showEventOnMap sets it
        // false for a single event.
        ObserverEvent msg = ObserverEvent.SHOWONMAP;
        msg.flag = true;
        msg.data = trip;
        this.setChanged();
        this.notifyObservers(msg);
    }

    public void showTrip(int tripId)
    {
        ObserverEvent msg = ObserverEvent.SHOWTRIP;
        msg.data = tripId;
        this.setChanged();
        this.notifyObservers(msg);
    }

    public void showEvent(int eventId)
    {
        ObserverEvent msg = ObserverEvent.SHOWEVENT;
        // When the id is absent, data is not reset and keeps whatever the previous SHOWEVENT left
        // on it.
        if (historyPackage.allHistoryEvents.containsKey(eventId))
            msg.data = historyPackage.allHistoryEvents.get(eventId);
        this.setChanged();
        this.notifyObservers(msg);
    }

    public void showEventOnMap(HistoryEventModel event)
    {
        ObserverEvent msg = ObserverEvent.SHOWONMAP;
        msg.flag = false;
        msg.data = event;
        this.setChanged();
        this.notifyObservers(msg);
    }

    public void switchDrawRoutes()
    {
        drawRoutes = !drawRoutes;
        SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("drawRoutes", drawRoutes);
        edit.commit();
    }

    private void sortHistoryEvents(ArrayList<HistoryEventModel> list)
    {

    }


}
