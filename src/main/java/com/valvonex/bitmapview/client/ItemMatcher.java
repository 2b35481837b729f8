/*
 * Declares a single check of whether an item matches relative to a base item version number, where
 * any of several checked exceptions may be thrown while deciding.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.FormattedException;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URISyntaxException;

public interface ItemMatcher {

	/**
	 * Returns whether the given item matches.
	 */
	public boolean matches(Object item,	int baseItemVersion) throws FormattedException, PropertyVetoException, IOException, InterruptedException, URISyntaxException;
}
