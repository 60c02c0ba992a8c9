/*
 * Enumerates four states: no range, or first, middle or last position.
 */
package com.ALTALIX.MSTMobile.misc.Calender;

public enum RangeState {
	NONE, FIRST, MIDDLE, LAST;
}
