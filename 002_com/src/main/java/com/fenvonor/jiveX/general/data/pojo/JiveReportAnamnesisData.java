/*
 * Holds one row of the JiveReportAnamnesisData table as a record keyed by column name. It has two
 * double IDs, two JiveDataID references, a date string and a byte-array payload, each read and
 * written through inherited helpers keyed by the column-name constants. Identity in equals and
 * hashCode rests on jiveReportAnamnesisDataID alone, compared by bit pattern. isModified compares
 * every column and checks the payload by its content. toString and getCaseSensitiveName follow
 * COLUMN_NAMES order.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;


@XmlRootElement(name="JiveReportAnamnesisData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveReportAnamnesisData extends DatabaseBaseData{

	private static final long serialVersionUID = 6931761610370615405L;
	public static final String TABLE_NAME = "JiveReportAnamnesisData";

	public static final String JIVE_REPORT_ANAMNESIS_DATA_ID = "jiveReportAnamnesisDataID";
	public static final String JIVE_REPORT_REQUEST_DATA_ID = "jiveReportRequestDataID";
	public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";
	public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";
	public static final String ANAMNESIS_DATE = "anamnesisDate";
	public static final String ANAMNESIS_DATA = "anamnesisData";

	/**
	 * The list order drives toString and the lookup in getCaseSensitiveName.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {

		COLUMN_NAMES.add(JIVE_REPORT_ANAMNESIS_DATA_ID);
		COLUMN_NAMES.add(JIVE_REPORT_REQUEST_DATA_ID);
		COLUMN_NAMES.add(JIVE_PATIENT_DATA_ID);
		COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);
		COLUMN_NAMES.add(ANAMNESIS_DATE);
		COLUMN_NAMES.add(ANAMNESIS_DATA);

	}


	public JiveReportAnamnesisData() {


	}


	public JiveReportAnamnesisData(JiveReportAnamnesisData copyFrom) {

		super(copyFrom);

	}



	public void setJiveReportAnamnesisDataID(double jiveReportAnamnesisDataID) {

		setValue(JIVE_REPORT_ANAMNESIS_DATA_ID, jiveReportAnamnesisDataID);

	}

	public double getJiveReportAnamnesisDataID() {

		return getDoubleValue(JIVE_REPORT_ANAMNESIS_DATA_ID);

	}

	public void setJiveReportRequestDataID(double jiveReportRequestDataID) {

		setValue(JIVE_REPORT_REQUEST_DATA_ID, jiveReportRequestDataID);

	}

	public double getJiveReportRequestDataID() {

		return getDoubleValue(JIVE_REPORT_REQUEST_DATA_ID);

	}

	public void setJivePatientDataID(JiveDataID jivePatientDataID) {

		setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);

	}

	public JiveDataID getJivePatientDataID() {

		return getJiveDataIDValue(JIVE_PATIENT_DATA_ID);

	}

	public void setJiveStudyDataID(JiveDataID jiveStudyDataID) {

		setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);

	}

	public JiveDataID getJiveStudyDataID() {

		return getJiveDataIDValue(JIVE_STUDY_DATA_ID);

	}

	public void setAnamnesisDate(String anamnesisDate) {

		setValue(ANAMNESIS_DATE, anamnesisDate);

	}

	/**
	 * The length test comes first but skips null, so a null date reaches the second check and
	 * throws the not-null error. A 17-character value throws the length error instead. Both are
	 * IllegalArgumentException and differ only in their message text.
	 */
	public void setAnamnesisDateWithCheck(String anamnesisDate) throws IllegalArgumentException {

		if (anamnesisDate != null && anamnesisDate.length() > 16) {

			throw new IllegalArgumentException("Value too long for field anamnesisDate; limit = 16");

		}

		if (anamnesisDate == null) {

			throw new IllegalArgumentException("Value can't be null anamnesisDate");

		}

		setValue(ANAMNESIS_DATE, anamnesisDate);

	}

	public String getAnamnesisDate() {

		return getStringValue(ANAMNESIS_DATE);

	}

	public void setAnamnesisData(byte[] anamnesisData) {

		setValue(ANAMNESIS_DATA, anamnesisData);

	}

	/**
	 * Only null is rejected; an empty array is stored.
	 */
	public void setAnamnesisDataWithCheck(byte[] anamnesisData) throws IllegalArgumentException {

		if (anamnesisData == null) {

			throw new IllegalArgumentException("Value can't be null anamnesisData");

		}

		setValue(ANAMNESIS_DATA, anamnesisData);

	}

	public byte[] getAnamnesisData() {

		return getByteArrayValue(ANAMNESIS_DATA);

	}


	/**
	 * Returns the stored spelling of a case-insensitively matched column, for example
	 * "ANAMNESISDATE" gives "anamnesisDate". Unknown names and null give null.
	 */
	public String getCaseSensitiveName(String columnName) {

		for (String originalName : COLUMN_NAMES) {

			if (originalName.equalsIgnoreCase(columnName)) {

				return originalName;

			}

		}

		return null;

	}



	public boolean isModified(JiveReportAnamnesisData compareTo) {

		if(compareTo == null) {

			return true;

		}

		if(getJiveReportAnamnesisDataID() != compareTo.getJiveReportAnamnesisDataID()) {

			return true;

		}

		if(getJiveReportRequestDataID() != compareTo.getJiveReportRequestDataID()) {

			return true;

		}

		if(!Objects.equals(getJivePatientDataID(),compareTo.getJivePatientDataID())) {

			return true;

		}

		if(!Objects.equals(getJiveStudyDataID(),compareTo.getJiveStudyDataID())) {

			return true;

		}

		if(!Objects.equals(getAnamnesisDate(),compareTo.getAnamnesisDate())) {

			return true;

		}

		// Arrays.equals compares the payloads byte by byte, so two separate arrays with the same
		// content count as unchanged. A reference comparison would flag them as modified.
		if(!Arrays.equals(getAnamnesisData(),compareTo.getAnamnesisData())) {

			return true;

		}

		return false;

	}


	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		long temp;
		// Hashes only the ID's bit pattern, which matches equals. ID 2.0 has bits
		// 0x4000000000000000, which fold to 0x40000000 = 1073741824, giving 31 + 1073741824 =
		// 1073741855.
		temp = Double.doubleToLongBits(getJiveReportAnamnesisDataID());
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;

	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj)
			return true;
		if (!(obj instanceof JiveReportAnamnesisData))
			return false;
		JiveReportAnamnesisData compareTo = (JiveReportAnamnesisData) obj;

		// An ID of +0.0 marks an unassigned record, which then equals nothing but itself. -0.0 has
		// a different bit pattern and is not caught by this check.
		if(Double.doubleToLongBits(getJiveReportAnamnesisDataID()) == 0) {
			return false;
		}
		if (Double.doubleToLongBits(getJiveReportAnamnesisDataID()) != Double.doubleToLongBits(compareTo.getJiveReportAnamnesisDataID()))
			return false;

		return true;

	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		sb.append("JiveReportAnamnesisData\n");

		// Writes one "name: value" line per column, in COLUMN_NAMES order, below the class-name
		// header.
		for (String columnName : COLUMN_NAMES) {

			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");

		}

		return sb.toString();

	}

}
