package com.fenvonor.jiveX.viewer.components.workspace;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The main frame of a workspace as its viewers see it: its tool panel with the synchronization
 * tool, whose visibility decides whether synchronized scrolling takes the sections' offsets.
 */
public class WorkspaceMainFrame {

	private final ToolPanel toolPanel = new ToolPanel();

	public ToolPanel getToolPanel() {
		return toolPanel;
	}

	/**
	 * The tool panel of the main frame.
	 */
	public static class ToolPanel {

		/** the synchronization tool */
		private final JComponent syncComponent = new JPanel();

		public JComponent getSyncComponent() {
			return syncComponent;
		}
	}
}
