package com.fenvonor.jiveX.viewer.components;

import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceModel;

/**
 * The selection state of one viewer's viewports: whether the selection is locked, as the viewer's
 * workspace holds it. refreshState reads it again after the viewports changed.
 */
public class ViewerSelectionState {

	private final ModelAccessor viewer;

	private boolean locked = false;

	public ViewerSelectionState(ModelAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * Reads the state again from the viewer's workspace; without a workspace the selection is not
	 * locked.
	 */
	public void refreshState() {
		WorkspaceModel workspace = viewer.getWorkspaceModel();
		locked = workspace != null && workspace.isLocked();
	}

	public boolean isLocked() {
		return locked;
	}
}
