package com.valvonex.bitmapview.client;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

import com.valvonex.libndy.UiUtils;

/**
 * The window that shows the splash image, with the frame's title over it, while the viewer starts.
 */
final class SplashScreen
{
    private final JWindow window;

    /**
     * @param applet the applet whose classes hold the image
     * @param frame the viewer's frame
     * @param imageName the image under icons/
     */
    SplashScreen(final MainApplet applet, final JFrame frame, final String imageName)
    {
        final JLabel label = new JLabel(frame.getTitle(), UiUtils.loadIcon(imageName, applet), JLabel.CENTER);
        label.setHorizontalTextPosition(JLabel.CENTER);
        label.setVerticalTextPosition(JLabel.CENTER);
        window = new JWindow(frame);
        window.getContentPane().add(label, BorderLayout.CENTER);
        window.pack();
        window.setLocationRelativeTo(null);
    }

    void display()
    {
        window.setVisible(true);
    }

    void dismiss()
    {
        window.dispose();
    }
}
