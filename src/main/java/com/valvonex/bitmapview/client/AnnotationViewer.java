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

public class AnnotationViewer {
    UndoManager undoManager;
    boolean undoing;
    Vector annotations;
    int selectedIndex;
    Annotation currentAnnotation;
    ReaderDocument editListener;
    JMenuItem undoItem;
    void refresh() { }
}
