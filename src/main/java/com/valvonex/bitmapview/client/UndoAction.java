package com.valvonex.bitmapview.client;

import com.valvonex.libndy.Log;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/**
 * Action to perform Undo 
 */
public final class UndoAction extends AbstractAction {
    private AnnotationViewer viewer;
    
    /**
     * Keeps the viewer to reach its undo manager, undo menu item and edit listener.
     */
    protected UndoAction(AnnotationViewer viewer) {
        super();
        this.viewer = viewer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) { 
        try {
            if (this.viewer.undoManager.canUndo()) {
                this.viewer.undoManager.undo(); 
                // Refresh only after an edit was actually undone.
                this.viewer.refresh();
            } 
        } catch ( CannotUndoException ex ) {
            System.out.println("Unable to undo: " + ex);
            ex.printStackTrace();
        }
       
        // Runs even after a failed undo, so the menu item keeps matching canUndo.
        updateUndoState();
        this.viewer.editListener.update();
    }

    /**
     * Updates the undo menu item state and the internal 'dirty' state of the
     * selected annotation.
     * <P>
     * The undo menu item is enabled when the undo manager contains edits to
     * undo.
     */
    public final void updateUndoState() {
        // Only mark the selected annotation as modified when it can be edited,
        // no undo is in progress and it is not dirty already
        if (this.viewer.undoManager.canUndo() && ! this.viewer.undoing) {
            Annotation annotation;
            // With an annotation list, the selected index picks the annotation; otherwise the
            // single current annotation is used.
            if (this.viewer.annotations != null)
                annotation = (Annotation)this.viewer.annotations.get(this.viewer.selectedIndex);
            else 
                annotation = this.viewer.currentAnnotation;
                
            if (annotation != null && annotation.isEditable()) {
                // Annotations already dirty or pending are not marked again.
                boolean dirty = annotation.isDirtyOrPending(true);
                if (! dirty) {
                    if (Log.enabled)
                        Log.print("Annotation modified: undo enabled");
                    // A failure here is printed and does not stop the menu item update below.
                    try {
                        annotation.markModified();
                    } catch ( Exception ex ) {
                        System.out.println("Unable to set annotation to modified: " + ex);
                        ex.printStackTrace();
                    }
                }
            }
        }
        this.viewer.undoItem.setEnabled(this.viewer.undoManager.canUndo());
    }
}
