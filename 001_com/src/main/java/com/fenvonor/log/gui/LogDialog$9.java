/*
 * On a double click, copies the log viewer's selected text into the current log field.
 */
package com.fenvonor.log.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class LogDialog$9 extends MouseAdapter
{
  final LogDialog dialog;

  LogDialog$9( LogDialog dialog )
  {
    this.dialog = dialog;
  }

  public void mouseClicked( MouseEvent me )
  {
    if ( me.getClickCount() == 2 )
    {
      // Queued on the event thread, so the copy runs after the listeners for this click have
      // finished.
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          dialog.currentLogField.setText( dialog.logViewer.getSelectedText() );
        }
      } );
    }
  }
}
