/*
 * Refresh callback that repaints the image view of the viewport's current component, but only when
 * that component is a SingleViewEditorHandler; for any other component, refresh does nothing.
 */
package com.fenvonor.jiveX.viewer.components.viewingsection;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.annotation.SingleViewEditorHandler;
import com.fenvonor.jiveX.viewer.components.imageviewer.fullscreen.Refreshable;

public class ComponentRepaintListener implements Refreshable {
	private MainAccessor viewer;

	public ComponentRepaintListener(MainAccessor viewer) {
		this.viewer = viewer;
	}

	@Override
	public void refresh() {
		if (viewer.getViewport().getComponent() instanceof SingleViewEditorHandler) {
			((SingleViewEditorHandler) viewer
					.getViewport().getComponent()).getImageView().repaint();
		}

	}
}
