/*
 * Describes a categorization job by storing a series data ID and an update originator in the
 * inherited values map, next to the base job fields set by the superclass constructor. Each setter
 * removes its key on null instead of storing it, so the getters yield null when a value is unset.
 * clone builds a new instance through copyAttributes and then copies both values across.
 */
package com.fenvonor.jiveX.general.data.job.categorization;

import com.fenvonor.jiveX.general.data.JiveDataID;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttribute;
import com.fenvonor.jiveX.general.data.job.JiveXJobAttributeKey;
import com.fenvonor.jiveX.general.data.job.JobProcessorDescription;

import java.util.Date;

public class CategorizationJobAttribute extends JiveXJobAttribute implements Cloneable, JiveXJobAttributeKey {

	public static final String DB_JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
	public static final String DB_UPDATE_ORIGINATOR = "updateOriginator";

	public CategorizationJobAttribute() {
	}

	public CategorizationJobAttribute(String loginName, JobProcessorDescription jobProcessorDescription, Date sceduledDate) {
		super(loginName, jobProcessorDescription, sceduledDate);
	}

	@Override
	public StringBuilder getJobSpecificKeyData() {
		StringBuilder builder = new StringBuilder();
		// The key holds only the series ID, with no separator, and an unset ID is appended as the
		// text null.
		builder.append(this.getJiveSeriesDataID());
		return builder;
	}
	/**
	 * @return the jiveSeriesDataID
	 */
	public JiveDataID getJiveSeriesDataID() {
		// The setter stores only a JiveDataID under this key, and this cast relies on that.
		return (JiveDataID) values.get(DB_JIVE_SERIES_DATA_ID);
	}
	/**
	 * @return the updateOriginator
	 */
	public String getUpdateOriginator() {
		return (String) values.get(DB_UPDATE_ORIGINATOR);
	}
	/**
	 * @param jiveSeriesDataID the jiveSeriesDataID to set
	 */
	public void setJiveSeriesDataID(JiveDataID jiveSeriesDataID) {
		if (jiveSeriesDataID != null) {
			values.put(DB_JIVE_SERIES_DATA_ID, jiveSeriesDataID);
		}
		else {
			values.remove(DB_JIVE_SERIES_DATA_ID);
		}

	}
	/**
	 * @param updateOriginator the updateOriginator to set
	 */
	public void setUpdateOriginator(String updateOriginator) {
		if (updateOriginator != null) {
			values.put(DB_UPDATE_ORIGINATOR, updateOriginator);
		}
		else {
			values.remove(DB_UPDATE_ORIGINATOR);
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		CategorizationJobAttribute job = new CategorizationJobAttribute();
		copyAttributes(job);

		job.setJiveSeriesDataID(this.getJiveSeriesDataID());
		job.setUpdateOriginator(this.getUpdateOriginator());
		return job;
	}
}
