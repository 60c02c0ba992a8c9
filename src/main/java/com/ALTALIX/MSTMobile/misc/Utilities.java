/*
 * Gathers static helpers used across the app. They cover date formatting and parsing that follow
 * DataManager's local-time setting, hiding the soft keyboard on outside touches, map pin bitmaps,
 * temperature, distance and colour-alpha conversions, and device location tracking. Several static
 * fields read resources from BISApp.appContext when the class is initialized, so the context must
 * be set before Utilities is first used. For location, StartLocationRequest registers
 * mLocationListener once and stores the manager, and the listener writes each fix to
 * mLastLocation. EndLocationRequest unregisters and clears the manager so a later start registers
 * again.
 */
package com.ALTALIX.MSTMobile.misc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.CustomViews.ContactsCompletionView;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.m4b.maps.model.LatLng;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

    public static final String TAG = "Utilities";

    public static final String sEmptyString = "";
    /**
     * Paired by index with actualColorNames; both hold twelve entries and must be edited together
     * to stay aligned.
     */
    public static final float[] colors ={210,0, 30, 160, 75, 240, 120, 270, 300, 180,  330, 90};
    public static final String[] actualColorNames = {"azure", "red", "orange", "mint", "lime", "blue", "green", "violet", "magenta", "cyan", "rose", "light green"};
    public static final int[] actualColors = BISApp.appContext.getResources().getIntArray(R.array.rainbow);
    public static final int defaultColor = R.color.secondaryColor;
    public static final int[] darkerActualColors = BISApp.appContext.getResources().getIntArray(R.array.darker_rainbow);

    public static Typeface iconsFont = ResourcesCompat.getFont(BISApp.appContext, R.font.mstmobile_family);
    public static Typeface trafficIconsFont = Typeface.createFromAsset(BISApp.appContext.getAssets(), "fonts/MSTVehicles.ttf");
    /**
     * The anonymous subclass's initializer block applies these settings once when the shared
     * generator is built, so every caller gets the same styling.
     */
    public static IconGenerator generator = new IconGenerator(BISApp.appContext) {
        {
            setTextAppearance(2);
            setRotation(90);
            setContentRotation(-90);
            setContentPadding(-1, -4, 0, -4);
        }
    };

    /**
     * Lowercases everything, then uppercases the first character, so "hELLO wORLD" becomes "Hello
     * world". The input must be non-empty, as substring(0, 1) throws on an empty string.
     */
    public static String capsCaseString(String input){
        return  input.toLowerCase().substring(0, 1).toUpperCase() + input.toLowerCase().substring(1);
    }

    /**Date utilities*/
    public static String convertDateToString(Date date, boolean withUTC, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        TimeZone tz = (new GregorianCalendar()).getTimeZone();

        if(!DataManager.getInstance().localTime || withUTC){
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        }else{
            sdf.setTimeZone(tz);
        }

        return sdf.format(date);
    }

    public static String convertDateToString(Date date){

        char[] order = DateFormat.getDateFormatOrder(BISApp.appContext);
        // Builds the pattern from the device's day, month and year order, doubling each letter: an
        // order of d, M, y gives "dd/MM/yy HH:mm".
        String format = ""+order[0]+order[0]+"/"+order[1]+order[1]+"/"+order[2]+order[2]+" HH:mm";

        // A null date gives an empty string rather than an exception.
        if (date != null){
            return convertDateToString(date, false, format);

        }

        return "";
    }

    /**Convert date, which is a string with fixed format to java.util.Date Object */
    public static Date convertDateFromString(String date){

        // Tries four UTC patterns in turn and returns the first that parses: T-separated with
        // seconds, T-separated with a zone offset, space-separated, then T-separated with
        // milliseconds. An empty string, or one that no pattern accepts, yields the epoch, new
        // Date(0), rather than null. A null argument throws at length().
        Date delta = new Date(0);

        if(date.length() > 0){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sss", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date myDate;
            try {
                myDate = df.parse(date);
                return myDate;
            } catch (ParseException e) {
                // Failures are logged only when Debug.on is set; otherwise each fallback is tried
                // silently.
                if(Debug.on){
                    Log.d("dateChanged error: ", e.getMessage());
                }
                SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
                df2.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date myDate2;
                try {
                    myDate2 = df2.parse(date);
                    return  myDate2;
                } catch (ParseException ex) {
                    if(Debug.on){
                        Log.d("dateChanged error: ", ex.getMessage());
                    }
                    SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    df3.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date myDate3;
                    try {
                        myDate3 = df3.parse(date);
                        return  myDate3;
                    } catch (ParseException exe) {
                        if(Debug.on){
                            Log.d("dateChanged error: ", exe.getMessage());
                        }
                        SimpleDateFormat df4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
                        df4.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date myDate4;
                        try {
                            myDate4 = df4.parse(date);
                            return  myDate4;
                        } catch (ParseException excep) {
                            if(Debug.on){
                                Log.d("dateChanged error: ", excep.getMessage());
                            }
                        }
                    }
                }
            }
        }

        return delta;
    }

    /** method for hiding the soft keyboard */
    private static void hideSoftKeyboard(Activity activity){

        // If the focused view is a ContactsCompletionView, handleDone is called on it and its
        // focus is cleared before the keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();

        if (v instanceof ContactsCompletionView) {
            ((ContactsCompletionView)v).handleDone();
            v.clearFocus();        }
        // Focus is read again because clearing it may leave no focused view; with none, the
        // keyboard is left as it is.
        if(activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    0);
    }

    /** setup activity to dismiss keyboard if user touch anywhere else but on a soft input field*/
    public static void setUpDismisKeyboardListeners(View view, final Activity activity) {

        /** Set up touch listener for non-text box views to hide keyboard. */
        if (!(view instanceof EditText)) {
            // Every view that is not an EditText, containers included, gets a listener that hides
            // the keyboard. Returning false lets the touch continue to the view's own handling.
            // setOnTouchListener replaces any listener the view already had.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }
        /** If a layout container, iterate over children and seed recursion. */
        if (view instanceof ViewGroup) {
            // Recurses into every child so the whole tree under the given view is covered; views
            // added after this call get no listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setUpDismisKeyboardListeners(innerView, activity);
            }
        }
    }

    /**
     * Returns the epoch milliseconds of the first date-time of the form yyyy-MM-dd HH:mm:ss found
     * anywhere in message, with a single space between date and time. It is read in the device's
     * default time zone. If no such text exists or it fails to parse, the current time is
     * returned.
     */
    public static long getTime(String message){
        String expression = "\\d\\d\\d\\d-\\d\\d-\\d\\d\\u0020\\d\\d:\\d\\d:\\d\\d";

        CharSequence inputStr = message;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        Date thisDate = new Date();

        String actualDate = "";

        actualDate = matcher.find() ? matcher.group(0) : "";

        if(!actualDate.equalsIgnoreCase("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try{
                thisDate = sdf.parse(actualDate);
            }catch (ParseException e){
                e.printStackTrace();
            }
        }

        return thisDate.getTime();

    }

    /** display utilities */
    public static float convertDpValue(float value){
        // Converts density-independent pixels to screen pixels for the current display; on a
        // display with density 2.0, a value of 10 becomes 20.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value ,BISApp.appContext.getResources().getDisplayMetrics());

    }

    /*
    * Plate View Pin Related Methods ...
    * */

    public static Bitmap getIconBitmap(String text, int PLATE_COLOR){

        //create bitmap
        Bitmap bitmap = Bitmap.createBitmap(90, 80, Bitmap.Config.ARGB_8888);
        // Draws onto a 90 by 80 bitmap. Only two colours produce content; any other colour returns
        // a fully transparent bitmap.
        Canvas canvas = new Canvas(bitmap);

        Paint textPaint = new Paint();

        //apply typeface
        textPaint.setTypeface(Utilities.iconsFont);

        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setAntiAlias(true);

        //set text color
        textPaint.setColor(PLATE_COLOR);

        // For cluster_green, the given text is drawn at size 89. For azure, the text argument is
        // ignored and the record string is drawn at size 100. Centre alignment places the text at
        // half the width, with its baseline a few pixels above the bottom.
        if(PLATE_COLOR == BISApp.appContext.getResources().getColor(R.color.cluster_green))
        {
            textPaint.setTextSize(89);
            canvas.drawText(text, 0, text.length(), canvas.getWidth() / 2,
                    canvas.getHeight() - 6, textPaint);
        }
        else if(PLATE_COLOR == BISApp.appContext.getResources().getColor(R.color.azure))
        {
            textPaint.setTextSize(100);
            canvas.drawText(BISApp.appContext.getString(R.string.record),0, BISApp.appContext.getString(R.string.record).length(), canvas.getWidth() / 2,
                    canvas.getHeight() - 2, textPaint);
        }

        return bitmap;
    }

    public static double c2f(double degree_c) {
        // Rounds to whole degrees: 37.0 gives 98.6, returned as 99.0.
        return Math.round(9.0 * degree_c / 5 + 32);
    }

    public static double f2c(double degree_f) {
        // Also rounds to whole degrees: 100 gives 37.78, returned as 38.0.
        return Math.round(5.0 * (degree_f - 32) / 9);
    }


    public static boolean checkInternetConnection(Context _context) {


        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network yields null, which counts as offline; a connection still being set up
        // counts as online.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /*
     * Location object that matches location returned by the GPS and Network listener
     */
    public static Location mLastLocation;

    /**
     * Non-null only while updates are registered; the start methods check it to avoid registering
     * the listener twice.
     */
    static LocationManager locationManager = null;

    /*
     * Listener used to get updates on the device location.
     */
    public static LocationListener mLocationListener = new LocationListener()
    {

        @Override
        public void onLocationChanged(Location location) {
            // Keeps only the latest fix from whichever provider reported it. It stays null until
            // the first fix arrives, and EndLocationRequest does not clear it.
            mLastLocation = location;

        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {


        }

        @Override
        public void onProviderEnabled(String provider) {


        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /*
     * Request network and GPS location updates if location permission is granted, otherwise ask for it
     */

    public static void StartLocationRequest(Activity activity, int interval)
    {


        // If neither location permission is granted, the fine permission is requested and nothing
        // is registered, so the method must be called again after the grant. Otherwise network
        // updates are always requested, and GPS updates only with fine permission. Both use the
        // given interval in milliseconds and no minimum distance. While a registration is active,
        // later calls do nothing, even with a different interval.
        int FINE_LOCATION = ActivityCompat.checkSelfPermission(BISApp.appContext, android.Manifest.permission.ACCESS_FINE_LOCATION);

        int COARSE_LOCATION = ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        if(FINE_LOCATION != PackageManager.PERMISSION_GRANTED && COARSE_LOCATION != PackageManager.PERMISSION_GRANTED)
        {
            BISApp.requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, activity, LOCATION_PERMISSION_REQUEST_CODE);
        }
        else
        {

            if (locationManager == null)
            {


                locationManager =  (LocationManager) BISApp.appContext.getSystemService(Context.LOCATION_SERVICE);

                locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, interval, 0, mLocationListener);

                if (FINE_LOCATION == PackageManager.PERMISSION_GRANTED)
                    locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, interval, 0, mLocationListener);

            }
        }


    }

    public static void StartLocationRequest(int interval)
    {

        int FINE_LOCATION = ActivityCompat.checkSelfPermission(BISApp.appContext, android.Manifest.permission.ACCESS_FINE_LOCATION);

        int COARSE_LOCATION = ActivityCompat.checkSelfPermission(BISApp.appContext, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Unlike the activity variant, this one needs both permissions, never asks for them, and
        // registers both providers; without both permissions it does nothing.
        if(FINE_LOCATION == PackageManager.PERMISSION_GRANTED && COARSE_LOCATION == PackageManager.PERMISSION_GRANTED)
        {

            if (locationManager == null)
            {

                locationManager =  (LocationManager) BISApp.appContext.getSystemService(Context.LOCATION_SERVICE);

                locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, interval, 0, mLocationListener);

                locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, interval, 0, mLocationListener);

            }
        }

    }

    public static void EndLocationRequest()
    {

        // Clearing the manager lets the next start call register again.
        if (locationManager != null)
        {
            locationManager.removeUpdates(mLocationListener);
            locationManager = null;
        }

        // The dispatcher job with this tag is cancelled on every call, even when no location
        // updates were active.
        FirebaseJobDispatcher firebaseJobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(BISApp.appContext));

        firebaseJobDispatcher.cancel("FIREBASE_JOB_DISPATCHER");

    }


    /**
     * Calculate distance between point A and B in kilometres
     * @param A
     * @param B
     * @return double
     */
    public static double calculateDistance(LatLng A, LatLng B) {

        // distanceTo gives metres, and dividing by 1000 gives kilometres, rounded to at most two
        // decimals through DecimalFormat. That format uses the default locale, which may print a
        // comma, so the comma is swapped for a dot before Double.valueOf parses it. For example,
        // 1234.5 m becomes 1.2345, then "1.23" or "1,23", then 1.23.
        Location locationA = new Location("locationA");

        locationA.setLatitude(A.latitude);

        locationA.setLongitude(A.longitude);

        Location locationB = new Location("locationB");

        locationB.setLatitude(B.latitude);

        locationB.setLongitude(B.longitude);

        float distance = locationA.distanceTo(locationB);


        DecimalFormat df = new DecimalFormat("#.##");

        return Double.valueOf(df.format(distance/1000).replace(",", "."));

    }
    public static String convert(int percentage) {
        String padding = "";
        // Maps 0 to 100 onto an alpha byte as a two-digit hex string. The multiply and divide are
        // integer arithmetic, so 50 gives 12750 / 100 = 127, "7f", and 5 gives 12, "c", padded to
        // "0c". Values above 100 can give three digits.
        int decRep = Math.round(percentage * 255 / 100);
        String hexRep = Integer.toHexString(decRep);
        if (hexRep.length() < 2) padding = "0";
        return padding + hexRep;
    }

    public static int convertAlpha(int color, int percentage){
        // Returns the colour with its alpha replaced by the given percentage, through the hex
        // string built below.
        return Color.parseColor(convertIntoColor(color, percentage));
    }

    public static String convertIntoColor(int color, int percentage){
        // toHexString yields eight digits only when the alpha byte is at least 0x10. Shorter
        // strings, or a percentage of 100 or more, fall back to secondaryColor with its first two
        // digits dropped, which parseColor reads as opaque.
        String receivedAlpha = Integer.toHexString(color);

        if (receivedAlpha.trim().length() == 8 && percentage < 100){
            String rgbColor = receivedAlpha.toUpperCase().substring(2);

            // Replaces the alpha digits: 0xFF336699 at 50 percent gives "#7f336699".
            return "#" + convert(percentage) + rgbColor;
        }else{
            return "#" + Integer.toHexString(BISApp.appContext.getResources().getColor(R.color.secondaryColor)).toUpperCase().substring(2);
        }
    }

}
