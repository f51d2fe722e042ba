/*
 * New button action: each trigger calls newAccount on the owning AccountPanel, which opens the
 * account dialog with no account so a new one is entered.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * Creates a new account.
 *
 */
class NewAccountAction extends ActionBase
{
   private static final long serialVersionUID = 1L;
   private final AccountPanel owner;

   NewAccountAction( final AccountPanel owner, final String bundleKey )
   {
      super(bundleKey);
      this.owner = owner;
   }

   @Override
   public void actionPerformed( final ActionEvent e )
   {
      owner.newAccount();
   }
}
