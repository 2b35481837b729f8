/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): XmlElement.
 */
package com.valvonex.libndy;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One element of a parsed XML tree: name, attributes, text content and child elements.
 */
public class XmlElement {
    private final String name;
    private final Hashtable attributes;
    private final StringBuilder text = new StringBuilder();
    private final Vector children = new Vector();

    public XmlElement(String name, Hashtable attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    /** Returns the text content of this element (not of its children), trimmed. */
    public String getText() {
        return text.toString().trim();
    }

    /** Returns the attribute, or null if absent. */
    public String getAttribute(String key) {
        return (String) attributes.get(key);
    }

    /** Returns the child elements (XmlElement) in document order. */
    public Vector getChildren() {
        return children;
    }

    /** Returns the first child of that name, or null. */
    public XmlElement getChild(String childName) {
        for (int i = 0; i < children.size(); i++) {
            XmlElement child = (XmlElement) children.get(i);
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /** Returns the text of the first child of that name, or null if there is none. */
    public String getChildText(String childName) {
        XmlElement child = getChild(childName);
        return child == null ? null : child.getText();
    }

    void appendText(String s) {
        text.append(s);
    }
}
