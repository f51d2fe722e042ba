package com.fenvonor.jiveX.viewer.components.workspace;

import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerPanel;

/**
 * The viewing sections of a workspace as a whole. Its layout handler lays the sections of every
 * image viewer of the workspace out again, e.g. after series were split.
 */
public class SectionManager {

	private final WorkspaceModel workspace;

	private final SectionLayoutHandler layoutHandler = new SectionLayoutHandler();

	public SectionManager(WorkspaceModel workspace) {
		this.workspace = workspace;
	}

	public SectionLayoutHandler getLayoutHandler() {
		return layoutHandler;
	}

	/**
	 * Fits the layout of each image viewer panel of the workspace view again.
	 */
	public class SectionLayoutHandler {

		public void update() {
			WorkspaceView view = workspace.getViewer().getImageWorkspace();
			if (view == null) {
				return;
			}
			for (int i = 0; i < workspace.getImageViewerCount(); i++) {
				ImageViewerPanel panel = view.getImageViewer(i);
				if (panel != null) {
					panel.updateLayout();
				}
			}
		}
	}
}
