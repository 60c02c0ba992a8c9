/*
 * Keeps one report form manager that clears dependent selection fields when a fleet or company
 * choice changes, and filters selection options against the current fleet selection.
 * parameterValueUpdated runs before the base FormManager handles the change. A Fleets change
 * resets each single-option Selection parameter bound to #Drivers, #Vehicles or #Sites, and a
 * Company change also resets #Fleets, notifying observers for each reset.
 * getFilteredSelectionOptions reads currentFleetSelection, which is public and is read afresh on
 * every call.
 */
package com.ALTALIX.MSTMobile.misc;

import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.formlib.FormManager;
import com.ALTALIX.formlib.FormParameter;
import com.ALTALIX.formlib.ParameterTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

public class ReportFormManager<SelectionValue> extends FormManager{

    private static ReportFormManager instance;
    /**
     * The filter string is matched by substring. Before any selection it names every fleet of the
     * user, as a #Fleets or #Company parameter with all selected does.
     */
    public String currentFleetSelection=DataManager.getFilterString(new HashMap<>(DataManager.getInstance().fleets));

    /**
     * Builds the instance on the first call, which also computes currentFleetSelection from the
     * fleets DataManager holds at that moment. Fleets loaded later are not reflected until the
     * field is reassigned.
     */
    public static ReportFormManager getInstance(){
        if (instance == null){
            instance = new ReportFormManager();
        }
        return instance;
    }



    @Override
    public boolean parameterValueUpdated(String parameterName, String parameterValue) {

        // Names are compared ignoring case, so "fleets" and "FLEETS" trigger the same reset.
        if(parameterName.equalsIgnoreCase("Fleets")){
            for (FormParameter param : parameters) {
                // Only Selection parameters with exactly one option are considered, and that
                // option is compared, ignoring case, with the list placeholders below; parameters
                // with several options are left alone.
                if(param.type == ParameterTemplate.ParameterType.Selection && param.selectionOptions.size() == 1){
                    if(param.selectionOptions.get(0).equalsIgnoreCase("#Drivers")){
                            setChanged();
                            // Observers receive the parameter name and true before the values are
                            // cleared, so during notification the parameter still holds its old
                            // choice.
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            // Clears the current choice, setting the index to -1 and the text to
                            // empty.
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }else if(param.selectionOptions.get(0).equalsIgnoreCase("#Vehicles")){
                            setChanged();
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }else if(param.selectionOptions.get(0).equalsIgnoreCase("#Sites")){
                            setChanged();
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }
                }
            }
        }else if(parameterName.equalsIgnoreCase("Company")){
            for (FormParameter param : parameters) {
                if(param.type == ParameterTemplate.ParameterType.Selection && param.selectionOptions.size() == 1){
                    if(param.selectionOptions.get(0).equalsIgnoreCase("#Drivers")){
                            setChanged();
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }else if(param.selectionOptions.get(0).equalsIgnoreCase("#Vehicles")){
                            setChanged();
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }else if(param.selectionOptions.get(0).equalsIgnoreCase("#Sites")){
                            setChanged();
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }else if(param.selectionOptions.get(0).equalsIgnoreCase("#Fleets")){
                            setChanged();
                            notifyObservers(new ParameterUpdateNotification(param.name,true));
                            param.currentIntValue=-1;
                            param.currentStringValue="";
                    }
                }
            }

        }

        // The base class always receives the update after the resets, and its result is returned
        // unchanged.
        return super.parameterValueUpdated(parameterName, parameterValue);
    }

    /**
     * Returns, for each key in the TreeMap's sorted order, the options that pass the current fleet
     * filter; keys with no passing option are omitted, and the LinkedHashMap keeps that order.
     * Options implementing ModelIdentification decide through isInFilterString, whatever the flag
     * says. Other options are matched by substring: with the flag false, key East and option Van7
     * pass only if "East/Van7" occurs in the filter; with it true, "East" and "Van7" need only
     * occur somewhere each. The SelectionValue casts are unchecked, so a mismatch surfaces only
     * when the caller reads an element.
     */
    public <K, E>LinkedHashMap<K, ArrayList<SelectionValue>> getFilteredSelectionOptions(TreeMap<K, ArrayList<E>> options, boolean bothKeysRequiredInFilter /*if true key and option must each be in the filter, otherwise "key/option" must be*/){
        LinkedHashMap<K, ArrayList<SelectionValue>> filtered = new LinkedHashMap<>();

        for (K key : options.keySet()) {

            ArrayList<E> secondKeys = options.get(key);

            for (E secondKey : secondKeys){
                if (secondKey instanceof ModelIdentification){
                    if (((ModelIdentification) secondKey).isInFilterString(currentFleetSelection)){

                        /*Create the list for this key the first time a matching option is found*/
                        if (!filtered.containsKey(key)) {
                            filtered.put(key, new ArrayList<SelectionValue>());

                        }

                        filtered.get(key).add((SelectionValue) secondKey);
                    }
                } else {
                    if (!bothKeysRequiredInFilter && currentFleetSelection.contains(key+"/"+secondKey) /*The combined "key/option" must be in the filter*/){

                        if (filtered.containsKey(key)) {
                            filtered.get(key).add((SelectionValue) secondKey);
                        }else {
                            filtered.put(key, new ArrayList<SelectionValue>());
                            filtered.get(key).add((SelectionValue) secondKey);
                        }
                    }else if (bothKeysRequiredInFilter && currentFleetSelection.contains(String.valueOf(secondKey)) && currentFleetSelection.contains(String.valueOf(key))) {

                        if (filtered.containsKey(key)) {
                            filtered.get(key).add((SelectionValue) secondKey);
                        }else {
                            filtered.put(key, new ArrayList<SelectionValue>());
                            filtered.get(key).add((SelectionValue) secondKey);
                        }

                    }
                }
            }
        }

        return filtered;
    }
}
