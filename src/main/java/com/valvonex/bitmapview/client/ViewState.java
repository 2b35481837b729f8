package com.valvonex.bitmapview.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Vector;

/**
 * What a BitmapView shows: the orientation and the adjustments of the page, its zoom and the
 * transform from page pixels to view pixels, the rendered image, and the overlay.
 */
public class ViewState implements Cloneable {
    static final int MARGIN = 16;

    BitmapView view;
    Overlay overlay;
    int rotation;
    boolean flipped;
    boolean whiteBalanceEnabled;
    int whiteBalance = 100;
    Color balanceColour1 = Color.WHITE;
    Color balanceColour2 = Color.WHITE;
    int brightness;
    int contrast;
    int origin;
    int redBalance;
    long greenBalance;
    Color fillColour = new Color(255, 255, 0, 64);
    Dimension viewSize = new Dimension();
    boolean linkEnabled;
    Color linkColour = Color.BLUE;
    int sequence;
    PageStyle pageStyle = new PageStyle();
    /** View pixels per page pixel; while fit is set the zoom follows the size of the viewport. */
    double zoom = 1;
    boolean fit = true;
    AffineTransform transform = new AffineTransform();
    /** Where the top-left corner of the turned page is shown. */
    Point pageOrigin = new Point(MARGIN, MARGIN);
    ImageView image;
    String imageQuery;

    ViewState(BitmapView view) {
        this.view = view;
    }

    /** A copy that shares only the image; pages, when given, replace the overlay's pages. */
    ViewState copy(Vector pages) {
        try {
            ViewState s = (ViewState)clone();
            s.overlay = overlay == null ? null : overlay.copy(pages);
            s.viewSize = new Dimension(viewSize);
            s.transform = new AffineTransform(transform);
            s.pageOrigin = new Point(pageOrigin);
            s.pageStyle = pageStyle.copy();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the overlay for the current page of the document; the compare view has none. */
    void load(ReaderDocument document) {
        if (view instanceof SecondaryBitmapView) {
            return;
        }
        overlay = new Overlay();
        overlay.pages = document.getPages();
        overlay.revision = document.revision;
        MarkContext page = document.getCurrentPage();
        overlay.style = page != null ? page.style : 0;
        overlay.pageKey = new AnnotationPageKey(document.file.getPath(), document.getPageIndex());
        overlay.palette = PageView.rulerColours(document.settings, document.settings.getBoolean(73, false));
        overlay.tool = view.pageView != null ? view.pageView.tool : ToolType.ZOOM;
    }

    /**
     * Computes the zoom (fitted to the viewport when asked or while fit is set), the shown size
     * and origin of the page, and the transform: flip, then turn clockwise, then zoom.
     */
    void updateTransform(boolean fitToView) {
        double w = Math.max(1, view.document.pageWidth);
        double h = Math.max(1, view.document.pageHeight);
        boolean turned = rotation % 180 != 0;
        double rw = turned ? h : w;
        double rh = turned ? w : h;
        Dimension port = view.getPortSize();
        fit |= fitToView;
        if (fit && port.width > 2 * MARGIN && port.height > 2 * MARGIN) {
            zoom = Math.min((port.width - 2 * MARGIN) / rw, (port.height - 2 * MARGIN) / rh);
        }
        viewSize = new Dimension((int)Math.round(rw * zoom), (int)Math.round(rh * zoom));
        pageOrigin = new Point(Math.max(MARGIN, (port.width - viewSize.width) / 2),
                               Math.max(MARGIN, (port.height - viewSize.height) / 2));
        transform = AffineTransform.getTranslateInstance(pageOrigin.x, pageOrigin.y);
        transform.scale(zoom, zoom);
        transform.translate(rotation == 90 || rotation == 180 ? rw : 0, rotation == 180 || rotation == 270 ? rh : 0);
        transform.rotate(Math.toRadians(rotation));
        if (flipped) {
            transform.translate(w, 0);
            transform.scale(-1, 1);
        }
    }

    Object getImage() {
        return image;
    }
}
