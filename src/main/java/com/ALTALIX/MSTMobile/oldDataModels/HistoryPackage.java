/*
 * Groups the results of one history load: events in a map sorted by integer key, an integer per
 * event description, and lists of trips and days. The constructor only creates the empty
 * collections.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class HistoryPackage {
    public TreeMap<Integer,HistoryEventModel> allHistoryEvents;
    public HashMap<String, Integer> eventDescriptions;
    public ArrayList<TripModel> historyTrips;
    public ArrayList<HistoryDayModel> historyDays;

    public HistoryPackage() {
        allHistoryEvents = new TreeMap<Integer,HistoryEventModel>();
        eventDescriptions = new HashMap<String, Integer>();
        historyTrips = new ArrayList<TripModel>();
        historyDays = new ArrayList<HistoryDayModel>();
    }
}
