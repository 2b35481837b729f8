/*
 * Paints a fixed 3-pixel border around a JInternalFrame. The border uses the primary dark shadow
 * color when the frame is selected and the plain dark shadow color otherwise. A one-pixel bevel
 * line in the matching lighter shadow color runs inside each edge. As a UIResource, the border
 * counts as one supplied by the look and feel.
 */
package com.valvonex.bitmapview.client;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JInternalFrame;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

public final class InternalFrameBorder extends AbstractBorder implements UIResource {
    private static final int thickness = 3;

    @Override
    public final Insets getBorderInsets(Component c) {
        return getBorderInsets(c, null);
    }

    @Override
    public final Insets getBorderInsets(Component c, Insets result) {
        // A caller-supplied Insets is filled in and returned instead of allocating a new one, so
        // all four sides come back as 3 either way.
        if (result == null) {
            result = new Insets(thickness, thickness, thickness, thickness);
        } else {
            result.top = thickness;
            result.left = thickness;
            result.bottom = thickness;
            result.right = thickness;
        }
        return result;
    }

    @Override
    public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // The component must be a JInternalFrame, or this cast throws ClassCastException.
        final JInternalFrame ifc = (JInternalFrame) c;
        if (ifc.isSelected()) {
            g.setColor(ColorScheme.getPrimaryControlDarkShadow());
        } else {
            g.setColor(ColorScheme.getControlDarkShadow());
        }

        //Draw the bulk of the border
        g.fillRect(x, y, w, thickness);
        g.fillRect(x, y, thickness, h);
        g.fillRect(x + w - thickness, y, thickness, h);
        g.fillRect(x, y + h - thickness, w, thickness);

        //Draw the bevel
        if (ifc.isSelected()) {
            g.setColor(ColorScheme.getPrimaryControlShadow());
        } else {
            g.setColor(ColorScheme.getControlShadow());
        }
        // Each bevel line is inset 15 pixels at its start and 14 at its end: with w = 100 the top
        // line runs from x+15 to x+86 at y+1, inside the filled band.
        g.drawLine(x + thickness * 5, y + 1, x + w - (thickness * 5 - 1), y + 1);
        g.drawLine(x + thickness * 5, y + h - 2, x + w - (thickness * 5 - 1), y + h - 2);
        g.drawLine(x + 1, y + thickness * 5, x + 1, y + h - (thickness * 5 - 1));
        g.drawLine(x + w - 2, y + thickness * 5, x + w - 2, y + h - (thickness * 5 - 1));
    }
}
