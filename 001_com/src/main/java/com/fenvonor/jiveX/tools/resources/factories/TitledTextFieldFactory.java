package com.fenvonor.jiveX.tools.resources.factories;

import com.fenvonor.jiveX.tools.swing.custom.LabeledTextField;
import com.fenvonor.tools.util.resource.IconResourceManager;

import java.util.NoSuchElementException;

/**
 * this class provides methods to built an labeled textfield. The labeled
 * textfield consists of a label for the textfield and the textfield.
 */
public class TitledTextFieldFactory {
	
	/**
	 * The resource key is stored on the component so applyResources can later reapply the label
	 * text and tooltip from it.
	 */
	private static final String RESOURCE_KEY = "VisusTitledTextFieldFactory.RESOURCE_KEY";

	/**
	 * creates an labeled textfield component for the given resource key.
	 * @param name the resource key to search for.
	 * @param resource the resource manager for label and tooltip look up.
	 * @return an component containing an label and textfield.
	 * @throws NoSuchElementException if no label resources are found.
	 */
	public static LabeledTextField create(String name, IconResourceManager resource) {
		// The check runs before construction, so a missing name resource throws
		// NoSuchElementException and no component is created.
		checkLabelResource(name, resource);
		LabeledTextField component = new LabeledTextField(name);
		
		// This must come before applyResources, which does nothing for a component without this
		// client property.
		component.putClientProperty(RESOURCE_KEY, name);
		
		applyResources(component, resource);
		return component;
	}
	
	public static LabeledTextField createWithColumns(String name, IconResourceManager resource, int columns) {
		LabeledTextField tree = create(name, resource);
		// Columns are set after the resources are applied and do not depend on them.
		tree.setColumns(columns);
		return tree;
	}

	private static void checkLabelResource(String name, IconResourceManager resource) throws NoSuchElementException {
		if (!resource.hasName(name)) {
			throw new NoSuchElementException("No Label Resources found for key " + name
					+ "(searched for " + name + ".NAME" + ")");
		}
	}

	/**
	 * Public so callers can refresh an existing component. A component without the RESOURCE_KEY
	 * property is left unchanged.
	 */
	public static void applyResources(LabeledTextField component, IconResourceManager resource) {
		String rname = (String)component.getClientProperty(RESOURCE_KEY);
		if (rname != null) {
			applyText(component, rname, resource);
			ToolTips.setToolTip(component, rname, resource);
		}
	}

	/**
	 * sets the label text, if available in the resource manager.
	 * @param component the component to set the text to.
	 * @param name the name to search for.
	 * @param resource the resources to use.
	 */
	private static void applyText(LabeledTextField component, String name, IconResourceManager resource) {
		String title = resource.getName(name);
		// A missing name yields an empty label rather than null.
		if (title == null) {
			title = "";
		}
		component.setLabelText(title);
	}
}
