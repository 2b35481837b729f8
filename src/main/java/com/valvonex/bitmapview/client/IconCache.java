package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Debug;

import java.awt.Component;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.Icon;

/**
 * A cache of icons for the tree.
 */
final class IconCache
{
	Icon placeholder = null;
	HashMap iconMap = new HashMap ();
	int thumbWidth, thumbHeight;
	/**
	 * Maps file name to pending ImageRequest. Its monitor also guards stopped and is what the
	 * fetcher waits on.
	 */
	Hashtable listeners = new Hashtable ();
	boolean stopped = true;
	ReaderDocument document;
	Component component;
	private IconImageFetcher fetcher = null;
	
	/**
	 * Adds a listener to the cache.
	 * @param fname the file name
	 * @param sourceNode the source of the request
	 * @param listener the listener
	 */
	private void addListener (String fname, Object sourceNode,
		ImageListener listener)
	{
		// Only the first request per file is kept; while it is pending, later requests for that
		// file are ignored.
		synchronized (listeners)
		{
			Object obj = listeners.get (fname);
			
			if (obj == null)
			{
				if (Debug.enabled)
				{
					Debug.log ("requestImage: added new listener for file " +
						fname);
				}
				ImageRequest ir = new ImageRequest (this, fname,
					sourceNode, listener);
				listeners.put (fname, ir);
				if (Debug.enabled)
				{
					Debug.log ("requestImage: number of listeners: " +
						listeners.size ());
				}
				// Wakes the fetcher if it is waiting for work.
				listeners.notify ();
			}
		}
	}


	/**
	 * The constructor sets a few variables.
	 */
	IconCache (Component component, ReaderDocument document,
		int width, int height, Icon placeholder)
	{
		this.component = component;
		this.document = document;
		thumbWidth = width;
		thumbHeight = height;
		this.placeholder = placeholder;	
		start ();
	}
	
	/**
	 * Starts the fetcher.
	 */
	final void start ()
	{
		if (Debug.enabled)
			Debug.info ("Starting icon cache " + this);
		synchronized (listeners)
		{
			// Does nothing while running. After stop a new thread is made, because a Thread cannot
			// be started twice.
			if (stopped)
			{
				stopped = false;
				fetcher = new IconImageFetcher (this);
				fetcher.start ();
			}
		}
	}
	
	/**
	 * Stops the fetcher.
	 */
	final void stop ()
	{
		if (Debug.enabled)
			Debug.info ("Stopping icon cache " + this);
		try
		{
			synchronized (listeners)
			{
				// stopped is set and the fetcher woken before join, or join could wait forever on
				// a thread blocked in wait. Pending requests are discarded.
				stopped = true;
				listeners.notify ();
				listeners.clear ();
			}
			fetcher.join ();
			fetcher = null;
		}
		catch (Throwable e)
		{
			if (Debug.enabled)
				Debug.log (e.toString ());
		}
	}
	
	/**
	 * Tries to return the icon.
	 * @param fname the file name
	 * @param sourceNode the source node for the request
	 * @param listener the listener to notify when the icon is found
	 * @return the cached icon, or null if it has been requested
	 */
	final Icon requestIcon (String fname, Object sourceNode,
		ImageListener listener)
	{
		Icon ret = null;
		
		synchronized (iconMap)
		{
			ret = (Icon)iconMap.get (fname);
			// A cached icon is returned at once; otherwise a request is queued and the listener
			// gets the icon later.
			if (ret != null) return ret;
		}
		addListener (fname, sourceNode, listener);
		return null;
	}
}
