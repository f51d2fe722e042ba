/*
 * Mouse listener that opens the edit dialog for the selected account on a click count above one;
 * single clicks are ignored.
 */
package com.fenvonor.dicommail.ui.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter
{
   private final AccountPanel owner;

   DoubleClickListener( final AccountPanel owner )
   {
      this.owner = owner;
   }

   @Override
   public final void mouseClicked( final MouseEvent e )
   {
      // Acts on the current table selection, not on the point that was clicked.
      if ( e.getClickCount() > 1 )
      {
         owner.editAccount();
      }
   }
}
