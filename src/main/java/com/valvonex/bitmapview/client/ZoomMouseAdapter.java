/*
 * Maps mouse gestures to zoom. A single click zooms in, a double click zooms out, and the popup
 * trigger opens the zoom menu, each given the mouse event.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class ZoomMouseAdapter extends MouseHandler {
    private PageView view;

    ZoomMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.zoomIn(this.view, e);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.zoomOut(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showZoomPopup(this.view, e);
    }
}
