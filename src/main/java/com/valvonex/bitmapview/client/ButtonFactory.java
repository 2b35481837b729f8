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

public class ButtonFactory {
    static void configureButton(AbstractButton p0, Component p1, String p2, String p3, String p4, Object p5, ActionListener p6, Object p7, ItemListener p8) { }
    static JPanel createPanel() { return null; }
    static Component createSeparator() { return null; }
    static Component createGlue() { return null; }
    static void addTitle(JPanel p0, String p1) { }
}
