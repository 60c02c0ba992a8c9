/*
 * Sends the app's HTTP requests to two backends and routes each JSON reply to a parser task or a
 * DataManager setter, chosen by the request's target path. makeRestfulRequest builds an https URL
 * on domainRestValue under /api/ and uses the caller's method and headers. makeRequest uses
 * domainValue under /Service.svc/Json/ with a plain GET and no headers. Both keep one client per
 * target in mMSTServiceRequests, so a second call for a target still in flight is dropped without
 * notice until the success, failure or exception path removes the entry. The other public methods
 * build headers, query params and bodies for single endpoints and pass them to one of those two.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.util.Log;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToDriversListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToFleetListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToGeoAssetAssignments;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToGeoAssetListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToHistoryEventListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToNotificationsListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToRemoveRegistrationTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToReportParamsListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToReportsListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToSitesListTask;
import com.ALTALIX.MSTMobile.misc.AsyncTasks.JsonToVehicleListTask;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.CommandModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, INSTANCE, so every caller shares the same map of pending requests.
 */
public enum MSTServicesManager {
    INSTANCE;
    private static final String TAG = "MSTServicesManager";
    /**
     * These strings are both URL path segments and keys in mMSTServiceRequests, and the match is
     * case-sensitive. GetAllClientVehicles ("vehicles") and GetSelectedClientVehicles ("Vehicles")
     * are therefore separate keys, can be in flight together, and take different branches in the
     * handlers.
     */
    public final static String GetLoginDatawithNotificationHubstring = "users/login";
    public final static String GetAllClientVehicles = "vehicles";
    public final static String GetAllClientSites = "Sites";
    public final static String GetSelectedClientVehicles = "Vehicles";
    public final static String GetFleetInfo = "Fleets";
    public final static String GetDrivers = "Drivers";
    public final static String GetGeoAssets = "GeoAssets";
    public final static String GetHistoryVehicle = "History";
    public final static String SendCommand = "commands";
    public final static String Outputs = "Outputs";
    public final static String Logout = "users/logout";
    public final static String GetReportsConfig = "GetReportsConfig2";
    public final static String GetReportsParameters = "GetReportsParameters2";
    public final static String GenericReportRequest = "GenericReportRequest";
    public final static String RegisterMobileApp = "RegisterMobileApp";
    public final static String GetSelectedNotifiableEvents = "GetSelectedNotifiableEvents";
    /**
     * Maps a target string to its client while that request is pending. Entries are added just
     * before a request starts and removed in taskSuccessful, in taskFailed or in the catch block.
     */
    private HashMap<String, MSTServicesClient> mMSTServiceRequests = new HashMap<String, MSTServicesClient>();


