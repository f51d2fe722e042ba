/*
 * Creates JLabels whose name, text, icon and tool tip are looked up in the IconResourceManager
 * under a command key. Every create method goes through createLabel. createLabel builds a bare
 * JLabel for a label style and passes it to applyResources with a context holding the key and no
 * arguments. applyResources then reads the style's flags: a regular icon takes precedence over a
 * small icon, and text is added independently. A missing icon of the requested kind raises
 * NoSuchElementException.
 */
package com.fenvonor.jiveX.tools.resources.factories;

import java.awt.Component;
import java.util.NoSuchElementException;

import javax.swing.JComponent;
import javax.swing.JLabel;

import com.fenvonor.jiveX.tools.resources.ActionManager;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentContext;
import com.fenvonor.jiveX.tools.resources.factories.ComponentFactory.ComponentStyle;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.IconResourceManager;

public class LabelFactory implements ComponentFactory {

	/**
	 * Source of the resource manager put into each context; read on every createLabel call.
	 */
	private ActionManager resources;

	public LabelFactory(ActionManager resources)
	{
		this.resources = resources;
	}

	public JLabel createTextLabel(String commandKey) throws NoSuchElementException {
		return (JLabel)createLabel(commandKey, ComponentStyle.LABEL_TEXT);
	}

	public JLabel createIconLabel(String commandKey) throws NoSuchElementException {
		return (JLabel)createLabel(commandKey, ComponentStyle.LABEL_ICON);
	}

	/**
	 * Like the other icon variant, this throws NoSuchElementException when the small icon is
	 * missing, though it does not declare it.
	 */
	public JLabel createSmallIconLabel(String commandKey) {
		return (JLabel)createLabel(commandKey, ComponentStyle.LABEL_SMALLICON);
	}

	public JLabel createPlainLabel(String commandKey) throws NoSuchElementException {
		return (JLabel)createLabel(commandKey, ComponentStyle.LABEL_TEXT);
	}

	/**
	 * Leaves the label's current text unchanged when the key has no name.
	 */
	public void setLabelText(JLabel label, String resourceKey, IconResourceManager resources) {
		String labelText = resources.getName(resourceKey);
		if (labelText != null) {
			label.setText(labelText);
		}
	}

	/**
	 * If the key has a name, it is used as the text; when parameters are given, it first goes
	 * through the manager's formatter with them. A null parameter array uses the name as is.
	 * Without a name, the text falls back to getResourceString for the key.
	 */
	private void setFormattedLabelText(JLabel label, String resourceKey, IconResourceManager resources, String... parameters) {
		String labelText = resources.getName(resourceKey);

		if ( labelText != null ) {
			if ((parameters != null)) {
				labelText = resources.getFormatter().format(labelText, (Object[])parameters);
			}
			label.setText(labelText);
		}
		else {
			label.setText(resources.getResourceString(resourceKey));
		}
	}

	/**
	 * Throws instead of leaving an icon style with no icon.
	 */
	private void setLabelIcon(JLabel label, String resourceKey, IconResourceManager resources) {
		if (resources.hasIcon(resourceKey)) {
			label.setIcon(resources.getIcon(resourceKey));
		}
		else {
			throw new NoSuchElementException("No ICON defined for "+resourceKey);
		}
	}

	private void setLabelSmallIcon(JLabel label, String resourceKey, IconResourceManager resources) {
		if (resources.hasSmallIcon(resourceKey)) {
			label.setIcon(resources.getSmallIcon(resourceKey));
		}
		else {
			throw new NoSuchElementException("No ICON defined for "+resourceKey);
		}
	}

	private JLabel createLabel(String commandKey, ComponentStyle componentStyle) {
		JLabel result = null;
		// Only the four label styles build a label; any other style returns null without touching
		// resources.
		switch (componentStyle) {
			case LABEL_ICON:
			case LABEL_SMALLICON:
			case LABEL_TEXT:
			case LABEL_ICON_TEXT:
				result = new JLabel();
				break;
			default:
				break;
		}
		if (result != null) {
			// Uses the name-and-args constructor with null args, so no formatting parameters reach
			// the text or the tool tip.
			applyResources(result, componentStyle, new ComponentContext(commandKey, resources.getResourceManager(), null));
		}
		return result;
	}

	@Override
	public void applyResources(Component component, ComponentStyle componentStyle, ComponentContext context) {
		if (!(component instanceof JLabel)) {
			return;
		}
		JLabel label = (JLabel)component;

		// component name
		ComponentNames.nameLabel(label, context.name);

		// LABEL_ICON_TEXT gets an icon and text. LABEL_SMALLICON has only the small-icon flag, so
		// it reaches the else branch. LABEL_TEXT gets text alone.
		if (componentStyle.hasIcon()) {
			setLabelIcon(label, context.name, context.resource);
		}
		else if (componentStyle.hasSmallIcon()) {
			setLabelSmallIcon(label, context.name, context.resource);
		}
		if (componentStyle.hasText()) {
			setFormattedLabelText(label, context.name, context.resource, (String[])context.args);
		}

		// tool tip
		ToolTips.setToolTip(label, context.name, context.resource, (String[])context.args);
	}

	@Override
	public JComponent createComponent(String commandKey, BaseAction action, ComponentStyle componentStyle, Object option) {
		// action and option are unused; non-label styles yield null.
		return createLabel(commandKey, componentStyle);
	}
}
