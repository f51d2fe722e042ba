package com.fenvonor.jiveX.general.data;

import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.lang.HashCodeBuilder;
import com.fenvonor.tools.lang.ObjectUtils;

import java.io.Serializable;

/**
 * Represents an imaging study, but without any additional image data. On the basis of the imaging study, further
 * {@link SeriesItem}'s may be assigned.
 */
public class StudyItem implements Comparable<StudyItem>, Serializable {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -6500495660568192312L;

	/**
	 * The unique identifier for this study.
	 */
	private final String studyInstanceUID;

	/**
	 * ID of the patient by which this study was initially aquired.
	 */
	private String patientID;

	/**
	 * The namespaceID defines which assigning authority is responsible for this identifier. 
	 */
	private String namespaceID;	

	/**
	 * The actual universal ID of the assigning authority.
	 */
	private String universalID;
	
	/**
	 * The date when this study was acquired.
	 */
	private String studyDate;

	/**
	 * The time when this study was acquired.
	 */
	private String studyTime;

	/**
	 * The date when this study was received.
	 */
	private String studyReceiveDateStart;

	/**
	 * Stays 0 until setNumberOfInstances is called.
	 */
	private int numberOfInstances;

	/**
	 * Creates a study item for the given, non-empty Study Instance UID.
	 */
	public StudyItem(final String uid) {
		super();
		// A null or empty UID is rejected. The UID is final, so the hash code never changes.
		if (StringTool.isNullOrEmpty(uid)) {
			throw new IllegalArgumentException(
					"the Study Instance UID for the study item must exists");
		}
		this.studyInstanceUID = uid;
	}

	/**
	 * @return the namespaceID
	 */
	public String getNamespaceID() {
		return namespaceID;
	}

	/**
	 * @param namespaceID the namespaceID to set
	 */
	public void setNamespaceID(String namespaceID) {
		this.namespaceID = namespaceID;
	}

	/**
	 * @return the universalID
	 */
	public String getUniversalID() {
		return universalID;
	}

	/**
	 * @param universalID the universalID to set
	 */
	public void setUniversalID(String universalID) {
		this.universalID = universalID;
	}

	/**
	 * Returns the unique identifier for this study.
	 * 
	 * @return the studyInstanceUID
	 */
	public final String getStudyInstanceUID() {
		return this.studyInstanceUID;
	}

	/**
	 * Returns the patient ID by which this study was aquired.
	 * 
	 * @return the patientID
	 */
	public final String getPatientID() {
		return this.patientID;
	}

	/**
	 * Sets the patient ID by which this study was aquired.
	 * 
	 * @param id the patientID to set
	 */
	public final void setPatientID(final String id) {
		this.patientID = id;
	}

	/**
	 * Returns the date when this study was aquired.
	 * 
	 * @return the studyDate
	 */
	public final String getStudyDate() {
		return this.studyDate;
	}

	/**
	 * Sets the date when this study was aquired.
	 * 
	 * @param date the studyDate to set
	 */
	public final void setStudyDate(final String date) {
		this.studyDate = date;
	}

	/**
	 * Returns the time when this study was aquired.
	 * 
	 * @return the studyTime
	 */
	public final String getStudyTime() {
		return this.studyTime;
	}

	/**
	 * Sets the time when this study was aquired.
	 * 
	 * @param time the studyTime to set
	 */
	public final void setStudyTime(final String time) {
		this.studyTime = time;
	}

	/**
	 * @return the receiveDate
	 */
	public final String getReceiveDate() {
		return this.studyReceiveDateStart;
	}

	/**
	 * @param receiveStart the receiveDate to set
	 */
	public final void setReceiveDate(final String receiveStart) {
		this.studyReceiveDateStart = receiveStart;
	}

	/**
	 * Returns the number of instances of this study (images).
	 * 
	 * @return the number of instances.
	 */
	public final int getNumberOfInstances() {
		return this.numberOfInstances;
	}

	/**
	 * Set the number of instances (images) for this study.
	 * 
	 * @param instances the number of instances.
	 */
	public final void setNumberOfInstances(final int instances) {
		this.numberOfInstances = instances;
	}

	/**
	 * Compares two {@link StudyItem} instances based on the following precedence of keys:
	 * <ul>
	 * <li>studyInstanceUID</li>
	 * <li>studyDate</li>
	 * <li>studyTime</li>
	 * <li>studyReceiveDateStart</li>
	 * <li>numberOfInstances</li>
	 * </ul>
	 * 
	 * @param condition the study item to compare with.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * @see StudyItemComparator
	 */
	@Override
	public final int compareTo(final StudyItem condition) {
		// The ordering is defined by StudyItemComparator, with a new comparator on each call.
		return ObjectUtils.compare(this, condition, new StudyItemComparator());
	}

	/**
	 * Returns the generated hash code of this study by using only the study instance UID.
	 */
	@Override
	public final int hashCode() {
		// Only the UID is hashed. This stays consistent with equals because equal items must first
		// compare equal on the UID.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(this.getStudyInstanceUID());
		return builder.getTotal();
	}

	/**
	 * Two study items are equal if they are of the same class and compare as equal, so that equals is compatible with
	 * the comparable interface.
	 */
	@Override
	public final boolean equals(final Object object) {

		if (object == null) {
			return false;
		}
		// Exact class match, so a subclass instance is never equal to a StudyItem.
		if (getClass() != object.getClass()) {
			return false;
		}

		StudyItem other = (StudyItem) object;

		// Equality needs UID, date, time, receive date and instance count to compare equal. Two
		// items with the same UID but different instance counts are unequal, while patient ID,
		// namespace ID and universal ID are ignored.
		return this.compareTo(other) == 0;
	}

	/**
	 * Returns a string representation of the resource.
	 * 
	 * @return a string representation.
	 */
	@Override
	public final String toString() {
		// Multi-line output using the platform line separator.
		String separator = System.getProperty("line.separator");

		StringBuilder builder = new StringBuilder();

		builder.append(this.getClass().getSimpleName() + ":")
				.append(separator + "UID          = " + this.studyInstanceUID)
				.append(separator + "Patient ID   = " + this.patientID)
				.append(separator + "Study Date   = " + this.studyDate)
				.append(separator + "Study Time   = " + this.studyTime)
				.append(separator + "Receive Date = " + this.studyReceiveDateStart)
				.append(separator + "Instances    = " + this.numberOfInstances);

		return builder.toString();
	}
}
