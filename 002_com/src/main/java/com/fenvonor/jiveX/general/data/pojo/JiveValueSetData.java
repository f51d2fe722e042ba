/*
 * Models one row of the JiveValueSetData table as a keyed record. Each setter stores its value
 * under a column-name constant through the inherited setValue, and each getter reads it back with
 * getStringValue or getLongValue. The static COLUMN_NAMES list fixes the column order used by
 * getCaseSensitiveName and toString. The no-argument constructor seeds version, type and binding,
 * and the matching getters pass those same strings as fallback arguments. Identity in equals and
 * hashCode rests on valueSetID plus valueSetVersion, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access makes JAXB bind declared non-static fields rather than getter and setter pairs, and
 * this class declares only static fields, so none of its accessors shape the XML form.
 */
@XmlRootElement(name = "JiveValueSetData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveValueSetData extends DatabaseBaseData {
	private static final long serialVersionUID = 891771602975842945L;
	/**
	 * Each column constant below is also the key passed to setValue and the getters, so renaming
	 * one changes the key a value is stored under.
	 */
	public static final String TABLE_NAME= "JiveValueSetData";
	public static final String VALUE_SET_ID = "valueSetID";
	public static final String VALUE_SET_VERSION = "valueSetVersion";
	public static final String VSL_RESOURCE_ID = "vslResourceID";
	public static final String VSL_DEFAULT_LANGUAGE = "vslDefaultLanguage";
	public static final String VALUE_SET_SOURCE = "valueSetSource";
	public static final String VALUE_SET_SOURCE_URI = "valueSetSourceURI";
	public static final String VALUE_SET_PURPOSE = "valueSetPurpose";
	public static final String VALUE_SET_DEFINITION = "valueSetDefinition";
	public static final String VALUE_SET_TYPE = "valueSetType";
	public static final String VALUE_SET_BINDING = "valueSetBinding";
	public static final String VALUE_SET_STATUS = "valueSetStatus";
	public static final String VALUE_SET_EFFECTIVE_DATE = "valueSetEffectiveDate";
	public static final String VALUE_SET_EXPIRATION_DATE = "valueSetExpirationDate";
	public static final String VALUE_SET_CREATION_DATE = "valueSetCreationDate";
	public static final String VALUE_SET_REVISION_DATE = "valueSetRevisionDate";
	public static final String DYNAMIC_COLUMN_NAME = "dynamicColumnName";

	/**
	 * Lists every column key, filled once at class load in the order the static block adds them.
	 * getCaseSensitiveName and toString both walk it in that order. Iteration over a
	 * CopyOnWriteArrayList reads a snapshot, so a concurrent add cannot break a loop already in
	 * progress.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static {
		COLUMN_NAMES.add(VALUE_SET_ID);
		COLUMN_NAMES.add(VALUE_SET_VERSION);
		COLUMN_NAMES.add(VSL_RESOURCE_ID);
		COLUMN_NAMES.add(VSL_DEFAULT_LANGUAGE);
		COLUMN_NAMES.add(VALUE_SET_SOURCE);
		COLUMN_NAMES.add(VALUE_SET_SOURCE_URI);
		COLUMN_NAMES.add(VALUE_SET_PURPOSE);
		COLUMN_NAMES.add(VALUE_SET_DEFINITION);
		COLUMN_NAMES.add(VALUE_SET_TYPE);
		COLUMN_NAMES.add(VALUE_SET_BINDING);
		COLUMN_NAMES.add(VALUE_SET_STATUS);
		COLUMN_NAMES.add(VALUE_SET_EFFECTIVE_DATE);
		COLUMN_NAMES.add(VALUE_SET_EXPIRATION_DATE);
		COLUMN_NAMES.add(VALUE_SET_CREATION_DATE);
		COLUMN_NAMES.add(VALUE_SET_REVISION_DATE);
		COLUMN_NAMES.add(DYNAMIC_COLUMN_NAME);
	}

	/**
	 * Stores "1.0", "Intensional" and "Static" as real values, so a fresh instance differs from an
	 * empty record in isModified and already has a non-null version when equals checks it.
	 */
	public JiveValueSetData() {
		super();
		setValueSetVersion("1.0");
		setValueSetType("Intensional");
		setValueSetBinding("Static");
	}

	/**
	 * Delegates wholly to the superclass copy and does not re-apply the three defaults, so the
	 * result depends only on what the superclass takes from copyFrom.
	 */
	public JiveValueSetData(JiveValueSetData copyFrom) {
		super(copyFrom);
	}

	public void setValueSetID(String valueSetID) {
		setValue(VALUE_SET_ID, valueSetID);
	}

	/**
	 *
	 * @param valueSetID can't be null
	 */
	public void setValueSetIDWithCheck(String valueSetID) throws IllegalArgumentException {
		// The length test guards itself against null, so a null reaches the next test and is
		// rejected there. A 255-character ID passes, a 256-character one throws, and nothing is
		// stored when either test throws.
		if (valueSetID != null && valueSetID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetID; limit = 255");
		}
		if (valueSetID == null) {
			throw new IllegalArgumentException("Value can't be null valueSetID");
		}
		setValue(VALUE_SET_ID, valueSetID);
	}

	/**
	 * Reads the stored ID with no fallback argument, unlike version, type and binding.
	 */
	public String getValueSetID() {
		return getStringValue(VALUE_SET_ID);
	}

	public void setValueSetVersion(String valueSetVersion) {
		setValue(VALUE_SET_VERSION, valueSetVersion);
	}

	public void setValueSetVersionWithCheck(String valueSetVersion) throws IllegalArgumentException {
		// Unlike the ID check, null passes here and is stored; only strings over 50 characters are
		// refused.
		if (valueSetVersion != null && valueSetVersion.length() > 50) {
			throw new IllegalArgumentException("Value too long for field valueSetVersion; limit = 50");
		}
		setValue(VALUE_SET_VERSION, valueSetVersion);
	}

	public String getValueSetVersion() {
		// The fallback argument "1.0" matches the value the no-argument constructor writes.
		return getStringValue(VALUE_SET_VERSION, "1.0");
	}

	/**
	 * Takes a primitive long, so this column cannot hold null, and isModified compares it with !=
	 * rather than Objects.equals.
	 */
	public void setVslResourceID(long vslResourceID) {
		setValue(VSL_RESOURCE_ID, vslResourceID);
	}

	public long getVslResourceID() {
		return getLongValue(VSL_RESOURCE_ID);
	}

	public void setVslDefaultLanguage(String vslDefaultLanguage) {
		setValue(VSL_DEFAULT_LANGUAGE, vslDefaultLanguage);
	}

	/**
	 *
	 * @param vslDefaultLanguage can't be null
	 */
	public void setVslDefaultLanguageWithCheck(String vslDefaultLanguage) throws IllegalArgumentException {
		// Uses the same order as the ID check: more than 50 characters throws first, then null
		// throws; a 50-character value is accepted.
		if (vslDefaultLanguage != null && vslDefaultLanguage.length() > 50) {
			throw new IllegalArgumentException("Value too long for field vslDefaultLanguage; limit = 50");
		}
		if (vslDefaultLanguage == null) {
			throw new IllegalArgumentException("Value can't be null vslDefaultLanguage");
		}
		setValue(VSL_DEFAULT_LANGUAGE, vslDefaultLanguage);
	}

	public String getVslDefaultLanguage() {
		return getStringValue(VSL_DEFAULT_LANGUAGE);
	}

	public void setValueSetSource(String valueSetSource) {
		setValue(VALUE_SET_SOURCE, valueSetSource);
	}

	public void setValueSetSourceWithCheck(String valueSetSource) throws IllegalArgumentException {
		// For this and the other 255-limit columns below, null is accepted and stored; only
		// strings longer than 255 characters are rejected.
		if (valueSetSource != null && valueSetSource.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetSource; limit = 255");
		}
		setValue(VALUE_SET_SOURCE, valueSetSource);
	}

	public String getValueSetSource() {
		return getStringValue(VALUE_SET_SOURCE);
	}

	public void setValueSetSourceURI(String valueSetSourceURI) {
		setValue(VALUE_SET_SOURCE_URI, valueSetSourceURI);
	}

	public void setValueSetSourceURIWithCheck(String valueSetSourceURI) throws IllegalArgumentException {
		if (valueSetSourceURI != null && valueSetSourceURI.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetSourceURI; limit = 255");
		}
		setValue(VALUE_SET_SOURCE_URI, valueSetSourceURI);
	}

	public String getValueSetSourceURI() {
		return getStringValue(VALUE_SET_SOURCE_URI);
	}

	public void setValueSetPurpose(String valueSetPurpose) {
		setValue(VALUE_SET_PURPOSE, valueSetPurpose);
	}

	public void setValueSetPurposeWithCheck(String valueSetPurpose) throws IllegalArgumentException {
		if (valueSetPurpose != null && valueSetPurpose.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetPurpose; limit = 255");
		}
		setValue(VALUE_SET_PURPOSE, valueSetPurpose);
	}

	public String getValueSetPurpose() {
		return getStringValue(VALUE_SET_PURPOSE);
	}

	public void setValueSetDefinition(String valueSetDefinition) {
		setValue(VALUE_SET_DEFINITION, valueSetDefinition);
	}

	public void setValueSetDefinitionWithCheck(String valueSetDefinition) throws IllegalArgumentException {
		if (valueSetDefinition != null && valueSetDefinition.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetDefinition; limit = 255");
		}
		setValue(VALUE_SET_DEFINITION, valueSetDefinition);
	}

	public String getValueSetDefinition() {
		return getStringValue(VALUE_SET_DEFINITION);
	}

	public void setValueSetType(String valueSetType) {
		setValue(VALUE_SET_TYPE, valueSetType);
	}

	public void setValueSetTypeWithCheck(String valueSetType) throws IllegalArgumentException {
		if (valueSetType != null && valueSetType.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetType; limit = 255");
		}
		setValue(VALUE_SET_TYPE, valueSetType);
	}

	public String getValueSetType() {
		// The fallback argument matches the constructor default "Intensional".
		return getStringValue(VALUE_SET_TYPE, "Intensional");
	}

	public void setValueSetBinding(String valueSetBinding) {
		setValue(VALUE_SET_BINDING, valueSetBinding);
	}

	public void setValueSetBindingWithCheck(String valueSetBinding) throws IllegalArgumentException {
		if (valueSetBinding != null && valueSetBinding.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetBinding; limit = 255");
		}
		setValue(VALUE_SET_BINDING, valueSetBinding);
	}

	public String getValueSetBinding() {
		// The fallback argument matches the constructor default "Static".
		return getStringValue(VALUE_SET_BINDING, "Static");
	}

	public void setValueSetStatus(String valueSetStatus) {
		setValue(VALUE_SET_STATUS, valueSetStatus);
	}

	public void setValueSetStatusWithCheck(String valueSetStatus) throws IllegalArgumentException {
		if (valueSetStatus != null && valueSetStatus.length() > 255) {
			throw new IllegalArgumentException("Value too long for field valueSetStatus; limit = 255");
		}
		setValue(VALUE_SET_STATUS, valueSetStatus);
	}

	public String getValueSetStatus() {
		return getStringValue(VALUE_SET_STATUS);
	}

	public void setValueSetEffectiveDate(String valueSetEffectiveDate) {
		setValue(VALUE_SET_EFFECTIVE_DATE, valueSetEffectiveDate);
	}

	public void setValueSetEffectiveDateWithCheck(String valueSetEffectiveDate) throws IllegalArgumentException {
		// The date columns are plain strings capped at 26 characters. No format is checked, so any
		// string of 26 characters or fewer, or null, is stored.
		if (valueSetEffectiveDate != null && valueSetEffectiveDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field valueSetEffectiveDate; limit = 26");
		}
		setValue(VALUE_SET_EFFECTIVE_DATE, valueSetEffectiveDate);
	}

	public String getValueSetEffectiveDate() {
		return getStringValue(VALUE_SET_EFFECTIVE_DATE);
	}

	public void setValueSetExpirationDate(String valueSetExpirationDate) {
		setValue(VALUE_SET_EXPIRATION_DATE, valueSetExpirationDate);
	}

	public void setValueSetExpirationDateWithCheck(String valueSetExpirationDate) throws IllegalArgumentException {
		if (valueSetExpirationDate != null && valueSetExpirationDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field valueSetExpirationDate; limit = 26");
		}
		setValue(VALUE_SET_EXPIRATION_DATE, valueSetExpirationDate);
	}

	public String getValueSetExpirationDate() {
		return getStringValue(VALUE_SET_EXPIRATION_DATE);
	}

	public void setValueSetCreationDate(String valueSetCreationDate) {
		setValue(VALUE_SET_CREATION_DATE, valueSetCreationDate);
	}

	public void setValueSetCreationDateWithCheck(String valueSetCreationDate) throws IllegalArgumentException {
		if (valueSetCreationDate != null && valueSetCreationDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field valueSetCreationDate; limit = 26");
		}
		setValue(VALUE_SET_CREATION_DATE, valueSetCreationDate);
	}

	public String getValueSetCreationDate() {
		return getStringValue(VALUE_SET_CREATION_DATE);
	}

	public void setValueSetRevisionDate(String valueSetRevisionDate) {
		setValue(VALUE_SET_REVISION_DATE, valueSetRevisionDate);
	}

	public void setValueSetRevisionDateWithCheck(String valueSetRevisionDate) throws IllegalArgumentException {
		if (valueSetRevisionDate != null && valueSetRevisionDate.length() > 26) {
			throw new IllegalArgumentException("Value too long for field valueSetRevisionDate; limit = 26");
		}
		setValue(VALUE_SET_REVISION_DATE, valueSetRevisionDate);
	}

	public String getValueSetRevisionDate() {
		return getStringValue(VALUE_SET_REVISION_DATE);
	}

	public void setDynamicColumnName(String dynamicColumnName) {
		setValue(DYNAMIC_COLUMN_NAME, dynamicColumnName);
	}

	public void setDynamicColumnNameWithCheck(String dynamicColumnName) throws IllegalArgumentException {
		// Shares the 26-character cap of the date columns and also accepts null.
		if (dynamicColumnName != null && dynamicColumnName.length() > 26) {
			throw new IllegalArgumentException("Value too long for field dynamicColumnName; limit = 26");
		}
		setValue(DYNAMIC_COLUMN_NAME, dynamicColumnName);
	}

	public String getDynamicColumnName() {
		return getStringValue(DYNAMIC_COLUMN_NAME);
	}

	/**
	 *
	 * @return null if the column does not exist
	 */
	public String getCaseSensitiveName(String columnName) {
		// Scans COLUMN_NAMES in order with a case-insensitive match and returns the list's own
		// spelling, so "VALUESETID" yields "valueSetID". A null argument never matches, because
		// equalsIgnoreCase returns false for null, so it yields null as well.
		for(String originalName : COLUMN_NAMES) {
			if(originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}

	/**
	 * Compares just data, not metadata
	 */
	public boolean isModified(JiveValueSetData compareTo) {
		// A null comparand counts as modified. After that the columns are checked in COLUMN_NAMES
		// order, and the first difference returns true. Comparisons go through the getters, so any
		// fallback a getter applies is what gets compared, and Objects.equals treats two nulls as
		// equal.
		if (compareTo == null) {
			return true;
		}
		if (!Objects.equals(getValueSetID(), compareTo.getValueSetID())) {
			return true;
		}
		if (!Objects.equals(getValueSetVersion(), compareTo.getValueSetVersion())) {
			return true;
		}
		if (getVslResourceID() != compareTo.getVslResourceID()) {
			return true;
		}
		if (!Objects.equals(getVslDefaultLanguage(), compareTo.getVslDefaultLanguage())) {
			return true;
		}
		if (!Objects.equals(getValueSetSource(), compareTo.getValueSetSource())) {
			return true;
		}
		if (!Objects.equals(getValueSetSourceURI(), compareTo.getValueSetSourceURI())) {
			return true;
		}
		if (!Objects.equals(getValueSetPurpose(), compareTo.getValueSetPurpose())) {
			return true;
		}
		if (!Objects.equals(getValueSetDefinition(), compareTo.getValueSetDefinition())) {
			return true;
		}
		if (!Objects.equals(getValueSetType(), compareTo.getValueSetType())) {
			return true;
		}
		if (!Objects.equals(getValueSetBinding(), compareTo.getValueSetBinding())) {
			return true;
		}
		if (!Objects.equals(getValueSetStatus(), compareTo.getValueSetStatus())) {
			return true;
		}
		if (!Objects.equals(getValueSetEffectiveDate(), compareTo.getValueSetEffectiveDate())) {
			return true;
		}
		if (!Objects.equals(getValueSetExpirationDate(), compareTo.getValueSetExpirationDate())) {
			return true;
		}
		if (!Objects.equals(getValueSetCreationDate(), compareTo.getValueSetCreationDate())) {
			return true;
		}
		if (!Objects.equals(getValueSetRevisionDate(), compareTo.getValueSetRevisionDate())) {
			return true;
		}
		if (!Objects.equals(getDynamicColumnName(), compareTo.getDynamicColumnName())) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes only valueSetID and valueSetVersion, the same two fields equals checks, so equal
		// objects hash alike, and a null field contributes 0. Example: with a null ID and version
		// "1.0", the ID step gives 31 * 1 + 0 = 31, and the result is 31 * 31 + "1.0".hashCode(),
		// which is 961 plus that hash.
		final int prime = 31;
		int result = 1;
		String stringValue;
		stringValue = getValueSetID();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		stringValue = getValueSetVersion();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		return result;
	}

	/**
	 * false if either object doesn't have the uniqueKey set.
	 *
	 * @param obj is a JiveValueSetData.class
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof is false for null, so a null argument returns false here; instances of
		// subclasses pass this test.
		if(!(obj instanceof  JiveValueSetData)) {
			return false;
		}
		JiveValueSetData compareTo = (JiveValueSetData)obj;

		// Only this object's fields are tested for null. A record with no ID or no version is
		// equal to nothing but itself through the identity check, so two such records never
		// compare equal. When only compareTo lacks the value, String.equals(null) returns false.
		if (getValueSetID() == null) {
			return false;
		} else if (!getValueSetID().equals(compareTo.getValueSetID())) {
			return false;
		}
		if (getValueSetVersion() == null) {
			return false;
		} else if (!getValueSetVersion().equals(compareTo.getValueSetVersion())) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveValueSetData").append("\n");
		// Writes a header line with the class name, then one "name: value" line per column in
		// COLUMN_NAMES order.
		for(String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}
