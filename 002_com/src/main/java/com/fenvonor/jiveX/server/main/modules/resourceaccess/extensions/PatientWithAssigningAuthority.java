package com.fenvonor.jiveX.server.main.modules.resourceaccess.extensions;

import com.fenvonor.jiveX.general.data.pojo.JiveAssigningAuthority;
import com.fenvonor.jiveX.general.data.pojo.JivePatientData;

/**
 * Wrapper class to store an jivePatientData and a jiveAssigningAuthority.
 */
public class PatientWithAssigningAuthority {
	
	/**
	 * Neither field is set by a constructor, so both may be null until the setters are called.
	 */
	private JivePatientData jivePatientData;
	
	private JiveAssigningAuthority jiveAssigningAuthority;
	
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
	
	/**
	 * Gets the {@link JiveAssigningAuthority}.
	 *
	 * @return the {@link JiveAssigningAuthority}.
	 */
	public JiveAssigningAuthority getJiveAssigningAuthority() {
		return jiveAssigningAuthority;
	}
	
	/**
	 * Sets the {@link JiveAssigningAuthority}.
	 *
	 * @param jiveAssigningAuthority the jiveAssigningAuthority to set.
	 */
	public void setJiveAssigningAuthority(
			JiveAssigningAuthority jiveAssigningAuthority) {
		this.jiveAssigningAuthority = jiveAssigningAuthority;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Parts that are null are left out. The newline is added only when both parts are present.
		// With neither part present, only the prefix is returned.
		StringBuilder sb = new StringBuilder("PatientWithAssigningAuthority: ");
		if (jivePatientData != null) sb.append(jivePatientData);
		if ((jivePatientData != null) && (jiveAssigningAuthority != null)) sb.append("\n");
		if (jiveAssigningAuthority != null) sb.append(jiveAssigningAuthority);
		
		return sb.toString();
	}
}
