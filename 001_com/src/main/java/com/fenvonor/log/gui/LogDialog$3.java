/*
 * Routes the dialog window's close request to LogDialog.closeDialog through the stored owning
 * dialog.
 */
package com.fenvonor.log.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogDialog$3 extends WindowAdapter
{
  final LogDialog dialog;

  LogDialog$3( LogDialog dialog )
  {
    this.dialog = dialog;
  }

  public void windowClosing( WindowEvent e )
  {
    dialog.closeDialog();
  }
}
