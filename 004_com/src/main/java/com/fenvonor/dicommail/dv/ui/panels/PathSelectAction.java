package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

/**
 * The action that opens the directory chooser of the path panel.
 */
class PathSelectAction extends ActionBase
{
  private static final long serialVersionUID = 1L;
  final PathSelectPanel panel;
  
  PathSelectAction(final PathSelectPanel panel, final String name)
  {
    super(name);
    this.panel = panel;
  }

  @Override
  public void actionPerformed(final ActionEvent e)
  {
    // The directory chooser is modal, so this returns only after the dialog closes.
    this.panel.chooseDirectory();
  }
}
