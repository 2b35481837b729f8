package com.dorviza.options;

import java.net.URI;

/**
 * Returned by ComponentBuilder.createOptionsHandler and used to save a plugin's settings.
 */
public interface OptionsHandler {
	/**
	 * Applies the option to the given files.
	 * @param files the files that have been updated
	 * @param enabled whether new selection enables the item
	 */
	public void apply(URI[] files, boolean enabled);
	
	
	/**
	 * Applies the option to the given files.
	 * @param files the files that have been updated
	 * @param enabled the enabled state for each file
	 */
	public void applyAll(URI[] files, boolean[] enabled);
	
	
	/**
	 * Invoked when the settings are changed.
	 * @param opt the changed options
	 */
	public void setOptions(ViewerOptions opt);


	public void setName(String id);


	/**
	 * Label, name and value are all passed as strings.
	 */
	public void setValues(String label, String name, String value);


	public boolean isActive();


	/**
	 * Called to refresh the current page or document
	 */
	public void refresh();
	
	public void setActive(boolean isActive);
}
