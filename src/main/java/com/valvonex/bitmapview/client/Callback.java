package com.valvonex.bitmapview.client;

/**
 * Something told of a change; the object passed is up to the caller (often null).
 */
public interface Callback {
    void call(Object object);
}
