package com.dorviza.options;

import java.net.URI;
import java.util.Observer;

import javax.swing.JDialog;

/**
 * Implemented by a user settings object.
 */
public interface ViewerOptions {
	/**
	 * Setting keys. ViewerSettings declares the same three strings, so a change here must be made
	 * there too.
	 */
	public static final String DEEP_ZOOM_KEY = "DeepZoomEnabled";
	public static final String ANTI_ALIASING_KEY = "AntiAliasing";
	public static final String MERGE_SEPS_KEY = "MergeSeps";
	
	/**
	 * The name of this component.
	 * @return the name of the component
	 */
	public String getName();
	
	
	/**
	 * The value of this option enclosed in the check box
	 * @return an object representing the value of this settings
	 */
	public Object getValue();
	
	/**
	 * The text displayed on the checkbox label
	 * @return a string representing the commercial name of this option
	 */
	public String getLabel();
	

	/**
	 * Whether the option is enabled
	 */
	public boolean isEnabled();
	
	/**
	 * The dialog that allows the user to edit the value of this item.
	 * @return the edit dialog or null if none available
	 */
	public JDialog getEditDialog();
	
	/**
	 * The dialog that allows the user to add a new item.
	 * @return the add dialog
	 */
	public JDialog getAddDialog();

	/**
	 * The settings of the options.  
	 * 
	 * @return an array of objects used to create settings
	 */
	public Object[] getValues();
	
	
	/**
	 * An optional title that can be used by an option.
	 */
	public String getTitle();
	
	/**
	 * The file references of this option.
	 */
	public URI[] getFiles();
	
	/**
	 * Returns the Observer used to track changes of the option values.
	 */
	public Observer getObserver();


	/**
	 * Reset the options
	 */
	public void reset();


	/**
	 * Dialog showing help for this option.
	 */
	public JDialog getHelpDialog();


	public JDialog getFilterDialog();


	public URI[] getUrls();


	/**
	 * Returns a ViewerOptions, not an OptionsHandler, despite the name.
	 */
	public ViewerOptions getOptionsHandler();
}
