package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationItem;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;

/**
 * This class is an extension of {@link AnnotationItem} for the Annotation.
 *
 */
public class BooleanModeToggle extends AnnotationItem {

	private boolean _selected;
	private AnnotationActionHandler _listener;
	private AnnotationModel _model;

	public BooleanModeToggle(String command, boolean b, AnnotationActionHandler listener, ActionGroup pane) {
		super(command, pane);
		_selected = b;
		_listener = listener;

	}

	/**
	 * The same toggle on the annotation panel's AnnotationModel.
	 */
	public BooleanModeToggle(String command, boolean b, AnnotationModel model, ActionGroup pane) {
		super(command, pane);
		_selected = b;
		_model = model;
	}

	@Override
	protected void handleClick(boolean b) {
		// As in AnnotationModeToggle, a deselected toggle only finishes the freehand
		// annotation.
		if (!isSelected()) {
			if (_model != null) {
				_model.cancelCurrentTool();
			} else {
				_listener.finishFreehandAnnotation();
			}
		} else {
			// The mouse tool is set and locked first. Then a text annotation is created with the
			// flag fixed at construction.
			InteractiveTool.setActiveAction(this);
			InteractiveTool.setActionEnabled(b);
			InteractiveTool.setKeyBlocked(true);
			if (_model != null) {
				_model.createTextAnnotation(_selected);
			} else {
				_listener.createTextAnnotation(_selected);
			}
		}
	}

}
