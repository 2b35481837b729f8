/*
 * Pairs a display name with an opaque Color built from a packed RGB int. The copy constructor and
 * copyFrom each build a fresh Color from the source's RGB value, so a copy never shares its Color
 * instance with the source.
 */
package com.valvonex.bitmapview.client;

import java.awt.Color;

public class NamedColor {
    private String name;
    private Color color;

    public NamedColor(String name, int rgb) {
        this.name = name;
        color = new Color(rgb);
    }

    public NamedColor(final NamedColor that) {
        this.name = that.name;
        this.color = new Color(that.color.getRGB());
    }

    public final void copyFrom(NamedColor that) {
        this.name = that.name;
        this.color = new Color(that.color.getRGB());
    }

    public String getDisplayName() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public final Color getColor() {
        return color;
    }
}
