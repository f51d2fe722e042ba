/*
 * Wraps a label and a component into a LabeledField, or into its toggle image-matrix or
 * series-matrix variant, chosen by ViewType. Each field is built with this factory's ActionManager
 * plus the given action and command key. applyResources names such fields and sets their tool tip
 * from a context, and createComponent offers the generic entry point with a standard view.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentContext;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentStyle;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.aa.LabeledField;
import com.fenvonor.jiveX.tools.swing.views.aa.ToggleImageMatrixField;
import com.fenvonor.jiveX.tools.swing.views.aa.ToggleSeriesMatrixField;
import com.fenvonor.tools.ui.naming.ComponentNames;

public class ViewFactory2 implements ComponentFactory {

	private ActionManager resources;
	
	public enum ViewType {
		STANDARD,
		IMAGE_MATRIX,
		SERIES_MATRIX;
	}
	
	public ViewFactory2(ActionManager resources) {
		super();
		this.resources = resources;
	}
	
	public LabeledField createView(String commandKey, BaseAction action, JLabel label, JComponent component) {
		return this.createViewOfType(commandKey, action, label, component, ViewType.STANDARD);
	}

	public LabeledField createViewOfType(String commandKey, BaseAction action, JLabel label, JComponent component, ViewType type) {
		LabeledField result = null;
		// There is no default branch: every ViewType has a case, and a null type throws
		// NullPointerException at the switch.
		switch(type)
		{
		case STANDARD:
			result = new LabeledField(resources, action, commandKey, label, component);
			break;
		case IMAGE_MATRIX:
			result = new ToggleImageMatrixField(resources, action, commandKey, label, component);
			break;
		case SERIES_MATRIX:
			result = new ToggleSeriesMatrixField(resources, action, commandKey, label, component);
			break;
		}
		
		return result;
	}
	
	@Override
	public void applyResources(Component component, ComponentStyle componentStyle, ComponentContext context) {
		// Only LabeledField instances, including the toggle variants, are handled; anything else
		// is left alone.
		if (!(component instanceof LabeledField)) {
			return;
		}
		LabeledField field = (LabeledField)component;

		// component name
		ComponentNames.nameComponent(field, context.name);
		// tool tip
		ToolTips.setToolTip(field, context.name, context.resource, (String[])context.args);
	}

	@Override
	public JComponent createComponent(String commandKey, BaseAction action, ComponentStyle componentStyle, Object option) {
		// Passes null for both the label and the component, ignores style and option, and does not
		// call applyResources.
		return createView(commandKey, action, null, null);
	}
}
