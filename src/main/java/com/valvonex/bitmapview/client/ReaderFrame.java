/*
 * Builds the internal frame for one reader document. The left column holds the spread toolbar, the
 * page list and the channel check boxes, the center page area holds the navigator, and the
 * document's annotation viewer sits on the east. The constructor links the frame to the document
 * as document.frame and registers callbacks, so that every update and screen change calls
 * repaintView. repaintView rebuilds panel visibility, margins, the optional facing page and the
 * channel boxes from the document's current state. Closing goes through closeDocument instead of
 * Swing's default close handling.
 */
package com.valvonex.bitmapview.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import com.valvonex.libndy.Log;
import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

/**
 * The frame of one ReaderDocument: the page list with its toolbar and the channels on the left,
 * the page (two in spread mode) in the center, the annotations on the right, and a menu bar.
 */
public class ReaderFrame extends JInternalFrame {
    ReaderDocument document;
    Preferences settings;
    PageView navigator;
    private MainPanel panel;
    ReaderSpreadPanel spreadPanel;
    JList pageList;
    /** The page list with its toolbar and the channels. */
    JPanel left = new JPanel(new BorderLayout());
    /**
     * Stacked vertically by the constructor, then emptied and refilled on every repaintView.
     */
    private JPanel channelPanel = new JPanel();
    /**
     * The horizontal gap of 4 separates the navigator from the facing page. The border of this
     * panel carries the margins.
     */
    JPanel pageArea = new JPanel(new BorderLayout(4, 0));
    /** The facing page of a spread. */
    JLabel facingPage = new JLabel("", JLabel.CENTER);

