/*
 * Builds the page area of a reader window: the main view in a scroll pane with optional rulers, an
 * optional compare view beside it, a vertical tool bar, a menu bar and popups. The chosen tool
 * decides which MouseHandler row listens on the view, and those handlers and the action listeners
 * call the static methods here. Most actions become Change objects that fire sends to every
 * document listener inside a Job, where a failure ends in an error dialog, and they finish with
 * viewChanged. Guides, the measuring line and the drag rectangle live here, and paintTools draws
 * them over each view.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Messages;
import com.valvonex.libndy.Position;
import com.valvonex.libndy.UiSupport;
import com.valvonex.libndy.UiUtils;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.event.MouseInputAdapter;

/**
 * The page area of a ReaderFrame: the BitmapView in a scroll pane with rulers, a tool bar that
 * picks the mouse tool, the menus and popups of the page, the guides and the measuring line, and
 * the compare view. Its listener and adapter classes call its static methods.
 */
public class PageView extends JPanel {
    /** The ruler colours; settings 74 to 77 hold the custom ones (-1 when not set). */
    static final String[] COLOUR_NAMES = { "RulerBackground", "RulerForeground", "GuideColour", "MeasureColour" };
    /**
     * Kept in the order of COLOUR_NAMES; entry i is overridden by setting COLOUR_SETTING + i, so
     * index 2, the guide colour, is read from setting 76.
     */
    static final Color[] COLOUR_DEFAULTS = { new Color(0xf0f0f0), Color.DARK_GRAY, new Color(0x0090ff), Color.RED };
    static final int COLOUR_SETTING = 74;
    /**
     * Each background becomes a menu item whose action command is its RGB in decimal with the
     * alpha byte masked off: white gives "16777215".
     */
    static final NamedColor[] BACKGROUNDS = { new NamedColor("White", 0xffffff), new NamedColor("Grey", 0x808080),
        new NamedColor("Black", 0), new NamedColor("Cream", 0xfff2cc) };
    /** The View menu: the commands ViewActionListener hands to runViewCommand (null: a separator). */
    static final String[] VIEW_COMMANDS = { "rotateLeft", "rotateRight", "flip", "enhance", null, "brighter", "darker",
        "moreContrast", "lessContrast", "whiteBalance", "warmer", "greener", null, "origin", "sizeMode", "highlight", "fill",
        "dashed", "pageOpacity", "annotationOpacity", "grey", "text", "link", "shadow", "annotationTool", null, "undo", "redo" };

    ReaderDocument document;
    Preferences settings;
    BitmapView view;
    SecondaryBitmapView compareView;
    JComponent brailleControl;
    /**
     * Indexes adapters and toolButtons; it starts at ZOOM so the first setTool has a valid row to
     * unregister.
     */
    int tool = ToolType.ZOOM;
    /** Guides, as lines in page pixels. */
    final Vector guides = new Vector();
    /** The measuring line in page pixels; its end is null while only the start is set. */
    Point2D measureStart, measureEnd;
    /** The rectangle dragged with the drag tool, in view pixels. */
    Rectangle marquee;
    /**
     * The always-registered dragger sets pressPoint on every press, and it anchors panning and the
     * drag rectangle. popupPoint keeps where the last popup opened, so popup zoom and origin
     * commands act there, not where the menu item was clicked.
     */
    private Point pressPoint, popupPoint = new Point();
    /**
     * Stays -1 until the first reload; while it is negative, viewport resizes trigger a reload and
     * document updates are ignored.
     */
    private int shownPage = -1;
    private final JScrollPane scroller;
    /**
     * One column per view: the main scroll pane is always at index 0 and a compare view, when
     * shown, at index 1.
     */
    private final JPanel views = new JPanel(new GridLayout(1, 0));
    private final Ruler topRuler = new Ruler(true), leftRuler = new Ruler(false);
    /**
     * One row per tool, indexed by tool number, so rows must follow the numbering of ToolType; the
     * select tool's two handlers listen together.
     */
    private final MouseHandler[][] adapters;
    private final JToggleButton[] toolButtons = new JToggleButton[ToolType.NAMES.length];
    private final ViewActionListener viewListener = new ViewActionListener(this);
    private final JCheckBoxMenuItem rulerItem, barcodeItem, brailleItem, percentageItem;
    private final JRadioButtonMenuItem defaultColoursItem, customColoursItem;
    private final JRadioButtonMenuItem[] brailleLevels = new JRadioButtonMenuItem[3];

    /**
     * One notification, which fire sends to each document listener in turn.
     */
    interface Change {
        void send(BooleanListener listener) throws Exception;
    }

    /**
     * Work handed to run, which turns any exception into an error dialog instead of letting it
     * reach the event thread.
     */
    interface Job {
        void run() throws Exception;
    }

    PageView(ReaderFrame frame, ReaderDocument document) {
        super(new BorderLayout());
        this.document = document;
        this.settings = document.settings;
        view = new BitmapView(document, this);
        scroller = new JScrollPane(view);
        views.add(scroller);
        add(views, BorderLayout.CENTER);
        adapters = new MouseHandler[][] { { new ZoomMouseAdapter(this) }, { new PanMouseAdapter(this) },
            { new ScrollMouseAdapter(this) }, { new RulerMouseAdapter(this) }, { new GuideMouseAdapter(this) },
            { new SelectMouseAdapter(this), new SelectionMouseAdapter(this) }, { new DragMouseAdapter(this) },
            { new PageScrollMouseAdapter(this) } };
        // Stays on the view whatever the tool. It records the press point and sends drags and
        // releases to drag and dragEnded, which act only for the pan and drag tools.
        MouseInputAdapter dragger = new MouseInputAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                pressPoint = e.getPoint();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                drag(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragEnded();
            }
        };
        view.addMouseListener(dragger);
        view.addMouseMotionListener(dragger);

