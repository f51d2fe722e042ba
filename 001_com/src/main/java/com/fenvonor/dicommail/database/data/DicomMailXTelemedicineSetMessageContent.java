package com.fenvonor.dicommail.database.data;

/**
 * The mail message content which is embedded in a x-telemedicine-set MIME type. Can be a
 * "attached" DICOM file or the metadata of the mail/study.
 */
public class DicomMailXTelemedicineSetMessageContent extends DatabaseBaseData<DicomMailXTelemedicineSetMessageContent>
{
	private static final long serialVersionUID = 3691237013184028162L;

	/**
	 * Inits a new DICOM mail content.
	 */
	public DicomMailXTelemedicineSetMessageContent() {
		// Empty Constructor
	}

	/**
	 * Inits a new DICOM mail content which is a clone of the given one.
	 *
	 * @param content the content to clone
	 */
	public DicomMailXTelemedicineSetMessageContent(DicomMailXTelemedicineSetMessageContent content) {
		super(content);
	}

	// ----------------------------------------------------
	// Getter and setter
	// ----------------------------------------------------

	/**
	 * Sets the DICOM mail message content ID. Must be our defined ID and not the MIME ID!
	 *
	 * @param jiveSetContentID the new DICOM mail message content ID. Must be our defined ID and not the
	 * MIME ID!
	 */
	public final void setJiveSetContentID(long jiveSetContentID) {
		// The long is autoboxed before it goes into the map.
		data.put(DicomMailXTelemedicineSetMessageContentColumns.JIVE_SET_CONTENT_ID.toString(), jiveSetContentID);
	}

	/**
	 * Gets the DICOM mail message content ID. Must be our defined ID and not the MIME ID!
	 *
	 * @return the DICOM mail message content ID. Must be our defined ID and not the MIME ID!
	 */
	public final long getJiveSetContentID() {
		return getLongValue(DicomMailXTelemedicineSetMessageContentColumns.JIVE_SET_CONTENT_ID);
	}

