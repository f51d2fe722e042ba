package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.tree.thumbnail2.ThumbnailSettings;

/**
 * The settings of a workspace view: the settings of its thumbnail tree (those of the workspace
 * model) and whether the viewer expects native (uncompressed) images.
 */
public class WorkspaceSettings {

	private final WorkspaceView view;

	private boolean expectNativeImages = false;

	public WorkspaceSettings(WorkspaceView view) {
		this.view = view;
	}

	public ThumbnailSettings getThumbnailTreeSettings() {
		return view.getWorkspaceModel().getToolTree();
	}

	public void setExpectNativeImages(boolean expectNativeImages) {
		this.expectNativeImages = expectNativeImages;
	}
}
