/*
 * Fetches the current page as an image rendered by the view server and paints it with the
 * client-side adjustments and overlays. rebuildImage turns viewState into a render query and loads
 * a new image only when that query changes. refreshImage then runs the image through AdjustFilter
 * into display, and paintComponent draws shadow, display and border, then the vector overlay,
 * annotations and selection highlight under the state's page transform, then the page view's tools
 * and the caption. applyViewState installs a new state and can push the old one for undo;
 * restoreDocument shows a kept state again. Resizes restart a single-shot 200 ms timer that refits
 * through relayout.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Dialogs;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Messages;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Stack;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shows the current page of a document as the view server renders it, with its ViewState: the
 * orientation is rendered by the server, brightness, contrast and colour balance are applied here;
 * then the CAD overlay, the annotations and the page view's tools are drawn over it. Edits of the
 * state are kept on undo and redo stacks.
 */
public class BitmapView extends JPanel {
    /** 0: no page shown yet; 1: a page is shown; 3: a render is loading and its format awaited. */
    int mode;
    /**
     * Starts white; setBackgroundColour replaces it and asks for a new render once a page is
     * shown.
     */
    int backgroundColour = 0xffffff;
    ImageFormat imageFormat;
    boolean imageFormatChanged;
    ViewState viewState;
    ViewState pendingViewState;
    Vector annotationViews = new Vector();
    /**
     * applyViewState pushes the state it replaces here when undoable and empties redoStack, so any
     * new undoable change ends the redo history.
     */
    Stack undoStack = new Stack();
    Stack redoStack = new Stack();
    boolean annotationToolEnabled;
    boolean preparationPending;
    boolean suppressUpdates;
    boolean documentModified;
    ReaderDocument document;
    PageView pageView;
    Session user;
    /**
     * Null until the first startCollaboration, which takes the server's view id; while
     * collaboration is non-null, applyViewState reports each state change to the server.
     */
    String collaborationId;
    Object collaboration;
    int collaborationViewId;
    /**
     * paintComponent asks each layer for its composite under the current overlay before drawing
     * that layer's content; the setters below replace them.
     */
    RenderLayer backgroundLayer = new RenderLayer(0);
    RenderLayer selectionLayer = new RenderLayer(2);
    RenderLayer annotationLayer = new RenderLayer(1);
    RenderLayer highlightLayer = new RenderLayer(4);
    RenderLayer overlayLayer = new RenderLayer(0);
    /** The page image with the adjustments made here. */
    Image display;
    /**
     * The last caption for which a font error was scheduled, so the same caption is reported only
     * once.
     */
    private String fontFailed;
    private final ImageStateListener stateListener = new ImageStateListener(this);
    private final ImagePointListener pointListener = new ImagePointListener(this);
    /** Fits the page again once the view has stopped changing size. */
    private final Timer refit = new Timer(200, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            relayout();
        }
    });

    BitmapView(ReaderDocument document, PageView pageView) {
        super(null);
        this.document = document;
        this.pageView = pageView;
        viewState = new ViewState(this);
        setBackground(new Color(backgroundColour));
        // Single-shot, and componentResized restarts it, so a stream of resize events within 200
        // ms of each other causes one relayout at the end.
        refit.setRepeats(false);
        document.addListener(stateListener);
        document.addPointObserver(pointListener);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                refit.restart();
            }
        });
    }

    /** Stops following the document (the compare view when it is closed). */
    void dispose() {
        refit.stop();
        document.listeners.remove(stateListener);
        document.pointObservers.remove(pointListener);
    }

    /** The file and page part of the render query. */
    String getFileQuery() {
        return document.getFileQuery();
    }

    Dimension getPortSize() {
        // Inside a scroll pane the visible extent is the space to fit; getSize would be the whole
        // page plus margins.
        return getParent() instanceof JViewport ? ((JViewport)getParent()).getExtentSize() : getSize();
    }

    @Override
    public Dimension getPreferredSize() {
        // The page's view size plus MARGIN on every side; setZoom sizes the component to this.
        return new Dimension(viewState.viewSize.width + 2 * ViewState.MARGIN, viewState.viewSize.height + 2 * ViewState.MARGIN);
    }

    /** The page background; the renderer paints the page's transparent parts with it. */
    void setBackgroundColour(int rgb) throws FormattedException, IOException, InterruptedException, URISyntaxException {
        backgroundColour = rgb;
        setBackground(new Color(rgb));
        // Mode 0 means no page has been rendered yet, so there is nothing to render again.
        if (mode != 0) {
            rebuildImage(false);
        }
    }

    void formatUpdated() {
        // The flag is cleared first so one format change causes one revalidate and viewChanged.
        if (imageFormatChanged) {
            imageFormatChanged = false;
            revalidate();
            pageView.viewChanged();
        }
    }

    /**
     * Makes the state the shown one. It can be undone when undoable; resetAnnotations drops the
     * annotation views; repaintOnly draws it again without a new render.
     */
    void applyViewState(ViewState state, boolean undoable, boolean resetAnnotations, boolean repaintOnly)
            throws FormattedException, IOException, InterruptedException, URISyntaxException {
        if (undoable) {
            undoStack.push(viewState);
            redoStack.clear();
        }
        viewState = state;
        if (resetAnnotations) {
            // A new Vector rather than clearing the old one.
            annotationViews = new Vector();
            updateAnnotationLayer();
        }
        // The sequence is increased before the request so the server receives the new value;
        // suppressUpdates skips the report while keeping the rest of the update.
        if (collaboration != null && !suppressUpdates) {
            state.sequence++;
            document.connection.request(2, "userid=" + user.getId() + "&imageid=" + document.getImageId()
                    + "&collaborationid=" + collaborationId + "&sequence=" + state.sequence);
        }
        // repaintOnly skips the server round trip, but revalidate and viewChanged below still run
        // either way.
        if (repaintOnly) {
            repaint();
        } else {
            rebuildImage(false);
        }
        revalidate();
        pageView.viewChanged();
    }

    /** Undo and redo: shows a kept state again at the present zoom, on the present image. */
    void restoreDocument(ViewState state, boolean rebuild, boolean relayout)
            throws FormattedException, IOException, InterruptedException, URISyntaxException {
        // A copy of the kept state takes the present zoom, fit, image and query, so undoing an
        // adjustment neither changes the zoom nor fetches the page again unless rebuild is set.
        ViewState s = state.copy(null);
        s.zoom = viewState.zoom;
        s.fit = viewState.fit;
        s.image = viewState.image;
        s.imageQuery = viewState.imageQuery;
        viewState = s;
        if (rebuild) {
            rebuildImage(false);
        } else {
            // Without a rebuild only the transform and the adjustments are recomputed, on the
            // image already loaded.
            s.updateTransform(false);
            refreshImage(false);
        }
        if (relayout) {
            revalidate();
            pageView.viewChanged();
        }
    }

    void cancelPendingUpdate() {
        refit.stop();
    }

    /** Runs the document's pending preparation tasks now. */
    void flushPending() {
        Vector tasks = document.getPendingTasks(true, false, true);
        // Only tasks that are Runnable are run; other entries are skipped.
        for (int i = 0; i < tasks.size(); i++) {
            Object task = tasks.get(i);
            if (task instanceof Runnable) {
                ((Runnable)task).run();
            }
        }
    }

    void setBackgroundLayer(RenderLayer layer) {
        backgroundLayer = layer;
    }

    void setSelectionLayer(RenderLayer layer) {
        selectionLayer = layer;
    }

    void setAnnotationLayer(RenderLayer layer) {
        annotationLayer = layer;
    }

    void setHighlightLayer(RenderLayer layer) {
        highlightLayer = layer;
    }

    void setOverlayLayer(RenderLayer layer) {
        overlayLayer = layer;
    }

    void updateAnnotationLayer() {
        repaint();
    }

    /** Fits the page to the view again and shows its top. */
    void resetLayout() {
        // scrollTo(null) below then shows the top-left corner of the refitted page.
        viewState.updateTransform(true);
        revalidate();
        scrollTo(null);
        pageView.viewChanged();
    }

    private void relayout() {
        try {
            // Only with a page shown (mode 1); before the first page or during a load the resize
            // is ignored. Errors go to a dialog because the timer callback cannot throw.
            if (mode == 1) {
                viewState.updateTransform(false);
                revalidate();
                rebuildImage(false);
            }
        } catch (Exception e) {
            Dialogs.showError(this, Messages.get("PageViewError"), e);
        }
    }

    /** Sets the zoom; deep zoom allows more, and has the server render at that zoom. */
    void setZoom(double zoom) throws FormattedException, IOException, InterruptedException, URISyntaxException {
        viewState.fit = false;
        // Clamped to 0.05..4, or 0.05..32 with deep zoom; setZoom(10) without deep zoom gives 4.
        viewState.zoom = Math.max(0.05, Math.min(zoom, document.settings.deepZoom ? 32 : 4));
        viewState.updateTransform(false);
        setSize(getPreferredSize());
        revalidate();
        rebuildImage(false);
    }

    /**
     * Asks the server for the page as the state shows it, unless the image shown already is that
     * render (or force is set), then applies the adjustments again.
     */
    void rebuildImage(boolean force) throws FormattedException, IOException, InterruptedException, URISyntaxException {
        ViewState s = viewState;
        s.updateTransform(false);
        // Without deep zoom the render scale is capped at 1, so the server renders at most at the
        // page's own size. Either way the longer side is capped at 8000 pixels: a 20000×10000 page
        // at zoom 1 gives scale 0.4, px=8000, py=4000.
        double scale = document.settings.deepZoom ? s.zoom : Math.min(s.zoom, 1);
        scale = Math.min(scale, 8000.0 / Math.max(1, Math.max(document.pageWidth, document.pageHeight)));
        String base = getFileQuery() + "&px=" + Math.max(1, Math.round(document.pageWidth * scale))
                + "&py=" + Math.max(1, Math.round(document.pageHeight * scale)) + document.getViewQuery() + document.getColorQuery();
        String layers = document.getLayerQuery();
        // The compared query includes the layer part, so a change of layers alone also causes a
        // new load.
        if (force || s.image == null || !(base + layers).equals(s.imageQuery)) {
            // Mode is 3 during the load; shown becomes 1 only on success, so if the load throws,
            // the finally restores the previous mode.
            int shown = mode;
            mode = 3;
            try {
                // One request when the server merges separations or there are no layers; otherwise
                // one request per channel, merged here.
                s.image = document.settings.mergeSeps || layers.isEmpty() ? load(base + layers) : mergeChannels(base, layers);
                s.imageQuery = base + layers;
                Image image = s.image.getImage();
                // Observers are iterated over a copy, so one that adds or removes observers in
                // formatChanged does not disturb the loop.
                Vector observers = new Vector(document.pointObservers);
                for (int i = 0; i < observers.size(); i++) {
                    ((PointObserver)observers.get(i)).formatChanged(new ImageFormat(image.getWidth(null), image.getHeight(null)));
                }
                shown = 1;
            } finally {
                mode = shown;
            }
        }
        String caption = (String)getTextOverlay();
        // canDisplayUpTo returns -1 when the font can draw the whole caption, else the index of
        // the first character it cannot; paintComponent skips such a caption, and the error task
        // is queued once per caption.
        if (caption != null && textFont().canDisplayUpTo(caption) >= 0 && !caption.equals(fontFailed)) {
            fontFailed = caption;
            SwingUtilities.invokeLater(new FontErrorTask(this));
        }
        refreshImage(false);
    }

    private ImageView load(String query) throws FormattedException, IOException {
        return document.server.loadPreview(document.getImageFormat(), query).imageView;
    }

    /** Without merging by the server each channel is rendered alone and the inks multiplied here. */
    private ImageView mergeChannels(String base, String layers) throws FormattedException, IOException {
        int[] pixels = null;
        int w = 0;
        // The channel names are the comma-separated text after the first '=' of the layer query;
        // each is requested on its own with &channels=.
        String[] channels = layers.substring(layers.indexOf('=') + 1).split(",");
        for (int k = 0; k < channels.length; k++) {
            BufferedImage part = (BufferedImage)load(base + "&channels=" + channels[k]).getImage();
            if (pixels == null) {
                w = part.getWidth();
                pixels = new int[w * part.getHeight()];
                // White is the identity for the multiplication below, so the first channel comes
                // through unchanged.
                Arrays.fill(pixels, 0xffffffff);
            }
            for (int i = 0; i < pixels.length; i++) {
                // Each colour component is multiplied as a fraction of 255, as stacked inks
                // darken: red 255 and 128 give 128, 128 and 128 give 64. Alpha is forced opaque.
                int p = pixels[i], q = part.getRGB(i % w, i / w);
                pixels[i] = 0xff000000 | (((p >> 16 & 255) * (q >> 16 & 255) / 255) << 16)
                        | (((p >> 8 & 255) * (q >> 8 & 255) / 255) << 8) | ((p & 255) * (q & 255) / 255);
            }
        }
        // Width comes from the first channel; the height follows as pixels.length / w.
        return new ImageView(document.getImageFormat(), w, pixels.length / w, document.resolution, document.resolution, pixels, 0);
    }

    /** Applies brightness, contrast, colour balance, enhance and style to the image shown. */
    void refreshImage(boolean immediate) throws IOException {
        ImageView image = viewState.image;
        // AdjustFilter.of gives null when the state leaves the render as it is.
        display = image == null ? null : image.getFilteredImage(this, AdjustFilter.of(viewState));
        if (immediate) {
            // immediate paints the visible area synchronously instead of queueing a repaint.
            paintImmediately(getVisibleRect());
        } else {
            repaint();
        }
    }

    void clearSelection(boolean annotations, boolean marks, boolean paint) {
        if (annotations && document.annotationViewer != null) {
            document.annotationViewer.clearSelection();
        }
        if (marks) {
            pageView.clearMarks();
        }
        if (paint) {
            repaint();
        }
    }

    void updateToolControls() {
        if (viewState.overlay != null) {
            pageView.setTool(viewState.overlay.tool);
        }
    }

    /** The caption of the text layer while it shows text, else null. */
    Object getTextOverlay() {
        Overlay o = viewState.overlay;
        if (o == null || !o.textLayerEnabled || !o.textEnabled) {
            return null;
        }
        // The page number shown is one-based.
        return document.documentName + " " + document.versionLabel + " - " + (document.getPageIndex() + 1);
    }

    private Font textFont() {
        return getFont().deriveFont(Font.BOLD, 14f);
    }

    /** The annotation tool may start once the user is known and the document is not busy. */
    boolean confirmLeave(boolean ask) {
        // The session is looked up on the enclosing MainPanel the first time and kept once found.
        if (user == null) {
            MainPanel panel = (MainPanel)SwingUtilities.getAncestorOfClass(MainPanel.class, this);
            user = panel != null ? panel.session : null;
        }
        return user != null && !document.isBusy();
    }

    /** Starts the collaboration later on the event thread, after a save and with a new render when asked. */
    void startCollaborationTask(boolean saved, final boolean refresh, final boolean join) {
        if (saved) {
            // The modified flag is cleared only when the caller reports a save.
            documentModified = false;
        }
        // Runs later on the event thread; any failure, including of the forced render, is shown
        // under the collaboration title.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    startCollaboration(join);
                    if (refresh) {
                        rebuildImage(true);
                    }
                } catch (Exception e) {
                    Dialogs.showError(BitmapView.this, Messages.get("CollTitle"), e);
                }
            }
        });
    }

    void startCollaboration(boolean join) throws FormattedException, IOException, InterruptedException, URISyntaxException {
        PreviewResult result = document.connection.request(3, "userid=" + user.getId() + "&imageid=" + document.getImageId()
                + "&collaborationid=" + collaborationId);
        collaboration = result;
        collaborationViewId = result.viewId;
        // Only the first start takes its id from the returned view id; an existing id is kept.
        if (collaborationId == null) {
            collaborationId = String.valueOf(result.viewId);
        }
        if (join) {
            repaint();
        }
    }

    void leaveCollaboration() {
        collaboration = null;
    }

    /** Zooms to the annotation (or keeps the zoom) and centres it; without one, fits the page. */
    void fitToAnnotation(Annotation annotation, boolean preserveZoom)
            throws FormattedException, IOException, InterruptedException, URISyntaxException {
        // Without a usable annotation, the page is refitted and rendered unless the zoom is to be
        // kept, in which case nothing happens.
        if (annotation == null || annotation.coordinates == null) {
            if (!preserveZoom) {
                resetLayout();
                rebuildImage(false);
            }
            return;
        }
        double[] c = annotation.coordinates;
        Rectangle2D box = new Rectangle2D.Double(c[0], c[1], c[2], c[3]);
        // The annotation box is in page coordinates; the transform maps it to view pixels.
        Rectangle r = viewState.transform.createTransformedShape(box).getBounds();
        Dimension port = getPortSize();
        if (!preserveZoom && r.width > 0 && r.height > 0) {
            // Zooms so the box fills 80% of the view in its tighter direction: a 200×100 pixel box
            // in an 800×600 view at zoom 1 gives min(4, 6) = 4, so zoom 3.2, before setZoom
            // clamps. The bounds are recomputed because setZoom changes the transform.
            setZoom(viewState.zoom * 0.8 * Math.min(port.width / (double)r.width, port.height / (double)r.height));
            r = viewState.transform.createTransformedShape(box).getBounds();
        }
        scrollTo(new Point((int)r.getCenterX(), (int)r.getCenterY()));
    }

    /** Centres the view on a point of the view, or shows its top-left corner for null. */
    void scrollTo(Point p) {
        Rectangle r = getVisibleRect();
        r.setLocation(p == null ? new Point(0, 0) : new Point(p.x - r.width / 2, p.y - r.height / 2));
        scrollRectToVisible(r);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g.create();
        ViewState s = viewState;
        Overlay o = s.overlay;
        if (document.settings.antiAliasing) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }
        Rectangle page = new Rectangle(s.pageOrigin, s.viewSize);
        if (s.pageStyle.shadow) {
            g2.setColor(Color.GRAY);
            g2.fillRect(page.x + 5, page.y + 5, page.width, page.height);
        }
        // The page image uses the background layer's composite; SrcOver is restored so the border
        // is drawn plainly.
        g2.setComposite(backgroundLayer.getComposite(o));
        if (display != null) {
            g2.drawImage(display, page.x, page.y, page.width, page.height, this);
        }
        g2.setComposite(AlphaComposite.SrcOver);
        if (s.pageStyle.border) {
            g2.setColor(Color.DARK_GRAY);
            g2.draw(page);
        }
        // The page transform is applied so the vector document, annotations and highlight draw in
        // page coordinates; 1219 restores view pixels for the tools and caption.
        AffineTransform base = g2.getTransform();
        g2.transform(s.transform);
        if (document.vectorDocument != null) {
            g2.setComposite(overlayLayer.getComposite(o));
            document.vectorDocument.paint(g2);
        }
        Annotation selected = null;
        if (document.annotationViewer != null) {
            g2.setComposite(annotationLayer.getComposite(o));
            document.annotationViewer.paintAnnotations(g2);
            selected = document.annotationViewer.getSelectedAnnotation();
        }
        if (o != null && selected != null && selected.coordinates != null) {
            double[] c = selected.coordinates;
            g2.setComposite(highlightLayer.getComposite(o));
            g2.setColor(o.highlightColour);
            // Dividing by zoom keeps the highlight about 3 view pixels wide at any zoom; the
            // rectangle stands 2 page units outside the box on each side.
            g2.setStroke(new BasicStroke((float)(3 / s.zoom)));
            g2.draw(new Rectangle2D.Double(c[0] - 2, c[1] - 2, c[2] + 4, c[3] + 4));
        }
        g2.setTransform(base);
        g2.setComposite(selectionLayer.getComposite(o));
        pageView.paintTools(this, g2);
        String caption = (String)getTextOverlay();
        Font font = textFont();
        if (caption != null && font.canDisplayUpTo(caption) < 0) {
            // The caption sits at the text region's location, or at (10, 10) on the page, mapped
            // to view pixels; o is non-null here because a caption exists only with an overlay.
            // The font size is added because drawString takes the baseline.
            Point2D at = s.transform.transform(o.textRegion != null ? o.textRegion.location : new Point2D.Double(10, 10), null);
            g2.setFont(font);
            g2.setColor(s.linkEnabled ? s.linkColour : Color.BLACK);
            int x = (int)at.getX(), y = (int)at.getY() + font.getSize();
            g2.drawString(caption, x, y);
            if (s.linkEnabled) {
                // With a link enabled the caption is underlined 2 pixels below the baseline.
                g2.drawLine(x, y + 2, x + g2.getFontMetrics().stringWidth(caption), y + 2);
            }
        }
        // Disposes the copy made at the start, leaving the caller's Graphics unchanged.
        g2.dispose();
    }

    /**
     * The adjustments made on the client: per-colour gains (white balance, red and green balance),
     * then contrast around the middle grey (enhance adds some), brightness, and grey for style 1.
     */
    static final class AdjustFilter extends RGBImageFilter {
        private final double[] gain = { 1, 1, 1 };
        private final double contrast;
        private final int brightness;
        private final boolean grey;

        private AdjustFilter(ViewState s) {
            // filterRGB ignores x and y, so RGBImageFilter may filter a palette's entries instead
            // of every pixel.
            canFilterIndexColorModel = true;
            if (s.whiteBalanceEnabled) {
                int[] from = { s.balanceColour1.getRed(), s.balanceColour1.getGreen(), s.balanceColour1.getBlue() };
                int[] to = { s.balanceColour2.getRed(), s.balanceColour2.getGreen(), s.balanceColour2.getBlue() };
                for (int i = 0; i < 3; i++) {
                    // White balance moves each gain toward the to/from ratio by the percentage:
                    // from red 200, to 250 at 50% gives 1 + 0.25 × 0.5 = 1.125. Math.max avoids
                    // dividing by a zero component.
                    gain[i] += (to[i] / (double)Math.max(1, from[i]) - 1) * s.whiteBalance / 100.0;
                }
            }
            // Red and green balance are percentages multiplied into those gains; blue has none.
            gain[0] *= 1 + s.redBalance / 100.0;
            gain[1] *= 1 + s.greenBalance / 100.0;
            // Contrast is a percentage added to 1; enhance adds 30, so contrast 20 with enhance
            // gives 1.5.
            contrast = 1 + (s.contrast + (s.overlay != null && s.overlay.enhance ? 30 : 0)) / 100.0;
            // Brightness percent becomes an offset in 0..255 steps by integer division: 50 gives
            // 127.
            brightness = s.brightness * 255 / 100;
            grey = s.overlay != null && s.overlay.style == 1;
        }

        /** The filter of a state, or null when the state leaves the image as rendered. */
        static AdjustFilter of(ViewState s) {
            AdjustFilter f = new AdjustFilter(s);
            // The filter is dropped only when every factor is exactly neutral and no grey is asked
            // for.
            boolean plain = f.gain[0] == 1 && f.gain[1] == 1 && f.gain[2] == 1 && f.contrast == 1 && f.brightness == 0;
            return plain && !f.grey ? null : f;
        }

        @Override
        public int filterRGB(int x, int y, int rgb) {
            int[] c = new int[3];
            for (int i = 0; i < 3; i++) {
                // i = 0, 1, 2 shifts by 16, 8, 0 for red, green and blue.
                double v = (rgb >> (16 - 8 * i) & 255) * gain[i];
                // Contrast pivots on 128 and the result is clamped and truncated: 200 with
                // contrast 1.5 and brightness 0 gives 72 × 1.5 + 128 = 236.
                c[i] = (int)Math.max(0, Math.min(255, (v - 128) * contrast + 128 + brightness));
            }
            if (grey) {
                // Weights of 30, 59 and 11 percent sum to 100, so white stays 255.
                Arrays.fill(c, (c[0] * 30 + c[1] * 59 + c[2] * 11) / 100);
            }
            // The input alpha is kept.
            return (rgb & 0xff000000) | c[0] << 16 | c[1] << 8 | c[2];
        }
    }
}
