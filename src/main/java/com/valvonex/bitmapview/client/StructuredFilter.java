/*
 * Matches an annotation only when every stored field name maps to an equal value, ignoring case,
 * with names and values kept in two parallel vectors at matching indexes. The constructor fills
 * them from the XML reader, and getExpression and getDetail turn them back into a summary and into
 * the field elements that the constructor reads.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.XmlReader;

import java.io.IOException;
import java.util.Vector;

/**
 * Matches annotations whose named fields all equal the given values, ignoring case. Its detail is
 * a list of field elements: &lt;field name="author"&gt;bob&lt;/field&gt;.
 */
public class StructuredFilter extends AnnotationFilter {
    private Vector names = new Vector();
    private Vector values = new Vector();

    /**
     * Reads the field elements up to the end tag of the enclosing det element.
     */
    StructuredFilter(XmlReader in) throws IOException {
        // Stops at the first end tag, which is that of the enclosing element; elements other than
        // field, or fields without a name, are skipped whole.
        while (in.eventType == XmlReader.TAG && !in.endTag) {
            String tag = in.tagName;
            String name = in.getAttribute("name");
            in.next();
            if (tag.equals("field") && name != null) {
                names.add(name);
                values.add(in.readText());
            }
            in.skipToEnd(tag);
            in.next();
        }
    }

    public boolean matches(Annotation annotation) {
        // With no fields the loop never runs, so an empty filter matches every annotation.
        for (int i = 0; i < names.size(); i++) {
            // If getField returns null, equalsIgnoreCase gives false and the annotation fails.
            if (! ((String)values.get(i)).equalsIgnoreCase(annotation.getField((String)names.get(i)))) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    public boolean isComposite() {
        return false;
    }

    public String getExpression() {
        StringBuffer buffer = new StringBuffer("{");
        for (int i = 0; i < names.size(); i++) {
            buffer.append(i > 0 ? ", " : "").append(names.get(i)).append('=').append(values.get(i));
        }
        return buffer.append('}').toString();
    }

    public FilterType getType() {
        return FilterType.STRUCTURED;
    }

    @Override
    public String getDetail() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            buffer.append("<field name=\"").append(Annotation.escape((String)names.get(i))).append("\">");
            buffer.append(Annotation.escape((String)values.get(i))).append("</field>");
        }
        return buffer.toString();
    }
}
