/*
 * Action that clears the viewer and then broadcasts a repaint event to the thumbnail tree event
 * group. Components listening there can then redraw after the viewer content is gone.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.tree.event.ThumbnailTreeEvent;

import java.awt.event.ActionEvent;

class ClearThumbnailTreeAction extends ResourceAction {

	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ClearThumbnailTreeAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Clearing comes first, so the repaint dispatched next follows the emptied state.
		section.viewer.clear();
		// The event goes out through the static EventRegistry to the thumbnail tree group. It
		// carries the REPAINT type and no other data.
		EventRegistry.dispatchToGroup(RVEventGroup.VB_ThumbnailTree, new ThumbnailTreeEvent(ThumbnailTreeEvent.TreeEventType.REPAINT));
	}
}
