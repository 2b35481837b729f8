package com.valvonex.bitmapview.client;

import java.awt.*;
import java.awt.event.*;
import java.awt.geom.*;
import java.beans.PropertyVetoException;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.undo.UndoManager;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.valvonex.libndy.*;
import com.valvonex.bitmapview.client.vector.*;

public class BooleanListener {
    void valueChanged(boolean p0) { }
    void valueChanged(int p0) { }
    void enabledChanged(boolean p0) { }
    void imageChanged(boolean p0) throws FormattedException, PropertyVetoException, IOException, InterruptedException, URISyntaxException { }
    void orientationChanged(int p0, boolean p1, boolean p2) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void whiteBalanceChanged(boolean p0, int p1, Color p2, Color p3) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void brightnessChanged(int p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void contrastChanged(int p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void originChanged(int p0) { }
    void redBalanceChanged(int p0) { }
    void greenBalanceChanged(long p0) { }
    void sizeModeChanged(boolean p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void highlightColourChanged(Color p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void styleSettingsChanged(StyleSettings p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void fillChanged(boolean p0, Color p1, Color p2) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void toolChanged(int p0, int p1, int p2) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void opacityChanged(int p0, double p1) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void styleChanged(int p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void paletteChanged(Color[] p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void textAndLinkChanged(boolean p0, boolean p1, boolean p2, Color p3, Position p4) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void annotationToolChanged(boolean p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void refreshRequested(boolean p0, boolean p1, boolean p2, boolean p3, boolean p4) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void pagesChanged() throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void pageStyleChanged(PageStyle p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
    void annotationPageChanged(AnnotationPageKey p0) throws FormattedException, IOException, InterruptedException, URISyntaxException { }
}
