/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): BuildInfo.
 */
package com.valvonex.libndy;

/**
 * The build of the program, shown in the window title.
 */
public class BuildInfo {
    public static String buildNumber = "1";
}
