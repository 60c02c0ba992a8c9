/*
 * After each test, clears a fixed list of static fields by reflection, each pair naming a class
 * and one of its fields. Setting the fields to null means lazily built instances, the database and
 * the cached location state are built again by the next test.
 */
package com.ALTALIX.MSTMobile;

import org.junit.After;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps the app's static singletons; they are
 * dropped after each test so that the next one starts as a fresh process would.
 */
public abstract class AppTest {
    @After
    public void dropSingletons() throws Exception {
        String[][] singletons = {{"com.ALTALIX.MSTMobile.Repository", "usersDatabase"}, {"com.ALTALIX.MSTMobile.Repository", "INSTANCE"},
                {"com.ALTALIX.MSTMobile.serviceManagers.DataManager", "instance"}, {"com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager", "instance"},
                {"com.ALTALIX.MSTMobile.serviceManagers.Messenger", "ourInstance"},
                {"com.ALTALIX.MSTMobile.misc.ReportFormManager", "instance"}, {"com.ALTALIX.formlib.FormManager", "instance"},
                {"com.ALTALIX.MSTMobile.misc.Utilities", "mLastLocation"}, {"com.ALTALIX.MSTMobile.misc.Utilities", "locationManager"}};
        for (String[] singleton : singletons) {
            // Class.forName also loads the class and runs its static initializer if that has not
            // happened yet; a renamed field makes this throw NoSuchFieldException and fails the
            // test.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
