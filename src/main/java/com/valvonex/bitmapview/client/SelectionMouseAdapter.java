/*
 * Maps a single click to selecting an annotation and a double click to showing the annotation
 * popup, both through static PageView calls.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseEvent;

final class SelectionMouseAdapter extends MouseHandler {
    private PageView view;

    SelectionMouseAdapter(PageView view) {
        this.view = view;
    }

    @Override
    public final void singleClicked(MouseEvent e) {
        PageView.selectAnnotation(this.view, e);
    }

    @Override
    public final void doubleClicked(MouseEvent e) {
        PageView.showAnnotationPopup(this.view, e);
    }
}
