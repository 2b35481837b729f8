package com.valvonex.bitmapview.client;

import java.io.File;
import java.util.Vector;

import com.valvonex.libndy.XmlElement;

/**
 * One channel (separation) of a page, as info.jsp lists it. A plain channel is the same on every
 * page; MultiFileChannel adds groups of one file per channel.
 */
class Channel {
    
    String displayLabel = null;
    String path = "";
    String name;
    int group = 0;
    int attribute;
    int count = 0;
    long mask;
    
    /**
     * Position among the page's channels; mask is 1L shifted by it.
     */
    int index;
    private boolean enabled;
    
    /**
     * The attribute given to the constructor, restored by reset.
     */
    private int defaultAttribute;
    
    /**
     * Channel that propagateAttributes writes the attribute back to, or null.
     */
    private Channel source = null;
    
    /**
     * Standard constructor
     * @param name channel name, e.g. Cyan
     * @param index position among the page's channels
     * @param enabled whether the channel is rendered
     * @param attribute flags
     */
    Channel(
        final String name,
        final int index,
        final boolean enabled,
        final int attribute
    ) {
        
        this.name = name;
        this.index = index;
        this.mask = 1L << index;
        this.enabled = enabled;
        this.attribute = attribute;
        this.defaultAttribute = attribute;
        
    }
    
    /**
     * Copy constructor; the copy writes its attribute back to channel.
     */
    Channel(
        final Channel channel
    ) {
        
        this(channel.name, channel.index, channel.enabled, channel.defaultAttribute);
        this.displayLabel = channel.displayLabel;
        this.path = channel.path;
        this.group = channel.group;
        this.attribute = channel.attribute;
        this.count = channel.count;
        this.source = channel;
        
    }
    
    /**
     * Builds the channels of a page from the channels element of info.jsp. Channels given with a
     * file make one MultiFileChannel group: the root comes first, then its members.
     * @param channelsElement &lt;channels&gt;&lt;channel file=".."&gt;Cyan&lt;/channel&gt;..
     * @return Channel list
     */
    static Vector parse(
        final XmlElement channelsElement
    ) {
        
        final Vector channels = new Vector();
        final Vector elements = channelsElement.getChildren();
        MultiFileChannel root = null;
        
        for (int i = 0; i < elements.size(); i++) {
            
            final XmlElement element = (XmlElement) elements.get(i);
            final String file = element.getAttribute("file");
            
            if ((file == null) || (file.length() == 0)) {
                
                channels.add(new Channel(element.getText(), i, true, 0));
                continue;
                
            }
            
            if (root == null) {
                
                // The root is named after the first file and takes the index after the last
                // channel, so its mask is its own.
                final Channel group = new Channel(Channel.trimPath(file), elements.size(), true, 0);
                group.path = group.name;
                root = new MultiFileChannel(group);
                channels.add(root);
                
            }
            
            // A member is disabled on its own, so it follows the enabled state of its group.
            final Channel channel = new Channel(element.getText(), i, false, 0);
            channel.path = file;
            final MultiFileChannel member = new MultiFileChannel(channel);
            member.setOrder(i);
            root.addChild(member);
            channels.add(member);
            
        }
        
        return channels;
        
    }
    
    /**
     * Trims a path to its last segment: "a/b/c" and "a/b/c/" give "c".
     * @param fn path, UNIX format
     * @return last segment
     */
    static String trimPath(
        final String fn
    ) {
        
        String trimmed = fn.trim();
        
        if (trimmed.endsWith("/")) {
            
            trimmed = trimmed.substring(0, trimmed.length() - 1);
            
        }
        
        return trimmed.substring(trimmed.lastIndexOf('/') + 1).trim();
        
    }
    
    /**
     * Localized channel name.
     * @param mappingMode mapping mode
     */
    String getLabel(
        final int mappingMode
    ) {
        
        return LayerSettings.localize(this.name);
        
    }
    
