/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): UiUtils.
 */
package com.valvonex.libndy;

import java.awt.Component;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Swing helpers.
 */
public class UiUtils {

    public static void showError(Component parent, String message, Throwable cause) {
        Dialogs.showError(parent, message, cause);
    }

    /** Returns the icon /icons/NAME from the classpath, or null if missing. */
    public static Icon loadIcon(String name, Component component) {
        java.net.URL url = UiUtils.class.getResource("/icons/" + name);
        return url == null ? null : new ImageIcon(url);
    }
}
