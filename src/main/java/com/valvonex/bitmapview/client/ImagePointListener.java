/*
 * Passes point and format notifications from a PointObserver into the owning BitmapView.
 * formatChanged runs while holding the view's monitor; it stores the new format and raises
 * imageFormatChanged only when the mode is 3, and calls formatUpdated in every mode. pointChanged,
 * in any mode other than 0 or 3, moves the overlay origin to the reported point by changing a copy
 * of the view state and applying that copy.
 */
package com.valvonex.bitmapview.client;

import com.valvonex.libndy.FormattedException;

import java.io.IOException;
import java.net.URISyntaxException;

final class ImagePointListener
extends PointObserver
{
   private BitmapView view;
   
   /**
    * Creates a new {@link ImagePointListener}.
    * @param theView The {@link BitmapView} instance which owns this
    *                {@link ImagePointListener}.
    */
   ImagePointListener( BitmapView theView )
   {
      view = theView;
   }  
   
   /**
    * (See superclass method).
    */
   @Override
   public void formatChanged(
      ImageFormat imageFormat
      ) 
   {
      // Locking on the view means the format and its changed flag are written as a pair with
      // respect to other code that synchronizes on the same view.
      synchronized (view)
      {
         if (view.mode == 3)
         {
            view.imageFormat = imageFormat;
            view.imageFormatChanged = true;
         }      
         
         view.formatUpdated();        
      }
   }

   /**
    * (See superclass method).
    */
   @Override
   public void pointChanged(
      com.valvonex.libndy.Position point
      )       
   throws FormattedException, IOException, InterruptedException, URISyntaxException
   {
      if ((view.mode != 3) &&
          (view.mode != 0))
      {
         // Without an image or an overlay there is no origin to move, so the point is ignored.
         if ((view.viewState.getImage() == null) ||
             (view.viewState.overlay == null))
         {
            return;
         }
         
         ViewState updatedView = view.viewState.copy( null);
         updatedView.overlay.originX = point.location.getX();
         updatedView.overlay.originY = point.location.getY();

         updatedView.updateTransform( false );
         view.applyViewState( updatedView, true, true, true );         
      }
   }
}
