/*
 * Contract for models that provide an identifier and answer filter-text and object-type matches.
 */
package com.ALTALIX.MSTMobile.misc.UtilityInterfaces;

import java.util.Comparator;

public interface ModelIdentification {

    String getIdentifier();

     boolean isInFilterString(String s);

    boolean isObjectModel(String object);

    /**
     * Returns 1 for every pair of arguments.
     */
    Comparator<Object> Comparator = new Comparator<Object>() {

        @Override
        public int compare(Object seller1, Object seller2) {
            return 1;
        }
    };
}
