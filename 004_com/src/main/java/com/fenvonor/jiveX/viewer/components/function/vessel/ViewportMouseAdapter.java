/*
 * Moves keyboard focus to the viewer's current image slice whenever the mouse enters the component
 * it is added to, the controller's PDF view.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ViewportMouseAdapter extends MouseAdapter
{
	final VesselAnalysisController controller;

	ViewportMouseAdapter(final VesselAnalysisController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		this.controller.viewer.getCurrentImageSlice().requestFocusInWindow();
	}
}
