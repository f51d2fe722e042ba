/*
 * Reads the General child of the configuration element and, when it is present, applies two
 * optional boolean switches. IHE tomo navigation is set on the viewer bean directly. The tomo
 * symbolic position flag is pushed into every section of the image viewer model and into that
 * model's extraEnabled switch. Each switch is touched only if its attribute is present, so an
 * absent attribute leaves the current state unchanged.
 */
package com.fenvonor.jiveX.viewer.configurator.handlers;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.viewer.ExtendedViewerBean;
import com.fenvonor.jiveX.viewer.components.imageviewer.ImageViewerModel;
import com.fenvonor.jiveX.viewer.configurator.ViewerBeanConfigurator;
import com.fenvonor.tools.config.main.ConfigurationException;

/**
 * Configures the viewer bean from a {@link ConfigurationElement} according to the 
 * General settings
 */

public class GeneralConfigurator extends ViewerBeanConfigurator {

	static final String GENERAL = "General";
	static final String ACTIVATE_IHE_TOMO_NAVIGATION = "activateIHETomoNavigation";
	static final String ACTIVATE_TOMO_SYMBOLIC_POSITION = "activateTomoSymbolicPosition";
	
	public GeneralConfigurator(ConfigurationElement configurationElement, ExtendedViewerBean viewerBean) {
		super(configurationElement, viewerBean);
	}

	/**
	 * Configures the viewer bean from 
	 * {@link ViewerBeanConfigurator#getConfigurationElement()}.
	 * 
	 * @throws ConfigurationException If a value could not be read
	 */
	@Override
	public void configure() throws ConfigurationException {
		// The null check treats a missing General child as nothing to configure, so configure then
		// returns without touching the bean.
		ConfigurationElement generalConfiguration = configurationElement.getChild(GENERAL);
		if (generalConfiguration != null)
		{
			applyIHETomoNavigation(generalConfiguration);
			applyTomoSymbolicPosition(generalConfiguration);
		}
	}
	
	private void applyIHETomoNavigation(ConfigurationElement configuration) throws ConfigurationException {
		if (configuration.checkForAttribute(ACTIVATE_IHE_TOMO_NAVIGATION))
		{
			boolean selected = configuration.getBooleanValue(ACTIVATE_IHE_TOMO_NAVIGATION);
			getBean().setActivateIHETomoNavigation(selected);
		}
	}
	
	private void applyTomoSymbolicPosition(ConfigurationElement configuration) throws ConfigurationException {
		if (configuration.checkForAttribute(ACTIVATE_TOMO_SYMBOLIC_POSITION))
		{
			boolean selected = configuration.getBooleanValue(ACTIVATE_TOMO_SYMBOLIC_POSITION);
			
			ImageViewerModel ivm = getBean().getMainAccessor().getImageViewer().getModel();

			// Covers the sections the model holds at this moment; each gets the flag before
			// extraEnabled receives the same value.
			for(int i = 0; i < ivm.getSectionCount(); i++) {
				ivm.getSection(i).setTomoSymbolicPositionActive(selected);
			}
			
			ivm.extraEnabled(selected);
		}
	}

}
