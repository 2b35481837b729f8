package com.valvonex.bitmapview.client;

/**
 * How the page sheet is framed in the view: a border line and a drop shadow.
 */
public class PageStyle {
    boolean border = true;
    boolean shadow = true;

    PageStyle copy() {
        PageStyle p = new PageStyle();
        p.border = border;
        p.shadow = shadow;
        return p;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageStyle && ((PageStyle)o).border == border && ((PageStyle)o).shadow == shadow;
    }

    @Override
    public int hashCode() {
        return (border ? 1 : 0) + (shadow ? 2 : 0);
    }
}
