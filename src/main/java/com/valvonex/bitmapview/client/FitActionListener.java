/*
 * Runs PageView.fitSelection for any action event, the same call colour menu command 3 makes.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FitActionListener implements ActionListener {
    private PageView view;

    FitActionListener(PageView view) {
        this.view = view;
    }

    public final void actionPerformed(ActionEvent e) {
        PageView.fitSelection(this.view);
    }
}
