package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationEventBase;
import com.fenvonor.jiveX.tools.resources.pane.ResourcePane;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;

/**
 * This class is a actual extension of {@link AnnotationEventBase} for Annotations.
 *
 */
public class AnnotationModeToggle extends AnnotationEventBase {

	private int _mode;
	private  boolean _selected;
	private AnnotationActionHandler _listener;


	public AnnotationModeToggle(String command, int mode, boolean preLoop, AnnotationActionHandler listener, ResourcePane pane) {
		super(command, pane);
		_mode = mode;
		_selected = preLoop;
		_listener = listener;

	}

	@Override
	protected void applyState(boolean b) {
		// A non-selectable toggle only finishes the freehand annotation. No mouse tool is
		// registered and nothing new is created.
		if (!isSelectable()) {
			_listener.finishFreehandAnnotation();
		} else {
			// The mouse tool is pointed at this toggle and locked before the handler creates a
			// graphic annotation with the mode and flag fixed at construction.
			InteractiveTool.setComponent(this);
			InteractiveTool.setCommandActive(b);
			InteractiveTool.setLocked(true);
			_listener.createGraphicAnnotation(_mode, _selected);
		}
	}
}
