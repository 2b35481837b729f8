/*
 * Pairs a preference name with a colour built from a packed RGB integer; the copy constructor
 * shares the other option's Color object.
 */
package com.valvonex.bitmapview.client;

import java.awt.Color;

/**
 * A colour stored in the preferences under a name.
 */
public class ColorOption {
    private String prefName;
    private Color color;

    public ColorOption(String prefName, int rgb) {
        this.prefName = prefName;
        // Bits above the low 24 are ignored, so the colour is always opaque.
        color = new Color(rgb);
    }

    public ColorOption(final ColorOption that) {
        this.prefName = that.prefName;
        this.color = that.color;
    }

    public String getPreferenceName() {
        return prefName;
    }

    public final Color getColor() {
        return color;
    }
}
