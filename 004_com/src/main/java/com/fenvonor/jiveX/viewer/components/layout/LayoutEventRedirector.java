package com.fenvonor.jiveX.viewer.components.layout;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.events.NamedPropertyListener;
import com.fenvonor.jiveX.tools.events.types.TextListEvent;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.viewer.components.grid.GridLayouts;
import com.fenvonor.jiveX.viewer.components.matrixselection.model.LayoutCommands;
import com.fenvonor.jiveX.viewer.events.GeneralPanelEvent;
import com.fenvonor.jiveX.viewer.model.layouts.Layout2;
import com.fenvonor.jiveX.viewer.model.layouts.ViewingSectionLayoutManager;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.beans.PropertyChangeEvent;
import java.util.List;

/**
 * Propagates an event for changed Layout structure change.
 */
public class LayoutEventRedirector implements NamedPropertyListener{

	/** Layout changed in regular mode */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt instanceof LayoutModeEvent) {
			handleLayoutEvent((LayoutModeEvent)evt);
		}
	}

	/** Returns the name of the listener */
	@Override
	public String getName() {
		return "LayoutEventRedirector";
	}
	
	/**
	 * Adds an unknown layout to the known layouts and notifies about the current layout.
	 * @param event
	 * 			The layout change event 
	 */	
	private void handleLayoutEvent(final LayoutModeEvent event) {
		if (event.getType() == null || event.getType() == LayoutModeEvent.Mode.REGULAR_MODE) {
			final Layout2 layout = ((LayoutModeEvent)event).getLayout();
			final String layoutName = LayoutCommands.commandName(layout);
			// Update layout list
			final List<String> layouts = ViewingSectionLayoutManager.getInstance().getLayoutNames();
			final List<String> textList;
			if(!layouts.contains(layoutName)){
				ViewingSectionLayoutManager.getInstance().addLayout(layout);
				textList = GridLayouts.getInstance().getNames();
				// Update layout list
				saveLayoutList(textList); 
				// Broadcast the new layout
				broadcastLayoutSet(layout);
			}else{
				textList = null;
			}
			// Notify about the current layout
			postSelection(layoutName, textList);
		}
	}
	
	/**
	 * Dispatches an event with the current layout along with the list of all known layouts.
	 * @param layoutName
	 * 			layout to focus on as default layout
	 * @param layouts 
	 * 			list of layouts or null if unchanged
	 */	
	private void postSelection(final String layoutName, final List<String> layouts) {
		TextListEvent event = new TextListEvent(RVEventGroup.General, layoutName, layouts);
		EventRegistry.dispatch(event);
	}
	
	/**
	 * Updates the layout resource bundle with the given list of layouts 
	 * @param layouts the text list
	 */
	private void saveLayoutList(final List<String> layouts){
		ResourceManager.getBundle(ResourceKey.VB_VIEWER_LAYOUT).setList(layouts);
	}
	
	/**
	 * Creates a general panel event for this layout and broadcasts it.
	 * @param layout
	 * 			The Layout2 to be broadcasted 
	 */
	private void broadcastLayoutSet(final Layout2 layout) {
		final GeneralPanelEvent generalPanelEvent = new GeneralPanelEvent(
				GeneralPanelEvent.GeneralPanelEventType.LAYOUT_LIST_SET);
		generalPanelEvent.setSeriesLayout(layout);
		EventRegistry.dispatch(generalPanelEvent);
	}
}
