package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.PresetList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Applies a combo choice to the server state. It is ignored when disconnected, when nothing is
 * selected, or when the preset matches the last one applied.
 */
class PresetActionListener implements ActionListener
{

	final VesselFinderPanel panel;

	PresetActionListener(VesselFinderPanel vesselFinderPanel)
	{
		panel = vesselFinderPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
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
		// The index is stored in the view's preset selection, which updatePresetSelection reads
		// back, and in the session state under the preset list key.
		panel.getSessionModel().getViewer().getPanelContext().getStateManager().getVesselFinderView().getPresetSelection().setSelectedIndex(item);
		PresetList presetList = new PresetList(panel.getSessionModel().getViewerContext().getFramework(), presetNamespace);
		panel.selectedPreset = presetPath;

		panel.getSessionModel().getStateModel().setValue(presetList.presetState.selectedIndexKey, item);
	}

}
