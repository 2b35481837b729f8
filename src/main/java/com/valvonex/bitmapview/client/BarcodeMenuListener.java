/*
 * Handles the barcode menu by reading the clicked item's action command as an integer. Command 0
 * flips setting 55 in the shared preferences between 0 and 1, and any other number does nothing. A
 * failure during the update is shown as an error dialog over the page view.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

final class BarcodeMenuListener implements ActionListener {
    private Preferences settings;
    private PageView view;

    BarcodeMenuListener(PageView view, Preferences settings) {
        this.view = view;
        this.settings = settings;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        // Parsing happens before the try, so a non-numeric action command throws out of this
        // method instead of reaching the error dialog.
        int option = new Integer(cmd).intValue();
        try {
            if (option == 0) {
                // With the default of 1, an unset value becomes 0 on the first click; any nonzero
                // value, for example 3, also becomes 0, and 0 becomes 1.
                this.settings.setInt(55, this.settings.getInt(55, 1) != 0 ? 0 : 1);
            }
        }
        catch (Throwable exc) {
            UiUtils.showError(this.view, Messages.getString("BarcodeError"), exc);
        }
    }
}
