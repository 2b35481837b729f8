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

public class Channel {
    String displayLabel;
    String path;
    String name;
    int group;
    int attribute;
    int count;
    long mask;
    Channel(String p0, int p1, boolean p2, int p3) {}
    Channel(Channel p0) {}
    String getLabel(int p0) { return null; }
    boolean isVisibleAt(int p0) { return false; }
    boolean isEnabledAt(int p0) { return false; }
    int getPriority() { return 0; }
    boolean isTopLevel() { return false; }
    boolean isGroup() { return false; }
    boolean isRootEnabled() { return false; }
    void setEnabled(boolean p0) { }
    boolean areLaterSiblingsVisible(int p0) { return false; }
    boolean hasChildren() { return false; }
    boolean hasParent() { return false; }
    String getSizeLabel() { return null; }
    Object copy() { return null; }
    boolean propagateAttributes() { return false; }
    boolean isAnyModified() { return false; }
    boolean isRootSelectable() { return false; }
    String getFileName() { return null; }
    String getDisplayLabel(int p0, boolean p1) { return null; }
    String getDisplayLabel(String p0, int p1) { return null; }
    String getDescription(boolean p0) { return null; }
    int getOrder() { return 0; }
    String getNormalizedName() { return null; }
    String getFolderPath() { return null; }
    int getRootFlags() { return 0; }
    void setAttribute(int p0) { }
    boolean isLeaf() { return false; }
    void setName(String p0) { }
    void propagateSource(Channel p0) { }
    void setSource(Channel p0) { }
    void reset() { }
    String getPath() { return null; }
    boolean isSizeShown() { return false; }
    static String trimPath(String p0) { return null; }
}
