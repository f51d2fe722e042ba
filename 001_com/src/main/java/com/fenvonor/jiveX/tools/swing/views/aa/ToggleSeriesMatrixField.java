/*
 * Builds a labeled field whose extra enable switch comes from a ComponentController of type
 * TOGGLE_SERIES_MATRIX; all other behaviour, including the need to call detach, is inherited.
 */
package com.fenvonor.jiveX.tools.swing.views.aa;

import com.fenvonor.jiveX.tools.events.ComponentController;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ToggleSeriesMatrixField extends AbstractLabeledField {

	public ToggleSeriesMatrixField(ResourceActionRegistry actionManager, BaseAction action, String modelKey, JLabel label, JComponent component) {
		super(actionManager, action, modelKey, label, component, ComponentController.ComponentControlEventType.TOGGLE_SERIES_MATRIX);
	}
}
