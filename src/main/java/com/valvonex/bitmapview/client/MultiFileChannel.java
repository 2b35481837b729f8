package com.valvonex.bitmapview.client;

import java.io.File;
import java.util.Vector;

/**
 * A channel is a group when children is set and a member when parent is set. Root lookups walk
 * parents to the top.
 */
final class MultiFileChannel extends Channel {
    
    private MultiFileChannel parent = null;
    private boolean enabled = true;
    Vector children = null;
    /**
     * Shared by all instances and read by formatDimensions. It must be set before any size label
     * is formatted.
     */
    static Preferences units = null;
    
    /**
     * Position of this channel among multi files.
     */
    int order = 0;
    
    /**
     * Standard constructor
     * @param name
     * @param index
     * @param enabled
     * @param attribute
     */
    private MultiFileChannel(
        final String name,
        final int index,
        final boolean enabled,
        final int attribute
    ) {
        super(name, index, enabled, attribute);

    }
    
    /**
     * Copy constructor
     */
    public MultiFileChannel(
        final MultiFileChannel channel
    ) {
        
        super(channel);

        if (channel.hasChildren()) {
            
            this.displayLabel = com.valvonex.libndy.Messages.getString("ChanMultipleFiles") +
            " (" + MultiFileChannel.simplifyPath(
                super.path) + ")";
            
        }
        
    }

    public MultiFileChannel(
        final Channel channel
    ) {
 
        super(channel);

    }
 
    /**
     * Standard label
     * @param mappingMode
     */
    @Override
    public final String getLabel(
        final int mappingMode
    ) {
        
        // The size label is appended only for mapping modes below 2.
        return super.getLabel(mappingMode) +
            ((mappingMode < 2) ? 
                MultiFileChannel.formatSizeLabel(
                    super.path) : "");
        
    }
    
    /**
     * Returns <code>true</code> if this channel is visible on the given page,
     * by taking into account parent-child relationship.
     * @param pageIndex page index
     */
    @Override
    public final boolean isVisibleAt(
        final int pageIndex
    ) {

        // A group is visible only when every child is. An empty children vector makes it visible.
        if (this.children != null) {
            
            final boolean wasEnabled = this.enabled;
            
            // Cleared while children are asked, so their isRootEnabled check through this root is
            // false and each answers by its own visibility. The old value is restored on both
            // exits.
            this.enabled = false;
            
            for (int i = 0; i < this.children.size(); i++) {
                
                if (!((Channel)this.children.get(i)).
                    isVisibleAt(pageIndex)) {
                    
                    this.enabled = wasEnabled;
                    
                    return false;
                    
                }
                
            }
            
            this.enabled = wasEnabled;
            
            return true;
            
        }
        
        // A member also counts as visible whenever its root group is enabled.
        return super.isVisibleAt(pageIndex) || (this.parent != null) && this.parent.
            isRootEnabled();
        
    }
    
    /**
     * Returns <code>true</code> if this channel is enabled on the given page,
     * by taking into account possible parent-child relationship.
     * @param pageIndex page index
     */
    @Override
    public final boolean isEnabledAt(
        final int pageIndex
    ) {
        
        return super.isEnabledAt(pageIndex) || (this.parent != null) && this.parent.
            isRootEnabled();
        
    }
    
    /**
     * Returns the minimum priority of the children,
     * or this channel's own priority when it has none.
     */
    @Override
    public final int getPriority() {
        
        if (this.children != null) {
            
            // An empty group returns 99.
            int priority = 99;
            
            for (int i = 0; i < this.children.size(); i++) {
                
                priority = Math.min(
                    priority, ((Channel)this.children.get(i)).
                        getPriority()
                );
                
            }

            return priority;
            
        }
        
        return super.getPriority();
        
    }
    
    /**
     * Returns <code>true</code> if this channel has no parent.
     */
    @Override
    public final boolean isTopLevel() {
        
        return !this.hasParent();
        
    }
    
    /**
     * Returns <code>true</code> if this channel is a group,
     * by taking into account possible parent-child relationship.
     */
    @Override
    public final boolean isGroup() {
        
        return this.hasChildren();
        
    }

    /**
     * Returns <code>true</code> if the root of this channel is enabled.
     */
    @Override
    public final boolean isRootEnabled() {
        
        MultiFileChannel root = this;
        
        // Walks to the topmost parent. A parent cycle would never end.
        for (;root.hasParent();root = root.parent);
        
        return root.enabled;
        
    }
    
