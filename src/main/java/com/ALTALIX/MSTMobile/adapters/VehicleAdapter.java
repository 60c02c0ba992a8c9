/*
 * Renders each VehicleModel in the list as a vehicle_row view, with a DataManager flag deciding
 * whether the registration or the description is the title. With no priority asset, the row shows
 * the transaction date and the vehicle's location. With a priority asset, the row instead shows
 * the time elapsed since that date, and the location label starts as the distance to the asset;
 * taps switch the label between location and distance. The ignition status colours the ignition
 * icon, and a missing driver name hides the driver views.
 */
package com.ALTALIX.MSTMobile.adapters;

import static com.ALTALIX.MSTMobile.misc.Utilities.calculateDistance;
import static com.ALTALIX.MSTMobile.misc.Utilities.convertDateToString;
import static com.ALTALIX.MSTMobile.misc.Utilities.iconsFont;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;
import java.util.Date;

public class VehicleAdapter extends ArrayAdapter<VehicleModel> {
	private final Context context;
	private final ArrayList<VehicleModel> values;
	/**
	 * Null, a VehicleModel or a GeoAssetModel; any other non-null type fails the GeoAssetModel
	 * casts in getView.
	 */
	private Object priorityAsset;

	public VehicleAdapter(Context context, ArrayList<VehicleModel> values, Object priorityAsset) {
		super(context, R.layout.vehicle_row, values);
		this.context = context;
		this.values = values;
		this.priorityAsset = priorityAsset;
	}

	@SuppressLint("ClickableViewAccessibility")
	@NonNull
	@Override
	public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call and convertView is not reused, so no state carries
		// over between rows.
		View rowView = inflater.inflate(R.layout.vehicle_row, parent, false);
		final TextView vehicleTitle = rowView.findViewById(R.id.VehicleRow_VehicleTitle);
		final TextView vehicleSubTitle = rowView.findViewById(R.id.VehicleRow_VehicleSubTitle);
		final TextView timeLabel = rowView.findViewById(R.id.VehicleRow_VehicleTimeLabel);
		final TextView locationLabel = rowView.findViewById(R.id.VehicleRow_LocationLabel);
		TextView ignitionImage = rowView.findViewById(R.id.VehicleRow_IgntionImage);
		ignitionImage.setTypeface(iconsFont);

		final TextView driverLabel = rowView.findViewById(R.id.VehicleRow_VehicleDriver);
		TextView driverImage = rowView.findViewById(R.id.VehicleRow_VehicleDriverImage);
		driverImage.setTypeface(iconsFont);

		// showByReg swaps which field goes in the title and which goes in the subtitle.
		if (DataManager.getInstance().showByReg) {
			vehicleTitle.setText(values.get(position).registrationNumber);
			vehicleSubTitle.setText(values.get(position).vehicleDescription);
		} else {
			vehicleSubTitle.setText(values.get(position).registrationNumber);
			vehicleTitle.setText(values.get(position).vehicleDescription);
		}

		if (priorityAsset == null) {
			timeLabel.setText(convertDateToString(values.get(position).transactionDate));
		} else {
			// Elapsed milliseconds are split into whole days plus the remaining hours, minutes and
			// seconds. For example, 90,061,000 ms gives seconds 90061 % 60 = 1, minutes 1501 % 60
			// = 1, hours 25 % 24 = 1 and days 1, producing "1 days 1 hours 1 minutes  ago".
			long vehicleDuration = new Date().getTime() - values.get(position).transactionDate.getTime();
			long seconds = (vehicleDuration / 1000) % 60;
			long minutes = (vehicleDuration / (60 * 1000)) % 60;
			long hours = (vehicleDuration / (60 * 60 * 1000)) % 24;
			long days = (vehicleDuration / (24 * 60 * 60 * 1000));
			String timeText = "";

			if (days != 0)
				timeText += days + " days ";

            if (hours != 0)
                timeText += hours + " hours ";
			if (minutes != 0)
				timeText += minutes + " minutes ";
            // Seconds appear only when no larger unit is non-zero, so 45,000 ms reads "45 seconds
            // ago".
            if (timeText.isEmpty() && seconds != 0)
                timeText += seconds + " seconds ";

            // Under one second the text stays empty and the label keeps whatever text the layout
            // gave it.
            if (!timeText.isEmpty())
                timeLabel.setText(timeText + " ago");
		}

