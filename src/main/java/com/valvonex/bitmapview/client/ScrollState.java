package com.valvonex.bitmapview.client;

/**
 * <p>scroll x and y location</p>
 */
public final class ScrollState {
    /**
     * Valid flag used to distinguish an zero location from a not set value.
     */
    public boolean valid;

    /**
     * The actual horizontal scroll location;
     */
    public double x;

    /**
     * The actual vertical scroll location;
     */
    public double y;

    /**
     * Resets to default values.
     */
    private void reset() {
        // Clearing valid marks x and y as unset, so a zero location is not mistaken for a real
        // one.
        valid = false;
        x     = 0;
        y     = 0;
    }
}
