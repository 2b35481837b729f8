package com.valvonex.bitmapview.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JDesktopPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.valvonex.libndy.Messages;

/**
 * The main view: the document list beside a desktop that holds a ReaderFrame for each open
 * document. Its tool bar switches the list between the open documents (mode 0), the versions to
 * compare the selected document with (mode 2) and its CAD overlays (mode 4).
 */
public final class MainPanel extends JPanel {
    private static final String[] MODE_KEYS = {"DocumentListModeDocuments", "DocumentListModeCompare", "DocumentListModeCadOverlay"};

    Session session;
    /** The DocumentNode of the document shown in front. */
    Object selectedDocument = null;
    BrowserContext iconProvider;
    JDesktopPane desktop = new JDesktopPane();
    /** The open ReaderDocuments. */
    Vector documents = new Vector();
    DefaultListModel model = new DefaultListModel();
    JList list = new JList(model);
    private MainApplet applet;
    /** The DocumentNode of each document, in the order of documents. */
    private Vector nodes = new Vector();
    private int viewMode = 0;
    private JToggleButton[] modeButtons = new JToggleButton[MODE_KEYS.length];
    /** Set while the list is rebuilt, so that the selection it sets is not taken as a choice. */
    private boolean updating = false;
    private String title;
    private Color selectionBackground;
    private Color selectionForeground;

    MainPanel(final MainApplet applet, final Session session) {
        super(new BorderLayout());
        this.applet = applet;
        this.session = session;
        title = applet.frame != null ? applet.frame.getTitle() : "";
        iconProvider = new BrowserContext(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        selectionBackground = list.getSelectionBackground();
        selectionForeground = list.getSelectionForeground();
        list.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                if (!updating && !e.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
                    MainPanel.this.rowChosen(list.getSelectedIndex());
                }
            }
        });
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < MODE_KEYS.length; i++) {
            modeButtons[i] = new JToggleButton(Messages.getString(MODE_KEYS[i]));
            modeButtons[i].setActionCommand(String.valueOf(2 * i));
            modeButtons[i].addActionListener(new ActionForwarder(this));
            group.add(modeButtons[i]);
            bar.add(modeButtons[i]);
        }
        JPanel side = new JPanel(new BorderLayout());
        side.add(bar, BorderLayout.NORTH);
        side.add(new JScrollPane(list), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, side, desktop);
        split.setDividerLocation(260);
        add(split, BorderLayout.CENTER);
        setViewMode(0);
    }

    /**
     * Page changed: shows the selected document and its page in the frame title.
     */
    static void updateTitle(MainPanel panel) {
        DocumentNode node = (DocumentNode)panel.selectedDocument;
        if (panel.applet.frame != null) {
            panel.applet.frame.setTitle(node == null ? panel.title : panel.title + " - " + node.getDocumentName()
                + " (" + (node.document.getPageIndex() + 1) + "/" + node.document.getPages().size() + ")");
        }
    }

    /**
     * The tool bar or a frame's menu: the action command is the view mode to switch to.
     */
    static void modeChosen(MainPanel panel, ActionEvent e) {
        panel.setViewMode(Integer.parseInt(e.getActionCommand()));
    }

    /**
     * Shows an inactive window's list selection in the inactive colours.
     */
    void setWindowActive(boolean active) {
        list.setSelectionBackground(active ? selectionBackground : SystemColor.inactiveCaption);
        list.setSelectionForeground(active ? selectionForeground : SystemColor.inactiveCaptionText);
    }

    /**
     * Adds a document and its frame, and shows it in front.
     */
    void addDocument(final ReaderDocument document, final ReaderFrame frame) {
        final DocumentNode node = new DocumentNode(document);
        documents.add(document);
        nodes.add(node);
        document.addListener(new PageChangeHandler(this));
        // the list shows the icons of the document's cache, so it is repainted when one arrives
        document.iconCache.component = list;
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public final void internalFrameActivated(InternalFrameEvent e) {
                if (node != selectedDocument) {
                    MainPanel.this.select(node);
                }
            }
        });
        int offset = 24 * (documents.size() - 1);
        frame.setBounds(offset, offset, desktop.getWidth() - offset, desktop.getHeight() - offset);
        desktop.add(frame);
        frame.setVisible(true);
        select(node);
    }

    /**
     * Removes a document and disposes of its frame.
     */
    void removeDocument(ReaderDocument document) {
        int index = documents.indexOf(document);
        documents.remove(index);
        if (nodes.remove(index) == selectedDocument) {
            selectedDocument = nodes.isEmpty() ? null : nodes.lastElement();
        }
        document.getViewer().dispose();
        refreshList();
        updateTitle(this);
    }

    /**
     * Brings a document's frame to the front.
     */
    private void select(DocumentNode node) {
        selectedDocument = node;
        ReaderFrame frame = node.document.getViewer();
        try {
            frame.setIcon(false);
            frame.setSelected(true);
        } catch (PropertyVetoException x) {
            // the frame stays as it is
        }
        frame.toFront();
        refreshList();
        updateTitle(this);
    }

    /**
     * A row was chosen: in mode 2 the version to compare with (row 0: none), in mode 4 the
     * overlay (row 0: none), else the document to show.
     */
    private void rowChosen(int row) {
        DocumentNode node = (DocumentNode)model.get(row);
        if (viewMode == 2) {
            node.setCompareVersion(row == 0 ? null : (VersionNode)node.getCompareVersions().get(row));
        } else if (viewMode == 4) {
            node.setOverlayVersion(row == 0 ? null : (VersionNode)node.getOverlayVersions().get(row - node.listOffset));
        } else {
            select(node);
        }
        list.repaint();
    }

    private void setViewMode(int mode) {
        viewMode = mode;
        modeButtons[mode / 2].setSelected(true);
        list.setCellRenderer(new DocumentListCellRenderer(iconProvider, mode));
        refreshList();
    }

    /**
     * Fills the list for the view mode: every document, or the selected document in row 0 and once
     * more for each version to compare with or each overlay, and selects the current row.
     */
    private void refreshList() {
        updating = true;
        model.clear();
        DocumentNode node = (DocumentNode)selectedDocument;
        int row = -1;
        if (node == null || viewMode == 0) {
            for (int i = 0; i < nodes.size(); i++) {
                ((DocumentNode)nodes.get(i)).listOffset = -1;
                model.addElement(nodes.get(i));
            }
            row = nodes.indexOf(node);
        } else {
            List versions = viewMode == 2 ? node.getCompareVersions().subList(1, node.getCompareVersions().size()) : node.getOverlayVersions();
            VersionNode chosen = viewMode == 2 ? node.getCompareVersion() : node.getOverlayVersion();
            node.listOffset = 1;
            model.addElement(node);
            for (int i = 0; i < versions.size(); i++) {
                model.addElement(node);
            }
            row = versions.indexOf(chosen) + 1;
        }
        list.setSelectedIndex(row);
        updating = false;
    }
}
