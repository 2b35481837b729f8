package com.valvonex.libndy;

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

import com.valvonex.bitmapview.client.*;

public class Connections {
    public static int retries;
    public static byte[] readBytes(URL p0, PasswordAuthentication p1, Map p2) throws IOException { return null; }
    public static Reader openReader(String p0, PasswordAuthentication p1, Map p2) throws IOException { return null; }
    public static URLConnection openConnection(String p0, PasswordAuthentication p1, Map p2) throws IOException { return null; }
    public static Reader readResponse(URLConnection p0) throws IOException { return null; }
}
