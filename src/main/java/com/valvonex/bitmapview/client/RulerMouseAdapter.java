package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class RulerMouseAdapter extends MouseHandler {
    private PageView view;

    RulerMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.measure(this.view, e);
    }

    /**
     * This double click shares centreAt with ScrollMouseAdapter, while single click and popup
     * are unique here.
     */
    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.centreAt(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showRulerPopup(this.view, e);
    }
}
