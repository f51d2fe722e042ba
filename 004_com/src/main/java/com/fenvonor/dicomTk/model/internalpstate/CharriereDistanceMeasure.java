/*
 * Length measure that shows its value in CH, as three times the base distance, with no decimals.
 */
package com.fenvonor.dicomTk.model.internalpstate;

public class CharriereDistanceMeasure extends DistanceMeasure {

	public CharriereDistanceMeasure() {
		super();
		setName("DISTANCE_CH");
		this.unitScale = 3.0D;
		this.unit = "CH";
		this.showDecimal = false;
	}

	@Override
	public String toString() {
		return "distanceCharriere";
	}

}
