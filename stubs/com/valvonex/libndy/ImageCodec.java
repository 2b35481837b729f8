/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): ImageCodec.
 */
package com.valvonex.libndy;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Image decoding and creation.
 */
public class ImageCodec {

    /** Builds an image of w x h ARGB pixels (row by row); the resolutions are not kept. */
    public static Image createImage(int w, int h, int dpiX, int dpiY, int[] pixels) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }

    /** Decodes PNG, GIF, JPEG or BMP data. */
    public static Image decode(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("No image data");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("Unreadable image data (" + data.length + " bytes)");
        }
        return image;
    }
}
