package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.components.viewingsection.ViewingSectionModel;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation of one viewer: the navigation actions its viewports enable while they show an
 * image (primary and secondary), and the update of the sections' navigation (scroll range and shown
 * images) after their image collections changed.
 */
public class ViewerNavigator {

	private final MainAccessor viewer;

	private final List<BaseAction> primaryActions = new ArrayList<BaseAction>();

	private final List<BaseAction> secondaryActions = new ArrayList<BaseAction>();

	public ViewerNavigator(MainAccessor viewer) {
		this.viewer = viewer;
	}

	public List<BaseAction> getPrimaryActions() {
		return primaryActions;
	}

	public List<BaseAction> getSecondaryActions() {
		return secondaryActions;
	}

	/**
	 * Refreshes the navigation of every viewing section of the workspace's image viewers: the scroll
	 * range from the section's image collection, then the images shown.
	 */
	public void update() {
		WorkspaceModel workspace = viewer.getViewerContext().getWorkspaceModel();
		if (workspace == null) {
			return;
		}
		for (int i = 0; i < workspace.getImageViewerCount(); i++) {
			ImageViewerModel imageViewer = workspace.getImageViewer(i);
			for (ViewingSectionModel section : imageViewer.getSections()) {
				section.refreshNavigation(true);
			}
		}
	}
}
