package com.valvonex.bitmapview.client;

import java.awt.Color;

import com.valvonex.bitmapview.client.settings.ColorSetting;

/**
 * Color preference that can be enabled or disabled.
 */
public final class ColorPreference extends ColorOption implements ColorSetting {
    /**
     * Enabled by default. Both constructors set it to true, so copying does not carry over an
     * enabled state.
     */
    private boolean enabled = true;

    private ColorPreference(String prefName, int rgb) {
        super(prefName, rgb);
        enabled = true;
    }

    /**
     * Copy constructor
     * @param that value to copy
     */
    public ColorPreference(final ColorOption that) {
        // The source is a ColorOption and has no enabled flag, so the copy always starts enabled.
        super(that);
        enabled = true;
    }

    /**
     * Sets the enabled state of this color preference
     * @param value the new enabled state
     */
    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * @return <code>true</code> if this color preference is currently enabled
     */
    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * @see com.valvonex.bitmapview.client.settings.ColorSetting#getPreferenceName()
     * @return the preference name of this color preference.
     */
    @Override
    public final String getPreferenceName() {
        // Declared to satisfy ColorSetting; it returns the inherited name unchanged.
        return super.getPreferenceName();
    }

    /**
     * @return the color of this preference
     */
    @Override
    public final Color getDisplayColor() {
        // Returns the inherited color whether or not this preference is enabled.
        return getColor();
    }
}
