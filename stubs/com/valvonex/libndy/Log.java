/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): Log.
 */
package com.valvonex.libndy;

/**
 * The program log: messages go to System.err while enabled.
 */
public class Log {
    public static boolean enabled;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void debug(String message) {
        print(message);
    }

    public static void print(String message) {
        if (enabled) {
            System.err.println(message);
        }
    }
}
