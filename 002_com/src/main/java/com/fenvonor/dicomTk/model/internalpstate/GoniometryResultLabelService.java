/*
 * Keeps the mechanical tibio-femoral angle and Mikulicz line length as display strings and joins
 * them with a leg index into a three-line result label. Both start as the configured not-available
 * text until their setters replace them.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class GoniometryResultLabelService {
	
	private String mikuliczLineLengthString;
	private String mechanicalTibioFemoralAngleString;
	
	public GoniometryResultLabelService() {
		mikuliczLineLengthString = GoniometryConfiguration.resultValueNotAvailable;
		mechanicalTibioFemoralAngleString = GoniometryConfiguration.resultValueNotAvailable;
	}
	
	/**
	 * Lines are split with the platform line separator, and a degree sign follows the angle value.
	 */
	public String getResultLabelText(int legIndex){
		return GoniometryConfiguration.resualtLabelTitle + " " + legIndex 
				+ System.lineSeparator()
				+ GoniometryConfiguration.mechanicalTibioFemoralAngleLabel + ": " + mechanicalTibioFemoralAngleString + "°" + GoniometryConfiguration.mechanicalTibioFemoralAngleDefinintionLabel
				+ System.lineSeparator()
				+ GoniometryConfiguration.mikuliczLineLabel + ": " + mikuliczLineLengthString;

	}
	
	public void setMikuliczLineLengthString(String length) {
		this.mikuliczLineLengthString = length;
	}
	
	public void setMechanicalTibioFemoralAngleString(String angle) {
		this.mechanicalTibioFemoralAngleString = angle;
	}
	

}
