package com.valvonex.bitmapview.client;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiUtils;
import com.valvonex.libndy.XmlElement;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;
import com.valvonex.bitmapview.client.vector.StyleDocument;

/**
 * One open document: what info.jsp tells of it, its pages (MarkContext) with the current one in
 * model, marks, spread mode, margins and screen, and the listeners that follow it.
 */
public class ReaderDocument {
    File file;
    ServerBase server, connection, thumbnails;
    Preferences settings;
    MarkContext model;
    int revision;
    Callback screenListener;
    ReaderFrame frame;
    String project, documentName, versionLabel, cadFile;
    Vector versions = new Vector(), versionLabels = new Vector(); // versionLabels: the label="" of each <version> (DocumentNode shows it)
    int pageWidth, pageHeight, resolution;
    AnnotationViewer annotationViewer;
    IconCache iconCache;
    StyleDocument vectorDocument;
    /** BooleanListeners. */
    Vector listeners = new Vector();
    Vector pointObservers = new Vector();
    /** Margin type (0 none, 1 all sides, 2 left and right, 3 top and bottom) and width step. */
    int marginType, marginValue;
    private Vector pages = new Vector();
    /** Update Callbacks. */
    private Vector updateListeners = new Vector();
    /** Work the views still have to do for the current page (scroll restores). */
    private Vector pendingTasks = new Vector();
    private int viewMode = 0;
    private volatile int busy = 0;

