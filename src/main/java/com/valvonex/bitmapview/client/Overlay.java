package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Position;
import java.awt.Color;
import java.util.Vector;

/**
 * The overlay and tool part of a ViewState: the ruler origin point, the mouse tool and its pen and
 * wedge sizes, the colours and styles of what the view draws over the page, and the pages it was
 * built for.
 */
public class Overlay implements Cloneable {
    double originX;
    double originY;
    boolean enhance;
    boolean sizeNotPosition;
    Color highlightColour = Color.ORANGE;
    StyleSettings styleSettings = new StyleSettings();
    boolean fillEnabled;
    Color lineColour = Color.BLUE;
    int tool;
    int penSize;
    int wedgeSize;
    long channelMask;
    Vector pages;
    double opacity = 1.0;
    int channel = 1;
    int style;
    Color[] palette;
    boolean textLayerEnabled;
    boolean textEnabled;
    Position textRegion;
    int revision;
    AnnotationPageKey pageKey;

    long getChannelMask() {
        return channelMask;
    }

    /** True when a colour given differs from the one at its index here. */
    boolean paletteDiffers(Color[] colours) {
        for (int i = 0; i < colours.length; i++) {
            if (i >= palette.length || !colours[i].equals(palette[i])) {
                return true;
            }
        }
        return false;
    }

    /** A copy with its own palette and style settings; pages, when given, replace the pages. */
    Overlay copy(Vector newPages) {
        try {
            Overlay o = (Overlay)clone();
            o.palette = palette.clone();
            o.styleSettings = new StyleSettings();
            o.styleSettings.set(styleSettings);
            if (newPages != null) {
                o.pages = newPages;
            }
            return o;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
