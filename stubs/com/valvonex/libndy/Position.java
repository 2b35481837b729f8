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

public class Position {
    public Point2D location;
    public static boolean same(Position p0, Position p1) { return false; }
    public static Position copyOf(Position p0) { return null; }
}
