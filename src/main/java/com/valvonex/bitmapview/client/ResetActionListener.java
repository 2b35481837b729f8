/*
 * Runs PageView.reset for any action event, the same call colour menu command 2 makes.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetActionListener implements ActionListener {
    private PageView view;

    ResetActionListener(PageView view) {
        this.view = view;
    }

    public final void actionPerformed(ActionEvent e) {
        PageView.reset(this.view);
    }
}
