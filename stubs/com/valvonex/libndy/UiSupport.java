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

public class UiSupport {
    public static void setHintState(Component p0, Object p1, String p2, int p3) { }
    public static Icon loadIcon(String p0, Component p1) { return null; }
}
