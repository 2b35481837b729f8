package com.valvonex.bitmapview.client;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Fonts of the current look and feel.
 */
public final class UiFonts {
    private UiFonts() {
    }

    static Font getLabelFont() {
        return UIManager.getFont("Label.font");
    }
}
