package com.valvonex.bitmapview.client;

import com.valvonex.libndy.XmlReader;

import java.io.IOException;

/**
 * A filter under a name, such as the custom filter the filter dialog builds. It matches what its
 * inner filter matches, and everything when it has none.
 */
public class NamedFilter extends AnnotationFilter {
    String name;
    private AnnotationFilter filter;

    NamedFilter(String name, AnnotationFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    /**
     * Reads the name and f (holding one af element) elements up to the end tag of the enclosing
     * det element.
     */
    NamedFilter(XmlReader in) throws IOException {
        while (in.eventType == XmlReader.TAG && !in.endTag) {
            String tag = in.tagName;
            in.next();
            if (tag.equals("name")) {
                name = in.readText();
            } else if (tag.equals("f")) {
                filter = parseFilter(in);
            }
            in.skipToEnd(tag);
            in.next();
        }
    }

    AnnotationFilter getFilter() {
        return filter;
    }

    void setFilter(AnnotationFilter filter) {
        this.filter = filter;
    }

    public boolean matches(Annotation annotation) {
        return filter == null || filter.matches(annotation);
    }

    public boolean isEmpty() {
        return filter == null || filter.isEmpty();
    }

    public boolean isComposite() {
        return filter != null && filter.isComposite();
    }

    public String getExpression() {
        return filter == null ? "" : filter.getExpression();
    }

    public FilterType getType() {
        return FilterType.NAMED;
    }

    @Override
    public String getDetail() {
        return "<name>" + Annotation.escape(name) + "</name><f>" + (filter == null ? "" : filter.toXml()) + "</f>";
    }
}
