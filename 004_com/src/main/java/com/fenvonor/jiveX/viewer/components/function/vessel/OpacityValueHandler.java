/*
 * Sets the shared opacity model from the MaskOpacity state value, the reverse of
 * OpacityChangeListener.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.BoundedRangeModel;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

class OpacityValueHandler
  implements EventHandler<ValueChangedEventArgs>
{
  final BoundedRangeModel model;
  final BoneSegmentationDialog dialog;

  OpacityValueHandler(BoneSegmentationDialog paramBoneSegmentationDialog, BoundedRangeModel paramBoundedRangeModel)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.model = paramBoundedRangeModel;
  }

  @Override
  public void invoke(Object sender, ValueChangedEventArgs eventArgs) {
    String val = this.dialog.stateManager.getValue("/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity");

    // With no value, the model keeps its current setting.
    if (val == null) {
      return;
    }
    // Scales by 100 and truncates toward zero: "0.75" gives 75 and "0.333" gives 33. Text that is
    // not a number throws NumberFormatException.
    int ival = (int)(Float.parseFloat(val) * 100.0F);

    this.model.setValue(ival);
  }
}
