/*
 * Swing action, named by a resource key, that hands every row currently selected in the panel's
 * table to NonDicomPanel.deleteItems when it is triggered.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class NonDicomDeleteAction extends ActionBase
{
  private static final long serialVersionUID = 1L;

  final NonDicomPanel panel;
  
  NonDicomDeleteAction(final NonDicomPanel panel, final String resourceName)
  {
    super(resourceName);
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    this.panel.deleteItems(this.panel.table.getSelectedItems());
  }
}
