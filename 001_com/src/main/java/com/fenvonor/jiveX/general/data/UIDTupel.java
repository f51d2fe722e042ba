/*
 * Serializable, mutable value object naming a DICOM object by patient ID, study, series and SOP
 * instance UIDs plus a server node name. The shorter constructors leave the more specific
 * identifiers null and delegate to the five-argument one. equals and hashCode both use all five
 * fields, so two tupels match only when every field matches, nulls included. getDicomLevel derives
 * a level name from whichever UIDs are set.
 */
package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;

import java.io.Serializable;

public class UIDTupel implements Serializable {
	public static final long serialVersionUID = 1L;

	private String patientID;

	private String studyInstanceUID;

	private String seriesInstanceUID;

	private String sopInstanceUID;

	private String serverNodeName;

	/**
	 * Study-only form: patient, series and SOP UIDs stay null, so getDicomLevel reports Study when
	 * the study UID is defined.
	 */
	public UIDTupel(final String studyInstanceUID, final String serverNodeName) {
		this(null, studyInstanceUID, null, null, serverNodeName);
	}

	/**
	 * Same as the study-only form but also keeps the patient ID; series and SOP UIDs stay null.
	 */
	public UIDTupel(final String patientID, final String studyInstanceUID, final String serverNodeName) {
		this(patientID, studyInstanceUID, null, null, serverNodeName);
	}

	public UIDTupel(final String patientID, final String studyInstanceUID, final String seriesInstanceUID,
			final String sopInstanceUID, final String serverNodeName) {
		this.patientID = patientID;
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = sopInstanceUID;
		this.serverNodeName = serverNodeName;
	}

	public String getPatientID() {
		return patientID;
	}

	public void setPatientID(final String patientID) {
		this.patientID = patientID;
	}

	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	public void setStudyInstanceUID(final String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}

	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	public void setSeriesInstanceUID(final String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}

	public String getSopInstanceUID() {
		return sopInstanceUID;
	}

	public void setSopInstanceUID(final String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
	}

	public String getServerNodeName() {
		return serverNodeName;
	}

	public void setServerNodeName(final String serverNodeName) {
		this.serverNodeName = serverNodeName;
	}

	// CHECKSTYLE:OFF default
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes every field that equals compares, with null contributing 0. All fields have
		// setters, so changing one after the tupel is stored in a hash-based set or map leaves the
		// entry under the old hash, and lookups then miss it.
		result = prime * result + ((patientID == null) ? 0 : patientID.hashCode());
		result = prime * result + ((seriesInstanceUID == null) ? 0 : seriesInstanceUID.hashCode());
		result = prime * result + ((serverNodeName == null) ? 0 : serverNodeName.hashCode());
		result = prime * result + ((sopInstanceUID == null) ? 0 : sopInstanceUID.hashCode());
		result = prime * result + ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance is never equal to a plain
		// UIDTupel, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UIDTupel other = (UIDTupel) obj;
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

	// CHECKSTYLE:ON

	/**
	 * Return the DICOM level of this tupel.
	 *
	 * @return {@code Instance}, {@code Series}, {@code Study} or {@code Patient} - never null.
	 */
	public String getDicomLevel() {
		// Checks run from most specific to least, so a tupel with both series and SOP UIDs reports
		// Instance. Patient is the fallback even when the patient ID itself is unset.
		if (StringTool.isDefined(sopInstanceUID)) {
			return "Instance";
		}
		if (StringTool.isDefined(seriesInstanceUID)) {
			return "Series";
		}
		if (StringTool.isDefined(studyInstanceUID)) {
			return "Study";
		}
		return "Patient";
	}

}
