/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): XmlReader.
 */
package com.valvonex.libndy;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * A pull reader of XML. The reader is always positioned on one event: END_OF_INPUT, TAG (a start
 * tag or, with endTag set, an end tag; a self-closing tag gives both) or TEXT. The constructor
 * moves to the first event. Comments, declarations and whitespace-only text are skipped.
 */
public class XmlReader {
    public static final int END_OF_INPUT = 1;
    public static final int TAG = 3;
    public static final int TEXT = 4;

    public int eventType;
    public boolean endTag;
    public String tagName;
    /** Text of a TEXT event, entities decoded. */
    public String text;
    /** Attributes of the current start tag. */
    public Hashtable attributes = new Hashtable();

    private final Reader in;
    private int peek;
    private boolean pendingEnd;

    public XmlReader(Reader in) throws IOException {
        this.in = in;
        peek = in.read();
        next();
    }

    /** Returns the attribute of the current start tag, or null. */
    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    /** Moves to the next event. */
    public void next() throws IOException {
        if (pendingEnd) {
            pendingEnd = false;
            endTag = true;
            attributes = new Hashtable();
            return;
        }
        for (;;) {
            text = null;
            if (peek < 0) {
                eventType = END_OF_INPUT;
                tagName = null;
                endTag = false;
                return;
            }
            if (peek != '<') {
                StringBuilder sb = new StringBuilder();
                while (peek >= 0 && peek != '<') {
                    sb.append((char) read());
                }
                if (sb.toString().trim().length() == 0) {
                    continue;
                }
                eventType = TEXT;
                text = decode(sb.toString());
                return;
            }
            read();
            if (peek == '?' || peek == '!') {
                skipMarkup();
                continue;
            }
            eventType = TAG;
            attributes = new Hashtable();
            endTag = peek == '/';
            if (endTag) {
                read();
            }
            tagName = readName();
            for (;;) {
                skipSpace();
                if (peek == '>') {
                    read();
                    return;
                }
                if (peek == '/') {
                    read();
                    expect('>');
                    pendingEnd = true;
                    return;
                }
                String name = readName();
                skipSpace();
                expect('=');
                skipSpace();
                int quote = read();
                if (quote != '"' && quote != '\'') {
                    throw new IOException("Quote expected after " + name + " in <" + tagName + ">");
                }
                StringBuilder value = new StringBuilder();
                while (peek != quote) {
                    if (peek < 0) {
                        throw new IOException("Unexpected end of input in <" + tagName + ">");
                    }
                    value.append((char) read());
                }
                read();
                attributes.put(name, decode(value.toString()));
            }
        }
    }

    /**
     * Returns the text at the current position (empty when none) and moves to the event after it,
     * usually the end tag of the element.
     */
    public String readText() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (eventType == TEXT) {
            sb.append(text);
            next();
        }
        return sb.toString();
    }

    /**
     * Moves to the end tag of the element named, which the reader is inside; stays when already
     * on it. Nested elements of the same name are passed over.
     */
    public void skipToEnd(String name) throws IOException {
        int depth = 0;
        while (eventType != END_OF_INPUT) {
            if (eventType == TAG && name.equals(tagName)) {
                if (!endTag) {
                    depth++;
                } else if (depth-- == 0) {
                    return;
                }
            }
            next();
        }
    }

    private int read() throws IOException {
        int c = peek;
        peek = in.read();
        return c;
    }

    private void expect(int c) throws IOException {
        if (read() != c) {
            throw new IOException("'" + (char) c + "' expected in <" + tagName + ">");
        }
    }

    private void skipSpace() throws IOException {
        while (peek >= 0 && Character.isWhitespace((char) peek)) {
            read();
        }
    }

    private String readName() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (peek >= 0 && !Character.isWhitespace((char) peek) && peek != '>' && peek != '/' && peek != '=') {
            sb.append((char) read());
        }
        if (sb.length() == 0) {
            throw new IOException("Name expected at '" + (char) peek + "'");
        }
        return sb.toString();
    }

    /** Skips a comment, declaration or processing instruction after its '<'. */
    private void skipMarkup() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (peek >= 0) {
            sb.append((char) read());
            if (sb.charAt(sb.length() - 1) == '>' && (!sb.toString().startsWith("!--") || sb.toString().endsWith("-->"))) {
                return;
            }
        }
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int end = s.indexOf(';', i);
            if (c != '&' || end < 0) {
                sb.append(c);
                i++;
                continue;
            }
            String entity = s.substring(i + 1, end);
            if (entity.equals("lt")) {
                sb.append('<');
            } else if (entity.equals("gt")) {
                sb.append('>');
            } else if (entity.equals("amp")) {
                sb.append('&');
            } else if (entity.equals("quot")) {
                sb.append('"');
            } else if (entity.equals("apos")) {
                sb.append('\'');
            } else if (entity.startsWith("#x")) {
                sb.append((char) Integer.parseInt(entity.substring(2), 16));
            } else if (entity.startsWith("#")) {
                sb.append((char) Integer.parseInt(entity.substring(1)));
            } else {
                sb.append('&').append(entity).append(';');
            }
            i = end + 1;
        }
        return sb.toString();
    }
}
