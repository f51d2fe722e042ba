package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationEventBase;
import com.fenvonor.jiveX.tools.resources.pane.ResourcePane;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;

/**
 * This class is an extension of {@link AnnotationEventBase} for the Annotation.
 *
 */
public class BooleanModeToggle extends AnnotationEventBase {

	private boolean _selected;
	private AnnotationActionHandler _listener;

	public BooleanModeToggle(String command, boolean b, AnnotationActionHandler listener, ResourcePane pane) {
		super(command, pane);
		_selected = b;
		_listener = listener;

	}

	@Override
	protected void applyState(boolean b) {
		// As in AnnotationModeToggle, a non-selectable toggle only finishes the freehand
		// annotation.
		if (!isSelectable()) {
			_listener.finishFreehandAnnotation();
		} else {
			// The mouse tool is set and locked first. Then a text annotation is created with the
			// flag fixed at construction.
			InteractiveTool.setComponent(this);
			InteractiveTool.setCommandActive(b);
			InteractiveTool.setLocked(true);
			_listener.createTextAnnotation(_selected);
		}
	}

}
