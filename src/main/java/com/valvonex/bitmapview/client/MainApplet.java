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

public class MainApplet extends JPanel {
    static boolean viewerMode;
    String userId;
    String startupPath;
    boolean appletMode;
    boolean applicationMode;
    boolean hpVariant;
    boolean eskoVariant;
    String language;
    HashMap sessionInfo;
    String protocol;
    String host;
    int port;
    JFrame frame;
    MainPanel mainView;
    Preferences preferences;
    MainApplet() {}
    void initialize(boolean p0, boolean p1) { }
    void initViewer() { }
    ImageIcon getIcon(boolean p0) { return null; }
    void view(Vector p0, boolean p1, boolean p2, Object p3) { }
    void stop() { }
    void destroy() { }
    static String getVersion() { return null; }
    static boolean connect(MainApplet p0, boolean p1, boolean p2) { return false; }
}
