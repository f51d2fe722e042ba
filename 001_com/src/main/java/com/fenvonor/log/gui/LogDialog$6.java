/*
 * Reacts to a selection in the secondary log list by resetting the search, then selecting the
 * chosen entry there and showing it in the dialog.
 */
package com.fenvonor.log.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LogDialog$6
  implements ItemListener
{
  final LogDialog dialog;

  LogDialog$6( LogDialog dialog )
  {
    this.dialog = dialog;
  }

  public void itemStateChanged( ItemEvent ie )
  {
    // Only SELECTED events, value 1, are handled.
    if ( ie.getStateChange() == 1 )
    {
      dialog.resetSearch();
      LogFileListEntry le = (LogFileListEntry)ie.getItem();
      if ( !dialog.secondaryLogFiles.equals( dialog.logFiles.getSelectedEntry() ) )
      {
        dialog.secondaryLogFiles.selectEntry( le );
        dialog.showEntry( le );
      }
    }
  }
}
