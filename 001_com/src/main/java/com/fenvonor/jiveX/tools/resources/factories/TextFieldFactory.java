/*
 * Creates JTextFields whose tool tips come from resources. createTextField builds the field for
 * the TEXTFIELD style and optionally binds an Action. applyResources names the field after the
 * key, records the key in a client property and sets the tool tip. The static applyResources reads
 * that stored key back, so it can later set the tool tip of a field built here again, from any
 * resource manager.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextFieldFactory implements ComponentFactory {
	
	/**
	 * Client-property key under which each field stores its resource key, linking the instance and
	 * static applyResources methods.
	 */
	private static final String RESOURCE_KEY = "JTextFieldFactory.RESOURCE_KEY";

	private ActionManager resources;

	public TextFieldFactory(ActionManager resources) {
		this.resources = resources;
	}
	
	private JTextField createTextField(String key, ComponentStyle style, Action action) {
		JTextField textField = null;
		// Only TEXTFIELD creates a field; any other style returns null without applying resources.
		switch (style) {
		case TEXTFIELD:
			textField = new JTextField();
			if (action != null) {
				textField.setAction(action);
			}
			break;
		}
		
		if (textField != null) {
			ComponentContext context = new ComponentContext(key, null, this.resources.getResourceManager());
			this.applyResources(textField, style, context);
		}
		
		return textField;
	}

	public JTextField createTextField(String key) {
		return this.createTextField(key, ComponentStyle.TEXTFIELD, null);
	}
	
	public JTextField createTextField(String key, Action action) {
		return this.createTextField(key, ComponentStyle.TEXTFIELD, action);
	}
	
	public static void applyResources(JTextField textField, IconResourceManager resource) {
		// A field without a stored key gets no tool tip and is left unchanged.
		String rname = (String) textField.getClientProperty(RESOURCE_KEY);
		if (rname != null) {
			ToolTips.setToolTip(textField, rname, resource);
		}
	}
	
	@Override
	public void applyResources(Component component, ComponentStyle style, ComponentContext context) {
		if (!(component instanceof JTextField)) {
			return;
		}
		JTextField field = (JTextField) component;
		
		ComponentNames.nameComponent(field, context.name);
		field.putClientProperty(RESOURCE_KEY, context.name);
		
		ToolTips.setToolTip(field, context.name, context.resource);
	}

	@Override
	public JComponent createComponent(String name, BaseAction action, ComponentStyle style, Object context) {
		// Always builds a plain field with no Action, whatever action, style or context is passed.
		return this.createTextField(name);
	}
}
