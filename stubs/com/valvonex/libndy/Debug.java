/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): Debug.
 */
package com.valvonex.libndy;

/**
 * Debug output: messages go to System.err while enabled.
 */
public class Debug {
    public static boolean enabled;

    public static void log(String message) {
        if (enabled) {
            System.err.println("DEBUG " + message);
        }
    }

    public static void info(String message) {
        if (enabled) {
            System.err.println("INFO " + message);
        }
    }
}
