/*
 * Reports study table selection changes to the panel only when its suppressEvents flag is off and
 * the change has settled, so a mouse drag fires once at its end.
 */
package com.fenvonor.dicommail.dv.ui.panels;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class StudyListSelectionListener implements ListSelectionListener
{
  final StudyListPanel panel;
  
  StudyListSelectionListener(final StudyListPanel panel)
  {
    this.panel = panel;
  }
  
  @Override
  public final void valueChanged(final ListSelectionEvent e)
  {
    if (!this.panel.suppressEvents)
    {
      if (!e.getValueIsAdjusting())
      {
        this.panel.fireSelectionChanged(this.panel.table.getSelectedItems());
      }
    }
  }
}
