package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class RulerMouseAdapter extends MouseHandler {
    private PageView view;

    RulerMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.access$2800(this.view, e);
    }

    /**
     * This double click shares access$2600 with ScrollMouseAdapter, while single click and popup
     * are unique here.
     */
    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.access$2600(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.access$2900(this.view, e);
    }
}
