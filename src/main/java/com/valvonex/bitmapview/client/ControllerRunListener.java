/*
 * Calls ReaderFrame.runController on every action event and ignores the event itself.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ControllerRunListener implements ActionListener {
    private ReaderFrame owner;

    ControllerRunListener(ReaderFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.runController();
    }
}
