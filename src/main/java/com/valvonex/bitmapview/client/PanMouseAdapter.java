package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

/**
 * Single, double and popup gestures go to panTo, panHome and showPanPopup respectively,
 * none shared.
 */
final class PanMouseAdapter extends MouseHandler {
    private PageView view;

    PanMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.panTo(this.view, e);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.panHome(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showPanPopup(this.view, e);
    }
}
