package com.fenvonor.jiveX.server.main.modules.resourceaccess.extensions;

import com.fenvonor.jiveX.general.data.pojo.JivePatientData;
import com.fenvonor.jiveX.general.data.pojo.JiveStudyData;

/**
 * Wrapper class to store an JiveStudyData and a JivePatientData.
 */
public class StudyWithPatient {
	
	/**
	 * Neither field is set by a constructor, so both may be null until the setters are called.
	 */
	private JiveStudyData jiveStudyData;
	
	private JivePatientData jivePatientData;
	
	/**
	 * Gets the {@link JiveStudyData}.
	 *
	 * @return the {@link JiveStudyData}.
	 */
	public JiveStudyData getJiveStudyData() {
		return jiveStudyData;
	}
	
	/**
	 * Sets the {@link JiveStudyData}.
	 *
	 * @param jiveStudyData the jiveStudyData to set.
	 */
	public void setJiveStudyData(JiveStudyData jiveStudyData) {
		this.jiveStudyData = jiveStudyData;
	}
	
	/**
	 * Gets the {@link JivePatientData}.
	 *
	 * @return the {@link JivePatientData}.
	 */
	public JivePatientData getJivePatientData() {
		return jivePatientData;
	}
	
	/**
	 * Sets the {@link JivePatientData}.
	 *
	 * @param jivePatientData the jivePatientData to set.
	 */
	public void setJivePatientData(JivePatientData jivePatientData) {
		this.jivePatientData = jivePatientData;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Parts that are null are omitted, and the newline separates the parts only when both are
		// present. An empty wrapper yields just the prefix.
		StringBuilder sb = new StringBuilder("StudyWithPatient: ");
		if (jiveStudyData != null) sb.append(jiveStudyData);
		if ((jiveStudyData != null) && (jivePatientData != null)) sb.append("\n");
		if (jivePatientData != null) sb.append(jivePatientData);
		
		return sb.toString();
	}
}
