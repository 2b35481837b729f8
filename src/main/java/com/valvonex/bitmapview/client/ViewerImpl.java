/*
 * Hosts the bitmap viewer applet in a Swing frame and drives its lifecycle through the
 * OptionsHandler calls. Callers configure it with setOptions, setName, setActive and setValues;
 * apply or applyAll then start the viewer on demand through isActive and pass URIs to the applet.
 * isActive takes the server address and session data from the static ViewerFactory.viewerSupport,
 * connects, builds or finds the frame, shows a splash while the applet initializes, applies saved
 * preferences and shows the frame. The started flag links the steps: apply retries a start while
 * it is false, and refresh tears down only a started viewer.
 */
package com.valvonex.bitmapview.client;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.UIManager;

import com.dorviza.options.OptionsHandler;
import com.dorviza.options.ViewerOptions;
import com.valvonex.libndy.BuildInfo;
import com.valvonex.libndy.LibConfig;
import com.valvonex.libndy.Log;
import com.valvonex.libndy.Messages;

/**
 * This is the implementation of the viewer.
 *
 */
public final class ViewerImpl implements OptionsHandler
{
    private ViewerFactory factory;
    /**
     * Created with each ViewerImpl and kept for its whole life; package-private because
     * WindowFocusListener reaches the main view through this field.
     */
    final MainApplet applet = new MainApplet();
    /**
     * Null means stand-alone mode, in which isActive builds its own JFrame instead of searching
     * the container's ancestors.
     */
    private Container container = null;
    /**
     * Set by setName; isActive replaces it with the host name when the applet holds no non-empty
     * user id.
     */
    private String userName = null;
    /**
     * True only after a fully successful start; apply and applyAll try to start while it is false,
     * and refresh does nothing while it is false.
     */
    private boolean started = false;
    private boolean internalFrame = false;
    /**
     * Either the JFrame made in stand-alone mode or the nearest JFrame ancestor of the container;
     * refresh disposes it in both cases.
     */
    private JFrame frame = null;
    private WindowListener windowListener = null;

    /**
     * Constructor for use by ViewerFactory.
     * @param factory hosting factory
     * @param container the parent container, or <code>null</code> if in stand-alone mode
     */
    public ViewerImpl(final ViewerFactory factory, final Container container) {
        this.container = container;

        Log.init(true);
    }

    /**
     * Displays the specified documents in the viewer, starting the viewer first if needed.
     * @param uris files to view
     * @param clear flag passed on to the applet
     */
    @Override
    public final void apply(final URI[] uris, final boolean clear) {

        Log.debug("PV_IViewer::ViewURL()");

        // The first apply starts the viewer; a failed start returns here without viewing anything
        // and leaves started false, so the next call tries again.
        if(!started) {
            Log.debug("PV_IViewer::ViewURL() not started");
            if(!isActive()) {
                Log.debug("PV_IViewer::ViewURL() Start failed; will exit");
                return;
            }
        }

        // Null or empty input skips viewing, but only after the start attempt above, so an empty
        // call still starts the viewer.
        if(uris != null && uris.length > 0) {
            // URIs are copied in their given order and handed to the applet with the
            // internal-frame flag from setActive and the caller's clear flag.
            final Vector data = new Vector(uris.length);

            for(int i = 0; i < uris.length; ++i) {
                Log.debug("uris["+i+"]: "+uris[i]);
                data.add(uris[i]);
            }

            applet.view(data, internalFrame, clear, null);
        }
    }

    /**
     * Displays the specified documents in the viewer, starting the viewer first if needed.
     * @param uris files to view
     * @param clear flag passed on to the applet (first element)
     */
    @Override
    public final void applyAll(final URI[] uris, final boolean[] clear) {
        // Only the first flag is used; a null or empty clear array throws here, before any start
        // attempt.
        final boolean clear_ = clear[0];

        Log.debug("PV_IViewer::ViewURL()");

        if(!started) {
            Log.debug("PV_IViewer::ViewURL() not started");
            if(!isActive()) {
                Log.debug("PV_IViewer::ViewURL() Start failed; will exit");
                return;
            }
        }

        if(uris != null && uris.length > 0) {
            final Vector data = new Vector(uris.length);

            for(int i = 0; i < uris.length; ++i) {
                Log.debug("uris["+i+"]: "+uris[i]);
                data.add(uris[i]);
            }

            applet.view(data, internalFrame, clear_, null);
        }
    }

