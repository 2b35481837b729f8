/*
 * Base type for annotation filters, with equality by type and display expression and a small XML
 * form. toXml writes an af element holding the type name in typ and the subclass detail in det.
 * parse and parseFilter walk the reader events to an af element, where parseTyped reads typ, then
 * det, and passes the reader to createFilter to build the matching subclass. Subclasses supply
 * matching and the expression; getDetail, isNegated and isVisible have defaults.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.XmlReader;

import java.io.IOException;
import java.io.StringReader;

public abstract class AnnotationFilter {
    
    private static String AF_TAG = "af";
    private static String TYPE_TAG = "typ";
    private static String DETAIL_TAG = "det";

    public abstract boolean matches(Annotation annotation);
    public abstract boolean isEmpty();
    public abstract boolean isComposite();
    public abstract String getExpression();
    public abstract FilterType getType();
    
    public String getDisplayExpression() {
        return getExpression();
    }

    @Override
    public boolean equals(Object filter) {
        if (filter instanceof AnnotationFilter) {
            // Equal when type and display expression are equal; the concrete class is not
            // compared, so a subclass overriding getDisplayExpression changes its equality.
            if (! ((AnnotationFilter)filter).getType().equals(getType()) || ! ((AnnotationFilter)filter).getDisplayExpression().equals(getDisplayExpression()))
                return false;
            return true;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two values equals compares, so equal filters get equal hashes.
        return getType().hashCode() ^ getDisplayExpression().hashCode();
    }
    
    public boolean isNegated() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }
    
    /**
     * With type name N and detail D the result is <af><typ>N</typ><det>D</det></af>; with the
     * default getDetail the det element is empty.
     */
    public final String toXml() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<").append(AF_TAG).append(">");
        buffer.append("<").append(TYPE_TAG).append(">").append(getType().getName()).append("</").append(TYPE_TAG).append(">");
        buffer.append("<").append(DETAIL_TAG).append(">").append(getDetail()).append("</").append(DETAIL_TAG).append(">");
        buffer.append("</").append(AF_TAG).append(">");
        
        return buffer.toString();
    }
    
    public String getDetail() {
        return "";
    }

    /**
     * SIMPLE and VALUE filters are built from the element text; STRUCTURED, COMPOSITE and NAMED
     * read their own content from the reader. Any other type gives null.
     */
    private static AnnotationFilter createFilter(FilterType type, XmlReader in) throws IOException {
        if (FilterType.SIMPLE.equals(type)) {
            return new SimpleFilter(in.readText());
        } else if (FilterType.VALUE.equals(type)) {
            return new ValueFilter(in.readText());
        } else if (FilterType.STRUCTURED.equals(type)) {
            return new StructuredFilter(in);
        } else if (FilterType.COMPOSITE.equals(type)) {
            return new CompositeFilter(in);
        } else if (FilterType.NAMED.equals(type)) {
            return new NamedFilter(in);
        }
            
        return null;
            
    }

    private static AnnotationFilter parseTyped(XmlReader in) throws IOException {
        AnnotationFilter currentAppliedFilter = null;
        String typeString = null;
        
        // Walks the children of af until its end tag or end of input and returns the last filter
        // created, or null if none was.
        for (;;) {
            switch (in.eventType) { 
            case XmlReader.END_OF_INPUT:
                return currentAppliedFilter;
            case XmlReader.TAG:
                if (in.endTag) { // closing tag of the enclosing element
                    return currentAppliedFilter;
                } 
                
                String nextElem = in.tagName;
                in.next();

                if (nextElem.equals(TYPE_TAG)) {
                    typeString = in.readText();
                } else if (nextElem.equals(DETAIL_TAG) && typeString != null) {
                    FilterType annType = FilterType.forName(typeString);
                    
                    currentAppliedFilter = createFilter(annType, in);
                }
                
                // Runs for every child, recognised or not, before the shared next() at the end of
                // the loop.
                in.skipToEnd(nextElem);
                break;
            default:
                break;
            }
            
            in.next();
        }
    }

    public static AnnotationFilter parse(String xml) throws IOException {
        return parseFilter(new XmlReader(new StringReader(xml)));
    }
    
    public static AnnotationFilter parseFilter(XmlReader in) throws IOException {
        AnnotationFilter currentAppliedFilter = null;
        
        for (;;) {
            switch (in.eventType) { 
            case XmlReader.END_OF_INPUT:
                return currentAppliedFilter;
            case XmlReader.TAG:
                if (in.endTag) { // closing tag of the enclosing element
                    return currentAppliedFilter;
                } 
                
                String nextElem = in.tagName;
                in.next();
                // Only af elements are parsed; with several the last one wins, and with none the
                // result is null.
                if (nextElem.equals(AF_TAG)) {
                    currentAppliedFilter = parseTyped(in);
                }
                
                in.skipToEnd(nextElem);
                break;
            default:
                break;
            }
            
            in.next();
        }
    }
    
}
