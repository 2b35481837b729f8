/*
 * Checks how ImageView.createVectorDocument turns a CAD tag XML file into a StyleDocument of
 * layers and paths, and that an opened page paints them. load writes a.cad.xml with maxx 100 and
 * maxy 200 around the given tags and reads it through a TagSource on the local server. It then
 * builds the document with offset (5, 0) and the two switches. layer and path index into the
 * result. The first test instead opens a PNG that has a d.cad.xml beside it, through
 * PageViewTest.view, and samples pixels of the painted view.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;
import com.valvonex.bitmapview.client.vector.StyleDocument;

class VectorOverlayTest {

    @TempDir
    static File dir;
    static HttpServer stand;
    static ViewServer server;

    @BeforeAll
    static void start() throws Exception {
        stand = standin.ViewServerStandIn.start(dir, 0);
        // TagSource reads the tag file through this ViewServer, which uses the viewserver context
        // of the local server.
        server = new ViewServer("viewserver", "http", "127.0.0.1", stand.getAddress().getPort(), null, null, false);
    }

    @AfterAll
    static void stop() {
        stand.stop(0);
    }

    static StyleDocument load(String tags, boolean centerLines, boolean microCrosses) throws Exception {
        // Every load writes the same file name, so each call replaces the tags of the one before.
        File cad = new File(dir.getCanonicalFile(), "a.cad.xml");
        Files.writeString(cad.toPath(), "<cad maxx=\"100\" maxy=\"200\">" + tags + "</cad>");
        return ImageView.createVectorDocument(new TagSource(server, cad.getPath()), new Point2D.Double(5, 0),
            centerLines, microCrosses);
    }

    static StyleDocument.Layer layer(StyleDocument doc, int i) {
        return (StyleDocument.Layer) doc.layers.get(i);
    }

    static StyleDocument.Path path(StyleDocument doc, int i, int k) {
        return (StyleDocument.Path) layer(doc, i).paths.get(k);
    }

    @Test
    void theOpenedDocumentLoadsItsCadTagsAndItsViewDrawsThem() throws Exception {
        File png = new File(dir.getCanonicalFile(), "d.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        // The tag file has the PNG's base name and sits in the same folder, and the opened
        // document loads it from there.
        Files.writeString(new File(png.getParent(), "d.cad.xml").toPath(), "<cad maxx=\"100\" maxy=\"200\">"
            + "<tag type=\"4\" color=\"_bsl_cad_artios cut\"><line x1=\"10\" y1=\"20\" x2=\"10\" y2=\"60\"/>"
            + "<arc x1=\"10\" y1=\"60\" x2=\"50\" y2=\"60\" cx=\"30\" cy=\"60\" b=\"false\"/></tag></cad>");
        // The applet is stopped in finally, so a failed assert still closes its frame.
        MainApplet applet = PageViewTest.view(stand, png, "votester");
        try {
            ReaderDocument doc = (ReaderDocument) applet.mainView.documents.get(0);
            assertEquals("Artios Cut", layer(doc.vectorDocument, 0).name);
            BitmapView view = doc.getViewer().navigator.view;
            // reload runs before painting so that the view holds the page image and its overlay.
            PageViewTest.edt(doc.getViewer().navigator::reload);
            BufferedImage shot = new BufferedImage(view.getPreferredSize().width, view.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
            PageViewTest.edt(() -> {
                view.setSize(view.getPreferredSize());
                view.paint(shot.getGraphics());
            });
            // axes swapped: the line lies at y 10 of the page and the arc (sweep 1) passes (40, 30), in
            // the colour style.xml gives line type 1201; (40, 50) inside the arc stays bare
            int[] rgb = { 0xFF0000, 0xFF0000, 0 };
            for (int i = 0; i < 3; i++) {
                java.awt.Point at = PageView.toView(view.viewState, new Point2D.Double(40, 10 + 20 * i));
                // getRGB returns the alpha in the top byte, so only the low 24 colour bits are
                // compared.
                assertEquals(rgb[i], shot.getRGB(at.x, at.y) & 0xFFFFFF);
            }
        } finally {
            applet.stop();
        }
    }

    @Test
    void freeTagsFollowTheFlavorSwitches() throws Exception {
        String box = "<box x=\"1\" y=\"1\" w=\"2\" h=\"2\"/>";
        // With centerLines off and microCrosses on, the three flavored tags give only two layers:
        // Micro Cross with line type 1104, then Free Tag.
        StyleDocument doc = load("<tag type=\"8\" flavor=\"2\">" + box + "</tag><tag type=\"8\" flavor=\"3\">" + box
            + "</tag><tag type=\"8\" flavor=\"7\">" + box + "</tag>", false, true);
        assertEquals(2, doc.layers.size());
        assertEquals("Micro Cross", layer(doc, 0).name);
        assertEquals("1104", path(doc, 0, 0).lineType);
        assertEquals("Free Tag", layer(doc, 1).name);
    }

    @Test
    void cadColourCodesNameTheLayers() throws Exception {
        String line = "<line x1=\"1\" y1=\"1\" x2=\"2\" y2=\"2\"/>";
        // Each of the four tags makes its own layer, in tag order, with the name and line type its
        // colour code selects; an empty code after the prefix gives Cad Data.
        StyleDocument doc = load("<tag type=\"4\" color=\"_BSL_CAD_Plato Crease\">" + line
            + "</tag><tag type=\"4\" color=\"_bsl_cad_die\">" + line + "</tag><tag type=\"4\" color=\"_bsl_cad_\">"
            + line + "</tag><tag type=\"4\" color=\"_bsl_cad_glue\">" + line + "</tag>", true, true);
        String[] expected = {"Plato Crease", "1204", "DIE", "1210", "Cad Data", "1001", "GLUE", "1211"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[2 * i], layer(doc, i).name);
            assertEquals(expected[2 * i + 1], path(doc, i, 0).lineType);
        }
    }

    @Test
    void connectedSegmentsShareAPathUntilAnotherElement() throws Exception {
        // The first two lines meet at (10, 0); the third line starts apart; the drill breaks the
        // run, so the last line starts a new path despite touching (30, 20).
        StyleDocument doc = load("<tag type=\"2\"><line x1=\"0\" y1=\"0\" x2=\"10\" y2=\"0\"/>"
            + "<line x1=\"10\" y1=\"0\" x2=\"10\" y2=\"10\"/><line x1=\"20\" y1=\"20\" x2=\"30\" y2=\"20\"/>"
            + "<drill x=\"50\" y=\"50\" w=\"4\" h=\"4\"/><line x1=\"30\" y1=\"20\" x2=\"40\" y2=\"20\"/></tag>", true, true);
        assertEquals(3, layer(doc, 0).paths.size());
        // axes swapped, then the offset: (10, 20) on the page at (25, 10)
        assertEquals(new Point2D.Double(25, 10), doc.transform.transform(new Point2D.Double(10, 20), null));
        int moves = 0;
        for (PathIterator it = path(doc, 0, 0).shape.getPathIterator(null); !it.isDone(); it.next()) {
            // currentSegment needs an array of 6 coordinates, and only the segment type it returns
            // is counted here.
            moves += it.currentSegment(new double[6]) == PathIterator.SEG_MOVETO ? 1 : 0;
        }
        // the second line continues the first; the third starts apart
        assertEquals(2, moves);
        // The drill is the second path: its 4 x 4 box centred on (50, 50) spans 48 to 52, in tag
        // coordinates, since the page offset and axis swap live only in doc.transform.
        assertTrue(path(doc, 0, 1).shape.getBounds2D().equals(new java.awt.geom.Rectangle2D.Double(48, 48, 4, 4)));
    }

    @Test
    void tagsWithoutElementsGiveNoDocument() throws Exception {
        // Tags with no elements give null instead of an empty document.
        assertNull(load("<tag type=\"4\" color=\"_bsl_cad_die\"/><tag type=\"8\" flavor=\"2\"/>", true, true));
    }
}
