/*
 * Ignores the new boolean and calls updateFlags on the view whenever the value changes.
 */
package com.valvonex.bitmapview.client;

final class FlagChangeListener extends BooleanListener {
    private PageView view;

    FlagChangeListener(PageView view) {
        this.view = view;
    }

    @Override
    public final void valueChanged(boolean value) {
        this.view.updateFlags();
    }
}
