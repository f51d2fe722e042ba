package com.fenvonor.dicomTk.model;

import java.io.Serializable;

/** Class contains a triple of UID's used to identifiy DICOM instance objects,
 *	i.e. StudyInstanceUID, SeriesInstanceUID and SOPInstanceUID.
 */
public class UIDTriple  implements Serializable {

	/**	The serial number.
	 *
	 */
	private static final long serialVersionUID = 1907744953731643450L;

	/** Instance UID of study.
	 */
	public String studyInstanceUID = null;

	/** Instance UID of series.
	 */
	public String seriesInstanceUID = null;

	/** Instance UID of instance.
	 */
	public String sopInstanceUID = null;
	
	/** Origin JiveX server.
	 */
	public String originJiveXServer = null;

	/** Empty constructur.
	 */
	public UIDTriple () {
	}

	/** Constructur creates UIDtriple with the given study instance uid.
	 * @param studyInstanceUID DICOM study UID
	 */
	public UIDTriple (String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}

	/** Constructur creates UIDtriple with the given study and series UID.
	 * @param studyInstanceUID DICOM study UID
	 * @param seriesInstanceUID DICOM series UID
	 */
	public UIDTriple (String studyInstanceUID, String seriesInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
	}

	/** Constructur creates UIDtriple with the given study, series and
	 *	instance UID.
	 * @param studyInstanceUID DICOM study UID
	 * @param seriesInstanceUID DICOM series UID
	 * @param sopInstanceUID DICOM instance UID
	 */
	public UIDTriple (String studyInstanceUID, String seriesInstanceUID,
							String sopInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = sopInstanceUID;
	}
	
	/** Constructur creates UIDtriple with the given study, series and
	 *	instance UID and origin JiveX server.
	 * @param studyInstanceUID DICOM study UID
	 * @param seriesInstanceUID DICOM series UID
	 * @param sopInstanceUID DICOM instance UID
	 * @param originJiveXServer origin JiveX server
	 */
	public UIDTriple (String studyInstanceUID, String seriesInstanceUID,
							String sopInstanceUID, String originJiveXServer) {
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = sopInstanceUID;
		this.originJiveXServer = originJiveXServer;
	}

	/** Gets study instance.
	 * @return The studyInstanceUID.
	 */
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	/** Sets study instance.
	 * @param studyInstanceUID The studyInstanceUID to set.
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}

	/** Gets series instance.
	 * @return The seriesInstanceUID.
	 */
	public String getSeriesInstanceUID() {
		return seriesInstanceUID;
	}

	/** Sets series instance.
	 * @param seriesInstanceUID The seriesInstanceUID to set.
	 */
	public void setSeriesInstanceUID(String seriesInstanceUID) {
		this.seriesInstanceUID = seriesInstanceUID;
	}

	/** Gets SOP instance UID.
	 * @return The sopInstanceUID.
	 */
	public String getSopInstanceUID() {
		return sopInstanceUID;
	}

	/** Sets SOP instance UID.
	 * @param sopInstanceUID The sopInstanceUID to set.
	 */
	public void setSopInstanceUID(String sopInstanceUID) {
		this.sopInstanceUID = sopInstanceUID;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object otherUIDTriple ) {

		// instanceof is false for null, so equals(null) returns false without an exception.
		if (!(otherUIDTriple instanceof UIDTriple)) {
			return false;
		}

		// Equality requires study, series and SOP instance UIDs that are all non-null and equal.
		// originJiveXServer is not compared. A null UID on either side makes the result false.
		return isSameInstance((UIDTriple)otherUIDTriple);
	}

	/** Checks if UIDTriple has same studyInstanceUID as otherUIDTriple
	 * @param otherUIDTriple
	 * @return true if UIDTriple has same studyInstanceUID as otherUIDTriple
	 */
	public boolean isSameStudy(UIDTriple otherUIDTriple) {
		// A null UID on either side gives false rather than an exception. otherUIDTriple itself
		// must not be null.
		if ((this.studyInstanceUID != null) &&
			(otherUIDTriple.getStudyInstanceUID() != null)){
			if (studyInstanceUID.equals(otherUIDTriple.getStudyInstanceUID())) {
				return true;
			}
		}
		return false;
	}

	/** Checks if UIDTriple has same studyInstanceUID and seriesInstanceUID as
	 *  otherUIDTriple
	 * @param otherUIDTriple
	 * @return true if UIDTriple has same studyInstanceUID and
	 * 	seriesInstanceUID as otherUIDTriple
	 */
	public boolean isSameSeries(
		UIDTriple otherUIDTriple) {

		if ((this.seriesInstanceUID != null) &&
			(otherUIDTriple.getSeriesInstanceUID() != null)){

			// Equal series UIDs under different studies do not count as the same series, because
			// the study must match as well.
			if (isSameStudy(otherUIDTriple) &&
				seriesInstanceUID.equals(otherUIDTriple.getSeriesInstanceUID())) {

				return true;
			}
		}
		return false;
	}

	/** Checks if UIDTriple has same studyInstanceUID and seriesInstanceUID and
	 *	sopInstanceUID as otherUIDTriple
	 * @param otherUIDTriple
	 * @return true if UIDTriple has same studyInstanceUID and
	 * 	seriesInstanceUID and instanceUID as otherUIDTriple
	 */
	public boolean isSameInstance(UIDTriple otherUIDTriple) {

		if ((this.sopInstanceUID != null) &&
			(otherUIDTriple.getSopInstanceUID() != null)){

			// A match here implies that study, series and SOP instance UIDs all match, since this
			// builds on isSameSeries.
			if (isSameSeries(otherUIDTriple) &&
				sopInstanceUID.equals(otherUIDTriple.getSopInstanceUID())) {

				return true;
			}
		}
		return false;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only non-null parts are appended. For example, study "1.2" and SOP "1.2.3" give
		// "UIDTriple study:1.2 inst:1.2.3".
		StringBuffer sb = new StringBuffer();
		sb.append("UIDTriple");
		if (studyInstanceUID != null) {
			sb.append(" study:").append(studyInstanceUID);
		}
		if (seriesInstanceUID != null) {
			sb.append(" series:").append(seriesInstanceUID);
		}
		if (sopInstanceUID != null) {
			sb.append(" inst:").append(sopInstanceUID);
		}
		if (originJiveXServer != null) {
			sb.append(" originJiveXServer:").append(originJiveXServer);
		}

		return sb.toString();
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The fields are mixed in the order series, SOP, study. With all three null the result is
		// 31*31*31 = 29791.
		final int prime = 31;
		int result = 1;
		// only the UIDs compared by equals take part
		result = prime * result
				+ ((seriesInstanceUID == null) ? 0 : seriesInstanceUID.hashCode());
		result = prime * result
				+ ((sopInstanceUID == null) ? 0 : sopInstanceUID.hashCode());
		result = prime * result
				+ ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		return result;
	}

	
}
