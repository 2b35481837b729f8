package com.valvonex.bitmapview.client.settings;

import java.awt.Color;

/**
 * A colour setting that can be switched on and off.
 */
public interface ColorSetting {
    void setEnabled(boolean value);

    boolean isEnabled();

    /**
     * @return the name the colour is kept under in the preferences
     */
    String getPreferenceName();

    Color getDisplayColor();
}
