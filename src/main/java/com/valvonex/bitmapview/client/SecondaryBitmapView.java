package com.valvonex.bitmapview.client;

/**
 * The second view of compare mode: the current page of another version file of the document,
 * shown with the orientation and background of the primary view and without an overlay.
 */
public class SecondaryBitmapView extends BitmapView {
    final String file;

    SecondaryBitmapView(ReaderDocument document, PageView pageView, String file) {
        super(document, pageView);
        this.file = file;
    }

    @Override
    String getFileQuery() {
        return "file=" + MarkContext.encode(file) + "&pageno=" + (document.getPageIndex() + 1);
    }
}
