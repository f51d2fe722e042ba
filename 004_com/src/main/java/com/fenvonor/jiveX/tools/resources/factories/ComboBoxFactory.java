package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;

@SuppressWarnings("serial")
public class ComboBoxFactory implements ComponentFactory{

	private ResourceActionRegistry resources;

	public ComboBoxFactory(ResourceActionRegistry resources) {
		this.resources = resources;
	}

	/**
	 * Creates a PopupWidthComboBox given the action and
	 * the key provider to fill the combobox.
	 * @param action
	 * @param keyProvider
	 * @return
	 */
	public PopupWidthComboBox createComboBox(BaseAction action, KeyProvider keyProvider) {
		return createComboBox(action, keyProvider, false);
	}

	/**
	 * Creates a PopupWidthComboBox given the action and
	 * the key provider to fill the combobox.
	 * @param action
	 * @param keyProvider
	 * @param showIcon
	 * @return
	 */
	public PopupWidthComboBox createComboBox(BaseAction action, KeyProvider keyProvider, boolean showIcon) {
		return createComboBox(action, ComponentStyle.COMBOBOX_TEXT, keyProvider, showIcon);
	}

	/**
	 * Creates a JComboBox with a vector
	 * @param action
	 * @param items
	 * @return
	 */
	public JComboBox createComboBox(BaseAction action, Vector items) {
		return createComboBox(action, ComponentStyle.COMBOBOX_TEXT, items);
	}

	// Implementation
	private PopupWidthComboBox createComboBox(BaseAction action,
			ComponentStyle style, KeyProvider keyProvider, boolean showIcon) {
		PopupWidthComboBox comboBox = null;

		// Only COMBOBOX_TEXT builds a combo box. Any other style leaves it null, skips
		// configuration and returns null.
		switch (style) {
		case COMBOBOX_TEXT:
			comboBox = new PopupWidthComboBox(keyProvider, showIcon, action);
			break;
		}

		// The spec carries the action because configure reads it. Name and tooltip both come from
		// action.getActionCommandKey(), so a null action throws NullPointerException here.
		if (comboBox != null)
			configure(comboBox, style, new ComponentSpec(action.getActionCommandKey(), action, resources.getResourceManager()));

		return comboBox;
	}

	private JComboBox createComboBox(BaseAction action,
			ComponentStyle style, Vector items) {
		JComboBox comboBox = null;

		switch (style) {
		case COMBOBOX_TEXT:
			comboBox = new JComboBox(items);
			comboBox.setAction(action);
			break;
		}

		if (comboBox != null)
			configure(comboBox, style, new ComponentSpec(action.getActionCommandKey(), action, resources.getResourceManager()));

		return comboBox;
	}

	@Override
	public void configure(Component component, ComponentStyle style,
			ComponentSpec spec) {
		// Components that are not combo boxes are ignored silently. spec.action must be set, so
		// specs built with the args constructor cannot be used here.
		if (!(component instanceof JComboBox))
			return;

		JComboBox comboBox = (JComboBox)component;

		ComponentNamer.setComboBoxName(comboBox, spec.action.getActionCommandKey());

		ToolTips.setToolTip(comboBox, spec.action.getActionCommandKey(), spec.action, spec.resources);
	}

	@Override
	public JComponent create(String key, BaseAction linkedAction,
			ComponentStyle style, Object args) {
		// The style argument is ignored. The type of args picks the model, and COMBOBOX_TEXT is
		// always used.
		if (args instanceof KeyProvider)
			return createComboBox(linkedAction, (KeyProvider)args);

		if (args instanceof Vector)
			return createComboBox(linkedAction, (Vector)args);

		// Null or any other args type gives an empty combo box that is neither named nor given a
		// tooltip.
		return new JComboBox();
	}


}
