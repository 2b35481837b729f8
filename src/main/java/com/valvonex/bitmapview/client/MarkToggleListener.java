package com.valvonex.bitmapview.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Applies the mark toggle of its panel whenever its selection changes.
 */
final class MarkToggleListener implements ItemListener {
    private ReaderSpreadPanel owner;

    MarkToggleListener(ReaderSpreadPanel owner) {
        this.owner = owner;
    }

    public final void itemStateChanged(ItemEvent e) {
        this.owner.applyMarkState();
    }
}
