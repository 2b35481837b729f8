package com.valvonex.bitmapview.client;

import java.io.File;
import java.util.List;
import java.util.Vector;

import com.valvonex.bitmapview.client.vector.StyleDocument;

/**
 * One open document in the document list, with its versions, the version it is compared with and
 * its CAD overlay.
 */
final class DocumentNode {

	ReaderDocument document;
	/** The row where this document's versions start in the list, -1 if they are not listed. */
	int listOffset = -1;
	private String bitmap;
	private Vector versions = new Vector();
	private VersionNode current;
	private VersionNode compareVersion = null;
	private Vector overlayVersions = new Vector();
	private VersionNode overlayVersion = null;
	private StyleDocument overlay;

	/**
	 * Builds the node from what info.jsp told the document.
	 */
	DocumentNode(ReaderDocument document) {
		this.document = document;
		bitmap = document.file.getAbsolutePath();
		for (int i = 0; i < document.versions.size(); i++) {
			VersionNode version = new VersionNode((String)document.versions.get(i), (String)document.versionLabels.get(i));
			versions.add(version);
			if (version.bitmap.equals(bitmap)) {
				current = version;
			}
		}
		if (current == null) {
			current = new VersionNode(bitmap, document.versionLabel);
		}
		overlay = document.vectorDocument;
		if (document.cadFile != null && document.cadFile.length() > 0) {
			overlayVersions.add(new VersionNode(document.cadFile, document.versionLabel));
			// the document opens with its overlay shown when it could be loaded
			if (overlay != null) {
				overlayVersion = (VersionNode)overlayVersions.get(0);
			}
		}
	}

	/** Thumbnails of server files come from thumbdata.jsp. */
	boolean isServerFile() {
		return document.server instanceof ViewServer;
	}

	boolean hasCompareVersion() {
		return compareVersion != null;
	}

	String getCurrentVersionLabel() {
		return current.toString();
	}

	String getCurrentBitmap() {
		return current.bitmap;
	}

	/**
	 * @return the current version, then every other version: element i is list row i in compare mode
	 */
	List getCompareVersions() {
		Vector ret = new Vector(versions);
		ret.remove(current);
		ret.add(0, current);
		return ret;
	}

	/**
	 * @param shown true for the overlay only while it is shown
	 * @return the CAD file of the overlay, or null
	 */
	String getOverlay(boolean shown) {
		VersionNode ret = shown ? overlayVersion : (overlayVersions.isEmpty() ? null : (VersionNode)overlayVersions.get(0));
		return ret == null ? null : ret.bitmap;
	}

	String getCadName() {
		return getOverlay(false) == null ? null : new File(getOverlay(false)).getName();
	}

	String getProjectName() {
		return document.project;
	}

	String getDocumentName() {
		return document.documentName;
	}

	String getVersionLabel() {
		return document.versionLabel;
	}

	String getThumbnail() {
		return isServerFile() ? bitmap : null;
	}

	String getPreview() {
		return bitmap;
	}

	DocumentNode getCompareDocument() {
		return compareVersion == null ? null : this;
	}

	VersionNode getCompareVersion() {
		return compareVersion;
	}

	/**
	 * Compares the document with a version, or ends the comparison.
	 * @param version the version, or null
	 */
	void setCompareVersion(VersionNode version) {
		compareVersion = version;
		document.getViewer().navigator.setCompareFile(version == null ? null : version.bitmap);
	}

	List getVersions() {
		return versions;
	}

	DocumentNode getOverlayDocument() {
		return overlayVersion == null ? null : this;
	}

	VersionNode getOverlayVersion() {
		return overlayVersion;
	}

	List getOverlayVersions() {
		return overlayVersions;
	}

	/**
	 * Shows the CAD overlay of a version over the page, or hides it.
	 * @param version one of getOverlayVersions(), or null
	 */
	void setOverlayVersion(VersionNode version) {
		overlayVersion = version;
		document.vectorDocument = version == null ? null : overlay;
		document.getViewer().repaint();
	}
}
