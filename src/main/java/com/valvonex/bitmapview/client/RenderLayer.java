package com.valvonex.bitmapview.client;

import java.awt.AlphaComposite;
import java.awt.Composite;

/**
 * One drawing layer of a BitmapView. A layer of the overlay's channel is drawn with the overlay's
 * opacity.
 */
public class RenderLayer {
    final int channel;

    RenderLayer(int channel) {
        this.channel = channel;
    }

    Composite getComposite(Overlay overlay) {
        if (overlay == null || overlay.channel != channel || overlay.opacity >= 1.0) {
            return AlphaComposite.SrcOver;
        }
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)overlay.opacity);
    }
}
