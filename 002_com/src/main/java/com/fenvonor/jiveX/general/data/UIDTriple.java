package com.fenvonor.jiveX.general.data;

import java.io.Serializable;

/**
 * Triple of DICOM UIDs on study, series and instance level. Usually only some
 * UID fields are defined.
 */
public class UIDTriple implements Serializable {

	private static final long serialVersionUID = 1907744953731643450L;

	/** DICOM StudyInstanceUID */
	public String studyInstanceUID = null;

	/** DICOM SeriesInstanceUID */
	public String seriesInstanceUID = null;

	/** DICOM SOPInstanceUID */
	public String sopInstanceUID = null;

	/**
	 * Has no getter or setter. It is used by toString and hashCode but ignored by equals.
	 */
	public String originJiveXServer = null;

	/** Constructor */
	public UIDTriple() {
		super();
	}

	/** Constructor */
	public UIDTriple(final String studyInstanceUID) {
		super();
		this.studyInstanceUID = studyInstanceUID;
	}

	/** Constructor */
	public UIDTriple(final String studyInstanceUID,
			final String seriesInstanceUID) {
		super();
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
	}

	/** Constructor */
	public UIDTriple(final String studyInstanceUID,
			final String seriesInstanceUID, final String sopInstanceUID) {
		super();
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = sopInstanceUID;
	}

	/** Constructor */
	public UIDTriple(final String studyInstanceUID,
			final String seriesInstanceUID, final String sopInstanceUID,
			final String jiveServer) {
		super();
		this.studyInstanceUID = studyInstanceUID;
		this.seriesInstanceUID = seriesInstanceUID;
		this.sopInstanceUID = sopInstanceUID;
		this.originJiveXServer = jiveServer;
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

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// A null argument fails instanceof and gives false. Equal only when study, series and SOP
		// instance UIDs are all non-null and match in both triples.
		if (!(obj instanceof UIDTriple))
			return false;

		UIDTriple other = (UIDTriple) obj;

		return isSameStudy(other) && isSameInstance(other);
	}

	/**
	 * Returns false when either study UID is null. Other itself must not be null.
	 */
	public boolean isSameStudy(final UIDTriple other) {

		if (this.studyInstanceUID == null
				|| other.getStudyInstanceUID() == null) {
			return false;
		}

		if (this.studyInstanceUID.equals(other.getStudyInstanceUID())) {
			return true;
		}

		return false;
	}

	public boolean isSameSeries(final UIDTriple other) {

		if (this.seriesInstanceUID == null
				|| other.getSeriesInstanceUID() == null) {
			return false;
		}

		if (this.seriesInstanceUID.equals(other.getSeriesInstanceUID())) {
			return true;
		}

		return false;
	}

	/**
	 * Also requires isSameSeries, so equal SOP UIDs under different or missing series UIDs give
	 * false.
	 */
	public boolean isSameInstance(final UIDTriple other) {

		if (this.sopInstanceUID == null || other.getSopInstanceUID() == null) {
			return false;
		}

		if (isSameSeries(other)
				&& this.sopInstanceUID.equals(other.getSopInstanceUID())) {
			return true;
		}

		return false;
	}

	/**
	 * Return the UID for a given DICOM level.
	 * 
	 * @param dicomLevel
	 *            Allowed values are "Study", "Series", "Instance", "KeyObject",
	 *            "SR", "PS"
	 */
	public String getUID(final String dicomLevel) {

		// Switching on a null level throws NullPointerException. Labels are case-sensitive, and
		// unknown levels return null.
		switch (dicomLevel) {
		case "Study":
			return studyInstanceUID;
		case "Series":
			return seriesInstanceUID;
		case "Instance":
		case "KeyObject":
		case "SR":
		case "PS":
			return sopInstanceUID;
		default:
			return null;
		}
	}

	@Override
	public String toString() {

		// Null UIDs are left out, so an empty triple prints just "UIDTriple". An empty server name
		// is also skipped.
		StringBuffer sb = new StringBuffer();

		sb.append("UIDTriple");
		if (this.studyInstanceUID != null) {
			sb.append(" study:").append(this.studyInstanceUID);
		}
		if (this.seriesInstanceUID != null) {
			sb.append(" series:").append(this.seriesInstanceUID);
		}
		if (this.sopInstanceUID != null) {
			sb.append(" inst:").append(this.sopInstanceUID);
		}

		// append origin server name if available
		if (this.originJiveXServer != null && this.originJiveXServer.length() > 0) {
			sb.append(" originJiveXServer:")
					.append(this.originJiveXServer);
		}

		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines the three UIDs that equals compares, in a fixed order with the usual multiplier
		// 31; originJiveXServer is left out as in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((seriesInstanceUID == null) ? 0 : seriesInstanceUID.hashCode());
		result = prime * result
				+ ((sopInstanceUID == null) ? 0 : sopInstanceUID.hashCode());
		result = prime
				* result
				+ ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		return result;
	}
}
