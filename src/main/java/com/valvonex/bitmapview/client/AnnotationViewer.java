package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Dialogs;
import com.valvonex.libndy.ErrorDialog;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Messages;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * Lists the annotations of a document beside its page and edits the text and status of the
 * selected one, with undo. The list shows the annotations the viewer's filter matches (deleted
 * ones and review states never); the page shows those of its page through paintAnnotations.
 */
public class AnnotationViewer extends JPanel implements FilterChangeListener {
    UndoManager undoManager = new UndoManager();
    /** True while an edit is being undone. */
    boolean undoing;
    /** All annotations of the document (an AnnotationList), null until loaded. */
    Vector annotations;
    /** Index in annotations of the selected annotation, or -1. */
    int selectedIndex = -1;
    Annotation currentAnnotation;
    ReaderDocument editListener;
    JMenuItem undoItem = new JMenuItem(Messages.getString("AnnUndo"));

    private ReaderDocument document;
    private UndoAction undoAction = new UndoAction(this);
    private NamedFilter filter = new NamedFilter(Messages.getString("AnnFilterCustom"), null);
    /** The filter the list shows: the filter dialog's while it is open, else filter. */
    private AnnotationFilter shownFilter = filter;
    private DefaultListModel model = new DefaultListModel();
    private JList list = new JList(model);
    private JTextField textField = new JTextField();
    private JComboBox statusBox = new JComboBox(Annotation.STATES);
    private JButton filterButton = new JButton(Messages.getString("AnnFilterButton"));
    private boolean updating;

