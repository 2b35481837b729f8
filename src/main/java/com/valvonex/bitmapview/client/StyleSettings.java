/*
 * Holds a line width and a dashed flag that can be compared, copied from another instance, and
 * turned into a Java2D stroke for drawing.
 */
package com.valvonex.bitmapview.client;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * The line style of the guides and the measuring line.
 */
public class StyleSettings {
    float lineWidth = 1f;
    boolean dashed;

    boolean matches(StyleSettings other) {
        return other != null && other.lineWidth == lineWidth && other.dashed == dashed;
    }

    void set(StyleSettings other) {
        lineWidth = other.lineWidth;
        dashed = other.dashed;
    }

    Stroke getStroke() {
        // Dashes are 6 units on and 4 off, starting at phase 0.
        return dashed ? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f)
                      : new BasicStroke(lineWidth);
    }
}
