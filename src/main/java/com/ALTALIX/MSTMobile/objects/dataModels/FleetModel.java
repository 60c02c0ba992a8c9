/*
 * Holds one fleet's settings as a Room row filled from a server JSON object with PascalCase keys.
 * Those settings are display colours, labels for the high and low states of four digital inputs, a
 * start and end time per weekday, driving, stop and speed limits, and work days. The JSON
 * constructor puts "" in missing strings and 0 in missing numbers, while the no-arg constructor
 * leaves strings and dates null. toString returns the name, so views that render items through
 * toString show it.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.ALTALIX.MSTMobile.misc.JSONUtils;

import java.util.Date;

import org.json.JSONObject;

@Entity
public class FleetModel{
    public @PrimaryKey int id;
    public           String  companyName;
    public           String  color;
    public           String  ignitionOnColor;
    public           String  colorContrasted;
    /**
     * High and low state labels for digital inputs 1 to 4, each "" when missing from JSON.
     */
    public           String  digitalInput1HighDesc;
    public           String  digitalInput1LowDesc;
    public           String  digitalInput2HighDesc;
    public           String  digitalInput2LowDesc;
    public           String  digitalInput3HighDesc;
    public           String  digitalInput3LowDesc;
    public           String  digitalInput4HighDesc;
    public           String  digitalInput4LowDesc;
    public           String  fleetDescription;
    /**
     * Each weekday's start and end times are read through JSONUtils.getDateTime with fallback 0.
     */
    public           Date    fridayEndTime;
    public           Date    fridayStartTime;
    /**
     * maxDrivingTime, maxStopTime and speedLimit are 0 when their JSON key is missing.
     */
    public           int     maxDrivingTime;
    public           int     maxStopTime;
    public           Date    mondayEndTime;
    public           Date    mondayStartTime;
    public           String  name;
    public           String  primeFilter;
    public           Date    saturdayEndTime;
    public           Date    saturdayStartTime;
    public           int     speedLimit;
    public           Date    sundayEndTime;
    public           Date    sundayStartTime;
    public           Date    thursdayEndTime;
    public           Date    thursdayStartTime;
    public           Date    tuesdayEndTime;
    public           Date    tuesdayStartTime;
    public           Date    wednesdayEndTime;
    public           Date    wednesdayStartTime;
    public           String  workDays;

    public FleetModel(){
    }
    /**
     * Each field is read independently, so the order of the reads below does not matter.
     */
    public FleetModel(JSONObject jsObj){
        this.companyName=JSONUtils.getString(jsObj,"CompanyName","");
        this.color=JSONUtils.getString(jsObj,"Color","");
        this.ignitionOnColor=JSONUtils.getString(jsObj,"IgnitionOnColor","");
        this.colorContrasted=JSONUtils.getString(jsObj,"ColorContrasted","");
        this.digitalInput1HighDesc=JSONUtils.getString(jsObj,"DigitalInput1HighDesc","");
        this.digitalInput1LowDesc=JSONUtils.getString(jsObj,"DigitalInput1LowDesc","");
        this.digitalInput2HighDesc=JSONUtils.getString(jsObj,"DigitalInput2HighDesc","");
        this.digitalInput2LowDesc=JSONUtils.getString(jsObj,"DigitalInput2LowDesc","");
        this.digitalInput3HighDesc=JSONUtils.getString(jsObj,"DigitalInput3HighDesc","");
        this.digitalInput3LowDesc=JSONUtils.getString(jsObj,"DigitalInput3LowDesc","");
        this.digitalInput4HighDesc=JSONUtils.getString(jsObj,"DigitalInput4HighDesc","");
        this.digitalInput4LowDesc=JSONUtils.getString(jsObj,"DigitalInput4LowDesc","");
        this.fleetDescription=JSONUtils.getString(jsObj,"FleetDescription","");
        this.fridayEndTime=JSONUtils.getDateTime(jsObj,"FridayEndTime",0);
        this.fridayStartTime=JSONUtils.getDateTime(jsObj,"FridayStartTime",0);
        this.id=JSONUtils.getInt(jsObj,"Id",0);
        this.maxDrivingTime=JSONUtils.getInt(jsObj,"MaxDrivingTime",0);
        this.maxStopTime=JSONUtils.getInt(jsObj,"MaxStopTime",0);
        this.mondayEndTime=JSONUtils.getDateTime(jsObj,"MondayEndTime",0);
        this.mondayStartTime=JSONUtils.getDateTime(jsObj,"MondayStartTime",0);
        this.name=JSONUtils.getString(jsObj,"Name","");
        this.primeFilter=JSONUtils.getString(jsObj,"PrimeFilter","");
        this.saturdayEndTime=JSONUtils.getDateTime(jsObj,"SaturdayEndTime",0);
        this.saturdayStartTime=JSONUtils.getDateTime(jsObj,"SaturdayStartTime",0);
        this.speedLimit=JSONUtils.getInt(jsObj,"SpeedLimit",0);
        this.sundayEndTime=JSONUtils.getDateTime(jsObj,"SundayEndTime",0);
        this.sundayStartTime=JSONUtils.getDateTime(jsObj,"SundayStartTime",0);
        this.thursdayEndTime=JSONUtils.getDateTime(jsObj,"ThursdayEndTime",0);
        this.thursdayStartTime=JSONUtils.getDateTime(jsObj,"ThursdayStartTime",0);
        this.tuesdayEndTime=JSONUtils.getDateTime(jsObj,"TuesdayEndTime",0);
        this.tuesdayStartTime=JSONUtils.getDateTime(jsObj,"TuesdayStartTime",0);
        this.wednesdayEndTime=JSONUtils.getDateTime(jsObj,"WednesdayEndTime",0);
        this.wednesdayStartTime=JSONUtils.getDateTime(jsObj,"WednesdayStartTime",0);
        this.workDays=JSONUtils.getString(jsObj,"WorkDays","");
        }
    /**
     * Returns null for a model built with the no-arg constructor until name is set.
     */
    @Override public String toString(){
        return this.name;
    }
}
