package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class DragMouseAdapter extends MouseHandler {
    private PageView view;

    DragMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.dropMarquee(this.view, e);
    }

    /**
     * A double click runs refitPage first, then the same handler a single click uses.
     */
    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.refitPage(this.view, e);
        PageView.dropMarquee(this.view, e);
    }
}
