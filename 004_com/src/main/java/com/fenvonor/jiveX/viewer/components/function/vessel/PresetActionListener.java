package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PresetActionListener
  implements ActionListener
{
  final PopupSafeComboBox comboBox;
  final BoneSegmentationDialog dialog;

  PresetActionListener(BoneSegmentationDialog paramBoneSegmentationDialog, PopupSafeComboBox paramPopupSafeComboBox)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.comboBox = paramPopupSafeComboBox;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Integer index = Integer.valueOf(this.comboBox.getSelectedIndex());
    int id = index.intValue();

    // -1 means nothing is selected, so the remembered preset is cleared.
    if (id != -1) {
      String name = (String)this.comboBox.getSelectedItem();

      // Writes only when the name differs from the last one written. Repeated action events for
      // the same item therefore do not touch the state.
      if (!name.equals(this.dialog.selectedPreset)) {
        this.dialog.stateManager.startChanges();
        this.dialog.stateManager.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/SelectedIndex", index);

        this.dialog.stateManager.finishChanges(false);
        this.dialog.selectedPreset = name;
      }
    } else {
      this.dialog.selectedPreset = null;
    }
  }
}
