/*
 * Keeps the dialog's filter text and the viewer's minimum level in step with the item chosen in a
 * combo box.
 */
package com.fenvonor.log.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class LogDialog$4
  implements ItemListener
{
  final LogDialog dialog;

  LogDialog$4( LogDialog dialog )
  {
    this.dialog = dialog;
  }

  public void itemStateChanged( ItemEvent ie )
  {
    // 1 is ItemEvent.SELECTED, so deselection events for the same change are ignored.
    if ( ie.getStateChange() == 1 )
    {
      JComboBox source = (JComboBox)ie.getSource();
      if ( ( !source.isVisible() ) || ( !source.isEnabled() ) )
      {
        return;
      }
      String newFilter = (String)source.getSelectedItem();
      if ( !dialog.filter.getText().equals( newFilter ) )
      {
        dialog.filter.setText( newFilter );
        dialog.logViewer.setMinimumLevel( dialog.getMinimumLevel() );
      }
    }
  }
}
