package com.valvonex.bitmapview.client;

/**
 * The kinds of annotation filter. getName is the text of the typ element in a filter's XML.
 */
public enum FilterType {
    SIMPLE, VALUE, STRUCTURED, COMPOSITE, NAMED;

    String getName() {
        return name().toLowerCase();
    }

    /**
     * Returns the type of that name, or null when there is none.
     */
    static FilterType forName(String name) {
        for (FilterType type : values()) {
            if (type.getName().equalsIgnoreCase(name.trim())) {
                return type;
            }
        }
        return null;
    }
}
