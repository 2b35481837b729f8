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

public class PageView extends JPanel {
    JComponent brailleControl;
    String getBrailleToolTip() { return null; }
    void updateBraille() { }
    void updateRulers() { }
    void updateFlags() { }
    void reload() { }
    static void access$000(PageView p0) { }
    static void access$100(PageView p0) { }
    static void access$200(PageView p0) { }
    static void access$300(PageView p0) { }
    static void access$400(PageView p0) { }
    static void access$600(PageView p0, boolean p1) { }
    static void access$1100(PageView p0, MouseEvent p1) { }
    static void access$1200(PageView p0, MouseEvent p1) { }
    static void access$1300(PageView p0, MouseEvent p1) { }
    static void access$1400(PageView p0, MouseEvent p1) { }
    static void access$1500(PageView p0, MouseEvent p1) { }
    static void access$1600(PageView p0, MouseEvent p1) { }
    static void access$1700(PageView p0, MouseEvent p1) { }
    static void access$1800(PageView p0, ActionEvent p1) { }
    static void access$1900(PageView p0, MouseEvent p1) { }
    static void access$2000(PageView p0, MouseEvent p1) { }
    static void access$2100(PageView p0, MouseEvent p1) { }
    static void access$2200(PageView p0, MouseEvent p1) { }
    static void access$2300(PageView p0, MouseEvent p1) { }
    static void access$2400(PageView p0, MouseEvent p1) { }
    static void access$2500(PageView p0, MouseEvent p1) { }
    static void access$2600(PageView p0, MouseEvent p1) { }
    static void access$2700(PageView p0, MouseEvent p1) { }
    static void access$2800(PageView p0, MouseEvent p1) { }
    static void access$2900(PageView p0, MouseEvent p1) { }
    static void access$3000(PageView p0, MouseEvent p1) { }
    static void access$3100(PageView p0, MouseEvent p1) { }
    static void access$3200(PageView p0, MouseEvent p1) { }
    static void access$3300(PageView p0, MouseEvent p1) { }
    void previousPage() { }
    void nextPage() { }
}
