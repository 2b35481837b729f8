/*
 * Runs one viewer session against a local HTTP test server and drives its page view through the
 * Swing event thread. open writes a 200 x 100 PNG, and view connects, builds the viewer and opens
 * that PNG. The static applet, doc, pv and page are shared by every test, so settings, zoom and
 * tool changes made by one test stay for the tests that run after it. item finds a button or menu
 * item by its command or text, click presses it and waits for the queue to drain, and clickAt
 * sends a click at page pixels, converted to view coordinates by PageView.toView.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.valvonex.libndy.Messages;
import com.valvonex.libndy.UiSupport;
import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.swing.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The page view as the frame builds it: its tool bar, mouse tools, menus and their listeners. */
class PageViewTest {
    /**
     * JUnit makes one directory for the whole class because the fields are static, and open writes
     * the page into it.
     */
    @TempDir
    static File dir;
    /**
     * These are set once by start through open, read by the helpers and tests, and shut down by
     * stop.
     */
    static HttpServer stand;
    static MainApplet applet;
    static ReaderDocument doc;
    static PageView pv;
    static File page;

    /** A 200 x 100 page: red left half, blue right half, a transparent square in the middle. */
    static PageView open(File root, String user) throws Exception {
        // The clear 20 x 20 square at (90, 40) straddles the colour boundary at x 100, so the
        // centre pixel (100, 50) is transparent, and the background test reads that pixel.
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 100, 100);
        g.setColor(Color.BLUE);
        g.fillRect(100, 0, 100, 100);
        // With the Clear composite, the next fill sets its pixels to fully transparent instead of
        // painting colour over them.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(90, 40, 20, 20);
        page = new File(root, "page.png");
        ImageIO.write(img, "png", page);
        // Port 0 lets the system choose a free port, and view reads the port back from the
        // server's address.
        stand = standin.ViewServerStandIn.start(root, 0);
        applet = view(stand, page, user);
        // The one file opened becomes entry 0 of the documents list.
        doc = (ReaderDocument)applet.mainView.documents.get(0);
        PageView view = doc.getViewer().navigator;
        // reload runs on the event thread, and invokeAndWait returns only after it has finished,
        // so the page is loaded before any test reads the view.
        edt(view::reload);
        return view;
    }

    /** The program's start against the stand-in: connect, build the viewer, view the file. */
    static MainApplet view(HttpServer stand, File file, String user) throws Exception {
        MainApplet applet = new MainApplet();
        applet.protocol = "http";
        applet.host = "127.0.0.1";
        applet.port = stand.getAddress().getPort();
        applet.userId = user;
        // With the first flag false, connect fails without asking for another host (see
        // StartStopTest), so an unreachable server fails the setup at once.
        assertTrue(MainApplet.connect(applet, false, false));
        applet.initViewer();
        applet.view(new Vector(List.of(file.toURI())), true, false, null);
        return applet;
    }

    @BeforeAll
    static void start() throws Exception {
        // The canonical form gives the page path, its URI and the server root the same spelling of
        // the temporary directory.
        pv = open(dir.getCanonicalFile(), "pvtester");
    }

    @AfterAll
    static void stop() {
        applet.stop();
        stand.stop(0);
    }

    static void edt(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run on the event thread and rethrows its exceptions
        // wrapped, so asserts after edt see the finished state.
        SwingUtilities.invokeAndWait(r);
    }

    /** The button or menu item with that command or text, under the menu titled menu (null: anywhere). */
    static AbstractButton item(Component c, String menu, String key) {
        // A button matches only once menu is null; when a menu title is given, the search first
        // has to enter the JMenu with that title.
        if (c instanceof AbstractButton && menu == null
                && (key.equals(((AbstractButton)c).getActionCommand()) || key.equals(((AbstractButton)c).getText()))) {
            return (AbstractButton)c;
        }
        // Inside the titled menu the search goes on with null, so items at any depth below it can
        // match; outside it the title is passed down unchanged.
        String inside = c instanceof JMenu && ((JMenu)c).getText().equals(menu) ? null : menu;
        // A JMenu keeps its items in its popup, so getMenuComponents lists them while
        // getComponents would not; a component that is not a container ends the recursion.
        Component[] kids = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c instanceof Container ? ((Container)c).getComponents() : new Component[0];
        for (Component k : kids) {
            AbstractButton found = item(k, inside, key);
            if (found != null) {
                return found;
            }
        }
        // When nothing matches, the result is null, and click then fails inside its event-thread
        // task.
        return null;
    }

    static void click(String menu, String key) throws Exception {
        AbstractButton b = item(pv, menu, key);
        // doClick(0) presses the button with no press delay and fires its action listeners on the
        // event thread.
        edt(() -> b.doClick(0));
        // The empty task runs only after the events that the click's listeners queued, because the
        // event queue is first in, first out.
        edt(() -> { });
    }

    /** Clicks the view at a point of the page (page pixels). */
    static void clickAt(double x, double y, int count, int modifiers) throws Exception {
        // Converting with the current view state keeps the point on the same page pixel whatever
        // zoom earlier tests left behind.
        Point p = PageView.toView(pv.view.viewState, new Point2D.Double(x, y));
        // dispatchEvent delivers the event on the event thread to the view's mouse listeners; only
        // MOUSE_CLICKED is sent, and a count of 2 makes a double click.
        edt(() -> pv.view.dispatchEvent(new MouseEvent(pv.view, MouseEvent.MOUSE_CLICKED, 0, modifiers, p.x, p.y, count, false, MouseEvent.BUTTON1)));
    }

    static boolean has(Class<?> adapter) {
        // Installed tool adapters are matched by class, so any instance of that class counts.
        return List.of(pv.view.getMouseListeners()).stream().anyMatch(adapter::isInstance);
    }

    /** Closes the error dialogs shown until interrupted; keeps the message of one that starts with prefix. */
    static Thread closeDialogs(String prefix, String[] message) {
        // The loop polls 100 times, 100 ms apart, so the thread ends after about 10 s even without
        // an interrupt.
        Thread t = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // The first component of the dialog's content pane is taken as its
                        // JOptionPane; a dialog built differently would end this thread with a
                        // ClassCastException.
                        String text = String.valueOf(((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).getMessage());
                        // Only a message with the prefix is kept; dialogs with other messages are
                        // closed without replacing it.
                        message[0] = text.startsWith(prefix) ? text : message[0];
                        // Disposing the modal dialog lets the blocked show call on the event
                        // thread return, so the click waiting in edt can finish.
                        w.dispose();
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is seen here, at the sleep after the current scan, and it ends
                    // the thread.
                    return;
                }
            }
        });
        t.start();
        return t;
    }

    @Test
    void theToolBarTipTurnsOffWithItsBox() throws Exception {
        // The tip is the SOUTH child of the page view's BorderLayout, and its first child is the
        // hint box.
        Container tip = (Container)((BorderLayout)pv.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        HintCheckBox box = (HintCheckBox)tip.getComponent(0);
        try {
            edt(box::doClick);
            assertEquals(1, UiSupport.getHintState(PageView.class, "HintPageView"));
            assertFalse(tip.isVisible());
            assertFalse(box.isSelected());
        } finally {
            // Stores hint state 0 again after the test, whether or not the test passed.
            UiSupport.setHintState(tip, PageView.class, "HintPageView", 0);
        }
    }

    @Test
    void toolBarRegistersTheToolAndZoomToolZoomsIn() throws Exception {
        // Pressing the tool3 button selects RULER and installs the ruler adapter; tool5 swaps it
        // for the two selection adapters, and tool0 is the tool whose click zooms in.
        click(null, "tool3");
        assertEquals(ToolType.RULER, pv.tool);
        assertTrue(has(RulerMouseAdapter.class));
        click(null, "tool5");
        assertTrue(has(SelectMouseAdapter.class) && has(SelectionMouseAdapter.class) && !has(RulerMouseAdapter.class));
        click(null, "tool0");
        double zoom = pv.view.viewState.zoom;
        // Starting from zoom z, the single click gives 2z, and the click with count 2 then leaves
        // z/2, which is a quarter of 2z.
        clickAt(50, 50, 1, 0);
        assertEquals(2 * zoom, pv.view.viewState.zoom, 1e-9);
        clickAt(50, 50, 2, 0);
        assertEquals(zoom / 2, pv.view.viewState.zoom, 1e-9);
        // pen and wedge sizes go with the tool, not into the image adjustments
        ImageStateListener l = (ImageStateListener)pv.document.listeners.get(0);
        // toolChanged declares checked exceptions, which a Runnable cannot throw, so they are
        // reported through fail.
        edt(() -> {
            try {
                l.toolChanged(ToolType.ZOOM, 3, 5);
            } catch (Exception e) {
                fail(e);
            }
        });
        assertEquals(0, pv.view.viewState.brightness);
        assertEquals(5, pv.view.viewState.overlay.wedgeSize);
    }

    @Test
    void rulersToggleAndRulerToolMeasuresAndDraws() throws Exception {
        // The current value is read first so that the toggle can be checked whatever state earlier
        // tests left.
        boolean shown = doc.settings.getBoolean(44, false);
        click("Rulers", "5");
        assertEquals(!shown, doc.settings.getBoolean(44, false));
        JScrollPane scroller = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, pv.view);
        assertEquals(!shown, scroller.getColumnHeader() != null);
        click(null, "tool3");
        // The two clicks, at (110, 80) and (190, 80), set measureStart and measureEnd, which lie
        // 190 - 110 = 80 page pixels apart.
        clickAt(110, 80, 1, 0);
        clickAt(190, 80, 1, 0);
        assertEquals(80, pv.measureEnd.distance(pv.measureStart), 1e-6);
        // The view is sized to its preferred size on the event thread before it paints, so the
        // shot covers the whole page.
        BufferedImage shot = new BufferedImage(pv.view.getPreferredSize().width, pv.view.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
        edt(() -> {
            pv.view.setSize(pv.view.getPreferredSize());
            pv.view.paint(shot.getGraphics());
        });
        Point mid = PageView.toView(pv.view.viewState, new Point2D.Double(150, 80));
        boolean line = false;
        // The three pixels above, at and below the midpoint (150, 80) are checked, so a line
        // rounded one pixel up or down still counts.
        for (int dy = -1; dy <= 1; dy++) {
            line |= new Color(shot.getRGB(mid.x, mid.y + dy)).equals(pv.view.viewState.overlay.palette[3]);
        }
        assertTrue(line);
    }

    @Test
    void guideToolAddsAndRemovesGuides() throws Exception {
        // tool4 is the guide tool, and clearing the list makes the new guide entry 0.
        click(null, "tool4");
        pv.guides.clear();
        // A shift click adds a horizontal guide, so both of its ends have the same y.
        clickAt(50, 50, 1, MouseEvent.SHIFT_DOWN_MASK);
        Line2D guide = (Line2D)pv.guides.get(0);
        assertEquals(guide.getY1(), guide.getY2(), 1e-6);
        // The double click is at x 60 on the guide's row y 50, not at the guide's starting point,
        // and it still removes the guide.
        clickAt(60, 50, 2, 0);
        assertTrue(pv.guides.isEmpty());
    }

    @Test
    void backgroundMenuRendersTheTransparentPartInTheColour() throws Exception {
        // The item's command is the colour in decimal: 0x808080 is "8421504".
        click("Background", "" + 0x808080);
        assertEquals(0x808080, pv.view.backgroundColour);
        // The centre (100, 50) of the page was transparent, so the rendered image shows the
        // background grey there; the tolerance of 2 allows for rounding.
        BufferedImage img = (BufferedImage)pv.view.viewState.image.getImage();
        Color c = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
        assertEquals(0x80, c.getGreen(), 2);
        assertEquals(0x80, c.getRed(), 2);
    }

    @Test
    void backgroundFailureShowsBackgroundError() throws Exception {
        // With the page file moved away, rendering the new background cannot read it, so the error
        // dialog is raised.
        File away = new File(page.getPath() + ".away");
        assertTrue(page.renameTo(away));
        String[] message = new String[1];
        // The closer starts before the click because the modal dialog blocks the click's
        // invokeAndWait until the closer disposes it.
        Thread closer = closeDialogs(Messages.get("BackgroundError"), message);
        try {
            click("Background", "" + 0);
        } finally {
            // the view's refit timer may show a second error while the page is away
            away.renameTo(page);
            // The closer is interrupted only after the page is back, so a late dialog raised
            // meanwhile is still closed, and join waits for its last pass.
            closer.interrupt();
            closer.join();
        }
        // message stays null unless a dialog starting with the BackgroundError text was seen.
        assertNotNull(message[0]);
    }

    @Test
    void colourMenuKeepsSetting73WithThePaletteShown() throws Exception {
        // Slot 2's colour is stored at COLOUR_SETTING + 2, and 0x00ff00 equals Color.GREEN.
        doc.settings.setInt(PageView.COLOUR_SETTING + 2, 0x00ff00);
        // Item 11 turns setting 73 on and loads the stored colours, so slot 2 becomes green; item
        // 13 puts back COLOUR_DEFAULTS with 73 still on; item 10 turns 73 off.
        click("Rulers", "11");
        assertTrue(doc.settings.getBoolean(73, false));
        assertEquals(Color.GREEN, pv.view.viewState.overlay.palette[2]);
        click("Rulers", "13");
        assertTrue(doc.settings.getBoolean(73, false));
        assertEquals(PageView.COLOUR_DEFAULTS[2], pv.view.viewState.overlay.palette[2]);
        click("Rulers", "10");
        assertFalse(doc.settings.getBoolean(73, true));
    }

    @Test
    void optionMenusToggleTheirSettingsAndShowTheStoredState() throws Exception {
        int barcode = doc.settings.getInt(55, 1);
        click("Options", "0");
        // The option flips between 0 and 1: a stored 1 (also the default when unset) becomes 0,
        // and a stored 0 becomes 1.
        assertEquals(barcode != 0 ? 0 : 1, doc.settings.getInt(55, 1));
        // Braille item 102 stores 2 in setting 61, puts 2 into the tool tip text, and leaves only
        // item 102 of its group selected.
        click("Braille", "102");
        assertEquals(2, doc.settings.getInt(61, 1));
        assertEquals(Messages.format("PVBrailleTT", new Object[] { 2 }), pv.brailleControl.getToolTipText());
        assertTrue(item(pv, "Braille", "102").isSelected() && !item(pv, "Braille", "101").isSelected());
        doc.settings.setInt(36, 0);
        // Setting 36 is written directly and the listeners are then told of the change, so the
        // unchecked Percentage item shows that the menu reads the stored value back.
        edt(() -> doc.listeners.forEach(l -> ((BooleanListener)l).valueChanged(true)));
        assertFalse(item(pv, "Options", Messages.getString("PVPercentage")).isSelected());
    }
}
