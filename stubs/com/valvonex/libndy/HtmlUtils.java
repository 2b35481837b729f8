/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): HtmlUtils.
 */
package com.valvonex.libndy;

/**
 * HTML helpers.
 */
public class HtmlUtils {

    /** Escapes &amp;, &lt;, &gt; and the double quote for use in HTML text; null gives "". */
    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
