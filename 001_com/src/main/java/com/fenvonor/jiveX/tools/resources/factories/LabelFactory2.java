/*
 * Builds multi-line text-area labels from resource keys. createLabel makes a BoundTextArea for the
 * MULTILINELABEL style and passes it, wrapped in a ComponentContext, to applyResources.
 * applyResources requires a name resource for the key, sets the text and tool tip from it, and
 * names the component after the key. createComponent follows the same path for whatever style it
 * is given.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.views.ab.BoundTextArea;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;

public class LabelFactory2 implements ComponentFactory {

	private ActionManager resources;

	public LabelFactory2(ActionManager resources) {
		this.resources = resources;
	}

	private BoundTextArea createLabel(String key, ComponentStyle style) {
		BoundTextArea label = null;
		// Only MULTILINELABEL produces a component; any other style leaves label null, so no
		// resources are applied and null is returned.
		switch (style) {
		case MULTILINELABEL:
			label = new BoundTextArea();
			break;
		}
		
		if (label != null) {
			ComponentContext context = new ComponentContext(key, null, this.resources.getResourceManager());
			this.applyResources(label, style, context);
		}
		
		return label;
	}

	public BoundTextArea createLabel(String key) {
		return this.createLabel(key, ComponentStyle.MULTILINELABEL);
	}

	private void applyLabelText(BoundTextArea component, String key, IconResourceManager resource, String... args) {
		String string = resource.getName(key);
		if (string != null) {
			if (args != null) {
				// When arguments are present, the resource text is used as a format pattern and
				// the arguments fill its placeholders.
				string = resource.getFormatter().format(string, (Object[]) args);
			}
			
			component.setText(string);
		} else {
			// A missing name clears the text rather than keeping what the area showed before.
			component.setText(null);
		}
	}

	@Override
	public void applyResources(Component component, ComponentStyle style, ComponentContext context) {
		// Components of any other type are ignored without error, so this can be called with any
		// Component.
		if (!(component instanceof BoundTextArea)) {
			return;
		}
		BoundTextArea comp = (BoundTextArea) component;
		
		// Fails with NoSuchElementException when the key has no name resource, before any text or
		// tool tip is set.
		if (!context.resource.hasName(context.name)) {
			throw new NoSuchElementException("No Label Resources found for key " + context.name
					+ "(searched for " + context.name + ".NAME"
					 + ")");
		}

		if (context.name != null) {
			applyLabelText(comp, context.name, context.resource, (String[]) context.args);
			ToolTips.setToolTip(comp, context.name, context.resource, (String[]) context.args);
		}
		ComponentNames.nameComponent(comp, context.name);
	}
	
	

	@Override
	public JComponent createComponent(String name, BaseAction action, ComponentStyle style, Object context) {
		return (JComponent) this.createLabel(name, style);
	}

}
