/*
 * Takes ViewerImpl through the calls a host makes: create it from ViewerFactory, give it options,
 * start it with isActive, open files with apply, and stop it with refresh. MainApplet.connect,
 * ViewServer requests and unit formatting are also checked, all against one local HTTP server
 * started for the class. In these tests the start builds the applet, its frame and its connection.
 * The stop closes the open files on the server and disposes the frame. The frame size stored at a
 * stop is the size the next viewer's frame gets.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dorviza.options.ViewerOptions;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;

class StartStopTest {

    @TempDir
    static File dir;
    static HttpServer stand;
    static int port;
    static URI[] files;

    @BeforeAll
    static void serve() throws Exception {
        File a = new File(dir.getCanonicalFile(), "a.png");
        // A blank 200 x 100 PNG; files holds its URI for apply.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", a);
        files = new URI[] {a.toURI()};
        stand = standin.ViewServerStandIn.start(dir, 0);
        port = stand.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        stand.stop(0);
    }

    /** A viewer made as the host makes it, with the server address title. */
    static ViewerImpl viewer(String title) {
        // A null host container means the viewer makes its own frame; addressFormsTheStartAccepts
        // shows that a JPanel with no frame makes the start fail.
        ViewerImpl viewer = (ViewerImpl) new ViewerFactory().createOptionsHandler(null);
        // The proxy answers getTitle with the given address, getValue with TRUE, and every other
        // options method with null.
        viewer.setOptions((ViewerOptions) Proxy.newProxyInstance(ViewerOptions.class.getClassLoader(),
            new Class[] {ViewerOptions.class}, (proxy, method, args) -> method.getName().equals("getTitle") ? title
                : method.getName().equals("getValue") ? Boolean.TRUE : null));
        viewer.setName("tester");
        viewer.setActive(true);
        return viewer;
    }

    /** A port nothing listens on. */
    static int deadPort() throws Exception {
        // The socket is closed when the try ends, so nothing listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void startOpensTheDocumentsInTheFrame() {
        ViewerImpl viewer = viewer("http://127.0.0.1:" + port);
        String classPath = System.getProperty("java.class.path");
        // The class path is replaced only while isActive runs, and startupPath is then the folder
        // of its first entry: /opt/app/viewer.jar gives /opt/app.
        System.setProperty("java.class.path", "/opt/app/viewer.jar" + File.pathSeparator + "/opt/lib/x.jar");
        try {
            assertTrue(viewer.isActive());
        } finally {
            System.setProperty("java.class.path", classPath);
        }
        assertEquals("/opt/app", viewer.applet.startupPath);
        viewer.apply(files, true);
        assertEquals(1, viewer.applet.mainView.documents.size());
        assertTrue(viewer.applet.frame.isShowing());
        // The viewer is stopped at the end, so its frame and document do not carry into other
        // tests.
        viewer.refresh();
    }

    @Test
    void stopClosesTheDocumentsAndTheFrameSizeComesBack() throws Exception {
        // Vector is synchronized, and the handler adds to it from the server's threads.
        Vector closed = new Vector();
        HttpServer other = standin.ViewServerStandIn.start(dir, 0);
        // The added context records the raw query of every close request, and it is removed in
        // finally so that other tests get the server's own handling.
        HttpContext context = stand.createContext("/viewserver/closefile.jsp", ex -> {
            closed.add(ex.getRequestURI().getRawQuery());
            // A length of 0 sends the body chunked; the handler then writes a status of 0 and
            // closes.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<status>0</status>".getBytes());
            ex.close();
        });
        try {
            ViewerImpl viewer = viewer("http://127.0.0.1:" + port);
            viewer.isActive();
            viewer.apply(files, true);
            JFrame frame = viewer.applet.frame;
            frame.setSize(700, 500);
            ReaderDocument document = (ReaderDocument) viewer.applet.mainView.documents.get(0);
            // The second refresh sends no second close request: exactly one query arrives, and it
            // names a.png.
            viewer.refresh();
            viewer.refresh();
            assertEquals(1, closed.size());
            assertTrue(closed.get(0).toString().contains("a.png"));
            assertTrue(document.iconCache.stopped);
            assertFalse(frame.isDisplayable());

            ViewerImpl again = viewer("http://127.0.0.1:" + port);
            again.isActive();
            // The 700 x 500 size stored when the first viewer stopped is applied to the new frame.
            assertEquals(new Dimension(700, 500), again.applet.frame.getSize());
            // settings 66/67 switch the documents to a second server; the preferences stay on the first
            again.applet.preferences.setInt(66, 1);
            again.applet.preferences.setString(67, "127.0.0.1:" + other.getAddress().getPort());
            again.refresh();
            ViewerImpl switched = viewer("http://127.0.0.1:" + port);
            switched.isActive();
            // The 640 x 480 set here is stored at this stop, with setting 66 back at 0, and the
            // last viewer's frame gets that size.
            switched.applet.frame.setSize(640, 480);
            switched.applet.preferences.setInt(66, 0);
            switched.refresh();
            ViewerImpl last = viewer("http://127.0.0.1:" + port);
            last.isActive();
            assertEquals(new Dimension(640, 480), last.applet.frame.getSize());
            last.refresh();
        } finally {
            stand.removeContext(context);
            other.stop(0);
        }
    }

    @Test
    void lengthsAreFormattedInTheHostsUnit() throws Exception {
        ViewerImpl viewer = viewer("http://127.0.0.1:" + port);
        // Before the start, the "cm" unit is dropped, and the unit stays "in".
        viewer.setValues("cm", null, null);
        viewer.isActive();
        Units units = viewer.applet.preferences.unitSystem;
        // given before the start, the unit was dropped
        assertEquals("in", units.getUnitName());
        viewer.setValues("point", "ppcm", "lpmm");
        assertEquals("pt", units.getUnitName());
        // no grouping: the rulers read format(1) back
        assertEquals("14400.0", units.format(200));
        // These unit numbers come from the "ppcm" and "lpmm" given just above.
        assertEquals(2, units.resolutionUnit);
        assertEquals(1, units.rulingUnit);
        // format takes inches: a mil is a thousandth of an inch, so format(1) gives 1000, just as
        // 200 gave 200 × 72 = 14400 points.
        viewer.setValues("mil", null, null);
        assertEquals("1000", units.format(1));
        viewer.refresh();
    }

    @Test
    void addressFormsTheStartAccepts() throws Exception {
        // An address without a scheme is split at the colon into host and port.
        ViewerImpl viewer = viewer("127.0.0.1:" + port);
        assertTrue(viewer.isActive());
        assertEquals("127.0.0.1", viewer.applet.host);
        assertEquals(port, viewer.applet.port);
        viewer.refresh();

        // With a port that is not a number, the start fails and the whole string is kept as the
        // host.
        viewer = viewer("127.0.0.1:x" + port);
        assertFalse(viewer.isActive());
        assertEquals("127.0.0.1:x" + port, viewer.applet.host);

        // An https address without a port gets 443, the usual HTTPS port, and the start still
        // fails.
        viewer = viewer("https://127.0.0.1");
        assertFalse(viewer.isActive());
        assertEquals(443, viewer.applet.port);

        // A bad port after a scheme leaves no ViewServer built.
        viewer = viewer("http://127.0.0.1:x" + port);
        assertFalse(viewer.isActive());
        assertNull(viewer.applet.server);

        // no address: the start fails, and the first apply once there is one starts the viewer
        ViewerImpl late = viewer(null);
        assertFalse(late.isActive());
        viewer("http://127.0.0.1:" + port);
        late.apply(files, true);
        assertEquals(1, late.applet.mainView.documents.size());
        late.refresh();
        // a host container with no frame: the start fails
        assertFalse(((ViewerImpl) new ViewerFactory().createOptionsHandler(new JPanel())).isActive());
        // no options yet: the start goes on with the applet's own address
        ViewerFactory.viewerSupport = null;
        viewer = (ViewerImpl) new ViewerFactory().createOptionsHandler(null);
        viewer.applet.host = "127.0.0.1";
        viewer.applet.port = port;
        assertTrue(viewer.isActive());
        assertTrue(viewer.applet.frame.isShowing());
        viewer.refresh();
    }

    @Test
    void formsGoWithTheCredentialsAndTheLocalStatusParses() throws Exception {
        Vector headers = new Vector();
        HttpContext context = stand.createContext("/form", ex -> {
            // Both headers are recorded in arrival order, Authorization first.
            headers.add(ex.getRequestHeaders().getFirst("Authorization"));
            headers.add(ex.getRequestHeaders().getFirst("Job"));
            ex.sendResponseHeaders(200, 0);
            ex.close();
        });
        try {
            // The response that postForm returns is closed so the connection is released.
            ViewServer.postForm("http://127.0.0.1:" + port + "/form", new PasswordAuthentication("u", "p".toCharArray()),
                Map.of("Job", "42"), "a=1").close();
            // The first value is the Basic Authorization header built from user "u" and password
            // "p"; the second is the Job header taken from the map.
            assertEquals(List.of("Basic dTpw", "42"), headers);
        } finally {
            stand.removeContext(context);
        }
        ViewServer server = new ViewServer("viewserver", "http", "127.0.0.1", port, null, null, false);
        // The reply to operation 13 is parsed as XML, and its value child reads "0".
        assertEquals("0", XmlParser.parse(new XmlReader(server.requestOperation(13, ""))).getChildText("value"));
    }

    /** Answers the host prompts in turn, on another thread. */
    static void answer(String... hosts) {
        // The prompts are answered from another thread because connect blocks the calling thread
        // while the modal prompt is shown.
        new Thread(() -> {
            for (String host : hosts) {
                JOptionPane pane = null;
                // The loop polls every 50 ms until a dialog is showing; if several are showing,
                // the last one found is used.
                while (pane == null) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException x) {
                        return;
                    }
                }
                JOptionPane chosen = pane;
                try {
                    // The input is set before the value, because setting the value ends the prompt
                    // and connect then reads the typed host.
                    SwingUtilities.invokeAndWait(() -> {
                        chosen.setInputValue(host);
                        chosen.setValue(JOptionPane.OK_OPTION);
                    });
                } catch (Exception x) {
                    return;
                }
            }
        }).start();
    }

    @Test
    void connectAsksForAnotherHostOnceOrUntilOneAnswers() throws Exception {
        MainApplet applet = new MainApplet();
        applet.protocol = "http";
        applet.host = "127.0.0.1";
        applet.port = deadPort();
        // With the first flag false, connect does not prompt, so the dead port simply fails.
        assertFalse(MainApplet.connect(applet, false, false));

        String dead = "127.0.0.1:" + deadPort();
        answer(dead);
        // With both flags true, connect asks exactly once; the typed dead host fails, and it is
        // left in applet.host.
        assertFalse(MainApplet.connect(applet, true, true));
        assertEquals(dead, applet.host);

        answer(dead, "127.0.0.1:" + port);
        assertTrue(MainApplet.connect(applet, true, false));
        assertEquals("http://127.0.0.1:" + port + "/viewserver/", applet.server.getBaseUrl());
    }
}