    AnnotationViewer(ReaderDocument document) {
        super(new BorderLayout());
        this.document = document;
        this.editListener = document;

        JMenu menu = new JMenu(Messages.getString("AnnEditMenu"));
        undoItem.addActionListener(undoAction);
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
        undoItem.setEnabled(false);
        menu.add(undoItem);
        JMenuItem saveItem = menu.add(Messages.getString("AnnSave"));
        saveItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    save();
                } catch (Exception ex) {
                    Dialogs.showError(AnnotationViewer.this, Messages.get("AnnServerSaveError"), ex);
                }
            }
        });
        JMenuBar bar = new JMenuBar();
        bar.add(menu);
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editFilter();
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(bar, BorderLayout.CENTER);
        top.add(filterButton, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (! updating && ! e.getValueIsAdjusting())
                    select((Annotation) list.getSelectedValue());
            }
        });
        add(new JScrollPane(list), BorderLayout.CENTER);

        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(false, textField.getText());
            }
        });
        statusBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                edit(true, (String) statusBox.getSelectedItem());
            }
        });
        JPanel editor = new JPanel(new BorderLayout());
        editor.add(textField, BorderLayout.CENTER);
        editor.add(statusBox, BorderLayout.EAST);
        add(editor, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(280, 300));
        refresh();
    }

    /**
     * Loads the document's annotations from the server (op 11), dropping the undo history.
     */
    void load() throws FormattedException, IOException, InterruptedException {
        XmlReader in = new XmlReader(document.server.requestOperation(11, fileQuery()));
        annotations = Annotation.parseAnnotations(XmlParser.parse(in), 0, null, null, false,
            new Point2D.Double(0, 0), new Point2D.Double(0, 0), null, null);
        undoManager.discardAllEdits();
        undoItem.setEnabled(false);
        currentAnnotation = null;
        selectedIndex = -1;
        refresh();
        editListener.update();
    }

    private String fileQuery() {
        return "file=" + MarkContext.encode(document.file.getAbsolutePath());
    }

    /**
     * True when an annotation was changed and not saved yet.
     */
    boolean hasUnsaved() {
        for (int i = 0; annotations != null && i < annotations.size(); i++) {
            if (((Annotation) annotations.get(i)).isDirtyOrPending(true))
                return true;
        }
        return false;
    }

    /**
     * Posts the annotations to the server (op 12). Changed annotations are pending while the
     * request runs and stay changed when it fails.
     */
    void save() throws FormattedException, IOException, InterruptedException {
        for (int i = 0; i < annotations.size(); i++) {
            Annotation a = (Annotation) annotations.get(i);
            a.pending = a.dirty;
            a.dirty = false;
        }
        boolean saved = false;
        try {
            XmlReader in = new XmlReader(document.server.sendOperation(12, fileQuery(), ((AnnotationList) annotations).toXml()));
            if (! "0".equals(XmlParser.parse(in).getText()))
                throw new FormattedException(Messages.get("AnnServerSaveError"));
            saved = true;
        } finally {
            for (int i = 0; i < annotations.size(); i++) {
                Annotation a = (Annotation) annotations.get(i);
                a.dirty |= a.pending && ! saved;
                a.pending = false;
            }
        }
    }

    Annotation getSelectedAnnotation() {
        return currentAnnotation;
    }

    /**
     * Draws the listed annotations of the current page in page pixel coordinates; the selected one
     * is drawn thicker and filled.
     */
    void paintAnnotations(Graphics2D g) {
        for (int i = 0; i < model.size(); i++) {
            Annotation a = (Annotation) model.get(i);
            if (a.getAnnotationType() != Annotation.AnnotationType.ANNOTATION || a.page != document.getPageIndex() + 1)
                continue;
            Shape shape = outline(a);
            if (a == currentAnnotation) {
                g.setColor(new Color(a.color.getRed(), a.color.getGreen(), a.color.getBlue(), 64));
                g.fill(shape);
            }
            g.setColor(a.color);
            g.setStroke(new BasicStroke(a == currentAnnotation ? 5 : 2));
            g.draw(shape);
        }
    }

    private static Shape outline(Annotation a) {
        double[] c = a.coordinates;
        if (a.shape == Annotation.AnnotationShape.OVAL)
            return new Ellipse2D.Double(c[0], c[1], c[2], c[3]);
        if (a.shape == Annotation.AnnotationShape.LINE || a.shape == Annotation.AnnotationShape.ARROW)
            return new Line2D.Double(c[0], c[1], c[0] + c[2], c[1] + c[3]);
        return new Rectangle2D.Double(c[0], c[1], c[2], c[3]);
    }

    /**
     * Selects the topmost listed annotation of the current page at a point in page pixel
     * coordinates, or clears the selection when there is none; returns whether one was found.
     */
    boolean selectAt(double x, double y) {
        for (int i = model.size() - 1; i >= 0; i--) {
            Annotation a = (Annotation) model.get(i);
            if (a.page == document.getPageIndex() + 1 && outline(a).getBounds2D().contains(x, y)) {
                list.setSelectedIndex(i);
                list.ensureIndexIsVisible(i);
                return true;
            }
        }
        clearSelection();
        return false;
    }

    void clearSelection() {
        list.clearSelection();
        select(null);
    }

    /**
     * Makes an annotation (or none) the selected one and shows it.
     */
    private void select(Annotation annotation) {
        currentAnnotation = annotation;
        selectedIndex = annotations == null ? -1 : annotations.indexOf(annotation);
        showSelection();
        editListener.update();
    }

    private void showSelection() {
        updating = true;
        textField.setText(currentAnnotation == null ? "" : currentAnnotation.text);
        statusBox.setSelectedItem(currentAnnotation == null ? "None" : currentAnnotation.status);
        textField.setEnabled(currentAnnotation != null && currentAnnotation.isEditable());
        statusBox.setEnabled(textField.isEnabled());
        updating = false;
    }

    /**
     * Rebuilds the list from the annotations and the shown filter, keeping the selection.
     */
    void refresh() {
        updating = true;
        model.clear();
        for (int i = 0; annotations != null && i < annotations.size(); i++) {
            Annotation a = (Annotation) annotations.get(i);
            if (! a.isDeleted() && ! a.isReviewState() && (shownFilter == null || shownFilter.matches(a)))
                model.addElement(a);
        }
        list.setSelectedIndex(model.indexOf(currentAnnotation));
        updating = false;
        filterButton.setToolTipText(filter.getExpression());
        showSelection();
        repaint();
    }

    /**
     * Sets the text (or the status) of the selected annotation through the undo manager.
     */
    void edit(boolean status, String value) {
        Annotation a = currentAnnotation;
        if (updating || a == null || value.equals(status ? a.status : a.text))
            return;
        undoManager.addEdit(new FieldEdit(a, status, status ? a.status : a.text));
        set(a, status, value);
        undoAction.updateUndoState();
        refresh();
        editListener.update();
    }

    private static void set(Annotation a, boolean status, String value) {
        if (status)
            a.status = value;
        else
            a.text = value;
    }

    /**
     * One change of a text or status; undoing it puts back the old value and selects the annotation.
     */
    private class FieldEdit extends AbstractUndoableEdit {
        private Annotation annotation;
        private boolean status;
        private String before;

        FieldEdit(Annotation annotation, boolean status, String before) {
            this.annotation = annotation;
            this.status = status;
            this.before = before;
        }

        @Override
        public void undo() {
            super.undo();
            undoing = true;
            set(annotation, status, before);
            currentAnnotation = annotation;
            selectedIndex = annotations.indexOf(annotation);
            undoing = false;
        }
    }

    /**
     * The filter dialog re-filters the list while the user edits.
     */
    public void filterChanged(AnnotationFilter changed) {
        shownFilter = changed;
        refresh();
        editListener.update();
    }

    /**
     * Opens the filter dialog on the viewer's filter. When it closes, the list shows the viewer's
     * filter again, which OK has changed.
     */
    private void editFilter() {
        final HashMap types = new HashMap();
        types.put(FilterType.SIMPLE, Messages.getString("AnnFilterSimple"));
        types.put(FilterType.VALUE, Messages.getString("AnnFilterValue"));
        try {
            FilterEditDialog dialog = new FilterEditDialog(JOptionPane.getFrameForComponent(this), true, types, filter,
                new DefaultListCellRenderer() {
                    public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
                        Object label = types.containsKey(value) ? types.get(value) : ((FilterType) value).getName();
                        return super.getListCellRendererComponent(l, label, index, selected, focus);
                    }
                }, this);
            dialog.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    shownFilter = filter;
                    refresh();
                    editListener.update();
                }
            });
            dialog.setLocationRelativeTo(this);
            ShowDialogTask.show(dialog);
        } catch (FormattedException ex) {
            ErrorDialog.show(this, Messages.getString("ErrorTitle"), ex);
        }
    }
}
