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

public class BitmapView extends JPanel {
    int mode;
    ImageFormat imageFormat;
    boolean imageFormatChanged;
    ViewState viewState;
    ViewState pendingViewState;
    Vector<Object> annotationViews;
    Stack<ViewState> undoStack;
    Stack<ViewState> redoStack;
    boolean annotationToolEnabled;
    boolean preparationPending;
    boolean suppressUpdates;
    boolean documentModified;
    ReaderDocument document;
    Session user;
    String collaborationId;
    Object collaboration;
    int collaborationViewId;
    void setBackgroundColour(int p0) { }
    void formatUpdated() { }
    void applyViewState(ViewState p0, boolean p1, boolean p2, boolean p3) { }
    void cancelPendingUpdate() { }
    void flushPending() { }
    void setBackgroundLayer(RenderLayer p0) { }
    void setSelectionLayer(RenderLayer p0) { }
    void setAnnotationLayer(RenderLayer p0) { }
    void setHighlightLayer(RenderLayer p0) { }
    void setOverlayLayer(RenderLayer p0) { }
    void updateAnnotationLayer() { }
    void resetLayout() { }
    void rebuildImage(boolean p0) { }
    void restoreDocument(ViewState p0, boolean p1, boolean p2) { }
    void clearSelection(boolean p0, boolean p1, boolean p2) { }
    void refreshImage(boolean p0) { }
    void updateToolControls() { }
    Object getTextOverlay() { return null; }
    boolean confirmLeave(boolean p0) { return false; }
    void startCollaborationTask(boolean p0, boolean p1, boolean p2) { }
    void startCollaboration(boolean p0) { }
    void leaveCollaboration() { }
    void fitToAnnotation(Annotation p0, boolean p1) { }
    void scrollTo(Point p0) { }
}
