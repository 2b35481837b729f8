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

public class Annotation {
    String id;
    public static AnnotationList parseAnnotations(XmlElement p0, int p1, String p2, Object p3, boolean p4, Point2D.Double p5, Point2D.Double p6, Object p7, Object p8) throws FormattedException, IOException { return null; }
    public boolean isReply() { return false; }
    public boolean isReviewState() { return false; }
    public boolean isImported() { return false; }
    public boolean isDeleted() { return false; }
    public boolean hasParent() { return false; }
    public boolean hasNonNoneStatus() { return false; }
    public String getDisplayName() { return null; }
    public String getStatusFor(String p0) { return null; }
    boolean isEditable() { return false; }
    boolean isDirtyOrPending(boolean p0) { return false; }
    void markModified() { }
}
