package com.valvonex.bitmapview.client;

/**
 * The user's session with the view server.
 */
final class Session
{
    /** The ViewServer the session talks to. */
    Object client;
    private final String id;

    Session(final ViewServer client, final String id)
    {
        this.client = client;
        this.id = id;
    }

    /**
     * @return the user id
     */
    String getId()
    {
        return id;
    }
}
