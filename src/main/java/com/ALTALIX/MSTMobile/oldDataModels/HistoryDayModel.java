/*
 * Extends the trip model with a day date and a trip count, read from the same JSON object after
 * the TripModel constructor has used it and the scale.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import com.ALTALIX.MSTMobile.misc.JSONUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class HistoryDayModel extends TripModel {
    Date date = null;
    int tripCount = 0;

    HistoryDayModel(JSONObject json, int _masterScale) {
        super(json, _masterScale);
        try {
            // Unquoted Z expects a numeric offset such as +0000; a parse failure is swallowed and
            // leaves date null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
            String dateString = JSONUtils.getString(json, "Date", "");
            if (dateString.length() > 0) date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
        }
        tripCount = JSONUtils.getInt(json, "TripsCount", 0);
    }
}
