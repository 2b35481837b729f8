/*
 * Tests the main panel's document list: its rows in the default mode, mode 2 (other versions to
 * compare) and mode 4 (CAD overlays), and thumbnails fetched from thumbdata.jsp through the
 * document's icon cache. It also covers one extra try after a dropped connection and the
 * placeholder stored for a file the server cannot render. open writes three PNG versions, a CAD
 * XML file and a non-image file, starts a local HTTP server over them, and requests a.png's
 * thumbnail once so the later tests find it cached. Modes are switched through ActionForwarder,
 * with the mode number as the action command.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

class DocumentListTest {

    @TempDir
    static File dir;
    static File root;
    static HttpServer stand;
    static MainPanel panel;
    static DocumentNode node;

    @BeforeAll
    static void open() throws Exception {
        root = dir.getCanonicalFile();
        for (String name : new String[] {"a.png", "a_v2.png", "a_v3.png"}) {
            ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", new File(root, name));
        }
        Files.writeString(new File(root, "a.cad.xml").toPath(), "<cad maxx=\"100\" maxy=\"200\"><tag type=\"4\" "
            + "color=\"_bsl_cad_artios cut\"><line x1=\"10\" y1=\"20\" x2=\"10\" y2=\"60\"/></tag></cad>");
        Files.writeString(new File(root, "bad.png").toPath(), "not an image");
        stand = standin.ViewServerStandIn.start(root, 0);
        panel = PageViewTest.view(stand, new File(root, "a.png"), "tester").mainView;
        node = (DocumentNode) panel.selectedDocument;
        // Starts the cache loading the thumbnail; await then polls until it arrives, so
        // thumbnailComesThroughTheCache sees the real icon rather than the placeholder.
        panel.iconProvider.getIcon(node.getThumbnail(), node, panel.iconProvider.iconSize);
        await(node.getThumbnail());
    }

    @AfterAll
    static void stop() {
        // The icon cache fetches from the server, so it is stopped before the server goes down.
        node.document.iconCache.stop();
        stand.stop(0);
    }

    /**
     * Renders the row through the list's own renderer and returns the label text, so assertions
     * check what the list would display.
     */
    static String text(int row) {
        return ((JLabel) panel.list.getCellRenderer().getListCellRendererComponent(panel.list, panel.model.get(row),
            row, panel.list.isSelectedIndex(row), false)).getText();
    }

    static void mode(int mode) {
        // The mode travels as the action command text, for example "2" for the list of versions.
        new ActionForwarder(panel).actionPerformed(new ActionEvent(panel, 0, String.valueOf(mode)));
    }

    /** The icon the document's cache holds for file, once it is there. */
    static Icon await(String file) throws InterruptedException {
        // Polls every 50 ms, at most 200 times or about ten seconds, then returns whatever is
        // present, which can be null.
        for (int i = 0; i < 200 && !node.document.iconCache.iconMap.containsKey(file); i++) {
            Thread.sleep(50);
        }
        return (Icon) node.document.iconCache.iconMap.get(file);
    }

    @Test
    void rowsOfEachMode() {
        assertEquals(1, panel.model.size());
        assertTrue(text(0).contains("a.png"));
        // The row still names the file when no document is selected.
        panel.selectedDocument = null;
        assertTrue(text(0).contains("a.png"));
        panel.selectedDocument = node;

        mode(2);
        // Row 0 turns comparison off; selecting row 2 makes a_v3.png the compare bitmap, and its
        // label carries the version number 3.
        assertEquals(3, panel.model.size());
        assertTrue(text(0).contains(message("DocumentListCompareOff")));
        panel.list.setSelectedIndex(2);
        assertEquals(new File(root, "a_v3.png").getPath(), node.getCompareVersion().bitmap);
        assertTrue(text(2).contains("3"));
        // While a compare version is active, row 0 switches to the turn-off text.
        assertTrue(text(0).contains(message("DocumentListCompareTurnOff")));
        panel.list.setSelectedIndex(0);
        assertNull(node.getCompareVersion());

        mode(4);
        // Entering mode 4 loads the overlay and preselects its row; selecting row 0 unloads it,
        // and row 1 loads it again.
        assertEquals(2, panel.model.size());
        assertNotNull(node.document.vectorDocument);
        assertEquals(1, panel.list.getSelectedIndex());
        panel.list.setSelectedIndex(0);
        assertNull(node.document.vectorDocument);
        assertTrue(text(0).contains(message("DocumentListCadOverlayOff")));
        panel.list.setSelectedIndex(1);
        assertNotNull(node.document.vectorDocument);
        // Goes back to mode 0 so the other tests see the single default row.
        mode(0);
    }

    static String message(String key) {
        return com.valvonex.libndy.Messages.getString(key);
    }

    @Test
    void thumbnailComesThroughTheCache() {
        // requested in open()
        Icon icon = panel.iconProvider.getIcon(node.getThumbnail(), node, panel.iconProvider.iconSize);
        assertNotSame(node.document.iconCache.placeholder, icon);
        // 64 by 32 keeps the 2:1 shape of the 200 by 100 source image.
        assertEquals(64, icon.getIconWidth());
        assertEquals(32, icon.getIconHeight());
    }

    @Test
    void aDroppedConnectionIsTriedAgain() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Handles the thumbnail path directly: the first two requests are closed with no headers,
        // and the third gets a 64 by 32 PNG.
        HttpContext context = stand.createContext("/viewserver/thumbdata.jsp", ex -> {
            // the client repeats a request once itself; both end without a reply
            if (tries.incrementAndGet() > 2) {
                ex.sendResponseHeaders(200, 0);
                ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", ex.getResponseBody());
            }
            ex.close();
        });
        try {
            String dropped = new File(root, "dropped.png").getPath();
            panel.iconProvider.getIcon(dropped, node, panel.iconProvider.iconSize);
            // A non-placeholder icon shows the request was tried until the third attempt
            // succeeded.
            Icon icon = await(dropped);
            assertNotNull(icon);
            assertNotSame(node.document.iconCache.placeholder, icon);
        } finally {
            // Removed in finally so the next test can register its own handler on the same path.
            stand.removeContext(context);
        }
    }

    @Test
    void unreadableFileGetsThePlaceholderAfterOneRetry() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        HttpContext context = stand.createContext("/viewserver/thumbdata.jsp", ex -> {
            if (ex.getRequestURI().getRawQuery().contains("bad.png")) {
                tries.incrementAndGet();
            }
            // Every request fails with status 500 and no body; only requests naming bad.png are
            // counted.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        try {
            String bad = new File(root, "bad.png").getPath();
            // The first call returns the provider's empty icon right away while the cache loads in
            // the background.
            assertSame(panel.iconProvider.emptyIcon, panel.iconProvider.getIcon(bad, node, panel.iconProvider.iconSize));
            assertSame(node.document.iconCache.placeholder, await(bad));
            // Two requests: the first one and a single retry, after which the placeholder is
            // stored.
            assertEquals(2, tries.get());
        } finally {
            stand.removeContext(context);
        }
    }
}
