package com.valvonex.bitmapview.client;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.valvonex.libndy.FormattedException;
import com.valvonex.libndy.XmlElement;
import com.valvonex.libndy.XmlParser;
import com.valvonex.libndy.XmlReader;

/**
 * The user's settings, addressed by int keys and kept on the view server (getsettings.jsp,
 * setsettings.jsp), with the units of the display.
 */
public class Preferences
{
    static final int FRAME_WIDTH = 1;
    static final int FRAME_HEIGHT = 2;
    static final int FRAME_MAXIMIZED = 3;

    /** The prefix MainApplet gives the user id. */
    private static final String USER_PREFIX = "Pilot-";

    boolean deepZoom;
    boolean antiAliasing;
    boolean mergeSeps;
    Units units = new Units();
    Units unitSystem = units;

    /** Setting values as text, by Integer key. */
    private final Hashtable values = new Hashtable();
    private final ServerBase server;
    private final String user;

    /**
     * Loads the settings of a user from the server.
     */
    Preferences(final ServerBase server, final String user) throws FormattedException, IOException, InterruptedException
    {
        this.server = server;
        this.user = user;
        final Reader reader = server.requestOperation(7, "user=" + URLEncoder.encode(user, StandardCharsets.UTF_8));
        try {
            final Vector settings = XmlParser.parse(new XmlReader(reader)).getChildren();
            for(int i = 0; i < settings.size(); ++i) {
                final XmlElement setting = (XmlElement)settings.get(i);
                values.put(Integer.valueOf(setting.getAttribute("k")), setting.getText());
            }
        }
        finally {
            reader.close();
        }
    }

    /**
     * Makes user names comparable: drops surrounding blanks and the prefix of the viewer's user ids.
     * @param name a user name or id, or null
     * @return the bare name, or null
     */
    public static String normalizeName(final String name)
    {
        if(name == null) return null;
        final String trimmed = name.trim();
        return trimmed.regionMatches(true, 0, USER_PREFIX, 0, USER_PREFIX.length()) ? trimmed.substring(USER_PREFIX.length()) : trimmed;
    }

    int getInt(final int key, final int defaultValue)
    {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defaultValue)));
        }
        catch(NumberFormatException x) {
            return defaultValue;
        }
    }

    void setInt(final int key, final int value)
    {
        setString(key, String.valueOf(value));
    }

    boolean getBoolean(final int key, final boolean defaultValue)
    {
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }

    void setBoolean(final int key, final boolean value)
    {
        setString(key, String.valueOf(value));
    }

    String getString(final int key, final String defaultValue)
    {
        final String value = (String)values.get(Integer.valueOf(key));
        return value != null ? value : defaultValue;
    }

    void setString(final int key, final String value)
    {
        values.put(Integer.valueOf(key), value);
    }

    /**
     * Stores the settings on the server.
     */
    void save() throws FormattedException, IOException, InterruptedException
    {
        final StringBuffer xml = new StringBuffer("<settings>");
        for(Enumeration e = values.keys(); e.hasMoreElements(); ) {
            final Object key = e.nextElement();
            xml.append("<s k=\"").append(key).append("\">").append(escape((String)values.get(key))).append("</s>");
        }
        xml.append("</settings>");
        server.sendOperation(8, "user=" + URLEncoder.encode(user, StandardCharsets.UTF_8), xml.toString()).close();
    }

    /**
     * Escapes markup and, as the body is sent as bytes of chars, every char beyond ASCII.
     */
    private static String escape(final String text)
    {
        final StringBuffer ret = new StringBuffer();
        for(int i = 0; i < text.length(); ++i) {
            final char c = text.charAt(i);
            if(c == '&' || c == '<' || c == '>' || c > 126) {
                ret.append("&#").append((int)c).append(';');
            }
            else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

    /**
     * @return the size of the viewer's frame when not maximized
     */
    Dimension getFrameSize()
    {
        return new Dimension(getInt(FRAME_WIDTH, 1024), getInt(FRAME_HEIGHT, 768));
    }

    boolean isMaximized()
    {
        return getBoolean(FRAME_MAXIMIZED, false);
    }
}
