/*
 * A worker thread that takes pending thumbnail requests from its cache's shared listeners table,
 * loads each image from the view server, scales it down to the thumbnail limits and hands the icon
 * to the request. The table is the only link to IconCache: both sides lock it, IconCache adds
 * requests and notifies, and the fetcher waits on it when nothing is wanted. Setting the cache's
 * stopped flag and notifying ends the loop. Document nodes are loaded by URL, marks through the
 * server's loadPreview. Failures are requeued, or end with the placeholder icon.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Connections;
import com.valvonex.libndy.Debug;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Messages;

import java.awt.Image;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;

/**
 * A thread that builds an Icon from a ImageRequest.
 */
final class IconImageFetcher extends Thread
{
	private IconCache cache;
	
	/**
	 * Creates a fetcher for the given cache.
	 */
	IconImageFetcher (IconCache iconCache)
	{
		cache = iconCache;
	}
	
	/**
	 * Puts a request back in the queue and wakes the fetcher.
	 */
	private void requeue (ImageRequest ir)
	{
		synchronized (cache.listeners)
		{
			cache.listeners.put (ir.fileName, ir);
			cache.listeners.notify ();
		}
	}
	
	/**
	 * Process thumbnail requests.
	 */
	@Override
	public final void run ()
	{
		setName ("IconImageFetcherThread");
		// Socket failures allowed in a row. The counter is reset after each pass without an
		// exception and after any other error has been handled.
		int attemptsLeft = Connections.retries;
		
		for (;;)
		{
			ImageRequest ir = null;
			
			try
			{
				// The busy check and the pause happen outside the lock, so requests can still be
				// added meanwhile.
				if (cache.document.isBusy ()) sleep (2500);

				synchronized (cache.listeners)
				{
					if (cache.stopped) return;
					
					// Every request looked at is removed from the table, even when its listener no
					// longer wants the icon, so unwanted requests are dropped for good. Only the
					// first wanted request is taken.
					for (Enumeration e = cache.listeners.elements ();
						e.hasMoreElements (); )
					{
						ImageRequest candidate = (ImageRequest)e.nextElement ();
						cache.listeners.remove (candidate.fileName);
						if (candidate.listener.wantsIcon (candidate.source))
						{
							ir = candidate;
							break;
						}
					}
					if (ir == null)
					{
						// Waiting releases the lock until addListener, requeue or stop calls
						// notify. The loop then scans the table again.
						cache.listeners.wait ();
					}
				}
				
				if (ir != null)
				{
					ImageIcon ii = null;
					if (ir.source instanceof DocumentNode)
					{
						final DocumentNode node = (DocumentNode)ir.source;
						String op_url;
						// Server files are rendered by thumbdata.jsp at the cache's thumbnail
						// size. Other nodes use whatever URL the document's thumbnails object
						// gives.
						if (node.isServerFile ())
						{
							op_url = cache.document.server.getBaseUrl () + "thumbdata.jsp?file=" +
								MarkContext.encode (ir.fileName) +
								"&px=" +
								cache.thumbWidth + "&py=" + cache.thumbHeight +
								"&res=0&singlesepblack=0";
						}
						else
						{
							op_url = cache.document.thumbnails.getThumbnailUrl (node);
						}
						
						if (Debug.enabled) Debug.log ("requesting: " + op_url);
						byte data[] = Connections.readBytes (new URL (op_url), null, null);
						
						ii = new ImageIcon (data);
						// Setting retried before throwing means the catch below delivers the
						// placeholder at once instead of trying the file again.
						if (ii.getIconWidth () <= 0 ||
							ii.getIconHeight () <= 0)
						{
							ir.retried = true;
							throw new FormattedException ("Zero size icon");
						}
					}
					else
					{
						MarkContext mark = (MarkContext)ir.source;
						String query;
						// The mark's file name is preferred, then its gi file name, then the
						// fallback gi file name.
						if (mark.getFileName () != null)
							query = "file=" +
								MarkContext.encode (mark.getFileName ());
						else if (mark.getGiFileName () != null)
							query = "gifile=" +
								MarkContext.encode (mark.getGiFileName ());
						else
							query = "gifile=" +
								MarkContext.encode (mark.getFallbackGiFileName ());
						
						if (mark.getPageNumber () != null)
							query += "&pageno=" + mark.getPageNumber ();
						
						query += "&px=" + cache.thumbWidth +
							"&py=" + cache.thumbHeight +
							"&res=0&singlesepblack=0";
						
						query += cache.document.getViewQuery ();
						query += cache.document.getLayerQuery ();
						query += cache.document.getColorQuery ();
						
						PreviewResult res = cache.document.server.loadPreview (
							cache.document.getImageFormat (), query);
						
						// Only image type 0 yields an icon. Any other type leaves ii null, so
						// nothing is delivered.
						if (res.imageType == 0)
						{
							ii = new ImageIcon (res.imageView.getFilteredImage (
								cache.component, null));
						}
					}
					
					// Checked again after the slow network call, so no icon is delivered once the
					// cache has been stopped.
					if (cache.stopped) return;
					
					if (ii != null)
					{
						// A thumbnail limit of zero means no limit on that axis, so the icon's own
						// size is used and never triggers scaling.
						int tw = (cache.thumbWidth != 0 ?
							cache.thumbWidth : ii.getIconWidth ());
						int th = (cache.thumbHeight != 0 ?
							cache.thumbHeight : ii.getIconHeight ());
						if (ii.getIconWidth () > tw ||
							ii.getIconHeight () > th)
						{
							// Adjust icon
							// Scales to exactly tw by th, so the aspect ratio is not kept, e.g. a
							// 200x100 image with limits of 64x64 becomes 64x64.
							ii = new ImageIcon (ii.getImage ().getScaledInstance (
								tw, th, Image.SCALE_SMOOTH));
						}
						
						ir.deliverIcon (ii);				
					}
				}
				
				attemptsLeft = Connections.retries;
			}
			catch (ThreadDeath td)
			{
				if (Debug.enabled)
					Debug.log ("IconImageFetcher thread stopped (1)!");			
				throw td;
			}
			catch (InterruptedException ie)
			{
				if (Debug.enabled) Debug.log ("IconImageFetcher interrupted (1)!");
				// An interrupt only restarts the loop. The thread ends only through the stopped
				// flag or ThreadDeath.
				continue;
			}
			catch (Throwable t)
			{
				// Up to retries SocketExceptions in a row queue the request again and use up the
				// counter. After that they are handled like any other error.
				if (attemptsLeft > 0 && t instanceof SocketException)
				{
					if (Debug.enabled)
					{
						Debug.log ("SocketException catched in IconImageFetcher " +
							"thread; will retry " + attemptsLeft +
							" more times: " + t.toString ());
					}
					--attemptsLeft;
					if (ir != null) requeue (ir);
				}
				else
				{
					if (Debug.enabled)
					{
						Debug.log (Messages.format ("ViewReceiveError",
							new Object[] {cache.document.file.getName ()}));
					}
					if (ir != null)
					{
						// A second failure for the same request gives up and delivers the
						// placeholder icon.
						if (ir.retried)
						{
							ir.deliverIcon (cache.placeholder);
							if (Debug.enabled)
							{
								Debug.log ("Disabled listener for file " +
									ir.fileName);
							}
						}
						else
						{
							ir.retried = true;
							if (Debug.enabled)
							{
								Debug.log ("Try once more for file " +
									ir.fileName);
							}
							requeue (ir);
						}
					}
					attemptsLeft = Connections.retries;						
				}
				
				try
				{
					// Pauses one second after any failure before the next request is taken.
					sleep (1000);
				}
				catch (ThreadDeath td)
				{
					if (Debug.enabled)
						Debug.log ("IconImageFetcher thread stopped (2)!");
					throw td;
				}
				catch (Throwable ignored)
				{
				}
			}
		}
	}
}