    /**
     * Initializes and starts the viewer.
     * @return <code>false</code> if the viewer could not be started
     */
    @Override
    public final boolean isActive()
    {
        // Runs the whole start sequence (connect, frame setup, splash, applet initialization,
        // preference loading, showing the frame) and returns whether all of it succeeded.
        Log.debug("PV_IViewer::Start()");

        boolean success = true;

        try {
            if(Log.enabled)
            {
                Log.debug("user.dir: " + System.getProperty("user.dir"));
            }
            if(Log.enabled)
            {
                Log.debug("user.name: " + System.getProperty("user.name"));
            }
            if(Log.enabled)
            {
                Log.debug("java.library.path: " + System.getProperty("java.library.path"));
            }

            // The class path is read unconditionally because it also drives startupPath below; the
            // other properties are read only for logging.
            final String classPath = System.getProperty("java.class.path");
            if(Log.enabled)
            {
                Log.debug("java.class.path: " + classPath);
            }

            // The applet's user id always ends up as userName: a value from setName wins, and when
            // the applet still has no non-empty id the host name is used and remembered in
            // userName.
            if(userName != null) {
                applet.userId = userName;
            }
            if(applet.userId == null || applet.userId.length() == 0) userName = HostUtil.getHostName();
            applet.userId = userName;

            int lastPathSep;

            // if the classpath has several entries, drop the last one
            lastPathSep = classPath.lastIndexOf(File.pathSeparatorChar);
            // With ':' as the path separator, "/opt/bv/x.jar:/opt/bv/y.jar" has its last separator
            // at index 13, leaving "/opt/bv/x.jar"; a single-entry path, or one whose separator is
            // at index 0, is kept whole.
            if(lastPathSep > 0) {
                applet.startupPath = classPath.substring(0, lastPathSep);
            } else {
                applet.startupPath = classPath;
            }

            // strip the jar file name
            if(applet.startupPath.toLowerCase().endsWith(".jar")) {
                // Continuing the example, the last '/' is at index 7, so startupPath becomes
                // "/opt/bv", the jar's directory; a bare jar name with no separator stays
                // unchanged.
                lastPathSep = applet.startupPath.lastIndexOf(File.separatorChar);

                if(Log.enabled)
                {
                    Log.debug("applet.startup: " + applet.startupPath);
                }
                if(lastPathSep > 0 && lastPathSep < applet.startupPath.length()) {
                    applet.startupPath = applet.startupPath.substring(0, lastPathSep);
                }
            }

            // These select application rather than applet mode; viewerMode is static, so it is set
            // for every MainApplet.
            applet.appletMode = false;
            applet.applicationMode = true;
            MainApplet.viewerMode = true;

            // The viewer.variant property is compared ignoring case; "hp" and "esko" each set one
            // flag, which later picks the splash image and the title key, and any other value or
            // none sets neither.
            String variant = System.getProperty("viewer.variant");
            if("hp".equalsIgnoreCase(variant)) {
                applet.hpVariant = true;
            } else
            if("esko".equalsIgnoreCase(variant)) {
                applet.eskoVariant = true;
            }

            LibConfig.setMode(1);

            applet.language = java.util.Locale.getDefault().getLanguage();
            applet.initialize(true, true);
            Messages.load(applet.language, "BitmapViewer", null, false);

            // the default session key is "AutomationEngine-Session"
            if(ViewerFactory.viewerSupport != null && ViewerFactory.viewerSupport.getName() != null)
            {
                // The map is created only when the applet has none, so existing entries are kept
                // and only this one key is put or replaced.
                if (applet.sessionInfo == null) {
                    applet.sessionInfo = new HashMap();
                }

                // a name of the form <key>:<value> overrides the session key
                String key = "AutomationEngine-Session";
                String val = ViewerFactory.viewerSupport.getName();

                // "Job:42" stores 42 under Job; "abc" stores abc under the default key; "a:b:c"
                // and " :x" fail the check and are stored whole under the default key.
                String[] parms = val.split(":");
                if (parms.length == 2 && parms[0].trim().length() > 0 && parms[1].trim().length() > 0) {
                    key = parms[0].trim();
                    val = parms[1].trim();
                }

                applet.sessionInfo.put(key, val);
            }

            applet.protocol = "http";

            if(ViewerFactory.viewerSupport != null) {
                Log.debug("PV_IViewer::Start() GetViewerBeanAddress returned " + ViewerFactory.viewerSupport.getTitle());

                applet.host = ViewerFactory.viewerSupport.getTitle();

                // support http://<host>:<port> or https://<host>:<port>
                if(applet.host.startsWith("http://") || applet.host.startsWith("https://")) {
                    try {
                        final URL url = new URL(applet.host);

                        applet.protocol = url.getProtocol();
                        applet.port = url.getPort();

                        if(applet.port == -1) {
                            applet.port = url.getDefaultPort();

                            if(applet.port == -1) {
                                if(applet.host.startsWith("http://")) {
                                    applet.port = 80;
                                }
                                else {
                                    applet.port = 437;
                                }
                            }
                        }
                        applet.host = url.getHost();
                    }
                    catch(MalformedURLException urlX) {
                        Log.debug("PV_IViewer::Start() could not interpret as URL: " + applet.host);
                        return false;
                    }
                }
                else {
                    // "srv:9000" becomes host srv and port 9000. The colon must come after index 1
                    // and before the last character, so "a:80" and "srv:" stay as they are; a
                    // non-numeric port such as "srv:abc" is logged and the host keeps the full
                    // text.
                    final int portIndex = applet.host.indexOf(":");
                    if(portIndex > 1 && portIndex < applet.host.length() - 1) {
                        final String host = applet.host.substring(0, portIndex);
                        final String port = applet.host.substring(portIndex + 1);
                        try {
                            final int portNo = Integer.parseInt(port);
                            applet.host = host;
                            applet.port = portNo;
                        }
                        catch(NumberFormatException numberX) {
                            Log.debug("PV_IViewer::Start() could not interpret as port number: " + port);
                        }
                    }
                }
            }

            boolean retry = false;
            boolean once = false;

            // The first connect uses the address taken from viewerSupport, before any frame or
            // splash exists; a failure returns without touching started.
            success = connect(false, false);

            if(!success) {
                Log.debug("PV_IViewer::Start() connect failed!");
                return false;
            }
            Log.debug("PV_IViewer::Start() connect succeeded!");

            SplashScreen splash = null;

            // make sure we save the look and feel
            ViewerFactory.savedLookAndFeel = UIManager.getLookAndFeel();
            try {
                String splashImage = "splashbs.png";

                if( applet.hpVariant ) {
                    splashImage = "splashhpssinnew.png";
                }
                else
                if( applet.eskoVariant ) {
                    splashImage = "splashdfegen.png";
                }

                if(container == null)
                {
                    Log.debug("Creating new frame; parent=null");
                    // In stand-alone mode a new frame holds the applet, and closing the window
                    // disposes that frame.
                    frame = new JFrame();
                    frame.getContentPane().add(applet, BorderLayout.CENTER);
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                } else {
                    Log.debug("Using existing frame: " + container);

                    // Walks up from the given container, itself included, to the first JFrame; if
                    // the root has no JFrame, the cast below throws ClassCastException and the
                    // catch makes the start fail.
                    Container ancestor = container;

                    // look up the container tree for the actual frame

                    do {
                        if( ancestor instanceof JFrame) break;

                        Container parent = ancestor.getParent();
                        if(parent == null) break;
                        ancestor = parent;
                    }
                    while(true);

                    frame = (JFrame)ancestor;
                    // The applet goes into the caller's container, not the frame's content pane,
                    // so it appears where the host placed that container.
                    container.add(applet);
                }
                // The title key follows the variant flags (hp first, then esko, else the default)
                // and is formatted with the version and build number.
                frame.setTitle(Messages.format(applet.hpVariant ? "MainTitleIndigoViewer" : (applet.eskoVariant ? "MainTitleDFEGen" : "MainTitle"), new Object[] {MainApplet.getVersion(), BuildInfo.buildNumber }));
                frame.setIconImage(applet.getIcon(false).getImage());

                applet.frame = frame;

                // From here the applet's user id carries the Pilot- prefix, while userName itself
                // stays unprefixed.
                applet.userId = "Pilot-" + userName;
                Log.debug("Showing splash");
                splash = new SplashScreen(applet, frame, splashImage);

                // Display the splash screen

                splash.display();
                // Yields once after showing the splash so other runnable threads get a chance
                // before initViewer starts.
                Thread.yield();

                applet.initViewer();

                // A null main view ends the start; the return still passes through finally, which
                // dismisses the splash and disposes the unshown frame.
                if(applet.mainView == null) {
                    return false;
                }
                Preferences settings = applet.preferences;

                // Preference 66 selects a second connect: 0 skips it; 1 reconnects to the host
                // saved in preference 67; 2 does the same with retry and once set; any other value
                // reconnects to the current host with both flags false.
                int serverInfo = applet.preferences.getInt(66, 0);

                switch(serverInfo) {
                case 2:
                    retry = true;
                    once = true;
                    // falls through

                case 1: {
                    applet.host = applet.preferences.getString(67, applet.host);

                }
                break;

                default:
                    break;
                }

                if(serverInfo != 0) {
                    success = connect(retry, once);

                    if(!success) {
                        Log.debug("PV_IViewer::Start() 2nd connect failed!");
                        return false;
                    }

                    // The host that connected is written to preference 67, but the preferences are
                    // saved only when it differs, ignoring case, from the viewerSupport title; the
                    // live ViewServer client is then pointed at the new host.
                    applet.preferences.setString(67, applet.host);

                    // save settings
                    if(!applet.host.equalsIgnoreCase(ViewerFactory.viewerSupport.getTitle())) {
                        applet.preferences.save();

                        if(applet.mainView != null && applet.mainView.session != null
                                && applet.mainView.session.client != null
                                && applet.mainView.session.client instanceof ViewServer) {
                            ((ViewServer)applet.mainView.session.client).setHost(applet.host);
                        }
                        Log.debug("PV_IViewer::Start() host switched to " + applet.host);
                    }
                }

                // Each of the three settings below reads viewerSupport.getValue() and casts it to
                // Boolean; null leaves the setting untouched, a NoSuchMethodError falls back to
                // true, true and false in turn, and a non-Boolean value throws ClassCastException,
                // which the outer catch handles.
                if(ViewerFactory.viewerSupport != null) {
                    // deep zoom
                    try {
                        Object value = ViewerFactory.viewerSupport.getValue();
                        if(value != null) {
                            settings.deepZoom = ((Boolean)value).booleanValue();
                        }
                    } catch(final NoSuchMethodError e) {
                        Log.debug("Unable to get user deep zoom property because " + e.getMessage());

                        settings.deepZoom = true;
                        Log.debug("Deep zoom enabled for backward compatibility");
                    }
                    // anti aliasing
                    try {
                        Object value = ViewerFactory.viewerSupport.getValue();
                        if(value != null) {
                            settings.antiAliasing = ((Boolean)value).booleanValue();
                        }
                    } catch(final NoSuchMethodError e) {
                        Log.debug("Unable to get server anti aliasing property because " + e.getMessage());

                        settings.antiAliasing = true;
                        Log.debug("Anti Aliasing enabled for backward compatibility");
                    }

                    // separations merging
                    try {
                        Object value = ViewerFactory.viewerSupport.getValue();

                        if(value != null) {
                            settings.mergeSeps = ((Boolean)value).booleanValue();
                        }

                    } catch(final NoSuchMethodError e) {
                        Log.debug("Unable to get server merge seps property because " + e.getMessage());

                        settings.mergeSeps = false;
                        Log.debug("Merge seps disabled for backward compatibility");
                    }
                }

                if(Log.enabled)
                    Log.debug("Frame user settings size: " + settings.getFrameSize() + "; maximized: " + settings.isMaximized());

                // The frame is sized from the saved settings and centered: a 1200x800 frame on a
                // 1920x1080 screen is placed at (360, 140).
                frame.setSize(settings.getFrameSize());
                final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                if(Log.enabled)
                    Log.debug("Screen size: " + screenSize);

                frame.setLocation((screenSize.width - frame.getSize().width) / 2, (screenSize.height - frame.getSize().height) / 2);

                if(settings.isMaximized()) {
                    frame.setExtendedState(frame.getExtendedState() | Frame.MAXIMIZED_BOTH);
                } else {
                    // Masking with 0xf9 clears bits 2 and 4, Frame's MAXIMIZED_HORIZ and
                    // MAXIMIZED_VERT values, so the frame opens unmaximized.
                    frame.setExtendedState(frame.getExtendedState() & 0xf9);
                }
                // Added only after initViewer produced a non-null main view, which the listener's
                // handlers call into.
                windowListener = new WindowFocusListener(this);
                frame.addWindowListener(windowListener);

                // Only a frame that reaches this line survives the finally block; an exception
                // earlier leaves it unshown, so it is disposed.
                frame.setVisible(true);

                if(Log.enabled)
                    Log.debug("Frame size: " + frame.getSize() + "; position: " + frame.getLocation() + "; maximized=" + ((frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0));

            }
            catch(final Exception x) {
                // The viewer was not set up, so start reports false.
                success = false;
                x.printStackTrace();
                System.out.println("Exception: " + x.getMessage());
            }
            finally
            {
                // The splash is dismissed on every exit from the inner try, including the returns
                // for a missing main view or a failed second connect.
                if(splash != null)
                    splash.dismiss();

                // A start that failed after the frame was made leaves it unshown: it is disposed,
                // since refresh skips an unstarted viewer and a later start makes a new one.
                if(frame != null && !frame.isVisible()) {
                    frame.dispose();
                    frame = null;
                }

                // make sure the look and feel is back where we got it from
                try {
                    // Restores the look and feel captured before the splash and frame were made; a
                    // failure here is only printed and does not change the result.
                    UIManager.setLookAndFeel(ViewerFactory.savedLookAndFeel);
                }
                catch(final Exception x) {
                    x.printStackTrace();
                    System.out.println("Exception: " + x.getMessage());
                }
            }
        } catch(Exception x)
        {
            // Reached for exceptions outside the frame setup, such as a missing java.class.path
            // property; the viewer is marked unstarted.
            started = false;
            success = false;
            x.printStackTrace();
            System.out.println("Exception: " + x.getMessage());
        }

        // The early returns above skip this line and leave started unchanged, so a later apply
        // tries to start again; so does a failed start.
        started = success;

        return success;
    }

    /**
     * Stops and releases resources associated with the viewer.
     */
    @Override
    public final void refresh()
    {
        Log.debug("PV_IViewer::Stop()");

        // Only a started viewer is torn down; started is cleared first, so a second refresh
        // returns here at once.
        if(!started) return;

        started = false;

        // mimic the applet
        applet.stop();
        applet.destroy();

        if(frame != null) {
            // The listener is removed before dispose, so the frame, which may belong to the host's
            // container, keeps no reference back to this viewer.
            if(windowListener != null) {
                frame.removeWindowListener(windowListener);
                windowListener = null;
            }
            frame.dispose();
            frame = null;
        }
    }

    /**
     * Sets the viewer support from external source.
     * @param vs the viewer support
     */
    @Override
    public final void setOptions(final ViewerOptions vs)
    {
        Log.debug("PV_IViewer::SetViewerSupport()");

        // Stored in a static field, so the options are shared by every ViewerImpl and take effect
        // at the next start, where isActive reads them.
        ViewerFactory.viewerSupport = vs;
    }

    /**
     * Sets the user.
     * @param user the name of the user
     */
    @Override
    public final void setName(final String user) {
        Log.debug("PV_IViewer::SetUser()");

        // Takes effect only at the next start, when isActive copies it into the applet's user id.
        userName = user;
    }

    private static String mmUnit = "mm";
    private static String inchUnit = "inch";
    private static String milUnit = "mil";
    private static String cmUnit = "cm";
    private static String pointUnit = "point";
    private static String ppcmUnit = "ppcm";
    private static String ppiUnit = "ppi";
    private static String ppmmUnit = "ppmm";
    private static String lpcmUnit = "lpcm";
    private static String lpiUnit = "lpi";
    private static String lpmmUnit = "lpmm";

    /**
     * Sets measures, resolution, and ruling to use for display.
     * May be <code>null</code>.
     * @param measure the measurement to use
     * @param resolution the resolution to use for pixels
     * @param ruling the ruling to use for lines
     */
    @Override
    public final void setValues(String measure, String resolution, String ruling)
    {
        Log.debug("PV_IViewer::SetUnits()");

        // Without loaded preferences or units the call is ignored; a null argument leaves its own
        // unit unchanged, and an unknown name is only logged without affecting the other two.
        if(applet.preferences == null || applet.preferences.units == null) return;

        if(measure != null) {
            // Dimension names map to codes point 0, mm 1, cm 2, inch 3, mil 4; names must match
            // exactly, including case.
            if(measure.equals("mm")) {
                applet.preferences.units.setDimensionUnit(1);
            }
            else
            if(measure.equals("inch"))			{
                applet.preferences.units.setDimensionUnit(3);
            }
            else
            if(measure.equals("mil"))			{
                applet.preferences.units.setDimensionUnit(4);
            }
            else
            if(measure.equals("cm"))			{
                applet.preferences.units.setDimensionUnit(2);
            }
            else
            if(measure.equals("point"))			{
                applet.preferences.units.setDimensionUnit(0);
            }
            else
            {
                Log.debug("Unsupported dimension unit: " + measure);
            }
        }

        if(resolution != null) {
            // Resolution and ruling use matching codes: per mm 1, per cm 2, per inch 3.
            if(resolution.equals("ppmm")) {
                applet.preferences.units.setResolutionUnit(1);
            }
            else
            if(resolution.equals("ppi"))			{
                applet.preferences.units.setResolutionUnit(3);
            }
            else
            if(resolution.equals("ppcm"))		{
                applet.preferences.units.setResolutionUnit(2);
            }
            else
            {
                Log.debug("Unsupported resoulution unit: " + resolution);
            }
        }

        if(ruling != null) {
            if(ruling.equals("lpmm")) {
                applet.preferences.units.setRulingUnit(1);
            }
            else
            if(ruling.equals("lpi"))			{
                applet.preferences.units.setRulingUnit(3);
            }
            else
            if(ruling.equals("lpcm"))		{
                applet.preferences.units.setRulingUnit(2);
            }
            else
            {
                Log.debug("Unsupported screen ruling unit: " + ruling);
            }
        }
    }

    /**
     * Specifies whether the viewer should be displayed in an internal frame.
     * @param internal <code>true</code> if the viewer should be displayed in an internal frame;
     * <code>false</code> if the viewer should be displayed in a regular application window
     */
    @Override
    public final void setActive(final boolean internal) {
        Log.debug("PV_IViewer::SetInternalFrame()");
        // Read when apply or applyAll passes URIs to the applet, so it affects later calls only.
        internalFrame = internal;
    }

    private boolean connect(final boolean retry, final boolean once)
    {
        return MainApplet.connect(applet, retry, once);
    }
}
