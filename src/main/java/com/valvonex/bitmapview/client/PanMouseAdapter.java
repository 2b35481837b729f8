package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

/**
 * Single, double and popup gestures go to access$2200, access$2300 and access$2400 respectively,
 * none shared.
 */
final class PanMouseAdapter extends MouseHandler {
    private PageView view;

    PanMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.access$2200(this.view, e);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.access$2300(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.access$2400(this.view, e);
    }
}
