package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.components.annotation.AnnotationItem;
import com.fenvonor.jiveX.tools.resources.actions.ActionGroup;
import com.fenvonor.dicomTk.model.internalpstate.AnnotationType;
import com.fenvonor.jiveX.viewer.components.annotation.InteractiveTool;

/**
 * This class is a actual extension of {@link AnnotationItem} for Annotations.
 *
 */
public class AnnotationModeToggle extends AnnotationItem {

	private int _mode;
	private  boolean _selected;
	private AnnotationActionHandler _listener;
	private AnnotationType _type;
	private AnnotationModel _model;


	public AnnotationModeToggle(String command, int mode, boolean preLoop, AnnotationActionHandler listener, ActionGroup pane) {
		super(command, pane);
		_mode = mode;
		_selected = preLoop;
		_listener = listener;

	}

	/**
	 * The same toggle on the annotation panel's AnnotationModel, which creates annotations by
	 * AnnotationType.
	 */
	public AnnotationModeToggle(String command, AnnotationType type, boolean preLoop, AnnotationModel model, ActionGroup pane) {
		super(command, pane);
		_type = type;
		_selected = preLoop;
		_model = model;
	}

	@Override
	protected void handleClick(boolean b) {
		// A deselected toggle only finishes the freehand annotation. No mouse tool is
		// registered and nothing new is created.
		if (!isSelected()) {
			if (_model != null) {
				_model.cancelCurrentTool();
			} else {
				_listener.finishFreehandAnnotation();
			}
		} else {
			// The mouse tool is pointed at this toggle and locked before the handler creates a
			// graphic annotation with the mode and flag fixed at construction.
			InteractiveTool.setActiveAction(this);
			InteractiveTool.setActionEnabled(b);
			InteractiveTool.setKeyBlocked(true);
			if (_model != null) {
				_model.createGraphicAnnotation(_type, _selected);
			} else {
				_listener.createGraphicAnnotation(_mode, _selected);
			}
		}
	}
}
