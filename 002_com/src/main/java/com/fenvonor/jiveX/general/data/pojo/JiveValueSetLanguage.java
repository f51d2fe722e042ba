/*
 * Models one row of the JiveValueSetLanguage table, which holds a language-specific value for a
 * resource ID in three keyed columns stored through the inherited setValue. COLUMN_NAMES fixes the
 * column order for getCaseSensitiveName and toString. Identity in equals and hashCode is the pair
 * of resource ID and language, while isModified also compares the value text. The WithCheck
 * setters reject null and over-long strings, and the plain setters store any value.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveValueSetLanguage")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveValueSetLanguage extends DatabaseBaseData {
	private static final long serialVersionUID = -5239832512976711660L;
	public static final String TABLE_NAME= "JiveValueSetLanguage";
	public static final String VSL_RESOURCE_ID = "vslResourceID";
	public static final String VSL_LANGUAGE = "vslLanguage";
	public static final String VSL_VALUE = "vslValue";

	/**
	 * Filled once at class load in the order shown, and both toString and getCaseSensitiveName
	 * walk it in that order.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<>();
	static {
		COLUMN_NAMES.add(VSL_RESOURCE_ID);
		COLUMN_NAMES.add(VSL_LANGUAGE);
		COLUMN_NAMES.add(VSL_VALUE);
	}

	/**
	 * Unlike JiveValueSetData, this constructor seeds no column.
	 */
	public JiveValueSetLanguage() {
		super();
	}

	public JiveValueSetLanguage(JiveValueSetLanguage copyFrom) {
		super(copyFrom);
	}

	/**
	 * Takes a primitive long; equals treats 0 as "not set".
	 */
	public void setVslResourceID(long vslResourceID) {
		setValue(VSL_RESOURCE_ID, vslResourceID);
	}

	public long getVslResourceID() {
		return getLongValue(VSL_RESOURCE_ID);
	}

	public void setVslLanguage(String vslLanguage) {
		setValue(VSL_LANGUAGE, vslLanguage);
	}

	/**
	 *
	 * @param vslLanguage can't be null
	 */
	public void setVslLanguageWithCheck(String vslLanguage) throws IllegalArgumentException {
		// More than 50 characters throws before the null test, and null throws next; nothing is
		// stored if either test fires.
		if (vslLanguage != null && vslLanguage.length() > 50) {
			throw new IllegalArgumentException("Value too long for field vslLanguage; limit = 50");
		}
		if (vslLanguage == null) {
			throw new IllegalArgumentException("Value can't be null vslLanguage");
		}
		setValue(VSL_LANGUAGE, vslLanguage);
	}

	public String getVslLanguage() {
		return getStringValue(VSL_LANGUAGE);
	}

	public void setVslValue(String vslValue) {
		setValue(VSL_VALUE, vslValue);
	}

	/**
	 *
	 * @param vslValue can't be null
	 */
	public void setVslValueWithCheck(String vslValue) throws IllegalArgumentException {
		// Follows the same pattern with a 255-character cap: 255 characters pass, 256 throw, and
		// null throws.
		if (vslValue != null && vslValue.length() > 255) {
			throw new IllegalArgumentException("Value too long for field vslValue; limit = 255");
		}
		if (vslValue == null) {
			throw new IllegalArgumentException("Value can't be null vslValue");
		}
		setValue(VSL_VALUE, vslValue);
	}

	public String getVslValue() {
		return getStringValue(VSL_VALUE);
	}

	/**
	 *
	 * @return null if the column does not exist
	 */
	public String getCaseSensitiveName(String columnName) {
		// Runs a case-insensitive linear scan that returns the list's spelling, so "vsllanguage"
		// yields "vslLanguage". No match, or a null argument, yields null.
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
	public boolean isModified(JiveValueSetLanguage compareTo) {
		// A null comparand counts as modified. Otherwise the first differing column returns true;
		// the long ID is compared by value, and strings go through Objects.equals, which treats
		// two nulls as equal.
		if (compareTo == null) {
			return true;
		}
		if (getVslResourceID() != compareTo.getVslResourceID()) {
			return true;
		}
		if (!Objects.equals(getVslLanguage(), compareTo.getVslLanguage())) {
			return true;
		}
		if (!Objects.equals(getVslValue(), compareTo.getVslValue())) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit ID into 32 bits by XOR with its upper half, then mixes in the language
		// hash; these are the same two fields equals uses. Example: ID 5 with a null language
		// gives 31 * (31 * 1 + 5) + 0 = 1116.
		final int prime = 31;
		int result = 1;
		long longValue;
		longValue = getVslResourceID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		String stringValue;
		stringValue = getVslLanguage();
		result = prime * result + ((stringValue == null) ? 0 : stringValue.hashCode());
		return result;
	}

	/**
	 * false if either object doesn't have the uniqueKey set.
	 *
	 * @param obj is a JiveValueSetLanguage.class
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if(!(obj instanceof  JiveValueSetLanguage)) {
			return false;
		}
		JiveValueSetLanguage compareTo = (JiveValueSetLanguage)obj;

		// A resource ID of 0 counts as unset and makes equals false even when both sides hold 0.
		// The result is true only when this side has a non-zero ID and a non-null language, and
		// both match.
		if (getVslResourceID() == 0) {
			return false;
		} else if (getVslResourceID() != (compareTo.getVslResourceID())) {
			return false;
		}
		if (getVslLanguage() == null) {
			return false;
		} else if (!getVslLanguage().equals(compareTo.getVslLanguage())) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveValueSetLanguage").append("\n");
		// Writes a header line, then one "name: value" line per column in COLUMN_NAMES order.
		for(String columnName : COLUMN_NAMES) {
			sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
		}

		return sb.toString();
	}
}