        JToolBar bar = new JToolBar(JToolBar.VERTICAL);
        bar.setFloatable(false);
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < toolButtons.length; i++) {
            toolButtons[i] = new JToggleButton(Messages.getString("Tool" + ToolType.NAMES[i]));
            // runViewCommand parses "tool" + i back into a number, so the button index must equal
            // the tool number.
            toolButtons[i].setActionCommand("tool" + i);
            toolButtons[i].addActionListener(viewListener);
            group.add(toolButtons[i]);
            bar.add(toolButtons[i]);
        }
        bar.addSeparator();
        ActionListener[] actions = { new RefreshActionListener(this), new ToggleActionListener(this),
            new ResetActionListener(this), new FitActionListener(this) };
        String[] actionKeys = { "PVRefresh", "PVToggle", "PVReset", "PVFit" };
        for (int i = 0; i < actions.length; i++) {
            JButton b = new JButton(Messages.getString(actionKeys[i]));
            b.addActionListener(actions[i]);
            bar.add(b);
        }

        JMenuBar menus = new JMenuBar();
        menus.add(viewMenu(new JMenu(Messages.getString("PVViewMenu"))));
        JMenu rulers = new JMenu(Messages.getString("PVRulerMenu"));
        ColorMenuListener colours = new ColorMenuListener(this, settings, document);
        String[] rulerKeys = { "PVRefresh", "PVToggle", "PVReset", "PVFit", "PVClearSelection" };
        for (int i = 0; i < rulerKeys.length; i++) {
            // All ruler menu items go to one ColorMenuListener, which tells them apart by command:
            // "0" to "4" for these five, then "5" and "10" to "14" below.
            item(rulers, new JMenuItem(), rulerKeys[i], "" + i, colours);
        }
        rulers.addSeparator();
        rulerItem = (JCheckBoxMenuItem)item(rulers, new JCheckBoxMenuItem(), "PVShowRulers", "5", colours);
        defaultColoursItem = (JRadioButtonMenuItem)item(rulers, new JRadioButtonMenuItem(), "PVDefaultColours", "10", colours);
        customColoursItem = (JRadioButtonMenuItem)item(rulers, new JRadioButtonMenuItem(), "PVCustomColours", "11", colours);
        item(rulers, new JMenuItem(), "PVEditColours", "12", colours);
        item(rulers, new JMenuItem(), "PVPreviewDefault", "13", colours);
        item(rulers, new JMenuItem(), "PVPreviewCustom", "14", colours);
        menus.add(rulers);
        JMenu background = new JMenu(Messages.getString("PVBackgroundMenu"));
        MenuActionListener backgrounds = new MenuActionListener(view);
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            NamedColor c = BACKGROUNDS[i];
            // item first sets text from an empty key; setText then replaces it with the colour's
            // own name.
            JMenuItem it = item(background, new JMenuItem(), "", "" + (c.getColor().getRGB() & 0xffffff), backgrounds);
            it.setText(c.getDisplayName());
        }
        menus.add(background);
        JMenu options = new JMenu(Messages.getString("PVOptionsMenu"));
        barcodeItem = (JCheckBoxMenuItem)item(options, new JCheckBoxMenuItem(), "PVBarcode", "0", new BarcodeMenuListener(this, settings));
        JMenu braille = new JMenu(Messages.getString("PVBraille"));
        brailleControl = braille;
        BrailleMenuListener brailles = new BrailleMenuListener(this, settings);
        brailleItem = (JCheckBoxMenuItem)item(braille, new JCheckBoxMenuItem(), "PVBraille", "0", brailles);
        for (int i = 0; i < brailleLevels.length; i++) {
            // Level items carry the commands "101" to "103" for levels 1 to 3.
            brailleLevels[i] = (JRadioButtonMenuItem)item(braille, new JRadioButtonMenuItem(), "", "" + (101 + i), brailles);
            brailleLevels[i].setText(Messages.format("PVBrailleLevel", new Object[] { i + 1 }));
        }
        options.add(braille);
        percentageItem = (JCheckBoxMenuItem)item(options, new JCheckBoxMenuItem(), "PVPercentage", "0", new PercentageMenuListener(this, settings));
        menus.add(options);
        // Refreshes the ticks from the settings each time the ruler or options menu opens, so
        // changes made elsewhere show up.
        MenuListener flags = new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                updateFlags();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        };
        rulers.addMenuListener(flags);
        options.addMenuListener(flags);
        add(menus, BorderLayout.NORTH);
        add(bar, BorderLayout.WEST);
        if (UiSupport.getHintState(PageView.class, "HintPageView") == 0) {
            // the tool bar's tip, until the user turns it off with its check box
            JPanel tip = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            tip.add(new HintCheckBox(Messages.getString("HintPageView"), true, tip, PageView.class, "HintPageView"));
            add(tip, BorderLayout.SOUTH);
        }

        // The constructor leaves the flags, rulers and tool in step with the settings, but loads
        // no page yet.
        brailleControl.setToolTipText(getBrailleToolTip());
        updateFlags();
        updateRulers();
        setTool(ToolType.ZOOM);
        // The first page loads once the view has its size; later pages when the document moves.
        scroller.getViewport().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // reload sets shownPage, so later resizes do not load again.
                if (shownPage < 0) {
                    reload();
                }
            }
        });
        document.addUpdateListener(new Callback() {
            public void call(Object o) {
                // Updates before the first load are dropped, since reload sets up the initial
                // state in full.
                if (shownPage >= 0) {
                    documentChanged();
                }
            }
        });
    }

    /**
     * Adds an item with its localised text, action command and listener, and returns it so callers
     * can keep the check and radio items.
     */
    private static JMenuItem item(JComponent menu, JMenuItem item, String key, String command, ActionListener listener) {
        item.setText(Messages.getString(key));
        item.setActionCommand(command);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    /**
     * Each item's text key is "PV" plus its command, e.g. "PVrotateLeft". A fresh menu is built
     * for the menu bar and for every popup, because a Swing component can have only one parent.
     */
    private JMenu viewMenu(JMenu menu) {
        for (int i = 0; i < VIEW_COMMANDS.length; i++) {
            String c = VIEW_COMMANDS[i];
            if (c == null) {
                menu.addSeparator();
            } else {
                item(menu, new JMenuItem(), "PV" + c, c, viewListener);
            }
        }
        return menu;
    }

    /** The ruler colours: the defaults, or the custom ones that are set. */
    static Color[] rulerColours(Preferences settings, boolean custom) {
        // Cloned so that callers can change the array without touching the defaults.
        Color[] colours = COLOUR_DEFAULTS.clone();
        // With custom false the loop never runs and the defaults come back unchanged; stored
        // values below zero mean unset and keep the default.
        for (int i = 0; custom && i < colours.length; i++) {
            int rgb = settings.getInt(COLOUR_SETTING + i, -1);
            if (rgb >= 0) {
                colours[i] = new Color(rgb);
            }
        }
        return colours;
    }

    private Color[] palette(ViewState s) {
        // The overlay's palette is used when the view has an overlay; otherwise setting 73 picks
        // custom or default colours straight from the settings.
        return s.overlay != null ? s.overlay.palette : rulerColours(settings, settings.getBoolean(73, false));
    }

    BitmapView[] views() {
        // Main view first, so index 0 is always the main one.
        return compareView == null ? new BitmapView[] { view } : new BitmapView[] { view, compareView };
    }

    /** Sends a change to every listener of the document: the views' state listeners among them. */
    void fire(Change change) throws Exception {
        // Sends over a copy of the list, so a listener that adds or removes listeners while
        // handling the change does not disturb the loop. The first exception ends the loop, and
        // later listeners do not get the change.
        Vector listeners = new Vector(document.listeners);
        for (int i = 0; i < listeners.size(); i++) {
            change.send((BooleanListener)listeners.get(i));
        }
    }

    void run(Job job) {
        try {
            job.run();
        } catch (Throwable t) {
            UiUtils.showError(this, Messages.getString("PageViewError"), t);
        }
    }

    /** Shows the current page anew: the views reset their state, load it and render it. */
    void reload() {
        // Set before the job, so document updates from now on go to documentChanged and viewport
        // resizes stop reloading.
        shownPage = document.getPageIndex();
        run(new Job() {
            public void run() throws Exception {
                // Listeners first hear that the view is enabled and its image dropped. Only then
                // are the images rebuilt, and after that the new pages and the annotation page are
                // announced.
                fire(new Change() {
                    public void send(BooleanListener l) throws Exception {
                        l.enabledChanged(true);
                    }
                });
                fire(new Change() {
                    public void send(BooleanListener l) throws Exception {
                        l.imageChanged(false);
                    }
                });
                BitmapView[] all = views();
                for (int i = 0; i < all.length; i++) {
                    all[i].rebuildImage(false);
                }
                fire(new Change() {
                    public void send(BooleanListener l) throws Exception {
                        l.pagesChanged();
                    }
                });
                fire(new Change() {
                    public void send(BooleanListener l) throws Exception {
                        l.annotationPageChanged(new AnnotationPageKey(document.file.getPath(), document.getPageIndex()));
                    }
                });
            }
        });
        // Runs even when the job failed, so the rulers and view follow whatever state the job
        // left.
        viewChanged();
    }

    /**
     * After the document has told its listeners of a change: renders the page in the views that
     * the listeners left without an image, and tells them the annotation page of another page.
     */
    private void documentChanged() {
        // Compared before shownPage is updated, so moved is true only when the page index actually
        // changed.
        final boolean moved = shownPage != document.getPageIndex();
        shownPage = document.getPageIndex();
        run(new Job() {
            public void run() throws Exception {
                BitmapView[] all = views();
                for (int i = 0; i < all.length; i++) {
                    BitmapView v = all[i];
                    // Views whose listeners kept their image are left alone, so a change that does
                    // not drop the image costs no rendering.
                    if (v.viewState.image == null) {
                        v.rebuildImage(false);
                    }
                }
                if (moved) {
                    fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.annotationPageChanged(new AnnotationPageKey(document.file.getPath(), shownPage));
                        }
                    });
                }
            }
        });
        viewChanged();
    }

    void previousPage() {
        // Does nothing on the first page.
        if (document.getPageIndex() > 0) {
            document.setPageIndex(document.getPageIndex() - 1);
        }
    }

    void nextPage() {
        // On the last page, where index + 1 equals the page count, nothing happens.
        if (document.getPageIndex() + 1 < document.getPages().size()) {
            document.setPageIndex(document.getPageIndex() + 1);
        }
    }

    /** Compare mode: shows the current page of that version file beside the page; null hides it. */
    void setCompareFile(String file) {
        // The compare scroll pane is always the second child, so index 1 removes it.
        if (compareView != null) {
            compareView.dispose();
            views.remove(1);
            compareView = null;
        }
        if (file != null) {
            final SecondaryBitmapView v = new SecondaryBitmapView(document, this, file);
            compareView = v;
            // The new view starts with the main view's rotation and flip so both pages face the
            // same way.
            v.viewState.rotation = view.viewState.rotation;
            v.viewState.flipped = view.viewState.flipped;
            views.add(new JScrollPane(v));
            // Validated before the job so the new view has been laid out when it resets its
            // layout.
            views.validate();
            run(new Job() {
                public void run() throws Exception {
                    v.resetLayout();
                    v.rebuildImage(false);
                }
            });
        }
        views.revalidate();
        views.repaint();
    }

    /** Registers the adapters of the tool on the view in place of those of the last tool. */
    void setTool(int newTool) {
        // The old tool's listeners come off before tool changes. The constructor's first call
        // removes listeners that were never added, which AWT ignores.
        for (int i = 0; i < adapters[tool].length; i++) {
            view.removeMouseListener(adapters[tool][i]);
        }
        tool = newTool;
        for (int i = 0; i < adapters[tool].length; i++) {
            view.addMouseListener(adapters[tool][i]);
        }
        // The button group deselects the others, so the bar stays right when the tool changes from
        // a menu or listener.
        toolButtons[tool].setSelected(true);
    }

    void viewChanged() {
        topRuler.revalidate();
        leftRuler.revalidate();
        repaint();
    }

    void updateRulers() {
        // Setting 44 true shows both rulers; setting the headers to null removes the ruler row and
        // column.
        if (settings.getBoolean(44, false)) {
            scroller.setColumnHeaderView(topRuler);
            scroller.setRowHeaderView(leftRuler);
        } else {
            scroller.setColumnHeader(null);
            scroller.setRowHeader(null);
        }
        // Keeps the ruler item's tick in step with the setting just applied.
        updateFlags();
        scroller.revalidate();
        repaint();
    }

    /** Makes the menus show the stored settings. */
    void updateFlags() {
        // Each check item is on when its setting is set. Settings 55, 36 and 58 count as on when
        // never stored (default 1), while 44 and 73 default to off.
        rulerItem.setSelected(settings.getBoolean(44, false));
        defaultColoursItem.setSelected(!settings.getBoolean(73, false));
        customColoursItem.setSelected(settings.getBoolean(73, false));
        barcodeItem.setSelected(settings.getInt(55, 1) != 0);
        percentageItem.setSelected(settings.getInt(36, 1) != 0);
        updateBraille();
    }

    void updateBraille() {
        brailleItem.setSelected(settings.getInt(58, 1) != 0);
        for (int i = 0; i < brailleLevels.length; i++) {
            // Only the item for the stored level is selected: level 2 selects brailleLevels[1],
            // and a level outside 1 to 3 selects none.
            brailleLevels[i].setSelected(settings.getInt(61, 1) == i + 1);
        }
    }

    String getBrailleToolTip() {
        return Messages.format("PVBrailleTT", new Object[] { settings.getInt(61, 1) });
    }

    void clearMarks() {
        measureStart = measureEnd = null;
        marquee = null;
    }

    Point2D toPage(Point2D p) {
        try {
            // Inverts the main view's transform, whatever view the point came from; a transform
            // that cannot be inverted is reported as an IllegalStateException.
            return view.viewState.transform.inverseTransform(p, null);
        } catch (NoninvertibleTransformException e) {
            throw new IllegalStateException(e);
        }
    }

    static Point toView(ViewState s, Point2D p) {
        // Rounded to the nearest pixel: 12.5 becomes 13.
        Point2D q = s.transform.transform(p, null);
        return new Point((int)Math.round(q.getX()), (int)Math.round(q.getY()));
    }

    /** Zooms by a factor and centres the view on the page point at p. */
    void zoomAt(double factor, Point p) throws Exception {
        // The page point under p is taken before zooming and then scrolled to at its new view
        // position, so the spot that was under the pointer stays in view.
        Point2D at = toPage(p);
        view.setZoom(view.viewState.zoom * factor);
        view.scrollTo(toView(view.viewState, at));
    }

    void fitPage() throws Exception {
        view.resetLayout();
        view.rebuildImage(false);
    }

    private void drag(MouseEvent e) {
        // Pan moves the visible rectangle by the distance from the press point to the mouse,
        // against the movement, so the page follows the pointer.
        if (tool == ToolType.PAN) {
            Rectangle r = view.getVisibleRect();
            r.translate(pressPoint.x - e.getX(), pressPoint.y - e.getY());
            view.scrollRectToVisible(r);
        } else if (tool == ToolType.DRAG) {
            // Rectangle.add grows the rectangle to include the mouse, so dragging works in any
            // direction from the press point.
            marquee = new Rectangle(pressPoint);
            marquee.add(e.getPoint());
            view.repaint();
        }
    }

    /** The drag tool zooms into the rectangle dragged. */
    private void dragEnded() {
        // Kept in m because marquee is cleared before the job runs.
        final Rectangle m = marquee;
        if (tool != ToolType.DRAG || m == null) {
            return;
        }
        marquee = null;
        view.repaint();
        // Rectangles of 4 pixels or less on either side count as a click and only clear the
        // rectangle.
        if (m.width > 4 && m.height > 4) {
            final Dimension port = view.getPortSize();
            run(new Job() {
                public void run() throws Exception {
                    // The smaller ratio makes the whole rectangle fit. A port of 800 x 600 and a
                    // rectangle of 200 x 100 give min(4, 6) = 4, centred on the rectangle's
                    // middle.
                    zoomAt(Math.min(port.width / (double)m.width, port.height / (double)m.height),
                            new Point((int)m.getCenterX(), (int)m.getCenterY()));
                }
            });
        }
    }

    void showPopup(MouseEvent e, String[] commands) {
        // Stored for zoomIn, zoomOut and setOrigin, which run after the menu has closed.
        popupPoint = e.getPoint();
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < commands.length; i++) {
            item(popup, new JMenuItem(), "PV" + commands[i], commands[i], viewListener);
        }
        // A separator appears only when there are tool commands above the View submenu.
        if (commands.length > 0) {
            popup.addSeparator();
        }
        popup.add(viewMenu(new JMenu(Messages.getString("PVViewMenu"))));
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    private String measureText(ViewState s) {
        Units units = settings.unitSystem;
        // Page pixels become inches at the document resolution, or at 72 when it has none.
        double dpi = document.resolution > 0 ? document.resolution : 72;
        double dx = (measureEnd.getX() - measureStart.getX()) / dpi, dy = (measureEnd.getY() - measureStart.getY()) / dpi;
        // Size mode shows the width by the height of the line's box; otherwise it shows the line's
        // length. A line from (0, 0) to (300, 400) at 100 dpi is 3 x 4 or 5 inches before units
        // converts them.
        String text = s.overlay != null && s.overlay.sizeNotPosition
                ? units.format(Math.abs(dx)) + " x " + units.format(Math.abs(dy)) : units.format(Math.hypot(dx, dy));
        return text + " " + units.getUnitName();
    }

    /** Draws the guides, the measuring line, the ruler origin and the dragged rectangle over a view. */
    void paintTools(BitmapView v, Graphics2D g) {
        ViewState s = v.viewState;
        // Palette entries 2 and 3 colour the guides and the measuring line, following
        // COLOUR_NAMES.
        Color[] colours = palette(s);
        // Without an overlay a default one-pixel stroke is used.
        g.setStroke(s.overlay != null ? s.overlay.styleSettings.getStroke() : new BasicStroke());
        g.setColor(colours[2]);
        for (int i = 0; i < guides.size(); i++) {
            g.draw(s.transform.createTransformedShape((Line2D)guides.get(i)));
        }
        g.setColor(colours[3]);
        if (measureStart != null) {
            // While only the start is set, the line has zero length and just the start dot shows;
            // the 7-pixel dots are centred by the offset of 3.
            Point a = toView(s, measureStart), b = measureEnd == null ? a : toView(s, measureEnd);
            g.drawLine(a.x, a.y, b.x, b.y);
            g.fillOval(a.x - 3, a.y - 3, 7, 7);
            if (measureEnd != null) {
                g.fillOval(b.x - 3, b.y - 3, 7, 7);
                g.drawString(measureText(s), b.x + 8, b.y - 8);
            }
        }
        // The 16-pixel origin cross is drawn only when origin is 1 and an overlay holds the point.
        if (s.origin == 1 && s.overlay != null) {
            Point o = toView(s, new Point2D.Double(s.overlay.originX, s.overlay.originY));
            g.drawLine(o.x - 8, o.y, o.x + 8, o.y);
            g.drawLine(o.x, o.y - 8, o.x, o.y + 8);
        }
        // Only the main view draws the rectangle, because it is held in the main view's pixels.
        if (marquee != null && v == view && s.overlay != null) {
            if (s.overlay.fillEnabled) {
                g.setColor(s.fillColour);
                g.fill(marquee);
            }
            g.setColor(s.overlay.lineColour);
            g.draw(marquee);
        }
    }

    /** A ruler along the top or the left of the page, in the dimension unit, from the ruler origin. */
    private final class Ruler extends JComponent {
        private final boolean horizontal;

        Ruler(boolean horizontal) {
            this.horizontal = horizontal;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension d = view.getPreferredSize();
            // Takes the view's length along its side so it scrolls with it; the thickness, 20 or
            // 36 pixels, is also the edge the ticks below grow from.
            return horizontal ? new Dimension(d.width, 20) : new Dimension(36, d.height);
        }

        @Override
        protected void paintComponent(Graphics g) {
            ViewState s = view.viewState;
            Color[] colours = palette(s);
            Rectangle clip = g.getClipBounds();
            g.setColor(colours[0]);
            // Only the clip is filled and ticked, so a repaint of a strip draws just the ticks
            // that fall in it.
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
            g.setColor(colours[1]);
            g.setFont(getFont().deriveFont(Font.PLAIN, 9f));
            Units units = settings.unitSystem;
            // Finds how many units make one inch by formatting 1 and parsing the text back,
            // treating a comma as the decimal point.
            double perInch = Double.parseDouble(units.format(1).replace(',', '.'));
            // Screen pixels per unit are zoom times resolution (72 when unknown) over units per
            // inch. For example, zoom 1, 100 dpi and 2.54 units per inch give about 39.4.
            double pxPerUnit = s.zoom * (document.resolution > 0 ? document.resolution : 72) / perInch;
            // The major step is 1, 2 or 5 times a power of ten, the largest not above the units
            // that 80 pixels span. In the example, 80 / 39.4 is about 2.03 units, which gives a
            // base of 1; since 2.03 > 2 the step is 2, and major ticks fall about 79 pixels apart.
            double step = Math.pow(10, Math.floor(Math.log10(80 / pxPerUnit)));
            step *= 80 / pxPerUnit > 5 * step ? 5 : 80 / pxPerUnit > 2 * step ? 2 : 1;
            // Zero is the ruler origin in view pixels when the origin is on, else the page corner.
            Point2D zero = s.origin == 1 && s.overlay != null
                    ? s.transform.transform(new Point2D.Double(s.overlay.originX, s.overlay.originY), null) : s.pageOrigin;
            double z = horizontal ? zero.getX() : zero.getY();
            int from = horizontal ? clip.x : clip.y, to = from + (horizontal ? clip.width : clip.height);
            // k counts minor ticks, five per step, starting at the major tick at or before the
            // clip's start, so the first label of the strip is drawn even if its tick lies just
            // outside.
            for (long k = (long)Math.floor((from - z) / (step * pxPerUnit)) * 5; ; k++) {
                int p = (int)Math.round(z + k * step * pxPerUnit / 5);
                if (p > to) {
                    break;
                }
                // Every fifth tick is a major one, 10 pixels long and labelled; the others are 4
                // pixels long.
                int len = k % 5 == 0 ? 10 : 4;
                if (horizontal) {
                    g.drawLine(p, 20 - len, p, 20);
                } else {
                    g.drawLine(36 - len, p, 36, p);
                }
                if (k % 5 == 0) {
                    // k / 5 * step is the value in units; dividing by perInch turns it back into
                    // inches for units.format. Trailing zeros and a bare separator are stripped,
                    // so "2.50" shows as "2.5" and "4.00" as "4", while "10" is left as it is.
                    String label = units.format(k / 5 * step / perInch).replaceAll("([.,]\\d*?)0+$", "$1").replaceAll("[.,]$", "");
                    // Labels go right of the tick on the top ruler and below it on the left one.
                    g.drawString(label, horizontal ? p + 2 : 2, horizontal ? 9 : p + 10);
                }
            }
        }
    }

    /** Refresh: the views are rendered anew by the server. */
    static void refresh(final PageView pv) {
        pv.run(new Job() {
            public void run() throws Exception {
                BitmapView[] all = pv.views();
                for (int i = 0; i < all.length; i++) {
                    all[i].rebuildImage(true);
                }
            }
        });
    }

    /** Toggle: between the fitted page and actual size. */
    static void toggleFit(final PageView pv) {
        pv.run(new Job() {
            public void run() throws Exception {
                // A fitted view goes to zoom 1; any other zoom is fitted again.
                if (pv.view.viewState.fit) {
                    pv.view.setZoom(1);
                } else {
                    pv.fitPage();
                }
            }
        });
    }

    /** Reset: the page as loaded, fitted, without guides and marks (undoable). */
    static void reset(final PageView pv) {
        pv.run(new Job() {
            public void run() throws Exception {
                BitmapView v = pv.view;
                pv.guides.clear();
                pv.clearMarks();
                // The oldest saved state is the bottom of the undo stack. The current state is
                // pushed first and the redo stack cleared, so one undo returns to where the reset
                // started.
                if (!v.undoStack.isEmpty()) {
                    ViewState first = (ViewState)v.undoStack.firstElement();
                    v.undoStack.push(v.viewState);
                    v.redoStack.clear();
                    v.restoreDocument(first, false, true);
                }
                // Fitting happens even when no state was saved.
                pv.fitPage();
            }
        });
    }

    /** Fit: to the selected annotation, or the page. */
    static void fitSelection(final PageView pv) {
        pv.run(new Job() {
            public void run() throws Exception {
                pv.fire(new Change() {
                    public void send(BooleanListener l) throws Exception {
                        l.refreshRequested(false, true, false, false, false);
                    }
                });
            }
        });
    }

    /** Clears the selected annotation. */
    static void clearSelection(PageView pv) {
        pv.view.clearSelection(true, false, true);
    }

    /** Shows the ruler colours, the custom ones or the defaults, through the views' palettes. */
    static void showRulerColours(final PageView pv, final boolean custom) throws Exception {
        pv.fire(new Change() {
            public void send(BooleanListener l) throws Exception {
                l.paletteChanged(rulerColours(pv.settings, custom));
            }
        });
        pv.viewChanged();
    }

    /** Page scroll: one screen down (shift: up), into the next (previous) page at its end. */
    static void scrollPage(PageView pv, MouseEvent e) {
        Rectangle r = pv.view.getVisibleRect();
        boolean up = e.isShiftDown();
        // At the bottom edge, or the top with shift, the page turns instead of scrolling;
        // previousPage and nextPage do nothing at the ends of the document.
        if (up ? r.y <= 0 : r.y + r.height >= pv.view.getHeight()) {
            if (up) {
                pv.previousPage();
            } else {
                pv.nextPage();
            }
            return;
        }
        // Scrolls nine tenths of a screen so a tenth stays in sight: a 500-pixel view moves 450.
        r.y += (up ? -r.height : r.height) * 9 / 10;
        pv.view.scrollRectToVisible(r);
    }

    static void turnPage(PageView pv, MouseEvent e) {
        pv.nextPage();
    }

    static void showPageScrollPopup(PageView pv, MouseEvent e) {
        pv.showPopup(e, new String[0]);
    }

    /** Selects the annotation at the point. */
    static void selectAnnotation(PageView pv, MouseEvent e) {
        Point2D p = pv.toPage(e.getPoint());
        // Without an annotation viewer nothing is selected, though the view still repaints.
        if (pv.document.annotationViewer != null) {
            pv.document.annotationViewer.selectAt(p.getX(), p.getY());
        }
        pv.view.repaint();
    }

    /** Opens the selected annotation in a popup; a click on it clears the selection and hides it. */
    static void showAnnotationPopup(PageView pv, MouseEvent e) {
        Annotation a = pv.document.annotationViewer != null ? pv.document.annotationViewer.getSelectedAnnotation() : null;
        if (a != null) {
            JPopupMenu popup = new JPopupMenu();
            // Shows author and text in a wrapped, read-only area 30 columns wide.
            JTextArea text = new JTextArea(a.getAuthor() + ":\n" + a.text, 0, 30);
            text.setEditable(false);
            text.setLineWrap(true);
            text.addMouseListener(new PopupHideListener(pv, popup));
            popup.add(text);
            popup.show(pv.view, e.getX(), e.getY());
        }
    }

    /** A click of the drag tool drops any rectangle left. */
    static void dropMarquee(PageView pv, MouseEvent e) {
        pv.marquee = null;
        pv.view.repaint();
    }

    static void refitPage(final PageView pv, MouseEvent e) {
        pv.run(new Job() {
            public void run() throws Exception {
                pv.fitPage();
            }
        });
    }

    /** The View menu and the tool bar. */
    static void runViewCommand(final PageView pv, ActionEvent e) {
        final String c = e.getActionCommand();
        final BitmapView v = pv.view;
        final ViewState s = v.viewState;
        final Overlay o = s.overlay;
        // Tool buttons send "tool" plus the tool number, so "tool3" gives 3. Without an overlay
        // the tool changes here directly; with one, the change goes to the listeners with the
        // overlay's pen and wedge sizes.
        if (c.startsWith("tool")) {
            final int t = Integer.parseInt(c.substring(4));
            if (o == null) {
                pv.setTool(t);
            } else {
                pv.run(new Job() {
                    public void run() throws Exception {
                        pv.fire(new Change() {
                            public void send(BooleanListener l) throws Exception {
                                l.toolChanged(t, o.penSize, o.wedgeSize);
                            }
                        });
                    }
                });
            }
            return;
        }
        // Every other command, popup ones included, needs an overlay and does nothing without one.
        if (o == null) {
            return;
        }
        // Read once before the job; every orientation change passes it unchanged except enhance,
        // which sends its negation.
        final boolean enhance = o.enhance;
        pv.run(new Job() {
            public void run() throws Exception {
                if (c.equals("rotateLeft")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // Rotation stays within 0 to 270: left from 0 gives 270, and right
                            // from 270 gives 0.
                            l.orientationChanged((s.rotation + 270) % 360, s.flipped, enhance);
                        }
                    });
                } else if (c.equals("rotateRight")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.orientationChanged((s.rotation + 90) % 360, s.flipped, enhance);
                        }
                    });
                } else if (c.equals("flip")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.orientationChanged(s.rotation, !s.flipped, enhance);
                        }
                    });
                } else if (c.equals("enhance")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.orientationChanged(s.rotation, s.flipped, !enhance);
                        }
                    });
                } else if (c.equals("brighter")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // Brightness and contrast move in steps of 10 from the view's current
                            // values, with no bound applied here.
                            l.brightnessChanged(s.brightness + 10);
                        }
                    });
                } else if (c.equals("darker")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.brightnessChanged(s.brightness - 10);
                        }
                    });
                } else if (c.equals("moreContrast")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.contrastChanged(s.contrast + 10);
                        }
                    });
                } else if (c.equals("lessContrast")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.contrastChanged(s.contrast - 10);
                        }
                    });
                } else if (c.equals("whiteBalance")) {
                    // Grey world: the mean colour of the page is balanced to the grey of its brightness.
                    final Color mean = pv.meanColour();
                    // The grey level is the plain mean of the three channels, so a mean of (200,
                    // 180, 160) gives grey 180. The change toggles white balance at strength 100.
                    final int m = (mean.getRed() + mean.getGreen() + mean.getBlue()) / 3;
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.whiteBalanceChanged(!s.whiteBalanceEnabled, 100, mean, new Color(m, m, m));
                        }
                    });
                } else if (c.equals("warmer") || c.equals("greener")) {
                    if (c.equals("warmer")) {
                        pv.fire(new Change() {
                            public void send(BooleanListener l) throws Exception {
                                l.redBalanceChanged(s.redBalance + 10);
                            }
                        });
                    } else {
                        pv.fire(new Change() {
                            public void send(BooleanListener l) throws Exception {
                                l.greenBalanceChanged(s.greenBalance + 10);
                            }
                        });
                    }
                    // the balance handlers only store the value: the views filter the image again
                    BitmapView[] all = pv.views();
                    for (int i = 0; i < all.length; i++) {
                        all[i].refreshImage(false);
                    }
                } else if (c.equals("origin")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // 1 - origin switches between 0 and 1.
                            l.originChanged(1 - s.origin);
                        }
                    });
                } else if (c.equals("sizeMode")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.sizeModeChanged(!o.sizeNotPosition);
                        }
                    });
                } else if (c.equals("highlight")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // Orange becomes magenta, and any other colour becomes orange.
                            l.highlightColourChanged(Color.ORANGE.equals(o.highlightColour) ? Color.MAGENTA : Color.ORANGE);
                        }
                    });
                } else if (c.equals("fill")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.fillChanged(!o.fillEnabled, s.fillColour, o.lineColour);
                        }
                    });
                } else if (c.equals("dashed")) {
                    // A copy is changed so that the overlay's own style stays as it is until the
                    // listeners apply the new one.
                    final StyleSettings style = new StyleSettings();
                    style.set(o.styleSettings);
                    style.dashed = !style.dashed;
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.styleSettingsChanged(style);
                        }
                    });
                } else if (c.equals("pageOpacity")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // When channel 0 already has an opacity below 1, it goes back to 1.0;
                            // otherwise channel 0 goes to 0.5. The annotation command does the
                            // same for channel 1.
                            l.opacityChanged(0, o.channel == 0 && o.opacity < 1 ? 1.0 : 0.5);
                        }
                    });
                } else if (c.equals("annotationOpacity")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.opacityChanged(1, o.channel == 1 && o.opacity < 1 ? 1.0 : 0.5);
                        }
                    });
                } else if (c.equals("grey")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // Style 1 switches to 0, and any other style to 1.
                            l.styleChanged(o.style == 1 ? 0 : 1);
                        }
                    });
                } else if (c.equals("text")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            // Sets both the text layer and text to the opposite of the current
                            // layer flag, keeping the link settings; link flips only the link
                            // flag.
                            l.textAndLinkChanged(!o.textLayerEnabled, !o.textLayerEnabled, s.linkEnabled, s.linkColour, o.textRegion);
                        }
                    });
                } else if (c.equals("link")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.textAndLinkChanged(o.textLayerEnabled, o.textEnabled, !s.linkEnabled, s.linkColour, o.textRegion);
                        }
                    });
                } else if (c.equals("shadow")) {
                    // Copied before the shadow flips, as with the dashed style.
                    final PageStyle page = s.pageStyle.copy();
                    page.shadow = !page.shadow;
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.pageStyleChanged(page);
                        }
                    });
                } else if (c.equals("annotationTool")) {
                    pv.fire(new Change() {
                        public void send(BooleanListener l) throws Exception {
                            l.annotationToolChanged(!v.annotationToolEnabled);
                        }
                    });
                } else if (c.equals("undo") || c.equals("redo")) {
                    BitmapView[] all = pv.views();
                    for (int i = 0; i < all.length; i++) {
                        BitmapView b = all[i];
                        // For undo, each view pushes its current state onto its redo stack and
                        // restores the top of its undo stack; redo does the reverse. A view with
                        // an empty source stack is skipped, so views with different histories move
                        // independently.
                        java.util.Stack from = c.equals("undo") ? b.undoStack : b.redoStack;
                        if (!from.isEmpty()) {
                            (c.equals("undo") ? b.redoStack : b.undoStack).push(b.viewState);
                            b.restoreDocument((ViewState)from.pop(), true, true);
                            b.updateToolControls();
                        }
                    }
                } else if (c.equals("fit")) {
                    // These commands come only from the popups built by showPopup.
                    pv.fitPage();
                } else if (c.equals("zoom100")) {
                    v.setZoom(1);
                } else if (c.equals("zoomIn")) {
                    // Popup zooms double or halve at the point where the popup opened.
                    pv.zoomAt(2, pv.popupPoint);
                } else if (c.equals("zoomOut")) {
                    pv.zoomAt(0.5, pv.popupPoint);
                } else if (c.equals("setOrigin")) {
                    // Each point observer gets the origin as a page point, sent over a copy of
                    // their list.
                    Vector observers = new Vector(pv.document.pointObservers);
                    for (int i = 0; i < observers.size(); i++) {
                        ((PointObserver)observers.get(i)).pointChanged(new Position(pv.toPage(pv.popupPoint)));
                    }
                } else if (c.equals("clearMeasure")) {
                    pv.clearMarks();
                } else if (c.equals("clearGuides")) {
                    pv.guides.clear();
                }
                // Every command ends with a ruler update and repaint, whether or not it changed
                // anything.
                pv.viewChanged();
            }
        });
    }

    private Color meanColour() throws Exception {
        BufferedImage image = (BufferedImage)view.viewState.image.getImage();
        long r = 0, g = 0, b = 0, n = 0;
        // Samples every second pixel of every second row, a quarter of the image: a 100 x 80 image
        // gives n = 2000.
        for (int y = 0; y < image.getHeight(); y += 2) {
            for (int x = 0; x < image.getWidth(); x += 2, n++) {
                int p = image.getRGB(x, y);
                // Channels come from the packed ARGB int: red in bits 16 to 23, green in 8 to 15,
                // blue in 0 to 7; alpha is ignored.
                r += p >> 16 & 255;
                g += p >> 8 & 255;
                b += p & 255;
            }
        }
        return new Color((int)(r / n), (int)(g / n), (int)(b / n));
    }

    /** Zoom tool: in at the point. */
    static void zoomIn(final PageView pv, final MouseEvent e) {
        pv.run(new Job() {
            public void run() throws Exception {
                pv.zoomAt(2, e.getPoint());
            }
        });
    }

    /** Zoom tool, double click: takes back the zoom in of its first click and zooms out. */
    static void zoomOut(final PageView pv, final MouseEvent e) {
        pv.run(new Job() {
            public void run() throws Exception {
                // The double click's first click has already zoomed in by 2, so 0.25 gives a net 2
                // x 0.25 = 0.5.
                pv.zoomAt(0.25, e.getPoint());
            }
        });
    }

    static void showZoomPopup(PageView pv, MouseEvent e) {
        pv.showPopup(e, new String[] { "fit", "zoom100", "zoomIn", "zoomOut" });
    }

    /** Pan tool: centres the view on the point (dragging pans). */
    static void panTo(PageView pv, MouseEvent e) {
        pv.view.scrollTo(e.getPoint());
    }

    static void panHome(PageView pv, MouseEvent e) {
        pv.view.scrollTo(null);
    }

    static void showPanPopup(PageView pv, MouseEvent e) {
        pv.showPopup(e, new String[0]);
    }

    /** Scroll tool: one screen down (shift: up). */
    static void scrollScreen(PageView pv, MouseEvent e) {
        Rectangle r = pv.view.getVisibleRect();
        // Shift scrolls up by the same nine tenths of a screen.
        r.y += (e.isShiftDown() ? -r.height : r.height) * 9 / 10;
        pv.view.scrollRectToVisible(r);
    }

    /** Scroll and ruler tools, double click: centres the view on the point. */
    static void centreAt(PageView pv, MouseEvent e) {
        pv.view.scrollTo(e.getPoint());
    }

    static void showScrollPopup(PageView pv, MouseEvent e) {
        pv.showPopup(e, new String[0]);
    }

    /** Ruler tool: the first click sets the start of the measuring line, the next its end. */
    static void measure(PageView pv, MouseEvent e) {
        Point2D p = pv.toPage(e.getPoint());
        // A click with no line, or after a finished one, starts a new line and the next click ends
        // it, so clicks alternate between start and end.
        if (pv.measureStart == null || pv.measureEnd != null) {
            pv.measureStart = p;
            pv.measureEnd = null;
        } else {
            pv.measureEnd = p;
        }
        pv.view.repaint();
    }

    static void showRulerPopup(PageView pv, MouseEvent e) {
        pv.showPopup(e, new String[] { "setOrigin", "clearMeasure" });
    }

    /** Guide tool: adds a guide across the page through the point, vertical (shift: horizontal). */
    static void addGuide(PageView pv, MouseEvent e) {
        ViewState s = pv.view.viewState;
        // The page in view pixels spans pageOrigin and viewSize. The guide runs edge to edge
        // across it and is stored in page pixels, so it keeps its place on the page after zooming.
        Rectangle page = new Rectangle(s.pageOrigin, s.viewSize);
        Point2D a = e.isShiftDown() ? new Point(page.x, e.getY()) : new Point(e.getX(), page.y);
        Point2D b = e.isShiftDown() ? new Point(page.x + page.width, e.getY()) : new Point(e.getX(), page.y + page.height);
        pv.guides.add(new Line2D.Double(pv.toPage(a), pv.toPage(b)));
        pv.view.repaint();
    }

    /** Guide tool, double click: removes the guides at the point. */
    static void removeGuides(PageView pv, MouseEvent e) {
        ViewState s = pv.view.viewState;
        // Walks backwards so that removing an element does not skip the next one. Any guide within
        // 4 view pixels of the click is hit, so overlapping guides go together.
        for (int i = pv.guides.size() - 1; i >= 0; i--) {
            Line2D g = (Line2D)pv.guides.get(i);
            Point a = toView(s, g.getP1()), b = toView(s, g.getP2());
            if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, e.getX(), e.getY()) < 4) {
                pv.guides.remove(i);
            }
        }
        pv.view.repaint();
    }

    static void showGuidePopup(PageView pv, MouseEvent e) {
        pv.showPopup(e, new String[] { "clearGuides" });
    }

    /** Select tool, double click: brings the selected annotation into the middle of the view. */
    static void centreSelection(final PageView pv, MouseEvent e) {
        pv.run(new Job() {
            public void run() throws Exception {
                pv.fire(new Change() {
                    public void send(BooleanListener l) throws Exception {
                        // Same request as fitSelection except for its third flag.
                        l.refreshRequested(false, true, true, false, false);
                    }
                });
            }
        });
    }
}