		if (priorityAsset != null) {
			if (priorityAsset instanceof VehicleModel) {
				// The priority vehicle's own row shows its location rather than a distance to
				// itself.
				if (values.get(position).registrationNumber.equalsIgnoreCase(((VehicleModel) priorityAsset).registrationNumber)) {
					// An empty geoLocation falls back to the coordinate text.
					if (!values.get(position).geoLocation.equals(""))
						locationLabel.setText(values.get(position).geoLocation);
					else
						locationLabel.setText(values.get(position).getLatLongText());
				} else
					locationLabel.setText(calculateDistance(((VehicleModel) priorityAsset).getMarkerOptions().getPosition(), values.get(position).getLatLong()) + " KM from " + ((VehicleModel) priorityAsset).registrationNumber);
			} else
				locationLabel.setText(calculateDistance(((GeoAssetModel) priorityAsset).getMarkerOptions().getPosition(), values.get(position).getLatLong()) + " KM from " + ((GeoAssetModel)priorityAsset).name);

				// Tapping the location label toggles between the vehicle's location and its distance from the priority asset
				GestureDetector gesture = new GestureDetector(locationLabel.getContext(), new GestureDetector.SimpleOnGestureListener() {
					// Per-row toggle state, starting true, so the first tap switches from the
					// initial distance text to the location.
					boolean displayingGeoLocation = true;
					@Override
					public boolean onDown(MotionEvent arg0) {
						// Returning true from onDown makes the detector keep tracking the gesture,
						// so onSingleTapUp can fire.
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent arg0) {
						if (displayingGeoLocation) {
							if (!values.get(position).geoLocation.equals(""))
								locationLabel.setText(values.get(position).geoLocation);
							else
								locationLabel.setText(values.get(position).getLatLongText());
						} else {
							// On the priority vehicle's own row neither branch matches, so the
							// label stays on the location while the flag still flips.
							if (priorityAsset instanceof VehicleModel && !values.get(position).registrationNumber.equalsIgnoreCase(((VehicleModel) priorityAsset).registrationNumber))
								locationLabel.setText(calculateDistance(((VehicleModel) priorityAsset).getMarkerOptions().getPosition(), values.get(position).getLatLong()) + " KM from " + ((VehicleModel) priorityAsset).registrationNumber);
							else if (priorityAsset instanceof GeoAssetModel)
								locationLabel.setText(calculateDistance(((GeoAssetModel) priorityAsset).getMarkerOptions().getPosition(), values.get(position).getLatLong()) + " KM from " + ((GeoAssetModel) priorityAsset).name);
						}
						displayingGeoLocation = !displayingGeoLocation;

						return true;
					}
				});

				locationLabel.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The detector's result is returned, so a consumed touch goes no further.
						return gesture.onTouchEvent(event);
					}
				});
		} else {
			if (!values.get(position).geoLocation.equals(""))
				locationLabel.setText(values.get(position).geoLocation);
			else
				locationLabel.setText(values.get(position).getLatLongText());

		}

		// Status 2 is green and 1 is red; any other value leaves the icon at its layout colour.
		if (values.get(position).ignitionStatus == 2)
			ignitionImage.setTextColor(context.getResources().getColor(R.color.IgnitionGreen));
		else if (values.get(position).ignitionStatus == 1)
			ignitionImage.setTextColor(context.getResources().getColor(R.color.IgnitionRed));

		// A null or empty driver name hides both the driver label and its icon.
		if (values.get(position).driverName != null && !values.get(position).driverName.isEmpty())
			driverLabel.setText(values.get(position).driverName);
		else {
			driverLabel.setVisibility(View.GONE);
			driverImage.setVisibility(View.GONE);
		}

		return rowView;
	}
}
