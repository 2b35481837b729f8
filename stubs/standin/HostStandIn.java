/*
 * Stands in for the host program that loads the viewer plug-in through com.dorviza.options and does
 * the host's part of the start: settings, name, start, units, the files; stop on window close.
 */
package standin;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.dorviza.options.OptionsHandler;
import com.dorviza.options.ViewerOptions;
import com.valvonex.bitmapview.client.ViewerFactory;

/**
 * The host's settings: title = the server URL, name = the session "key:value" (system property
 * session, or null), value = Boolean.TRUE.
 */
public final class HostStandIn implements ViewerOptions {
    private final String server;
    private final URI[] files;

    private HostStandIn(String server, URI[] files) {
        this.server = server;
        this.files = files;
    }

    /** Args: SERVER_URL USER FILE...; opens the files, and stops the viewer when its window closes. */
    public static void main(String[] args) {
        URI[] uris = new URI[args.length - 2];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = new File(args[i + 2]).getAbsoluteFile().toURI();
        }
        final OptionsHandler viewer = new ViewerFactory().createOptionsHandler(null);
        viewer.setOptions(new HostStandIn(args[0], uris));
        viewer.setName(args[1]);
        viewer.setActive(true);
        List<Frame> before = Arrays.asList(Frame.getFrames());
        if (!viewer.isActive()) {
            System.err.println("The viewer did not start.");
            System.exit(1);
        }
        // after the start: ViewerImpl.setValues does nothing until isActive has made the preferences
        viewer.setValues("mm", "ppi", "lpi");
        JFrame window = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof JFrame && frame.isDisplayable() && !before.contains(frame)) {
                window = (JFrame) frame;
            }
        }
        if (window == null) {
            System.err.println("The viewer opened no window.");
            System.exit(1);
        }
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                viewer.refresh();
                System.exit(0);
            }
        });
        viewer.apply(uris, true);
    }

    public String getName() {
        return System.getProperty("session");
    }

    public Object getValue() {
        return Boolean.TRUE;
    }

    public String getLabel() {
        return null;
    }

    public boolean isEnabled() {
        return true;
    }

    public JDialog getEditDialog() {
        return null;
    }

    public JDialog getAddDialog() {
        return null;
    }

    public Object[] getValues() {
        return new Object[0];
    }

    public String getTitle() {
        return server;
    }

    public URI[] getFiles() {
        return files;
    }

    public Observer getObserver() {
        return null;
    }

    public void reset() {
    }

    public JDialog getHelpDialog() {
        return null;
    }

    public JDialog getFilterDialog() {
        return null;
    }

    public URI[] getUrls() {
        return files;
    }

    public ViewerOptions getOptionsHandler() {
        return this;
    }
}
