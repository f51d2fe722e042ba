package com.fenvonor.jiveX.viewer.components.sidebar;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Configuration for the appearance of sidebars.
 */
public class SidebarConfiguration implements XMLDefinable {

	/**
	 * Element name written by createXML.
	 */
	public static final String ELEMENT_NAME = "SidebarConfiguration";

	private static final String ATTR_FIXATION = "Fixation";

	private static final boolean VERBOSE = false;

	private boolean fixation = false;;

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getInstance("jx.rv.rvinterface");

	/** Singleton instance */
	private static SidebarConfiguration instance = null;

	/**
	 * Constructor
	 */
	private SidebarConfiguration() {
		super();
	}

	/**
	 * Singleton access to the SidebarConfiguration.
	 * @return SidebarConfiguration
	 */
	public static SidebarConfiguration getInstance() {
		// Created on first access; every later call returns the same instance.
		if(instance == null) {
			instance = new SidebarConfiguration();
		}
		return instance;
	}

	/**
	 * Creates the configuration element.
	 * @return ConfigurationElement
	 */
	@Override
	public ConfigurationElement createXML() {
		// Create the XML
		ConfigurationElement configurationElement = new ConfigurationElement(ELEMENT_NAME);
		// Written as an attribute so that createFromXML can read it back under the same name.
		configurationElement.addAttribute(ATTR_FIXATION, isFixation());

		return configurationElement;
	}

	/**
	 * Reads the configuration from the XML contents.
	 * @param element ConfigurationElement
	 */
	@Override
	public void createFromXML(ConfigurationElement element) {

		try {
			// If the attribute cannot be read, the error is logged and fixation keeps its current
			// value, which is false on a fresh instance.
			setFixation(element.getBooleanValue(ATTR_FIXATION));
		} catch(ConfigurationException e) {
			LOG.error("Could not read configuration for the viewer sidebar.");
		}
	}

	/**
	 * Gets the contents of the configuration as a string.
	 * @return String with the configuration information.
	 */
	@Override
	public String toString() {
		return "RVToolbarConfiguration:\n" + "Fixation: " + isFixation();
	}

	/**
	 * Checks if the fixation is set for the sidebar configuration.
	 * @return true if the sidebar has been fixated, otherwise false.
	 */
	public boolean isFixation() {
		return fixation;
	}

	/**
	 * Sets the value for the sidebar fixation.
	 * @param fixation true to set the sidebar to fixated, false to make the sidebar unfixated.
	 */
	public void setFixation(boolean fixation) {
		this.fixation = fixation;
	}
}