    /**
     * A plain channel is the same on every page, so the page index does not matter.
     * @param pageIndex page index
     */
    boolean isVisibleAt(
        final int pageIndex
    ) {
        
        return this.enabled;
        
    }
    
    /**
     * Returns <code>true</code> if this channel and its root are enabled.
     * @param pageIndex page index
     */
    boolean isEnabledAt(
        final int pageIndex
    ) {
        
        return this.enabled && this.isRootEnabled();
        
    }
    
    int getPriority() {
        
        return this.index;
        
    }
    
    boolean isTopLevel() {
        
        return true;
        
    }
    
    boolean isGroup() {
        
        return false;
        
    }
    
    boolean isRootEnabled() {
        
        return this.enabled;
        
    }
    
    void setEnabled(
        final boolean b
    ) {
        
        this.enabled = b;
        
    }
    
    boolean areLaterSiblingsVisible(
        final int pageIndex
    ) {
        
        return true;
        
    }
    
    boolean hasChildren() {
        
        return false;
        
    }
    
    boolean hasParent() {
        
        return false;
        
    }
    
    /**
     * A plain channel's path encodes no size.
     */
    String getSizeLabel() {
        
        return "";
        
    }
    
    Object copy() {
        
        return new Channel(this);
        
    }
    
    /**
     * Writes the attribute back to the source channel.
     * @return true if the source changed
     */
    boolean propagateAttributes() {
        
        if ((this.source == null) || (this.source.attribute == this.attribute)) {
            
            return false;
            
        }
        
        this.source.attribute = this.attribute;
        
        return true;
        
    }
    
    /**
     * Returns <code>true</code> if the attribute differs from the constructor's.
     */
    boolean isAnyModified() {
        
        return this.attribute != this.defaultAttribute;
        
    }
    
    /**
     * Tools can pick a channel whose root is enabled.
     */
    boolean isRootSelectable() {
        
        return this.isRootEnabled();
        
    }
    
    /**
     * File name of the path, or null when the channel has no file.
     */
    String getFileName() {
        
        return (this.path.length() > 0) ? new File(this.path).getName() : null;
        
    }
    
    String getDisplayLabel(
        final int pageIndex,
        final boolean b
    ) {
        
        return this.getDisplayLabel(this.name, pageIndex);
        
    }
    
    /**
     * The fixed display label when one is set, otherwise the localized name.
     * @param displayName name to show
     * @param pageIndex page index
     */
    String getDisplayLabel(
        final String displayName,
        final int pageIndex
    ) {
        
        return (this.displayLabel != null) ? this.displayLabel : LayerSettings.localize(displayName);
        
    }
    
    /**
     * Tooltip: the file of the channel, or its name.
     * @param instantDownload whether the description is for an instant download
     */
    String getDescription(
        final boolean instantDownload
    ) {
        
        return (this.path.length() > 0) ? this.path : this.getLabel(0);
        
    }
    
    int getOrder() {
        
        return this.index;
        
    }
    
    String getNormalizedName() {
        
        return Channel.trimPath(this.name);
        
    }
    
    String getFolderPath() {
        
        return new File(this.path).getParent();
        
    }
    
    int getRootFlags() {
        
        return this.attribute;
        
    }
    
    void setAttribute(
        final int flags
    ) {
        
        this.attribute = flags;
        
    }
    
    boolean isLeaf() {
        
        return true;
        
    }
    
    void setName(
        final String name
    ) {
        
        this.name = name;
        
    }
    
    void propagateSource(
        final Channel channel
    ) {
        
        this.setSource(channel);
        
    }
    
    void setSource(
        final Channel channel
    ) {
        
        this.source = channel;
        
    }
    
    /**
     * Restores the attribute given to the constructor.
     */
    void reset() {
        
        this.attribute = this.defaultAttribute;
        
    }
    
    String getPath() {
        
        return this.path;
        
    }
    
    /**
     * Returns <code>true</code> if the path encodes a size.
     */
    boolean isSizeShown() {
        
        return this.getSizeLabel().length() > 0;
        
    }
    
}
