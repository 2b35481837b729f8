package com.valvonex.bitmapview.client;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

import com.valvonex.libndy.Messages;

/**
 * A convenience implementation of FileFilter that filters out
 * all files except for those type extensions that it knows about.
 *
 * Case is ignored.
 *
 */
public final class ExtensionFileFilter extends FileFilter {

	/**
	 * Keys are lowercased extensions; the value is this filter and only the presence of a key
	 * matters.
	 */
	private Hashtable extensions = null;
	private String description = null;
	private String cachedDescription = null;
	private boolean acceptAll = true;

	private String name;

	/**
	 * Constructor for no parameters.
	 */
	public ExtensionFileFilter() {
		extensions = new Hashtable();
		Messages.getString("FileTypeUnknown");
		Messages.getString("FileHidden");
	}

	/**
	 * Creates a file filter that accepts files with the given extension.
	 */
	private ExtensionFileFilter(String extension) {
		this(extension,null);
	}

	/**
	 * Creates a file filter from the given string.
	 */
	private ExtensionFileFilter(String extension, String description) {
		this();
		if(extension != null) addExtension(extension);
	}

	/**
	 * Creates a file filter from the given string array.
	 */
	private ExtensionFileFilter(String[] extensions) {
		this(extensions,null);
	}

	/**
	 * Creates a file filter from the given string array.
	 */
	private ExtensionFileFilter(String[] filters, String description) {
		this();
		for (int i = 0; i < filters.length; i++) {
			// add filters one by one
			addExtension(filters[i]);
		}
	}

	/**
	 * Return true if this file should be shown in the directory pane,
	 * false if it shouldn't.
	 *
	 */
	@Override
	public final boolean accept(File f) {
		// Directories are always accepted so the user can still navigate; a null file is rejected.
		if (f != null) {
			if (f.isDirectory()) {
				return true;
			}
			String extension = getExtension(f);
			// Extensions are stored lowercased and looked up lowercased, which makes matching
			// ignore case.
			if (extension != null && extensions.get(getExtension(f)) != null) {
				return true;
			};
		}
		return false;
	}

	/**
	 * Return the extension portion of the file's name .
	 */
	private static String getExtension(File f) {
		if (f != null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			// The check excludes names whose only dot is first or last. "Photo.JPG" gives "jpg",
			// while ".profile" and "a." give null.
			if (i>0 && i<filename.length()-1) {
				return filename.substring(i+1).toLowerCase();
			};
		}
		return null;
	}

	/**
	 * Adds a filetype "dot" extension to filter against.
	 *
	 * For example: the following code will create a filter that filters
	 * out all files except those that end in ".mak":
	 * 		filter.addExtension("mak");
	 */
	public final void addExtension(String extension) {
		if (extensions == null) {
			extensions = new Hashtable(5);
		}
		extensions.put(extension.toLowerCase(), this);
		// The description lists the extensions, so any change must rebuild it.
		cachedDescription = null;
	}

	@Override
	public final String getDescription() {
		if (cachedDescription == null) {
			// The bare description is used only when acceptAll is false; by default the extension
			// list is always appended.
			if (description != null && this.isAcceptAll() == false) {
				cachedDescription = description;
			} else {
				cachedDescription = description == null ? "(" : description + " (";
				// build description
				Enumeration extensionsEnum = extensions.keys();
				if (extensionsEnum.hasMoreElements()) {
					cachedDescription += "." + extensionsEnum.nextElement();
					while (extensionsEnum.hasMoreElements()) {
						cachedDescription += ", " + "." + extensionsEnum.nextElement();
					}
				}
				cachedDescription += ")";
			}
		}
		return cachedDescription;
	}

	/**
	 * Sets the human readable description of this filter. For
	 * example: filter.setDescription("Gif and JPG Images")

	 */
	public final void setDescription(String description) {
		this.description = description;
		this.cachedDescription = null;
	}

	/**
	 * Determines whether the extension list (.jpg, .gif, etc) should
	 * show up in the human readable description.
	 *
	 * Only relevent if a description was provided
	 * using setDescription();
	 */
	@SuppressWarnings("unused")
	private void setAcceptAll(boolean acceptAll) {
		this.acceptAll = acceptAll;
		this.cachedDescription = null;
	}

	@SuppressWarnings("unused")
	private boolean isAcceptAll() {
		return this.acceptAll;
	}
}
