/*
 * Client for the view server's JSP operations. It builds each operation URL from protocol, host,
 * port, path and an optional session id, and reads responses through Connections with the stored
 * authentication and connection parameters. Numeric operation codes map to JSP page names: reads
 * go through requestOperation, posted bodies through sendOperation, and binary previews through
 * loadPreview. Socket failures are retried up to Connections.retries attempts with one-second
 * pauses. The base URL is rebuilt whenever the host changes.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Connections;
import com.valvonex.libndy.Debug;
import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.Messages;

import java.awt.Component;
import java.awt.Frame;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.PasswordAuthentication;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.InputSource;

/**
 * This class communicates with the view server through its JSP
 * operations.
 */
public final class ViewServer extends ServerBase
{
	private String baseUrl;
	private String host;
	private String defaultHost;
	private int port;	// zero if protocol default is to be used
	private String protocol;
	private String sessionId = null;
	private PasswordAuthentication authentication;
	private Map connectionParams;
	private String path; // for building operation URLs
	private boolean useWebClient;
	private boolean secure;
	
	@Override
	public final String getBaseUrl()
	{
		return baseUrl;
	}
	
	public final String getHost()
	{
		return host;
	}
	
	public final boolean isSecure()
	{
		return secure;
	}
	
	/**
	 * Retries only SocketException. With retries set to 3, the first two failures are logged and
	 * followed by a one-second sleep, and the third is rethrown. Every other exception propagates
	 * at once.
	 */
	public static Reader openWithRetry (String url,
		PasswordAuthentication auth, Map params)
		throws FormattedException, IOException, InterruptedException
	{
		int attemptsLeft = Connections.retries;
	
		for (;;)
		{
			try
			{
				if (Debug.enabled) Debug.log (url);
				return Connections.openReader (url, auth, params);
			}
			catch (SocketException se)
			{
				if (--attemptsLeft == 0) throw se;
				if (Debug.enabled)
				{
					Debug.log ("SocketException catched in getRespond on " +
						url + "; will retry " + attemptsLeft +
						" more times: " + se.toString ());
				}
			}
			Thread.sleep (1000);
		}
	}
	
	/**
	 * Opens the given URL and wraps the response.
	 */
	public final PreviewResult fetch (String url)
		throws FormattedException, IOException, InterruptedException,
		URISyntaxException
	{
		PreviewResult res = null;
		// fetch and loadPreview lock the server object, so these reads on one server run one at a
		// time. requestOperation and sendOperation do not take the lock.
		synchronized (this)
		{
			res = new PreviewResult (openWithRetry (url,
				authentication, connectionParams));
		}
		return res;
	}
	
