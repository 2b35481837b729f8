package com.valvonex.bitmapview.client;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.valvonex.libndy.UiUtils;

/**
 * The icons of the document list and the thumbnails of its documents, for DocumentListCellRenderer.
 */
final class BrowserContext implements ImageListener {

	MainPanel documentView;
	int iconSize = 64;
	Icon compareOffIcon;
	Icon overlayOffIcon;
	Icon documentIcon;
	/** Shown while a thumbnail is being fetched. */
	Icon emptyIcon = new ImageIcon(new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_ARGB));

	BrowserContext(MainPanel documentView) {
		this.documentView = documentView;
		compareOffIcon = UiUtils.loadIcon("compareoff.png", documentView);
		overlayOffIcon = UiUtils.loadIcon("overlayoff.png", documentView);
		documentIcon = UiUtils.loadIcon("document.png", documentView);
	}

	/**
	 * Returns the icon of a file from the icon cache of the node's document. While the cache
	 * fetches it, emptyIcon is returned.
	 * @param fileName the server file
	 * @param node the document node the icon is shown for
	 * @param size width and height of the icon (the cache's thumbnail size)
	 * @return the icon, or emptyIcon
	 */
	Icon getIcon(String fileName, DocumentNode node, int size) {
		Icon icon = node.document.iconCache.requestIcon(fileName, node, this);
		return icon != null ? icon : emptyIcon;
	}

	/**
	 * Only nodes still in the list get their icons.
	 */
	public boolean wantsIcon(Object source) {
		return documentView.model.contains(source);
	}
}
