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

public class Preferences {
    boolean deepZoom;
    boolean antiAliasing;
    boolean mergeSeps;
    Units units;
    Units unitSystem;
    public static String normalizeName(String p0) { return null; }
    int getInt(int p0, int p1) { return 0; }
    void setInt(int p0, int p1) { }
    boolean getBoolean(int p0, boolean p1) { return false; }
    void setBoolean(int p0, boolean p1) { }
    String getString(int p0, String p1) { return null; }
    void setString(int p0, String p1) { }
    void save() { }
    Dimension getFrameSize() { return null; }
    boolean isMaximized() { return false; }
}
