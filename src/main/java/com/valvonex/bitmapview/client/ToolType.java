package com.valvonex.bitmapview.client;

/**
 * The mouse tools of the page view. The ruler and the guide tool draw on the page.
 */
public class ToolType {
    static final int ZOOM = 0, PAN = 1, SCROLL = 2, RULER = 3, GUIDE = 4, SELECT = 5, DRAG = 6, PAGE_SCROLL = 7;

    /** Message key suffixes of the tools, in tool order ("Tool" + name). */
    static final String[] NAMES = { "Zoom", "Pan", "Scroll", "Ruler", "Guide", "Select", "Drag", "PageScroll" };

    static boolean isDrawingTool(int tool) {
        return tool == RULER || tool == GUIDE;
    }
}
