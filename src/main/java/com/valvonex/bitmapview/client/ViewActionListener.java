/*
 * Keeps only the view reference, so any command logic happens inside PageView using the event it
 * receives.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the whole action event on to PageView.runViewCommand.
 */
final class ViewActionListener implements ActionListener {
    private PageView view;

    ViewActionListener(PageView view) {
        this.view = view;
    }

    public final void actionPerformed(ActionEvent e) {
        PageView.runViewCommand(this.view, e);
    }
}
