/*
 * Edit button action: each trigger calls editAccount on the owning AccountPanel, which opens the
 * dialog for the selected row or does nothing without one.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Edits the selected account.
 *
 */
class EditAccountAction extends ActionBase
{
   private static final long serialVersionUID = 1L;
   private final AccountPanel owner;

   EditAccountAction( final AccountPanel owner, final String bundleKey )
   {
      super(bundleKey);
      this.owner = owner;
   }

   @Override
   public void actionPerformed( final ActionEvent e )
   {
      owner.editAccount();
   }
}
