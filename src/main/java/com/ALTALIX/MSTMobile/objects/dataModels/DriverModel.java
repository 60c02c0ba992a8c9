/*
 * Represents a driver as a Room row built from a server JSON object, with display helpers: a
 * one-letter badge, a "last, first" name and ordering by last name. isInFilterString decides
 * whether the driver's current fleet appears in a filter string made of key:value groups.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@Entity
public class DriverModel implements ModelIdentification {
    public @PrimaryKey int    id=0;
    public          String employeeNumber;
    public          String firstName="";
    public          String lastname="";
    public          String mobileNumber;
    public          String currentFleet;
    public          String currentVehicle;
    public          String driverLetter="";

    public DriverModel(){ }

    public DriverModel(JSONObject jsObj){
        id=JSONUtils.getInt(jsObj, "id",0);
        currentFleet=JSONUtils.getString(jsObj,"fleetName","");
        currentVehicle=JSONUtils.getString(jsObj,"registrationNumber","");
        employeeNumber=JSONUtils.getString(jsObj,"employeeNumber","");
        firstName=JSONUtils.getString(jsObj, "firstName","");
        lastname=JSONUtils.getString(jsObj, "lastName","");
        mobileNumber=JSONUtils.getString(jsObj,"mobilePhone","");
        // The letter is computed once here, so it won't follow later edits to the names.
        driverLetter=getDriverLetter();
    }

    /**
     * Takes the first character of the last name, or of the first name when the last is empty, in
     * upper case. "lee" gives "L", and two empty names give "".
     */
    public String getDriverLetter(){
        String retVal="";
        if (lastname.length()>0) retVal=lastname.substring(0,1);
        else {
            if (firstName.length()>0) retVal=firstName.substring(0,1);
        }
        return retVal.toUpperCase();
    }

    /**
     * Gives "Last, First" when both names exist, else whichever one is present. "Lee" and "Sam"
     * give "Lee, Sam".
     */
    public String getDisplayName(){
        String retVal="";

        if (lastname.length()>0) retVal=lastname;
        if (firstName.length()>0){
            retVal=(retVal.isEmpty())?firstName:retVal + ", " + firstName;
        }
        return retVal;
    }

    /**
     * Orders by last name only, ignoring case; first names never break ties.
     */
    public int compare(DriverModel dm){
        return lastname.compareToIgnoreCase(dm.lastname);
    }

    @NonNull
    @Override
    public String toString(){
        return firstName + " " + lastname;
    }

    @Override
    public String getIdentifier() {
        return employeeNumber;
    }

    @Override
    public boolean isObjectModel(String id) { return employeeNumber.equalsIgnoreCase(id); }

    /**
     * Parses "key:value|value|key2:value" into key-to-list entries: "fleet:A|B|group:C" becomes
     * {fleet:[A,B], group:[C]}. The driver matches when currentFleet is in any list, and keys play
     * no part. An empty string matches everything, while one segment with no colon leaves the map
     * empty and matches nothing.
     */
    @Override
    public boolean isInFilterString(String filterString) {
        HashMap<String, ArrayList<String>> filter = new HashMap<>();
        ArrayList<String> values;
        String currentKey = "";
        if (filterString.equals(""))
            return true;
        if(filterString.contains("|")) {
            for (String fVal : filterString.split("\\|")) {
                if(fVal.contains(":")){
                    currentKey = fVal.split(":")[0];
                    values = new ArrayList<>();
                    // Only the text between the first and second colon is kept, so "k:v:w" stores
                    // "v". A key that appears again replaces its earlier list.
                    values.add(fVal.split(":")[1]);
                    filter.put(currentKey, values);
                }else{
                    filter.get(currentKey).add(fVal);
                }
            }
        } else{
            if(filterString.contains(":")){
                values = new ArrayList<>();
                values.add(filterString.split(":")[1]);
                filter.put(filterString.split(":")[0], values);
            }
        }
        // The filter holds lists of fleet names, so look inside each list
        for (ArrayList<String> fleets : filter.values()) {
            if (fleets.contains(currentFleet)) return true;
        }
        return false;
    }
}
