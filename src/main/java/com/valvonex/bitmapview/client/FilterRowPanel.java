package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One row of the filter dialog: a filter type from the dialog's filter types (the keys of the
 * map, shown by the renderer), its text and, except on the first row, a remove button. A row
 * given a filter other than a simple or value filter shows it and keeps it unchanged.
 */
public class FilterRowPanel extends JPanel {
    private JComboBox typeBox;
    private JTextField valueField = new JTextField(16);
    private AnnotationFilter fixed;

    FilterRowPanel(final FilterEditDialog dialog, HashMap filterTypes, FilterType type, AnnotationFilter filter, boolean first, ListCellRenderer renderer) {
        Vector types = new Vector();
        for (FilterType t : FilterType.values()) {
            if (filterTypes.containsKey(t) || filter != null && filter.getType() == t)
                types.add(t);
        }
        typeBox = new JComboBox(types);
        typeBox.setRenderer(renderer);
        if (filter instanceof SimpleFilter) {
            valueField.setText(((SimpleFilter) filter).text);
        } else if (filter instanceof ValueFilter) {
            valueField.setText(((ValueFilter) filter).text);
        } else if (filter != null) {
            fixed = filter;
            valueField.setText(filter.getExpression());
            valueField.setEditable(false);
            typeBox.setEnabled(false);
        }
        typeBox.setSelectedItem(filter != null ? filter.getType() : type);
        add(typeBox);
        add(valueField);

        typeBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.updateFilter();
            }
        });
        valueField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                dialog.updateFilter();
            }
            public void removeUpdate(DocumentEvent e) {
                dialog.updateFilter();
            }
            public void changedUpdate(DocumentEvent e) {
                dialog.updateFilter();
            }
        });
        if (! first) {
            JButton remove = new JButton(Messages.getString("AnnFilterRemove"));
            remove.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    dialog.removeRow(FilterRowPanel.this);
                }
            });
            add(remove);
        }
    }

    /**
     * The row's filter, or null when its text is empty.
     */
    AnnotationFilter getFilter() {
        if (fixed != null)
            return fixed;
        String text = valueField.getText();
        AnnotationFilter filter = FilterType.VALUE.equals(typeBox.getSelectedItem()) ? new ValueFilter(text) : new SimpleFilter(text);
        return filter.isEmpty() ? null : filter;
    }
}
