/*
 * Calls ReaderFrame.repaintView on every action event, ignoring the event details.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintActionListener implements ActionListener {
    private ReaderFrame owner;

    RepaintActionListener(ReaderFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.repaintView();
    }
}
