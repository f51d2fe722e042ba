package com.fenvonor.jiveX.viewer.model.layouts;

import java.util.List;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Excluded from LayoutHistory unless the add is forced.
 */
public class CustomLayout extends ConfigurationLayout {

	public CustomLayout(ConfigurationElement configuration) {
		super(configuration);
	}

	/**
	 * A layout of the given name made of the given outer cells (each divided into cells of the
	 * other direction).
	 */
	public CustomLayout(String name, List<LayoutCell> cells) {
		super(toXML(name, cells));
	}

	private static ConfigurationElement toXML(String name, List<LayoutCell> cells) {
		ConfigurationElement element = new ConfigurationElement(LayoutConstants.LAYOUT_TAG);
		element.addAttribute(LayoutConstants.NAME_ATTR, name);
		for (LayoutCell cell : cells) {
			element.addChild(cell.createXML());
		}
		return element;
	}
}
