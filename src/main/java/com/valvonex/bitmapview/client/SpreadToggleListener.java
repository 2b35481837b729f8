package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the spread toggle of its panel on every action.
 */
final class SpreadToggleListener implements ActionListener {
    private ReaderSpreadPanel owner;

    SpreadToggleListener(ReaderSpreadPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        this.owner.applySpreadMode();
    }
}
