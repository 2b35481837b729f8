package com.valvonex.bitmapview.client;

/**
 * One version of a document in the document list.
 */
final class VersionNode {

	/** The server file of the version, the key of its icon. */
	String bitmap;
	private String label;

	VersionNode(String bitmap, String label) {
		this.bitmap = bitmap;
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
