/*
 * Tests how the view responds to image-state and point changes. It covers rotation and brightness,
 * colour and grey-style adjustments made from the View menu with undo and redo, listener calls
 * dropped between enabledChanged(true) and imageChanged(false), modes that keep no undo entry, and
 * the compare view. All tests share one PageView opened by PageViewTest.open, so each test undoes
 * or resets the changes it makes.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import com.valvonex.libndy.Position;
import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** ImageStateListener and ImagePointListener as the View menu and the document reach them. */
class ImageStateTest {
    @TempDir
    static File dir;
    static PageView pv;

    @BeforeAll
    static void start() throws Exception {
        pv = PageViewTest.open(dir.getCanonicalFile(), "istester");
        PageViewTest.pv = pv;
    }

    @AfterAll
    static void stop() {
        PageViewTest.stop();
    }

    static void edt(Runnable r) throws Exception {
        PageViewTest.edt(r);
    }

    static ViewState state() {
        return pv.view.viewState;
    }

    static BufferedImage rendered() throws Exception {
        // The image as rendered, without the client-side adjustments that shown includes.
        return (BufferedImage)state().image.getImage();
    }

    /** The image shown, with the adjustments made on the client. */
    static BufferedImage shown() {
        Image d = pv.view.display;
        // Building an ImageIcon waits for the image to load, so the width and height below are
        // known rather than -1.
        new ImageIcon(d);
        BufferedImage b = new BufferedImage(d.getWidth(null), d.getHeight(null), BufferedImage.TYPE_INT_RGB);
        // Draws into an RGB buffer so pixels can be read with getRGB whatever the display image's
        // type.
        b.getGraphics().drawImage(d, 0, 0, null);
        return b;
    }

    @Test
    void rotationIsRenderedAndUndoneAndRedone() throws Exception {
        int undo = pv.view.undoStack.size();
        PageViewTest.click("View", "rotateRight");
        assertEquals(90, state().rotation);
        // Each menu change pushes exactly one undo entry.
        assertEquals(undo + 1, pv.view.undoStack.size());
        BufferedImage turned = rendered();
        // The unrotated page is wider than tall, so after a quarter turn its height exceeds its
        // width.
        assertTrue(turned.getHeight() > turned.getWidth());
        // The red left half is at the top once turned clockwise.
        assertEquals(Color.RED.getRGB(), turned.getRGB(turned.getWidth() / 2, 2));
        PageViewTest.click("View", "undo");
        assertEquals(0, state().rotation);
        assertTrue(rendered().getWidth() > rendered().getHeight());
        PageViewTest.click("View", "redo");
        assertEquals(90, state().rotation);
        PageViewTest.click("View", "undo");
    }

