/*
 * Shows an exception to the user in an error dialog. JiveXLoginConnection.reportError builds it
 * after a failed message read and runs it on the Swing event thread.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.thread.LoggedRunnable;
import com.fenvonor.tools.lang.StringTool;

import javax.swing.JOptionPane;

class ErrorDialogTask extends LoggedRunnable
{
  final JiveXLoginConnection outer;
  final Exception exception;

  ErrorDialogTask(JiveXLoginConnection outer, Logger logger, Exception e)
  {
    super(logger);
    this.outer = outer;
    exception = e;
  }


  /**
   * Error dialog will be displayed in event dispatch thread
   */
  @Override
  public void execute() throws Throwable
  {
    // The exception message goes through truncateRight with a limit of 80. A null message leaves
    // the text ending after the colon.
    String msg = outer.resources.lookup("error") + ". " +
            outer.resources.lookup("contactAdmin") + ": " +
            (exception.getMessage() != null ? StringTool.truncateRight(exception.getMessage(), 80) : "");

    VisusOptionPane.showMessageDialog(null, msg, outer.resources.lookup("error"), JOptionPane.ERROR_MESSAGE, false);
  }

}