    /**
     * Configuration setting.
     * @param b enabled
     */
    @Override
    public final void setEnabled(
        final boolean b
    ) {

        // Members forward the setting to the parent. Only a group stores it, and a channel with
        // neither parent nor children ignores the call.
        if (this.hasParent()) {
            
            this.parent.setEnabled(b);
            
            return;
            
        }
        
        if (this.hasChildren()) {

            this.enabled = b;
            
        }
        
    }
    
    /**
     * Returns <code>true</code> if the siblings after this channel
     * are visible, by taking into account possible parent-child
     * relationship.
     */
    @Override
    public final boolean areLaterSiblingsVisible(
        final int pageIndex
    ) {

        return
            !this.hasParent() || 
                this.parent.areSiblingsVisibleAfter(this, pageIndex);

    }

    /**
     * Used by parent.
     * @param mfc child
     * @param pageIndex page index
     * @return visible
     */
    private boolean areSiblingsVisibleAfter(
        final MultiFileChannel mfc,
        final int pageIndex
    ) {

        if (this.children != null) {
            
            // indexOf gives -1 for a channel that is not a child, and the increment then makes
            // every child be checked.
            int i =
                this.children.indexOf(mfc);
            
            for (++i; i < this.children.size(); i++) {
                
                if (!((Channel)this.children.
                    get(i)).isVisibleAt(pageIndex)) {
                
                    return false;
                    
                }
                
            }
            
            return true;
            
        }
        
        return true;

    }
    
    /**
     * This method is true for multi files only, where in this channel
     * multiple file preferences have been encoded.
     * @return true/false
     */
    @Override
    public final boolean hasChildren() {

        return (this.children != null);
        
    }
    
    /**
     * This method is true for channels that belong to a multi file.
     * @return true/false
     */
    @Override
    public final boolean hasParent() {

        return (this.parent != null);
        
    }

    /**
     * Number of multifiles.
     * @return multi files count
     */
    public final int getChildCount() {
        
        // Throws a NullPointerException when the channel has no children.
        return this.children.size();
        
    }


    /**
     * Adds a file channel to this multi file.
     * @param child
     */
    public final void addChild(
        final MultiFileChannel child
    ) {

        if (this.children == null) {

            // The first child decides the group and the group's attribute.
            this.children =
                new Vector(2, 1);
            
            this.group =
                child.group;
            
            this.attribute =
                child.attribute;
            
        }
        
        this.displayLabel = com.valvonex.libndy.Messages.getString("ChanMultipleFiles") + 
            " (" + MultiFileChannel.simplifyPath(
                super.path) + ")";
        
        this.children.add(child);
        
        // Counts are combined as bits, so adding the same child twice changes nothing.
        this.count = this.count | child.count;

        child.parent = this;
        
        // Each child takes the group's attribute, replacing its own.
        child.attribute = this.attribute;
        
    }

    /**
     * Trims the trailing path segments from a file name attribute.
     * @param fn file name attribute, UNIX format
     * @param paging whether the result is trimmed further
     * @return trimmed name
     */
    private static String trimPath(
        final String fn,
        final boolean paging
    ) {
        
        String trimmedPath;

        // "a/b/c/d" and "a/b/c/" both trim to "a". "x/a/b/c/d" keeps all but the last three
        // segments, giving "x/a", and returns without paging. Shorter paths stay whole.
        String tokens[] =
            ((trimmedPath = fn.trim())).split("/");
        
        if ((tokens.length == 4) && 
            (tokens[0].length() > 0) &&
                !trimmedPath.endsWith("/")
           ||    
            (tokens.length == 3) &&
                trimmedPath.endsWith("/")
        ) {

            trimmedPath = tokens[0].trim();
            
        }
        else {
            
            final int c =
                (trimmedPath.endsWith("/")) ? 3 : 4;
            
            if (tokens.length > c) {
                
                trimmedPath = tokens[0];
                
                for (int i = 1; i < tokens.length - (c - 1); i++) {

                     trimmedPath = trimmedPath + "/" + tokens[i];
                    
                }
                
                return trimmedPath.trim();
                
            }
            
        }
        
        // With paging the result goes through the one-argument trimPath.
        return (paging) ? trimPath(trimmedPath) : trimmedPath;
                
    }
    
    /**
     * Trims the path fully.
     * @param fn file name attribute
     * @return trimmed path
     */
    private static String simplifyPath(
        String fn
    ) {

        return MultiFileChannel.trimPath(fn, 
            true);
        
    }
    
    
    /**
     * Formats a length and an angle.
     * @param dim1 length in inches
     * @param dim2 angle in degrees
     * @return label
     */
    private static String formatDimensions(
        final double dim1,
        final double dim2
    ) {
        
        StringBuffer builder =
            new StringBuffer("");
        
        builder.append(
            MultiFileChannel.units.unitSystem.format(
                dim1
            )
        );

        builder.append(" " +
            MultiFileChannel.units.unitSystem.getUnitName()
        );
        
        builder.append(" ");
        
        // The angle is shown with one decimal.
        builder.append(
            NumberFormatter.format(
                dim2, 1
            )
        );
        
        builder.append(
            " " + com.valvonex.libndy.Messages.getString("UnitDegreeShort")
        );

        return builder.toString();

    }
    
