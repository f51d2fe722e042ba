/*
 * Writes the shared opacity model's value to MaskOpacity as a fraction of 100.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OpacityChangeListener
  implements ChangeListener
{
  final BoundedRangeModel model;
  final BoneSegmentationDialog dialog;

  OpacityChangeListener(BoneSegmentationDialog paramBoneSegmentationDialog, BoundedRangeModel paramBoundedRangeModel)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.model = paramBoundedRangeModel;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    int i = this.model.getValue();

    this.dialog.stateManager.startChanges();
    // The division is done in float, so a model value of 75 is written as "0.75" rather than
    // truncated to 0.
    this.dialog.stateManager.setValue("/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity", Float.toString(i / 100.0F));

    this.dialog.stateManager.finishChanges(false);
  }
}
