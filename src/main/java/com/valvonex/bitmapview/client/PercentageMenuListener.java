/*
 * Handles the percentage menu from the item's numeric action command. Only command 0 acts,
 * flipping setting 36 in the shared preferences. Errors are shown over the page view.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

final class PercentageMenuListener implements ActionListener {
    private Preferences settings;
    private PageView view;

    PercentageMenuListener(PageView view, Preferences settings) {
        this.view = view;
        this.settings = settings;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        int option = new Integer(cmd).intValue();
        try {
            // The read uses a default of 1, so an unset value is stored as 0 on the first click.
            if (option == 0) {
                // toggles the stored value between 0 and 1
                this.settings.setInt(36, this.settings.getInt(36, 1) != 0 ? 0 : 1);
            }
        }
        catch (Throwable exc) {
            UiUtils.showError(this.view, Messages.getString("ToolPercentageSetupError"), exc);
        }
    }
}
