package com.valvonex.bitmapview.client;

import java.awt.Color;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The frame colours of the current Metal theme, read each time so a theme change shows at once.
 */
public final class ColorScheme {
    private ColorScheme() {
    }

    static Color getPrimaryControlDarkShadow() {
        return MetalLookAndFeel.getPrimaryControlDarkShadow();
    }

    static Color getControlDarkShadow() {
        return MetalLookAndFeel.getControlDarkShadow();
    }

    static Color getPrimaryControlShadow() {
        return MetalLookAndFeel.getPrimaryControlShadow();
    }

    static Color getControlShadow() {
        return MetalLookAndFeel.getControlShadow();
    }
}
