package com.dorviza.options;

import java.awt.Container;

/**
 * Implemented by a plugin that contributes a settings panel to the options view.
 */
public interface ComponentBuilder {
	/**
	 * Lets a plugin add its configuration panel to the specified parent
	 * container.
	 *  
	 * @param parent the parent "container" onto which the panel(s) should be added
	 * @return an OptionsHandler for saving the settings in the plugin
	 */
	public OptionsHandler createOptionsHandler(Container parent);
}
