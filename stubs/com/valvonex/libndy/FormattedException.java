/*
 * Stands in for the maker's library com.valvonex.libndy (written from its callers): FormattedException.
 */
package com.valvonex.libndy;

/**
 * A checked exception whose message is ready to show to the user.
 */
public class FormattedException extends Exception {
    public FormattedException(String message) {
        super(message);
    }
}
