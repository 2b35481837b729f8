/*
 * Renders each entry of a document list by reusing this one label for every row. On each call it
 * sets the colours from the row's selection state and builds HTML text and an icon. Which layout
 * it builds depends on the value's type, on whether the value equals the owner's selected document
 * or that document's compare or overlay document, on the view mode and on the row index. It then
 * applies the text, tooltip, icon and font and returns itself. The selected document, icon
 * provider, fallback icons and icon size are read from the owner on each call.
 */
package com.valvonex.bitmapview.client;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.valvonex.libndy.HtmlUtils;
import com.valvonex.libndy.Messages;

/**
 * ListCellRenderer for the document list.
 *
 */
final class DocumentListCellRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Only the values 2 and 4 get their own layouts; any other value uses the default layout for
	 * the selected document.
	 */
	private int viewMode;
	/**
	 * Read on every render rather than copied, so changes to the selected document or icons show
	 * up on the next repaint.
	 */
	private BrowserContext owner;

	/**
	 * Constructor.
	 */
	public DocumentListCellRenderer(BrowserContext owner, int viewMode) {
		super();
		this.owner = owner;
		this.viewMode = viewMode;
		// A JLabel is not opaque by default, so without this the background set for each row would
		// not be painted.
		setOpaque(true);
		setHorizontalAlignment(JLabel.LEFT);
		setVerticalAlignment(JLabel.CENTER);
		setBorder(BorderFactory.createEmptyBorder(2,2,2,0));
	}

	/**
	 * The label is shared across rows, so the caller must paint the returned component before
	 * asking for the next row, because the next call overwrites its text, icon and colours.
	 */
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// A null entry yields no component at all, rather than an empty label.
		if (value == null) {
			return null;
		}
		// Colours are reset on every call because the label still holds the previous row's state.
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// Kept when no branch assigns text, or when an exception is thrown before the assignment.
		String currentText = "<html><i>Undefined</i></html>";
		Icon currentIcon = null;
		try {
			if (value instanceof DocumentNode) {
				// The selected document can fill several rows, and the row index tells those rows
				// apart.
				if (value.equals(owner.documentView.selectedDocument)) {
					// compare mode
					if (viewMode == 2) {
						// Row 0 of the selected document is a control entry: unselected, it offers
						// to turn the mode off; selected, it shows whether a compare version
						// exists.
						if (index == 0) {
							if (!isSelected) {
								currentText = "<html><b>" + HtmlUtils.escape(Messages.getString("DocumentListCompareTurnOff")) + "</b></html>";
								currentIcon = owner.compareOffIcon;
							} else {
								boolean comparing = ((DocumentNode)value).hasCompareVersion();
								if (!comparing) {
									currentText = "<html><b>" + HtmlUtils.escape(Messages.getString("DocumentListCompareOff")) + "</b></html>";
									currentIcon = owner.compareOffIcon;
								} else {
									currentText = "<html><nobr><b>" + HtmlUtils.escape(Messages.getString("DocumentListCurrent")) + "</b></nobr>"
									+ "<br><nobr><b>" + Messages.getString("WCVersion") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getCurrentVersionLabel()) + "</nobr></html>";
									currentIcon = owner.documentView.iconProvider.getIcon(((DocumentNode)value).getCurrentBitmap(), (DocumentNode)value, owner.iconSize);
								}
							}
						} else {
							// Row i maps directly to compare version i; if this lookup fails, the
							// catch below leaves the default text.
							VersionNode version = (VersionNode)((DocumentNode)value).getCompareVersions().get(index);
							currentText = "<html><nobr><b>" + HtmlUtils.escape(Messages.getString("DocumentListCompareCurrent")) + "</b></nobr><br><nobr><b>" + Messages.getString("WCVersion") + "</b> " + HtmlUtils.escape(version.toString()) + "</nobr></html>";
							currentIcon = owner.documentView.iconProvider.getIcon(version.bitmap, (DocumentNode)value, owner.iconSize);
						}
					// CAD overlay mode
					} else if (viewMode == 4) {
						if (index == 0) {
							if (!isSelected) {
								currentText = "<html><b>" + HtmlUtils.escape(Messages.getString("DocumentListCadOverlayTurnOff")) + "</b></html>";
								currentIcon = owner.overlayOffIcon;
							} else {
								// A null overlay means no overlay is present, so the off label is
								// shown instead of the CAD name.
								if (((DocumentNode)value).getOverlay(true) == null) {
									currentText = "<html><b>" + HtmlUtils.escape(Messages.getString("DocumentListCadOverlayOff")) + "</b></html>";
									currentIcon = owner.overlayOffIcon;
								} else {
									currentText = "<html><b>" + Messages.getString("WCDocument") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getCadName()!= null ? ((DocumentNode)value).getCadName() : "CAD name not defined") + "</nobr></html>";
									currentIcon = owner.documentView.iconProvider.getIcon(((DocumentNode)value).getOverlay(true), (DocumentNode)value, owner.iconSize);
									// The provider may return null or the shared empty icon, and
									// both fall back to the generic document icon.
									if (currentIcon==null || currentIcon==owner.emptyIcon) {
										currentIcon = owner.documentIcon;
									}
								}
							}
						} else {
							currentText = "<html><nobr><b>" + Messages.getString("WCProject") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getProjectName()) +"</nobr>"
							+ "<br><nobr><b>" + Messages.getString("WCDocument") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getDocumentName()) + "</nobr>"
							+ "<br><nobr><b>" + Messages.getString("WCVersion") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getVersionLabel()) + "</nobr></html>";
							// The thumbnail is preferred, and the overlay is used only when there
							// is no thumbnail.
							currentIcon = owner.documentView.iconProvider.getIcon(((DocumentNode)value).getThumbnail()!=null ? ((DocumentNode)value).getThumbnail() : ((DocumentNode)value).getOverlay(true), (DocumentNode)value, owner.iconSize);
							if (currentIcon==null || currentIcon==owner.emptyIcon) {
								currentIcon = owner.documentIcon;
							}
						}
					} else {
						currentText = "<html><nobr><b>" + Messages.getString("WCProject") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getProjectName()) +"</nobr>"
						+ "<br><nobr><b>" + Messages.getString("WCDocument") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getDocumentName()) + "</nobr>"
						+ "<br><nobr><b>" + Messages.getString("WCVersion") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getVersionLabel()) + "</nobr></html>";
						currentIcon = owner.documentView.iconProvider.getIcon(((DocumentNode)value).getThumbnail()!=null ? ((DocumentNode)value).getThumbnail() : ((DocumentNode)value).getOverlay(true), (DocumentNode)value, owner.iconSize);
						if (currentIcon==null || currentIcon==owner.emptyIcon) {
							currentIcon = owner.documentIcon;
						}
					}
					
				} else if (viewMode == 2 && owner.documentView.selectedDocument != null
					&& value.equals(((DocumentNode)owner.documentView.selectedDocument).getCompareDocument())) {
					// When selected, the row shows the selected document's chosen compare version;
					// otherwise the row index minus listOffset picks from the versions, so
					// listOffset 3 and index 5 give versions.get(2).
					VersionNode version;
					if (isSelected) {
						version = ((DocumentNode)owner.documentView.selectedDocument).getCompareVersion();
					} else {
						version = (VersionNode)((DocumentNode)value).getVersions().get(index - ((DocumentNode)value).listOffset);
					}
					currentText = "<html><nobr><b>" + Messages.getString("WCProject") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getProjectName()) +"</nobr>"
					+ "<br><nobr><b>" + Messages.getString("WCDocument") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getDocumentName()) + "</nobr>"
					+ "<br><nobr><b>" + Messages.getString("WCVersion") + "</b> " + HtmlUtils.escape(version.toString()) + "</nobr></html>";
					currentIcon = owner.documentView.iconProvider.getIcon(version.bitmap, (DocumentNode)value, owner.iconSize);
				} else if (viewMode == 4 && owner.documentView.selectedDocument != null
					&& value.equals(((DocumentNode)owner.documentView.selectedDocument).getOverlayDocument())) {
					VersionNode version;
					// The overlay document's rows fall back to the selected document's overlay
					// version when selected, when listOffset is -1, or when the index comes before
					// listOffset; otherwise listOffset 4 and index 6 give
					// getOverlayVersions().get(2).
					if (isSelected || ((DocumentNode)value).listOffset == -1 || index < ((DocumentNode)value).listOffset) {
						version = ((DocumentNode)owner.documentView.selectedDocument).getOverlayVersion();
					} else {
						version = (VersionNode)((DocumentNode)value).getOverlayVersions().get(index - ((DocumentNode)value).listOffset);
					}
					currentText = "<html><nobr><b>" + Messages.getString("WCProject") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getProjectName()) +"</nobr>"
					+ "<br><nobr><b>" + Messages.getString("WCDocument") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getDocumentName()) + "</nobr>"
					+ "<br><nobr><b>" + Messages.getString("WCVersion") + "</b> " + HtmlUtils.escape(version==null ? "No version available?!" : version.toString()) + "</nobr></html>";
					// The icon comes from the preview here, not from the chosen version's bitmap.
					currentIcon = owner.documentView.iconProvider.getIcon(((DocumentNode)value).getPreview(), (DocumentNode)value, owner.iconSize);
					if (currentIcon==null || currentIcon==owner.emptyIcon) {
						currentIcon = owner.documentIcon;
					}
				} else {
					currentText = "<html><nobr><b>" + Messages.getString("WCProject") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getProjectName()) +"</nobr>"
					+ "<br><nobr><b>" + Messages.getString("WCDocument") + "</b> " + HtmlUtils.escape(((DocumentNode)value).getDocumentName()) + "</nobr></html>";
					currentIcon = owner.documentView.iconProvider.getIcon(((DocumentNode)value).getThumbnail()!=null ? ((DocumentNode)value).getThumbnail() : ((DocumentNode)value).getPreview(), (DocumentNode)value, owner.iconSize);
					// Unlike the other branches, the empty icon is replaced only when there is no
					// thumbnail, so a thumbnail that renders as the empty icon is kept.
					if (currentIcon==null || (((DocumentNode)value).getThumbnail()==null && currentIcon==owner.emptyIcon)) {
						currentIcon = owner.documentIcon;
					}
				}
			} else if (value instanceof MarkContext) {
				MarkContext mc = (MarkContext)value;
				// No icon is set for this case, so the row ends up with the empty icon below.
				currentText = "<html><b>" + HtmlUtils.escape(mc.toString()) + "</b></html>";
			} else {
				// Other values are shown as plain toString text, without HTML.
				currentText = value.toString();
			}
		} catch (Exception e) {
			// Rendering continues with whatever text and icon were assigned before the failure, so
			// a row can show new text with no icon.
			e.printStackTrace();
		}
		// Ensures the label always gets an icon, which keeps the icon column width the same across
		// rows.
		if (currentIcon == null) {
			currentIcon = owner.emptyIcon;
		}
		setText(currentText);
		// The tooltip repeats the full HTML label.
		setToolTipText(currentText);
		setIcon(currentIcon);
		setFont(list.getFont());
		return this;
	}
}
