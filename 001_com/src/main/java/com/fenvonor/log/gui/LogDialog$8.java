/*
 * Action bound to a command name that hides the dialog's info dialog, if one exists, without
 * disposing it.
 */
package com.fenvonor.log.gui;

import com.fenvonor.tools.swing.models.VisusAction;

import java.awt.event.ActionEvent;

class LogDialog$8 extends VisusAction
{
  final LogDialog dialog;

  LogDialog$8( LogDialog dialog, String command )
  {
    super( command );
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    if ( dialog.infoDialog != null )
    {
      dialog.infoDialog.setVisible( false );
    }
  }
}
