/*
 * Holds one row of the JivePseudoDicomData table as a record keyed by column name. Each typed
 * setter and getter forwards to an inherited setValue or get…Value helper under one of the
 * column-name constants, so those constants are the only link between an accessor and its stored
 * value. The WithCheck setters add a null or length guard before the same store call. Identity in
 * equals and hashCode rests on jivePseudoDicomDataID alone, while isModified compares every
 * column. toString and getCaseSensitiveName walk COLUMN_NAMES in its declared order.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;


@XmlRootElement(name="JivePseudoDicomData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JivePseudoDicomData extends DatabaseBaseData{

	private static final long serialVersionUID = -4957228682871110807L;
	public static final String TABLE_NAME = "JivePseudoDicomData";

	public static final String JIVE_PSEUDO_DICOM_DATA_ID = "jivePseudoDicomDataID";
	public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";
	public static final String NEW_STUDY_INSTANCE_UID = "newStudyInstanceUID";
	public static final String NEW_PATIENT_ID = "newPatientID";
	public static final String NEW_ISSUER_OF_PATIENTS_ID = "newIssuerOfPatientsID";
	public static final String LAST_UPDATE_DATE_TIME = "lastUpdateDateTime";

	/**
	 * This order sets the toString output and the search in getCaseSensitiveName. A new column
	 * needs its constant added both above and to this list, or it is left out of both.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {

		COLUMN_NAMES.add(JIVE_PSEUDO_DICOM_DATA_ID);
		COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
		COLUMN_NAMES.add(NEW_STUDY_INSTANCE_UID);
		COLUMN_NAMES.add(NEW_PATIENT_ID);
		COLUMN_NAMES.add(NEW_ISSUER_OF_PATIENTS_ID);
		COLUMN_NAMES.add(LAST_UPDATE_DATE_TIME);

	}


	public JivePseudoDicomData() {

		// New records start with lastUpdateDateTime set to this fixed negative constant rather
		// than left unset, so the column holds a value from construction on. The copy constructor
		// does not set it here.
		setLastUpdateDateTime(-62170160400000l);

	}


	public JivePseudoDicomData(JivePseudoDicomData copyFrom) {

		super(copyFrom);

	}



	public void setJivePseudoDicomDataID(long jivePseudoDicomDataID) {

		setValue(JIVE_PSEUDO_DICOM_DATA_ID, jivePseudoDicomDataID);

	}

	public long getJivePseudoDicomDataID() {

		return getLongValue(JIVE_PSEUDO_DICOM_DATA_ID);

	}

	public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {

		setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);

	}

	/**
	 * Rejects null before storing; the plain setter above stores null without complaint.
	 */
	public void setJiveStudyDataIDWithCheck(JiveDataID jiveStudyDataID) throws IllegalArgumentException {

		if (jiveStudyDataID == null) {

			throw new IllegalArgumentException("Value can't be null jiveStudyDataID");

		}

		setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);

	}

	public JiveDataID getJiveStudyDataID() {

		return getJiveDataIDValue(JIVE_STUDY_DATA_ID);

	}

	public void setNewStudyInstanceUID(String newStudyInstanceUID) {

		setValue(NEW_STUDY_INSTANCE_UID, newStudyInstanceUID);

	}

	/**
	 * A null UID passes this check and is stored; only strings longer than 64 characters throw.
	 * For example, a 65-character value fails and a 64-character one is accepted. The same rule
	 * applies to newPatientID and newIssuerOfPatientsID.
	 */
	public void setNewStudyInstanceUIDWithCheck(String newStudyInstanceUID) throws IllegalArgumentException {

		if (newStudyInstanceUID != null && newStudyInstanceUID.length() > 64) {

			throw new IllegalArgumentException("Value too long for field newStudyInstanceUID; limit = 64");

		}

		setValue(NEW_STUDY_INSTANCE_UID, newStudyInstanceUID);

	}

	public String getNewStudyInstanceUID() {

		return getStringValue(NEW_STUDY_INSTANCE_UID);

	}

	public void setNewPatientID(String newPatientID) {

		setValue(NEW_PATIENT_ID, newPatientID);

	}

	public void setNewPatientIDWithCheck(String newPatientID) throws IllegalArgumentException {

		if (newPatientID != null && newPatientID.length() > 64) {

			throw new IllegalArgumentException("Value too long for field newPatientID; limit = 64");

		}

		setValue(NEW_PATIENT_ID, newPatientID);

	}

	public String getNewPatientID() {

		return getStringValue(NEW_PATIENT_ID);

	}

	public void setNewIssuerOfPatientsID(String newIssuerOfPatientsID) {

		setValue(NEW_ISSUER_OF_PATIENTS_ID, newIssuerOfPatientsID);

	}

	public void setNewIssuerOfPatientsIDWithCheck(String newIssuerOfPatientsID) throws IllegalArgumentException {

		if (newIssuerOfPatientsID != null && newIssuerOfPatientsID.length() > 64) {

			throw new IllegalArgumentException("Value too long for field newIssuerOfPatientsID; limit = 64");

		}

		setValue(NEW_ISSUER_OF_PATIENTS_ID, newIssuerOfPatientsID);

	}

	public String getNewIssuerOfPatientsID() {

		return getStringValue(NEW_ISSUER_OF_PATIENTS_ID);

	}

	public void setLastUpdateDateTime(long lastUpdateDateTime) {

		setValue(LAST_UPDATE_DATE_TIME, lastUpdateDateTime);

	}

	public void setLastUpdateDateTimeAsDate(Date lastUpdateDateTime) {

		setTimestampValueAsDate(LAST_UPDATE_DATE_TIME, lastUpdateDateTime);

	}

	public long getLastUpdateDateTime() {

		return getTimestampValue(LAST_UPDATE_DATE_TIME, "0000-00-00 00:00:00");

	}

	public Date getLastUpdateDateTimeAsDate() {

		return getTimestampValueAsDate(LAST_UPDATE_DATE_TIME);

	}


	/**
	 * Matches case-insensitively and returns the constant's own spelling, so "NEWPATIENTID" yields
	 * "newPatientID". Unknown names give null, and so does null, because equalsIgnoreCase(null) is
	 * false.
	 */
	public String getCaseSensitiveName(String columnName) {

		for (String originalName : COLUMN_NAMES) {

			if (originalName.equalsIgnoreCase(columnName)) {

				return originalName;

			}

		}

		return null;

	}



	/**
	 * Checks the columns in list order and returns true at the first difference, or when compareTo
	 * is null. It returns false only when every column matches, the primary key included.
	 */
	public boolean isModified(JivePseudoDicomData compareTo) {

		if(compareTo == null) {

			return true;

		}

		if(getJivePseudoDicomDataID() != compareTo.getJivePseudoDicomDataID()) {

			return true;

		}

		if(!Objects.equals(getJiveStudyDataID(),compareTo.getJiveStudyDataID())) {

			return true;

		}

		if(!Objects.equals(getNewStudyInstanceUID(),compareTo.getNewStudyInstanceUID())) {

			return true;

		}

		if(!Objects.equals(getNewPatientID(),compareTo.getNewPatientID())) {

			return true;

		}

		if(!Objects.equals(getNewIssuerOfPatientsID(),compareTo.getNewIssuerOfPatientsID())) {

			return true;

		}

		// The timestamp column is compared through the inherited timestampValueEquals helper
		// rather than a plain != on the two longs.
		if(!timestampValueEquals(getLastUpdateDateTime(),compareTo.getLastUpdateDateTime())) {

			return true;

		}

		return false;

	}


	@Override
	public int hashCode() {

		// Hashes only the ID, which keeps it consistent with equals. The long is folded by XOR-ing
		// its high half into its low half: ID 5 gives 31 + 5 = 36, while ID 4294967297 (2^32+1)
		// folds to 0 and gives 31.
		final int prime = 31;
		int result = 1;
		long temp;
		temp = getJivePseudoDicomDataID();
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;

	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (!(obj instanceof JivePseudoDicomData))
			return false;
		JivePseudoDicomData compareTo = (JivePseudoDicomData) obj;

		// An ID of 0 counts as not yet assigned. Such a record equals only itself, through the
		// identity check above, and never another instance, even one that also holds 0.
		if(getJivePseudoDicomDataID() == 0) {
			return false;
		}
		if (getJivePseudoDicomDataID() != compareTo.getJivePseudoDicomDataID())
			return false;

		return true;

	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("JivePseudoDicomData\n");

		// Writes one "name: value" line per column, in COLUMN_NAMES order, below a header line
		// with the class name.
		for (String columnName : COLUMN_NAMES) {

			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");

		}

		return sb.toString();

	}

}
