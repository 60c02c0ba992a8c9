/*
 * Opens RangeTimePickerDialog in a bare activity and works its TimePicker to check that times
 * outside the set bounds are moved to the nearest bound, both on screen and in the value reported
 * on confirm. picker finds the dialog's TimePicker and time formats an hour and minute as
 * zero-padded HH:mm for comparison.
 */
package com.ALTALIX.MSTMobile.misc.CustomViews;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.ALTALIX.MSTMobile.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The report form's time picker (ReportParamViewHolder): a time outside the parameter's bounds is moved back inside. */
@RunWith(RobolectricTestRunner.class)
public class RangeTimePickerDialogTest extends AppTest {

    /**
     * Depth-first search that tries a ViewGroup's children in order and returns the first
     * TimePicker found. It returns null if there is none below the view.
     */
    static TimePicker picker(View view) {
        if (view instanceof TimePicker) return (TimePicker) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimePicker found = picker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    static String time(int hour, int minute) {
        return String.format("%02d:%02d", hour, minute);
    }

    @Test
    public void timesOutsideTheBoundsAreMovedToTheNearestBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] set = new int[2];
        // opened at 08:40 with the bounds 09:15 to 11:15, in the order the report form sets them
        RangeTimePickerDialog dialog = new RangeTimePickerDialog(activity, (view, hour, minute) -> { set[0] = hour; set[1] = minute; }, 8, 40, true);
        // The wide bounds are set and then replaced, and the last setMax and setMin give 09:15 to
        // 11:15. The opening time of 08:40 is below the minimum, so the shown picker reads 09:15.
        dialog.setMax(23, 59);
        dialog.setMin(0, 0);
        dialog.setMax(11, 15);
        dialog.setMin(9, 15);
        dialog.show();
        TimePicker picker = picker(dialog.getWindow().getDecorView());
        assertEquals("09:15", time(picker.getHour(), picker.getMinute()));

        // 12:30 is after 11:15 and becomes 11:15, while 10:05 lies inside and stays. Hour 7 with
        // minute 5 is before 09:15 and becomes 09:15.
        picker.setHour(12);
        picker.setMinute(30);
        assertEquals("11:15", time(picker.getHour(), picker.getMinute()));
        picker.setHour(10);
        picker.setMinute(5);
        assertEquals("10:05", time(picker.getHour(), picker.getMinute()));
        picker.setHour(7);
        assertEquals("09:15", time(picker.getHour(), picker.getMinute()));

        // The positive button reports the clamped 09:15 to the listener, not the hour 7 last set
        // on the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("09:15", time(set[0], set[1]));
    }
}
