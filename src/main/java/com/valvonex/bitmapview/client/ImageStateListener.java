/*
 * Turns image-state notifications into changes to the owning BitmapView's ViewState, undo and redo
 * stacks and rendering. Most handlers share one pattern: they return while updating is set, return
 * if the value already matches, and then either apply a changed copy through applyViewState or
 * push a copy onto undoStack, clear redoStack and change the live state. enabledChanged may save a
 * pendingViewState, and imageChanged restores it after rebuilding the layers, state and stacks for
 * the new image. Where a handler tests the mode, modes 0 and 3 skip undo recording, refreshing and
 * collaboration work.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.FormattedException;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Stack;
import java.util.Vector;

final class ImageStateListener
extends BooleanListener
{
   private BitmapView view;
   /**
    * Set at the start of enabledChanged and cleared at the end of imageChanged. While it is true,
    * every handler except those two returns at once, so notifications raised during an image
    * switch do not change the view state.
    */
   private boolean updating = false;
   
   /**
    * Creates a new {@link ImageStateListener}.
    * @param theView The {@link BitmapView} instance which owns this
    *                {@link ImageStateListener}.
    */
   ImageStateListener( BitmapView theView )
   {
      view = theView;
   }
   
   /**
    * (See superclass method).
    */ 
   @Override
   public void enabledChanged(
      boolean enable
      ) 
   {
      updating = true;

      // Any queued update is dropped before the state is captured or refreshed, so it cannot run
      // against the state being replaced.
      view.cancelPendingUpdate();

      // Stays true unless document preparation runs below, in which case prepare's result decides
      // whether refresh forces invalidation.
      boolean forceInvalid = true;

      // Only primary views in a mode other than 0 or 3 save state and refresh here; other views do
      // nothing beyond setting updating and cancelling the pending update.
      if ((view.mode != 0) &&
          (view.mode != 3) &&
          (!(view instanceof SecondaryBitmapView)))
      {
         
         //
         // Keep a copy of the current view state so that it can be
         // restored once the image has changed
         //
         if (enable &&
             ((view.viewState.overlay != null) && (view.undoStack.size() > 0)))
         {
            // The copy is taken only when enabling with an overlay and at least one undo step.
            // imageChanged later restores it and then clears it.
            view.pendingViewState = view.viewState.copy( null );
         }
         else
         {
            // When the annotation tool is enabled, an earlier pending state is kept rather than
            // discarded.
            if ( ! view.annotationToolEnabled )
	        	view.pendingViewState = null;
         }

         if (view.preparationPending)
         {
            // The flag is cleared before preparation so that it runs once per pending request.
            // imageChanged sets the flag again from needsPreparation.
            view.preparationPending = false;

            //
            // If preparation tasks are pending, then force them to run
            //
            if ( view.document.getPendingTasks( true, false, true ).size( ) > 0 ) {
            	// Queued preparation tasks are flushed first so that prepare sees their results.
            	view.flushPending();
            }
            
            forceInvalid = view.document.prepare( view, false );
         }         

         view.document.refresh( view, forceInvalid );
      }
   }

   /**
    * (See superclass method).
    */ 
   @Override
   public void imageChanged( boolean imageWillChange ) throws FormattedException,
                                                     PropertyVetoException,
                                                     java.io.IOException,
                                                     InterruptedException,
                                                     URISyntaxException
   {
      // The advance notice is ignored, and the reset below runs only once the change has happened.
      if (imageWillChange) return;

      // Stays set through all of the resets below. Only the pending-state path clears it, just
      // before restoreDocument.
      view.suppressUpdates = true;
      
      //
      // Reset lots of state
      //
      view.annotationViews = new Vector<>( );
      view.imageFormat = null;
      
      view.setBackgroundLayer( new RenderLayer( 0 ) );
      view.setSelectionLayer( new RenderLayer( 2 ) );
      view.setAnnotationLayer( new RenderLayer( 1 ) );
      view.setHighlightLayer( new RenderLayer( 4 ) );
      view.setOverlayLayer( new RenderLayer( 0 ) );
      // A fresh ViewState is built and then filled from the document, so nothing from the previous
      // image's view remains.
      view.viewState = new ViewState( view );

      view.viewState.load( view.document );   

      // New stacks are created so that undo and redo cannot return to states that belong to the
      // previous image.
      view.undoStack = new Stack<>( );
      view.redoStack = new Stack<>( );

      view.updateAnnotationLayer( );

      // Recorded here and consumed by the next enabledChanged, which runs preparation once when
      // this is true.
      view.preparationPending = view.document.needsPreparation( );

      view.resetLayout( );

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         // A state saved by enabledChanged is restored on top of the rebuilt image and then
         // cleared, so it is applied only once. Without one, the view is simply repainted.
         if ( view.pendingViewState != null )
         {
 	        view.rebuildImage( false );

 	        //
 	        // Apply the pending view state immediately
 	        //
 	        view.suppressUpdates = false;
 	        view.restoreDocument( view.pendingViewState, true, true );

 	        view.pendingViewState = null;
         }
         else
         {
            view.repaint( );
         }
      }

      updating = false;
   }

   /**
    * (See superclass method).
    */ 
   @Override
   public void orientationChanged(
      int rotate,
      boolean flip,
      boolean enhance
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (com.valvonex.libndy.Debug.enabled)
         com.valvonex.libndy.Debug.log("orientationChanged from " + currentView.rotation + "," +
                                     currentView.flipped + " to " + rotate + "," +
                                     flip);

      // The selection is cleared before the comparison below, so in modes other than 0 and 3 it is
      // cleared even when the orientation turns out to be unchanged.
      if ((view.document.hasSelection()) &&
          (view.mode != 0) &&
          (view.mode != 3))
      {
         view.clearSelection( true, true, false );
      }

      // enhance is compared only when an overlay exists. For example, rotation 90 with flipped
      // false, receiving 90 and false with no overlay, returns here whatever enhance is.
      if ((currentView.rotation == rotate) &&
          (currentView.flipped == flip) &&
          ((currentView.overlay == null) ||
           (currentView.overlay.enhance == enhance)))
      {
         return;
      }      
      
      ViewState oldView = currentView;
      // The old state is left untouched, and the copy becomes current only through applyViewState.
      currentView = currentView.copy( null);

      if (oldView.overlay != null)
      {
         currentView.overlay.enhance = enhance;
      }

      currentView.rotation = rotate;
      currentView.flipped = flip;
      // The transform is recomputed after rotation and flip are set, because it is derived from
      // them.
      currentView.updateTransform( false  );
      view.applyViewState( currentView, true, true, false );
   }

   /**
    * (See superclass method).
    */ 
   @Override
   public void whiteBalanceChanged( 
      boolean enable,
      int whiteBalance,
      java.awt.Color colour1,
      java.awt.Color colour2
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      // equals is called on the current colours, so they must be non-null; a null argument counts
      // as a change.
      if ((currentView.whiteBalanceEnabled != enable) || 
          (currentView.whiteBalance != whiteBalance) ||
          (!currentView.balanceColour1.equals( colour1 )) ||
          (!currentView.balanceColour2.equals( colour2 )))
      {
         if ((view.mode != 0) &&
             (view.mode != 3))
         {
            // The undo copy is taken before any field changes, so it holds the previous balance
            // settings.
            ViewState undoView = currentView.copy( null);  

            view.undoStack.push( undoView );

            // A new edit makes the redo history invalid, so it is discarded.
            view.redoStack.clear( );
         }

         // Unlike the overlay handlers, white balance changes the live state in place, and the
         // copy exists only for undo.
         currentView.whiteBalanceEnabled = enable;
         currentView.whiteBalance = whiteBalance;
         currentView.balanceColour1 = colour1;
         currentView.balanceColour2 = colour2;
         
         if ((view.mode != 0) &&
             (view.mode != 3))
         {
            view.refreshImage( false );
         }
      }
   }

   /**
    * (See superclass method).
    */ 
   @Override
   public void brightnessChanged( 
      int brightness
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      // Equal values return before anything else, so repeated notifications push no undo entries.
      if (currentView.brightness == brightness)
      {
         return;
      }

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         ViewState undoView = currentView.copy( null);
         
         view.undoStack.push( undoView );
         
         view.redoStack.clear( );
      }
   
      // The live state is changed in place after the undo copy is pushed, and the image is
      // refreshed only outside modes 0 and 3.
      currentView.brightness = brightness;

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         view.refreshImage( false );
      }
   }

   /**
    * (See superclass method).
    */ 
   @Override
   public void contrastChanged( 
      int contrast
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.contrast == contrast)
      {
         return;
      }

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         ViewState undoView = currentView.copy( null);
         
         view.undoStack.push( undoView );
         
         view.redoStack.clear( );
      }

      // Same flow as brightnessChanged: the undo copy is pushed before the change, and the refresh
      // happens only outside modes 0 and 3.
      currentView.contrast = contrast;

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         view.refreshImage( false );
      }

   }

   /**
    * (See superclass method).
    */
   @Override
   public void originChanged(
      int origin
      )
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.origin == origin)
      {
         return;
      }

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         ViewState undoView = currentView.copy( null);
         
         view.undoStack.push( undoView );
         
         view.redoStack.clear( );
      }

      // The origin is recorded with undo support, but no refresh or rebuild is requested here.
      currentView.origin = origin;
   }

   /**
    * (See superclass method).
    */
   @Override
   public void redBalanceChanged(
      int temperatureRedBalance
      )
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.redBalance == temperatureRedBalance)
      {
         return;
      }

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         ViewState undoView = currentView.copy( null);
         
         view.undoStack.push( undoView );
         
         view.redoStack.clear( );
      }

      // Stored in place without refreshing the image, like originChanged.
      currentView.redBalance = temperatureRedBalance;
   }

   /**
    * (See superclass method).
    */
   @Override
   public void greenBalanceChanged(
      long temperatureGreenBalance
      )
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.greenBalance == temperatureGreenBalance)
      {
         return;
      }

      if ((view.mode != 0) &&
          (view.mode != 3))
      {
         ViewState undoView = currentView.copy( null);
         
         view.undoStack.push( undoView );
         
         view.redoStack.clear( );
      }

      // The parameter is a long and is compared with == against the stored value before it is
      // written.
      currentView.greenBalance = temperatureGreenBalance;
   }

   /**
    * (See superclass method).
    */     
   @Override
   public void sizeModeChanged( 
      boolean sizeNotPosition
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      // Overlay settings need an overlay. Without one, the notification is dropped and not saved
      // for later.
      if (currentView.overlay == null)
      {
         return;
      }
   
      if (currentView.overlay.sizeNotPosition == sizeNotPosition)
      {
         return;
      }

      ViewState updatedView = currentView.copy( null);
      updatedView.overlay.sizeNotPosition = sizeNotPosition;

      // Changed through a copy and applyViewState rather than in place, and no undo entry is
      // pushed here.
      view.applyViewState( updatedView, true, true, false );
   }   

   /**
    * (See superclass method).
    */       
   @Override
   public void highlightColourChanged( 
      java.awt.Color value
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
      {
         return;
      }
   
      // equals is called on the stored colour, so it must be non-null.
      if (currentView.overlay.highlightColour.equals( value ))
      {
         return;
      }

      ViewState updatedView = currentView.copy( null);
      updatedView.overlay.highlightColour = value;

      view.applyViewState( updatedView, true, true, false );
   }
   
   /**
    * (See superclass method).
    */       
   @Override
   public void styleSettingsChanged( 
      StyleSettings value
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if ( updating ) 
    	  return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
    	  return;
      
      // Compared with matches and copied in with set, so the copy keeps its own styleSettings
      // object and takes the argument's values.
      if ( currentView.overlay.styleSettings.matches( value ) )
    	  return;

      ViewState updatedView = currentView.copy( null);
      updatedView.overlay.styleSettings.set( value );

      view.applyViewState( updatedView, true, true, false );
   }   
   

   /**
    * (See superclass method).
    */            
   @Override
   public void fillChanged(
      boolean enable,
      java.awt.Color fillColour,
      java.awt.Color lineColour
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
      {
         return;
      }
   
      // A no-op only when all three values match. fillColour is held on the ViewState, while the
      // other two are held on the overlay.
      if ((currentView.overlay.fillEnabled == enable) &&
          (currentView.overlay.lineColour.equals( lineColour )) &&
          (currentView.fillColour.equals( fillColour )))
      {
         return;
      }
   
      // A view with no area takes the direct path. For example, width 0 and height 300 give 0, so
      // the fields are set in place without applyViewState.
      if (currentView.viewSize.width * currentView.viewSize.height > 0.0)
      {
         ViewState updatedView = currentView.copy( null);
         updatedView.overlay.fillEnabled = enable;
         updatedView.overlay.lineColour = lineColour;
         updatedView.fillColour = fillColour;
         
         view.applyViewState( updatedView, true, true, false );
      }
      else
      {
         //
         // Nothing is visible, so update the current state directly
         //      
         currentView.fillColour = fillColour;
         currentView.overlay.fillEnabled = enable;
         currentView.overlay.lineColour = lineColour;      
      }

      // Runs on both paths so that the annotation layer reflects the new fill and line settings.
      view.updateAnnotationLayer();
   } 

   /**
    * (See superclass method).
    */    
   @Override
   public void toolChanged(
      int tool,
      int penSize,
      int wedgeSize
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
      {
         return;
      }
   
      if ((currentView.overlay.tool == tool) &&
          (currentView.overlay.penSize == penSize) &&
          (currentView.overlay.wedgeSize == wedgeSize))
      {
         return;
      }
      
      // True only when moving between drawing tools with an unchanged pen size. It is passed
      // negated, so such a switch calls applyViewState with false, false, false.
      boolean preserveAllAnnotations = 
         ToolType.isDrawingTool( currentView.overlay.tool ) &&
         ToolType.isDrawingTool( tool ) && (currentView.overlay.penSize == penSize);

      ViewState updatedView = currentView.copy( null);
      
      updatedView.overlay.tool = tool; 
      updatedView.overlay.penSize = penSize;
      updatedView.overlay.wedgeSize = wedgeSize;

      //
      // With no channel selected, pick the first matching channel for the tool
      //
      if (updatedView.overlay.getChannelMask( ) == 0L)
      {
         Vector<Channel> channels = 
            ReaderDocument.findChannels( updatedView.overlay.pages,
                                          -1L,
                                          tool,
                                          true,
                                          false );
         
         if (channels.size( ) > 0)
         {
            // Only the first match is used, and its bits are ORed into the mask. With no match,
            // the mask stays 0.
            Channel channel = channels.get( 0 );
            
            updatedView.overlay.channelMask |= channel.mask;
         }         
      }

      view.applyViewState( updatedView, !preserveAllAnnotations, !preserveAllAnnotations, false );
      // The tool controls are refreshed after the new state is applied, so they show the new tool.
      view.updateToolControls( );      
   }   

   /**
    * (See superclass method).
    */       
   @Override
   public void opacityChanged(
      int channel,
      double opacity
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
      {
         return;
      }
   
      // The double opacity is compared exactly, so any difference at all counts as a change.
      if (currentView.overlay.opacity == opacity && currentView.overlay.channel == channel) {
    	  return;
      }
   
        ViewState updatedView = currentView.copy( null);
        updatedView.overlay.opacity = opacity;
        updatedView.overlay.channel = channel;
         view.applyViewState( updatedView, true, true, false );
   } 

   /**
    * (See superclass method).
    */    
   @Override
   public void styleChanged(
      int style
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
      {
         return;
      }   
      
      if (currentView.overlay.style == style)
      {
         return;
      }
     
      ViewState updatedView = currentView.copy( null);
      updatedView.overlay.style = style;

      view.applyViewState( updatedView, true, true, false );
   }

   /**
    * (See superclass method).
    */    
   @Override
   public void paletteChanged(
      java.awt.Color[] palette
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {     
      if (updating) return;

      ViewState currentView = view.viewState;

      if (currentView.overlay == null)
      {
         return;
      }   
          
      if (!currentView.overlay.paletteDiffers( palette ))
      {
         return;
      }
   
      ViewState updatedView = currentView.copy( null);
      
      // Only palette.length entries are copied into the copy's palette, and any later entries keep
      // their earlier values.
      for (int i = 0; i < palette.length; i++)
      {
         updatedView.overlay.palette[i] = palette[i];
      }

      view.applyViewState( updatedView, true, true, false );
   }

   /**
    * (See superclass method).
    */        
   @Override
   public void textAndLinkChanged(
      boolean enable,
      boolean enableText,
      boolean linkEnable,
      java.awt.Color linkColour,
      com.valvonex.libndy.Position region
      )
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;
   
      ViewState currentView = view.viewState;   
   
      if (currentView.overlay == null)
      {
         return;
      }   
         
      // Text changes are the layer flag, the text flag and the region, with regions compared
      // through Position.same.
      boolean repaintText = 
         (currentView.overlay.textLayerEnabled != enable) ||
         (currentView.overlay.textEnabled != enableText) ||
         (!com.valvonex.libndy.Position.same( region, currentView.overlay.textRegion )); 
      // Link changes are the enabled flag or the colour. equals is called on the stored colour, so
      // it must be non-null.
      boolean repaintLink = 
         ((currentView.linkEnabled != linkEnable) ||
          (!currentView.linkColour.equals( linkColour )));
   
      if ((!repaintText) && (!repaintLink))
      {
         return;
      }
          
      // An undo entry is recorded only when a text overlay exists and the mode is neither 0 nor 3.
      if ((view.mode != 0) &&
          (view.mode != 3) &&
          (view.getTextOverlay() != null))
      {
         ViewState undoView = currentView.copy( null);

         view.undoStack.push( undoView );      		         
         view.redoStack.clear( );
      }
        
      // These fields are set on the live state, not on a copy, and all four are written even if
      // only one of them changed.
      currentView.overlay.textLayerEnabled = enable;
      currentView.overlay.textEnabled = enableText;
   
      currentView.linkEnabled = linkEnable;
      currentView.linkColour = linkColour;
    
      if (!com.valvonex.libndy.Position.same( region, currentView.overlay.textRegion )) 
      {
         // A copy of the region is stored, and only when it differs from the current one.
         currentView.overlay.textRegion = com.valvonex.libndy.Position.copyOf( region );
      }
   
      // Text changes need a full rebuild, and changes that affect only the link need just a
      // refresh.
      if (repaintText)
      {
         view.rebuildImage(false);
      }
      else
      {
         view.refreshImage( false );
      }
   }   

   /**
    * (See superclass method).
    */      
   @Override
   public void annotationToolChanged( boolean enableAnnotationTool ) 
      throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;
      
      if (view.annotationToolEnabled == enableAnnotationTool)
      {
         return;
      }
      
      // Secondary views and modes 0 and 3 return before annotationToolEnabled is written, so the
      // flag keeps its old value.
      if (view instanceof SecondaryBitmapView) 
   	{
    	  return;
	}
      
      if ((view.mode == 0) ||
          (view.mode == 3))
      {
         return;
      }
   
      if (enableAnnotationTool)
      {
       	
    	 // If the user declines to leave, the method returns and annotationToolEnabled stays
    	 // unchanged.
    	 boolean cancel = !view.confirmLeave( false );
    	  
    	 if ( cancel ) 
    		 return;
         
         boolean saveDocument = view.document.hasUnsavedAnnotations( false );

         boolean saveAsTask = false;

         if (saveDocument)
         {
            int value = com.valvonex.libndy.Dialogs.confirm(
                                                 view,
                                                 com.valvonex.libndy.Messages.get( "AnnSavePrompt" ),
                                                 com.valvonex.libndy.Messages.get( "AnnSaveTitle" ),
                                                 0 );

            // A dialog result of 1 declines saving. Any other result keeps saveDocument true.
            if (value == 1)
            {
               saveDocument = false;
            }
         }
         
         // A modified document or a pending save means the collaboration starts as a task.
         if (view.documentModified || saveDocument)
         {
            saveAsTask = true;
         }
         
         if (!saveAsTask)
         {
            // The update prompt appears only when no save task is already needed, and a result of
            // 0 turns the start into a task.
            int value = com.valvonex.libndy.Dialogs.confirm(
                                                 view,
                                                 com.valvonex.libndy.Messages.get( "CollUpdatePrompt" ),
                                                 com.valvonex.libndy.Messages.get( "CollTitle" ),
                                                 0 );

            if (value == 0)
            {
               saveAsTask = true;
            }
         }

         if (saveDocument)
         {
            if (view.document.canSave( view.document.getSaveTarget() ))
            {            
               try
               {
                  // Saves with the selected annotation's id, or with null when nothing is
                  // selected.
                  view.document.saveAnnotations( true, true, view.document.getSelectedAnnotation() != null ? view.document.getSelectedAnnotation().id : null );
               }
               catch (Throwable t)
               {
                  // A failed save is reported and not rethrown, so joining the collaboration
                  // continues.
                  com.valvonex.libndy.Dialogs.showError( view, com.valvonex.libndy.Messages.get( "AnnServerSaveError" ), t );
               }
            }
            
          }
         
          // The query is built from the user id, the image id and collaborationId. The request
          // result is used only for the debug log.
          String query = "userid=" + 
            view.user.getId() + 
            "&imageid=" + 
            view.document.getImageId() +
            "&collaborationid=" +
            view.collaborationId;
          
           PreviewResult result
              = view.document.connection.request( 
                 2,
                 query);
           
           if (com.valvonex.libndy.Debug.enabled)
              com.valvonex.libndy.Debug.log( "joinCollaboration: (local) collaborateViewId=" + result.viewId);


         // The task path passes on whether a save was chosen and whether the document was
         // unmodified. The other path starts the collaboration directly.
         if (saveAsTask)
         {
	        view.startCollaborationTask(saveDocument, !view.documentModified, true );
         }
         else
         {
            view.startCollaboration(true);
         }        
      }
      else
      {
         // When disabling, a current collaboration is left, and the collaboration view id and
         // view-state sequence are reset to 0.
         if ( view.collaboration != null ) 
        	 view.leaveCollaboration( );
         
         view.collaborationViewId = 0;
         view.viewState.sequence = 0;
      }
   
      // Reached only when the change was not cancelled, so the flag records the new state.
      view.annotationToolEnabled = enableAnnotationTool;    
   }

   /**
    * (See superclass method).
    */             
   @Override
   public void refreshRequested(
      boolean forceInvalid,
      boolean fitToImage,
      boolean preserveZoom,
      boolean refreshImage,
      boolean preserveScrollPosition
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;
      
      if ((view.mode == 0) ||
          (view.mode == 3))
      {
         return;
      }
      
      Annotation annotation = view.document.getSelectedAnnotation();

      // fitToImage takes priority. A collaboration task starts only when a refresh is requested,
      // the annotation tool is on, and the selected annotation is missing or imported.
      if (fitToImage)
      {
         view.fitToAnnotation( annotation, preserveZoom );
      }
      else if (refreshImage &&
               view.annotationToolEnabled && 
               ((annotation == null) ||
                (annotation.isImported())))
      {
         view.startCollaborationTask( forceInvalid, false, false );
      }
   }

   /**
    * (See superclass method).
    */    
   @Override
   public void pagesChanged( 
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;
   
      ViewState currentView = view.viewState;   
      
      if (currentView.overlay == null)
      {
         return;
      }
   
   
      // The method returns early only when the pages are equal and the revision matches. Null
      // overlay pages always lead to the update.
      if ((currentView.overlay.pages != null) &&
          (currentView.overlay.pages.equals( view.document.getPages() )))
      {
         if (currentView.overlay.revision == view.document.revision)
         {
            return;
         }      
      }
      
      // The copy takes the document's current pages, the document revision and the current page's
      // style.
      ViewState updatedView = currentView.copy( view.document.getPages() );
      updatedView.overlay.revision = view.document.revision;

      updatedView.overlay.style = view.document.getCurrentPage().style;

      view.applyViewState( updatedView, true, true, false );

      // After the new pages are applied, the view is scrolled with a null target.
      view.scrollTo( null );
   }   

   /**
    * (See superclass method).
    */       
   @Override
   public void pageStyleChanged( 
      PageStyle pageStyle 
      ) 
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;
   
      ViewState currentView = view.viewState;   
      
      // equals is called on the stored page style, so it must be non-null.
      if (currentView.pageStyle.equals( pageStyle ))
      {
         return;
      }
   
      ViewState updatedView = currentView.copy( null);
      // A copy of the incoming style is stored, not the argument itself.
      updatedView.pageStyle = pageStyle.copy();     
      view.applyViewState( updatedView, true, true, false );
   }

   /**
    * (See superclass method).
    */      
   @Override
   public void annotationPageChanged( 
      AnnotationPageKey annotationPageKey
      )
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if (updating) return;
   
      ViewState currentView = view.viewState;
      
      if (currentView.overlay == null)
      {
         return;
      }
   
      if (AnnotationPageKey.same( annotationPageKey,
                                       currentView.overlay.pageKey ))
      {
         return;
      }
   
      ViewState updatedView = currentView.copy( view.document.getPages() );
   
      // A null key stays null, and any other key is stored as a copy, before the view is scrolled
      // with a null target.
      updatedView.overlay.pageKey = (annotationPageKey != null) ? annotationPageKey.copy() : null;

      view.applyViewState( updatedView, true, true, false );
      view.scrollTo( null );
   }
}
