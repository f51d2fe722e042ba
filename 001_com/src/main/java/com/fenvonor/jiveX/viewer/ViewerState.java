package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.viewer.components.function.ViewerExtension;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

/**
 * The state of one viewer as its MainAccessor holds it: the viewer's extension (interaction modes,
 * report synchronization) and the overlays of its workspace.
 */
public class ViewerState {

	private final MainAccessor viewer;

	private final ViewerExtension extension = new ViewerExtension();

	public ViewerState(MainAccessor viewer) {
		this.viewer = viewer;
	}

	public ViewerExtension getExtension() {
		return extension;
	}

	/**
	 * Applies the overlays of the workspace's active image viewer again; does nothing while the
	 * viewer has no workspace.
	 */
	public void reapplyOverlays() {
		WorkspaceModel workspace = viewer.getViewerContext().getWorkspaceModel();
		if (workspace != null) {
			workspace.refreshOverlays();
		}
	}
}
