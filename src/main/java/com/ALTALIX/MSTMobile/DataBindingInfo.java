package com.ALTALIX.MSTMobile;

/**
 * <p>This is a dummy class used as a placeholder for the public BR </p>
 */
public class DataBindingInfo {
}
