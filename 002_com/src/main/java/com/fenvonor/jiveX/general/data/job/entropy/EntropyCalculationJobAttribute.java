/*
 * Job attributes for an entropy calculation job that add one value, the series instance UID, kept
 * in the inherited property store and read back as a String.
 */
package com.fenvonor.jiveX.general.data.job.entropy;

import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

/**
 * The entropy calculation job attributes, identified by a series instance UID.
 */
public class EntropyCalculationJobAttribute extends JiveXJobAttribute {

	private static final long serialVersionUID = 6661927230537773598L;
	/**
	 * Key used by both the getter and the setter; a non-String value stored under it would make
	 * the getter's cast throw ClassCastException.
	 */
	public static final String DB_seriesInstanceUID = "seriesInstanceUID";

	/**
	 * The constructor.
	 */
	public EntropyCalculationJobAttribute() {
		super();
	}

	public EntropyCalculationJobAttribute(final String aLoginName, final JobProcessorDescription aJobProcessorData) {
		super(aLoginName, aJobProcessorData);
	}

	public final String getSeriesInstanceUID() {
		return (String) this.getProperty(DB_seriesInstanceUID);
	}

	public final void setSeriesInstanceUID(final String seriesInstanceUID) {
		setValue(DB_seriesInstanceUID, seriesInstanceUID);
	}

}
