/*
 * Relays activation of the viewer's frame to the applet's main view: activating the window marks
 * the view active, deactivating marks it inactive, and each change is logged.
 */
package com.valvonex.bitmapview.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.valvonex.libndy.Log;

final class WindowFocusListener extends WindowAdapter
{
    private ViewerImpl viewer = null;

    WindowFocusListener(ViewerImpl viewerImpl)
    {
        this.viewer = viewerImpl;
    }

    @Override
    public final void windowActivated(WindowEvent e)
    {
        // Relies on mainView being non-null, which isActive checks before adding this listener.
        viewer.applet.mainView.setWindowActive(true);

        Log.debug("PV_IViewer windowActivated");
    }

    @Override
    public final void windowDeactivated(WindowEvent e)
    {
        viewer.applet.mainView.setWindowActive(false);

        Log.debug("PV_IViewer windowDeactivated");
    }
}
