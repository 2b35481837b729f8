/*
 * Dialog for composing an annotation filter as a horizontal row of FilterRowPanel components
 * joined with AND. Rows come either from an existing NamedFilter, flattened by addFilterRows, or
 * from one blank SIMPLE row. Add, Clear and row removal change the panel and then call
 * updateFilter. That call rebuilds the filter through buildFilter, refreshes the expression label
 * and notifies the FilterChangeListener. OK writes the built filter into the NamedFilter being
 * edited, if there is one, and both OK and Cancel hide and dispose the dialog.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.ErrorDialog;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Messages;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.ListCellRenderer;

/**
 * Edits a filter as a horizontal row of FilterRowPanel entries joined with AND. OK hands
 * the result to the NamedFilter listener.
 */
public final class FilterEditDialog extends JDialog {
    /**
     * Passed unchanged to every FilterRowPanel this dialog creates.
     */
    HashMap filterTypes;
    static boolean ignoreErrors = false;
    /**
     * The filter being edited, which receives the result on OK; null when a new filter is
     * composed, so then only filterListener sees results.
     */
    NamedFilter listener;
    ListCellRenderer cellRenderer;
    private FilterChangeListener filterListener;

    /** Creates the filter edit dialog */
    public FilterEditDialog(java.awt.Frame parent, boolean modal, final HashMap filterTypes, NamedFilter listener, ListCellRenderer cellRenderer, FilterChangeListener filterListener) throws FormattedException {
        super(parent, modal);

        this.filterTypes = filterTypes;
        this.listener = listener;
        this.cellRenderer = cellRenderer;
        this.filterListener = filterListener;

        setTitle(Messages.getString("AnnFilterEditTitle"));
        initComponents();
        
        // Set after initComponents and replacing its literal button texts; the Clear text keeps
        // its literal, and for a new filter so does the placeholder expression until the first
        // update.
        ok.setText(Messages.getString("OkButton"));
        cancel.setText(Messages.getString("CancelButton"));
        addButton.setText(Messages.getString("AnnFilterAdd"));
        
        // An existing filter is split into rows and its expression shown without notifying
        // filterListener; a new filter starts with one SIMPLE row flagged as first.
        if (listener != null) {
            addFilterRows(listener);
            updateExpressionLabel(listener);
            return;
        } else {
            filterPanel.add(new FilterRowPanel(this, filterTypes, FilterType.SIMPLE, null, true, cellRenderer));
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        addPanel = new javax.swing.JPanel();
        addButton = new javax.swing.JButton();
        expressionPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        filterPanel = new javax.swing.JPanel();
        buttonsPanel = new javax.swing.JPanel();
        labelPanel = new javax.swing.JPanel();
        expressionLabel = new javax.swing.JLabel();
        actionButtonsPanel = new javax.swing.JPanel();
        clear = new javax.swing.JButton();
        ok = new javax.swing.JButton();
        cancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Add sits at the east, the scrolling row of filters in the centre, and the expression
        // label with Clear, OK and Cancel along the bottom.
        setMinimumSize(new java.awt.Dimension(800, 400));
        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        addPanel.add(addButton);

        getContentPane().add(addPanel, java.awt.BorderLayout.EAST);

        expressionPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 0, 0));
        expressionPanel.setLayout(new java.awt.BorderLayout());

        scrollPane.setBorder(null);
        scrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        // LINE_AXIS lays the rows side by side, so the scroll pane only ever scrolls horizontally.
        filterPanel.setLayout(new javax.swing.BoxLayout(filterPanel, javax.swing.BoxLayout.LINE_AXIS));

        scrollPane.setViewportView(filterPanel);

        expressionPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        getContentPane().add(expressionPanel, java.awt.BorderLayout.CENTER);

        buttonsPanel.setLayout(new java.awt.BorderLayout());

        expressionLabel.setText("Filter Expression: (A OR B) and C");
        labelPanel.add(expressionLabel);

        buttonsPanel.add(labelPanel, java.awt.BorderLayout.WEST);

