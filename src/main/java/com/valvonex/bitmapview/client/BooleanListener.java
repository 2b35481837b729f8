/*
 * Supplies an empty default body for every change notification, so a subclass overrides just the
 * changes it needs and inherits do-nothing handlers for the rest. The methods are package-private,
 * so only subclasses in this package can override them. A subclass elsewhere would declare new
 * methods that callers never reach. Most handlers declare checked exceptions that their empty
 * bodies never throw; this lets overrides throw them and makes every caller handle them. The
 * value, enabled, origin and balance handlers declare none, so their overrides cannot throw
 * checked exceptions.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Position;
import java.awt.Color;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * A listener of a ReaderDocument. The document and its page view call every listener with each
 * change; a subclass overrides only the changes it follows, the others do nothing.
 */
public class BooleanListener {
    /**
     * Overloaded with the int form below, and the argument's static type picks which one runs. A
     * subclass must therefore override the form its notifier actually calls.
     */
    void valueChanged(boolean value) {
    }

    void valueChanged(int value) {
    }

    void enabledChanged(boolean enable) {
    }

    /**
     * The only handler that also declares PropertyVetoException, so a caller of this one must
     * handle that exception as well.
     */
    void imageChanged(boolean imageWillChange) throws FormattedException, PropertyVetoException, IOException, InterruptedException, URISyntaxException {
    }

    void orientationChanged(int rotate, boolean flip, boolean enhance) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void whiteBalanceChanged(boolean enable, int whiteBalance, Color colour1, Color colour2) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void brightnessChanged(int brightness) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void contrastChanged(int contrast) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void originChanged(int origin) {
    }

    void redBalanceChanged(int redBalance) {
    }

    void greenBalanceChanged(long greenBalance) {
    }

    void sizeModeChanged(boolean sizeNotPosition) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void highlightColourChanged(Color colour) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void styleSettingsChanged(StyleSettings settings) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void fillChanged(boolean enable, Color fillColour, Color lineColour) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void toolChanged(int tool, int penSize, int wedgeSize) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void opacityChanged(int channel, double opacity) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void styleChanged(int style) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void paletteChanged(Color[] palette) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void textAndLinkChanged(boolean enable, boolean enableText, boolean linkEnable, Color linkColour, Position region) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void annotationToolChanged(boolean enable) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void refreshRequested(boolean forceInvalid, boolean fitToImage, boolean preserveZoom, boolean refreshImage, boolean preserveScrollPosition) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    /**
     * Carries no arguments, so an override has to read the new pages from state it already holds.
     */
    void pagesChanged() throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void pageStyleChanged(PageStyle pageStyle) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }

    void annotationPageChanged(AnnotationPageKey key) throws FormattedException, IOException, InterruptedException, URISyntaxException {
    }
}
