/*
 * Registers a "logs" debug command that opens the log dialog. It runs a new LogDialogAction, using
 * the known component's parent frame as the event source, so each call gets its own dialog cache.
 */
package com.fenvonor.jiveX.tools.log.gui;

import com.fenvonor.jiveX.tools.debug.DebugHandler;
import com.fenvonor.jiveX.tools.swing.SwingTool;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class LogDebugHandler implements DebugHandler
{
  private JComponent knownComponent;

  public LogDebugHandler(JComponent knownComponent)
  {
    this.knownComponent = knownComponent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getCommandName()
  {
    return "logs";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDescription()
  {
    // A fixed German text shown as the command's description.
    return "Öffnet den Log-Manager";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void invoke(Object[] arrays)
  {
    // A fresh frame stands in as the event source when no component was supplied.
    JFrame frame = new JFrame(); // used when there is no known component

    if (knownComponent != null) {
      frame = SwingTool.getParentJFrame(knownComponent);
    }

    new LogDialogAction().actionPerformed(new ActionEvent(frame, 0, null));
  }

}
