/*
 * Holds one row of the JiveDocumentFolderCode table, a coded value tied to a folder through
 * jiveDocumentFolderID. Values are read and written by name through the inherited setValue,
 * getLongValue and getStringValue calls, keyed by the column constants. COLUMN_NAMES fixes the six
 * columns and their order for getCaseSensitiveName and toString. Every WithCheck setter here
 * enforces a length limit and rejects null. Identity for equals and hashCode is
 * jiveDocumentFolderCodeID alone, while isModified compares all six columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveDocumentFolderCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveDocumentFolderCode extends DatabaseBaseData {

	private static final long serialVersionUID = -5510441487483211250L;

	public static final String TABLE_NAME = "JiveDocumentFolderCode";

	public static final String JIVE_DOCUMENT_FOLDER_CODE_ID = "jiveDocumentFolderCodeID";

	/**
	 * Carries the ID of the owning folder row, under the same key name that the folder class uses
	 * for its own ID.
	 */
	public static final String JIVE_DOCUMENT_FOLDER_ID = "jiveDocumentFolderID";

	public static final String VALUE_SET_CONCEPT_CODE = "valueSetConceptCode";

	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM = "valueSetConceptCodeSystem";

	public static final String VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION = "valueSetConceptCodeSystemVersion";

	public static final String CODE_TYPE = "codeType";

	/**
	 * Its order sets the line order of toString and the search order of getCaseSensitiveName.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		COLUMN_NAMES.add(JIVE_DOCUMENT_FOLDER_CODE_ID);
		COLUMN_NAMES.add(JIVE_DOCUMENT_FOLDER_ID);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM);
		COLUMN_NAMES.add(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
		COLUMN_NAMES.add(CODE_TYPE);
	}

	/**
	 * Unlike the folder class, no column defaults are set here.
	 */
	public JiveDocumentFolderCode() {

		super();

	}

	/**
	 * All state comes from super(copyFrom).
	 */
	public JiveDocumentFolderCode(JiveDocumentFolderCode copyFrom) {

		super(copyFrom);
	}

	public void setJiveDocumentFolderCodeID(long jiveDocumentFolderCodeID) {
		setValue(JIVE_DOCUMENT_FOLDER_CODE_ID, jiveDocumentFolderCodeID);
	}

	public long getJiveDocumentFolderCodeID() {
		return getLongValue(JIVE_DOCUMENT_FOLDER_CODE_ID);
	}

	public void setJiveDocumentFolderID(long jiveDocumentFolderID) {
		setValue(JIVE_DOCUMENT_FOLDER_ID, jiveDocumentFolderID);
	}

	public long getJiveDocumentFolderID() {
		return getLongValue(JIVE_DOCUMENT_FOLDER_ID);
	}

	public void setValueSetConceptCode(String valueSetConceptCode) {
		setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
	}

	/**
	 * The length test lets null through, so null is caught by the second test. A 51-character code
	 * fails as too long, and 0 to 50 characters are stored.
	 */
	public void setValueSetConceptCodeWithCheck(String valueSetConceptCode) throws IllegalArgumentException {

		if (valueSetConceptCode != null && valueSetConceptCode.length() > 50) {
			throw new IllegalArgumentException("Value too long for field " + VALUE_SET_CONCEPT_CODE + "; limit = 50");
		}

		if (valueSetConceptCode == null) {
			throw new IllegalArgumentException("Value can't be null " + VALUE_SET_CONCEPT_CODE);
		}

		setValue(VALUE_SET_CONCEPT_CODE, valueSetConceptCode);
	}

	public String getValueSetConceptCode() {
		return getStringValue(VALUE_SET_CONCEPT_CODE);
	}

	public void setValueSetConceptCodeSystem(String valueSetConceptCodeSystem) {
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
	}

	/**
	 * The code system allows up to 100 characters, twice the limit of the other code columns, and
	 * still rejects null.
	 */
	public void setValueSetConceptCodeSystemWithCheck(String valueSetConceptCodeSystem) throws IllegalArgumentException {

		if (valueSetConceptCodeSystem != null && valueSetConceptCodeSystem.length() > 100) {
			throw new IllegalArgumentException(
					"Value too long for field " + VALUE_SET_CONCEPT_CODE_SYSTEM + "; limit = 100");
		}

		if (valueSetConceptCodeSystem == null) {
			throw new IllegalArgumentException("Value can't be null " + VALUE_SET_CONCEPT_CODE_SYSTEM);
		}

		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM, valueSetConceptCodeSystem);
	}

	public String getValueSetConceptCodeSystem() {
		return getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM);
	}

	public void setValueSetConceptCodeSystemVersion(String valueSetConceptCodeSystemVersion) {
		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
	}

	/**
	 * At most 50 characters and never null.
	 */
	public void setValueSetConceptCodeSystemVersionWithCheck(String valueSetConceptCodeSystemVersion)
			throws IllegalArgumentException {

		if (valueSetConceptCodeSystemVersion != null && valueSetConceptCodeSystemVersion.length() > 50) {
			throw new IllegalArgumentException(
					"Value too long for field " + VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION + "; limit = 50");
		}

		if (valueSetConceptCodeSystemVersion == null) {
			throw new IllegalArgumentException("Value can't be null " + VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
		}

		setValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION, valueSetConceptCodeSystemVersion);
	}

	public String getValueSetConceptCodeSystemVersion() {
		return getStringValue(VALUE_SET_CONCEPT_CODE_SYSTEM_VERSION);
	}

	public void setCodeType(String codeType) {
		setValue(CODE_TYPE, codeType);
	}

	/**
	 * At most 50 characters and never null. The allowed spellings are not checked here, so any
	 * text within the limit is stored.
	 */
	public void setCodeTypeWithCheck(String codeType) throws IllegalArgumentException {

		if (codeType != null && codeType.length() > 50) {
			throw new IllegalArgumentException("Value too long for field " + CODE_TYPE + "; limit = 50");
		}

		if (codeType == null) {
			throw new IllegalArgumentException("Value can't be null " + CODE_TYPE);
		}

		setValue(CODE_TYPE, codeType);
	}

	public String getCodeType() {
		return getStringValue(CODE_TYPE);
	}

	/**
	 * Case-insensitive lookup through COLUMN_NAMES that returns the listed spelling. For example,
	 * "CODETYPE" gives "codeType". An unknown name or null gives null.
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
	 * True for a null argument or at the first differing column, in COLUMN_NAMES order. False only
	 * if all six match, with strings compared by Objects.equals so that nulls are handled.
	 */
	public boolean isModified(JiveDocumentFolderCode compareTo) {

		if (compareTo == null) {
			return true;
		}

		if (this.getJiveDocumentFolderCodeID() != compareTo.getJiveDocumentFolderCodeID()) {
			return true;
		}
		if (this.getJiveDocumentFolderID() != compareTo.getJiveDocumentFolderID()) {
			return true;
		}
		if (!Objects.equals(this.getValueSetConceptCode(), compareTo.getValueSetConceptCode())) {
			return true;
		}
		if (!Objects.equals(this.getValueSetConceptCodeSystem(), compareTo.getValueSetConceptCodeSystem())) {
			return true;
		}
		if (!Objects.equals(this.getValueSetConceptCodeSystemVersion(), compareTo.getValueSetConceptCodeSystemVersion())) {
			return true;
		}
		if (!Objects.equals(this.getCodeType(), compareTo.getCodeType())) {
			return true;
		}

		return false;
	}

	/**
	 * Uses only the code ID, folded as in Long.hashCode. For example, ID 7 gives 31 + 7 = 38.
	 */
	@Override
	public int hashCode() {

		final int prime = 31;
		int result = 1;
		long longValue = getJiveDocumentFolderCodeID();
		result = prime * result + (int) (longValue ^ (longValue >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (!(obj instanceof JiveDocumentFolderCode)) {
			return false;
		}

		JiveDocumentFolderCode compareTo = (JiveDocumentFolderCode) obj;

		// An object whose ID is 0 equals only itself.
		if (this.getJiveDocumentFolderCodeID() == 0) {
			return false;
		}

		if (this.getJiveDocumentFolderCodeID() != compareTo.getJiveDocumentFolderCodeID()) {
			return false;
		}

		return true;
	}

	/**
	 * The class name, then a "name: value" line per column in list order.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("JiveDocumentFolderCode");
		sb.append("\n");

		for (String columnName : COLUMN_NAMES) {

			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}
}
