package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.viewer.MainAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;

/**
 * The display of the study tags in one viewer. Marking it dirty repaints the viewer's current image
 * view, so the tags are drawn anew.
 */
public class TagDisplay {

	private final ModelAccessor viewer;

	private boolean dirty = false;

	public TagDisplay(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		MainAccessor mainAccessor = viewer.getMainAccessor();
		if (dirty && mainAccessor != null && mainAccessor.getImageWorkspace() != null) {
			ImageViewerPanel view = mainAccessor.getCurrentImageView();
			if (view != null) {
				view.repaint();
			}
		}
	}
}
