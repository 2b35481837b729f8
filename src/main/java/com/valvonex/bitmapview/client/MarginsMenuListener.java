/*
 * Handles the margins menu from the item's numeric action command, split into three ranges. Each
 * range subtracts its own base and applies the result to the frame's document or settings. Errors
 * go to a dialog over the frame.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

final class MarginsMenuListener implements ActionListener {
    private ReaderFrame owner;

    MarginsMenuListener(ReaderFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        int option = new Integer(cmd).intValue();
        try {
            // command ranges: 8 and up, 4 to 7, 0 to 3
            if (option >= 8) {
                // For example, command 9 sets margin value 1.
                this.owner.document.setMarginValue(option - 8);
            } else if (option >= 4) {
                // For example, command 6 stores 2 in setting 46. The current model is then
                // re-applied with false so the document picks up the new setting.
                this.owner.settings.setInt(46, option - 4);
                this.owner.document.applyModel(this.owner.document.model, false);
            } else if (option >= 0) {
                // Commands 0 to 3 pass through unchanged; negative commands match no branch and
                // are ignored.
                this.owner.document.setMarginType(option);
            }
        }
        catch (Throwable exc) {
            UiUtils.showError(this.owner, Messages.getString("ToolMarginsError"), exc);
        }
    }
}
