/*
 * Sends non-negative page menu command numbers straight to ReaderDocument.applyPageOption and
 * ignores negative ones. There is no try block, so exceptions from parsing or from applyPageOption
 * propagate to the caller.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class PageMenuListener implements ActionListener {
    private ReaderDocument reader;
    private PageView owner;

    PageMenuListener(PageView owner, ReaderDocument reader) {
        this.reader = reader;
    }

    public final void actionPerformed(ActionEvent e) {
        JMenuItem mi = (JMenuItem)e.getSource();
        String cmd = mi.getActionCommand();
        int option = new Integer(cmd).intValue();
        if (option >= 0) {
            this.reader.applyPageOption(option);
        }
    }
}
