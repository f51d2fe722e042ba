/*
 * Swing action that passes the rows currently selected in the series table to
 * SeriesPanel.performPrimary, the first of three actions on the same selection.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class SeriesPrimaryAction extends ActionBase
{
  private static final long serialVersionUID = 1L;
  
  final SeriesPanel panel;
  
  SeriesPrimaryAction(final SeriesPanel panel, final String resourceName)
  {
    super(resourceName);
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    this.panel.performPrimary(this.panel.table.getSelectedItems());
  }
}
