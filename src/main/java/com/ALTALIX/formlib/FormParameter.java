package com.ALTALIX.formlib;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * FormParameter class for handling all calculation needed for a single parameter.
 * 
 * public double currentMaxValue;  Max Value of current parameter
 * public double currentMinValue;  Min Value of current parameter
 * public double currentDefaultValue;   Default Value of current parameter 
 * public double currentIntValue;     Saved value of current parameter
 * public String currentStringValue;  Saved String value equivalent to currentIntValue
 */
public class FormParameter<SelectionValue> extends ParameterTemplate implements Parcelable {
	/**
	 * Fallbacks used when a template is empty or not numeric.
	 */
	public static final int MAX_DEFAULT_VALUE = 999999;
	public static final int MIN_DEFAULT_VALUE = 0;
	public double currentMaxValue = MAX_DEFAULT_VALUE;
	public double currentMinValue = MIN_DEFAULT_VALUE;
	public double currentDefaultValue = MIN_DEFAULT_VALUE;
	/**
	 * -1 means no value yet; single-select required checks rely on it.
	 */
	public double currentIntValue = -1;
	public String currentStringValue = "";
	public LinkedHashMap<String, ArrayList<SelectionValue>> systemSelectionOptions = new LinkedHashMap<String, ArrayList<SelectionValue>>();
	public BaseAdapter multiAdapter = null;
	public ArrayAdapter<SelectionValue> singleAdapter = null;
	private boolean selectionSize;
	// No initialiser, so the value stored by readFromParcel survives field initialisation.
	private int parcelPosition;

	/**
	 * Constructor with template of a FormParameter.
	 * 
	 * @param parameter parameter template holding all min/max/default values and its relationship
	 */
	public FormParameter(ParameterTemplate parameter) {
		super(parameter.originalJsonObject);
		// The given templates, which may carry a report's rules, replace the ones just read back.
		setMaxTemplate(parameter.getMaxTemplate());
		setMinTemplate(parameter.getMinTemplate());
		setDefaultTemplate(parameter.getDefaultTemplate());
		// Evaluated before this parameter is registered, so templates see only parameters already
		// added to the manager.
		currentMaxValue = FormManager.getInstance().getMaxValue(this);
		currentMinValue = FormManager.getInstance().getMinValue(this);
		currentDefaultValue = FormManager.getInstance().getDefaultValue(this);
	}

	/**
	 * Update min, max and default value of a parameter
	 * 
	 * @param newMax new max value
	 * @param newMin new min value
	 * @param newDefault new default value
	 * @return boolean showing if the parameter value is reset to default
	 */
	public boolean updateParameter(double newMax, double newMin,
			double newDefault) {
		currentMaxValue = newMax;
		currentMinValue = newMin;
		currentDefaultValue = newDefault;
		// Before the range check, Date, DateTime and Time values are converted to the day or
		// second offsets that templates use.
		double intValue = currentIntValue;
		if (type == ParameterType.Date) {
			intValue = (currentIntValue - FormManager.getInstance().currentDate
					.getTime()) / 1000 / 60 / 60 / 24;
		} else {
			if (type == ParameterType.DateTime || type == ParameterType.Time) {
				intValue = (currentIntValue - FormManager.getInstance().currentDate
						.getTime()) / 1000;
			}
		}
		// An out-of-range value is reset to the default and the text is cleared; returning true
		// asks for a view refresh. Example: range 0 to 7 with a date 10 days ahead resets.
		if (!isBetweenRange(currentMinValue, currentMaxValue, intValue)) {
			currentIntValue = currentDefaultValue;
			currentStringValue = "";
			return true;
		}
		return false;
	}

	/**
	 * Constructor needed for Parcelable
	 *
	 * @param in
	 */
	protected FormParameter(Parcel in) {
		super(in);
		// Field initialisers run after the super constructor, so this class's fields are read again.
		in.setDataPosition(parcelPosition);
		readOwnFields(in);
	}

