/*
 * Swing action that hands every row currently selected in the study table to
 * StudyListPanel.exportItems; the panel does the actual export.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class StudyListExportAction extends ActionBase
{
  private static final long serialVersionUID = 1L;

  final StudyListPanel panel;
  
  StudyListExportAction(final StudyListPanel panel, final String resourceName)
  {
    super(resourceName);
    this.panel = panel;
  }
  
  @Override
  public void actionPerformed(final ActionEvent e)
  {
    this.panel.exportItems(this.panel.table.getSelectedItems());
  }
}
