/*
 * Builds a dialog with one row per ruler colour: a check box that says whether the custom colour
 * is used, and a button that shows the colour and opens a colour chooser. Rows start from the
 * colours stored in the settings, with the built-in default wherever none is stored. Edits live
 * only in the colours vector until OK writes each entry back through store, while Cancel discards
 * them.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Messages;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Edits the custom ruler colours: each can be switched on (its colour is used) or off (the
 * default is used). OK stores them in the settings; Cancel leaves them.
 */
public class ModalDialog extends JDialog {
    /** The colours as edited, in the order of PageView.COLOUR_NAMES. */
    final Vector colours = new Vector();

    ModalDialog(Frame owner, boolean modal, final Preferences settings) {
        super(owner, Messages.getString("PVColoursTitle"), modal);
        JPanel rows = new JPanel(new GridLayout(0, 2, 6, 6));
        // With custom set, rulerColours gives the stored colour where one exists and the default
        // elsewhere, so each row starts from the colour now in effect.
        Color[] defaults = PageView.rulerColours(settings, true);
        for (int i = 0; i < defaults.length; i++) {
            final int index = i;
            ColorPreference colour = new ColorPreference(new ColorOption(PageView.COLOUR_NAMES[i], defaults[i].getRGB()));
            colour.setEnabled(settings.getInt(PageView.COLOUR_SETTING + i, -1) >= 0);
            colours.add(colour);
            final JCheckBox on = new JCheckBox(Messages.getString(colour.getPreferenceName()), colour.isEnabled());
            on.addActionListener(new ActionListener() {
                // The preference is looked up by index at click time, not captured, because the
                // colour button replaces that element with a new object after a pick.
                public void actionPerformed(ActionEvent e) {
                    ((ColorPreference)colours.get(index)).setEnabled(on.isSelected());
                }
            });
            final JButton pick = new JButton("    ");
            pick.setBackground(colour.getDisplayColor());
            pick.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ColorPreference old = (ColorPreference)colours.get(index);
                    Color c = JColorChooser.showDialog(ModalDialog.this, on.getText(), old.getDisplayColor());
                    // A null result means the chooser was cancelled and the row stays as it was; a
                    // pick turns the row on and ticks its box.
                    if (c != null) {
                        ColorPreference chosen = new ColorPreference(new ColorOption(old.getPreferenceName(), c.getRGB()));
                        chosen.setEnabled(true);
                        colours.set(index, chosen);
                        on.setSelected(true);
                        pick.setBackground(c);
                    }
                }
            });
            rows.add(on);
            rows.add(pick);
        }
        JButton ok = new JButton(Messages.getString("OkButton"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                store(settings);
                dispose();
            }
        });
        JButton cancel = new JButton(Messages.getString("CancelButton"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(rows, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /** Stores each colour that is on, and -1 for each that is off. */
    void store(Preferences settings) {
        for (int i = 0; i < colours.size(); i++) {
            ColorPreference c = (ColorPreference)colours.get(i);
            // The mask drops the alpha byte. Opaque red has getRGB 0xffff0000, a negative int, and
            // is stored as 0xff0000 (16711680). Keeping every stored colour non-negative is what
            // lets -1 mark an entry as off for the >= 0 checks.
            settings.setInt(PageView.COLOUR_SETTING + i, c.isEnabled() ? c.getDisplayColor().getRGB() & 0xffffff : -1);
        }
    }
}
