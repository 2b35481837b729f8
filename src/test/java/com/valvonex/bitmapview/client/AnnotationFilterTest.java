package com.valvonex.bitmapview.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dorviza.annotation.AnnotationState;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class AnnotationFilterTest {
    private static final Point2D.Double NONE = new Point2D.Double(0, 0);

    @Test
    void everyKindComesBackEqualFromItsXml() throws Exception {
        AnnotationFilter structured = AnnotationFilter.parse(
            "<af><typ>structured</typ><det><field name=\"author\">bob</field><field name=\"status\">Accepted</field></det></af>");
        AnnotationFilter simple = new SimpleFilter("a<b & \"c\" \u00e9");
        AnnotationFilter value = new ValueFilter("status=Accepted");
        AnnotationFilter composite = new CompositeFilter(new CompositeFilter(simple, value, CompositeFilter.OR, true, true),
            structured, CompositeFilter.AND, false, false);
        AnnotationFilter named = new NamedFilter("mine", composite);
        for (AnnotationFilter filter : new AnnotationFilter[] { simple, value, structured, composite, named }) {
            AnnotationFilter back = AnnotationFilter.parse(filter.toXml());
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
        AnnotationFilter or = new CompositeFilter(new ValueFilter("=none"), byBob, CompositeFilter.OR, true, true);
        assertTrue(and.matches(bob));
        assertFalse(and.matches(ann));
        assertTrue(or.matches(bob));
        assertTrue(or.matches(ann));
        assertFalse(new ValueFilter("text=margin").matches(ann));
        assertFalse(new SimpleFilter("annotation").matches(ann));
    }

    @Test
    void dialogJoinsRowsAndSplitsThemBack() throws Exception {
        HashMap types = new HashMap();
        types.put(FilterType.SIMPLE, "Text");
        types.put(FilterType.VALUE, "Value");
        final AnnotationFilter[] told = new AnnotationFilter[1];
        FilterEditDialog dialog = new FilterEditDialog(null, true, types, null, new DefaultListCellRenderer(), new FilterChangeListener() {
            public void filterChanged(AnnotationFilter filter) {
                told[0] = filter;
            }
        });
        dialog.addRow();
        dialog.addRow();
        String[] texts = { "a", "author=b", "c" };
        for (int i = 0; i < 3; i++)
            ((JTextField) ((FilterRowPanel) dialog.filterPanel.getComponent(i)).getComponent(1)).setText(texts[i]);
        NamedFilter built = (NamedFilter) dialog.buildFilter();
        CompositeFilter top = (CompositeFilter) built.getFilter();
        CompositeFilter inner = (CompositeFilter) top.getLeft();
        AnnotationFilter[] rows = { new SimpleFilter("a"), new ValueFilter("author=b"), new ValueFilter("c") };
        assertEquals(rows[0], inner.getLeft());
        assertEquals(rows[1], inner.getRight());
        assertEquals(rows[2], top.getRight());
        assertEquals(built, told[0]);
        assertEquals("((\"a\" AND author=b) AND c)", built.getExpression());
        dialog.dispose();

        dialog = new FilterEditDialog(null, true, types, built, new DefaultListCellRenderer(), null);
        assertEquals(3, dialog.filterPanel.getComponentCount());
        for (int i = 0; i < 3; i++)
            assertEquals(rows[i], ((FilterRowPanel) dialog.filterPanel.getComponent(i)).getFilter());
        dialog.dispose();
    }

    @Test
    void parseSkipsDetBeforeTypAndUnknownTypesAndKeepsTheLastDet() throws Exception {
        assertNull(AnnotationFilter.parse("<af><det>x</det><typ>simple</typ></af>"));
        assertNull(AnnotationFilter.parse("<af><typ>bogus</typ><det>x</det></af>"));
        assertEquals(new SimpleFilter("two"), AnnotationFilter.parse("<af><typ>simple</typ><det>one</det><det>two</det></af>"));
    }
}
