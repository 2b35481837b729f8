package com.valvonex.bitmapview.client;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import org.xml.sax.InputSource;

import com.valvonex.libndy.FormattedException;

/**
 * A view server as the documents see it: its operations, previews and CAD data.
 */
public abstract class ServerBase {
    abstract String getBaseUrl();

    abstract Reader requestOperation(int op, String query) throws FormattedException, IOException, InterruptedException;

    abstract Reader sendOperation(int op, String query, String postData) throws FormattedException, IOException, InterruptedException;

    abstract PreviewResult loadPreview(ImageFormat format, String query) throws FormattedException, IOException;

    abstract InputSource getCadInputSource(String url) throws FormattedException, IOException, InterruptedException;

    abstract Vector getEntries();

    abstract int showDialog(Vector contents, Frame owner, Component ref, boolean isCompound, boolean retrieveAll, boolean retrieveMarks);

    abstract void setCallback(Preferences callback);

    /**
     * Runs an operation and parses its XML reply.
     */
    PreviewResult request(int op, String query) throws FormattedException, IOException, InterruptedException {
        return new PreviewResult(requestOperation(op, query));
    }

    /**
     * The thumbnail URL of a document that is no server file: its thumbnail from thumbdata.jsp.
     */
    String getThumbnailUrl(DocumentNode node) {
        return getBaseUrl() + "thumbdata.jsp?file=" + MarkContext.encode(node.getThumbnail()) + "&px=64&py=64";
    }
}