    /**
     * Loads the document's info (op 9) and sets up its pages, annotations, icon cache and CAD
     * overlay.
     */
    ReaderDocument(MainPanel panel, ServerBase server, Preferences settings, File file)
        throws FormattedException, IOException, InterruptedException {
        this.server = this.connection = this.thumbnails = server;
        this.settings = settings;
        this.file = file;
        XmlElement info = XmlParser.parse(new XmlReader(server.requestOperation(9, "file=" + MarkContext.encode(file.getAbsolutePath()))));
        this.project = info.getChildText("project");
        this.documentName = info.getChildText("document");
        this.versionLabel = info.getChildText("version");
        this.pageWidth = Integer.parseInt(info.getChildText("width"));
        this.pageHeight = Integer.parseInt(info.getChildText("height"));
        this.resolution = Integer.parseInt(info.getChildText("resolution"));
        Vector list = info.getChild("versions").getChildren();
        for (int i = 0; i < list.size(); i++) {
            XmlElement version = (XmlElement) list.get(i);
            this.versions.add(version.getText());
            this.versionLabels.add(version.getAttribute("label"));
        }
        this.cadFile = info.getChildText("cad");
        int count = Integer.parseInt(info.getChildText("pages"));
        for (int i = 0; i < count; i++) {
            MarkContext page = new MarkContext(this, i);
            page.channels = Channel.parse(info.getChild("channels"));
            this.pages.add(page);
        }
        this.model = (MarkContext) this.pages.get(0);
        this.marginType = settings.getInt(46, 0);
        this.annotationViewer = new AnnotationViewer(this);
        this.annotationViewer.load();
        this.iconCache = new IconCache(this.annotationViewer, this, 64, 64,
            new ImageIcon(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)));
        if (this.cadFile != null && this.cadFile.length() > 0) {
            this.vectorDocument = loadVectorDocument();
        }
    }

    void addListener(BooleanListener listener) {
        this.listeners.add(listener);
    }

    void addPointObserver(PointObserver observer) {
        this.pointObservers.add(observer);
    }

    void addUpdateListener(Callback listener) {
        this.updateListeners.add(listener);
    }

    /** Tells every update listener that the document changed. */
    void fireUpdate() {
        for (int i = 0; i < this.updateListeners.size(); i++) {
            ((Callback) this.updateListeners.get(i)).call(this);
        }
    }

    ReaderFrame getViewer() {
        return this.frame;
    }

    Vector getPages() {
        return this.pages;
    }

    MarkContext getCurrentPage() {
        return this.model;
    }

    int getPageIndex() {
        return this.model.pageIndex;
    }

    /**
     * Shows another page. The scroll position and zoom of the page left are kept, and restoring
     * the new page's ones becomes a pending task. The listeners are told imageChanged(true), then,
     * with the new page in place, enabledChanged(true), imageChanged(false) and valueChanged(index);
     * then the update listeners. A failing listener's exception is rethrown unchanged.
     */
    void setPageIndex(int index) {
        try {
            JViewport viewport = getViewport();
            if (viewport != null && viewport.getViewSize().width > 0) {
                Point p = viewport.getViewPosition();
                this.model.scroll.x = p.x / (double) viewport.getViewSize().width;
                this.model.scroll.y = p.y / (double) viewport.getViewSize().height;
                this.model.scroll.valid = true;
                this.model.zoom = this.frame.navigator.view.viewState.fit ? 0 : this.frame.navigator.view.viewState.zoom;
            }
            for (int i = 0; i < this.listeners.size(); i++) {
                ((BooleanListener) this.listeners.get(i)).imageChanged(true);
            }
            this.model = (MarkContext) this.pages.get(index);
            for (int i = 0; i < this.listeners.size(); i++) {
                BooleanListener listener = (BooleanListener) this.listeners.get(i);
                listener.enabledChanged(true);
                listener.imageChanged(false);
                listener.valueChanged(index);
            }
        } catch (Exception e) {
            throw ReaderDocument.<RuntimeException>rethrow(e);
        }
        final MarkContext page = this.model;
        if (page.scroll.valid) {
            this.pendingTasks.add(new Runnable() {
                public void run() {
                    try {
                        if (page.zoom > 0) {
                            ReaderDocument.this.frame.navigator.view.setZoom(page.zoom);
                        }
                    } catch (Exception e) {
                        throw ReaderDocument.<RuntimeException>rethrow(e);
                    }
                    JViewport viewport = getViewport();
                    viewport.setViewPosition(new Point((int) (page.scroll.x * viewport.getViewSize().width),
                        (int) (page.scroll.y * viewport.getViewSize().height)));
                }
            });
        }
        fireUpdate();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The viewport of the primary view's scroll pane, or null while there is none. */
    private JViewport getViewport() {
        if (this.frame == null || this.frame.navigator == null) {
            return null;
        }
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this.frame.navigator.view);
    }

    /** The Runnables still to run once the page is shown. */
    Vector getPendingTasks(boolean scroll, boolean render, boolean all) {
        return this.pendingTasks;
    }

    boolean needsPreparation() {
        return !this.pendingTasks.isEmpty();
    }

    /**
     * Runs the pending tasks and drops them. Returns true: a prepared page always gets a new image.
     */
    boolean prepare(BitmapView view, boolean wait) {
        Vector tasks = new Vector(this.pendingTasks);
        this.pendingTasks.clear();
        for (int i = 0; i < tasks.size(); i++) {
            ((Runnable) tasks.get(i)).run();
        }
        return true;
    }

    /**
     * Brings the view up to date once the events now queued are done (so a page change has made
     * its new view state): a new image from the server when forced, else the current image
     * filtered again; then the pending tasks run.
     */
    void refresh(final BitmapView view, final boolean force) {
        this.busy++;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    if (force) {
                        view.rebuildImage(false);
                    } else {
                        view.refreshImage(false);
                    }
                    prepare(view, false);
                } catch (Exception e) {
                    UiUtils.showError(view, Messages.getString("PageOpenError"), e);
                } finally {
                    ReaderDocument.this.busy--;
                }
            }
        });
    }

    /** Whether a view is being refreshed (the icon fetcher waits then). */
    boolean isBusy() {
        return this.busy > 0;
    }

    /** 9 in spread mode (two pages side by side), else 0. */
    int getViewMode() {
        return this.viewMode;
    }

    /** Spread mode 1 shows spreads, 0 single pages. */
    void setSpreadMode(int mode) {
        this.viewMode = mode == 1 ? 9 : 0;
        fireUpdate();
    }

    /**
     * Marks or unmarks the current page. The second and third arguments are not used here (the
     * only caller passes false and null).
     */
    void setMarked(boolean marked, boolean unused, Object unusedToo) throws Exception {
        if (this.model.marked == marked) {
            return;
        }
        this.model.marked = marked;
        this.revision++;
        for (int i = 0; i < this.listeners.size(); i++) {
            BooleanListener listener = (BooleanListener) this.listeners.get(i);
            listener.valueChanged(marked);
            listener.pagesChanged();
        }
        fireUpdate();
    }

    /**
     * Shows the given page; unless keepMargins, the margin type becomes the default of setting 46.
     */
    void applyModel(MarkContext page, boolean keepMargins) {
        if (!keepMargins) {
            this.marginType = this.settings.getInt(46, 0);
        }
        if (page != this.model) {
            setPageIndex(page.pageIndex);
        } else {
            fireUpdate();
        }
    }

    /** A click in the page list opens the page clicked. */
    void handleMouseEvent(MouseEvent e, Object unused) {
        JList list = (JList) e.getSource();
        int index = list.locationToIndex(e.getPoint());
        try {
            if (index >= 0) {
                applyModel((MarkContext) this.pages.get(index), true);
            }
        } catch (Throwable exc) {
            UiUtils.showError(list, Messages.getString("PageOpenError"), exc);
        }
    }

    /** Page menu: option N shows page N + 1. */
    void applyPageOption(int option) {
        setPageIndex(option);
    }

    void setMarginType(int type) {
        this.marginType = type;
        fireUpdate();
    }

    void setMarginValue(int value) {
        this.marginValue = value;
        fireUpdate();
    }

    /**
     * Index of the chosen screen (setting 20), the layout of the frame: 0 page list, page and
     * annotations, 1 page and annotations, 2 the page only.
     */
    int getScreenIndex() {
        return this.settings.getInt(20, 0);
    }

    /** "file=..&pageno=N" of the current page. */
    String getFileQuery() {
        return "file=" + MarkContext.encode(this.file.getAbsolutePath()) + "&pageno=" + this.model.getPageNumber();
    }

    /** Rotation and flip of the primary view. */
    String getViewQuery() {
        ViewState state = this.frame.navigator.view.viewState;
        return "&rotate=" + state.rotation + "&flip=" + (state.flipped ? 1 : 0);
    }

    /** The enabled channels of the current page, or nothing when all are enabled. */
    String getLayerQuery() {
        String names = "";
        boolean all = true;
        for (int i = 0; i < this.model.channels.size(); i++) {
            Channel channel = (Channel) this.model.channels.get(i);
            if (channel.hasChildren()) {
                continue;
            }
            if (channel.isEnabledAt(this.model.pageIndex)) {
                names += (names.length() > 0 ? "," : "") + channel.name;
            } else {
                all = false;
            }
        }
        return all ? "" : "&channels=" + names;
    }

    /** Background colour of the primary view. */
    String getColorQuery() {
        return "&bg=" + String.format("%06X", this.frame.navigator.view.backgroundColour & 0xffffff);
    }

    ImageFormat getImageFormat() {
        ImageFormat format = new ImageFormat();
        format.width = this.pageWidth;
        format.height = this.pageHeight;
        return format;
    }

    String getImageId() {
        return MarkContext.encode(this.file.getAbsolutePath());
    }

    boolean hasSelection() {
        return this.annotationViewer.getSelectedAnnotation() != null;
    }

    Annotation getSelectedAnnotation() {
        return this.annotationViewer.getSelectedAnnotation();
    }

    boolean hasUnsavedAnnotations(boolean unused) {
        return this.annotationViewer.hasUnsaved();
    }

    /** Annotations are saved with the document's file. */
    Object getSaveTarget() {
        return this.file;
    }

    boolean canSave(Object target) {
        return target != null;
    }

    /** Saves the annotations (op 12). */
    void saveAnnotations(boolean unused, boolean unusedToo, String selectedId)
        throws FormattedException, IOException, InterruptedException {
        this.annotationViewer.save();
    }

    /** Refreshes the frame's views after an edit. */
    void update() {
        this.revision++;
        fireUpdate();
    }

    /** Tells the server the document is closed (op 14). */
    void close() throws FormattedException, IOException, InterruptedException {
        this.server.requestOperation(14, "file=" + MarkContext.encode(this.file.getAbsolutePath())).close();
    }

    /**
     * Channels of the pages whose mask bit is in mask, each mask once, in page order. Drawing
     * tools take only channels whose root is selectable.
     * @param pages MarkContext list
     * @param mask channel bits
     * @param tool tool
     * @param enabledOnly whether only channels enabled on their page count
     * @param groups whether group roots count
     */
    static Vector<Channel> findChannels(Vector pages, long mask, int tool, boolean enabledOnly, boolean groups) {
        Vector found = new Vector();
        long seen = 0L;
        for (int i = 0; i < pages.size(); i++) {
            Vector channels = ((MarkContext) pages.get(i)).channels;
            for (int k = 0; k < channels.size(); k++) {
                Channel channel = (Channel) channels.get(k);
                if ((channel.mask & mask & ~seen) != 0L && (!enabledOnly || channel.isEnabledAt(i))
                    && (groups || !channel.isGroup())
                    && (!ToolType.isDrawingTool(tool) || channel.isRootSelectable())) {
                    found.add(channel);
                    seen |= channel.mask;
                }
            }
        }
        return found;
    }
    /**
     * The CAD overlay of cadFile, or null when it has no tools or cannot be read. Settings 90 and
     * 91 (booleans, default true) show the center line and the micro cross tags.
     */
    StyleDocument loadVectorDocument() {
        try {
            return ImageView.createVectorDocument(new TagSource(this.server, this.cadFile), null,
                this.settings.getBoolean(90, true), this.settings.getBoolean(91, true));
        } catch (Exception e) {
            if (com.valvonex.libndy.Debug.enabled) com.valvonex.libndy.Debug.log("CAD overlay not read: " + e);
            return null;
        }
    }
}
