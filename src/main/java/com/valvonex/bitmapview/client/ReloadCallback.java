/*
 * Calls reload on the view whenever invoked, ignoring the argument it receives.
 */
package com.valvonex.bitmapview.client;

final class ReloadCallback implements Callback {
    private PageView view;

    ReloadCallback(PageView view) {
        this.view = view;
    }

    @Override
    public final void call(Object object) {
        this.view.reload();
    }
}
