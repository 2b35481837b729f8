package com.dorviza.dfs.grapholas.Gui.Plugins;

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
import com.dorviza.dfs.grapholas.Tools.*;
import com.valvonex.bitmapview.client.*;

public class VArc {
    public DPoint start;
    public DPoint end;
    public DPoint center;
    public boolean b;
}
