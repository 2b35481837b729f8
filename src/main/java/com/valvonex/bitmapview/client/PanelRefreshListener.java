package com.valvonex.bitmapview.client;

/**
 * The update listener of a ReaderSpreadPanel: every update refreshes its controls.
 */
final class PanelRefreshListener implements Callback {
    private ReaderSpreadPanel owner;

    PanelRefreshListener(ReaderSpreadPanel owner) {
        this.owner = owner;
    }

    public final void call(Object object) {
        this.owner.refreshControls();
    }
}
