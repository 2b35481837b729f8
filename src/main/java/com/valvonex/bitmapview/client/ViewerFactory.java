package com.valvonex.bitmapview.client;

import java.awt.Container;

import javax.swing.LookAndFeel;

import com.dorviza.options.ComponentBuilder;
import com.dorviza.options.OptionsHandler;
import com.dorviza.options.ViewerOptions;
import com.valvonex.libndy.Log;

/**
 * Factory class for creating viewer instances.
 */
public final class ViewerFactory implements ComponentBuilder
{
	/**
	 * Static, so every viewer shares these values; setOptions on any viewer replaces viewerSupport
	 * for all of them.
	 */
	public static ViewerOptions viewerSupport = null;
	public static LookAndFeel savedLookAndFeel = null;

	/**
	 * Creates a new instance of PV_IViewer.
	 * @param container the parent container, or <code>null</code> if in stand-alone mode
	 * @return a new instance of IViewer
	 */
	@Override
	public final OptionsHandler createOptionsHandler(final Container container)
	{
		Log.debug("PV_IViewer::MakeViewer()");

		// A new viewer is created on each call; the container may be null for a stand-alone frame.
		return new ViewerImpl(this, container);
	}
}
