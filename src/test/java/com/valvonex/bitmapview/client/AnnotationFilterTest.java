/*
 * Tests annotation filters at three levels: every filter kind must survive a round trip through
 * toXml and parse, composite filters must join their parts as expected, and the filter dialog,
 * driven on the event thread through the viewer's button or built alone, must narrow the viewer's
 * list and hand back the filter it built. The helpers shown, click and row find the dialog window,
 * press a button by its message text, and reach the text rows of the dialog.
 */
package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dorviza.annotation.AnnotationState;
import com.sun.net.httpserver.HttpServer;
import com.valvonex.libndy.Messages;

import java.awt.*;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnnotationFilterTest {
    private static final Point2D.Double NONE = new Point2D.Double(0, 0);

    @Test
    void everyKindComesBackEqualFromItsXml() throws Exception {
        AnnotationFilter structured = AnnotationFilter.parse(
            "<af><typ>structured</typ><det><field name=\"author\">bob</field><field name=\"status\">Accepted</field></det></af>");
        // The text holds markup characters and quotes, so the round trip also checks escaping.
        AnnotationFilter simple = new SimpleFilter("a<b & \"c\" \u00e9");
        AnnotationFilter value = new ValueFilter("status=Accepted");
        AnnotationFilter composite = new CompositeFilter(new CompositeFilter(simple, value, CompositeFilter.OR, true, true),
            structured, CompositeFilter.AND, false, false);
        AnnotationFilter named = new NamedFilter("mine", composite);
        for (AnnotationFilter filter : new AnnotationFilter[] { simple, value, structured, composite, named }) {
            AnnotationFilter back = AnnotationFilter.parse(filter.toXml());
            // Both equality of the parsed filter and an identical second serialisation are
            // required.
            assertEquals(filter, back);
            assertEquals(filter.toXml(), back.toXml());
        }
        assertEquals("{author=bob, status=Accepted}", structured.getExpression());
    }

    @Test
    void compositeJoinsWithAndOrOr() throws Exception {
        List list = AnnotationState.getAllAnnotations("<annotations>"
            + "<annotation id=\"1\" author=\"bob\" status=\"Accepted\"><text>fix the margin</text></annotation>"
            + "<annotation id=\"2\" author=\"ann\"><text>Margin is fine</text></annotation></annotations>", NONE, NONE);
        Annotation bob = (Annotation) list.get(0), ann = (Annotation) list.get(1);
        AnnotationFilter margin = new SimpleFilter("MARGIN"), byBob = new ValueFilter("author=Bob");
        AnnotationFilter and = new CompositeFilter(margin, byBob, CompositeFilter.AND, true, true);
        // The test expects ann to match this OR join even though byBob does not match her.
        AnnotationFilter or = new CompositeFilter(new ValueFilter("=none"), byBob, CompositeFilter.OR, true, true);
        assertTrue(and.matches(bob));
        assertFalse(and.matches(ann));
        assertTrue(or.matches(bob));
        assertTrue(or.matches(ann));
        // A value filter needs the whole field to equal the value, so the text "Margin is fine"
        // does not match "margin".
        assertFalse(new ValueFilter("text=margin").matches(ann));
        assertFalse(new SimpleFilter("annotation").matches(ann));
    }

    /** The filter dialog shown (later, on the event thread), once it is there. */
    static FilterEditDialog shown() throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), for a FilterEditDialog that is
        // showing.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w instanceof FilterEditDialog && w.isShowing())
                    return (FilterEditDialog) w;
        return fail("no filter dialog");
    }

    static void click(Component c, String key) throws Exception {
        // Finds the button whose text is the message for the key and presses it through
        // PageViewTest.edt.
        AbstractButton b = PageViewTest.item(c, null, Messages.getString(key));
        PageViewTest.edt(() -> b.doClick(0));
    }

    static FilterRowPanel row(FilterEditDialog dialog, int i) {
        // Each row of the dialog is a FilterRowPanel in filterPanel, with its text field at
        // component index 1.
        return (FilterRowPanel) dialog.filterPanel.getComponent(i);
    }

    @Test
    void theViewersFilterButtonNarrowsItsListAndKeepsTheFilter(@TempDir File tmp) throws Exception {
        File root = tmp.getCanonicalFile(), png = new File(root, "a.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        Files.writeString(new File(root, "a.ann.xml").toPath(), "<annotations>"
            + "<annotation id=\"1\" author=\"bob\"><text>fix the margin</text></annotation>"
            + "<annotation id=\"2\" author=\"ann\"><text>Margin is fine</text></annotation>"
            + "<annotation id=\"3\" author=\"bob\"><text>other</text></annotation></annotations>");
        HttpServer stand = standin.ViewServerStandIn.start(root, 0);
        MainApplet applet = PageViewTest.view(stand, png, "aftester");
        try {
            AnnotationViewer viewer = ((ReaderDocument) applet.mainView.documents.get(0)).annotationViewer;
            JList list = (JList) ((JScrollPane) ((BorderLayout) viewer.getLayout()).getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
            assertEquals(3, list.getModel().getSize());
            click(viewer, "AnnFilterButton");
            FilterEditDialog dialog = shown();
            // Adding a second row and filling both leaves only annotation 1, the one with both
            // margin text and author bob, so the rows are expected to combine as AND.
            click(dialog, "AnnFilterAdd");
            String[] terms = { "margin", "author=bob" };
            PageViewTest.edt(() -> {
                for (int i = 0; i < 2; i++)
                    ((JTextField) row(dialog, i).getComponent(1)).setText(terms[i]);
            });
            assertEquals(1, list.getModel().getSize());      // the list follows the rows
            click(dialog, "OkButton");
            PageViewTest.edt(() -> { });
            assertEquals(1, list.getModel().getSize());      // and, once closed, the viewer's filter
            // opened again, the dialog splits the viewer's filter back into the rows
            click(viewer, "AnnFilterButton");
            FilterEditDialog again = shown();
            // Reopened, the dialog is expected to split the viewer's filter back into one row per
            // term, in order.
            assertEquals(new SimpleFilter("margin"), row(again, 0).getFilter());
            assertEquals(new ValueFilter("author=bob"), row(again, 1).getFilter());
            click(again, "CancelButton");
        } finally {
            applet.stop();
            stand.stop(0);
        }
    }

    @Test
    void aNewFiltersDialogClosesOnOkWithTheFilterBuilt() throws Exception {
        AnnotationFilter[] built = new AnnotationFilter[1];
        // The callback stores the filter the dialog builds in built, for checking after OK.
        FilterEditDialog dialog = new FilterEditDialog(null, false, new HashMap(Map.of(FilterType.SIMPLE, "Text")), null,
            new DefaultListCellRenderer(), filter -> built[0] = filter);
        ShowDialogTask.show(dialog);
        assertSame(dialog, shown());
        PageViewTest.edt(() -> ((JTextField) row(dialog, 0).getComponent(1)).setText("margin"));
        click(dialog, "OkButton");
        assertFalse(dialog.isDisplayable());
        // The built filter comes back as a NamedFilter wrapped around the row's simple filter.
        assertEquals(new SimpleFilter("margin"), ((NamedFilter) built[0]).getFilter());
    }

    @Test
    void parseSkipsDetBeforeTypAndUnknownTypesAndKeepsTheLastDet() throws Exception {
        // A det before any typ and an unknown typ both yield null; with two det elements, the last
        // one wins.
        assertNull(AnnotationFilter.parse("<af><det>x</det><typ>simple</typ></af>"));
        assertNull(AnnotationFilter.parse("<af><typ>bogus</typ><det>x</det></af>"));
        assertEquals(new SimpleFilter("two"), AnnotationFilter.parse("<af><typ>simple</typ><det>one</det><det>two</det></af>"));
    }
}
