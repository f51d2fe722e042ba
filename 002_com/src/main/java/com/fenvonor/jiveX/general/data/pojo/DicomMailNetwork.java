/*
 * Models one row of the DicomMailNetwork table as a DatabaseBaseData subclass, whose typed setters
 * and getters each read or write one column by its name constant through setValue and the typed
 * get*Value readers. COLUMN_NAMES fixes the eight column names in an order that
 * getCaseSensitiveName searches and toString prints. The no-argument constructor seeds the four
 * boolean columns, while the copy constructor passes the whole source object to the superclass.
 * equals and hashCode rest on jiveNetworkID alone, whereas isModified compares every column to
 * find a changed row.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the class's fields rather than the getter and setter pairs below,
 * so those accessors do not shape the DicomMailNetwork XML element.
 */
@XmlRootElement(name = "DicomMailNetwork")
@XmlAccessorType(XmlAccessType.FIELD)
public class DicomMailNetwork extends DatabaseBaseData {

	private static final long serialVersionUID = -4959725046762175594L;

	public static final String TABLE_NAME = "DicomMailNetwork";
	public static final String JIVE_NETWORK_ID = "jiveNetworkID";
	public static final String NETWORK_UUID = "networkUUID";
	public static final String DISPLAY_NAME = "displayName";
	public static final String TYPE = "type";
	public static final String CHECK_CA_SIGNATURE = "checkCASignature";
	public static final String ACCEPT_REMOTE_UPDATE = "acceptRemoteUpdate";
	public static final String ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST = "acceptRemoteUpdateWithSignatureList";
	public static final String CREATE_DUMMY_PARTICIPANTS = "createDummyParticipants";
	/**
	 * Shared by all instances and filled once by the static block below; its order fixes the
	 * search order of getCaseSensitiveName and the line order of toString. Iterating a
	 * CopyOnWriteArrayList walks a snapshot, so those loops never throw
	 * ConcurrentModificationException.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_NETWORK_ID);
		COLUMN_NAMES.add(NETWORK_UUID);
		COLUMN_NAMES.add(DISPLAY_NAME);
		COLUMN_NAMES.add(TYPE);
		COLUMN_NAMES.add(CHECK_CA_SIGNATURE);
		COLUMN_NAMES.add(ACCEPT_REMOTE_UPDATE);
		COLUMN_NAMES.add(ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST);
		COLUMN_NAMES.add(CREATE_DUMMY_PARTICIPANTS);
	}

	public DicomMailNetwork() {
		super();
		// Seeds the four flags so a new row starts with CA signature checking on and the other
		// three off; the copy constructor skips these calls, so values copied from the source are
		// kept.
		setCheckCASignature(true);
		setAcceptRemoteUpdate(false);
		setAcceptRemoteUpdateWithSignatureList(false);
		setCreateDummyParticipants(false);
	}

	public DicomMailNetwork(DicomMailNetwork copyFrom) {
		super(copyFrom);
	}

	public void setJiveNetworkID(long jiveNetworkID) {
		setValue(JIVE_NETWORK_ID, Long.valueOf(jiveNetworkID));
	}

	public long getJiveNetworkID() {
		return getLongValue(JIVE_NETWORK_ID);
	}

	public void setNetworkUUID(String networkUUID) {
		setValue(NETWORK_UUID, networkUUID);
	}

	/**
	 * Length is checked before null, so a 37-character value fails with the too-long message and
	 * null fails with the null message; 36 characters and the empty string pass. setNetworkUUID
	 * stores any value without these checks.
	 */
	public void setNetworkUUIDWithCheck(String networkUUID) throws IllegalArgumentException {
		if (networkUUID != null && networkUUID.length() > 36) {
			throw new IllegalArgumentException("Value too long for field " + NETWORK_UUID + "; limit = 36");
		}
		if (networkUUID == null) {
			throw new IllegalArgumentException("Value can't be null " + NETWORK_UUID);
		}
		setValue(NETWORK_UUID, networkUUID);
	}

	public String getNetworkUUID() {
		return getStringValue(NETWORK_UUID);
	}

	public void setDisplayName(String displayName) {
		setValue(DISPLAY_NAME, displayName);
	}

