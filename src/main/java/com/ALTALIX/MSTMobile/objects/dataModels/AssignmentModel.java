/*
 * Holds one geofence assignment as a Room row that can be filled from a server JSON object,
 * together with the kind of alert it raises. The JSON constructor reads each field with a fallback
 * default and maps the numeric alert code onto AlertType. getIdentifier and isObjectModel let
 * generic list code match an assignment by its id, or by geoId while id is still 0.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;

import java.util.Date;

import org.json.JSONObject;

@Entity
public class AssignmentModel implements ModelIdentification, Cloneable {
    public @PrimaryKey    int id=0;
    public                String  companyName="";
    public                String  fleetName="";
    public                int     geoId=0;
    public                String  name="";
    public                AlertType alertType=AlertType.UNASSIGNED;
    public                double speedLimit=0;
    public                String maxTime="";
    public                Date    dateAssigned;
    public                String  regNo="";

    /**
     * Pairs each numeric alert code with a localized title. The titles are read from
     * BISApp.appContext when the enum is first loaded, so that context must be set before
     * AlertType is touched, and a later locale change does not refresh them.
     */
    @TypeConverters({Converters.class})
    public enum AlertType{
        UNASSIGNED(-1, BISApp.appContext.getString(R.string.geofences_unassigned)),
        ENTERINGGEOFENCE(2, BISApp.appContext.getString(R.string.enter_geo_fence)),
        EXITINGGOEFENCE(3, BISApp.appContext.getString(R.string.exit_geo_fence)),
        EXCEEDINGMAXTIME(4, BISApp.appContext.getString(R.string.time_geo_fence)),
        ENTEREXITGEOFENCE(5, BISApp.appContext.getString(R.string.exit_enter_geo_fence)),
        EVENTSINSIDEGEOFENCE(6, BISApp.appContext.getString(R.string.events_geo_fence)),
        SPEEDINGEOFENCE(7, BISApp.appContext.getString(R.string.speed_geo_fence));

        public @PrimaryKey final int code;
        public final String title;
        private AlertType(int code, String title){
            this.code=code;
            this.title=title;
        }
        // Codes outside -1 and 2 to 7, including 0 and 1, fall back to UNASSIGNED.
        public static AlertType getType(int code){
            switch (code){
                case 2: return ENTERINGGEOFENCE;
                case 3: return EXITINGGOEFENCE;
                case 4: return EXCEEDINGMAXTIME;
                case 5: return ENTEREXITGEOFENCE;
                case 6: return EVENTSINSIDEGEOFENCE;
                case 7: return SPEEDINGEOFENCE;
                case -1: return UNASSIGNED;
                default: return UNASSIGNED;
            }
        }
    }

    public AssignmentModel(){}
    /**
     * id stays 0 here, so getIdentifier reports geoId until a server id is set.
     */
    public AssignmentModel(String companyName, String fleetName, int geoId){
        this.geoId=geoId;
        this.companyName=companyName;
        this.fleetName=fleetName;
        this.alertType=AlertType.UNASSIGNED;
    }

    public AssignmentModel(JSONObject jsObj){
        getVariables(jsObj);
    }

    private void getVariables(JSONObject jsObj){
        geoId=JSONUtils.getInt(jsObj, "GeoId",0);
        id=JSONUtils.getInt(jsObj, "Id",0);
        name=JSONUtils.getString(jsObj, "Name","");
        companyName=JSONUtils.getString(jsObj, "CompanyName","");
        fleetName=JSONUtils.getString(jsObj, "FleetName","");
        dateAssigned=JSONUtils.getDateTime(jsObj, "DateChanged",0);
        // A missing AlertType key yields -1, which setAlertType turns into UNASSIGNED.
        setAlertType(JSONUtils.getInt(jsObj, "AlertType",-1));
        speedLimit=JSONUtils.getDouble(jsObj, "SpeedLimit",0.0);
        // From JSON, a missing MaxTime becomes "00:00", while the other constructors leave maxTime
        // as "".
        maxTime=JSONUtils.getString(jsObj, "MaxTime","00:00");
        regNo = JSONUtils.getString(jsObj, "RegNo", "");
    }

    /**
     * Uses the same code-to-constant mapping as AlertType.getType.
     */
    private void setAlertType(int code){
        switch (code){
            case 2:
                alertType=AlertType.ENTERINGGEOFENCE;
                break;
            case 3:
                alertType=AlertType.EXITINGGOEFENCE;
                break;
            case 4:
                alertType=AlertType.EXCEEDINGMAXTIME;
                break;
            case 5:
                alertType=AlertType.ENTEREXITGEOFENCE;
                break;
            case 6:
                alertType=AlertType.EVENTSINSIDEGEOFENCE;
                break;
            case 7:
                alertType=AlertType.SPEEDINGEOFENCE;
                break;
            default:
                alertType=AlertType.UNASSIGNED;
                break;
        }
    }

    @Override
    public boolean isInFilterString(String filterString) {
        // An assignment matches no filter string.
        return false;
    }

    @Override
    public boolean isObjectModel(String id) {
        return getIdentifier().equalsIgnoreCase(id);
    }

    @Override
    public String getIdentifier() {
        // A saved assignment is keyed by id and an unsaved one (id 0) by geoId. For example, id 0
        // with geoId 42 gives "42", while id 7 gives "7".
        return (id==0)?"" + geoId:"" + id;
    }

    @Override
    public @NonNull AssignmentModel clone(){
        AssignmentModel retVal;
        try{
            retVal=(AssignmentModel) super.clone();
        } catch (CloneNotSupportedException e){
            retVal = new AssignmentModel(this.companyName, this.fleetName, this.geoId);
        }
        return retVal;
    }
}
