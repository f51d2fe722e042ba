package com.fenvonor.jiveX.viewer.components.workspace;

import java.util.Collections;
import java.util.List;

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

	/**
	 * The notes this workspace shows.
	 */
	public List<JLabel> getNotes() {
		return Collections.singletonList(progressAnnotation);
	}
}
