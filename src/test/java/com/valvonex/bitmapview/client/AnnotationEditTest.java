package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.valvonex.libndy.Connections;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ViewServerStandIn;

class AnnotationEditTest {
    private static final String XML = "<annotations>"
        + "<annotation id=\"1\" author=\"bob\" x=\"10\" y=\"20\" w=\"30\" h=\"40\"><text>one</text></annotation>"
        + "<annotation id=\"2\" author=\"ann\" x=\"100\" y=\"20\" w=\"30\" h=\"40\"><text>two</text></annotation></annotations>";

    @TempDir
    File tmp;

    @Test
    void undoPutsBackAnEditAndSaveComesBack() throws Exception {
        File png = new File(tmp, "a.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer http = ViewServerStandIn.start(tmp, 0);
        // The retry count is a shared static, so it is saved here and restored in the finally
        // block for the other tests.
        int retries = Connections.retries;
        try {
            ViewServer server = new ViewServer("viewserver", "http", "127.0.0.1", http.getAddress().getPort(), null, null, false);
            server.sendOperation(12, "file=" + MarkContext.encode(png.getAbsolutePath()), XML);
            ReaderDocument document = new ReaderDocument(null, server, new Preferences(server, "u"), png);
            AnnotationViewer viewer = document.annotationViewer;
            // The point (110, 30) lies inside annotation 2's box, x 100 to 130 and y 20 to 60, so
            // that annotation is selected.
            assertTrue(viewer.selectAt(110, 30));
            viewer.edit(false, "changed");
            assertTrue(viewer.hasUnsaved());
            viewer.undoItem.doClick();
            assertEquals("two", viewer.getSelectedAnnotation().getContentRichText());
            assertFalse(viewer.undoItem.isEnabled());

            viewer.edit(true, "Rejected");
            viewer.save();
            assertFalse(viewer.hasUnsaved());
            AnnotationViewer again = new AnnotationViewer(document);
            again.load();
            // Index 1 is annotation 2; the test expects the status change to leave its text as it
            // was.
            assertEquals("Rejected", ((Annotation) again.annotations.get(1)).status);
            assertEquals("two", ((Annotation) again.annotations.get(1)).text);

            http.stop(0);
            // With the server stopped and a single try, the save fails and the edit must stay
            // unsaved.
            Connections.retries = 1;
            viewer.edit(false, "lost");
            assertThrows(IOException.class, () -> viewer.save());
            assertTrue(viewer.hasUnsaved());
        } finally {
            Connections.retries = retries;
            http.stop(0);
        }
    }
}
