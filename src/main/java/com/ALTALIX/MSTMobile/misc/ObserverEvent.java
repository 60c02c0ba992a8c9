/*
 * Defines the fixed set of events sent to observers, each pairing a success flag with a
 * user-facing message. Each message is looked up from the app's string resources once, when the
 * enum class is first initialized. BISApp must therefore be able to resolve strings by then, and
 * later locale changes do not alter the stored text. Each constant is a single shared instance, so
 * its public data field acts as one global slot per event, seen by every holder of that constant
 * until it is overwritten.
 */
package com.ALTALIX.MSTMobile.misc;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;

public enum ObserverEvent {
    /**Login Events*/
    USERLOGINSUCCESS(true, BISApp.getStringFromAppContext(R.string.UserLoginSuccess)),
    USERLOGINFAILURE(false, BISApp.getStringFromAppContext(R.string.UserLoginFailed)),

    /**Data manager Events*/
    GETALLVEHICLESSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllVehicleSuccess)),
    GETALLVEHICLESFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllVehicleFailed)),
    GETVEHICLESSELECTEDSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllSelectedVehicleSuccess)),
    GETVEHICLESSELECTEDFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllSelectedVehicleFailed)),
    GETALLFLEETSSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllFleetSuccess)),
    GETALLFLEETSFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllFleetFailed)),
    HISTORYFAILURE(false, BISApp.getStringFromAppContext(R.string.HistoryRequestFailed)),
    HISTORYSUCCESS(true, BISApp.getStringFromAppContext(R.string.HistoryRequestSuccessful)),
    /**
     * Events from here to SHOWEVENT carry no message text; only their flag, true in each case, and
     * any attached data matter.
     */
    FILTERFLEETUPDATED(true, ""),
    FILTERGEOASSETSUPDATED(true, ""),
    FILTERASSIGNMENTSUPDATED(true, ""),
    UPDATEMAP(true, ""),
    UPDATEVEHICLEDISPLAY(true, ""),
    UPDATESITEDISPLAY(true, ""),
    SHOWONMAP(true, ""),
    SHOWTRIP(true, ""),
    SHOWEVENT(true, ""),

    GETALLDRIVERSFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllDriversFailed)),
    GETALLDRIVERSSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllDriversSuccess)),
    GETALLSITESFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllSitesFailed)),
    GETALLSITESSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllSitesSuccess)),

    /**GetAllAssets Events*/
    GETGEOASSETSSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetGeoAssetsSuccess)),
    GETGEOASSETSFAILURE(false, BISApp.getStringFromAppContext(R.string.GetGeoAssetsFailed)),

    /**Update asset Events*/

    UPDATEASSIGNMENTSUCCESS(true, BISApp.getStringFromAppContext(R.string.UpdateAssignmentSuccess)),
    UPDATEASSIGNMENTFAILURE(false, BISApp.getStringFromAppContext(R.string.UpdateAssignmentFailed)),

    /**Reports manager Events */
    GETALLREPORTSSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllReportsSuccess)),
    GETALLREPORTSFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllReportsFailed)),
    GETALLPARAMETERSSUCCESS(true, BISApp.getStringFromAppContext(R.string.GetAllParametersSuccess)),
    GETALLPARAMETERSFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllParametersFailed)),
    /**
     * The flag is false and the message empty, so this event has no success or failure text of its
     * own.
     */
    REQUESTREPORTRESPONSE(false, ""),

    /**Notifications*/
    GETNOTIFICATIONSSSUCCESS(true, ""),
    GETNOTIFICATIONSFAILURE(false, BISApp.getStringFromAppContext(R.string.GetAllNotificationsFailed)),

    UPDATEPAGE(true, ""),
    LOGINNEEDED (false, ""),


    /**Trips Images*/
    MAPLOADED(true, ""),
    TRIPIMAGESLOADED(true, ""),
    TRIPIMAGESSTARTLOADING(true, ""),
    SETOUTPUTRESPONSE(true, ""),
    SETSENDCOMMANDRESPONSE(true, "") ;






    /**
     * Set from the constructor, but the field is public and not final, so assigning it changes the
     * constant for every user.
     */
    public boolean flag;

    public String message;
    /**
     * Payload for the event; it starts as null, and nothing in this enum assigns it.
     */
    public Object data;

    private ObserverEvent(boolean flag, String message) {
        this.flag = flag;
        this.message = message;
    }

    /**
     * Returns whatever payload was last stored in data, or null if none has been stored.
     */
    public Object getData() {
        return data;
    }


}
