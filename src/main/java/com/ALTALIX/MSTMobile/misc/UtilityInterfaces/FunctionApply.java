/*
 * Single-method function mapping a value of type E to T.
 */
package com.ALTALIX.MSTMobile.misc.UtilityInterfaces;

public interface FunctionApply<E,T> {
    T apply(E param);
}
