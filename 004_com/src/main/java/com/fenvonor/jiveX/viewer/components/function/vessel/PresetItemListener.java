/*
 * On a combo selection, writes the new index to SelectedIndex and fills the dialog's fields from
 * the chosen preset.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class PresetItemListener
  implements ItemListener
{
  final PopupSafeComboBox comboBox;
  final BoneSegmentationDialog dialog;

  PresetItemListener(BoneSegmentationDialog paramBoneSegmentationDialog, PopupSafeComboBox paramPopupSafeComboBox)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.comboBox = paramPopupSafeComboBox;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // 1 is ItemEvent.SELECTED; the deselection event fired for the previous item is ignored.
    if (e.getStateChange() == 1) {
      int index = this.comboBox.getSelectedIndex();

      this.dialog.stateManager.startChanges();
      this.dialog.stateManager.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/SelectedIndex", index);

      this.dialog.stateManager.finishChanges(false);
      String name = (String)this.comboBox.getSelectedItem();

      // The setText calls in applyPreset then push each parameter into its own state key.
      this.dialog.applyPreset(name);
    }
  }
}
