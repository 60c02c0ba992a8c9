/*
 * Maps fix kinds to short codes: fixTypeByName looks up by constant name, such as "GPS", and
 * returns UNKNOWN for null or unknown names, while toString yields the code, such as "2".
 */
package com.ALTALIX.MSTMobile.oldDataModels;

public enum FixType {

    NETWORK("5"),
    GPS("2"),
    UNKNOWN("0");

    private final String type;

    FixType(String type) {
        this.type = type;
    }

    public static FixType fixTypeByName(String name) {
        FixType _return = UNKNOWN;
        if (name != null) {
            try {
                _return = FixType.valueOf(name);
            } catch (IllegalArgumentException e) {
                return UNKNOWN;
            }
        }
        if (_return == null) {
            return UNKNOWN;
        } else {
            return _return;
        }
    }

    public String toString() {
        return this.type;
    }
}