	public void setDisplayNameWithCheck(String displayName) throws IllegalArgumentException {
		if (displayName != null && displayName.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + DISPLAY_NAME + "; limit = 255");
		}
		if (displayName == null) {
			throw new IllegalArgumentException("Value can't be null " + DISPLAY_NAME);
		}
		setValue(DISPLAY_NAME, displayName);
	}

	public String getDisplayName() {
		return getStringValue(DISPLAY_NAME);
	}

	public void setType(String type) {
		setValue(TYPE, type);
	}

	public void setTypeWithCheck(String type) throws IllegalArgumentException {
		if (type != null && type.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + TYPE + "; limit = 255");
		}
		if (type == null) {
			throw new IllegalArgumentException("Value can't be null " + TYPE);
		}
		setValue(TYPE, type);
	}

	public String getType() {
		return getStringValue(TYPE);
	}

	public void setCheckCASignature(boolean checkCASignature) {
		setValue(CHECK_CA_SIGNATURE, Boolean.valueOf(checkCASignature));
	}

	public boolean isCheckCASignature() {
		// The true passed here matches the constructor's default for this column, unlike the false
		// passed for the other three flags.
		return getBooleanValue(CHECK_CA_SIGNATURE, true);
	}

	public void setAcceptRemoteUpdate(boolean acceptRemoteUpdate) {
		setValue(ACCEPT_REMOTE_UPDATE, Boolean.valueOf(acceptRemoteUpdate));
	}

	public boolean isAcceptRemoteUpdate() {
		return getBooleanValue(ACCEPT_REMOTE_UPDATE, false);
	}

	public void setAcceptRemoteUpdateWithSignatureList(boolean acceptRemoteUpdateWithSignatureList) {
		setValue(ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST, Boolean.valueOf(acceptRemoteUpdateWithSignatureList));
	}

	public boolean isAcceptRemoteUpdateWithSignatureList() {
		return getBooleanValue(ACCEPT_REMOTE_UPDATE_WITH_SIGNATURE_LIST, false);
	}

	public void setCreateDummyParticipants(boolean createDummyParticipants) {
		setValue(CREATE_DUMMY_PARTICIPANTS, Boolean.valueOf(createDummyParticipants));
	}

	public boolean isCreateDummyParticipants() {
		return getBooleanValue(CREATE_DUMMY_PARTICIPANTS, false);
	}

	/**
	 * Linear, case-insensitive search: "DISPLAYNAME" returns "displayName", while an unknown name
	 * or null returns null because equalsIgnoreCase(null) is false.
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
	 * Returns true at the first column that differs, and for a null argument; Objects.equals
	 * treats two null strings as equal, so a UUID unset on both sides is not a change.
	 */
	public boolean isModified(DicomMailNetwork compareTo) {
		if (compareTo == null) {
			return true;
		}
		if (getJiveNetworkID() != compareTo.getJiveNetworkID()) {
			return true;
		}
		if (!Objects.equals(getNetworkUUID(), compareTo.getNetworkUUID())) {
			return true;
		}
		if (!Objects.equals(getDisplayName(), compareTo.getDisplayName())) {
			return true;
		}
		if (!Objects.equals(getType(), compareTo.getType())) {
			return true;
		}
		if (isCheckCASignature() != compareTo.isCheckCASignature()) {
			return true;
		}
		if (isAcceptRemoteUpdate() != compareTo.isAcceptRemoteUpdate()) {
			return true;
		}
		if (isAcceptRemoteUpdateWithSignatureList() != compareTo.isAcceptRemoteUpdateWithSignatureList()) {
			return true;
		}
		if (isCreateDummyParticipants() != compareTo.isCreateDummyParticipants()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long longValue = getJiveNetworkID();
		// Folds the 64-bit ID into an int by XORing its high and low halves; for ID 5 the result
		// is 31 * 1 + 5 = 36. Only the ID feeds the hash, matching equals.
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof DicomMailNetwork))
			return false;
		DicomMailNetwork compareTo = (DicomMailNetwork) obj;
		// An ID of 0 makes the object equal to nothing but itself, so two distinct rows that both
		// hold ID 0 never compare equal.
		if (getJiveNetworkID() == 0)
			return false;
		if (getJiveNetworkID() != compareTo.getJiveNetworkID())
			return false;
		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DicomMailNetwork").append("\n");
		// After a header line with the class name, one "name: value" line is written per column in
		// COLUMN_NAMES order.
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}
		return sb.toString();
	}

}