	/**
	 * Sets the DICOM mail message ID to which the content belongs.
	 *
	 * @param jiveSetID the new DICOM mail message ID to which the content belongs.
	 */
	public final void setJiveSetID(long jiveSetID) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.JIVE_SET_ID.toString(), jiveSetID);
	}

	/**
	 * Gets the DICOM mail message ID to which the content belongs.
	 *
	 * @return the DICOM mail message ID to which the content belongs.
	 */
	public final long getJiveSetID() {
		return getLongValue(DicomMailXTelemedicineSetMessageContentColumns.JIVE_SET_ID);
	}

	/**
	 * Sets the part of the content in the x-telemedicine-set message.
	 *
	 * @param jiveSetPart the new part of the content in the x-telemedicine-set message.
	 */
	public final void setXTelemedicineSetPart(long jiveSetPart) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.X_TELEMEDICINE_SET_PART.toString(), jiveSetPart);
	}

	/**
	 * Gets the part of the content in the x-telemedicine-set message.
	 *
	 * @return the part of the content in the x-telemedicine-set message.
	 */
	public final long getXTelemedicineSetPart() {
		return getLongValue(DicomMailXTelemedicineSetMessageContentColumns.X_TELEMEDICINE_SET_PART);
	}

	/**
	 * Sets The mail MIME content ID. Can be the file UID if it is a DICOM file.
	 *
	 * @param contentID the new the mail MIME content ID. Can be the file UID if it is a DICOM file.
	 */
	public final void setContentID(String contentID) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.CONTENT_ID.toString(), contentID);
	}

	/**
	 * Gets the mail MIME content ID. Can be the file UID if it is a DICOM file.
	 *
	 * @return the mail MIME content ID. Can be the file UID if it is a DICOM file.
	 */
	public final String getContentID() {
		// The cast throws ClassCastException if something other than a String was stored under
		// this key.
		return (String) data.get(DicomMailXTelemedicineSetMessageContentColumns.CONTENT_ID.toString());
	}

	/**
	 * Sets the true if this content does not contain a DICOM file. False means it is a DICOM file.
	 *
	 * @param nonDICOM the new true if this content does not contain a DICOM file. False means it is a DICOM
	 * file.
	 */
	public final void setNonDICOM(boolean nonDICOM) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.NON_DICOM.toString(), nonDICOM);
	}

	/**
	 * Gets the true if this content does not contain a DICOM file. False means it is a DICOM file.
	 *
	 * @return the true if this content does not contain a DICOM file. False means it is a DICOM file.
	 */
	public final boolean isNonDICOM() {
		// A content that never had NON_DICOM set is read as false, that is, as a DICOM file.
		return getBooleanValue(DicomMailXTelemedicineSetMessageContentColumns.NON_DICOM, false);
	}

	/**
	 * Sets the UID of the study this content belongs to.
	 *
	 * @param studyInstanceUID the new UID of the study this content belongs to.
	 */
	public final void setStudyInstanceUID(String studyInstanceUID) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.STUDY_INSTANCE_UID.toString(), studyInstanceUID);
	}

	/**
	 * Gets the UID of the study this content belongs to.
	 *
	 * @return the UID of the study this content belongs to.
	 */
	public final String getStudyInstanceUID() {
		return (String) data.get(DicomMailXTelemedicineSetMessageContentColumns.STUDY_INSTANCE_UID.toString());
	}

	/**
	 * Sets the UID of the series this content belongs to.
	 *
	 * @param seriesInstanceUID the new UID of the series this content belongs to.
	 */
	public final void setSeriesInstanceUID(String seriesInstanceUID) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.SERIES_INSTANCE_UID.toString(), seriesInstanceUID);
	}

	/**
	 * Gets the UID of the series this content belongs to.
	 *
	 * @return the UID of the series this content belongs to.
	 */
	public final String getSeriesInstanceUID() {
		return (String) data.get(DicomMailXTelemedicineSetMessageContentColumns.SERIES_INSTANCE_UID.toString());
	}

	/**
	 * Sets the SOP instance UID of the content if it is a DICOM file.
	 *
	 * @param sopInstanceUID the new SOP instance UID of the content if it is a DICOM file.
	 */
	public final void setSopInstanceUID(String sopInstanceUID) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.SOP_INSTANCE_UID.toString(), sopInstanceUID);
	}

	/**
	 * Gets the SOP instance UID of the content if it is a DICOM file.
	 *
	 * @return the SOP instance UID of the content if it is a DICOM file.
	 */
	public final String getSopInstanceUID() {
		return (String) data.get(DicomMailXTelemedicineSetMessageContentColumns.SOP_INSTANCE_UID.toString());
	}

	/**
	 * Sets the status of this content.
	 *
	 * @param status the new status of this content.
	 */
	public final void setStatus(String status) {
		data.put(DicomMailXTelemedicineSetMessageContentColumns.STATUS.toString(), status);
	}

	/**
	 * Gets the status of this content.
	 *
	 * @return the status of this content.
	 */
	public final String getStatus() {
		return (String) data.get(DicomMailXTelemedicineSetMessageContentColumns.STATUS.toString());
	}

	/**
	 * Checks if the given content is equal or not.
	 *
	 * @param other the content which should be compared with this content
	 * @return true if this content and the given differ and false if they are the same
	 */
	public final boolean isModified(DicomMailXTelemedicineSetMessageContent other) {
		// A missing counterpart always counts as modified.
		if (other == null) {
			return true;
		}
		if (getJiveSetContentID() != other.getJiveSetContentID()) {
			return true;
		}
		if (getJiveSetID() != other.getJiveSetID()) {
			return true;
		}
		if (getXTelemedicineSetPart() != other.getXTelemedicineSetPart()) {
			return true;
		}
		// Uses the private null-safe helper, so two null IDs compare equal and null against a
		// value counts as a change.
		if (!equals(getContentID(), other.getContentID())) {
			return true;
		}
		if (isNonDICOM() != other.isNonDICOM()) {
			return true;
		}
		if (!equals(getStudyInstanceUID(), other.getStudyInstanceUID())) {
			return true;
		}
		if (!equals(getSeriesInstanceUID(), other.getSeriesInstanceUID())) {
			return true;
		}
		if (!equals(getSopInstanceUID(), other.getSopInstanceUID())) {
			return true;
		}
		if (!equals(getStatus(), other.getStatus())) {
			return true;
		}

		// Every column is compared here, unlike equals. A new column must be added to this chain
		// too, or a change to it is reported as unmodified.
		return false;
	}

	/**
	 * Helper method to compare values.
	 */
	private boolean equals(Object o1, Object o2) {
		// True when both are the same reference, including both null. Null against non-null is
		// false.
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	// ----------------------------------------------------
	// Equality
	// ----------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit ID into an int by XOR of its high and low 32 bits. Example: ID 5 gives
		// 5 ^ 0 = 5, so the hash is 31 * 1 + 5 = 36. Only the ID feeds the hash, so it agrees with
		// equals.
		result = prime * result + (int) (getJiveSetContentID() ^ (getJiveSetContentID() >>> 32));
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DicomMailXTelemedicineSetMessageContent)) {
			return false;
		}
		DicomMailXTelemedicineSetMessageContent other = (DicomMailXTelemedicineSetMessageContent) obj;
		// An ID of 0 is never equal to anything but the same instance, so two contents not yet
		// given an ID never match each other. Only the ID is compared; the other fields are left
		// to isModified.
		if (getJiveSetContentID() == 0) {
			return false;
		} else if (getJiveSetContentID() != other.getJiveSetContentID()) {
			return false;
		}
		return true;
	}

	// ----------------------------------------------------
	// Cast
	// ----------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		DicomMailXTelemedicineSetMessageContentColumns[] columns = DicomMailXTelemedicineSetMessageContentColumns.values();

		StringBuilder sb = new StringBuilder();
		boolean first = true;

		sb.append("DicomMailXTelemedicineSetMessageContent").append(" [");
		for (DicomMailXTelemedicineSetMessageContentColumns column : columns) {
			// Skips the separator before the first column only.
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}
			// Columns print in enum declaration order. A null value appends as the text "null".
			sb.append(column).append(": ").append(data.get(column.toString()));
		}
		sb.append("]");

		return sb.toString();
	}

}