    /**
     * Formats the size label encoded in a file name attribute.
     * @param fn file name
     * @return label, empty when the path encodes none
     */
    private static String formatSizeLabel(
        String fn
    ) {
        
        final String[] tokens =      
        (fn = fn.trim()).split("/");
        
        final int n =
            (fn.endsWith("/")) ? 3 : 4;
        
        // "p/254/45/Front" gives "Front, " followed by 10 inches and 45 degrees. "p/254/45/" gives
        // only the dimensions. Non-numeric segments throw a NumberFormatException, and an empty
        // first segment without a trailing slash gives "".
        if (tokens.length >= n) {
            
            if ((tokens[0].length() > 0) && !fn.endsWith("/")) {

                // the length is given in millimeters
                return tokens[tokens.length - 1].trim() + ", " +
                    MultiFileChannel.formatDimensions(
                        Double.valueOf(
                            tokens[tokens.length - 3]).doubleValue() /
                            25.4,
                        Double.valueOf(
                            tokens[tokens.length - 2]).doubleValue()
                    );
                
            }
            
            if (fn.endsWith("/")) {

                return MultiFileChannel.formatDimensions(
                    Double.valueOf(
                        tokens[tokens.length - 2]).doubleValue() /
                        25.4,
                    Double.valueOf(
                        tokens[tokens.length - 1]).doubleValue()
                );
                
            }
            
        }

        return "";
        
    }
    
    /**
     * Returns the size label of this channel's path.
     * @return label
     */
    @Override
    public final String getSizeLabel() {

        return MultiFileChannel.formatSizeLabel(
            super.path
        );

    }
    
    /**
     * Returns <code>true</code> if the mfc passed as a parameter
     * has the same trimmed path as this one.
     * @param mfc
     * @return true/false
     */
    public final boolean hasSameName(
        final MultiFileChannel mfc
    ) {
        
        final String other =
            MultiFileChannel.trimPath(mfc.path, true); 

        // Both paths are trimmed with paging before comparing.
        return 
            MultiFileChannel.trimPath(super.path, true).equals(other);
        
    }

    @Override
    public final Object copy() {

        return new MultiFileChannel(this);
        
    }
    
    @Override
    public final boolean propagateAttributes() {
        
        MultiFileChannel root = this;
        
        for (;root.hasParent();root = root.parent);
        
        // The root propagates first and its attribute is then copied to every child.
        final boolean b =
            root.superPropagateAttributes();

        if (root.children != null) {

            for (int i = 0; i < root.children.size(); i++) {
            
                ((Channel)root.children.get(i)).attribute =
                    root.attribute;
                
            }

        }
        
        return b;
        
    }
    
    @Override
    public final boolean isAnyModified() {

        // For a group only the children decide, and its own state is ignored.
        if (this.children != null) {

            for (int i = 0; i < this.children.size(); i++) {
                
                if (((Channel)this.children.get(i)).isAnyModified()) {
                    
                    return true;
                    
                }
                
            }

            return false;
            
        }
        
        return super.isAnyModified();
        
    }
    
    @Override
    public final boolean isRootSelectable() {
        
        MultiFileChannel root = this;
        
        for (;root.hasParent();root = root.parent);
        
        return root.superIsRootSelectable();
        
    }
    
    @Override
    public final String getFileName() {

        String name = null;
        
        String folderPath = this.getPath();
        
        if ((folderPath != null) && (folderPath.length() > 0)) {
            
            final File file = new File(
                folderPath);
            
            name = file.getName();

            // The normalized name is appended unless the path equals the display label.
            if (!folderPath.equals(this.displayLabel)) {
                
                name = name + ":" + this.getNormalizedName();
                
            }
            
        }
        
        return name;

    }
    
