/*
 * Action that copies its selected state onto the CMD_MULTIFRAMESHOWECG action of the cine resource
 * set. It then signals forceRebuild to the owning section.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.tools.util.resource.ResourceKey;

import java.awt.event.ActionEvent;

class RebuildCineAction extends ResourceAction {

	/**
	 * Owning action set that receives the rebuild notification.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildCineAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The flag is copied before notifying, so the rebuild signal follows the cine action's
		// updated selection.
		ResourceManager.getResources(ResourceKey.VB_CINE).getAction("CMD_MULTIFRAMESHOWECG").setSelected(isSelected());
		section.notifyChange("forceRebuild");
	}

}
