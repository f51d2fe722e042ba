/*
 * Side bar tab holding two collapsible RtListPanels, a structure list built with 2 and a dose list
 * built with 0, and passing refresh, reload and reset calls on to both. Layout runs inside the
 * "RT" NameScope, and the header config button is bound to the CMD_RT_CONFIG_DLG action. As a
 * property listener it resets both panels when an ImageListEvent of type REMOVE_ALL arrives.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.window.NameScope;
import com.fenvonor.jiveX.viewer.components.function.FunctionPanelManager;
import com.fenvonor.jiveX.viewer.components.function.FunctionSideBar;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;
import com.fenvonor.jiveX.viewer.components.sidebar.FadeTarget;
import com.fenvonor.jiveX.viewer.model.radiotherapy.RTViewerList;
import com.fenvonor.jiveX.viewer.model.imagelist.ImageListEvent;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

public class RtPanel extends FunctionSideBar implements NamedPropertyListener, FadeTarget
{

	private static final long serialVersionUID = 1L;
	private ResourceActionRegistry resources;
	private RtListPanel structurePanel;
	private RtListPanel dosePanel;
	private final FunctionPanelManager owner;
	
	public RtPanel(FunctionPanelManager owner)
	{
		this.owner = owner;
		resources = ResourceManager.getRegistry(ResourceKey.VB_RT);
		
		setTitle(resources.getString("TTRT"));
		setTabName("rttab");
		
		NameScope.beginScope("RT");
		
		// finally closes the name scope even when layout throws, so components created afterward
		// are not named inside it.
		try
		{
			layoutPanels();
		}
		finally
		{
			NameScope.endScope();
		}
		
		configureButton();
		updateSpacer();
	}

	
	
	private void configureButton()
	{
		BaseAction configAction = resources.getAction("CMD_RT_CONFIG_DLG");
		configButton.setAction(configAction);
		// Clears the text the action put on the button, so it carries no label.
		configButton.setText(null);
	}

	private void layoutPanels()
	{	
		addComponent(createStructurePanel(), "growx");
		addComponent(createDosePanel(), "growx");
	}

	private JPanel createStructurePanel(){
		
		this.structurePanel = new RtListPanel(owner, 2);
		return resources.createPanel("CMD_COLLAPSE_RTSTRUCTURE_PANEL", structurePanel);
	}

	private JPanel createDosePanel(){
		
		this.dosePanel = new RtListPanel(owner, 0);
		return resources.createPanel("CMD_COLLAPSE_RTDOSE_PANEL", dosePanel);
	}
	
	public void refreshPanels()
	{
		ImageViewportModel viewportModel = owner.getViewer().getImageComponent().getFocusedViewport();
		// Nothing is refreshed while no viewport has focus or the focused one plays a cine loop;
		// updateSpacer is skipped as well.
		if (viewportModel == null || viewportModel.getCineLoop())
			return;
		
		structurePanel.refresh();
		dosePanel.refresh();
		
		updateSpacer();
	}
	
	public void refreshViews()
	{
		structurePanel.reload();

		dosePanel.reload();
	}

	/**
	 * Clears the structure set model's selection when that model exists, then resets both lists.
	 */
	public void resetPanels(){
		RTViewerList model = owner.getViewer().getModelAccessor().getStructureSetModel();
		if (model != null){
			model.clearSelection();
		}
		structurePanel.reset();
		dosePanel.reset();
	}

	public RtListPanel getDosePanel()
	{
		return dosePanel;
	}


	public RtListPanel getStructurePanel()
	{
		return structurePanel;
	}


	public void propertyChange(PropertyChangeEvent evt) {
		
		// Events of other classes, and ImageListEvents of any type but REMOVE_ALL, are ignored.
		if (evt instanceof ImageListEvent) {
			ImageListEvent imageListEvent = (ImageListEvent) evt;
			ImageListEvent.Type eventType = imageListEvent.getType();
			
			switch (eventType) {
				case REMOVE_ALL:
					resetPanels();
					break;
				default:
					break;
			}
		}
	} 	
}
