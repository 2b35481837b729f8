/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): Connections.
 */
package com.valvonex.libndy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP requests to the view server. The params are sent as request headers, the authentication
 * (if any) as a Basic authorization header.
 */
public class Connections {
    /** Attempts a caller makes for a request that fails with a SocketException. */
    public static int retries = 3;

    /** Returns a connection for a GET (or, after setDoOutput, a POST); not yet connected. */
    public static URLConnection openConnection(String url, PasswordAuthentication auth, Map params) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setUseCaches(false);
        if (auth != null) {
            String user = auth.getUserName() + ":" + new String(auth.getPassword());
            conn.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
        }
        if (params != null) {
            for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return conn;
    }

    /** Returns the reply as a UTF-8 Reader; an HTTP error status is an IOException. */
    public static Reader readResponse(URLConnection conn) throws IOException {
        return new InputStreamReader(open(conn), StandardCharsets.UTF_8);
    }

    public static Reader openReader(String url, PasswordAuthentication auth, Map params) throws IOException {
        return readResponse(openConnection(url, auth, params));
    }

    /** Returns the whole reply body. */
    public static byte[] readBytes(URL url, PasswordAuthentication auth, Map params) throws IOException {
        try (InputStream in = open(openConnection(url.toString(), auth, params))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static InputStream open(URLConnection conn) throws IOException {
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) conn;
            int code = http.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + http.getResponseMessage() + ": " + conn.getURL());
            }
        }
        return conn.getInputStream();
    }
}
