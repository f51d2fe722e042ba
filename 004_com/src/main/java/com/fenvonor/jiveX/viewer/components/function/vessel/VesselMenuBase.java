/*
 * Base for the vessel popup menus. The constructor loads the vessel resource registry, takes the
 * state manager from the view's framework and the vessel model from the VesselAnalysisManager
 * singleton, and then calls the subclass's buildMenu. Subclasses assemble their items from the add
 * helpers here, and the helpers choose 2D or 3D items by the type of the context view. The mask
 * opacity panel links the shared opacity model, the slider and the server-side state value.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.integration.AbstractImageView;
import com.fenvonor.integration.Image2dView;
import com.fenvonor.integration.ViewerApi;
import com.fenvonor.integration.Volume3dView;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.VisusPopupMenu;
import com.fenvonor.jiveX.tools.swing.views.range.ValueSlider;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.ResourceKey;

import de.centigrade.cezanne.lib.layout.CezanneGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BoundedRangeModel;

import pureweb.xml.XmlStateManager;

public abstract class VesselMenuBase extends VisusPopupMenu implements
		VesselConstants {
	protected final AbstractImageView context;
	protected XmlStateManager stateManager;
	protected ResourceActionRegistry resources;
	/**
	 * Built on first request and reused afterwards.
	 */
	private DirtyAwarePanel controlPanel;
	protected VesselModel viewModel;

	public VesselMenuBase(AbstractImageView context) {
		resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);

		this.context = context;
		this.stateManager = context.getFramework().getState().getStateManager();
		viewModel = getModelFactory().getViewerPanel().getMainAccessor().getViewerFunctions()
				.getPanelModel().getVesselModel();

		// Runs inside the superclass constructor, so field initializers declared in a subclass
		// have not run yet and would overwrite anything buildMenu sets.
		buildMenu();
	}

	abstract void buildMenu();

	/**
	 * Every context gets the three vessel commands; a 2D view adds linear measure after a
	 * separator, a 3D view adds the vessel tree toggle, and any other view gets nothing more.
	 */
	protected void addVesselCommands() {
		add(resources.createCheckBoxMenuItem("CMD_IDENTIFY_VESSEL"));
		add(resources.createCheckBoxMenuItem("CMD_EXTEND_VESSEL"));
		add(resources.createMenuItem("CMD_REMOVE_VESSEL"));

		if (context instanceof Image2dView) {
			addSeparator();
			add(resources.createCheckBoxMenuItem("CMD_TOOL_LINEAR_MEASURE"));
		} else if (context instanceof Volume3dView) {
			addVesselTreeItem();
		}
	}

	/**
	 * The listeners and the handler are registered only on the first call, because later calls
	 * return the cached panel.
	 */
	public DirtyAwarePanel getMaskOpacityPanel() {
		if (controlPanel == null) {
			BoundedRangeModel model = viewModel.getMaskOpacityModel();
			// The connection must exist here, because it is dereferenced without a check when the
			// handler is registered below.
			ViewerApi viewer = getModelFactory().getActiveConnection();

			// keep the slider and the server-side mask opacity in sync both ways
			model.addChangeListener(new MaskSliderListener(this, model, viewer));
			viewer.getApplicationState().getStateManager()
					.addValueChangedHandler(
							"/VesselFinderView/ThreeDPane/BoneSegmentation/MaskOpacity",
							new MaskOpacityHandler(this, viewer, model));

			// Shares the same model, so slider moves reach the MaskSliderListener.
			ValueSlider rangeSlider = new ValueSlider();
			rangeSlider.setModel(model);
			rangeSlider.setFocusable(false);

			 controlPanel = new DirtyAwarePanel();
			controlPanel.setLayout(new CezanneGridBagLayout());
			controlPanel.add(rangeSlider, createWeightedConstraints(0, 0, 1, 0,
					GridBagConstraints.HORIZONTAL));
		}

		return controlPanel;
	}

	/**
	 * Starts from createConstraints and replaces the weights and insets. For example, (0, 0, 1, 0,
	 * HORIZONTAL) lets the slider take all extra width with no margin.
	 */
	GridBagConstraints createWeightedConstraints(int gridx, int gridy,
			int weightx, int weighty, int fill) {
		GridBagConstraints gbc = createConstraints(gridx, gridy, fill);
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.insets = new Insets(0, 0, 0, 0);

		return gbc;
	}

	/**
	 * Base constraints anchor at the top left, with no weight, one pixel of internal padding and
	 * one-pixel insets.
	 */
	GridBagConstraints createConstraints(int gridx, int gridy, int fill) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.fill = fill;

		gbc.gridx = gridx;
		gbc.gridy = gridy;

		gbc.weightx = 0;
		gbc.weighty = 0;

		gbc.ipadx = 1;
		gbc.ipady = 1;
		gbc.insets = new Insets(1, 1, 1, 1);
		return gbc;
	}

	protected void addTools3D() {
		add(resources.createMenuItem("CMD_TOOL_3D_SCALPEL"));
		add(resources.createMenuItem("CMD_TOOL_BONE_SEGMENTATION"));
		add(resources.createMenuItem("CMD_TOOL_3D_CLIPPING_PLANE"));
	}

	protected void addVesselTreeItem() {
		add(resources.createCheckBoxMenuItem("CMD_SHOW_VESSEL_TREE"));
	}

	public AbstractImageView getContext() {
		return context;
	}

	/**
	 * The series generator is offered only for 3D views. Screenshot comes from the function-panel
	 * registry, not the vessel registry.
	 */
	protected void addScreenshotCommands() {

		ResourceActionRegistry functionPanel = ResourceManager
				.getRegistry(ResourceKey.VB_FUNCTION_PANEL);
		ResourceActionRegistry vrt = ResourceManager.getRegistry(ResourceKey.VB_VRT);

		if (context instanceof Volume3dView) {
			add(vrt.createMenuItem("CMD_SERIES_GENERATOR"));
		}
		add(functionPanel.createCheckBoxMenuItem("CMD_SCREENSHOT"));

	}

	/**
	 * Every model lookup goes through this singleton.
	 */
	protected VesselAnalysisManager getModelFactory() {
		return VesselAnalysisManager.getInstance();
	}
}
