/*
 * Moves the dialog's preset combo to the index stored in SelectedIndex.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

class SelectedIndexHandler
  implements EventHandler<ValueChangedEventArgs>
{
  final PopupSafeComboBox comboBox;
  final BoneSegmentationDialog dialog;

  SelectedIndexHandler(BoneSegmentationDialog paramBoneSegmentationDialog, PopupSafeComboBox paramPopupSafeComboBox)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.comboBox = paramPopupSafeComboBox;
  }

  @Override
  public void invoke(Object sender, ValueChangedEventArgs eventArgs) {
    // The stored value is taken as one-based: "3" selects index 2, while "0" or a null value gives
    // -1 and clears the selection. Non-numeric text throws NumberFormatException.
    int index = eventArgs.getNewValue() == null ? -1 : Integer.parseInt(eventArgs.getNewValue()) - 1;

    this.comboBox.setSelectedIndex(index);
  }
}
