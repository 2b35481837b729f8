package com.valvonex.bitmapview.client;

/**
 * Told of every change of the filter a FilterEditDialog builds; the filter is null when no row
 * gives one.
 */
public interface FilterChangeListener {
    void filterChanged(AnnotationFilter filter);
}
