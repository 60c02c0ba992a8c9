/*
 * Base AsyncTask that sends one request over a prepared HttpURLConnection, expects a JSON object
 * whose "d" key holds an array, and reports the outcome to an HttpTaskHandler. Call setTaskHandler
 * before execute. doInBackground runs off the main thread and returns a JSONObject on success or a
 * String on failure, and it also stores each failure text in errorString. onPostExecute then
 * passes the result to taskSuccessful or taskFailed on the main thread. MSTRestfulServiceClient
 * replaces doInBackground but reuses the handler, errorString and onPostExecute.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Extends the raw AsyncTask type, so the parameters and the result are plain Objects: a connection
 * first, then an optional body.
 */
class MSTServicesClient extends AsyncTask {
    /**
     * Uses the runtime class name, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName ();

    /**
     * The HttpTaskHandler callback interface
     */
    interface HttpTaskHandler {
        /**
         * Called when a task is successful
         *
         * @param obj JSON to parse
         */
        void taskSuccessful(JSONObject obj);

        /**
         * Called when a task fails
         *
         * @param errorString The error
         */
        void taskFailed(String errorString);
    }

    /**
     * The HTTP task handler
     */
    private HttpTaskHandler taskHandler;

    /**
     * A string containing the last error message
     */
    protected String errorString = "ErrorString";

    /*
     * Background task to send requests to the server
     */
    @Override
    protected Object doInBackground(Object... parameters) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        InputStream inputStream;

        try {
            // The first parameter must be an HttpURLConnection; otherwise the thrown exception is
            // reported as "Exception" by the catch below.
            connection = (HttpURLConnection) parameters[0];

            // Only a JSONObject body is written here. A JSONArray or any other second parameter is
            // ignored, and this path does not call setDoOutput.
            if(parameters.length >= 2)
            {
                if (parameters[1] instanceof JSONObject) {
                    OutputStreamWriter writer = new OutputStreamWriter (connection.getOutputStream());
                    writer.write (((JSONObject)parameters[1]).toString ());
                    writer.close ();
                }
            }

            connection.connect ();

            StringBuilder buffer = new StringBuilder();

            if (connection.getResponseCode()  == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream ();
                if (inputStream == null) {
                    errorString = BISApp.appContext.getString (R.string.no_response_from_server);
                    return errorString;
                }
            } else {
                // The error stream is used as is. If it is null, building the reader throws, and
                // the catch block reports "Exception".
                inputStream = connection.getErrorStream ();
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }

            // Unlike the subclass, an empty body is an error whatever the status code.
            if (buffer.length() == 0) {
                errorString = BISApp.appContext.getString (R.string.empty_from_server);
                return errorString;
            }

            String string = buffer.toString ();

            JSONTokener tokener = new JSONTokener (string);
            // The body must be a JSON object; a top-level array or non-JSON text throws here and
            // ends in the catch block.
            JSONObject obj = new JSONObject (tokener);

            // A reply without "d" is treated as a failure that carries the server's Message. The
            // local errorString shadows the field, so the field is assigned through this.
            if (JSONUtils.getObject (obj, "d") == null) {
                String errorString = JSONUtils.getString (obj, "Message", "The server was unable to process the request");
                if (errorString.contains ("internal error")) {
                    errorString = "Unfortunately the Service appears to be not Working. Please bear with us as we try to fix this as quickly as possible.";
                }

                this.errorString = errorString;
                return errorString;
            }

            JSONArray array = JSONUtils.getArrayObject (obj, "d");

            // The lookup defaults to "Not Found". When "d" has elements, the first element's
            // ErrorString takes precedence.
            String errorString = JSONUtils.getString (obj, "d.ErrorString", "Not Found");

            if (array.length() > 0) {
                errorString = JSONUtils.getString (array.getJSONObject (0), "ErrorString", "Not Found");
            }

            // The literal "null", the "Not Found" default and an empty string all count as
            // success. For example, [{"ErrorString":""}] succeeds, while [{"ErrorString":"Invalid
            // Session ID"}] queues a logout and fails with that text.
            if ((!errorString.equals("null") && !errorString.equals("Not Found") && errorString.length() > 0)) {
                if (errorString.equalsIgnoreCase ("Invalid Session ID")) {
                    new Handler(Looper.getMainLooper()).post(() -> DataManager.getInstance().forceLogOut());
                }

                this.errorString = errorString;

                return errorString;
            }

            // Success
            return obj;

        } catch (Exception e) {
            // Here errorString refers to the field, since the local of the same name is out of
            // scope. Host-resolution failures and FileNotFoundException get specific messages;
            // anything else stays "Exception".
            errorString = "Exception";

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
        } finally {
            // If closing the reader fails, the return in finally overrides the result of the try
            // or catch block.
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

    @Override
    protected void onPostExecute (Object o) {
        // A String result means the request failed
        if(o instanceof String){
            // taskHandler must already be set, or this throws. Every failing path assigns
            // errorString before returning the same text, so the field and the result agree.
            taskHandler.taskFailed(errorString);
        }else
            taskHandler.taskSuccessful((JSONObject) o);
    }

    /**
     * Sets the HTTP task handler
     * @param taskHandler The handler for the task
     */
    void setTaskHandler(HttpTaskHandler taskHandler) {
        // Stores the callback that onPostExecute uses on the main thread; it should be set before
        // the task executes.
        this.taskHandler = taskHandler;
    }
}
