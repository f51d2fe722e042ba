/*
 * Holds one row of the JiveConceptRelationContent table as values stored under the column-name
 * constants, which are read and written through typed accessors that call the inherited setValue
 * and get…Value methods. The plain setters store whatever they are given. The WithCheck setters
 * first reject null and over-long strings. COLUMN_NAMES fixes the order for the case-insensitive
 * name lookup and for toString, and isModified walks the same columns in that order. equals and
 * hashCode rest on the content ID alone, while isModified compares every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveConceptRelationContent")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveConceptRelationContent extends DatabaseBaseData {

	private static final long serialVersionUID = -212097763391983797L;
	
	public static final String TABLE_NAME = "JiveConceptRelationContent";

	/**
	 * Each column constant is both the key passed to setValue and the get…Value methods and an
	 * entry in COLUMN_NAMES, so changing one string changes the key under which that value is
	 * stored and looked up.
	 */
	public static final String JIVE_CONCEPT_RELATION_CONTENT_ID = "jiveConceptRelationContentID";
	public static final String JIVE_CONCEPT_RELATION_ID = "jiveConceptRelationID";
	public static final String RELATION_CONTENT_CODE = "relationContentCode";
	public static final String RELATION_CONTENT_OID = "relationContentOID";
	public static final String RELATION_CONTENT_NAME = "relationContentName";
	public static final String RELATION_CONTENT_VALID_FROM = "relationContentValidFrom";
	public static final String RELATION_CONTENT_USED = "relationContentUsed";
	public static final String RELATION_CONTENT_VALID_TO = "relationContentValidTo";
	
	public static final List<String> COLUMN_NAMES;
	
	static {
		// The order of the adds sets the line order of toString and the search order of
		// getCaseSensitiveName; a new column must be added here, and also to isModified if a
		// change to it should count as a modification.
		COLUMN_NAMES = new CopyOnWriteArrayList<>();
		COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_CONTENT_ID);
		COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_ID);
		COLUMN_NAMES.add(RELATION_CONTENT_CODE);
		COLUMN_NAMES.add(RELATION_CONTENT_OID);
		COLUMN_NAMES.add(RELATION_CONTENT_NAME);
		COLUMN_NAMES.add(RELATION_CONTENT_VALID_FROM);
		COLUMN_NAMES.add(RELATION_CONTENT_USED);
		COLUMN_NAMES.add(RELATION_CONTENT_VALID_TO);
	}
	
	
	public JiveConceptRelationContent() {
		super();
		// A new row starts with relationContentUsed set to false explicitly; the copy constructor
		// does not repeat this and keeps whatever copyFrom holds.
		setRelationContentUsed(false);
	}
	
	
	public JiveConceptRelationContent(final JiveConceptRelationContent copyFrom) {
		super(copyFrom);
	}
	
	
	public void setJiveConceptRelationContentID(final long jiveConceptRelationContentID) {
		setValue(JIVE_CONCEPT_RELATION_CONTENT_ID, jiveConceptRelationContentID);
	}
	
	
	public long getJiveConceptRelationContentID() {
		return getLongValue(JIVE_CONCEPT_RELATION_CONTENT_ID);
	}
	
	
	public void setJiveConceptRelationID(final long jiveConceptRelationID) {
		setValue(JIVE_CONCEPT_RELATION_ID, jiveConceptRelationID);
	}
	
	
	public long getJiveConceptRelationID() {
		return getLongValue(JIVE_CONCEPT_RELATION_ID);
	}
	
	
	public void setRelationContentCode(final String relationContentCode) {
		setValue(RELATION_CONTENT_CODE, relationContentCode);
	}
	
	
	public void setRelationContentCodeWithCheck(final String relationContentCode) throws IllegalArgumentException {
		// The length test runs before the null test, so null passes the first check and is
		// rejected by the second: a 101-character code throws the too-long message, and null
		// throws the can't-be-null message. The name setter below uses the same limit of 100, and
		// the OID setter uses 64.
		if (relationContentCode != null && relationContentCode.length() > 100) {
			throw new IllegalArgumentException("Value too long for field " + RELATION_CONTENT_CODE + "; limit = " + 100);
		}
		if (relationContentCode == null) {
			throw new IllegalArgumentException("Value can't be null " + RELATION_CONTENT_CODE);
		}
		setValue(RELATION_CONTENT_CODE, relationContentCode);
	}
	
	
	public String getRelationContentCode() {
		return getStringValue(RELATION_CONTENT_CODE);
	}
	
	
	public void setRelationContentOID(final String relationContentOID) {
		setValue(RELATION_CONTENT_OID, relationContentOID);
	}
	
	
	public void setRelationContentOIDWithCheck(final String relationContentOID) throws IllegalArgumentException {
		if (relationContentOID != null && relationContentOID.length() > 64) {
			throw new IllegalArgumentException("Value too long for field " + RELATION_CONTENT_OID + "; limit = " + 64);
		}
		if (relationContentOID == null) {
			throw new IllegalArgumentException("Value can't be null " + RELATION_CONTENT_OID);
		}
		setValue(RELATION_CONTENT_OID, relationContentOID);
	}
	
	
	public String getRelationContentOID() {
		return getStringValue(RELATION_CONTENT_OID);
	}
	
	
	public void setRelationContentName(final String relationContentName) {
		setValue(RELATION_CONTENT_NAME, relationContentName);
	}
	
	
	public void setRelationContentNameWithCheck(final String relationContentName) throws IllegalArgumentException {
		if (relationContentName != null && relationContentName.length() > 100) {
			throw new IllegalArgumentException("Value too long for field " + RELATION_CONTENT_NAME + "; limit = " + 100);
		}
		if (relationContentName == null) {
			throw new IllegalArgumentException("Value can't be null " + RELATION_CONTENT_NAME);
		}
		setValue(RELATION_CONTENT_NAME, relationContentName);
	}
	
	
	public String getRelationContentName() {
		return getStringValue(RELATION_CONTENT_NAME);
	}

	
	public void setRelationContentValidFrom(final long relationContentValidFrom) {
		setValue(RELATION_CONTENT_VALID_FROM, relationContentValidFrom);
	}
	
	
	/**
	 * Writes the same column as the long setter above, taking a Date instead of a long.
	 */
	public void setRelationContentValidFromAsDate(final Date relationContentValidFrom) {
		setTimestampValueAsDate(RELATION_CONTENT_VALID_FROM, relationContentValidFrom);
	}
	
	
	public long getRelationContentValidFrom() {
		return getTimestampValue(RELATION_CONTENT_VALID_FROM);
	}
	
	
	public Date getRelationContentValidFromAsDate() {
		return getTimestampValueAsDate(RELATION_CONTENT_VALID_FROM);
	}
	
	
	public void setRelationContentUsed(final boolean relationContentUsed) {
		setValue(RELATION_CONTENT_USED, relationContentUsed);
	}
	
	
	public boolean isRelationContentUsed() {
		// Passes false as the second argument, which matches the default set in the no-argument
		// constructor.
		return getBooleanValue(RELATION_CONTENT_USED, false);
	}
	
	
	public void setRelationContentValidTo(final long relationContentValidTo) {
		setValue(RELATION_CONTENT_VALID_TO, relationContentValidTo);
	}
	
	
	public void setRelationContentValidToAsDate(final Date relationContentValidTo) {
		setTimestampValueAsDate(RELATION_CONTENT_VALID_TO, relationContentValidTo);
	}
	
	
	public long getRelationContentValidTo() {
		return getTimestampValue(RELATION_CONTENT_VALID_TO);
	}
	
	
	public Date getRelationContentValidToAsDate() {
		return getTimestampValueAsDate(RELATION_CONTENT_VALID_TO);
	}
	

	/*
	 * get original column name (with CaseSensitive))
	 * @param columnName is the name to check in done table space
	 * @return the name as defined in this class as constant definition 
	 */
	public String getCaseSensitiveName(final String columnName) {
		// Linear, case-insensitive match against COLUMN_NAMES: "RELATIONCONTENTCODE" returns
		// "relationContentCode". An unknown name returns null, and so does a null argument,
		// because equalsIgnoreCase is false for null.
		for (String originalName: COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns true at the first column that differs and false only if all eight match; a null
	 * compareTo counts as modified. Two rows with the same ID but different names are therefore
	 * equal under equals yet modified here.
	 */
	public boolean isModified(final JiveConceptRelationContent compareTo) {
		if (compareTo == null) {
			return true;
		}
		
		if (getJiveConceptRelationContentID() != compareTo.getJiveConceptRelationContentID()) {
			return true;
		}
		
		if (getJiveConceptRelationID() != compareTo.getJiveConceptRelationID()) {
			return true;
		}
		
		if (!Objects.equals(getRelationContentCode(), compareTo.getRelationContentCode())) {
			return true;
		}
		
		if (!Objects.equals(getRelationContentOID(), compareTo.getRelationContentOID())) {
			return true;
		}
		
		if (!Objects.equals(getRelationContentName(), compareTo.getRelationContentName())) {
			return true;
		}
		
		// Both timestamp columns are compared through the inherited timestampValueEquals rather
		// than with !=.
		if (!timestampValueEquals(getRelationContentValidFrom(), compareTo.getRelationContentValidFrom())) {
			return true;
		}
		
		if (isRelationContentUsed() != compareTo.isRelationContentUsed()) {
			return true;
		}
		
		if (!timestampValueEquals(getRelationContentValidTo(), compareTo.getRelationContentValidTo())) {
			return true;
		}
		
		return false;
	}
	
	
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The 64-bit ID is folded into 32 bits by XORing its two halves: ID 5 folds to 5, giving
        // 31 + 5 = 36, and ID 4294967296 (2^32) folds to 1, giving 32. Only the ID takes part,
        // which matches equals.
        long longValue = getJiveConceptRelationContentID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
        	return true;
        }
        if (!(obj instanceof JiveConceptRelationContent)) {
        	return false;
        }
        
        JiveConceptRelationContent compareTo = (JiveConceptRelationContent)obj;
        // An ID of 0 makes this row unequal to every other instance, so two distinct rows with ID
        // 0 are never equal; only the identity check above can match them.
        if (getJiveConceptRelationContentID() == 0) {
        	return false;
        }

        if (getJiveConceptRelationContentID() != (compareTo.getJiveConceptRelationContentID())) {
        	return false;
        }
        
        return true;
    }
    

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveConceptRelationContent\n");
		for (String columnName: COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// Appends the stored value of each column, one line per column in COLUMN_NAMES order.
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
	

}
