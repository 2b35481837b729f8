package com.valvonex.bitmapview.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;

/**
 * Builds the small tool buttons and panels of the page list toolbar.
 */
final class ButtonFactory {
    /**
     * Gives the button its icons (from the icon resources), tooltip (a message key), optional
     * text and action command, and its listeners; a null listener is not added.
     */
    static void configureButton(AbstractButton button, Component owner, String icon, String disabledIcon,
            String toolTipKey, Object text, ActionListener action, Object command, ItemListener item) {
        button.setIcon(UiUtils.loadIcon(icon, owner));
        if (disabledIcon != null) {
            button.setDisabledIcon(UiUtils.loadIcon(disabledIcon, owner));
        }
        button.setToolTipText(Messages.getString(toolTipKey));
        button.setText((String) text);
        button.setActionCommand((String) command);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setFocusable(false);
        if (action != null) {
            button.addActionListener(action);
        }
        if (item != null) {
            button.addItemListener(item);
        }
    }

    /** A transparent panel laying out its children in a row. */
    static JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);
        return panel;
    }

    static Component createSeparator() {
        return Box.createRigidArea(new Dimension(4, 0));
    }

    static Component createGlue() {
        return Box.createHorizontalGlue();
    }

    /** Adds a centred title label to the panel. */
    static void addTitle(JPanel panel, String title) {
        JLabel label = new JLabel(title);
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(label);
    }
}
