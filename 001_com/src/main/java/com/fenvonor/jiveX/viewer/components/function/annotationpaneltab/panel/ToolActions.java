/*
 * Sets the cursor of the image workspace reached through the model accessor, looking up the
 * accessor chain again on every call. Each of the four apply methods picks one cursor from
 * CursorFactory: forbidden, annotation, default or empty.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab.panel;

import com.fenvonor.jiveX.tools.swing.cursor.CursorFactory;
import com.fenvonor.jiveX.viewer.components.ModelAccessor;

/**
 * Sets the cursor for the workspace of the model
 */
public class ToolActions {
	private ModelAccessor modelAccessor;

	public ToolActions(ModelAccessor modelAccessor) {
		this.modelAccessor = modelAccessor;
	}

	public void applyFirst() {
		modelAccessor.getMainAccessor().getImageWorkspace().setCursor(CursorFactory.getForbiddenCursor());
	}

	public void applySecond() {
		modelAccessor.getMainAccessor().getImageWorkspace().setCursor(CursorFactory.getAnnotationCursor());
	}

	public void applyThird() {
		modelAccessor.getMainAccessor().getImageWorkspace().setCursor(CursorFactory.getDefaultCursor());
	}

	public void applyFourth() {
		modelAccessor.getMainAccessor().getImageWorkspace().setCursor(CursorFactory.getEmptyCursor());
	}
}
