/*
 * Application subclass that holds process-wide state and static helpers used by activities: the
 * application context, an analytics sender, two visibility flags and a cached list of contact
 * emails. onCreate has to run first, because many static helpers read appContext. Contact lookups
 * call checkPermission and, when it fails, requestPermission. getPhoneNumber feeds sendToDriver,
 * which fills in missing driver numbers, saves them through the driver DAO and opens an SMS draft.
 * Other helpers read package info, record the push registration id, show the about dialog and hand
 * out view ids.
 */
package com.ALTALIX.MSTMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ALTALIX.MSTMobile.misc.AnalyticsEventsSender;
import com.ALTALIX.MSTMobile.misc.CustomViews.EmailContactDetails;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BISApp extends Application implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Name of the SharedPreferences file that storeRegistrationId and sendToDriver open in private
     * mode.
     */
    public static final String PROPERTY_APP_PREF_NAME = "MSTMobilePref";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Plain static flags that only the resumed/paused methods below change; they reflect
     * visibility only if activities call those pairs from their own lifecycle callbacks.
     */
    private static boolean activityVisible;
    private static boolean historyActivityVisible;
    public static final String PROPERTY_CURRENT_USER = "current_user";
    /**
     * Assigned in onCreate; the static helpers that read it assume it has already been set.
     */
    public static Context appContext;
    public static AnalyticsEventsSender analyticsEventSender;

    /**
     * Request code passed to the Play Services error dialog so the activity can recognise the
     * reply.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * onRequestPermissionsResult matches this code to tell the contacts-permission reply apart
     * from others.
     */
    private static final int READ_CONTACTS_PERMISSION_REQUEST_CODE = 1;

    /**
     * Filled once by getEmailAddresses after a successful read; it stays null while the contacts
     * permission is missing.
     */
    private static ArrayList<EmailContactDetails> emailCollection;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isHistoryActivityVisible() {
        return historyActivityVisible;
    }

    public static void historyActivityResumed() {
        historyActivityVisible = true;
    }

    public static void historyActivityPaused() {
        historyActivityVisible = false;
    }

    /**
     * Check the device to make sure it has Google Play Services available. If the error can be resolved by the user,
     * an error dialog is shown; otherwise a toast is shown and the activity is finished.
     */
    public static boolean checkPlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);

        // Both failure paths return false. Only an error the user cannot resolve also shows a
        // toast with the error text and finishes the activity.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(context, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(context, googleAPI.getErrorString(result), Toast.LENGTH_LONG).show();
                context.finish();
            }
            return false;
        }
        return true;
    }



    public static ArrayList<EmailContactDetails> getEmailAddresses(Activity context) {
        // The list is built once and then reused, so later calls return the same list even if the
        // contacts change.
        if (emailCollection == null) {
            ArrayList<EmailContactDetails> emailContactList = new ArrayList<>();
            // Without the permission nothing is cached, so this call asks for the permission and
            // returns null; a later call made after a grant builds the list.
            if (checkPermission(Manifest.permission.READ_CONTACTS)) {
                ContentResolver cr = appContext.getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // One email query per contact, filtered by that contact's id. Each email
                        // row becomes one entry, so a contact with two addresses appears twice and
                        // a contact with none is left out.
                        Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                        while (emailCur.moveToNext()) {
                            String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            String emailType = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                            emailContactList.add(new EmailContactDetails(name, email));
                        }
                        emailCur.close();
                    }
                }
                emailCollection = emailContactList;
            } else {
                requestPermission(Manifest.permission.READ_CONTACTS, context, READ_CONTACTS_PERMISSION_REQUEST_CODE);
            }
        }

        return emailCollection;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before anything else so that the static helpers, which read appContext, work from
        // this point on.
        appContext = getApplicationContext();

        initDataManager();
        analyticsEventSender = new AnalyticsEventsSender(FirebaseAnalytics.getInstance(this));
    }

    public static String getStringFromAppContext(int resourceId) {
        return appContext.getString(resourceId);
    }

    /**
     * Returns an empty string if the package lookup fails. With Debug.on the version code is
     * appended on a new line; for example, name 3.8 and code 316 give "3.8" followed by "\n
     * Version code:316".
     */
    public static String getVersionName() {
        PackageInfo pInfo;
        String versionName = "";
        try {
            pInfo = BISApp.appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            versionName = pInfo.versionName;
            if (Debug.on) {
                versionName += "\n Version code:" + pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MSTMobile", e.getMessage());
        }
        return versionName;
    }

    public static void showAbout(Context context, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View viewlayout = inflater.inflate(R.layout.about_dialog, null);
        builder.setTitle(BISApp.getStringFromAppContext(R.string.app_name));

        // Only the year is formatted here; the year and the version name fill the two placeholders
        // of the terms text, in that order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentDateAndTime = sdf.format(new Date());
        TextView aboutInfo = (TextView) viewlayout.findViewById(R.id.About_info);
        String infoBuff = String.format(BISApp.appContext.getString(R.string.termsAndConditions), currentDateAndTime, getVersionName());
        aboutInfo.setText(infoBuff);

        builder.setView(viewlayout);

        // The positive button opens a fixed web page in a viewer activity; the negative OK button
        // only closes the dialog.
        builder.setPositiveButton(R.string.moreInfo, new Dialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.fleet-company.example"));
                activity.startActivity(i);
            }
        }).setNegativeButton(android.R.string.ok, null);
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Unlike getVersionName, a failed lookup here throws instead of returning a default.
     */
    public static int getAppVersion() {
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Only the current app version code is written to preferences. The id itself is kept in memory
     * on DataManager, and debug logging masks its value.
     */
    public static void storeRegistrationId(String regid) {
        if (Debug.on) {
            Log.d("BISApp", "storeRegistrationId: " + (regid == null ? "null" : "<redacted>"));
        }

        final SharedPreferences prefs = appContext.getSharedPreferences(PROPERTY_APP_PREF_NAME, Context.MODE_PRIVATE);
        int appVersion = getAppVersion();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
        DataManager.getInstance().regid = regid;
    }

    /**
     * Lists every driver of the current user's fleet. Picking one opens an SMS draft to that
     * driver containing a directions link to the asset's coordinates.
     */
    public static void sendToDriver(final GeoAssetModel model, final  Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(appContext.getString(R.string.selectDriver));

        // Each row shows "lastname, firstName" in the platform multichoice layout and reuses
        // convertView when one is passed in.
        final ArrayAdapter<DriverModel> arrayAdapter = new ArrayAdapter<DriverModel>(context,  android.R.layout.select_dialog_multichoice)
        {
            public View getView(int position, View convertView, @NonNull ViewGroup parent)
            {
                LayoutInflater inflater =( LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(convertView==null)
                    convertView =  inflater.inflate(android.R.layout.select_dialog_multichoice, parent, false);
                final DriverModel item = getItem(position);
                final CheckedTextView text = convertView.findViewById(android.R.id.text1);
                text.setText(item.lastname + ", " + item.firstName);
                return convertView;
            }
        };

        SharedPreferences pref =  appContext.getSharedPreferences(BISApp.PROPERTY_APP_PREF_NAME,
                Activity.MODE_PRIVATE);
        // User id 0 is used when no current user has been saved.
        long currentUser = pref.getLong(BISApp.PROPERTY_CURRENT_USER, 0);

        List<DriverModel> drivers = Repository.getInstance().getInfoFleetDatabase(currentUser).driverDao().getAll();

        for(DriverModel d : drivers) {
            // A driver with an empty mobile number is looked up in contacts by "lastname,
            // firstName". Because a null activity is passed, a missing permission is not requested
            // and the lookup simply returns "Unsaved".
            if (d.mobileNumber.equalsIgnoreCase("")) {
                String phoneNumber = getPhoneNumber(d.lastname + ", " + d.firstName, null);
                if (!phoneNumber.equalsIgnoreCase("Unsaved")) {
                    // A number that is found may carry "|photoUri" after it; only the part before
                    // the bar is kept and written back through the DAO.
                    String[] numberDetails = phoneNumber.split("\\|");
                    d.mobileNumber = numberDetails[0];
                    Repository.getInstance().getInfoFleetDatabase(currentUser).driverDao().update(d);
                }
            }
            // Every driver is listed, including those whose number could not be found.
            arrayAdapter.add(d);
        }

        builder.setNegativeButton(appContext.getString(android.R.string.cancel), (dialog, which) -> dialog.dismiss());

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            DriverModel driver = arrayAdapter.getItem(which);

            // Uses whatever mobileNumber the driver has at this point, which can still be empty.
            Uri smsUri = Uri.parse("sms:" + driver.mobileNumber);
            Intent message = new Intent(Intent.ACTION_VIEW, smsUri);
            // Needed because the activity is started from the application context rather than from
            // an activity.
            message.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The message body holds a localized prefix, the asset name, and then a
            // driving-directions link built from the latitude and longitude.
            message.putExtra("sms_body", appContext.getString(R.string.locationFor) + " " + model.name + " -> http://maps.apple.com/?daddr=" + model.latitude + "," + model.longitude
                    + "&directionsmode=driving");
            appContext.startActivity(message);
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the contacts request is handled, and only the first grant result is checked; an
        // empty result counts as denied.
        if (requestCode == READ_CONTACTS_PERMISSION_REQUEST_CODE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(appContext, R.string.permission_granted, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(appContext, R.string.permission_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns "number|photoUri", just the number when the contact has no thumbnail, or "Unsaved"
     * when there is no comma, no permission or no match.
     */
    public static String getPhoneNumber(String contactToFind, Activity context) {
        String phoneNumber = null;
        // Expects "Last, First". The text before the comma is taken as the last name, and the
        // search skips the comma plus one more character, so "Last, First" becomes the pattern
        // "%First Last%" matched against display names.
        if (contactToFind.contains(",")) {
            String str = contactToFind.substring(0, contactToFind.indexOf(","));
            //Use LIKE for a wildcard search
            String searchStr = "display_name like ?";
            String[] searchArgs = {"%" + contactToFind.substring(contactToFind.indexOf(",") + 2) + " " + str + "%"};
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
            };
            if (checkPermission(Manifest.permission.READ_CONTACTS)) {
                Cursor cur = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, searchStr, searchArgs, null);
                // When several contacts match, only the first row returned is used.
                if (cur.moveToFirst()) {
                    if (cur.getString(1) != null) {
                        //number|uri
                        phoneNumber = cur.getString(0) + "|" + cur.getString(1);
                    } else {
                        phoneNumber = cur.getString(0);
                    }
                }
                cur.close();
            } else {
                requestPermission(Manifest.permission.READ_CONTACTS, context, READ_CONTACTS_PERMISSION_REQUEST_CODE);
            }

        }
        return (phoneNumber == null) ? "Unsaved" : phoneNumber;
    }

    public static boolean checkPermission(final String permission) {
        return (ContextCompat.checkSelfPermission(appContext, permission)
                == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermission(final String permission, Activity context, int requestCode) {
        // With a null context nothing happens. If the system says a rationale should be shown, a
        // toast pointing to settings appears instead of a new request.
        if (context == null || !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            if (context != null) {
                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            }
        } else {
            Toast.makeText(context, "Please allow this permission in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();
        }
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Lock-free: it reads the counter, computes the next value and retries if another thread
     * changed the counter in between. It returns the value it read, so the first call returns 1.
     * Past 0x00FFFFFF the counter wraps to 1; for example, 16777215 is returned and the counter
     * becomes 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // Keep generated IDs within 0x00FFFFFF.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Only forces DataManager's singleton to be created during application start.
     */
    public static void initDataManager() {
        DataManager.getInstance();
    }
}
