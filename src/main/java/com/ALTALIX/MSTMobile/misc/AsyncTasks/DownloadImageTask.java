/*
 * Fetches a small Street View picture for the location held as a String tag on an ImageView, off
 * the main thread, then shows or hides that view depending on the result. doInBackground takes the
 * first view, reads its tag and passes it to download_Image. download_Image first asks a metadata
 * endpoint whether a panorama exists there, and only then requests the 320x160 image.
 * onPostExecute runs on the UI thread and reads the view stored in the imageView field, which the
 * background step sets before any result arrives. Any URL or network failure yields null, which
 * hides the view.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap> {

    /**
     * Shared between the background step and the UI callback; it stays null until doInBackground
     * runs.
     */
    protected ImageView imageView = null;

    @Override
    protected Bitmap doInBackground(ImageView... imageViews) {
        // Only the first view is used and any extra views passed to execute are ignored; a tag
        // that is not a String makes the cast throw.
        this.imageView = imageViews[0];
        return download_Image((String) imageView.getTag());
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // A null bitmap covers several cases: no panorama, a 403 reply, an undecodable image, or
        // any caught exception. In each case the view is removed from layout rather than left
        // blank.
        if(result == null)
            imageView.setVisibility(View.GONE);
        else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(result);
        }
    }

    /**
     * geoPoint is concatenated into both query strings exactly as given, with no URL encoding.
     */
    private Bitmap download_Image(String geoPoint){


        InputStream in = null;
        BufferedInputStream buf = null;
        String apiKey = DataManager.getInstance().getDomainAPIStreetKey();

        try {

            URL url = new URL("https://maps.google.com/cbk?output=xml&ll=" + geoPoint + "&sensor=false&key=" + apiKey);

            /* Open a connection to that URL. */
            HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
            // The metadata check gets tighter timeouts than the image request (1 s connect, 2 s
            // read, against 2 s and 4 s). A timeout surfaces as an IOException and ends in a null
            // result.
            ucon.setConnectTimeout(1000);
            ucon.setReadTimeout(2000);
            ucon.connect();

            /* Define InputStreams to read from the URLConnection. */
            in = ucon.getInputStream();
            buf = new BufferedInputStream(in);



            int size = 1024;
            byte[] buffer = new byte[size];
            int len;
            String sreamValue = "";

            // Reads the whole metadata reply in 1024-byte chunks into one string. Each chunk is
            // decoded separately with the platform default charset.
            while ((len = buf.read(buffer)) != -1) {
                sreamValue += new String(buffer, 0, len);
            }
            // Street View imagery exists only where the lookup reports a panorama.
            boolean streetEnabled = sreamValue.contains("pano_id=");

            HttpURLConnection urlConnection = null;
            Bitmap image = null;
            // When no panorama is reported, the second request is skipped and image stays null.
            if(streetEnabled == true) {

                url = new URL("https://maps.googleapis.com/maps/api/streetview?size=320x160&location=" + geoPoint + "&sensor=false&key=" + DataManager.getInstance().getDomainAPIStreetKey());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(2000);
                urlConnection.setReadTimeout(4000);
                urlConnection.connect();

                // Only 403 is singled out here. For other HTTP error statuses, getInputStream
                // throws an IOException, which the catch below turns into null.
                if (urlConnection.getResponseCode() != 403) {
                    InputStream in1 = urlConnection.getInputStream();
                    BufferedInputStream buf1 = new BufferedInputStream(in1);
                    // decodeStream returns null when the bytes are not a decodable image, so image
                    // can still be null at this point.
                    image = BitmapFactory.decodeStream(buf1);
                    buf1.close();
                    in1.close();
                }

                urlConnection.disconnect();
            }
            in.close();
            buf.close();
            ucon.disconnect();
            return image;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
