/*
 * Broadcasts UI events through java.util.Observable from one shared, lazily created instance.
 * Registered screens receive tab changes, history results, map focus, items to show and login
 * prompts. Observers must tell payloads apart by type: ChangeTabEvent, ObserverEvent,
 * VehicleModel, GeoAssetModel or Bundle. Each trigger calls setChanged before notifyObservers,
 * because Observable skips notifying while the changed flag is clear and clears it again after
 * notifying.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import android.content.Context;
import android.os.Bundle;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryPackage;

import java.util.Observable;

public class Messenger extends Observable {
    private static Messenger ourInstance;

    public static Messenger getInstance() {
        if (ourInstance == null) {
            ourInstance = new Messenger();
        }
        return ourInstance;
    }

    /**
     * Each constant carries whether to animate and which tab index to switch to. The dismiss
     * events also travel through the same notify channel as tab changes.
     */
    public enum ChangeTabEvent {
        AnimateToVehiclesTab(true, 0), AnimateToMapTab(true, 1), DismissVehicleDetailView(false, 1), DismissNotificationDetailView(false, 1), DismissSiteDetailView(false, 2), DismissEventsDetailView(false, 0),AnimateToGeoAssetTab(true,2);
        public boolean animate;
        public int tabNumber;

        ChangeTabEvent(boolean animate, int tabNumber) {
            this.animate = animate;
            this.tabNumber = tabNumber;
        }
    }

    public void triggerChangeTab(ChangeTabEvent event) {
        this.setChanged();
        this.notifyObservers(event);
    }

    public void sendHistoryEvents(HistoryPackage obj) {
        // Success needs a non-null package with at least one event. A null or empty package is
        // reported as a history failure.
        if (obj != null && obj.allHistoryEvents.size() > 0 ) {
            this.setChanged();
            // message and data are written onto the shared HISTORYSUCCESS value each time, so
            // observers see the values from the latest call.
            ObserverEvent historySuccess = ObserverEvent.HISTORYSUCCESS;
            historySuccess.message = "Loaded " + obj.allHistoryEvents.size() + "historical Events";
            historySuccess.data = obj;
            this.notifyObservers(historySuccess);
        } else {
            triggerHistoryFailure();
        }
    }

    public void triggerHistoryFailure() {
        this.setChanged();
        this.notifyObservers(ObserverEvent.HISTORYFAILURE);
    }

    public void triggerChangeMapToMarker(Object obj ) {
        this.setChanged();
        ObserverEvent change_map = ObserverEvent.UPDATEMAP;
        change_map.data = obj;
        this.notifyObservers(change_map);
    }

    public void triggerShowVehicle(VehicleModel obj) {
        this.setChanged();
        this.notifyObservers(obj);
    }
    public void triggerShowVehicle(int id) {
        // The user id comes from the MSTMobilePref preferences, defaulting to 0, and chooses which
        // user's fleet database the vehicle is loaded from.
        long current_user=BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
         VehicleModel obj= Repository.getInstance().getInfoFleetDatabase(current_user).vehicleDao().getId(id);
        this.setChanged();
        this.notifyObservers(obj);
    }
    public void triggerShowSite(int ID,GeoAssetModel.GeoType type) {
        GeoAssetModel obj;
        long current_user=BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE).getLong("current_user", 0);
        // SITE ids are looked up in the site table; any other GeoType uses the geo-asset table.
        if(type== GeoAssetModel.GeoType.SITE){
             obj= Repository.getInstance().getInfoFleetDatabase(current_user).siteDao().get(ID);
        }else{
            obj= Repository.getInstance().getInfoFleetDatabase(current_user).geoAssetDao().get(ID);
        }

         this.setChanged();
        this.notifyObservers(obj);
    }


    /**
     * Dismissals reuse ChangeTabEvent values, so observers handle them on the same path as tab
     * changes.
     */
    public void triggerDismissVehicleDetailView() {
        this.setChanged();
        this.notifyObservers(ChangeTabEvent.DismissVehicleDetailView);
    }
    public void triggerDismissSiteDetailView() {
        this.setChanged();
        this.notifyObservers(ChangeTabEvent.DismissSiteDetailView);
    }

    public void triggerShowNotification(Bundle bundle) {
        this.setChanged();
        this.notifyObservers(bundle);
    }

    public void triggerLogInNeeded() {
        this.setChanged();
        this.notifyObservers(ObserverEvent.LOGINNEEDED);
    }


}
