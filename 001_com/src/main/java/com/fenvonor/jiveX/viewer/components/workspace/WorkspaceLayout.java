package com.fenvonor.jiveX.viewer.components.workspace;

/**
 * The layout sizes of a workspace: the size of the preview icons it shows, which is the thumbnail
 * size of its thumbnail tree.
 */
public class WorkspaceLayout {

	private final WorkspaceModel workspace;

	public WorkspaceLayout(WorkspaceModel workspace) {
		this.workspace = workspace;
	}

	public int getPreviewSize() {
		return workspace.getThumbnailTree().getThumbnailSize();
	}
}
