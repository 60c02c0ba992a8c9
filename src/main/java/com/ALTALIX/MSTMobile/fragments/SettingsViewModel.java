/*
 * Empty ViewModel for the settings screen; it holds no state.
 */
package com.ALTALIX.MSTMobile.fragments;

import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {
}
