/*
 * Debug logging calls that take a message or format arguments and discard them.
 */
package com.ALTALIX.MSTMobile.misc.Calender;

final class Logr {

    public static void d(String msg) {}

    public static void d(String format, Object... msg) {}
}
