/*
 * Models one row of the DicomMailNetworkCertificateAssignment table on top of DatabaseBaseData:
 * each typed setter and getter reads or writes one named column, covering two long IDs, an int
 * format, a certificate ID string and three flags. Its jiveNetworkID column uses the same name as
 * the one in DicomMailNetwork. COLUMN_NAMES fixes the column order used by getCaseSensitiveName
 * and toString. equals and hashCode depend only on the assignment ID, while isModified compares
 * all seven columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "DicomMailNetworkCertificateAssignment")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailNetworkCertificateAssignment extends DatabaseBaseData {

	private static final long serialVersionUID = -248015961978907129L;

	public static final String TABLE_NAME = "DicomMailNetworkCertificateAssignment";
	public static final String JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID = "jiveDicomMailNetworkCertificateAssignmentID";
	public static final String JIVE_NETWORK_ID = "jiveNetworkID";
	public static final String CERTIFICATE_FORMAT = "certificateFormat";
	public static final String CERTIFICATE_ID = "certificateID";
	public static final String REMOTE_CONFIGURATION_CERTIFICATE = "remoteConfigurationCertificate";
	public static final String CONSISTENCY_CHECK_CERTIFICATE = "consistencyCheckCertificate";
	public static final String CA_CERTIFICATE = "caCertificate";
	/**
	 * Static and shared by every instance; the seven names are added once below, in the order
	 * toString prints them.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID);
		COLUMN_NAMES.add(JIVE_NETWORK_ID);
		COLUMN_NAMES.add(CERTIFICATE_FORMAT);
		COLUMN_NAMES.add(CERTIFICATE_ID);
		COLUMN_NAMES.add(REMOTE_CONFIGURATION_CERTIFICATE);
		COLUMN_NAMES.add(CONSISTENCY_CHECK_CERTIFICATE);
		COLUMN_NAMES.add(CA_CERTIFICATE);
	}

	public DicomMailNetworkCertificateAssignment() {
		super();
		// Only the three flags get defaults here; the IDs, format and certificate ID are left to
		// the superclass, and the copy constructor skips these calls, so copied flags survive.
		setRemoteConfigurationCertificate(false);
		setConsistencyCheckCertificate(false);
		setCaCertificate(false);
	}

	public DicomMailNetworkCertificateAssignment(DicomMailNetworkCertificateAssignment copyFrom) {
		super(copyFrom);
	}

	public void setJiveDicomMailNetworkCertificateAssignmentID(long jiveDicomMailNetworkCertificateAssignmentID) {
		setValue(JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID,
				Long.valueOf(jiveDicomMailNetworkCertificateAssignmentID));
	}

	public long getJiveDicomMailNetworkCertificateAssignmentID() {
		return getLongValue(JIVE_DICOM_MAIL_NETWORK_CERTIFICATE_ASSIGNMENT_ID);
	}

	public void setJiveNetworkID(long jiveNetworkID) {
		setValue(JIVE_NETWORK_ID, Long.valueOf(jiveNetworkID));
	}

	public long getJiveNetworkID() {
		return getLongValue(JIVE_NETWORK_ID);
	}

	public void setCertificateFormat(int certificateFormat) {
		setValue(CERTIFICATE_FORMAT, Integer.valueOf(certificateFormat));
	}

	public int getCertificateFormat() {
		// Read through getIntegerValue, so the format comes back as a primitive int and is
		// compared with != in isModified.
		return getIntegerValue(CERTIFICATE_FORMAT);
	}

	public void setCertificateID(String certificateID) {
		setValue(CERTIFICATE_ID, certificateID);
	}

	/**
	 * Length is checked before null: a 256-character ID is rejected as too long, null as missing,
	 * and up to 255 characters, including the empty string, is stored.
	 */
	public void setCertificateIDWithCheck(String certificateID) throws IllegalArgumentException {
		if (certificateID != null && certificateID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + CERTIFICATE_ID + "; limit = 255");
		}
		if (certificateID == null) {
			throw new IllegalArgumentException("Value can't be null " + CERTIFICATE_ID);
		}
		setValue(CERTIFICATE_ID, certificateID);
	}

	public String getCertificateID() {
		return getStringValue(CERTIFICATE_ID);
	}

	public void setRemoteConfigurationCertificate(boolean remoteConfigurationCertificate) {
		setValue(REMOTE_CONFIGURATION_CERTIFICATE, Boolean.valueOf(remoteConfigurationCertificate));
	}

	public boolean isRemoteConfigurationCertificate() {
		return getBooleanValue(REMOTE_CONFIGURATION_CERTIFICATE, false);
	}

	public void setConsistencyCheckCertificate(boolean consistencyCheckCertificate) {
		setValue(CONSISTENCY_CHECK_CERTIFICATE, Boolean.valueOf(consistencyCheckCertificate));
	}

	public boolean isConsistencyCheckCertificate() {
		return getBooleanValue(CONSISTENCY_CHECK_CERTIFICATE, false);
	}

	public void setCaCertificate(boolean caCertificate) {
		setValue(CA_CERTIFICATE, Boolean.valueOf(caCertificate));
	}

	public boolean isCaCertificate() {
		return getBooleanValue(CA_CERTIFICATE, false);
	}

	/**
	 * Maps any casing of a column name to its stored form, e.g. "certificateid" to
	 * "certificateID"; no match, or null, yields null.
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
	 * Unlike equals, this includes the assignment ID among the seven compared columns, so rows
	 * that differ only in that ID still count as modified; a null argument also counts as
	 * modified.
	 */
	public boolean isModified(DicomMailNetworkCertificateAssignment compareTo) {
		if (compareTo == null) {
			return true;
		}
		if (getJiveDicomMailNetworkCertificateAssignmentID() != compareTo.getJiveDicomMailNetworkCertificateAssignmentID()) {
			return true;
		}
		if (getJiveNetworkID() != compareTo.getJiveNetworkID()) {
			return true;
		}
		if (getCertificateFormat() != compareTo.getCertificateFormat()) {
			return true;
		}
		if (!Objects.equals(getCertificateID(), compareTo.getCertificateID())) {
			return true;
		}
		if (isRemoteConfigurationCertificate() != compareTo.isRemoteConfigurationCertificate()) {
			return true;
		}
		if (isConsistencyCheckCertificate() != compareTo.isConsistencyCheckCertificate()) {
			return true;
		}
		if (isCaCertificate() != compareTo.isCaCertificate()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the assignment ID, folding its high and low 32 bits together; an ID of 2^32
		// + 1 gives (2^32 + 1) ^ 1 = 2^32, whose int cast is 0, so the hash is 31.
		long longValue = getJiveDicomMailNetworkCertificateAssignmentID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomMailNetworkCertificateAssignment))
			return false;
		DicomMailNetworkCertificateAssignment compareTo = (DicomMailNetworkCertificateAssignment) obj;
		// An ID of 0 makes this equal only to itself by reference; otherwise the two assignment
		// IDs must match, and the network, format and certificate columns are ignored.
		if (getJiveDicomMailNetworkCertificateAssignmentID() == 0)
			return false;
		if (getJiveDicomMailNetworkCertificateAssignmentID() != compareTo.getJiveDicomMailNetworkCertificateAssignmentID())
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Header line, then one "name: value" line per entry of COLUMN_NAMES.
		StringBuilder sb = new StringBuilder();
		sb.append("DicomMailNetworkCertificateAssignment").append("\n");
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}
		return sb.toString();
	}

}
