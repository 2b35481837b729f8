package com.valvonex.bitmapview.client;

import java.awt.Dialog;
import java.awt.EventQueue;

/**
 * Shows the filter dialog last handed to show, on the event thread.
 */
public class ShowDialogTask implements Runnable {
    private static Dialog dialog;

    ShowDialogTask() {
    }

    static void show(Dialog filterDialog) {
        dialog = filterDialog;
        EventQueue.invokeLater(new ShowDialogTask());
    }

    public void run() {
        dialog.setVisible(true);
    }
}
