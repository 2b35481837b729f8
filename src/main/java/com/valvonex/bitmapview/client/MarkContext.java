package com.valvonex.bitmapview.client;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import com.valvonex.libndy.Messages;

/**
 * One page of a ReaderDocument: its number, channels, style, mark and scroll position. Its text
 * is the row of the page list.
 */
public class MarkContext {
    ReaderDocument document;
    int pageIndex;
    int style;
    Vector channels = new Vector();
    boolean marked;
    /** Where the page was scrolled to when it was last left. */
    ScrollState scroll = new ScrollState();
    /** The zoom it was left at, 0 while fitted to the view. */
    double zoom;

    MarkContext(ReaderDocument document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    /** URL-encodes a file name (UTF-8) for a query. */
    static String encode(String name) {
        return URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    String getFileName() {
        return this.document.file.getAbsolutePath();
    }

    /** Pages of a ReaderDocument always come from its file, never from a GI file. */
    String getGiFileName() {
        return null;
    }

    String getFallbackGiFileName() {
        return null;
    }

    /** The page number, counted from 1. */
    Integer getPageNumber() {
        return Integer.valueOf(this.pageIndex + 1);
    }

    boolean isMarkable() {
        return true;
    }

    boolean isMarked() {
        return this.marked;
    }

    boolean isPaged() {
        return true;
    }

    int getPageCount() {
        return this.document.getPages().size();
    }

    public String toString() {
        return Messages.format(this.marked ? "PageRowMarked" : "PageRow", new Object[] {getPageNumber()});
    }
}