    /**
     * objInfo is the optional request body, and params become the URL query. headerMap is copied
     * onto the connection. target chooses both the URL path and the branch that handles the reply.
     * If a client for target is already pending, the method does nothing at all.
     */
    public void makeRestfulRequest(final Object objInfo, JSONObject params, HashMap<String, String> headerMap, final String target, String RequestType) {
        MSTServicesClient client = null;

        if (mMSTServiceRequests.containsKey(target)) {
            client = mMSTServiceRequests.get(target);
        }

        // A new client and handler are built only when no request for this target is pending. Each
        // handler captures its own target, so the branch it takes is fixed when the request is
        // made.
        if (client == null) {
            client = new MSTRestfulServiceClient();
            client.setTaskHandler(new MSTServicesClient.HttpTaskHandler() {

                @Override
                public void taskSuccessful(JSONObject json) {
                    // The entry is removed before any processing, so code that runs from these
                    // branches can issue a new request for the same target without it being
                    // dropped.
                    mMSTServiceRequests.remove(target);
                    if (target.equals(GetSelectedClientVehicles)) {
                        // Selected-vehicle replies go to the same parser as the full vehicle list
                        // but with an extra true argument, which the all-vehicles branch further
                        // down leaves out.
                        new JsonToVehicleListTask().execute(json, true);
                    } else if (target.equals(GetHistoryVehicle)) {
                        new JsonToHistoryEventListTask().execute(json);
                    } else if (target.equals(GetLoginDatawithNotificationHubstring)) {
                        if (Debug.on) Log.d(TAG, json.toString());
                        DataManager.getInstance().setLoginDetails(json);
                    } else if (target.equals(GetAllClientVehicles)) {
                        new JsonToVehicleListTask().execute(json);
                    } else if (target.equals(GetAllClientSites)) {
                        new JsonToSitesListTask().execute(json);
                    } else if (target.equals(GetFleetInfo)) {
                        new JsonToFleetListTask().execute(json);
                    } else if (target.equals(GetDrivers)) {
                        new JsonToDriversListTask().execute(json);
                    } else if (target.equals(GetGeoAssets)) {
                        new JsonToGeoAssetListTask().execute(json);
                    } else if (target.startsWith(GetGeoAssets) && target.contains("/assignments")) {
                        JsonToGeoAssetAssignments task = new JsonToGeoAssetAssignments();
                        // the id sits between "GeoAssets/" and "/assignments"
                        task.execute(json, target.substring(GetGeoAssets.length()+1,target.indexOf("/assignments")));
                    } else if (target.equals(SendCommand)) {
                        if (Debug.on) Log.d("SendCommand", json.toString());
                        DataManager.getInstance().triggerSetSendCommandResponse(json.toString());
                    } else if (target.equals(Outputs)) {

                        DataManager.getInstance().triggerSetOutputResponse(json.toString());
                        if (Debug.on) Log.d(Outputs, json.toString());

                    } else if (target.equals(Logout)) {
                        if (Debug.on) Log.d("Logout", json.toString());
                        JsonToRemoveRegistrationTask obj=  new JsonToRemoveRegistrationTask();
                        obj.execute(json);
                    }
                }

                @Override
                public void taskFailed(String failReason) {
                    // On failure, most targets reset their DataManager collection to null, which
                    // gives observers an empty result instead of stale data. Login, command and
                    // output failures pass failReason on instead.
                    mMSTServiceRequests.remove(target);
                    if (target.equals(GetSelectedClientVehicles)) {
                        DataManager.getInstance().setSelectedVehicles(null);
                    } else if (target.equals(GetHistoryVehicle)) {
                        Messenger.getInstance().triggerHistoryFailure();
                    } else if (target.equals(GetLoginDatawithNotificationHubstring)) {
                        DataManager.getInstance().triggerLoginFailure(failReason);
                    } else if (target.equals(GetAllClientVehicles)) {
                        DataManager.getInstance().setVehicles(null);
                    } else if (target.equals(GetAllClientSites)) {
                        DataManager.getInstance().setSites(null);
                    } else if (target.equals(GetFleetInfo)) {
                        DataManager.getInstance().setFleets(null);
                    } else if (target.equals(GetGeoAssets)) {
                        DataManager.getInstance().setGeoAssets(null);
                    } else if (target.equals(GetDrivers)){
                        DataManager.getInstance().setDrivers(null);
                    } else if (target.startsWith(GetGeoAssets)) {
                        DataManager.getInstance().setGeoAssetsAssignmenets(null,-1);
                    }else if (target.equals(SendCommand)) {
                        if (Debug.on) Log.d("SendCommand", failReason);
                        DataManager.getInstance().triggerSetSendCommandResponse(failReason);
                    }else if (target.equals(Outputs)) {
                        DataManager.getInstance().triggerSetOutputResponse(failReason);
                        if (Debug.on) Log.d(Outputs, "Failed");
                    } else if (target.equals(Logout)) {
                        if (Debug.on) Log.d("Logout", "Failed");
                    }
                }
            });

            // For a null or empty params, the query part is whatever JSONUtils.jsonToURLString
            // returns for it. Every shown REST caller builds its headers with Content-Type
            // application/json.
            String urlStr = "https://" + DataManager.getInstance().domainRestValue +
                    "/api/" + target +
                    JSONUtils.jsonToURLString(params);
            if (Debug.on) Log.d(TAG, urlStr);
            // The entry is stored before the connection is opened, so any call for the same target
            // from here on is dropped. The catch below takes the entry out again if setup throws.
            mMSTServiceRequests.put(target, client);
            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // RequestType goes straight to HttpURLConnection. The callers in this class use
                // "GET", "POST" and "PUT".
                urlConnection.setRequestMethod(RequestType);
                // headerMap must not be null. Iterating a null map throws inside the try, so the
                // entry is removed and nothing is sent.
                for (String k : headerMap.keySet()) {
                    urlConnection.setRequestProperty(k, headerMap.get(k));
                }

                // The body goes to the client only when one is given, so GET callers pass null and
                // use the one-argument execute.
                if(objInfo!=null){
                    client.execute(urlConnection,objInfo);// objInfo is used to send objInfo to the server
                }else{
                    client.execute(urlConnection);
                }
            } catch (Exception e) {
                // The catch only logs and frees the target. It calls neither handler method, so
                // DataManager gets no null reset or failure trigger from this path.
                if (Debug.on) Log.e(TAG, "Exception: " + e.getMessage());
                mMSTServiceRequests.remove(target);
            }
        }
    }


    /**
     * Legacy-service counterpart of makeRestfulRequest with the same one-pending-client-per-target
     * rule. It takes no headers or body, and a different set of targets is handled in its
     * callbacks.
     */
    public void makeRequest(JSONObject params, final String target) {
        MSTServicesClient client = null;

        if (mMSTServiceRequests.containsKey(target)) {
            client = mMSTServiceRequests.get(target);
        }

        if (client == null) {
            client = new MSTServicesClient();
            client.setTaskHandler(new MSTServicesClient.HttpTaskHandler() {

                @Override
                public void taskSuccessful(JSONObject json) {
                    mMSTServiceRequests.remove(target);
                    if (target.equals(GetSelectedClientVehicles)) {
                        new JsonToVehicleListTask().execute(json, true);
                    } else if (target.equals(GetDrivers)) {
                        new JsonToDriversListTask().execute(json);
                    } else if (target.equals(RegisterMobileApp)) {
                        Log.i(RegisterMobileApp, json.toString());
                    } else if (target.equals(GetReportsParameters)) {
                        new JsonToReportParamsListTask().execute(json);
                    } else if (target.equals(GetReportsConfig)) {
                        new JsonToReportsListTask().execute(json);
                    } else if (target.equals(GenericReportRequest)) {
                        // The report result is read from the "d" field of the reply and passed on
                        // with true for success.
                        DataManager.getInstance().ReportRequestResponse(JSONUtils.getString(json, "d"), true);
                    } else if (target.equals(GetSelectedNotifiableEvents)) {
                        new JsonToNotificationsListTask().execute(json);
                    }
                }

                @Override
                public void taskFailed(String failReason) {
                    mMSTServiceRequests.remove(target);
                    if (target.equals(GetSelectedClientVehicles)) {
                        DataManager.getInstance().setSelectedVehicles(null);
                    } else if (target.equals(GetDrivers)) {
                        DataManager.getInstance().setDrivers(null);
                    } else if (target.equals(RegisterMobileApp)) {
                        Log.i(RegisterMobileApp, "Failed");
                    } else if (target.equals(GetReportsParameters)) {
                        DataManager.getInstance().setReportParameters(null);
                    } else if (target.equals(GetReportsConfig)) {
                        DataManager.getInstance().setReportConfigs(null);
                    } else if (target.equals(GenericReportRequest)) {
                        // On failure, a localized message from the app resources replaces the
                        // server's failReason, and false marks the failure.
                        DataManager.getInstance().ReportRequestResponse(BISApp.getStringFromAppContext(R.string.FailedToRequestReport), false);
                    } else if (target.equals(GetSelectedNotifiableEvents)) {
                        DataManager.getInstance().setNotifications(null);
                        if (Debug.on) Log.d("setNotifications", "Failed");
                    }
                }
            });

            // Legacy endpoints sit on domainValue, not domainRestValue, so the two request paths
            // can point at different hosts.
            String urlStr = "https://" + DataManager.getInstance().domainValue +
                    "/Service.svc/Json/" + target +
                    JSONUtils.jsonToURLString(params);
            if (Debug.on) Log.d(TAG, urlStr);
            mMSTServiceRequests.put(target, client);
            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Every legacy call is a GET, and all of its inputs travel in the query string
                // built above.
                urlConnection.setRequestMethod("GET");
                client.execute(urlConnection);
            } catch (Exception e) {
                if (Debug.on) Log.e(TAG, "Exception: " + e.getMessage());
                mMSTServiceRequests.remove(target);
            }
        }
    }
    /**
     * Logs in with the stored credentials. When userId is 0, it first refreshes the device
     * registration id and notification hub id held in DataManager, and it sends the hub id only in
     * that case.
     */
    public void getLoginData(long userId) {
        JSONObject params = new JSONObject();
        JSONUtils.addKV(params, "Email", DataManager.getInstance().loginID);
        JSONUtils.addKV(params, "Password", DataManager.getInstance().passwordID);
        // A userId of 0 triggers the refresh. For any other value, regid and notificationHubID are
        // sent as they are already stored in DataManager.
        if (userId == 0) {
            DataManager.getInstance().regid = DataManager.getInstance().getRegistrationId();
            DataManager.getInstance().notificationHubID = DataManager.getNotificationHubId();

        }
        JSONUtils.addKV(params, "DeviceUID", DataManager.getInstance().regid);
        JSONUtils.addKV(params, "Platform", "gcm");
        JSONUtils.addKV(params, "AppId", BISApp.appContext.getResources().getString(R.string.app_name));
        JSONUtils.addKV(params, "APPVersion", "3.8");
        // NotificationHubID is included only when it is non-empty and the call is a fresh login
        // with userId 0.
        if (!DataManager.getInstance().notificationHubID.isEmpty() && userId == 0) {
            JSONUtils.addKV(params, "NotificationHubID", DataManager.getInstance().notificationHubID);
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // The credentials go as objInfo, the request body, with null URL params, and no
        // Authorization header is sent because no session exists yet.
        MSTServicesManager.INSTANCE.makeRestfulRequest(params, null, header, GetLoginDatawithNotificationHubstring, "POST");
    }

    /**
     * The argument is used as a target key such as a name from the constants above, despite its
     * name. The matching pending client is cancelled, but its map entry is not removed here.
     */
    public void cancelTask(String failReason) {
        MSTServicesClient client = null;
        if (mMSTServiceRequests.containsKey(failReason)) {
            client = mMSTServiceRequests.get(failReason);
        }

        if (client != null) {
            client.cancel(true);
        }
    }

    /**
     * The update and send methods below all build the same headers: JSON content type plus Basic
     * authorization with the current DataManager sessionId.
     */
    public void updateVehicles() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        this.makeRestfulRequest(null, null, header, MSTServicesManager.GetAllClientVehicles, "GET");
    }

    public void updateDrivers() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        this.makeRestfulRequest(null, null, header, MSTServicesManager.GetDrivers, "GET");
    }

    public void updateSites() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        this.makeRestfulRequest(null, null, header, MSTServicesManager.GetAllClientSites, "GET");
    }

    public void updateGeoAssets() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        JSONObject params = new JSONObject();
        // Only the geo-asset list request adds the encode=true query parameter.
        JSONUtils.addKV(params, "encode", true);
        this.makeRestfulRequest(null, params, header, MSTServicesManager.GetGeoAssets, "GET");
    }
    /**
     * Sends the JSONArray as the PUT body. The geoID goes both into the path and into the "id"
     * query parameter.
     */
    public void updateGeoAssignments(JSONArray object, int geoID) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        JSONObject params = new JSONObject();
        JSONUtils.addKV(params, "id", geoID);
        // For geoID 42 the target is "GeoAssets/42/assignments". Each geo id is keyed separately,
        // so updates for different ids can run together, while a repeat for the same id is dropped
        // until the first one finishes.
        this.makeRestfulRequest(object, params, header, MSTServicesManager.GetGeoAssets+"/"+geoID+"/assignments", "PUT");
    }

    /**
     * Posts one vehicle id and the command's commandsList as arrays in the body to the commands
     * endpoint. The reply text goes to DataManager.triggerSetSendCommandResponse.
     */
    public void getCommands(String vehicleID, CommandModel command) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        JSONObject params = new JSONObject();
        JSONUtils.addKV(params, "Vehicles",new JSONArray().put(vehicleID));
        try {
            JSONUtils.addKV(params, "Commands", new JSONArray(command.commandsList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.makeRestfulRequest(params, null, header, MSTServicesManager.SendCommand, "POST");
}

    /**
     * Posts the unit, msisdn, output number and status as the body. Success and failure both
     * report through DataManager.triggerSetOutputResponse.
     */
    public void updateOutput(String unitId, String msisdn, int outputNumber, int status) {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        JSONObject params = new JSONObject();
        JSONUtils.addKV(params, "unitId", unitId);
        JSONUtils.addKV(params, "msisdn", msisdn);
        JSONUtils.addKV(params, "outputNumber", outputNumber);
        JSONUtils.addKV(params, "status", status);
        MSTServicesManager.INSTANCE.makeRestfulRequest(params, null, header, MSTServicesManager.Outputs, "POST");
    }

    /**
     * The report, notification and legacy selection requests send DataManager's client request
     * details as query params through makeRequest.
     */
    public void updateReportParameters() {
        JSONObject params = DataManager.getInstance().getClientRequestDetails();
        MSTServicesManager.INSTANCE.makeRequest(params, GetReportsParameters);
    }

    public void updateReportsConfig() {
        JSONObject params = DataManager.getInstance().getClientRequestDetails();
        // The config request adds the AppLevel parameter to the client details. addKV's return
        // value is used as the params object.
        params = JSONUtils.addKV(params, "AppLevel", 6);
        MSTServicesManager.INSTANCE.makeRequest(params, GetReportsConfig);
    }
    /**
     * Unregistering goes through the Logout target, so a successful reply runs
     * JsonToRemoveRegistrationTask, and a failure is only logged.
     */
    public void unregisterNotifyHubId(String NotifyHubID) {
        JSONObject params = new JSONObject();
        JSONUtils.addKV(params, "NotificationHubId", NotifyHubID);
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        this.makeRestfulRequest(params, null, header, Logout, "POST");
    }

    /**
     * DataManager.getClientRequestDetails receives the caller's report request and returns the
     * params sent to GenericReportRequest.
     */
    public void requestReport(JSONObject ReportRequest) {
        final JSONObject params = DataManager.getInstance().getClientRequestDetails(ReportRequest);
        MSTServicesManager.INSTANCE.makeRequest(params, GenericReportRequest);
    }

    public void getNotifications() {
        JSONObject params = DataManager.getInstance().getClientRequestDetails();
        MSTServicesManager.INSTANCE.makeRequest(params, GetSelectedNotifiableEvents);
    }
    /**
     * Sends the vehicle id as a query parameter on the "Vehicles" target, whose reply is parsed
     * with the selected-vehicle flag.
     */
    public void getSelectedVehicles(String vehicleID) {
        JSONObject params = new JSONObject();
        JSONUtils.addKV(params, "id", vehicleID);
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);
        this.makeRestfulRequest(null, params, header, MSTServicesManager.GetSelectedClientVehicles, "GET");
    }
    public void updateFleets() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        header.put("Authorization", "Basic " + DataManager.getInstance().sessionId);

        this.makeRestfulRequest(null, null, header, MSTServicesManager.GetFleetInfo, "GET");
    }

}
