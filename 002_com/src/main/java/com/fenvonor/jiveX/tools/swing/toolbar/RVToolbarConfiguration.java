/*
 * Keeps the last selected annotation, measurement and auxiliary measurement entry for the viewer
 * toolbar as three strings, each starting as "None". getInstance creates one shared instance on
 * first use. createXML writes the three values as attributes of a ToolbarConfiguration element,
 * and createFromXML reads them back. update sets one of the values from the button that reports a
 * change.
 */
package com.fenvonor.jiveX.tools.swing.toolbar;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jTools.configManager.main.XMLDefinable;
import com.fenvonor.jiveX.tools.Updateable;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.AnnotationButton;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.MeasurementAuxiliaryButton;
import com.fenvonor.jiveX.tools.swing.custom.jidemultifunctionbutton.MeasurementButton;
import com.fenvonor.tools.config.main.ConfigurationException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

public class RVToolbarConfiguration implements XMLDefinable, Updateable {
		
	/**
	 * Element name used by createXML, followed by the three attribute names that both createXML
	 * and createFromXML use for reading and writing.
	 */
	public static final String TOOLBAR_CONFIGURATION = "ToolbarConfiguration";
	public static final String NO_LAST_SELECTION = "None";
	public static final String LAST_ANNOTATION = "LastAnnotation";
	public static final String LAST_MEASUREMENT = "LastMeasurement";
	public static final String LAST_MEASUREMENT_AUXILIARY = "LastMeasurementAuxiliary";

	/**
	 * Each default equals NO_LAST_SELECTION, so a fresh instance reports no previous selection for
	 * any of the three buttons.
	 */
	private static final String DEFAULT_LAST_ANNOTATION = "None";
	private static final String DEFAULT_LAST_MEASUREMENT = "None";
	private static final String DEFAULT_LAST_MEASUREMENT_AUXILIARY = "None";
	
	//Command names passed as update source by the old MFBs
	public static final String CMD_ANNOTATIONS = "CMD_ANNOTATIONS";
	public static final String CMD_MEASUREMENTS = "CMD_MEASUREMENTS";
	public static final String CMD_MEASUREMENTS_AUXILIARY = "CMD_MEASUREMENTS_AUXILIARY";

	private static final String USE_OLD_MULTIFUNCTIONBUTTONS = "jx.vb.useOldMultiFunctionButtons";	
	
	private String lastAnnotation = DEFAULT_LAST_ANNOTATION;
	private String lastMeasurement = DEFAULT_LAST_MEASUREMENT;
	private String lastMeasurementAux = DEFAULT_LAST_MEASUREMENT_AUXILIARY;

	protected static final Logger LOGGER = LoggerFactory.getInstance("jx.rv.rvinterface");
	
	private static RVToolbarConfiguration instance = null;

	/**
	 * Protected so that only getInstance, subclasses and classes in this package can create
	 * instances.
	 */
	protected RVToolbarConfiguration() {
	}
	
	/**
	 * The class is picked only on the first call and then reused: with
	 * -Djx.vb.useOldMultiFunctionButtons=true (case ignored) the command-name variant is built,
	 * while an absent or other value gives this class.
	 */
	public static RVToolbarConfiguration getInstance(){
		if (instance == null){
			if(Boolean.getBoolean(USE_OLD_MULTIFUNCTIONBUTTONS)){
				instance = new RVToolbarConfigurationOldMFBs();
			}
			else{
				instance = new RVToolbarConfiguration();
			}
		}
		return instance;
	}

	@Override
	public ConfigurationElement createXML() {
		ConfigurationElement configElement = new ConfigurationElement(TOOLBAR_CONFIGURATION);		
		
		configElement.addAttribute(LAST_ANNOTATION, getLastAnnotation());
		configElement.addAttribute(LAST_MEASUREMENT, getLastMeasurement());
		configElement.addAttribute(LAST_MEASUREMENT_AUXILIARY, getLastMeasurementAux());

		return configElement;
	}

	@Override
	public void createFromXML(
			ConfigurationElement objectConfiguration) {
		// If reading any attribute throws, the values set before it keep their new content, the
		// later ones keep their old content, and the error is only logged.
		try {		
			
			setLastAnnotation(objectConfiguration.getStringValue(LAST_ANNOTATION));
			setLastMeasurement(objectConfiguration.getStringValue(LAST_MEASUREMENT));
			setLastMeasurementAux(objectConfiguration.getStringValue(LAST_MEASUREMENT_AUXILIARY));
		} catch (ConfigurationException e) {			
			LOGGER.error("Could not read configuration for the viewer toolbar.");
		}
	}

	public String getLastAnnotation() {
		return lastAnnotation;
	}

	public void setLastAnnotation(String lastAnnotation) {
		this.lastAnnotation = lastAnnotation;
	}
	
	public String getLastMeasurement() {
		return lastMeasurement;
	}

	public void setLastMeasurement(String lastMeasurement) {
		this.lastMeasurement = lastMeasurement;
	}
	
	@Override
	public String toString(){
		// Header line followed by the three values, one per line, with no newline after the last.
		String s = "RVToolbarConfiguration:\n";
		s += getLastAnnotation() +"\n";
		s += getLastMeasurement() +"\n";
		s += getLastMeasurementAux();
		return s;
	}

	public String getLastMeasurementAux() {
		return lastMeasurementAux;
	}

	public void setLastMeasurementAux(String lastMeasurementAux) {
		this.lastMeasurementAux = lastMeasurementAux;
	}
	
	
	/**
	 * The source type decides which value changes: AnnotationButton, then MeasurementButton, then
	 * MeasurementAuxiliaryButton. Any other source is ignored, and an arg that is not a String
	 * throws ClassCastException.
	 */
	@Override
	public void update(Object source, Object arg) {
		if(source instanceof AnnotationButton){
			setLastAnnotation((String) arg);
		}
		else if(source instanceof MeasurementButton){
			setLastMeasurement((String) arg);
		}
		else if(source instanceof MeasurementAuxiliaryButton){
			setLastMeasurementAux((String) arg);
		}
	}

}
