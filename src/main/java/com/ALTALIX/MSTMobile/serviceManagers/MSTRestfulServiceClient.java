/*
 * Sends one HTTP request to a REST endpoint on a background thread and turns the reply into either
 * a JSONObject or an error message. The caller passes a prepared HttpURLConnection and an optional
 * JSONObject or JSONArray body. doInBackground writes the body, connects, reads the normal or the
 * error stream, and parses the text. Unlike the parent's version, a successful reply needs no "d"
 * key, and a bare array is accepted. Failures are stored in the inherited errorString, which the
 * parent's onPostExecute hands to the task handler; a 401 or "Session not found" also queues a
 * forced logout on the main thread.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MSTRestfulServiceClient extends MSTServicesClient {
    /**
     * Uses the runtime class name, so log lines from this task are tagged with this subclass.
     */
    private final String TAG = getClass().getSimpleName ();

    /*
     * Background task to send requests to the server
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected Object doInBackground(Object... parameters) {
        // The connection and reader are declared outside the try so the finally block can
        // disconnect and close them on every path.
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        InputStream inputStream;

        try {
            // The first parameter must be an HttpURLConnection; a missing or wrongly typed element
            // throws, and the catch below turns that into the "Exception" message.
            connection = (HttpURLConnection) parameters[0];

            if (parameters.length >= 2) {
                // Any second parameter turns on output, but only a JSONObject or JSONArray is
                // actually written as the request body.
                connection.setDoOutput(true);
                if (parameters[1] instanceof JSONObject) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(((JSONObject) parameters[1]).toString());
                    writer.close();
                }
                if (parameters[1] instanceof JSONArray) {
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(((JSONArray) parameters[1]).toString());
                    writer.close();
                }
            }

            connection.connect ();

            StringBuilder buffer = new StringBuilder();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                if (inputStream == null) {
                    errorString = BISApp.appContext.getString(R.string.no_response_from_server);
                    return errorString;
                }
            } else {
                // The error stream can be null when a failed response has no body. Substituting an
                // empty stream lets the read loop finish with an empty buffer instead of failing.
                inputStream = connection.getErrorStream();
                if (inputStream == null) {
                    inputStream = new ByteArrayInputStream(new byte[0]);
                }
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            // readLine drops line terminators, so each one is put back as "\n"; a reply of "{" and
            // "}" on two lines becomes "{\n}\n".
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }

            // An empty body counts as an error only for HTTP 200. For other codes it falls
            // through, and the message defaults to "The server was unable to process the request".
            if (buffer.length() == 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                errorString = BISApp.appContext.getString(R.string.empty_from_server);
                return errorString;
            }

            String string = buffer.toString();

            JSONTokener tokener = new JSONTokener (string);
            JSONObject obj = new JSONObject ();

            if (string != "") {
                    // A top-level array is wrapped under the "d" key
                    if (string.startsWith("[")) {
                        // For example, a body of [1,2] becomes {"d":[1,2]}, so callers receive a
                        // JSONObject either way. The check looks at the first character without
                        // trimming whitespace.
                        JSONUtils.addKV(obj, "d", (new JSONArray(tokener)));
                    }else {
                        try {
                            obj = new JSONObject(tokener);
                        } catch (Exception e) {
                            // If a 200 reply cannot be parsed, this object holding only "Message"
                            // is still returned as a success result.
                            obj = new JSONObject();
                            JSONUtils.addKV(obj, "Message", "Unfortunately the Service appears to be not Working. Please bear with us as we try to fix this as quickly as possible.");
                        }
                    }
                }

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    string = JSONUtils.getString(obj, "Message", "The server was unable to process the request");

                    // The logout is posted to the main looper rather than run here on the
                    // background thread. The error string is still returned afterwards.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED || string.equalsIgnoreCase("Session not found")) {
                        new Handler(Looper.getMainLooper()).post(() -> DataManager.getInstance().forceLogOut());
                    }
                    else if (string.contains ("internal error")) {
                        string = "Unfortunately the Service appears to be not Working. Please bear with us as we try to fix this as quickly as possible.";
                    }

                    // The field is set because onPostExecute reports errorString, not the returned
                    // value.
                    errorString = string;

                    return string;
                }

            return obj;
        } catch (Exception e){
            errorString = "Exception";
            // A DNS failure gets a domain-specific message, which depends on whether the saved
            // domain name equals the "custom" string resource.
            if (e.getMessage() != null && e.getMessage().startsWith("Unable to resolve host")) {
                if (DataManager.getInstance().domainName.equalsIgnoreCase(BISApp.appContext.getString(R.string.custom))) {
                    errorString = "Please Check your Custom Domain url";
                }else {
                    errorString = "Could not Access Domain \"" + DataManager.getInstance().domainName + "\" please contact Customer Support";
                }
            }else if(e instanceof FileNotFoundException){
                errorString = BISApp.appContext.getString(R.string.service_not_found);
            }
            if (Debug.on) Log.e(TAG, errorString, e);
            return errorString;
        }finally {
            // If closing the reader fails, the return inside finally replaces whatever the try or
            // catch block had returned.
            if (connection != null) {
                connection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    errorString = "Error closing request stream";
                    if (Debug.on) Log.e(TAG, errorString, e);
                    return errorString;
                }
            }
        }
    }
}
