/*
 * Holds one group profile record as a set of named columns, stored through the inherited setValue
 * and get...Value calls, with the column names kept in COLUMN_NAMES. Plain setters store any
 * value, while the WithCheck setters check column length limits first and throw
 * IllegalArgumentException when a value is too long. A new record starts with moduleType "CLIENT"
 * and an empty hpHashCode. Identity, as used by equals and hashCode, rests on groupName and
 * moduleType alone, whereas isModified compares every column, including the profile bytes.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveGroupProfileData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveGroupProfileData extends DatabaseBaseData {

	private static final long serialVersionUID = 4049074600148624277L;

	public static final String TABLE_NAME = "JiveGroupProfileData";

	public static final String GROUP_NAME = "groupName";
	public static final String MODULE_TYPE = "moduleType";
	public static final String PROFILE = "profile";
	public static final String TIMESTAMP = "timestamp";
	public static final String HP_HASH_CODE = "hpHashCode";

	/**
	 * Column order here sets the order of toString output and the search order of
	 * getCaseSensitiveName, so a new column constant needs to be added to this static block as
	 * well.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();

	static {
		COLUMN_NAMES.add(GROUP_NAME);
		COLUMN_NAMES.add(MODULE_TYPE);
		COLUMN_NAMES.add(PROFILE);
		COLUMN_NAMES.add(TIMESTAMP);
		COLUMN_NAMES.add(HP_HASH_CODE);
	}

	public JiveGroupProfileData(){

		// These defaults match the second arguments that getModuleType and getHpHashCode pass when
		// reading.
		setModuleType("CLIENT");
		setHpHashCode("");

	}

	public JiveGroupProfileData(final JiveGroupProfileData copyFrom) {
		super(copyFrom);
	}

	public void setGroupName(final String groupName) {
		setValue(GROUP_NAME, groupName);
	}

	public void setGroupNameWithCheck(final String groupName) throws IllegalArgumentException {

		// The length test runs first but skips null, so null falls through to the next check; a
		// 97-character name fails here and a 96-character one passes.
		if (groupName != null && groupName.length() > 96) {
			throw new IllegalArgumentException("Value too long for field groupName; limit = 96");
		}

		// Unlike the other WithCheck setters, this one refuses null; equals also treats a null
		// groupName as matching no other record.
		if (groupName == null) {
			throw new IllegalArgumentException("Value can't be null groupName");
		}

		setValue(GROUP_NAME, groupName);
	}

	public String getGroupName() {
		return getStringValue(GROUP_NAME);
	}

	public void setModuleType(final String moduleType) {
		setValue(MODULE_TYPE, moduleType);
	}

	public void setModuleTypeWithCheck(final String moduleType) throws IllegalArgumentException {

		if (moduleType != null && moduleType.length() > 12) {
			throw new IllegalArgumentException("Value too long for field moduleType; limit = 12");
		}

		setValue(MODULE_TYPE, moduleType);
	}

	public String getModuleType() {
		return getStringValue(MODULE_TYPE,"CLIENT");
	}

	/**
	 * There is no WithCheck variant for the byte array, so its length is not limited here.
	 */
	public void setProfile(final byte[] profile) {
		setValue(PROFILE, profile);
	}

	public byte[] getProfile() {
		return getByteArrayValue(PROFILE);
	}

	public void setTimestamp(final String timestamp) {
		setValue(TIMESTAMP, timestamp);
	}

	public void setTimestampWithCheck(final String timestamp) throws IllegalArgumentException {

		if (timestamp != null && timestamp.length() > 19) {
			throw new IllegalArgumentException("Value too long for field timestamp; limit = 19");
		}

		setValue(TIMESTAMP, timestamp);
	}

	public String getTimestamp() {
		return getStringValue(TIMESTAMP);
	}

	public void setHpHashCode(final String hpHashCode) {
		setValue(HP_HASH_CODE, hpHashCode);
	}

	public void setHpHashCodeWithCheck(final String hpHashCode) throws IllegalArgumentException {

		if (hpHashCode != null && hpHashCode.length() > 40) {
			throw new IllegalArgumentException("Value too long for field hpHashCode; limit = 40");
		}

		setValue(HP_HASH_CODE, hpHashCode);
	}

	public String getHpHashCode() {
		return getStringValue(HP_HASH_CODE,"");
	}

	/**
	 * Matches ignoring case and returns the canonical spelling, for example "GROUPNAME" gives
	 * "groupName"; a null or unknown name gives null, since equalsIgnoreCase(null) is false.
	 */
	public String getCaseSensitiveName(final String columnName) {
		for (final String originalName : JiveGroupProfileData.COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	public boolean isModified(final JiveGroupProfileData compareTo) {

		if (compareTo == null) {
			return true;
		}

		if (!Objects.equals(getGroupName(), compareTo.getGroupName())) {
			return true;
		}

		if (!Objects.equals(getModuleType(), compareTo.getModuleType())) {
			return true;
		}

		// Arrays.equals compares contents, so two distinct arrays holding the same bytes count as
		// unmodified, and two null profiles match as well.
		if (!Arrays.equals(getProfile(), compareTo.getProfile())) {
			return true;
		}

		if (!Objects.equals(getTimestamp(), compareTo.getTimestamp())) {
			return true;
		}

		if (!Objects.equals(getHpHashCode(), compareTo.getHpHashCode())) {
			return true;
		}

		return false;
	}
@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the two columns that equals checks feed the hash, which keeps equal records on
		// equal hashes; with a null groupName the first step adds 0, giving 31 * 31 + the
		// moduleType hash.
		String stringValue = getGroupName();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		stringValue = getModuleType();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		return result;
	}

	// override the equals method
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JiveGroupProfileData)) {
			return false;
		}
		final JiveGroupProfileData compareTo = (JiveGroupProfileData)obj;
		// A null groupName makes the record equal to no other instance, only to itself through the
		// identity check above.
		if (getGroupName() == null) {
			return false;
		}
		if (!getGroupName().equals(compareTo.getGroupName())) {
			return false;
		}
		if (getModuleType() == null) {
			return false;
		}
		if (!getModuleType().equals(compareTo.getModuleType())) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Prints a header line, then one "column: value" line for each entry of COLUMN_NAMES.
		sb.append("JiveGroupProfileData\n");
		for (final String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}

}
