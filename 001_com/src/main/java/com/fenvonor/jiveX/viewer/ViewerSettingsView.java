package com.fenvonor.jiveX.viewer;

import com.fenvonor.jiveX.viewer.components.function.FunctionHost;
import com.fenvonor.jiveX.viewer.components.workspace.WorkspaceView;

import javax.swing.JPanel;

/**
 * The settings side of one viewer's window: the workspace view with its sidebars, whose active
 * function host holds the function panels, and the general (settings) panel of that host.
 */
public class ViewerSettingsView {

	private final MainAccessor viewer;

	public ViewerSettingsView(MainAccessor viewer) {
		this.viewer = viewer;
	}

	/**
	 * The general panel of the workspace's active function host; null while the workspace has none.
	 */
	public JPanel getPanel() {
		FunctionHost host = getSettingsPanel().getActiveModel();
		return host == null ? null : host.getGeneralPanel();
	}

	public WorkspaceView getSettingsPanel() {
		return viewer.getImageWorkspace();
	}
}
