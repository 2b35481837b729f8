package com.valvonex.bitmapview.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Sets the view's background colour from the chosen menu item.
 */
final class MenuActionListener
implements ActionListener
{
   /**
    * The {@link BitmapView} in which this {@link MenuActionListener}
    * resides.
    */
   private BitmapView view;
   
   /**
    * Creates a new {@link MenuActionListener}.
    * @param theView The {@link BitmapView} in which this
    *                {@link MenuActionListener} resides.
    */
   MenuActionListener( BitmapView theView )
   {
      view = theView;
   }
   
   /**
    * (See {@link ActionListener#actionPerformed(ActionEvent)}).
    */
   @Override
   public void actionPerformed( ActionEvent e )
   {
      int colour;
      String command;
      JMenuItem source;

      // The event source must be a JMenuItem, or the cast throws.
      source = (JMenuItem)(e.getSource());
      command = source.getActionCommand();
      // The action command must be a decimal integer string, and it is parsed before the try
      // below.
      colour = (new Integer( command )).intValue();

      try
      {
         view.setBackgroundColour(colour);
      }
      catch (Throwable t)
      {
         // Any failure while setting the colour is shown in an error dialog.
         com.valvonex.libndy.Dialogs.showError(view,
                                 com.valvonex.libndy.Messages.get("BackgroundError") + " ",
                                 t);
      }
   }   
}
