/*
 * Forwards every action event, together with the panel given at construction, to the static
 * MainPanel.modeChosen handler.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    private MainPanel owner;

    ActionForwarder(final MainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        MainPanel.modeChosen(owner, e);
    }
}
