/*
 * Handles the screen menu from the item's numeric action command. Positive commands select a
 * screen index one below the command number. Zero and negative commands flip setting 35 in the
 * listener's own preferences. Errors are reported over the page view.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

final class ScreenMenuListener implements ActionListener {
    private ReaderDocument reader;
    private Preferences settings;
    private PageView view;

    ScreenMenuListener(PageView view, ReaderDocument reader, Preferences settings) {
        this.view = view;
        this.reader = reader;
        this.settings = settings;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        int option = new Integer(cmd).intValue();
        try {
            if (option > 0) {
                // For example, command 3 selects screen index 2.
                int index = option - 1;
                // only store and announce a screen index that actually changed
                if (index != this.reader.getScreenIndex()) {
                    // The index is written to the document's own settings under key 20, not to the
                    // listener's settings field. The screen listener is then called with null.
                    this.reader.settings.setInt(20, index);
                    this.reader.screenListener.call(null);
                }
            } else {
                // The default is 1, so an unset value becomes 0 on the first click; any nonzero
                // value becomes 0 and 0 becomes 1.
                this.settings.setInt(35, this.settings.getInt(35, 1) != 0 ? 0 : 1);
            }
        }
        catch (Throwable exc) {
            UiUtils.showError(this.view, Messages.getString("ScreenError"), exc);
        }
    }
}
