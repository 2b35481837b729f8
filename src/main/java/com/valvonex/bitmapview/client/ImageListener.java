package com.valvonex.bitmapview.client;

/**
 * Told by the icon fetcher before it fetches an icon.
 */
interface ImageListener
{
	/**
	 * @param source the node the icon was requested for
	 * @return false if the icon is no longer shown, so the request is dropped
	 */
	boolean wantsIcon (Object source);
}
