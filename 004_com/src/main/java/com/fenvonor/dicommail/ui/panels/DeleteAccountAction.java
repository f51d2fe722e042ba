/*
 * Delete button action: each trigger calls deleteAccount on the owning AccountPanel, which asks
 * for confirmation and removes the selected account.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Deletes the selected account.
 *
 */
class DeleteAccountAction extends ActionBase
{
   private static final long serialVersionUID = 1L;
   private final AccountPanel owner;

   DeleteAccountAction( final AccountPanel owner, final String bundleKey )
   {
      super(bundleKey);
      this.owner = owner;
   }

   @Override
   public void actionPerformed( final ActionEvent e )
   {
      owner.deleteAccount();
   }
}
