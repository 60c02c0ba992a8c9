/*
 * Binds driver rows for a list: the name, a contact photo, a call button when some number can be
 * found, and a link to the driver's current vehicle. getView reuses convertView, so every
 * visibility it touches is set again on each bind. Phone and photo come from
 * BISApp.getPhoneNumber, whose "number|imageUri" result is split on "|". The vehicle is read from
 * the per-user database chosen by the "current_user" preference. Tapping the call button dials
 * with CALL_PHONE or asks for that permission under this class's request code, which
 * onRequestPermissionsResult answers with a toast.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import java.io.IOException;
import java.util.ArrayList;

public class DriverAdapter extends ArrayAdapter<DriverModel> implements ActivityCompat.OnRequestPermissionsResultCallback
{
    private final Activity activity;
    /**
     * Request code passed when asking for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 1;
    private final Context context;
    private final ArrayList<DriverModel> values;

    public DriverAdapter(Context context, ArrayList<DriverModel> values, Activity activity)
    {
        super(context, R.layout.driver_row, values);
        this.context = context;
        this.activity = activity;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;
        // Inflates only when there is no recycled row to reuse.
        if (rowView == null)
        {
            rowView = inflater.inflate(R.layout.driver_row, parent, false);
        }

        DriverModel driver = getItem(position);

        TextView txtTitle = rowView.findViewById(R.id.DriverRow_DriverTxtView);

        txtTitle.setText(driver.getDisplayName());

        String associatedPhoneContact = "";

        // The contact lookup runs only when both names are non-empty, using the "last, first"
        // form; otherwise associatedPhoneContact stays empty and the default picture is shown.
        if (!driver.firstName.equalsIgnoreCase("") && !driver.lastname.equalsIgnoreCase(""))
        {
            associatedPhoneContact = BISApp.getPhoneNumber(driver.lastname + ", " + driver.firstName, activity);

            ImageButton driverImage = rowView.findViewById(R.id.DriverRow_DriverImage);
            Bitmap bitmap = ((BitmapDrawable)BISApp.appContext.getResources().getDrawable(R.drawable.user)).getBitmap();

            // Only a result containing "|" carries an image URI after the separator.
            if (!associatedPhoneContact.equalsIgnoreCase("Unsaved") && associatedPhoneContact.contains("|"))
            {
                try
                {
                    Uri imageUri = Uri.parse(associatedPhoneContact.split("\\|")[1]);
                    bitmap = MediaStore.Images.Media.getBitmap(BISApp.appContext.getContentResolver(), imageUri);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            driverImage.setImageBitmap(bitmap);
        }
        else
        {
            ((ImageButton) rowView.findViewById(R.id.DriverRow_DriverImage)).setImageResource(R.drawable.user);
        }

        // The red icon appears only when the driver has no mobile number and the contact lookup
        // returned "Unsaved" or was not made; every other case gets the green call button.
        if (driver.mobileNumber.equalsIgnoreCase("") && (associatedPhoneContact.equalsIgnoreCase("Unsaved") || associatedPhoneContact.equalsIgnoreCase("")))
        {
            rowView.findViewById(R.id.DriverRow_DriverCallImageGreen).setVisibility(View.GONE);
            rowView.findViewById(R.id.DriverRow_DriverCallImageRed).setVisibility(View.VISIBLE);
        }
        else
        {
            // The driver's own mobile number wins, and the contact number before "|" is the
            // fallback: an empty mobileNumber with "N|U" dials N.
            String phoneNumber = driver.mobileNumber;
            if (phoneNumber.equalsIgnoreCase(""))
            {
                phoneNumber = associatedPhoneContact.split("\\|")[0];
            }

            rowView.findViewById(R.id.DriverRow_DriverCallImageGreen).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.DriverRow_DriverCallImageRed).setVisibility(View.GONE);

            final String mobileNumber = phoneNumber;

            rowView.findViewById(R.id.DriverRow_DriverCallImageGreen).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (BISApp.checkPermission(Manifest.permission.CALL_PHONE))
                    {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // Needed because the call is started from the application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + mobileNumber));
                        BISApp.analyticsEventSender.pushCallOrMsgDriverEvent("Drivers List", "Driver");
                        BISApp.appContext.startActivity(intent);
                    }
                    else
                    {
                        BISApp.requestPermission(Manifest.permission.CALL_PHONE, activity, CALL_PHONE_PERMISSION_REQUEST_CODE);
                    }
                }
            });
        }

        View vehicleGroup = rowView.findViewById(R.id.DriverRow_VehicleGroup);
        // Hidden first so that a recycled row never keeps the previous driver's vehicle.
        vehicleGroup.setVisibility(View.GONE);
        if (!driver.currentVehicle.equalsIgnoreCase(""))
        {
            SharedPreferences pref = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
            // User id 0 is used when no current user is stored.
            long userID = pref.getLong("current_user", 0L);

            VehicleModel vehicle = Repository.getInstance().getInfoFleetDatabase(userID).vehicleDao().get(driver.currentVehicle);

            if (vehicle != null)
            {
                vehicleGroup.setVisibility(View.VISIBLE);
                // The title follows the global showByReg setting, showing either the registration
                // number or the description.
                if (DataManager.getInstance().showByReg)
                    ((TextView) rowView.findViewById(R.id.DriverRow_VehicleTitle)).setText(vehicle.registrationNumber);
                else ((TextView) rowView.findViewById(R.id.DriverRow_VehicleTitle)).setText(vehicle.vehicleDescription);

                ImageButton vehicleImage = rowView.findViewById(R.id.DriverRow_VehicleImage);
                vehicleImage.setImageDrawable(vehicle.getIcon());
                // Re-fetches the vehicle at click time, then asks listeners to show it and to
                // animate to the vehicles tab.
                vehicleImage.setOnClickListener(v -> {
                    SharedPreferences pref2 = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
                    long userID1 = pref2.getLong("current_user", 0L);
                    Messenger.getInstance().triggerShowVehicle(Repository.getInstance().getInfoFleetDatabase(userID1).vehicleDao().get(driver.currentVehicle));
                    Messenger.getInstance().triggerChangeTab(Messenger.ChangeTabEvent.AnimateToVehiclesTab);
                });
            }
        }

        return rowView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only this adapter's request code is handled: a grant shows a confirmation toast, and
        // anything else, an empty result included, shows the denial toast.
        if (requestCode == CALL_PHONE_PERMISSION_REQUEST_CODE)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Toast.makeText(activity, R.string.permission_granted, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }
}
