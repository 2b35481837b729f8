package com.valvonex.bitmapview.client;

import com.valvonex.libndy.UiSupport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Turns off the hint when the user clicks the corresponding hint check box.
 */
final class HintActionListener implements ActionListener
{
	private HintCheckBox checkBox;
	private Component component;
	private Object data;
	private String key;
	
	/**
	 * The only constructor is used to initialize the listener.
	 * @param checkBox the originating check box
	 * @param component the hint target
	 * @param data the hint identifier
	 * @param key the hint key
	 */
	HintActionListener (HintCheckBox checkBox, Component component,
		Object data, String key)
	{
		this.checkBox = checkBox;
		this.component = component;
		this.data = data;
		this.key = key;
	}
	
	/**
	 * @see ActionListener#actionPerformed
	 */
	@Override
	public final void actionPerformed (ActionEvent ae)
	{
		// Passes state 1 for the hint that the target, identifier and key name.
		UiSupport.setHintState (component, data, key, 1);
		// Clears the box again, so a click acts only as a trigger and the box never stays checked.
		checkBox.setSelected (false);
	}
}
