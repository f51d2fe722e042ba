package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanel;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.ViewerCommands;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel to handle radio therapy features
 * 
 * 
 */
public class RtPanel extends FunctionPanel 
	implements NamedPropertyListener, FadeTarget
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getInstance("jx.vb.rt");
	private ResourceActionRegistry resources;
	
    // mgr
	private final FunctionPanelManager viewer;
		
	// collapsible panels
	private CollapsiblePanel structurePanel;
	private CollapsiblePanel dosePanel;
	
	
	public RtPanel(FunctionPanelManager viewer_) 
	{
        // Panels are added before updateSpacer runs. initActions uses configButton, which is
        // inherited from FunctionPanel.
        super();
        
        viewer = viewer_;
        resources = ResourceManager.getRegistry(ResourcePath.VB_RT);
        setTitle(resources.getText("TTRT"));
		setStyleClass("rttab");
        
		layoutPanels();
		initActions();
		updateSpacer();
		// an RT structure set or dose loaded with the images is listed at once (the RT model tells of each one added)
		viewer.getViewer().getMainAccessor().getViewerModel().addPropertyChangeListener(event -> refreshRtState());
		// the viewer's images all removed (a reset, a new load): the RT objects go with them (propertyChange)
		EventRegistry.register(RVEventGroup.VB_ImageList, this);
	}

	
	private void initActions() 
	{
		// The configuration command opens the RT settings dialog of the viewer; it is registered once
		// for the RT panels of both sidebars.
		if (!resources.hasAction(ViewerCommands.RT_CONFIG_DLG_CMD)) {
			resources.register(new BaseAction(ViewerCommands.RT_CONFIG_DLG_CMD) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					showConfigDialog(e);
				}
			});
		}
		// The structure set display command: selected, the current structure set of the structure panel is shown on
		// its images, else hidden; the structure list selects it when a structure is shown or hidden.
		if (!resources.hasAction(ViewerCommands.TOGGLE_RT_STRUCTURE_SET_CMD)) {
			resources.register(new BaseAction(ViewerCommands.TOGGLE_RT_STRUCTURE_SET_CMD) {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					showStructureSet(isSelected3());
				}
			});
		}
		final BaseAction action = resources.getAction("CMD_RT_CONFIG_DLG");
		configButton.setAction(action);
		// Clears the label the action supplied, leaving only the action's icon.
		configButton.setText(null);
	}
	
	/**
	 * Shows the modal RT settings dialog over the window of the pressed button; after it is closed the
	 * RT panels and the viewports show the settings.
	 */
	private void showConfigDialog(ActionEvent e)
	{
		Component source = e != null && e.getSource() instanceof Component ? (Component) e.getSource() : this;
		Frame owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, source);
		try {
			RtConfigDialog dialog = new RtConfigDialog(owner, viewer.getViewer());
			dialog.setLocationRelativeTo(owner);
			dialog.setVisible(true);
		} catch (Exception ex) {
			logger.error("RT settings dialog failed: " + ex, ex);
			return;
		}
		viewer.repaintPanels();
		ToolBox2.refreshViewports(viewer.getViewer());
	}

	/** shows or hides the current structure set of the structure panel on its images */
	private void showStructureSet(boolean shown)
	{
		RTViewerList rtModel = viewer.getViewer().getMainAccessor().getViewerModel();
		int index = structurePanel.getRtIndex();
		if (index < 0) {
			return;
		}
		if (shown) {
			rtModel.setEntryFlag(2, index);
		} else {
			rtModel.removeEntry(2, index);
		}
		ToolBox2.refreshViewports(viewer.getViewer());
	}

	private void layoutPanels() 
	{
		addComponent(createStructurePanel(), "growx");
		addComponent(createDosePanel(), "growx");
	}

	private JPanel createStructurePanel() 
	{
		// collapsible panel for the RT structure entries (type 2)
		structurePanel = new CollapsiblePanel(viewer, 2);
		
		// resource key of the collapsible panel
		final String panelName = "CMD_COLLAPSE_RTSTRUCTURE_PANEL";		
		
		return resources.createWrappedPanel(panelName, structurePanel);
	}
	
		
	private JPanel createDosePanel() 
	{
		// collapsible panel for the RT dose entries (type 0)
		dosePanel = new CollapsiblePanel(viewer, 0);
		
		// resource key of the collapsible panel
		final String panelName = "CMD_COLLAPSE_RTDOSE_PANEL";		
		
		return resources.createWrappedPanel(panelName, dosePanel);
	}

	
	/**
	 * Refreshes the structure and dose panels and updates the spacer, unless 
	 * there is no image viewport model or it is suppressing events.
	 */
	public void refreshRtState()
	{
		ImageViewportModel model =
			viewer.getViewer().getWorkspaceModel().getActiveElement();		
		
		// Nothing is refreshed while there is no viewport model or while it suppresses events. The
		// spacer is then left unchanged as well.
		if(null == model || model.isSuppressingEvents())
			return;
		
		structurePanel.refresh();		
		dosePanel.refresh();
		updateSpacer();
	}
	
	
	public void resetPanels()
	{
		structurePanel.reset();
		dosePanel.reset();
	}
	
	
	/**
	 * Resets the RT model and clears both panels.
	 */
	public void clearPanels()
	{
		RTViewerList rtModel = viewer.getViewer().getMainAccessor().getViewerModel();
		// A missing RT model is tolerated, and both panels are cleared either way.
		if (rtModel != null) rtModel.reset();
		structurePanel.clear();
		dosePanel.clear();
	}

	
	public CollapsiblePanel getDosePanel() 
	{
		return dosePanel;
	}
	
	
	public CollapsiblePanel getStructurePanel() 
	{
		return structurePanel;
	}
	
	
	@Override
	public void propertyChange(PropertyChangeEvent event) 
	{
		
		if (event instanceof ImageListEvent)
		{
			final ImageListEvent ile = (ImageListEvent)event;
	        final ImageListEvent.ImageListEventType eventType = ile.getType();

	        switch (eventType) {	        
	        // Only REMOVE_ALL is acted on. All other image list events and non-image-list events
	        // are ignored.
	        case REMOVE_ALL:
	        	clearPanels();
				break;
			default:
				break;
	        }
		}
	}
	
}
