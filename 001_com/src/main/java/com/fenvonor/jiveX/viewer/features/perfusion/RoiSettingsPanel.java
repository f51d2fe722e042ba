/*
 * Popup panel that adds an ROI statistic combo box after the inherited interpolation controls and
 * passes the user's choice to the owning PerfusionController. The combo box is built from an
 * action in the shared registry, preselected from the controller's current statistic, and each
 * selection updates the controller and repaints the owner's panel. Casting owner assumes the popup
 * was created by a PerfusionController.
 */
package com.fenvonor.jiveX.viewer.features.perfusion;

import de.pixopia.cezanne.lib.layout.CezanneMigLayout;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.diagram.DiagramMouseAdapter;
import com.fenvonor.jiveX.viewer.components.diagram.InterpolationPopup;
import com.fenvonor.jiveX.viewer.features.perfusion.PerfusionCurveInfo.CurveStatistic;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Settings panel for interpolation and roi definition.
 */
public class RoiSettingsPanel extends InterpolationPopup {

	private static final String ROI_KEY = "PERFUSION_ROI";

	public RoiSettingsPanel(DiagramMouseAdapter mouseAdapter) {
		super(mouseAdapter);
	}

	private PerfusionController getController() {
		return ((PerfusionController) owner);
	}

	private JPanel createRoiPanel() {
		JPanel panel = new JPanel(new CezanneMigLayout("fillx, alignx left"));

		String[] managerItems = { PerfusionResources.roiAverage, PerfusionResources.roiMedian, PerfusionResources.roiMaximum, PerfusionResources.roiMinimum };
		ResourceActionRegistry actionManager = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		// The action is registered once in the shared registry, and later popups reuse it.
		if (!actionManager.hasAction(ROI_KEY)) {
			actionManager.addAction(new BaseAction(ROI_KEY));
		}
		JComboBox<String> comboBox = actionManager.createComboBoxFromVector(ROI_KEY, new Vector<>(Arrays.asList(managerItems)));

		// The selection is set before the listener is added, so preselecting does not send the
		// statistic back to the controller.
		CurveStatistic roiType = getController().getRoiType();
		switch (roiType) {
		case AVERAGE:
			comboBox.setSelectedItem(PerfusionResources.roiAverage);
			break;
		case MEDIAN:
			comboBox.setSelectedItem(PerfusionResources.roiMedian);
			break;
		case MINIMUM:
			comboBox.setSelectedItem(PerfusionResources.roiMinimum);
			break;
		case MAXIMUM:
			comboBox.setSelectedItem(PerfusionResources.roiMaximum);
			break;
		default:
			comboBox.setSelectedIndex(-1);
			break;
		}

		comboBox.addItemListener( event -> onRoiSelected(comboBox.getSelectedItem()) );

		panel.add(new JLabel(PerfusionResources.roi));
		panel.add(comboBox);
		comboBox.addPopupMenuListener(popupListener);
		return panel;
	}


	/**
	 * Matches the shown resource strings; null or any other item, including the average text,
	 * selects AVERAGE.
	 */
	public void onRoiSelected(Object selectedItem) {
		CurveStatistic type;
		if (PerfusionResources.roiMedian.equals(selectedItem)) {
			type = CurveStatistic.MEDIAN;
		} else if (PerfusionResources.roiMinimum.equals(selectedItem)) {
			type = CurveStatistic.MINIMUM;
		} else if (PerfusionResources.roiMaximum.equals(selectedItem)) {
			type = CurveStatistic.MAXIMUM;
		} else {
			type = CurveStatistic.AVERAGE;
		}
		getController().setRoiType(type);
		// Repaints so the diagram is redrawn with the new statistic.
		owner.getPanel().repaint();
	}

	@Override
	protected void addContent(JPanel panel) {
		super.addContent(panel);
		// The ROI controls are appended after the parent's content.
		panel.add(createRoiPanel());
	}
}
