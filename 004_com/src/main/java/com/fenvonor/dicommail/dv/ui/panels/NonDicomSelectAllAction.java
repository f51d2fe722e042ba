/*
 * Swing action that passes the rows currently selected in the panel's table to
 * NonDicomPanel.notifySelected, so listeners learn of the selection.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NonDicomSelectAllAction extends ActionBase
{
  private static final long serialVersionUID = 1L;
  final NonDicomPanel panel;
  
  NonDicomSelectAllAction(final NonDicomPanel panel, final String resourceName)
  {
    super(resourceName);
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    panel.notifySelected(this.panel.table.getSelectedItems());
  }
}
