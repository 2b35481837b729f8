/*
 * Runs PageView.toggleFit for any action event, the same call colour menu command 1 makes.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
    private PageView view;

    ToggleActionListener(PageView view) {
        this.view = view;
    }

    public final void actionPerformed(ActionEvent e) {
        PageView.toggleFit(this.view);
    }
}
