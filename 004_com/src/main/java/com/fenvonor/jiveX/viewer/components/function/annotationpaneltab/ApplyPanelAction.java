/*
 * Swing action that, when performed, stores its fixed value under its fixed key through the model
 * accessor it was built with, then refreshes every section of the workspace's active image viewer.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;

public class ApplyPanelAction extends ActionBase {
	private final ModelAccessor owner;
	private String value;
	private String key;

	public ApplyPanelAction(String value, String text, String key,
			ModelAccessor owner) {
		super(text);
		setName(text);
		setLocalizedBy(this);
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.fenvonor.jiveX.tools.swing.actions.ActionBase#actionPerformed(java
	 * .awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		owner.putProperty(this.key, this.value);
		
		ImageViewerModel viewer = this.owner.getWorkspaceModel().getActiveImageViewer();
		// Covers indexes 0 to getSectionCount() - 1, so a viewer with no sections refreshes
		// nothing.
		for(int i = 0; i < viewer.getSectionCount(); i++)
		{
			viewer.getSection(i).refresh();
		}
	}
}