    @Override
    public final String getDisplayLabel(
        final int pageIndex,
        final boolean b
    ) {

        String displayName = this.name;

        if (this.hasParent()) {
            
            final String indent = "  ";
            
            if (this.isSizeShown()) {

                String label = indent;
                
                // the name is only shown when it differs from the parent's
                if (
                    !MultiFileChannel.trimPath(this.name, true).
                        equals(MultiFileChannel.trimPath(this.parent.name, true)
                    )
                ) {
                
                    label = label + this.getNormalizedName() + " ";
                    
                }
                
                
                displayName = label + MultiFileChannel.formatSizeLabel(
                        super.path
                );


            }
            else {
            
                if (this.getFileName() != null) {
                    
                    displayName = indent + this.getFileName();
    
                }
                
            }
            
        }
        else {
            
            if (this.hasChildren()) {
                
                if (this.isSizeShown()) {
                    
                    displayName = this.getNormalizedName();
                    
                }
                
            }   
            else {
                
                if (this.isSizeShown()) {
                    
                    displayName = this.getNormalizedName();
                    
                }
                
            }
            
        }

        return super.getDisplayLabel(displayName, pageIndex);
        
    }
    
    @Override
    public final String getDescription(
        final boolean instantDownload
    ) {

        // A member showing sizes always asks for the description without instant download and adds
        // its size label.
        if (this.hasParent() && this.isSizeShown()) {
            
            return super.getDescription(
                false
            ) + " - " + MultiFileChannel.formatSizeLabel(
                super.path);
            
        }
        
        return super.getDescription(
            instantDownload);
        
    }
    
    /**
     * Returns the order of this channel.
     * @return order
     */
    @Override
    public final int getOrder() {

        return this.order;

    }
    
    @Override
    public final String getNormalizedName() {

        return MultiFileChannel.trimPath(this.name, true);
        
    }
    
    /**
     * Gets the normalized folder path.
     */
    @Override
    public final String getFolderPath() {

        return MultiFileChannel.trimPath(
            super.path, true);
        
    }
    
    /**
     * Sets the order of this channel.
     * @param position
     */
    public final void setOrder(
        final int position
    ) {

        this.order = position;

    }
    
    @Override
    public final int getRootFlags() {
        
        MultiFileChannel root = this;
        
        for (;root.hasParent();root = root.parent);
        
        return root.superGetRootFlags();
        
    }
    
    @Override
    public final void setAttribute(
        final int flags
    ) {
        
        if (this.hasParent()) {
            
            this.parent.setAttribute(flags);
            
            return;
            
        }
        
        this.attribute = flags;
        
        if (this.children != null) {

            for (int i = 0; i < this.children.size(); i++) {
            
                ((Channel)this.children.get(i)).attribute =
                    flags;
                
            }

        }
        
    }
    
    /**
     * Returns <code>true</code> if this multi file channel has no children.
     * @return true/false
     */
    @Override
    public final boolean isLeaf() {
        
        return !this.hasChildren();
        
    }
    
    /**
     * Replaces the trimmed part of the name of this file.
     * @param name
     */
    @Override
    public final void setName(
        final String name
    ) {

        final String defaultName = super.name;
        
        // The trimmed name is located inside the current name. With "a/b/c/d" it is "a" at index
        // 0.
        final int i = defaultName.indexOf(
            MultiFileChannel.trimPath(defaultName, false)
        );

        if  (i == -1) {
            
            return;
            
        }
        
        // nothing to do when the trimmed name stays the same
        final String trimmed =
            MultiFileChannel.trimPath(name, false);
        
        if (trimmed.equals(
            MultiFileChannel.trimPath(defaultName, false))
        ) {

            return;
            
        }
        
        // The new trimmed part replaces the old one and the rest is kept. Renaming "a/b/c/d" with
        // "x/b/c/d" gives "x/b/c/d". The tail is cut at the old trimmed length.
        super.name =
            defaultName.substring(0, i) +
            MultiFileChannel.trimPath(name, false) +
            defaultName.substring(
                MultiFileChannel.trimPath(defaultName, false).length())
            ;
        
    }
    
    @Override
    public final void propagateSource(
        final Channel channel
    ) {

        // Parent and children get setSource, not propagateSource, so the call does not bounce back
        // here.
        super.propagateSource(channel);
        
        if (this.parent != null) {

            this.parent.setSource(channel);
            
        }
        
        if (this.children != null) {
            
            for (int i = 0; i < this.children.size(); i++) {
                
                ((Channel)this.children.get(i)).
                    setSource(channel);
                
            }
            
        }
        
    }
    
    @Override
    public final void reset() {

        super.reset();

        if (this.children != null) {

            for (int i = 0; i < this.children.size(); i++) {
                
                ((Channel)this.children.get(i)).reset();
                
            }
            
        }
        
    }
    
    /**
     * These helpers let the root run the superclass versions, because super calls only work on the
     * current instance.
     */
    private boolean superPropagateAttributes() {
        
        return super.propagateAttributes();
        
    }
    
    private boolean superIsRootSelectable() {
        
        return super.isRootSelectable();
        
    }

    private int superGetRootFlags() {
        
        return super.getRootFlags();
        
    }
    
}
