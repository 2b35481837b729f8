package com.valvonex.bitmapview.client;

/**
 * Names the page whose annotations the view shows: the file and the page index.
 */
public class AnnotationPageKey {
    private String file;
    private int page;

    AnnotationPageKey(String file, int page) {
        this.file = file;
        this.page = page;
    }

    /** True when both are null or both name the same page. */
    static boolean same(AnnotationPageKey a, AnnotationPageKey b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.page == b.page && a.file.equals(b.file);
    }

    AnnotationPageKey copy() {
        return new AnnotationPageKey(file, page);
    }
}
