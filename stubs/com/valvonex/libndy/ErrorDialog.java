/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): ErrorDialog.
 */
package com.valvonex.libndy;

import java.awt.Component;
import javax.swing.JOptionPane;

/**
 * The error dialog of the library.
 */
public class ErrorDialog {

    /** Shows the error under the given title. */
    public static void show(Component parent, String title, Throwable cause) {
        String text = cause.getMessage() != null ? cause.getMessage() : cause.toString();
        Dialogs.onEventThread(() -> JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE));
    }
}
