/*
 * Passes every action event unchanged to ReaderFrame.forwardEvent, keeping only the frame
 * reference.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardEventListener implements ActionListener {
    private ReaderFrame owner;

    ForwardEventListener(ReaderFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.forwardEvent(e);
    }
}
