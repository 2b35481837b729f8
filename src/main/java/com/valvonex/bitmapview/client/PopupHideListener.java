package com.valvonex.bitmapview.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class PopupHideListener extends MouseAdapter {
    private JPopupMenu popup;
    private PageView view;

    PopupHideListener(PageView view, JPopupMenu popup) {
        this.view = view;
        this.popup = popup;
    }

    /**
     * Runs clearSelection before hiding the popup, on every click this listener receives.
     */
    public final void mouseClicked(MouseEvent e) {
        PageView.clearSelection(this.view);
        this.popup.setVisible(false);
    }
}
