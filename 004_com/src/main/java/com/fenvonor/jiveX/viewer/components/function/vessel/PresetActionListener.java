/*
 * Works in one of two modes, fixed by the constructor. The dialog constructor keeps the dialog and
 * its combo and leaves panel null; the panel constructor keeps only the panel. actionPerformed
 * branches on panel, and each mode stores its last applied preset in its owner's selectedPreset
 * field, so a repeated pick writes nothing.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.PresetList;
import com.fenvonor.jiveX.tools.swing.combo.PopupSafeComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Applies a combo choice to the server state: the bone segmentation dialog's combo writes the
 * segmentation preset index, the vessel finder panel's combo the 3D preset. The panel's choice is
 * ignored when disconnected, when nothing is selected, or when the preset matches the last one
 * applied.
 */
class PresetActionListener
  implements ActionListener
{
  final PopupSafeComboBox comboBox;
  final BoneSegmentationDialog dialog;

  /**
   * Non-null only in panel mode; the dialog and combo fields are then null, so panel mode must not
   * touch them.
   */
  final VesselFinderPanel panel;

  PresetActionListener(BoneSegmentationDialog paramBoneSegmentationDialog, PopupSafeComboBox paramPopupSafeComboBox)
  {
    this.dialog = paramBoneSegmentationDialog;
    this.comboBox = paramPopupSafeComboBox;
    this.panel = null;
  }

  PresetActionListener(VesselFinderPanel vesselFinderPanel)
  {
    panel = vesselFinderPanel;
    dialog = null;
    comboBox = null;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (panel != null) {
      applyPanelPreset(e);
      return;
    }
    Integer index = Integer.valueOf(this.comboBox.getSelectedIndex());
    int id = index.intValue();

    // Index -1 means no selection and clears selectedPreset, so picking the former name again
    // later is written again.
    if (id != -1) {
      String name = (String)this.comboBox.getSelectedItem();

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

	/**
	 * Takes the combo from the event source, since the comboBox field is null in this mode.
	 */
	private void applyPanelPreset(ActionEvent e)
	{
		if (panel.getSessionModel() == null || !panel.getSessionModel().isConnected())
		{
           return;
		}

		final JComboBox combo = (JComboBox) e.getSource();

		Integer item = combo.getSelectedIndex();
		if (item == -1)
		{
			return;
		}

		String presetPath = (String) combo.getSelectedItem();
		if (presetPath.equals(panel.selectedPreset))
		{
			return;
		}

		String presetNamespace = "/Presets3D";
		// Sets the index on the ThreeDPane vessel's presets and on a preset list over /Presets3D,
		// recording the path in the panel between the two calls.
		panel.getSessionModel().getActiveConnection().getVessel("/VesselFinderView/ThreeDPane").getPresets().setSelectedIndex(item);
		PresetList presetList = new PresetList(panel.getSessionModel().getActiveConnection().getFramework(), presetNamespace);
		panel.selectedPreset = presetPath;

		presetList.setSelectedIndex(item);
	}
}
