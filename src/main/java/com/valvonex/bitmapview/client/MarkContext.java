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

public class MarkContext {
    static String encode(String p0) { return null; }
    String getFileName() { return null; }
    String getGiFileName() { return null; }
    String getFallbackGiFileName() { return null; }
    Integer getPageNumber() { return null; }
    boolean isMarkable() { return false; }
    boolean isMarked() { return false; }
    boolean isPaged() { return false; }
    int getPageCount() { return 0; }
    int style;
}
