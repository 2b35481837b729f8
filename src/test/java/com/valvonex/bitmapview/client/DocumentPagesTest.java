/*
 * Tests paging in the reader frame on a three-page TIFF: the page list and title, next and
 * previous, per-page scroll and zoom, the two-page spread, page marks, the screen and margin menu
 * choices, and failing listeners reported in error dialogs. open writes the pages, starts a local
 * HTTP server over the temporary directory and opens the book through PageViewTest.view. All tests
 * share that one frame, so firstPageSingle turns the spread off and returns to page 0 before each
 * one. UI actions run on the event thread through invokeAndWait, so the state has settled before
 * the asserts read it.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class DocumentPagesTest {

    @TempDir
    static File dir;
    static HttpServer stand;
    static MainApplet applet;
    static ReaderDocument doc;
    static ReaderFrame frame;
    static ReaderSpreadPanel bar;

    @BeforeAll
    static void open() throws Exception {
        File root = dir.getCanonicalFile();
        // Takes the first TIFF writer ImageIO offers; writing a sequence puts all three images
        // into one multi-page file.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(root, "book.tif"))) {
            writer.setOutput(out);
            // prepareWriteSequence has to come before writeToSequence, and endWriteSequence
            // finishes the file before the stream closes.
            writer.prepareWriteSequence(null);
            for (Color c : new Color[] {Color.RED, Color.GREEN, Color.BLUE}) {
                BufferedImage page = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
                page.getGraphics().setColor(c);
                page.getGraphics().fillRect(0, 0, 120, 160);
                writer.writeToSequence(new IIOImage(page, null, null), null);
            }
            writer.endWriteSequence();
        }
        stand = standin.ViewServerStandIn.start(root, 0);
        applet = PageViewTest.view(stand, new File(root, "book.tif"), "tester");
        doc = (ReaderDocument) applet.mainView.documents.get(0);
        frame = doc.getViewer();
        bar = frame.spreadPanel;
    }

    @AfterAll
    static void stop() {
        applet.stop();
        stand.stop(0);
    }

    @BeforeEach
    void firstPageSingle() throws Exception {
        edt(() -> {
            // doClick fires the toggle's action, so the document leaves spread mode just as it
            // would on a user click.
            if (bar.spreadToggle.isSelected()) {
                bar.spreadToggle.doClick();
            }
            doc.setPageIndex(0);
        });
    }

    static void edt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; invokeAndWait throws if it is called from
        // the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    static void click(java.awt.Component c) throws Exception {
        edt(() -> ((javax.swing.AbstractButton) c).doClick());
    }

    /** Clicks the menu item with the action command under the menu titled menu (or its submenu). */
    static void menu(String path, String command) throws Exception {
        JMenuItem item = null;
        // The path is a menu title followed by submenu titles; for example "View/Screen" walks
        // into the Screen submenu of View.
        String[] names = path.split("/");
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            JMenu m = frame.getJMenuBar().getMenu(i);
            if (m.getText().equals(names[0])) {
                for (int k = 1; k < names.length; k++) {
                    for (int j = 0; j < m.getItemCount(); j++) {
                        // JMenu.getItem returns null for separators, hence the check.
                        if (m.getItem(j) != null && names[k].equals(m.getItem(j).getText())) {
                            m = (JMenu) m.getItem(j);
                            break;
                        }
                    }
                }
                for (int j = 0; j < m.getItemCount(); j++) {
                    // Matches by action command, not text, so "2" picks the item whose command is
                    // 2.
                    if (m.getItem(j) != null && command.equals(m.getItem(j).getActionCommand())) {
                        item = m.getItem(j);
                    }
                }
            }
        }
        // If nothing matched, item stays null and the doClick inside click throws, failing the
        // test through invokeAndWait.
        click(item);
    }

    static String row(int index) {
        // Renders the page's cell unselected and unfocused and returns the label text.
        return ((JLabel) frame.pageList.getCellRenderer().getListCellRendererComponent(frame.pageList,
            doc.getPages().get(index), index, false, false)).getText();
    }

    /** Closes the next error dialog shown (on another thread) and gives back its message. */
    static String[] closeNextDialog() {
        String[] message = new String[1];
        // Runs on its own thread because a modal dialog keeps the click that opened it from
        // returning; it polls every 50 ms for about ten seconds.
        new Thread(() -> {
            for (int i = 0; i < 200 && message[0] == null; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // Reads the message from the JOptionPane expected as the dialog's first
                        // content component, then queues the disposal on the event thread.
                        message[0] = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException x) {
                    return;
                }
            }
        }).start();
        // Filled in from the watcher thread; read it only after the action that shows the dialog
        // has returned.
        return message;
    }

    @Test
    void infoGivesThePagesTheListShows() throws Exception {
        assertEquals(3, doc.getPages().size());
        assertTrue(frame.getTitle().startsWith("book"));
        assertEquals(3, frame.pageList.getModel().getSize());
        // Rows show 1-based page numbers, so index 2 is Page 3.
        assertTrue(row(2).contains("Page 3"));
        // On the first page, previous is disabled.
        assertFalse(bar.prevButton.isEnabled());
        assertTrue(bar.nextButton.isEnabled());
    }

    @Test
    void nextAndPreviousStepOnePageAndStopAtTheEnds() throws Exception {
        click(bar.nextButton);
        click(bar.nextButton);
        assertEquals(2, doc.getPageIndex());
        // On the last page next is disabled, and the page list selection follows the current page.
        assertFalse(bar.nextButton.isEnabled());
        assertEquals(2, frame.pageList.getSelectedIndex());
        // Command "0" under the Page menu goes to index 0.
        menu("Page", "0");
        assertEquals(0, doc.getPageIndex());
        click(bar.nextButton);
        click(bar.prevButton);
        assertEquals(0, doc.getPageIndex());
    }

    @Test
    void eachPageKeepsItsScrollPositionAndZoom() throws Exception {
        // The view sits in a JViewport, whose view position is the scroll offset.
        javax.swing.JViewport port = (javax.swing.JViewport) frame.navigator.view.getParent();
        edt(() -> {
            try {
                frame.navigator.view.setZoom(4);
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
            port.setViewPosition(new java.awt.Point(100, 150));
        });
        click(bar.nextButton);
        // An empty task waits until the events queued before it have run, so the page change has
        // settled.
        edt(() -> { });
        // The next page opens at the origin; going back restores zoom 4 and position 100,150.
        assertEquals(new java.awt.Point(0, 0), port.getViewPosition());
        click(bar.prevButton);
        edt(() -> { });
        assertEquals(4, frame.navigator.view.viewState.zoom);
        assertEquals(new java.awt.Point(100, 150), port.getViewPosition());
    }

    static BorderLayout layout() {
        return (BorderLayout) frame.pageArea.getLayout();
    }

    @Test
    void spreadShowsTheFacingPageAndStepsByTheEvenOddRule() throws Exception {
        click(bar.spreadToggle);
        // Turning the spread on sets view mode 9, and page 0 still shows alone, as a single
        // component in the page area.
        assertEquals(9, doc.getViewMode());
        assertEquals(1, frame.pageArea.getComponentCount());
        click(bar.nextButton);                  // page 1 is odd: one step
        assertEquals(1, doc.getPageIndex());
        // Index 1 has its facing page to the east, and index 2 has it to the west.
        assertEquals(BorderLayout.EAST, layout().getConstraints(frame.facingPage));
        assertNotNull(frame.facingPage.getIcon());
        click(bar.prevButton);                  // page 2 is even: one step back
        assertEquals(0, doc.getPageIndex());
        menu("Page", "2");
        assertEquals(BorderLayout.WEST, layout().getConstraints(frame.facingPage));
        click(bar.prevButton);                  // page 3 is odd: two steps back
        assertEquals(0, doc.getPageIndex());
        click(bar.spreadToggle);
        // Turning the spread off sets view mode 0 and leaves only the page itself in the page
        // area.
        assertEquals(0, doc.getViewMode());
        assertEquals(1, frame.pageArea.getComponentCount());
    }

    @Test
    void markShowsInThePageListAndFollowsThePage() throws Exception {
        click(bar.markToggle);
        // The mark is stored on the page model and shown in the list row as a check mark.
        assertTrue(doc.model.marked);
        assertTrue(row(0).contains("\u2714"));
        click(bar.nextButton);
        // The toggle reflects the current page's mark: off on the second page, on again after
        // returning to the first.
        assertFalse(bar.markToggle.isSelected());
        click(bar.prevButton);
        assertTrue(bar.markToggle.isSelected());
        // Clicking again clears the mark, so later tests start unmarked.
        click(bar.markToggle);
        assertFalse(row(0).contains("\u2714"));
    }

    @Test
    void aClickInThePageListOpensThePageADoubleClickMarksIt() throws Exception {
        Rectangle cell = frame.pageList.getCellBounds(2, 2);
        // A click with count 1 opens index 2 without marking it; the same event with count 2 marks
        // it.
        edt(() -> frame.pageList.dispatchEvent(new MouseEvent(frame.pageList, MouseEvent.MOUSE_CLICKED,
            0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1)));
        assertEquals(2, doc.getPageIndex());
        assertFalse(doc.model.marked);
        edt(() -> frame.pageList.dispatchEvent(new MouseEvent(frame.pageList, MouseEvent.MOUSE_CLICKED,
            0, 0, cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1)));
        assertTrue(doc.model.marked);
        // Unmarks the page for the next test.
        click(bar.markToggle);
    }

    @Test
    void screenAndMarginChoicesStoreTheSettingAndChangeTheView() throws Exception {
        int[] reloads = new int[1];
        // Wraps the screen listener to count its calls while still passing each one on to the
        // original.
        Callback reload = doc.screenListener;
        doc.screenListener = o -> {
            reloads[0]++;
            reload.call(o);
        };
        menu("View/Screen", "2");
        menu("View/Screen", "2");             // the same screen again is not announced
        // Command 2 stores 1 under preference 20, hides the left panel and shows the annotation
        // viewer.
        assertEquals(1, applet.preferences.getInt(20, 0));
        assertEquals(1, reloads[0]);
        assertFalse(frame.left.isVisible());
        assertTrue(doc.annotationViewer.isVisible());
        // Restores the original listener before the remaining choices.
        doc.screenListener = reload;
        menu("View/Screen", "1");
        assertTrue(frame.left.isVisible());
        // The channels panel is whatever sits at the south of the left panel; its visibility is
        // read first so the toggle can be checked in either direction.
        java.awt.Component channels = ((BorderLayout) frame.left.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        boolean shown = channels.isVisible();
        menu("View/Screen", "0");             // the channels toggle shows at once
        assertEquals(!shown, channels.isVisible());
        menu("View/Screen", "0");
        assertEquals(shown, channels.isVisible());
        menu("View/Margins", "5");             // default margins: all sides, applied at once
        assertEquals(1, applet.preferences.getInt(46, 0));
        // Margin command 5 stores 1 under preference 46 and gives the page area 8-pixel insets on
        // every side.
        assertEquals(new Insets(8, 8, 8, 8), frame.pageArea.getInsets());
        menu("View/Margins", "9");
        menu("View/Margins", "2");
        // Command 2 after 9 leaves insets of 16 on the left and right only.
        assertEquals(new Insets(0, 16, 0, 16), frame.pageArea.getInsets());
        menu("View/Margins", "4");
    }

    @Test
    void aFailedSpreadStepShowsTheErrorAndSkipsTheSecondStep() throws Exception {
        click(bar.spreadToggle);
        menu("Page", "2");
        // Throws when imageChanged is called with true, which aborts the spread step before the
        // page changes.
        BooleanListener failing = new BooleanListener() {
            void imageChanged(boolean willChange) {
                if (willChange) {
                    throw new IllegalStateException("no page");
                }
            }
        };
        doc.addListener(failing);
        // Started before the click, because the click does not return until the dialog is closed.
        String[] message = closeNextDialog();
        try {
            click(bar.prevButton);
        } finally {
            // Removed in finally so the throwing listener never stays on the shared document.
            doc.listeners.remove(failing);
        }
        assertTrue(message[0].startsWith("Could not show the page spread"), message[0]);
        // The page stays at index 2, so neither of the two steps back took effect.
        assertEquals(2, doc.getPageIndex());
    }

    @Test
    void aFailedMarkShowsTheErrorAndTheToggleKeepsItsSelection() throws Exception {
        BooleanListener failing = new BooleanListener() {
            // Throwing from pagesChanged makes the mark change fail after the toggle has been
            // clicked.
            void pagesChanged() {
                throw new IllegalStateException("not stored");
            }
        };
        doc.addListener(failing);
        String[] message = closeNextDialog();
        try {
            click(bar.markToggle);
        } finally {
            doc.listeners.remove(failing);
        }
        assertTrue(message[0].startsWith("Could not change the page mark"), message[0]);
        // The toggle stays selected even though the change failed, so the mark is cleared directly
        // afterwards.
        assertTrue(bar.markToggle.isSelected());
        edt(() -> {
            try {
                doc.setMarked(false, false, null);
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        });
    }
}
