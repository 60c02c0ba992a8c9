/*
 * Keeps the shown time as minutes since midnight and checks it against the bounds whenever the
 * picker reports a change or a bound is set. A time out of range is written back to the picker
 * with updateTime. Example: a minimum of 8:30 is 8*60+30 = 510, so picking 8:10 (490) moves the
 * picker to 510/60 = 8 and 510%60 = 30.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A TimePickerDialog limited to a range of the day. A time set outside [min, max], by the user or
 * before the bounds were given, is moved back to the nearest bound. Bounds default to the whole
 * day.
 */
public class RangeTimePickerDialog extends TimePickerDialog {

    // Times are kept as minutes of the day.
    private int minTime = 0;
    /**
     * 23*60+59 = 1439, the last minute of the day.
     */
    private int maxTime = 23 * 60 + 59;
    private int currentTime;

    public RangeTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        currentTime = hourOfDay * 60 + minute;
    }

    public void setMin(int hour, int minute) {
        minTime = hour * 60 + minute;
        keepInRange();
    }

    public void setMax(int hour, int minute) {
        maxTime = hour * 60 + minute;
        keepInRange();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        currentTime = hourOfDay * 60 + minute;
        keepInRange();
    }

    private void keepInRange() {
        // Only one bound is applied per call: if the minimum is set above the maximum, a time
        // below the minimum moves to the minimum even though that is past the maximum.
        if (currentTime < minTime) {
            currentTime = minTime;
            updateTime(minTime / 60, minTime % 60);
        } else if (currentTime > maxTime) {
            currentTime = maxTime;
            updateTime(maxTime / 60, maxTime % 60);
        }
    }
}