    ReaderFrame(ReaderDocument document, MainPanel panel) {
        // The four flags make the frame resizable, closable, maximizable and iconifiable, in that
        // order.
        super(document.documentName + " (" + document.versionLabel + ")", true, true, true, true);
        this.document = document;
        this.settings = document.settings;
        this.panel = panel;
        document.frame = this;
        setBorder(new InternalFrameBorder());
        // Swing does not hide the frame on its own here, so the listener below can run
        // closeDocument and let the main panel remove the document.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(new InternalFrameAdapter() {
            public final void internalFrameClosing(InternalFrameEvent e) {
                ReaderFrame.this.closeDocument();
            }
        });
        // Created before the callbacks below, because both of them use it.
        this.navigator = new PageView(this, document);
        final Callback reload = new ReloadCallback(this.navigator);
        // On a screen change the frame is laid out again first, and then the reload callback runs
        // with the same object.
        document.screenListener = new Callback() {
            public final void call(Object object) {
                ReaderFrame.this.repaintView();
                reload.call(object);
            }
        };
        document.addListener(new FlagChangeListener(this.navigator));
        this.spreadPanel = new ReaderSpreadPanel(document);
        this.spreadPanel.addMouseListener(new PanelHoverListener(this));
        this.pageList = new JList(document.getPages());
        this.pageList.setCellRenderer(new DocumentListCellRenderer(panel.iconProvider, 0));
        this.pageList.addMouseListener(new ClickHandlerAdapter(this));
        this.channelPanel.setLayout(new BoxLayout(this.channelPanel, BoxLayout.Y_AXIS));
        this.left.add(this.spreadPanel, BorderLayout.NORTH);
        this.left.add(new JScrollPane(this.pageList), BorderLayout.CENTER);
        this.left.add(this.channelPanel, BorderLayout.SOUTH);
        getContentPane().add(this.left, BorderLayout.WEST);
        getContentPane().add(this.pageArea, BorderLayout.CENTER);
        // The width of 220 is kept, while the height of 0 does not matter, because BorderLayout
        // stretches an east component to full height.
        document.annotationViewer.setPreferredSize(new Dimension(220, 0));
        getContentPane().add(document.annotationViewer, BorderLayout.EAST);
        // The menu is built once here, so its page items list the pages as they are at this
        // moment.
        setJMenuBar(createMenuBar());
        document.addUpdateListener(new Callback() {
            public final void call(Object object) {
                ReaderFrame.this.repaintView();
            }
        });
        // Fired after the update listener is registered, so that listener can bring the freshly
        // built frame up to the document.
        document.fireUpdate();
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu pages = new JMenu(Messages.getString("PageMenu"));
        addItem(pages, "PageNextItem", null, new ControllerRunListener(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
        addItem(pages, "PagePreviousItem", null, new ControllerAltListener(this)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
        pages.addSeparator();
        PageMenuListener pageListener = new PageMenuListener(this.navigator, this.document);
        // One item per page, with the page index as its action command and the page's text as its
        // label.
        for (int i = 0; i < this.document.getPages().size(); i++) {
            addItem(pages, null, String.valueOf(i), pageListener).setText(this.document.getPages().get(i).toString());
        }
        bar.add(pages);
        JMenu view = new JMenu(Messages.getString("ViewMenu"));
        ForwardEventListener forward = new ForwardEventListener(this);
        String[] modes = {"DocumentListModeDocuments", "DocumentListModeCompare", "DocumentListModeCadOverlay"};
        for (int i = 0; i < modes.length; i++) {
            // The commands go up in steps of two, so the three modes send "0", "2" and "4".
            addItem(view, modes[i], String.valueOf(2 * i), forward);
        }
        view.addSeparator();
        JMenu screens = new JMenu(Messages.getString("ScreenMenu"));
        ScreenMenuListener screenListener = new ScreenMenuListener(this.navigator, this.document, this.settings);
        // The screens get commands "1" to "3". The channel check box below uses "0" on the same
        // listener.
        for (int i = 1; i <= 3; i++) {
            addItem(screens, "Screen" + i, String.valueOf(i), screenListener);
        }
        screens.addSeparator();
        // Uses the same test on setting 35 (default 1, shown when nonzero) that repaintView uses.
        JCheckBoxMenuItem channels = new JCheckBoxMenuItem(Messages.getString("ScreenChannels"), this.settings.getInt(35, 1) != 0);
        channels.setActionCommand("0");
        // Swing calls the last listener added first: the setting changes before the frame is redrawn.
        channels.addActionListener(new RepaintActionListener(this));
        channels.addActionListener(screenListener);
        screens.add(channels);
        view.add(screens);
        JMenu margins = new JMenu(Messages.getString("MarginsMenu"));
        MarginsMenuListener marginsListener = new MarginsMenuListener(this);
        for (int i = 0; i < 4; i++) {
            // Commands "0" to "3" pick the margin type, "4" to "7" the default for each type, and
            // "8" to "10" the width step.
            addItem(margins, "MarginType" + i, String.valueOf(i), marginsListener);
        }
        margins.addSeparator();
        for (int i = 0; i < 4; i++) {
            addItem(margins, null, String.valueOf(i + 4), marginsListener).setText(Messages.format("MarginDefault",
                new Object[] {Messages.getString("MarginType" + i)}));
        }
        margins.addSeparator();
        for (int i = 0; i < 3; i++) {
            addItem(margins, null, String.valueOf(i + 8), marginsListener).setText(Messages.format("MarginWidth",
                new Object[] {Integer.valueOf(marginWidth(i))}));
        }
        view.add(margins);
        view.addSeparator();
        addItem(view, "RedrawItem", null, new RepaintActionListener(this));
        bar.add(view);
        return bar;
    }

    private static JMenuItem addItem(JMenu menu, String key, String command, ActionListener listener) {
        // A null key gives an empty label for the caller to set. The item is returned so the
        // caller can add an accelerator or text.
        JMenuItem item = new JMenuItem(key == null ? "" : Messages.getString(key));
        item.setActionCommand(command);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    /** Margin width in pixels of width step value. */
    static int marginWidth(int value) {
        // Linear in the step: 0 gives 8, 1 gives 16 and 2 gives 24. The value is not range
        // checked.
        return 8 * (value + 1);
    }

    /** The page list controller steps forward (the next button, so the spread rule holds). */
    void runController() {
        // doClick fires the button's own action listeners, as a user click would.
        this.spreadPanel.nextButton.doClick();
    }

    /** The page list controller steps back. */
    void runControllerAlternate() {
        this.spreadPanel.prevButton.doClick();
    }

    /** Hands a document list mode choice on to the main panel. */
    void forwardEvent(ActionEvent e) {
        MainPanel.modeChosen(this.panel, e);
    }

    /**
     * Brings the frame up to the document: the panels of the screen (setting 35 shows the
     * channels), page list, margins, the spread (the facing page is even on the left, odd on the
     * right) and the channels of the page.
     */
    void repaintView() {
        MarkContext page = this.document.model;
        int screen = this.document.getScreenIndex();
        // The left column shows only on screen 0, and the annotations on screens 0 and 1. Any
        // higher screen shows the page area alone.
        this.left.setVisible(screen == 0);
        this.channelPanel.setVisible(this.settings.getInt(35, 1) != 0);
        this.document.annotationViewer.setVisible(screen <= 1);
        // Lays out the frame after the visibility changes, so the page area size read for the
        // spread below is current.
        validate();
        this.pageList.setSelectedIndex(page.pageIndex);
        this.pageList.repaint();
        int type = this.document.marginType;
        int width = type == 0 ? 0 : marginWidth(this.document.marginValue);
        // EmptyBorder takes top, left, bottom, right. Type 0 gives no margin, type 2 clears top
        // and bottom, and type 3 clears left and right. For example, type 2 with value 1 gives
        // width 16 and a border of (0, 16, 0, 16).
        this.pageArea.setBorder(new EmptyBorder(type == 2 ? 0 : width, type == 3 ? 0 : width, type == 2 ? 0 : width, type == 3 ? 0 : width));
        // The area is emptied and the navigator added again each time, so the facing page is
        // present only while a spread is shown.
        this.pageArea.removeAll();
        // Index 4 faces 3, placed west, and index 3 faces 4, placed east. Index 0 faces -1, and a
        // last odd page faces one past the end, so neither gets a spread.
        int facing = page.pageIndex % 2 == 0 ? page.pageIndex - 1 : page.pageIndex + 1;
        boolean spread = this.document.getViewMode() == 9 && facing >= 0 && facing < this.document.getPages().size();
        this.pageArea.add(this.navigator, BorderLayout.CENTER);
        if (spread) {
            // the facing page fits the height of the page area, in at most 45 % of its width
            Insets in = this.pageArea.getInsets();
            // The inner height is at least 200. The width follows the page ratio, capped at the
            // larger of 45 % of the area width and 100. For example, h 600 with a page of 800 by
            // 1000 gives 480, and an area 1000 wide caps that at 450. Math.max(1, ...) keeps a
            // zero page height from dividing by zero.
            int h = Math.max(this.pageArea.getHeight() - in.top - in.bottom, 200);
            int w = (int) Math.min(h * (double) this.document.pageWidth / Math.max(1, this.document.pageHeight),
                Math.max(this.pageArea.getWidth() * 0.45, 100));
            this.facingPage.setPreferredSize(new Dimension(w, h));
            this.pageArea.add(this.facingPage, facing < page.pageIndex ? BorderLayout.WEST : BorderLayout.EAST);
            try {
                // The page number in the query is 1-based, and px and py ask for the size computed
                // above.
                String query = "file=" + MarkContext.encode(this.document.file.getAbsolutePath()) + "&pageno=" + (facing + 1)
                    + "&px=" + w + "&py=" + h + this.document.getViewQuery() + this.document.getLayerQuery() + this.document.getColorQuery();
                PreviewResult result = this.document.server.loadPreview(this.document.getImageFormat(), query);
                this.facingPage.setIcon(new ImageIcon(result.imageView.getFilteredImage(this.facingPage, null)));
            } catch (Throwable exc) {
                UiUtils.showError(this, Messages.getString("ReaderSpreadError"), exc);
            }
        }
        this.pageArea.revalidate();
        this.pageArea.repaint();
        this.channelPanel.removeAll();
        // The title label comes first, followed by one box per channel of the current page model.
        this.channelPanel.add(new JLabel(Messages.getString("ChannelsTitle")));
        for (int i = 0; i < page.channels.size(); i++) {
            final Channel channel = (Channel) page.channels.get(i);
            String label = channel.getDisplayLabel(page.pageIndex, false);
            // a multi-file member's display label carries its size already
            final JCheckBox box = new JCheckBox(label.indexOf(channel.getSizeLabel()) >= 0 ? label : label + " " + channel.getSizeLabel(),
                channel.isEnabledAt(page.pageIndex));
            box.setToolTipText(channel.getDescription(false));
            box.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    channel.setEnabled(box.isSelected());
                    try {
                        // Setting the page index to its current value opens the page again with
                        // the changed channel. A failure is shown to the user rather than thrown
                        // out of the event handler.
                        ReaderFrame.this.document.setPageIndex(ReaderFrame.this.document.getPageIndex());
                    } catch (Throwable exc) {
                        UiUtils.showError(ReaderFrame.this, Messages.getString("PageOpenError"), exc);
                    }
                }
            });
            this.channelPanel.add(box);
        }
        this.channelPanel.revalidate();
    }

    /** A click in the page list opens the page; a double click also toggles its mark. */
    void handleClick(MouseEvent e, boolean doubleClick) {
        this.spreadPanel.handleMouse(e);
        if (doubleClick) {
            // A double click marks the page through the same toggle button a user would click.
            this.spreadPanel.markToggle.doClick();
        }
    }

    /** Selects (activates) the frame, e.g. when the mouse enters its page list toolbar. */
    static void selectFrame(ReaderFrame frame, boolean selected) {
        try {
            // A vetoed change throws PropertyVetoException, which is swallowed.
            frame.setSelected(selected);
        } catch (PropertyVetoException x) {
            // the frame keeps its state
        }
    }

    Frame getWindow() {
        // Returns the Frame that holds this component, or JOptionPane's shared root frame if there
        // is none.
        return JOptionPane.getFrameForComponent(this);
    }

    /** Closing the frame closes the document and takes it off the main panel. */
    private void closeDocument() {
        try {
            // A failed close is only logged, so the icon cache is still stopped and the document
            // is still removed from the panel.
            this.document.close();
        } catch (Exception x) {
            Log.print("Closing " + this.document.file + " failed: " + x);
        }
        this.document.iconCache.stop();
        this.panel.removeDocument(this.document);
    }
}
