package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class ScrollMouseAdapter extends MouseHandler {
    private PageView view;

    ScrollMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.access$2500(this.view, e);
    }

    /**
     * This double-click handler is shared with RulerMouseAdapter, so changing access$2600 affects
     * both.
     */
    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.access$2600(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.access$2700(this.view, e);
    }
}
