/*
 * Builds a small toolbar for a reader document: a spread-mode toggle, previous and next buttons
 * and a mark toggle, placed under a title and centred between glue. The button listeners call the
 * private navigation methods. The package-level methods apply the toggle states to the document,
 * resynchronise the controls from the model, or pass mouse events on. A PanelRefreshListener is
 * registered on the document during construction. All document calls that can fail report through
 * an error dialog on this panel.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

public final class ReaderSpreadPanel extends JPanel {
    /**
     * Set once in the constructor and read by every method.
     */
    ReaderDocument reader = null;
    JToggleButton spreadToggle = new JToggleButton();
    JButton prevButton = new JButton();
    JButton nextButton = new JButton();
    JToggleButton markToggle = new JToggleButton();

    public ReaderSpreadPanel(ReaderDocument reader) {
        this.reader = reader;
        ButtonFactory.configureButton(this.prevButton, this, "Back20.gif", "Back20Disabled.gif", "PagelistPreviousTT", null, new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                ReaderSpreadPanel.this.showPreviousSpread();
            }
        }, null, null);
        ButtonFactory.configureButton(this.nextButton, this, "Forward20.gif", "Forward20Disabled.gif", "PagelistNextTT", null, new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                ReaderSpreadPanel.this.showNextSpread();
            }
        }, null, null);
        ButtonFactory.configureButton(this.spreadToggle, this, "ReaderSpread20.png", null, "ReaderSpreadTT", null, new SpreadToggleListener(this), null, null);
        // The mark toggle passes its listener in a later argument slot than the other three
        // controls.
        ButtonFactory.configureButton(this.markToggle, this, "mark20.png", null, "MarkTT", null, null, null, new MarkToggleListener(this));
        // While the toggle is selected it shows a separate icon.
        this.markToggle.setSelectedIcon(UiUtils.loadIcon("mark20selected.png", this));
        this.setAlignmentX(LEFT_ALIGNMENT);
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setOpaque(false);
        JPanel controlPanel = ButtonFactory.createPanel();
        controlPanel.add(this.spreadToggle);
        controlPanel.add(ButtonFactory.createSeparator());
        controlPanel.add(this.prevButton);
        controlPanel.add(ButtonFactory.createSeparator());
        controlPanel.add(this.nextButton);
        controlPanel.add(ButtonFactory.createSeparator());
        controlPanel.add(this.markToggle);
        JPanel centerPanel = ButtonFactory.createPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        ButtonFactory.addTitle(centerPanel, Messages.getString("PagelistTitle"));
        centerPanel.add(controlPanel);
        JPanel wrap = ButtonFactory.createPanel();
        wrap.add(ButtonFactory.createGlue());
        wrap.add(centerPanel);
        wrap.add(ButtonFactory.createGlue());
        this.add(wrap);
        // Registered last, after every control exists.
        reader.addUpdateListener(new PanelRefreshListener(this));
    }

    /**
     * Syncs the controls with the document state. The spread toggle is selected only in view mode
     * 9. The mark toggle is hidden for unmarkable models. Its selection is updated only when it is
     * visible.
     */
    void refreshControls() {
        this.spreadToggle.setSelected(this.reader.getViewMode() == 9);
        this.markToggle.setVisible(this.reader.model.isMarkable());
        if (this.reader.model.isMarkable()) {
            this.markToggle.setSelected(this.reader.model.isMarked());
        }
        // Button states are updated only for paged models; otherwise they keep their last state.
        // For example, page 1 of 5 disables previous and enables next, and page 5 of 5 disables
        // next.
        if (this.reader.model.isPaged()) {
            int page = this.reader.model.getPageNumber();
            int count = this.reader.model.getPageCount();
            this.prevButton.setEnabled(page > 1);
            this.nextButton.setEnabled(page < count);
        }
    }

    /**
     * True for even page numbers; for example, page 4 gives true and page 3 false.
     */
    final boolean isEvenSpread() {
        int page = this.reader.model.getPageNumber().intValue();
        return page % 2 == 0;
    }

    /**
     * Outside mode 9, or for an unpaged model, this is a single previousPage call. In mode 9 on
     * odd page 3 it calls previousPage twice, while on even page 4 it calls it once.
     */
    private void showPreviousSpread() {
        try {
            // in spread view mode an odd page takes one extra step back
            if (this.reader.getViewMode() == 9 && this.reader.model.isPaged() && !this.isEvenSpread()) {
                this.reader.getViewer().navigator.previousPage();
            }
            this.reader.getViewer().navigator.previousPage();
        }
        catch (Throwable exc) {
            UiUtils.showError(this, Messages.getString("ReaderSpreadError"), exc);
        }
    }

    /**
     * In mode 9 on even page 4 this calls nextPage twice, while on odd page 3 it calls it once; in
     * other cases it makes a single call.
     */
    private void showNextSpread() {
        try {
            // in spread view mode an even page takes one extra step forward
            if (this.reader.getViewMode() == 9 && this.reader.model.isPaged() && this.isEvenSpread()) {
                this.reader.getViewer().navigator.nextPage();
            }
            this.reader.getViewer().navigator.nextPage();
        }
        catch (Throwable exc) {
            UiUtils.showError(this, Messages.getString("ReaderSpreadError"), exc);
        }
    }

    /**
     * Maps the toggle state to spread mode 1 when selected and 0 otherwise.
     */
    void applySpreadMode() {
        try {
            this.reader.setSpreadMode(this.spreadToggle.isSelected() ? 1 : 0);
        }
        catch (Throwable exc) {
            UiUtils.showError(this, Messages.getString("ReaderSpreadError"), exc);
        }
    }

    /**
     * Passes the toggle's current selection with false and null as the remaining arguments.
     */
    void applyMarkState() {
        try {
            this.reader.setMarked(this.markToggle.isSelected(), false, null);
        }
        catch (Throwable exc) {
            UiUtils.showError(this, Messages.getString("MarkedError"), exc);
        }
    }

    /**
     * Passes the event on with a null second argument and does no handling of its own.
     */
    void handleMouse(MouseEvent e) {
        this.reader.handleMouseEvent(e, null);
    }
}
