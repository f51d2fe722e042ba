package com.fenvonor.jiveX.viewer.model.layouts;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;

/**
 * Excluded from LayoutHistory unless the add is forced.
 */
public class CustomLayout extends ConfigurationLayout {

	public CustomLayout(ConfigurationElement configuration) {
		super(configuration);
	}
}
