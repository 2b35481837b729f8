/*
 * Runs PageView.refresh for any action event, the same call colour menu command 0 makes.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
    private PageView view;

    RefreshActionListener(PageView view) {
        this.view = view;
    }

    public final void actionPerformed(ActionEvent e) {
        PageView.refresh(this.view);
    }
}
