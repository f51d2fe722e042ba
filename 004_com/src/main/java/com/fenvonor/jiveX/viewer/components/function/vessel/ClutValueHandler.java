/*
 * Copies the UseCLUT state value back into the dialog's checkbox, the reverse of ClutItemListener.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.tools.lang.StringTool;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;

class ClutValueHandler
  implements EventHandler<ValueChangedEventArgs>
{
  final BoneSegmentationDialog dialog;

  ClutValueHandler(BoneSegmentationDialog paramBoneSegmentationDialog)
  {
    this.dialog = paramBoneSegmentationDialog;
  }

  @Override
  public void invoke(Object sender, ValueChangedEventArgs eventArgs) {
    String val = this.dialog.stateManager.getValue("/VesselFinderView/ThreeDPane/BoneSegmentation/UseCLUT");

    // The box is ticked unless StringTool.isFalse reports the text as false.
    this.dialog.useClutBox.setSelected(!StringTool.isFalse(val));
  }
}
