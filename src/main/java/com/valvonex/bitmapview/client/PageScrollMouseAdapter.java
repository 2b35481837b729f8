/*
 * Maps mouse gestures to paging. A single click scrolls the page, a double click turns the page,
 * and the popup trigger opens the page-scroll menu.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class PageScrollMouseAdapter extends MouseHandler {
    private PageView view;

    PageScrollMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.scrollPage(this.view, e);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.turnPage(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showPageScrollPopup(this.view, e);
    }
}
