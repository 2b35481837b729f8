/*
 * Turns clicks into calls to ReaderFrame.handleClick, passing false for a single click and true
 * for a double click.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class ClickHandlerAdapter extends MouseHandler {
    private ReaderFrame owner;

    ClickHandlerAdapter(ReaderFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        this.owner.handleClick(e, false);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        this.owner.handleClick(e, true);
    }
}
