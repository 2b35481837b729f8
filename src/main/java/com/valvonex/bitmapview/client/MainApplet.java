package com.valvonex.bitmapview.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.valvonex.libndy.Dialogs;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Log;
import com.valvonex.libndy.Messages;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;

/**
 * The viewer's top panel, standing in for the applet it once was: it connects to the view
 * server, holds the user's preferences and the MainPanel, opens documents and, on stop and
 * destroy, closes them.
 */
public class MainApplet extends JPanel
{
    private static final String VERSION = "1.0";

    static boolean viewerMode;
    String userId;
    String startupPath;
    boolean appletMode;
    boolean applicationMode;
    boolean hpVariant;
    boolean eskoVariant;
    String language;
    /** Sent to the server as request headers. */
    HashMap sessionInfo;
    String protocol;
    String host;
    int port;
    JFrame frame;
    ViewServer server;
    MainPanel mainView;
    Preferences preferences;

    MainApplet()
    {
        super(new BorderLayout());
    }

    /**
     * Sets the run mode, and the language of Swing's own texts.
     * @param application run inside an application rather than a browser
     * @param viewer run as the viewer
     */
    void initialize(final boolean application, final boolean viewer)
    {
        applicationMode = application;
        appletMode = !application;
        viewerMode = viewer;
        setDefaultLocale(new Locale(language));
    }

    /**
     * Builds the server for the applet's protocol, host and port and asks it for its info. If no
     * server answers and retry is set, asks the user for another host and tries again: once
     * only if once is set, else until a server answers or the user cancels.
     * @return true if a server answered; then it is the applet's server
     */
    static boolean connect(final MainApplet applet, boolean retry, final boolean once)
    {
        for(;;) {
            applet.server = new ViewServer("viewserver", applet.protocol, applet.host, applet.port, null, applet.sessionInfo, false);
            try {
                final Reader reply = applet.server.requestOperation(18, "");
                try {
                    Log.debug("Server version: " + XmlParser.parse(new XmlReader(reply)).getChildText("version"));
                }
                finally {
                    reply.close();
                }
                return true;
            }
            catch(Exception x) {
                Log.print("Connect to " + applet.server.getBaseUrl() + " failed: " + x);
            }
            if(!retry) return false;

            final String host = JOptionPane.showInputDialog(applet.frame, Messages.format("ConnectRetryPrompt", new Object[] {applet.host}), applet.host);
            if(host == null || host.trim().length() == 0) return false;
            applet.host = host.trim();
            retry = !once;
        }
    }

    /**
     * Loads the user's preferences and builds the main view.
     */
    void initViewer() throws FormattedException, IOException, InterruptedException
    {
        preferences = new Preferences(server, userId);
        MultiFileChannel.units = preferences;
        // The session gets a server of its own: a host switch moves it, not where the preferences are saved.
        mainView = new MainPanel(this, new Session(new ViewServer("viewserver", protocol, host, port, null, sessionInfo, false), userId));
        add(mainView, BorderLayout.CENTER);
        revalidate();
    }

    /**
     * @param large 32 pixels rather than 16
     * @return the viewer's icon
     */
    ImageIcon getIcon(final boolean large)
    {
        final int size = large ? 32 : 16;
        final Image image = new ImageIcon(MainApplet.class.getResource("/icons/splashbs.png")).getImage();
        return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
    }

    /**
     * Opens documents, each in its own frame on the main view.
     * @param uris the files, as URIs or paths
     * @param internalFrame false to show each frame maximized
     * @param clear close the open documents first
     * @param unused always null
     */
    void view(final Vector uris, final boolean internalFrame, final boolean clear, final Object unused)
    {
        // The host calls from its own thread; the documents are opened on the event thread.
        if(!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run()
                    {
                        view(uris, internalFrame, clear, unused);
                    }
                });
            }
            catch(Exception x) {
                Log.print("Opening " + uris + " failed: " + x);
            }
            return;
        }
        if(clear) {
            while(!mainView.documents.isEmpty()) {
                final ReaderDocument document = (ReaderDocument)mainView.documents.get(0);
                close(document);
                mainView.removeDocument(document);
            }
        }
        for(int i = 0; i < uris.size(); ++i) {
            final Object uri = uris.get(i);
            try {
                final File file = uri instanceof URI ? new File((URI)uri) : new File(uri.toString());
                final ReaderDocument document = new ReaderDocument(mainView, server, preferences, file);
                final ReaderFrame frame = new ReaderFrame(document, mainView);
                mainView.addDocument(document, frame);
                if(!internalFrame) frame.setMaximum(true);
            }
            catch(Exception x) {
                Log.print("Cannot open " + uri + ": " + x);
                Dialogs.showError(this, Messages.format("ViewOpenError", new Object[] {uri}), x);
            }
        }
    }

    /**
     * Closes the open documents, stops their icon caches and saves the preferences with the
     * frame's size and maximized state.
     */
    void stop()
    {
        if(mainView == null) return;

        for(int i = 0; i < mainView.documents.size(); ++i) {
            close((ReaderDocument)mainView.documents.get(i));
        }
        if(frame != null) {
            final boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
            preferences.setBoolean(Preferences.FRAME_MAXIMIZED, maximized);
            if(!maximized) {
                preferences.setInt(Preferences.FRAME_WIDTH, frame.getWidth());
                preferences.setInt(Preferences.FRAME_HEIGHT, frame.getHeight());
            }
        }
        try {
            preferences.save();
        }
        catch(Exception x) {
            Log.print("Saving the settings failed: " + x);
        }
    }

    /**
     * Takes the documents' frames off the main view.
     */
    void destroy()
    {
        if(mainView == null) return;

        while(!mainView.documents.isEmpty()) {
            mainView.removeDocument((ReaderDocument)mainView.documents.get(0));
        }
    }

    private static void close(final ReaderDocument document)
    {
        try {
            document.close();
        }
        catch(Exception x) {
            Log.print("Closing " + document.file + " failed: " + x);
        }
        if(document.iconCache != null) document.iconCache.stop();
    }

    static String getVersion()
    {
        return VERSION;
    }
}
