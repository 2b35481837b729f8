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

public class ReaderFrame extends JInternalFrame {
    ReaderDocument document;
    Preferences settings;
    void runController() { }
    void runControllerAlternate() { }
    void forwardEvent(ActionEvent p0) { }
    void repaintView() { }
    void handleClick(MouseEvent p0, boolean p1) { }
    static void access$1000(ReaderFrame p0, boolean p1) { }
    PageView navigator;
    Frame getWindow() { return null; }
}
