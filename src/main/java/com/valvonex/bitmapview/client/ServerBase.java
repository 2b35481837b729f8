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

public abstract class ServerBase {
    abstract String getBaseUrl();
    abstract Reader requestOperation(int p0, String p1) throws FormattedException, IOException, InterruptedException;
    abstract Reader sendOperation(int p0, String p1, String p2) throws FormattedException, IOException, InterruptedException;
    abstract PreviewResult loadPreview(ImageFormat p0, String p1) throws FormattedException, IOException;
    abstract InputSource getCadInputSource(String p0) throws FormattedException, IOException, InterruptedException;
    abstract Vector getEntries();
    abstract int showDialog(Vector p0, Frame p1, Component p2, boolean p3, boolean p4, boolean p5);
    abstract void setCallback(Preferences p0);
    PreviewResult request(int p0, String p1) { return null; }
    String getThumbnailUrl(DocumentNode p0) { return null; }
}
