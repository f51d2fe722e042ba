/*
 * Holds the latest angle and length strings and builds a three-line result from them and the
 * shared labels.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class GoniometryResultFormatter {

	private String lengthValue;
	private String angleValue;

	public GoniometryResultFormatter() {
		super();
		this.lengthValue = GoniometryConstants.notAvailableText;
		this.angleValue = GoniometryConstants.notAvailableText;
	}
	
	/**
	 * With defaults and number 1 the result reads "Goniometry 1", "Angle: n/a°(180° - < CIC´)",
	 * "Length: n/a"; the degree sign follows even the not-available text.
	 */
	public String formatResult(int number) { 
		return GoniometryConstants.goniometryTitle + " " + number 
				+ System.lineSeparator() 
				+ GoniometryConstants.angleLabel 
				+ ": " + angleValue + "°" + GoniometryConstants.angleFormula 
				+ System.lineSeparator() 
				+ GoniometryConstants.lengthLabel 
				+ ": " + lengthValue;
	}

	public void setLengthValue(String lengthValue) {
		this.lengthValue = lengthValue;
	}
	
	public void setAngleValue(String angleValue) {
		this.angleValue = angleValue;
	}
}
