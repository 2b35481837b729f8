/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): Messages.
 */
package com.valvonex.libndy;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message bundle of the program (BitmapViewer.properties on the classpath). A missing key
 * yields the key itself.
 */
public class Messages {
    private static ResourceBundle bundle;

    /**
     * Loads the bundle named for the language given.
     * @param language ISO language code, or null for the default locale
     * @param name base name of the bundle
     * @param loader unused
     * @param reload load again even when already loaded
     */
    public static synchronized void load(String language, String name, Object loader, boolean reload) {
        if (bundle == null || reload || !bundle.getBaseBundleName().equals(name)) {
            Locale locale = language == null ? Locale.getDefault() : new Locale(language);
            bundle = ResourceBundle.getBundle(name, locale);
        }
    }

    public static String getString(String key) {
        synchronized (Messages.class) {
            if (bundle == null) {
                load(null, "BitmapViewer", null, false);
            }
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public static String get(String key) {
        return getString(key);
    }

    /** Formats the message with MessageFormat, e.g. {0} is the first argument. */
    public static String format(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
