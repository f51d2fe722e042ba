/*
 * Action that writes its selected state to the cutline settings reached through the context's main
 * accessor. It then repaints the image workspace so the change can be drawn.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;
import com.fenvonor.jiveX.viewer.MainAccessor;

import java.awt.event.ActionEvent;

class ToggleCutlinesAction extends ResourceAction {

	/**
	 * Owning action set whose viewer context supplies the main accessor.
	 */
	final ViewingSectionActions section;

	/**********************************************
	** Construction and destruction
	**********************************************/
	
	ToggleCutlinesAction(final ViewingSectionActions section, final String key) {
		super(key);
		this.section = section;
	}

	/**********************************************
	** Action
	**********************************************/

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The accessor is fetched once and then used for both the settings write and the repaint.
		MainAccessor mainAccessor = section.viewer.getContext().getMainAccessor();
		mainAccessor.getViewerFunctions().getCutlineSettings().setShowCutlines(isSelected());
		// The repaint is requested after the flag is written, with zero delay.
		mainAccessor.getImageWorkspace().getComponent().repaint( 0L );		
	}

	
}
