package com.valvonex.bitmapview.client;

/**
 * The pixel size of a rendered page image.
 */
public class ImageFormat {
    double width;
    double height;

    public ImageFormat() {
    }

    public ImageFormat(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
