/*
 * Responds to every value change by asking MainPanel to refresh the owner's title; the new value
 * itself is ignored.
 */
package com.valvonex.bitmapview.client;

final class PageChangeHandler extends BooleanListener {
    private MainPanel owner;

    PageChangeHandler(final MainPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(final int value) {
        MainPanel.updateTitle(owner);
    }
}
