package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.ViewerCommands;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.ResourceKey;
import com.fenvonor.tools.util.resource.ResourcePath;

import de.centigrade.cezanne.lib.layout.CezanneMigLayout;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The vessel analysis tab of the function sidebar: the vessel tools, the vessel finder, editor and
 * analysis panels and the report part (page label, page navigation, report editing and saving).
 * Its commands are the ones the viewer's vessel controller registers in the vessel command
 * registry. As the other tabs, a fade target: the workspace's layers keep the bounds the sidebar gives it.
 */
public class VesselPanel extends FunctionPanel implements FadeTarget {
	private static final long serialVersionUID = 1L;

	private final VesselModel vesselModel;
	private final VesselToolsPanel toolsPanel;
	private final VesselFinderPanel finderPanel;
	private final VesselEditorPanel editorPanel;
	private final VesselAnalysisPanel analysisPanel;

	/** shows the current page and the page count of the vessel report, e.g. "2/5" */
	JLabel pageLabel;

	/** the report editing toggle; deselected again when the report editor closes */
	AbstractButton okButton;

	public VesselPanel(FunctionPanelManager functions) {
		vesselModel = functions.getPanelModel().getVesselModel();
		// the controller registers the vessel commands the panels below make their buttons from
		vesselModel.getVesselController();
		ResourceActionRegistry tabResources = ResourceManager.getRegistry(ResourcePath.VB_JIVEX_RV);
		setTitle(tabResources.getText(ViewerCommands.TAB_TT_VESSEL));
		setStyleClass(ViewerCommands.VESSEL_TAB_KEY);

		toolsPanel = new VesselToolsPanel();
		finderPanel = new VesselFinderPanel();
		editorPanel = new VesselEditorPanel();
		analysisPanel = new VesselAnalysisPanel();
		for (AbstractVesselPanel panel : new AbstractVesselPanel[] { toolsPanel, finderPanel, editorPanel, analysisPanel }) {
			panel.initComponents();
			addComponent(panel, "growx");
		}
		addComponent(createReportPanel(), "growx");
		updateSpacer();
	}

	private JPanel createReportPanel() {
		ResourceActionRegistry resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);
		JPanel reportPanel = new JPanel(new CezanneMigLayout("center, insets 0, gapx 8, gapy 3, wrap 5"));
		pageLabel = new JLabel("0/0");
		okButton = resources.createToggleButton("CMD_REPORT_EDIT");
		reportPanel.add(resources.createButton("CMD_REPORT_NAVIGATE_UP"));
		reportPanel.add(pageLabel);
		reportPanel.add(resources.createButton("CMD_REPORT_NAVIGATE_DOWN"));
		reportPanel.add(okButton);
		reportPanel.add(resources.createButton("CMD_REPORT_SAVE"));
		return reportPanel;
	}

	/**
	 * The workspace controller of the vessel analysis (its commands, views and report).
	 */
	public VesselAnalysisController getVesselController() {
		return vesselModel.getVesselController().getVesselPanel();
	}

	public VesselFinderPanel getFinderPanel() {
		return finderPanel;
	}

	/**
	 * The toggle that switches the finder's 3D view between volume and vessel tree.
	 */
	public JToggleButton getTreeToggle() {
		return finderPanel.getTreeToggle();
	}

	/**
	 * Brings the vessel panels up to date with the vessel model and the session.
	 */
	public void refresh() {
		toolsPanel.refresh();
		finderPanel.refresh();
		editorPanel.refresh();
		analysisPanel.refresh();
	}

	/**
	 * Removes the listeners the vessel panels registered (focus events, session); the panel is
	 * not used afterwards.
	 */
	public void unregisterListeners() {
		toolsPanel.unregisterListener();
		finderPanel.unregisterListener();
		editorPanel.unregisterListener();
		analysisPanel.unregisterListener();
	}
}
