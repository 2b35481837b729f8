package com.valvonex.bitmapview.client;

import java.util.Vector;

/**
 * The annotations of one annotation XML document, in document order.
 */
public class AnnotationList extends Vector {

    /**
     * Returns the annotation with that id, or null.
     */
    Annotation find(String id) {
        for (int i = 0; i < size(); i++) {
            Annotation annotation = (Annotation) get(i);
            if (annotation.id != null && annotation.id.equals(id))
                return annotation;
        }
        return null;
    }

    /**
     * Writes the list as parseAnnotations reads it.
     */
    String toXml() {
        StringBuffer buffer = new StringBuffer("<annotations>");
        for (int i = 0; i < size(); i++) {
            buffer.append(((Annotation) get(i)).toXml());
        }
        return buffer.append("</annotations>").toString();
    }
}
