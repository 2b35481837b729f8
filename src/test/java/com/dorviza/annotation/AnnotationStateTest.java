/*
 * Checks AnnotationState against one fixed set of five annotations: who counts as having submitted
 * or reviewed, how replies and review states are counted, how coordinates are shifted and scaled,
 * and that unreadable XML raises a FormattedException.
 */
package com.dorviza.annotation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class AnnotationStateTest {
    private static final String XML = "<annotations>"
        + "<annotation id=\"1\" author=\"bob\" name=\"Bob Smith\" x=\"10\" y=\"20\" w=\"30\" h=\"40\"><text>one</text></annotation>"
        + "<annotation id=\"2\" parent=\"1\" type=\"reviewstate\" author=\"ann\" status=\"Accepted\"/>"
        + "<annotation id=\"3\" parent=\"1\" type=\"reply\" author=\"carl\"><text>re</text></annotation>"
        + "<annotation id=\"4\" author=\"dan\" deleted=\"1\"/>"
        + "<annotation id=\"5\" parent=\"1\" author=\"eve\"/>"
        + "</annotations>";

    @Test
    void answersWhoSubmittedAndWhoReviewed() throws Exception {
        AnnotationState state = new AnnotationState(new StringReader(XML));
        // The test expects a match on the name attribute ignoring case rather than on the author
        // id, and expects an empty user to match.
        assertTrue(state.userSubmittedAnnotation("BOB SMITH", false, false));
        assertFalse(state.userSubmittedAnnotation("bob", false, false));
        assertTrue(state.userSubmittedAnnotation("", false, false));
        // The test expects deleted annotation 4 to be left out, so ann's review of annotation 1
        // covers all, while carl only replied; adding fay's annotation, which ann has not
        // reviewed, turns the answer to false.
        assertTrue(state.userReviewedAllAnnotations("ann"));
        assertFalse(state.userReviewedAllAnnotations("carl"));
        assertTrue(state.userReviewedAllAnnotations(null));
        state.addAnnotations(new StringReader("<annotations><annotation id=\"9\" author=\"fay\"/></annotations>"));
        assertTrue(state.userSubmittedAnnotation("fay", false, false));
        assertFalse(state.userReviewedAllAnnotations("ann"));
    }

    @Test
    void repliesAndReviewStatesCountOnlyWhenAsked() throws Exception {
        AnnotationState state = new AnnotationState(new StringReader(XML));
        // Carl's reply counts only with the first flag set, and ann's review state only with the
        // second.
        assertFalse(state.userSubmittedAnnotation("carl", false, true));
        assertTrue(state.userSubmittedAnnotation("carl", true, false));
        assertFalse(state.userSubmittedAnnotation("ann", true, false));
        assertTrue(state.userSubmittedAnnotation("ann", false, true));
    }

    @Test
    void translatesThenScalesAndZeroScaleKeepsSize() throws Exception {
        // Each coordinate is shifted then multiplied: x becomes (10 + 5) * 2 = 30 and w becomes 30
        // * 2 = 60, while the zero y scale leaves y at 20 - 10 = 10 and h at 40.
        List all = AnnotationState.getAllAnnotations(XML, new Point2D.Double(5, -10), new Point2D.Double(2, 0));
        AnnotationDataAccessor first = (AnnotationDataAccessor) all.get(0);
        assertArrayEquals(new double[] { 30, 10, 60, 40 }, first.getCoordinates());
        assertEquals(1, first.getReplies().size());
        assertEquals(AnnotationDataAccessor.ReviewState.ACCEPTED, ((AnnotationDataAccessor) first.getReviews().get(0)).getCurrentReviewState());
    }

    @Test
    void badXmlIsAnError() {
        assertThrows(com.valvonex.libndy.FormattedException.class,
            () -> new AnnotationState(new StringReader("<annotations><annotation x=\"wide\"/></annotations>")));
    }
}
