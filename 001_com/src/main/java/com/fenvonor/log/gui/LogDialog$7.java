/*
 * Refreshes the log dialog whenever a view event is fired, whatever the event carries.
 */
package com.fenvonor.log.gui;

import com.fenvonor.tools.swing.events.EventAdapter;
import com.fenvonor.tools.swing.events.ViewEvent;

class LogDialog$7 extends EventAdapter
{
  final LogDialog dialog;

  LogDialog$7( LogDialog dialog )
  {
    this.dialog = dialog;
  }

  @Override
  public void eventFired( ViewEvent event )
  {
    dialog.refreshLog();
  }
}
