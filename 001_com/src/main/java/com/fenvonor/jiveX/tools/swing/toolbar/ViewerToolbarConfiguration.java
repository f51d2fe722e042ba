/*
 * Remembers the last annotation, measurement and auxiliary measurement tool chosen on the viewer
 * toolbar. It saves them as attributes of a ToolbarConfiguration configuration element and
 * restores them from one. getInstance lazily creates one shared instance, whose class depends on a
 * boolean system property. As a pair listener, handle updates the remembered tool according to
 * which split-button type reported the choice, with the tool name as the second argument.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.jiveX.tools.PairListener;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.FirstActionSplitButton;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.SecondActionSplitButton;
import com.fenvonor.jiveX.tools.swing.custom.splitbutton.ThirdActionSplitButton;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class ViewerToolbarConfiguration implements XMLDefinable, PairListener {
	public static final String ELEMENT_NAME = "ToolbarConfiguration";

	/**
	 * Value that each remembered tool holds until a choice is made or a configuration is loaded.
	 */
	public static final String NONE = "None";
	public static final String LAST_ANNOTATION_ATTR = "LastAnnotation";
	public static final String LAST_MEASUREMENT_ATTR = "LastMeasurement";
	public static final String LAST_MEASUREMENT_AUXILIARY_ATTR = "LastMeasurementAuxiliary";

	private static final String DEFAULT_ANNOTATION = NONE;
	private static final String DEFAULT_MEASUREMENT = NONE;
	private static final String DEFAULT_MEASUREMENT_AUXILIARY = NONE;

	/**
	 * Command strings matched by the legacy subclass in its handle; this class's own handle never
	 * looks at them.
	 */
	public static final String ANNOTATIONS_CMD = "CMD_ANNOTATIONS";
	public static final String MEASUREMENTS_CMD = "CMD_MEASUREMENTS";
	public static final String MEASUREMENTS_AUXILIARY_CMD = "CMD_MEASUREMENTS_AUXILIARY";
	/**
	 * Read through Boolean.getBoolean, so only the text true, in any case, selects the legacy
	 * configuration.
	 */
	private static final String OLD_MULTI_FUNCTION_BUTTONS_PROPERTY = "jx.vb.useOldMultiFunctionButtons";

	private String lastAnnotation = DEFAULT_ANNOTATION;
	private String lastMeasurement = DEFAULT_MEASUREMENT;
	private String lastMeasurementAuxiliary = DEFAULT_MEASUREMENT_AUXILIARY;

	protected static final Logger LOGGER = LoggerFactory.getInstance("jx.rv.rvinterface");

	/**
	 * Created by the first getInstance call and returned by every later one, so the system
	 * property is consulted only once.
	 */
	private static ViewerToolbarConfiguration INSTANCE = null;

	protected ViewerToolbarConfiguration() {}

	public static ViewerToolbarConfiguration getInstance() {
		if(INSTANCE != null)
			return INSTANCE;

		if(Boolean.getBoolean(OLD_MULTI_FUNCTION_BUTTONS_PROPERTY))
			INSTANCE = new LegacyToolbarConfiguration();
		else
			INSTANCE = new ViewerToolbarConfiguration();

		return INSTANCE;
	}

	@Override
	public ConfigurationElement createXML() {

		ConfigurationElement configurationElement = new ConfigurationElement(ELEMENT_NAME);

		configurationElement.addAttribute(LAST_ANNOTATION_ATTR, getLastAnnotation());
		configurationElement.addAttribute(LAST_MEASUREMENT_ATTR, getLastMeasurement());
		configurationElement.addAttribute(LAST_MEASUREMENT_AUXILIARY_ATTR, getLastMeasurementAuxiliary());

		return configurationElement;
	}

	@Override
	public void createFromXML(ConfigurationElement element) {
		try {
			setLastAnnotation(element.getStringValue(LAST_ANNOTATION_ATTR));
			setLastMeasurement(element.getStringValue(LAST_MEASUREMENT_ATTR));
			setLastMeasurementAuxiliary(element.getStringValue(LAST_MEASUREMENT_AUXILIARY_ATTR));
		} catch (ConfigurationException e) {
			LOGGER.error("Could not read configuration for the viewer toolbar.");
		}
	}

	public String getLastAnnotation() {
		return lastAnnotation;
	}


	public void setLastAnnotation(String lastUsedAnnotationTool) {
		this.lastAnnotation = lastUsedAnnotationTool;
	}


	public String getLastMeasurement() {
		return lastMeasurement;
	}


	public void setLastMeasurement(String lastUsedMeasurementTool) {
		this.lastMeasurement = lastUsedMeasurementTool;
	}


	@Override
	public String toString() {

		// Lists the three remembered values one per line under a heading, with no attribute names.
		String notes = "RVToolbarConfiguration:\n";
		notes += getLastAnnotation() + "\n";
		notes += getLastMeasurement() + "\n";
		notes += getLastMeasurementAuxiliary();

		return notes;
	}


	public String getLastMeasurementAuxiliary() {
		return lastMeasurementAuxiliary;
	}


	public void setLastMeasurementAuxiliary(String lastMeasurementAuxiliary) {
		this.lastMeasurementAuxiliary = lastMeasurementAuxiliary;
	}

	/**
	 * Checks FirstActionSplitButton, then ThirdActionSplitButton, then SecondActionSplitButton,
	 * and an object of any other type changes nothing. The second argument must be a String or
	 * null.
	 */
	@Override
	public void handle(Object object, Object objectTwo) {

		if(object instanceof FirstActionSplitButton ) {
			setLastAnnotation((String) objectTwo );
		} else if (object instanceof ThirdActionSplitButton) {
			setLastMeasurement((String) objectTwo);
		}else if(object instanceof SecondActionSplitButton) {
			setLastMeasurementAuxiliary((String) objectTwo);
		}
	}
}
