/*
 * Identifies a DICOM object on a server node by patient ID and by study, series and SOP instance
 * UID, any of which may be null. The shorter constructors delegate to the five-argument one and
 * leave the values they lack null. equals and hashCode both use all five fields, so two tupels are
 * equal only when every field matches, with null matching null, and equal tupels hash alike.
 * getDicomLevel derives the deepest level the defined UIDs reach.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

/**
 * DICOM object identification
 */
public class UIDTupel implements Serializable {
	/**
	 * Fixed at 1; changing it makes tupels serialized earlier fail to deserialize.
	 */
	public static final long serialVersionUID = 1L;

	private String patientID;
	private String studyInstanceUID;
	private String seriesInstanceUID;
	private String sopInstanceUID;
	private String serverNodeName;
	
	/**
	 * Study-level identity on one server, with patient, series and SOP values left null.
	 */
	public UIDTupel(String studyInstanceUID, String serverNodeName) {
		
		this(null, studyInstanceUID, null, null, serverNodeName);
	}
	
	public UIDTupel(String patientID, String studyInstanceUID, String serverNodeName) {
		
		this(patientID, studyInstanceUID, null, null, serverNodeName);
	}
	
	public UIDTupel(String patientID, String studyInstanceUID, 
			String seriesInstanceUID, String sopInstanceUID, String serverNodeName) {
		
		this.patientID = patientID;
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = sopInstanceUID;
		this.serverNodeName = serverNodeName;
	}

	/**
	 * @return the patientID
	 */
	public String getPatientID() {
		
		return patientID;
	}

	/**
	 * @param patientID the patientID to set
	 */
	public void setPatientID(String patientID) {
		this.patientID = patientID;
	}

	/**
	 * @return the studyInstanceUID
	 */
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	/**
	 * @param studyInstanceUID
	 *            the studyInstanceUID to set
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		
		this.studyInstanceUID = studyInstanceUID;
	}

	/**
	 * @return the seriesInstanceUID
	 */
	public String getSeriesInstanceUID() {
		
		return seriesInstanceUID;
	}

	/**
	 * @param seriesInstanceUID
	 *            the seriesInstanceUID to set
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) {
		
		this.seriesInstanceUID = seriesInstanceUID;
	}

	/**
	 * @return the sopInstanceUID
	 */
	public String getSopInstanceUID() {
		
		return sopInstanceUID;
	}

	/**
	 * @param sopInstanceUID
	 *            the sopInstanceUID to set
	 */
	public void setSopInstanceUID(String sopInstanceUID) {
		
		this.sopInstanceUID = sopInstanceUID;
	}

	/**
	 * @return the serverNodeName
	 */
	public String getServerNodeName() {
		
		return serverNodeName;
	}

	/**
	 * @param serverNodeName the serverNodeName to set
	 */
	public void setServerNodeName(String serverNodeName) {
		
		this.serverNodeName = serverNodeName;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds the five fields in a fixed order with multiplier 31, and a null field counts as 0.
		// Any field added to equals must be added here too, so that equal tupels keep equal
		// hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((patientID == null) ? 0 : patientID.hashCode());
		result = prime
				* result
				+ ((seriesInstanceUID == null) ? 0 : seriesInstanceUID.hashCode());
		result = prime
				* result
				+ ((serverNodeName == null) ? 0 : serverNodeName.hashCode());
		result = prime
				* result
				+ ((sopInstanceUID == null) ? 0 : sopInstanceUID.hashCode());
		result = prime
				* result
				+ ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so an instance of a subclass is never equal to a plain UIDTupel,
		// even when all fields are identical.
		if (getClass() != obj.getClass()) {
			return false;
		}
		UIDTupel other = (UIDTupel) obj;
		// Each field follows the same pattern: null equals only null, and otherwise String.equals
		// decides.
		if (patientID == null) {
			if (other.patientID != null) {
				return false;
			}
		} else if (!patientID.equals(other.patientID)) {
			return false;
		}
		if (seriesInstanceUID == null) {
			if (other.seriesInstanceUID != null) {
				return false;
			}
		} else if (!seriesInstanceUID.equals(other.seriesInstanceUID)) {
			return false;
		}
		if (serverNodeName == null) {
			if (other.serverNodeName != null) {
				return false;
			}
		} else if (!serverNodeName.equals(other.serverNodeName)) {
			return false;
		}
		if (sopInstanceUID == null) {
			if (other.sopInstanceUID != null) {
				return false;
			}
		} else if (!sopInstanceUID.equals(other.sopInstanceUID)) {
			return false;
		}
		if (studyInstanceUID == null) {
			if (other.studyInstanceUID != null) {
				return false;
			}
		} else if (!studyInstanceUID.equals(other.studyInstanceUID)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks from the deepest level up and returns the first level whose UID StringTool.isDefined
	 * accepts. For example, a tupel with study and series UIDs but no SOP UID gives "Series". The
	 * patient ID is never checked, so "Patient" is returned whenever no UID is defined, even if
	 * the patient ID is null.
	 */
	public String getDicomLevel () {
		
		if (StringTool.isDefined(sopInstanceUID)) {
			return "Instance";
		} else if (StringTool.isDefined(seriesInstanceUID)) {
			return "Series";
		} else if (StringTool.isDefined(studyInstanceUID)) {
			return "Study";
		} else {
			return "Patient";
		}
	}
}
