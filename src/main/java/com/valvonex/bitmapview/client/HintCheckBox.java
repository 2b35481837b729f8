package com.valvonex.bitmapview.client;

import com.valvonex.libndy.UiSupport;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * A check box that allows the user to turn off the
 * hint set for it.
 */
final class HintCheckBox extends JCheckBox
{
	private static Cursor cursor;
	
	/**
	 * The constructor just sets a few default values, and
	 * attaches the appropriate ActionListener.
	 * @param text the text on the check box
	 * @param textRight if true, the text is drawn to the right of the icon
	 * @param comp the hint target
	 * @param id the hint ID
	 * @param key the hint key
	 */
	HintCheckBox (String text, boolean textRight, Component comp,
		Object id, String key)
	{
		super (text);
		
		// The left inset of -2 pulls the hint icon two pixels past the default margin, closer to
		// the edge.
		setMargin (new Insets (0, -2, 0, 0));
		setHorizontalTextPosition (textRight ? HintCheckBox.RIGHT :
			HintCheckBox.LEFT);
		setFont (UiFonts.getLabelFont());
		// A gap of 1 keeps the text right next to the icon on either side.
		setIconTextGap (1);
		setIcon (UiSupport.loadIcon ("hint.png", this));
		setRolloverIcon (UiSupport.loadIcon ("hint-rollover.png", this));
		setRolloverEnabled (true);
		// Each box gets its own listener, bound to this box and the given target, ID and key.
		addActionListener (new HintActionListener (this, comp, id, key));
	}
}
