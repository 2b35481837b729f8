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

public class ReaderDocument {
    Preferences settings;
    Callback screenListener;
    MarkContext model;
    void applyPageOption(int p0) { }
    int getScreenIndex() { return 0; }
    ReaderFrame getViewer() { return null; }
    int getViewMode() { return 0; }
    void setSpreadMode(int p0) { }
    void setMarked(boolean p0, boolean p1, Object p2) { }
    void handleMouseEvent(MouseEvent p0, Object p1) { }
    void addUpdateListener(Callback p0) { }
    void setMarginValue(int p0) { }
    void setMarginType(int p0) { }
    void applyModel(MarkContext p0, boolean p1) { }
    ServerBase server;
    ServerBase thumbnails;
    File file;
    boolean isBusy() { return false; }
    String getViewQuery() { return null; }
    String getLayerQuery() { return null; }
    String getColorQuery() { return null; }
    ImageFormat getImageFormat() { return null; }
    ServerBase connection;
    int revision;
    Vector getPendingTasks(boolean p0, boolean p1, boolean p2) { return null; }
    boolean prepare(BitmapView p0, boolean p1) { return false; }
    void refresh(BitmapView p0, boolean p1) { }
    boolean needsPreparation() { return false; }
    boolean hasSelection() { return false; }
    boolean hasUnsavedAnnotations(boolean p0) { return false; }
    Object getSaveTarget() { return null; }
    boolean canSave(Object p0) { return false; }
    void saveAnnotations(boolean p0, boolean p1, String p2) { }
    Annotation getSelectedAnnotation() { return null; }
    String getImageId() { return null; }
    Vector getPages() { return null; }
    MarkContext getCurrentPage() { return null; }
    static Vector<Channel> findChannels(Vector p0, long p1, int p2, boolean p3, boolean p4) { return null; }
    void update() { }
}
