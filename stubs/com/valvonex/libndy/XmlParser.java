/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): XmlParser.
 */
package com.valvonex.libndy;

import java.io.IOException;

/**
 * Builds an XmlElement tree from an XmlReader.
 */
public class XmlParser {

    /**
     * Reads the next element of the reader, with all its content, and returns it. Text before it
     * is passed over; input without an element is an error.
     */
    public static XmlElement parse(XmlReader in) throws FormattedException, IOException {
        while (in.eventType != XmlReader.TAG || in.endTag) {
            if (in.eventType == XmlReader.END_OF_INPUT) {
                throw new FormattedException("No XML element found");
            }
            in.next();
        }
        XmlElement element = new XmlElement(in.tagName, in.attributes);
        in.next();
        for (;;) {
            if (in.eventType == XmlReader.END_OF_INPUT) {
                throw new FormattedException("Unexpected end of XML in <" + element.getName() + ">");
            }
            if (in.eventType == XmlReader.TEXT) {
                element.appendText(in.text);
                in.next();
            } else if (in.endTag) {
                if (!in.tagName.equals(element.getName())) {
                    throw new FormattedException("</" + in.tagName + "> found in <" + element.getName() + ">");
                }
                in.next();
                return element;
            } else {
                element.getChildren().add(parse(in));
            }
        }
    }
}
