/*
 * Writes the CLUT checkbox state to the UseCLUT key: 1 when the item event reports SELECTED (value
 * 1), 0 on deselection.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ClutItemListener
  implements ItemListener
{
  final BoneSegmentationDialog dialog;

  ClutItemListener(BoneSegmentationDialog paramBoneSegmentationDialog)
  {
    this.dialog = paramBoneSegmentationDialog;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    this.dialog.stateManager.startChanges();
    this.dialog.stateManager.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/UseCLUT", e.getStateChange() == 1 ? 1 : 0);

    this.dialog.stateManager.finishChanges(false);
  }
}
