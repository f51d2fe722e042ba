/*
 * Carries replacement values for a study record: instance UID, study ID, date, time, description
 * and accession number. The six-argument constructor sends every value through its setter, so it
 * applies the same length and format checks, which throw IllegalArgumentException. Empty date and
 * time strings become null, and the description is stored with no check. equals and hashCode cover
 * the same six fields, so an instance kept in a hash-based collection must not be changed while it
 * is there.
 */
package com.fenvonor.jiveX.tools.changehandler;

import com.fenvonor.tools.text.DateUtils;

import java.text.ParseException;

public class	UpdateStudyData {

	private String studyInstanceUID;
	private String studyID;
	private String studyDate;
	private String studyTime;
	private String studyDescription;
	private String accessionNumber;

	/**
	 * Setters run in the order shown, so the first failing value stops construction and later
	 * values are never checked.
	 */
	public UpdateStudyData(String studyInstanceUID, String studyID,
			String studyDate, String studyTime, String studyDescription,
			String accessionNumber) {
		super();
		this.setStudyInstanceUID(studyInstanceUID);
		this.setStudyID(studyID);
		this.setStudyDate(studyDate);
		this.setStudyTime(studyTime);
		this.setStudyDescription(studyDescription);
		this.setAccessionNumber(accessionNumber);
	}

	public UpdateStudyData() {
	}

	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	public void setStudyInstanceUID(String studyInstanceUID) {
		if (studyInstanceUID != null) {

			// Same allowance as for the series UID: a "NEW:" prefix permits 68 characters, and
			// without it the limit is 64.
			if(studyInstanceUID.startsWith("NEW:")) {
				if(studyInstanceUID.length() > 68) {
					throw new IllegalArgumentException(
							"Length of study instance uid is limited to 64 characters.");
				}
			} else {
				if(studyInstanceUID.length() > 64) {
					throw new IllegalArgumentException(
							"Length of study instance uid is limited to 64 characters.");
				}
			}
		}
		this.studyInstanceUID = studyInstanceUID;
	}

	public String getStudyID() {
		return studyID;
	}

	public void setStudyID(String studyID) {
		if (studyID != null) {
			// Only the length is limited, so empty strings and non-digit text pass here, unlike
			// the series number.
			if (studyID.length() > 16) {
				throw new IllegalArgumentException(
						"Length of StudyID is limited to 16 characters.");
			}
		}
		this.studyID = studyID;
	}

	public String getStudyDate() {
		return studyDate;
	}

	public void setStudyDate(String studyDate) {
		if (studyDate != null) {
			// Because "" becomes null, an object built with "" equals one built with null for this
			// field.
			if (studyDate.equals("")) {
				studyDate = null;
			} else {
				try {
					// The parse result is ignored; the call only rejects text that DateUtils.parse
					// cannot read with "yyyy-MM-dd".
					DateUtils.parse(studyDate, "yyyy-MM-dd");
				} catch (ParseException e) {
					throw new IllegalArgumentException(
							"Specified study date has wrong format.");
				}
			}
		}
		this.studyDate = studyDate;
	}

	public String getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(String studyTime) {
		if (studyTime != null) {
			if (studyTime.equals("")) {
				studyTime = null;
			} else {
				try {
					// Same format check as the series time, for example "08:30:15.250000"; the
					// input string is stored unchanged.
					DateUtils.parse(studyTime, "HH:mm:ss.SSSSSS");
				} catch (ParseException e) {
					throw new IllegalArgumentException(
							"Specified study time has wrong format.");
				}
			}
		}
		this.studyTime = studyTime;
	}

	public String getStudyDescription() {
		return studyDescription;
	}

	public void setStudyDescription(String studyDescription) {
		// Stored as given, with no length check, unlike the series description setter.
		this.studyDescription = studyDescription;
	}

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public void setAccessionNumber(String accessionNumber) {
		if (accessionNumber != null) {
			// The limit of 16 counts characters, so a 17-character value throws while "" is kept.
			if (accessionNumber.length() > 16) {
				throw new IllegalArgumentException(
						"Length of AccessionNumber is limited to 16 characters.");
			}
		}
		this.accessionNumber = accessionNumber;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UpdateStudyData [studyInstanceUID=");
		builder.append(studyInstanceUID);
		builder.append(", studyID=");
		builder.append(studyID);
		builder.append(", studyDate=");
		builder.append(studyDate);
		builder.append(", studyTime=");
		builder.append(studyTime);
		builder.append(", studyDescription=");
		builder.append(studyDescription);
		builder.append(", accessionNumber=");
		builder.append(accessionNumber);
		builder.append("]");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		// The fields are hashed in a different order than equals compares them, but the set of
		// fields is the same, which is what keeps equal objects at equal hash codes.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((accessionNumber == null) ? 0 : accessionNumber.hashCode());
		result = prime * result
				+ ((studyDate == null) ? 0 : studyDate.hashCode());
		result = prime
				* result
				+ ((studyDescription == null) ? 0 : studyDescription.hashCode());
		result = prime * result + ((studyID == null) ? 0 : studyID.hashCode());
		result = prime * result
				+ ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		result = prime * result
				+ ((studyTime == null) ? 0 : studyTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Unlike the getClass check in UpdatePatientDemographics, instanceof lets a subclass
		// instance compare equal when all six fields match, and it also returns false for null.
		if (!(obj instanceof UpdateStudyData))
			return false;
		UpdateStudyData other = (UpdateStudyData) obj;
		if (accessionNumber == null) {
			if (other.accessionNumber != null)
				return false;
		} else if (!accessionNumber.equals(other.accessionNumber))
			return false;
		if (studyDate == null) {
			if (other.studyDate != null)
				return false;
		} else if (!studyDate.equals(other.studyDate))
			return false;
		if (studyDescription == null) {
			if (other.studyDescription != null)
				return false;
		} else if (!studyDescription.equals(other.studyDescription))
			return false;
		if (studyID == null) {
			if (other.studyID != null)
				return false;
		} else if (!studyID.equals(other.studyID))
			return false;
		if (studyInstanceUID == null) {
			if (other.studyInstanceUID != null)
				return false;
		} else if (!studyInstanceUID.equals(other.studyInstanceUID))
			return false;
		if (studyTime == null) {
			if (other.studyTime != null)
				return false;
		} else if (!studyTime.equals(other.studyTime))
			return false;
		return true;
	}

}
