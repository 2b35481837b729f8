package com.valvonex.bitmapview.client;

/**
 * A Runnable, so the font error dialog can be queued for later instead of shown at once.
 */
final class FontErrorTask
implements Runnable
{
   /**
    * The BitmapView instance.
    */
   private BitmapView view;

   /**
    * Creates a new {@link FontErrorTask}.  
    * */
   FontErrorTask(BitmapView theView)
   {
      view = theView;
   }

   /**
    * (See {@link Runnable#run()}).
    */
   @Override
   public void run()
   {
      // No throwable is available here, so null is passed.
      com.valvonex.libndy.Dialogs.showError(view, com.valvonex.libndy.Messages.get("FontError"), null);
   }
}