    @Test
    void adjustmentsAreAppliedOnTheClientWithUndo() throws Exception {
        int undo = pv.view.undoStack.size();
        PageViewTest.click("View", "brighter");
        // One step of brighter raises brightness by 10.
        assertEquals(10, state().brightness);
        assertEquals(undo + 1, pv.view.undoStack.size());
        Color red = new Color(shown().getRGB(2, 2));
        assertEquals(255, red.getRed());
        // At the pixel in the red area, red stays at 255 while green rises from 0 to about 25,
        // within 1.
        assertEquals(25, red.getGreen(), 1);
        PageViewTest.click("View", "undo");
        assertEquals(0, state().brightness);
        assertEquals(0, new Color(shown().getRGB(2, 2)).getGreen());
        // the white middle: 230 darker, then a tenth more red and green
        PageViewTest.click("View", "darker");
        PageViewTest.click("View", "warmer");
        PageViewTest.click("View", "greener");
        BufferedImage img = shown();
        assertEquals(new Color(255, 255, 230), new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2)));
        // Three undos, one for each of the three adjustments.
        for (int i = 0; i < 3; i++) {
            PageViewTest.click("View", "undo");
        }
    }

    @Test
    void greyStyleOverlayOptionShowsGreyUntilUndone() throws Exception {
        PageViewTest.click("View", "grey");
        // Grey sets overlay style 1, and the sampled pixel then has equal red, green and blue.
        assertEquals(1, state().overlay.style);
        Color c = new Color(shown().getRGB(2, 2));
        assertTrue(c.getRed() == c.getGreen() && c.getGreen() == c.getBlue());
        PageViewTest.click("View", "undo");
        assertEquals(0, state().overlay.style);
    }

    @Test
    void changesAreIgnoredWhileUpdating() throws Exception {
        ImageStateListener l = (ImageStateListener)pv.document.listeners.get(0);
        edt(() -> {
            try {
                // Calls between enabledChanged(true) and imageChanged(false) are dropped, so
                // contrast stays 0; after imageChanged(false) the undo stack is empty and contrast
                // changes apply again.
                l.enabledChanged(true);
                l.contrastChanged(40);
                assertEquals(0, state().contrast);
                l.imageChanged(false);
                assertTrue(pv.view.undoStack.isEmpty());
                l.contrastChanged(40);
                assertEquals(40, state().contrast);
                // Contrast goes back to 0 and the image is rebuilt, leaving the shared view as the
                // other tests expect.
                l.contrastChanged(0);
                pv.view.rebuildImage(false);
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    @Test
    void passiveModesKeepNoUndoAndOnlyMode3StoresTheFormat() throws Exception {
        ImageStateListener l = (ImageStateListener)pv.document.listeners.get(0);
        ImagePointListener p = (ImagePointListener)pv.document.pointObservers.get(0);
        ImageFormat format = new ImageFormat(7, 7);
        int undo = pv.view.undoStack.size();
        edt(() -> {
            try {
                // The point change made in mode 0 leaves the overlay origin at 0, and across the
                // whole block exactly one undo entry is added.
                pv.view.mode = 0;
                l.brightnessChanged(30);
                p.pointChanged(new Position(new Point2D.Double(5, 5)));
                pv.view.mode = 1;
                p.formatChanged(format);
                // Mode 1 ignores the new format, while mode 3 stores that very object.
                assertNotSame(format, pv.view.imageFormat);
                pv.view.mode = 3;
                p.formatChanged(format);
                pv.view.mode = 1;
                // Brightness is reset to 0 before the block ends.
                l.brightnessChanged(0);
            } catch (Exception e) {
                fail(e);
            }
        });
        assertSame(format, pv.view.imageFormat);
        assertEquals(undo + 1, pv.view.undoStack.size());
        assertEquals(0.0, state().overlay.originX);
    }

    @Test
    void compareViewFollowsTheOrientationWithoutOverlayOrAnnotationTool() throws Exception {
        BufferedImage green = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = green.getGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 200, 100);
        File other = new File(dir.getCanonicalFile(), "page_v2.png");
        ImageIO.write(green, "png", other);
        // A page_v2 file next to the page opens as the compare image; its green fill shows at 5,5.
        edt(() -> pv.setCompareFile(other.getPath()));
        SecondaryBitmapView sv = pv.compareView;
        assertEquals(Color.GREEN.getRGB(), ((BufferedImage)sv.viewState.image.getImage()).getRGB(5, 5));
        // The compare view carries no overlay.
        assertNull(sv.viewState.overlay);
        // The compare view's listener is the last one added to the document.
        ImageStateListener l = (ImageStateListener)pv.document.listeners.lastElement();
        edt(() -> {
            try {
                l.annotationToolChanged(true);
            } catch (Exception e) {
                fail(e);
            }
        });
        // Turning the annotation tool on does not reach the compare view.
        assertFalse(sv.annotationToolEnabled);
        PageViewTest.click("View", "rotateRight");
        // Rotation from the View menu reaches the compare view as well.
        assertEquals(90, sv.viewState.rotation);
        PageViewTest.click("View", "undo");
        edt(() -> pv.setCompareFile(null));
        // Closing the compare file removes its listener from the document.
        assertFalse(pv.document.listeners.contains(l));
    }
}
