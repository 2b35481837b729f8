/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): LibConfig.
 */
package com.valvonex.libndy;

/**
 * The mode the library runs in, set once by the host glue.
 */
public class LibConfig {
    private static int mode;

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
