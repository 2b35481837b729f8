package com.valvonex.bitmapview.client;

import javax.swing.Icon;

/**
 * A pending icon request of an IconCache.
 */
final class ImageRequest
{
	private IconCache cache;
	String fileName;
	Object source;
	ImageListener listener;
	/** Set once the request has failed; a second failure delivers the placeholder. */
	boolean retried = false;

	ImageRequest (IconCache cache, String fileName, Object source,
		ImageListener listener)
	{
		this.cache = cache;
		this.fileName = fileName;
		this.source = source;
		this.listener = listener;
	}

	/**
	 * Stores the icon in the cache and repaints the component showing it.
	 * @param icon the fetched icon or the placeholder
	 */
	void deliverIcon (Icon icon)
	{
		synchronized (cache.iconMap)
		{
			cache.iconMap.put (fileName, icon);
		}
		cache.component.repaint ();
	}
}