	public static final Parcelable.Creator<FormParameter> CREATOR = new Parcelable.Creator<FormParameter>() {
		@Override
		public FormParameter createFromParcel(Parcel in) {
			return new FormParameter(in);
		}

		@Override
		public FormParameter[] newArray(int size) {
			return new FormParameter[size];
		}
	};

	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		parcelPosition = in.dataPosition();
		readOwnFields(in);
	}

	private void readOwnFields(Parcel in) {
		currentMaxValue = in.readDouble();
		currentMinValue = in.readDouble();
		currentDefaultValue = in.readDouble();
		currentIntValue = in.readDouble();
		currentStringValue = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Field order must match readFromParcel exactly.
		dest.writeDouble(currentMaxValue);
		dest.writeDouble(currentMinValue);
		dest.writeDouble(currentDefaultValue);
		dest.writeDouble(currentIntValue);
		dest.writeString(currentStringValue);
	}

	/**
	 * Check if a value is between min and max value
	 * 
	 * @param min min value
	 * @param max max value
	 * @param value test value
	 * @return if current value is between min and max
	 */
	public static boolean isBetweenRange(double min, double max, double value) {
		// Bounds may come in either order and are inclusive: min 10 with max 2 accepts 2 through
		// 10.
		if (max > min) {
			return value >= min && value <= max;
		} else {
			return value >= max && value <= min;
		}
	}
	
	/**
	 * Returns the data in the format in which Service sends/expects it.
	 * @return An object to be serialized into a JsonObject as data to send to the Service.
	 */
	public Object getResult() {
		switch (returnType) {
		case String:
			// Drops the last character of a non-empty value.
			if (type == ParameterType.EmailAddress) {
				return currentStringValue.isEmpty() ? currentStringValue
						: currentStringValue.substring(0, currentStringValue.length() - 1);
			} else if (this.type == ParameterType.Selection) {
				// returnOptions maps the selected index to the value sent; an index past its end
				// falls back to the text.
				return this.returnOptions.size() > 0
						&& this.currentIntValue >= 0
						&& this.returnOptions.size() > (int) this.currentIntValue ? this.returnOptions.get((int) this.currentIntValue)
						: currentStringValue;
			} else if (this.type == ParameterTemplate.ParameterType.Date
					|| this.type == ParameterTemplate.ParameterType.DateTime
					|| this.type == ParameterTemplate.ParameterType.Time) {
				// The first return option is a date pattern; an invalid pattern falls back to
				// yyyy-MM-dd HH:mm:ss. An empty pattern reaches the break and returns null.
				if (this.returnOptions.size() > 0) {
					if (!this.returnOptions.get(0).equalsIgnoreCase("")) {
						SimpleDateFormat sdf;
						try {
							sdf = new SimpleDateFormat(this.returnOptions.get(0));
						} catch (IllegalArgumentException e) {
							sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						}
						return sdf.format(new Date((long)currentIntValue));
					}
				} else
					return "" + currentIntValue;
			} else {
				return currentStringValue;
			}
			break;
		case Integer:
			return this.returnOptions.size() > 0
					&& this.currentIntValue >= 0
					&& this.returnOptions.size() > (int) this.currentIntValue ? Integer.parseInt(this.returnOptions.get((int) this.currentIntValue))
					: (int) currentIntValue;
		case Index:
			return (int) currentIntValue;
		case Decimal:
			return this.returnOptions.size() > 0
					&& this.currentIntValue >= 0
					&& this.returnOptions.size() > (int) this.currentIntValue ? Double
					.parseDouble(this.returnOptions.get((int) this.currentIntValue))
					: (double) currentIntValue;
		case Date:
			if (this.type == ParameterTemplate.ParameterType.Date
			|| this.type == ParameterTemplate.ParameterType.DateTime
			|| this.type == ParameterTemplate.ParameterType.Time) {
				// Example: 1000 ms gives \/(Date(1000+0000)\/.
				return "\\/(Date("+(long)this.currentIntValue+"+0000)\\/";
			}
		}
		return null;
	}
	
	/**
	 * Returns true if the answer to this parameter (and therefore the response
	 * to the form if it is the only parameter) might be more than one option.
	 * @return Whether the answer to this parameter might be more than one option.
	 */
	public boolean isMultipleSelection() {
		// Max 1 means single choice, except for Company. Otherwise the answer is single only when
		// the name is not Fleets and there is exactly one option group holding exactly one option.
		// With no groups, the size check short-circuits before the array access.
		if (this.currentMaxValue == 1 && !this.name.equalsIgnoreCase("Company"))
			return false;
		if (this.currentMaxValue == 1 && this.name.equalsIgnoreCase("Company"))
			return true;
		return this.systemSelectionOptions.size() > 1
				|| this.name.equalsIgnoreCase("Fleets")
				|| this.systemSelectionOptions.size() != 1
				|| ((ArrayList)(this.systemSelectionOptions.values().toArray()[0])).size() != 1;
	}
}
