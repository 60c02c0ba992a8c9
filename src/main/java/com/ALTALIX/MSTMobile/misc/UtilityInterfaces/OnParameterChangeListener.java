/*
 * Callbacks for a keyed parameter's value change or scroll request.
 */
package com.ALTALIX.MSTMobile.misc.UtilityInterfaces;

public interface OnParameterChangeListener{
    void  onParameterValueChange(String key);
    void OnNeedsScrollTo(String key, int postion);
}
