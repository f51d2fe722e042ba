/*
 * Action that turns cutlines on or off in the CutlineViewportManager singleton to match its
 * selected state. It then asks the image workspace component to repaint at once.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.components.cutline.CutlineViewportManager;

import java.awt.event.ActionEvent;

class RepaintThumbnailsAction extends ResourceAction {

	/**
	 * Owning action set that leads to the viewer model and its image workspace.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	RepaintThumbnailsAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// This goes to the global singleton, not to the per-context cutline settings that
		// ToggleCutlinesAction writes.
		CutlineViewportManager.getInstance().setCutlinesEnabled(isSelected());
		// repaint(0L) requests a repaint with zero delay. The repaint is requested after the flag
		// changes.
		section.viewer.getViewerModel().getImageWorkspace().getComponent().repaint( 0L );
	}
	
}
