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

public class ViewState {
    Overlay overlay;
    int rotation;
    boolean flipped;
    boolean whiteBalanceEnabled;
    int whiteBalance;
    Color balanceColour1;
    Color balanceColour2;
    int brightness;
    int contrast;
    int origin;
    int redBalance;
    long greenBalance;
    Color fillColour;
    Dimension viewSize;
    boolean linkEnabled;
    Color linkColour;
    int sequence;
    PageStyle pageStyle;
    ViewState(BitmapView p0) {}
    ViewState copy(Vector p0) { return null; }
    void load(ReaderDocument p0) { }
    void updateTransform(boolean p0) { }
    Object getImage() { return null; }
}
