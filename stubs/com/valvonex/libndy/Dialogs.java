/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): Dialogs.
 */
package com.valvonex.libndy;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import javax.swing.JOptionPane;

/**
 * Message dialogs, shown on the event thread.
 */
public class Dialogs {

    /** Shows an error message, with the message of the cause (if any) on a second line. */
    public static void showError(Component parent, String message, Throwable cause) {
        String text = cause == null ? message : message + "\n" + cause;
        onEventThread(() -> JOptionPane.showMessageDialog(parent, text,
                Messages.getString("ErrorTitle"), JOptionPane.ERROR_MESSAGE));
    }

    /** Asks a question; returns the option chosen (JOptionPane.YES_OPTION etc.). */
    public static int confirm(Component parent, String message, String title, int optionType) {
        int[] result = new int[1];
        onEventThread(() -> result[0] = JOptionPane.showConfirmDialog(parent, message, title, optionType));
        return result[0];
    }

    static void onEventThread(Runnable r) {
        if (EventQueue.isDispatchThread()) {
            r.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(r);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
