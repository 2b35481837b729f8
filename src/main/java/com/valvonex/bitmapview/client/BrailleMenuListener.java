/*
 * Handles the braille menu from the clicked item's numeric action command. Command 0 flips setting
 * 58 between 0 and 1. Commands of 100 and above store a value in setting 61 and then refresh the
 * view's braille tooltip and braille display. Failures are reported over the page view.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

final class BrailleMenuListener implements ActionListener {
    private Preferences settings;
    private PageView view;

    BrailleMenuListener(PageView view, Preferences settings) {
        this.view = view;
        this.settings = settings;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        int option = new Integer(cmd).intValue();
        try {
            // Commands 1 to 99 and negative commands match neither branch and change nothing.
            if (option == 0) {
                this.settings.setInt(58, this.settings.getInt(58, 1) != 0 ? 0 : 1);
            } else if (option >= 100) {
                // commands from 100 upward select a value offset by 100
                this.settings.setInt(61, option - 100);
                // Both refresh calls come after the store, so they run with setting 61 already
                // updated; for example, command 103 stores 3 first.
                this.view.brailleControl.setToolTipText(this.view.getBrailleToolTip());
                this.view.updateBraille();
            }
        }
        catch (Throwable exc) {
            UiUtils.showError(this.view, Messages.getString("BrailleError"), exc);
        }
    }
}
