package com.valvonex.bitmapview.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PanelHoverListener extends MouseAdapter {
    private ReaderFrame owner;

    PanelHoverListener(ReaderFrame owner) {
        this.owner = owner;
    }

    /**
     * Only entering reacts, passing true to ReaderFrame.selectFrame; leaving does nothing.
     */
    public final void mouseEntered(MouseEvent e) {
        ReaderFrame.selectFrame(this.owner, true);
    }

    public final void mouseExited(MouseEvent e) {
    }
}