	/**
	 * Builds the URL of a server operation.
	 * @param opCode the operation code
	 * @param query the query part of the URL
	 * @return the URL
	 */
	private String buildOperationUrl (int opCode, String query)
		throws FormattedException
	{
		String ret = baseUrl;
		
		// Codes 8, 12 and 13 are rejected here. Code 13 is answered in requestOperation before
		// this is called, and codes 8 and 12 exist only in sendOperation's table.
		switch (opCode)
		{
			case 1: ret += "getimageview.jsp"; break;
			case 2: ret += "setimageview.jsp"; break;
			case 3: ret += "getcollaboration.jsp"; break;
			case 4: ret += "previewdelete.jsp"; break;
			case 5: ret += "parameters.jsp"; break;
			case 6: ret += "userid.jsp"; break;
			case 7: ret += "getsettings.jsp"; break;
			case 9: ret += "info.jsp"; break;
			case 10: ret += "preview.jsp"; break;
			case 11: ret += "getannotations.jsp"; break;
			case 14: ret += "closefile.jsp"; break;
			case 15: ret += "viewsettings.jsp"; break;
			case 16: ret += "previewdata.jsp"; break;
			case 17: ret += "getcaddata.jsp"; break;
			case 18: ret += "getserverinfo.jsp"; break;
			default:
				throw new FormattedException (Messages.get ("ServerGetOpError")
					+ ' ' + opCode);
		}
		
		if (sessionId != null) ret += ";jsessionid=" + sessionId;
		ret += '?';
		if (useWebClient && opCode == 5) ret += "wc=6&";
		ret += query;
		
		return ret;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Reader requestOperation (int op, String query)
		throws FormattedException, IOException, InterruptedException
	{
		String url;
		
		switch (op)
		{
			case 13:
				// answered locally without a server request
				return new StringReader ("<status><value>0</value></status>");
			default:
				url = buildOperationUrl (op, query);
				break;
		}
		
		return openWithRetry (url, authentication, connectionParams);
	}
	
	private static Reader postData (String url,
		PasswordAuthentication auth, Map params,
		String contentType, String postData)
		throws FormattedException, IOException, InterruptedException
	{
		int attemptsLeft = Connections.retries;
		
		for (;;)
		{
			try
			{
				if (Debug.enabled) Debug.log (url);
				URLConnection urlConn =
					Connections.openConnection (url, auth, params);
				// With a null body nothing is written, and the response is read directly. The
				// content type must be set before connect, since request properties cannot change
				// after connecting.
				if (postData != null)
				{
					urlConn.setDoOutput (true);
					urlConn.setRequestProperty ("Content-Type",
						contentType);
					urlConn.connect ();
					DataOutputStream dstream =
						new DataOutputStream (
						urlConn.getOutputStream ());
					dstream.writeBytes (postData);
					// DataOutputStream.writeBytes keeps only the low eight bits of each char, so
					// the body is sent as one byte per character. Closing the stream completes the
					// body before the response is read.
					dstream.close ();
				}
				return Connections.readResponse (urlConn);
			}
			catch (SocketException se)
			{
				if (--attemptsLeft == 0) throw se;
				if (Debug.enabled)
				{
					Debug.log ("SocketException catched in sendData on " + url +
						"; will retry " + attemptsLeft +
						" more times: " + se.toString ());
				}
			}
			Thread.sleep (1000);
		}
	}
	/**
	 * Sends the body as an url-encoded form, while sendOperation posts with a text/html content
	 * type.
	 */
	public static Reader postForm (String url,
		PasswordAuthentication auth, Map params,
		String postData)
		throws FormattedException, IOException, InterruptedException
	{
		return postData (url, auth, params,
			"application/x-www-form-urlencoded", postData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Reader sendOperation (int opCode,
		String query, String postData)
		throws FormattedException, IOException, InterruptedException
	{
		// sendOperation has its own table of codes: 2, 8 and 12. Any other code throws.
		String url = baseUrl;

		switch (opCode)
		{
			case 2: url += "setimageview.jsp"; break;
			case 8: url += "setsettings.jsp"; break;
			case 12: url += "changeannotations.jsp"; break;
			default:
				throw new FormattedException (Messages.get ("ServerSendOpError")
					+ ' ' + opCode);
		}

		if (sessionId != null)
			url += ";jsessionid=" + sessionId;

		url += '?' + query;

		return postData (url, authentication, connectionParams,
			"text/html", postData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PreviewResult loadPreview (ImageFormat form, String query)
		throws FormattedException, IOException
	{
		PreviewResult res = new PreviewResult ();
		res.reader = null;
		res.loaded = false;
		
		String url = buildOperationUrl (16, query);
		if (Debug.enabled) Debug.log (url);
		byte preview[];
		synchronized (this)
		{
			preview = Connections.readBytes (new URL (url),
				authentication, connectionParams);
		}
		
		if (preview == null)
			throw new FormattedException (Messages.get ("ServerPreviewNullError"));
		
		// An empty response is reported as a data error that includes its length.
		if (preview.length <= 0)
		{
			throw new FormattedException (Messages.format ("ServerPreviewDataError",
				new Object[] {new Integer (preview.length)}));
		}
		
		// A first byte of 0 means success. The second byte is the image type and the rest is the
		// image data, so at least three bytes are required. For example, {0, 0, a, b, c} gives
		// type 0 with three data bytes. A nonzero first byte means the remaining bytes are a UTF-8
		// error message, or, if none follow, the status byte itself is shown.
		if (preview[0] == 0)
		{
			if (preview.length < 3)
			{
				throw new FormattedException (Messages.format ("ServerPreviewDataError",
					new Object[] {new Integer (preview.length)}));
			}
			res.imageType = preview[1];
			byte[] previewData = new byte[preview.length - 2];
			System.arraycopy (preview, 2, previewData, 0, previewData.length);
			res.imageView = new ImageView (form, previewData, res.imageType);
		}
		else
		{
			if (preview.length > 1)
			{
				String message = new String (preview, 1, preview.length - 1, "UTF-8");
				throw new FormattedException (Messages.get ("ServerPreviewError")
					+ ": " + message);
			}
			else
			{
				throw new FormattedException (Messages.get ("ServerPreviewError")
					+ " (" + preview[0] + ')');
			}
		}
		return res;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final InputSource getCadInputSource (String url)
		throws FormattedException, IOException, InterruptedException
	{
		// The url is placed in the query unchanged.
		String query = "url=" + url;

		String op_url = buildOperationUrl (17, query);

		// Same retry scheme as openWithRetry: only SocketException is retried, with a one-second
		// pause between attempts.
		int attemptsLeft = Connections.retries;
		
		for (;;)
		{
			try
			{
				if (Debug.enabled) Debug.log (op_url);
				return new InputSource (Connections.openReader (op_url,
					authentication, connectionParams));
			}
			catch (SocketException se)
			{
				if (--attemptsLeft == 0) throw se;
				if (Debug.enabled)
				{
					Debug.log ("SocketException catched in getCadInputSource on " +
						op_url + "; will retry " + attemptsLeft +
						" more times: " + se.toString ());
				}
			}
			Thread.sleep (1000);
		}
	}
	
	/**
	 * Sets the JSESSIONID string.
	 * @param sessionIn The string, or null.
	 */
	private void setSessionId (String sessionIn)
	{
		sessionId = sessionIn;
	}
	
	/**
	 * Changes the host name of the server.
	 * @param hostIn the host name.
	 */
	public final void setHost (String hostIn)
	{
		host = hostIn;
		updateBaseUrl ();
	}
	
	/**
	 * Restores the host name given to the constructor.
	 */
	public final void resetHost ()
	{
		host = defaultHost;
		updateBaseUrl ();
	}
	
	/**
	 * Constructor.
	 * @param p the server path
	 * @param prot the protocol ("http" or "https")
	 * @param h the host
	 * @param po the port
	 * @param auth the authentication attributes
	 * @param connParams the connection parameters
	 * @param webClient whether the parameters request adds "wc=6"
	 */
	public ViewServer (String p, String prot, String h, int po,
		PasswordAuthentication auth,
		Map connParams, boolean webClient)
	{
		host = h;
		protocol = prot;
		port = po;
		authentication = auth;
		connectionParams = connParams;
		path = p;
		useWebClient = webClient;
		
		// Kept so that resetHost can undo later setHost calls.
		defaultHost = h;
		updateBaseUrl ();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Vector getEntries ()
	{
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int showDialog (Vector contents, Frame owner, Component ref,
		boolean isCompound, boolean retrieveAll, boolean retrieveMarks)
	{
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setCallback (Preferences cb)
	{
	}
	
	/**
	 * Build base URL from the host name, etc.
	 */
	private void updateBaseUrl ()
	{
		baseUrl = protocol + "://" + host +
			(port > 0 && host.indexOf (':') == -1 ?
			(":" + port) : "") + '/' + path + '/';
		// Recomputed together with the base URL. The protocol is compared ignoring case, so
		// "HTTPS" also counts as secure.
		secure = protocol.equalsIgnoreCase ("https");
	}
}
