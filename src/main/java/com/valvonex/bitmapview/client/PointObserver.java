package com.valvonex.bitmapview.client;

import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Position;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Told of the format of a newly rendered image and of a new origin point on the page.
 */
public abstract class PointObserver {
    abstract void formatChanged(ImageFormat imageFormat);

    abstract void pointChanged(Position point) throws FormattedException, IOException, InterruptedException, URISyntaxException;
}
