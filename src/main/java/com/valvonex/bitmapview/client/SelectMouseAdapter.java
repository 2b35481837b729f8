package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

/**
 * A single click shares access$400 with PopupHideListener and colour option 4. The popup trigger
 * shares access$1300 with PageScrollMouseAdapter.
 */
final class SelectMouseAdapter extends MouseHandler {
    private PageView view;

    SelectMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.access$400(this.view);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.access$3300(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.access$1300(this.view, e);
    }
}
