package com.valvonex.bitmapview.client;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about the machine the viewer runs on.
 */
final class HostUtil
{
    private HostUtil()
    {
    }

    /**
     * @return the name of the local host, or "localhost" if it cannot be resolved
     */
    static String getHostName()
    {
        try {
            return InetAddress.getLocalHost().getHostName();
        }
        catch(UnknownHostException x) {
            return "localhost";
        }
    }
}
