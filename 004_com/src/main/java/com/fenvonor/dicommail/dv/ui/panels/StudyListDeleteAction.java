/*
 * Swing action that hands every row currently selected in the study table to
 * StudyListPanel.deleteItems; the panel decides what deleting means.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class StudyListDeleteAction extends ActionBase
{
  private static final long serialVersionUID = 1L;

  final StudyListPanel panel;
  
  StudyListDeleteAction(final StudyListPanel panel, final String resourceName)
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