        clear.setText("Clear");
        clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });

        actionButtonsPanel.add(clear);

        ok.setText("OK");
        ok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okActionPerformed(evt);
            }
        });

        actionButtonsPanel.add(ok);

        cancel.setText("Cancel");
        cancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelActionPerformed(evt);
            }
        });

        actionButtonsPanel.add(cancel);

        buttonsPanel.add(actionButtonsPanel, java.awt.BorderLayout.EAST);

        getContentPane().add(buttonsPanel, java.awt.BorderLayout.SOUTH);

        pack();
    }
    
    /**
     * An exception from creating the row, such as a FormattedException from FilterRowPanel, is
     * shown in an error dialog instead of leaving the action listener.
     */
    private void handleAddError() {

        try {
            addRow();
        } catch (Exception ex) {
            ErrorDialog.show(this, Messages.getString("ErrorTitle"), ex);
        }
    }
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        handleAddError();
    }
    private void handleOk() {
        // buildFilter returns null when no row yields a filter, and that null is passed on. A new
        // filter has no listener: filterListener has had it from updateFilter.
        if (listener != null) {
            listener.setFilter(buildFilter());
        }
        setVisible(false);
        dispose();
    }

    /**
     * Nothing is rolled back: updates already sent to filterListener while editing remain in
     * effect.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }
    private void handleClear() {
        // If creating the fresh row fails, the panel stays empty and updateFilter reports null,
        // because buildFilter then finds no rows.
        filterPanel.removeAll();
        try {
            filterPanel.add(new FilterRowPanel(this, filterTypes, FilterType.SIMPLE, null, true, cellRenderer));
        } catch (Exception ex) {
            ErrorDialog.show(this, Messages.getString("ErrorTitle"), ex);
        }
        updateFilter();
        validate();
    }
    private void cancelActionPerformed(java.awt.event.ActionEvent evt) {
        handleCancel();
    }
    private void clearActionPerformed(java.awt.event.ActionEvent evt) {
        handleClear();
    }
    private void okActionPerformed(java.awt.event.ActionEvent evt) {
        handleOk();
    }

    /**
     * Joins the row filters left to right with AND, so rows A, B, C give
     * Composite(Composite(A, B), C). Rows without a filter are skipped. The result is wrapped in a
     * NamedFilter under the custom label, or is null when no row produced a filter.
     */
    final AnnotationFilter buildFilter() {
        Component rows[] = filterPanel.getComponents();
        AnnotationFilter built = null;
        for (int i = 0; i < rows.length; ++i) {
            AnnotationFilter filter = null;
            // Components other than FilterRowPanel and rows whose getFilter returns null are
            // skipped; the filter is assigned inside the condition.
            if (rows[i] instanceof FilterRowPanel && (filter = ((FilterRowPanel) rows[i]).getFilter()) != null) {
                if (built != null) {
                    built = new CompositeFilter(built, filter, CompositeFilter.AND, true, true);
                } else {
                    built = filter;
                }
            }
        }
        
        if (built != null) {
            built = new NamedFilter(Messages.getString("AnnFilterCustom"), built);
        }
        
        return built;
    }

    private static String truncate(String text, int maxLength) {
        // Text longer than 80 characters becomes its first 77 plus "...", 80 in all: a
        // 100-character expression shows 77 characters and the ellipsis, while one of exactly 80
        // is kept whole.
        if (text.length() > 80) {
            text = text.substring(0, 77) + "...";
        }
        
        return text;
    }
    
    private void updateExpressionLabel(AnnotationFilter filter) {
        String expression = "";
        
        // A null filter, as when no row yields one, shows an empty expression, and the tooltip
        // keeps the untruncated text.
        if (filter != null) {
            expression = filter.getExpression();
        }
            
        expressionLabel.setText(Messages.getString("AnnFilterExpression") + " " + truncate(expression, 80));
        expressionLabel.setToolTipText(expression);
    }
    public final void updateFilter() {
        AnnotationFilter built = buildFilter();
        updateExpressionLabel(built);
        if (this.filterListener != null) {
            // Sent on every change, with null when no row has a filter.
            this.filterListener.filterChanged(built);
        }
    }

    private static void showDialog() {
        // Queues a ShowDialogTask on the AWT event dispatch thread.
        EventQueue.invokeLater(new ShowDialogTask());
    }
    /*
     * Remove the specified row from the filter
     */
    public final void removeRow(Component row) {
        // updateFilter follows so the label and filterListener see the shortened chain, and
        // validate lays out the remaining rows.
        filterPanel.remove(row);
        updateFilter();
        validate();
    }

    public final void addRow() throws FormattedException {
        // Added rows start as VALUE rows without the first flag, unlike the SIMPLE first row from
        // the constructor and Clear.
        filterPanel.add(new FilterRowPanel(this, filterTypes, FilterType.VALUE, null, false, cellRenderer));
        updateFilter();
        validate();
    }

    /**
     * Flattens a filter into rows, the inverse of buildFilter. NamedFilter wrappers are unwrapped
     * and AND composites are split into left and right. Other composites stay as one row.
     * Only a row added to an empty panel gets the first flag.
     */
    private void addFilterRows(AnnotationFilter filter) throws FormattedException {
        if (filter instanceof NamedFilter) {
            addFilterRows(((NamedFilter)filter).getFilter());
        } else if (filter instanceof CompositeFilter) {
            CompositeFilter grp = (CompositeFilter) filter;
            // A non-AND composite cannot be split into an AND chain of rows, so it stays a single
            // row.
            if (grp.getOperator() != CompositeFilter.AND) {
                filterPanel.add(new FilterRowPanel(this, filterTypes, FilterType.SIMPLE, filter, filterPanel.getComponentCount() == 0, cellRenderer));
            } else {
                addFilterRows(grp.getLeft());
                addFilterRows(grp.getRight());
            }
        } else {
            // The first flag is true only while the panel is still empty, so just the leftmost row
            // receives it.
            filterPanel.add(new FilterRowPanel(this, filterTypes, FilterType.SIMPLE, filter, filterPanel.getComponentCount() == 0, cellRenderer));
        }
    }
    private javax.swing.JButton addButton;
    private javax.swing.JPanel addPanel;
    private javax.swing.JButton cancel;
    private javax.swing.JButton clear;
    private javax.swing.JPanel buttonsPanel;
    private javax.swing.JLabel expressionLabel;
    private javax.swing.JPanel expressionPanel;
    /**
     * Package-visible, unlike the other widgets; its components, in order, are the rows
     * buildFilter joins.
     */
    javax.swing.JPanel filterPanel;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel actionButtonsPanel;
    private javax.swing.JPanel labelPanel;
    private javax.swing.JButton ok;
}
