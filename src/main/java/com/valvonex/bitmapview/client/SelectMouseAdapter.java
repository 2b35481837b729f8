package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

/**
 * A single click shares clearSelection with PopupHideListener and colour option 4. The popup trigger
 * shares showPageScrollPopup with PageScrollMouseAdapter.
 */
final class SelectMouseAdapter extends MouseHandler {
    private PageView view;

    SelectMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.clearSelection(this.view);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.centreSelection(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showPageScrollPopup(this.view, e);
    }
}
