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

public class DocumentNode {
    int listOffset;
    boolean isServerFile() { return false; }
    boolean hasCompareVersion() { return false; }
    String getCurrentVersionLabel() { return null; }
    String getCurrentBitmap() { return null; }
    List getCompareVersions() { return null; }
    String getOverlay(boolean p0) { return null; }
    String getCadName() { return null; }
    String getProjectName() { return null; }
    String getDocumentName() { return null; }
    String getVersionLabel() { return null; }
    String getThumbnail() { return null; }
    String getPreview() { return null; }
    DocumentNode getCompareDocument() { return null; }
    VersionNode getCompareVersion() { return null; }
    List getVersions() { return null; }
    DocumentNode getOverlayDocument() { return null; }
    VersionNode getOverlayVersion() { return null; }
    List getOverlayVersions() { return null; }
}
