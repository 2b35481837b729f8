/*
 * Maps mouse gestures to ruler guides. A single click adds a guide, a double click removes guides,
 * and the popup trigger opens the guide menu, each through a static PageView call.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class GuideMouseAdapter extends MouseHandler {
    private PageView view;

    GuideMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.addGuide(this.view, e);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.removeGuides(this.view, e);
    }

    @Override
    public final void popupTriggered(MouseEvent e) {
        PageView.showGuidePopup(this.view, e);
    }
}
