/*
 * Sorts a view's mouse events into three actions a subclass supplies: left single clicks, left
 * double clicks and popup triggers, which do nothing unless overridden.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

/**
 * Turns the raw mouse events of a view into single clicks, double clicks and popup triggers.
 */
public abstract class MouseHandler extends MouseAdapter {
    abstract void singleClicked(MouseEvent e);

    abstract void doubleClicked(MouseEvent e);

    void popupTriggered(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms differ in which of the two reports
        // the popup trigger.
        if (e.isPopupTrigger()) {
            popupTriggered(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popupTriggered(e);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        // A double click first arrives with count 1, so singleClicked runs before doubleClicked;
        // higher counts and other buttons are ignored.
        if (e.getClickCount() == 1) {
            singleClicked(e);
        } else if (e.getClickCount() == 2) {
            doubleClicked(e);
        }
    }
}
