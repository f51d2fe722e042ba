package com.fenvonor.jiveX.viewer.components.workspace;

import javax.swing.JLabel;

/**
 * The notes a workspace shows besides its images: the progress annotation, the loading progress
 * of the series (e.g. "40%").
 */
public class WorkspaceNotes {

	private final JLabel progressAnnotation = new JLabel();

	public JLabel getProgressAnnotation() {
		return progressAnnotation;
	}
}
