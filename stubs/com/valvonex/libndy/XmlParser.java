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

public class XmlParser {
    public static XmlElement parse(XmlReader p0) throws FormattedException, IOException { return null; }
}
