/*
 * Maps mouse gestures to screen scrolling. A single click scrolls by screen, a double click
 * centres on the click point, and the popup trigger opens the scroll menu.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class ScrollMouseAdapter extends MouseHandler {
    private PageView view;

    ScrollMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.scrollScreen(this.view, e);
    }

    /**
     * This double-click handler is shared with RulerMouseAdapter, so changing centreAt affects
     * both.
     */
    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.centreAt(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showScrollPopup(this.view, e);
    }
}
