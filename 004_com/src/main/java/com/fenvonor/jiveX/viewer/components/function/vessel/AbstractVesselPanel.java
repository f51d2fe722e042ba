package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselAnalysisManager;
import com.fenvonor.jiveX.viewer.model.vessel.VesselModel;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Base of the vessel side panels: the vessel command registry, the vessel model of the connections
 * and the vessel analysis manager as session model. Each panel listens to the focus events of the
 * viewing sections until unregisterListener() removes it again.
 */
public abstract class AbstractVesselPanel extends JPanel implements NamedPropertyListener {

	protected ResourceActionRegistry resources;

	protected VesselModel vesselModel;

	public AbstractVesselPanel() {
		resources = ResourceManager.getRegistry(ResourceKey.VB_VESSEL);
		vesselModel = getSessionModel().getVesselState().getVesselModel();
		EventRegistry.register(RVEventGroup.VB_Focus, this);
	}

	public VesselAnalysisManager getSessionModel() {
		return VesselAnalysisManager.getInstance();
	}

	/**
	 * A focus change of a viewing section concerns only the panels that follow the focused section
	 * (the tools and the finder panel); they override this.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}

	abstract void initComponents();

	abstract void refresh();

	public abstract void unregisterListener();
}
