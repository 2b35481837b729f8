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

public class Overlay {
    double originX;
    double originY;
    boolean enhance;
    boolean sizeNotPosition;
    Color highlightColour;
    StyleSettings styleSettings;
    boolean fillEnabled;
    Color lineColour;
    int tool;
    long channelMask;
    Vector pages;
    double opacity;
    int channel;
    int style;
    Color[] palette;
    boolean textLayerEnabled;
    boolean textEnabled;
    Position textRegion;
    int revision;
    AnnotationPageKey pageKey;
    long getChannelMask() { return 0; }
    boolean paletteDiffers(Color[] p0) { return false; }
}
