/*
 * Declares three factory methods that an implementer supplies: a date-set listener, a time-set
 * listener, and a Dialog built from a given Context.
 */
package com.ALTALIX.formlib;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;

public interface FormController {
	public DatePickerDialog.OnDateSetListener createOnDateSetListener();
	public TimePickerDialog.OnTimeSetListener createOnTimeSetListener();
	public Dialog onCreateMultipleListDialog(Context context);
}
