package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Messages;

/**
 * Settings for one layer.
 *
 */
public class LayerSettings {
	private String key;
	private String label;
	private String tooltip;

	private boolean hidden;
	private String iconName;
	private String group;
	private int order;

	/**
	 * Constructor with all values.
	 */
	public LayerSettings(String key, String label, String tooltip) {
		this.key = key;
		this.label = label;
		this.tooltip = tooltip;
		this.hidden = false;
		this.iconName = null;
		this.group = null;
		// An order of -1 marks no order set.
		this.order = -1;
	}

	/**
	 * Constructor with values copied out of other.
	 */
	public LayerSettings(LayerSettings other) {
		this.copyFrom(other);
	}

	/**
	 * Copy from other.
	 */
	public final void copyFrom(LayerSettings other) {
		// All fields are copied, so the two objects share no mutable state.
		this.key = other.key;
		this.label = other.label;
		this.tooltip = other.tooltip;
		this.hidden = other.hidden;
		this.iconName = other.iconName;
		this.group = other.group;
		this.order = other.order;
	}

	/**
	 * Get identifier.
	 */
	public String getIdentifier() {
		return this.getKey();
	}

	/**
	 * Get translation key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Label, or an empty string if none is set.
	 */
	public final String getLabel() {
		return (label==null ? "" : label);
	}

	/**
	 * Tooltip, or an empty string if none is set.
	 */
	public final String getTooltip() {
			return (tooltip==null ? "" : tooltip);
	}

	/**
	 * Looks up "LayersPST." plus the upper-cased label, for example "walls" gives
	 * "LayersPST.WALLS". When the lookup returns the key itself, the original label is kept. An
	 * empty label is returned unchanged.
	 */
	public static String localize(String originalLabel) {
		String label = originalLabel;
		if (label.isEmpty() == false) {
			String translationKey = "LayersPST." + label.toUpperCase();
			label = Messages.getString(translationKey);
			if (label.equals(translationKey)) {
				label = originalLabel;
			}
		}
		return label;
	}
}
