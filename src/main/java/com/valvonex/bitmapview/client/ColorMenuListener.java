/*
 * Routes ruler and colour menu commands, parsed from the item's action command, to PageView
 * operations or preference changes. Commands 0 to 4 map one-to-one onto static PageView actions.
 * Command 5 flips a boolean setting and redraws the rulers. Commands 10 to 14 change the ruler
 * colour display. Any failure is shown as one error dialog over the view.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

final class ColorMenuListener implements ActionListener {
    private Preferences settings;
    private ReaderDocument reader;
    private PageView view;

    ColorMenuListener(PageView view, Preferences settings, ReaderDocument reader) {
        this.view = view;
        this.settings = settings;
        this.reader = reader;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        int option = new Integer(cmd).intValue();
        try {
            // Numbers without a case, such as 6 to 9 or anything above 14, fall through the switch
            // and do nothing.
            switch (option) {
                case 0: {
                    PageView.refresh(this.view);
                    break;
                }
                case 1: {
                    PageView.toggleFit(this.view);
                    break;
                }
                case 2: {
                    PageView.reset(this.view);
                    break;
                }
                case 3: {
                    PageView.fitSelection(this.view);
                    break;
                }
                case 4: {
                    PageView.clearSelection(this.view);
                    break;
                }
                case 5: {
                    // The missing-value default is false, so the first use stores true;
                    // updateRulers follows so the rulers are redrawn after the new value is
                    // stored.
                    boolean selected = this.settings.getBoolean(44, false);
                    this.settings.setBoolean(44, !selected);
                    this.view.updateRulers();
                    break;
                }
                case 10: {
                    // Options 10 and 11 keep setting 73 equal to the flag passed to showRulerColours.
                    this.settings.setBoolean(73, false);
                    PageView.showRulerColours(this.view, false);
                    break;
                }
                case 11: {
                    this.settings.setBoolean(73, true);
                    PageView.showRulerColours(this.view, true);
                    break;
                }
                case 12: {
                    // Options 12 to 14 call showRulerColours without touching setting 73. Here the call
                    // only runs after setVisible returns.
                    ModalDialog md = new ModalDialog(this.reader.getViewer().getWindow(), true, this.settings);
                    md.setLocationRelativeTo(this.reader.getViewer().getWindow());
                    md.setVisible(true);
                    PageView.showRulerColours(this.view, true);
                    break;
                }
                case 13: {
                    PageView.showRulerColours(this.view, false);
                    break;
                }
                case 14: {
                    PageView.showRulerColours(this.view, true);
                }
            }
        }
        catch (Throwable exc) {
            // One message key covers every command in the switch, including the non-colour
            // commands 0 to 5.
            UiUtils.showError(this.view, Messages.getString("RulerDisplayColorError"), exc);
        }
    }
}
