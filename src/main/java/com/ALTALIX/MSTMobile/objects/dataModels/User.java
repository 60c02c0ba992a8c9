package com.ALTALIX.MSTMobile.objects.dataModels;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class User {

    /**
     * Room generates the key on insert when id is 0, which is the value a new instance starts
     * with.
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Domain settings and keys are plain strings, null until assigned.
     */
    public String domainName;
    public String domainValue;
    public String domainRestValue;
    public String domainAPIStreetKey;
    public String domainAPIClientID;
    public String URLSigningKey;
    /**
     * loginId starts as an empty string, unlike most other String fields here, which start null.
     */
    public String loginId = "";
    public String firstName;
    public String lastName;
    /**
     * new Date(0) is the epoch (0 ms), so an unset activeDate is a real Date rather than null.
     */
    public Date activeDate = new Date(0);
    public String sessionId;
    public String regid;
    public String notificationHubID;
    /**
     * Both permission strings are stored exactly as given; nothing in this class parses them.
     */
    public String clientPermissions;
    public String clientPermissionsValuesIds;
    /**
     * Preference defaults: localTime and clusterMarkers start true, while speedInMiles starts
     * false.
     */
    public boolean localTime = true;
    public boolean clusterMarkers = true;
    public boolean speedInMiles = false;
    /**
     * fleet defaults to "*"; fleetFilter defaults to empty, which SiteModel.isInFilterString
     * treats as matching every site.
     */
    public String fleet = "*";
    public String fleetFilter = "";
    /**
     * active and showByReg start true, while showcaseCompleted starts false.
     */
    public boolean active = true;
    public boolean showcaseCompleted = false;
    public boolean showByReg = true;
    /**
     * Share option strings stay null until set.
     */
    public String vehicleShareOptions;
    public String siteShareOptions;
    /**
     * One assignment filter string per geo-asset kind, named after the kind; each starts null.
     */
    public String assignmentFilterSITE;
    public String assignmentFilterPOLYGON;
    public String assignmentFilterCIRCLE;
    public String assignmentFilterROUTE;
    /**
     * Page visibility flags default to true and are read through showGeoAssetsPage() and
     * showDriversPage(), which share the field names.
     */
    public boolean showGeoAssetsPage = true;
    public boolean showDriversPage = true;


    public boolean showGeoAssetsPage() {
        return showGeoAssetsPage;
    }

    public void setShowGeoAssetsPage(boolean showGeoAssetsPage) {
        this.showGeoAssetsPage = showGeoAssetsPage;
    }

    public boolean showDriversPage() {
        return showDriversPage;
    }

    public void setShowDriversPage(boolean showDriversPage) {
        this.showDriversPage = showDriversPage;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainValue() {
        return domainValue;
    }

    public void setDomainValue(String domainValue) {
        this.domainValue = domainValue;
    }

    public String getDomainRestValue() {
        return domainRestValue;
    }

    public void setDomainRestValue(String domainRestValue) {
        this.domainRestValue = domainRestValue;
    }

    public String getDomainAPIStreetKey() {
        return domainAPIStreetKey;
    }

    public void setDomainAPIStreetKey(String domainAPIStreetKey) {
        this.domainAPIStreetKey = domainAPIStreetKey;
    }

    public String getDomainAPIClientID() {
        return domainAPIClientID;
    }

    public void setDomainAPIClientID(String domainAPIClientID) {
        this.domainAPIClientID = domainAPIClientID;
    }

    public String getURLSigningKey() {
        return URLSigningKey;
    }

    public void setURLSigningKey(String URLSigningKey) {
        this.URLSigningKey = URLSigningKey;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public String getNotificationHubID() {
        return notificationHubID;
    }

    /**
     * The parameter differs from the field only in case, so the value lands in notificationHubID.
     */
    public void setNotificationHubID(String NotificationHubID) {
        this.notificationHubID = NotificationHubID;
    }

    public boolean isLocalTime() {
        return localTime;
    }

    public void setLocalTime(boolean localTime) {
        this.localTime = localTime;
    }

    public boolean isClusterMarkers() {
        return clusterMarkers;
    }

    public void setClusterMarkers(boolean clusterMarkers) {
        this.clusterMarkers = clusterMarkers;
    }

    public boolean isSpeedInMiles() {
        return speedInMiles;
    }

    public void setSpeedInMiles(boolean speedInMiles) {
        this.speedInMiles = speedInMiles;
    }

    public String getFleet() {
        return fleet;
    }

    public void setFleet(String fleet) {
        this.fleet = fleet;
    }

    public String getFleetFilter() {
        return fleetFilter;
    }

    public void setFleetFilter(String fleetFilter) {
        this.fleetFilter = fleetFilter;
    }

    public boolean isShowcaseCompleted() {
        return showcaseCompleted;
    }

    public void setShowcaseCompleted(boolean showcaseCompleted) {
        this.showcaseCompleted = showcaseCompleted;
    }

    public boolean isShowByReg() {
        return showByReg;
    }

    public void setShowByReg(boolean showByReg) {
        this.showByReg = showByReg;
    }

    public String getVehicleShareOptions() {
        return vehicleShareOptions;
    }

    public void setVehicleShareOptions(String vehicleShareOptions) {
        this.vehicleShareOptions = vehicleShareOptions;
    }

    public String getSiteShareOptions() {
        return siteShareOptions;
    }

    public void setSiteShareOptions(String siteShareOptions) {
        this.siteShareOptions = siteShareOptions;
    }

    public String getAssignmentFilterSITE() {
        return assignmentFilterSITE;
    }

    public void setAssignmentFilterSITE(String assignmentFilterSITE) {
        this.assignmentFilterSITE = assignmentFilterSITE;
    }

    public String getAssignmentFilterPOLYGON() {
        return assignmentFilterPOLYGON;
    }

    public void setAssignmentFilterPOLYGON(String assignmentFilterPOLYGON) {
        this.assignmentFilterPOLYGON = assignmentFilterPOLYGON;
    }

    public String getAssignmentFilterCIRCLE() {
        return assignmentFilterCIRCLE;
    }

    public void setAssignmentFilterCIRCLE(String assignmentFilterCIRCLE) {
        this.assignmentFilterCIRCLE = assignmentFilterCIRCLE;
    }

    public String getAssignmentFilterROUTE() {
        return assignmentFilterROUTE;
    }

    public void setAssignmentFilterROUTE(String assignmentFilterROUTE) {
        this.assignmentFilterROUTE = assignmentFilterROUTE;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getId() {
        return id;
    }

    /**
     * A non-zero id set here is used as the key on insert instead of a generated one.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getClientPermissions() {
        return clientPermissions;
    }

    public void setClientPermissions(String clientPermissions) {
        this.clientPermissions = clientPermissions;
    }

    public String getClientPermissionsValuesIds() {
        return clientPermissionsValuesIds;
    }

    public void setClientPermissionsValuesIds(String clientPermissionsValuesIds) {
        this.clientPermissionsValuesIds = clientPermissionsValuesIds;
    }

    /**
     * Returns the stored Date itself, so changing it alters this user's activeDate.
     */
    public Date getActiveDate() {
        return activeDate;
    }

    /**
     * Keeps the caller's Date reference as is and accepts null, which replaces the epoch default.
     */
    public void setActiveDate(Date activeDate) {
        this.activeDate = activeDate;
    }
}
