/*
 * Rebuilds the dialog's preset combo whenever the children under Presets change.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;

import javax.swing.DefaultComboBoxModel;

import org.jdom.Element;

import pureweb.event.EventHandler;
import pureweb.xml.ValueChangedEventArgs;
import pureweb.xml.XmlStateLock;

class PresetsChangedHandler
  implements EventHandler<ValueChangedEventArgs>
{
  final PopupSafeComboBox comboBox;
  final BoneSegmentationDialog dialog;

  PresetsChangedHandler(BoneSegmentationDialog paramBoneSegmentationDialog, PopupSafeComboBox paramPopupSafeComboBox)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.comboBox = paramPopupSafeComboBox;
  }

  @Override
  public void invoke(Object sender, ValueChangedEventArgs eventArgs) {
    // Reads the Presets tree under the state lock; the finally block releases the lock even when
    // reading or loading the names throws.
    XmlStateLock lock = this.dialog.stateManager.acquireLock();
    try {
      Element presets = lock.getTree("/VesselFinderView/ThreeDPane/BoneSegmentation/Presets");
	    // loadPresetNames also replaces the dialog's name table, so applyPreset sees the new
	    // presets. The new model starts on its first name when it is not empty.
	    this.comboBox.setModel(new DefaultComboBoxModel(this.dialog.loadPresetNames(presets).toArray()));
    }    finally {
	    lock.release();
    }
  }
}
