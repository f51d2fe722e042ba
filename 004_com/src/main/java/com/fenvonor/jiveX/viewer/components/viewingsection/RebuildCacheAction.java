/*
 * Action that notifies the owning section of a change named forceRebuild. The section decides what
 * is rebuilt.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

class RebuildCacheAction extends ResourceAction {

	/**
	 * Owning action set that receives the change notification.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RebuildCacheAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}
	
	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The grid, image, layout, mpr, series, tree, toggle and cine rebuild actions send the
		// same key, so the key alone does not show which action fired.
		section.notifyChange("forceRebuild");
	}
}
