/*
 * Holds one row of the JiveConceptRelationSource table, which links a relation ID to a value-set
 * ID, a version and a sort order, all stored under the column-name constants. A new instance
 * starts at version "1.0", and getValueSetVersion also reads with "1.0" as its second argument.
 * COLUMN_NAMES drives the case-insensitive name lookup and toString. isModified compares all five
 * columns, while equals and hashCode use only the source ID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveConceptRelationSource")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveConceptRelationSource extends DatabaseBaseData {

	private static final long serialVersionUID = -5752491728034364445L;
	
	public static final String TABLE_NAME = "JiveConceptRelationSource";

	public static final String JIVE_CONCEPT_RELATION_SOURCE_ID = "jiveConceptRelationSourceID";
	public static final String JIVE_CONCEPT_RELATION_ID = "jiveConceptRelationID";
	public static final String VALUE_SET_ID = "valueSetID";
	public static final String VALUE_SET_VERSION = "valueSetVersion";
	public static final String SORT_ORDER = "sortOrder";
	
	public static final List<String> COLUMN_NAMES;
	
	static {
		// The order of the adds sets the toString line order and the search order for
		// getCaseSensitiveName.
		COLUMN_NAMES = new CopyOnWriteArrayList<>();
		COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_SOURCE_ID);
		COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_ID);
		COLUMN_NAMES.add(VALUE_SET_ID);
		COLUMN_NAMES.add(VALUE_SET_VERSION);
		COLUMN_NAMES.add(SORT_ORDER);
	}
	
	
	public JiveConceptRelationSource() {
		super();
		// Only the no-argument constructor applies "1.0"; the copy constructor keeps copyFrom's
		// version.
		setValueSetVersion("1.0");
	}
	
	
	public JiveConceptRelationSource(final JiveConceptRelationSource copyFrom) {
		super(copyFrom);
	}
	
	
	public void setJiveConceptRelationSourceID(final long jiveConceptRelationSourceID) {
		setValue(JIVE_CONCEPT_RELATION_SOURCE_ID, jiveConceptRelationSourceID);
	}
	
	
	public long getJiveConceptRelationSourceID() {
		return getLongValue(JIVE_CONCEPT_RELATION_SOURCE_ID);
	}
	
	
	public void setJiveConceptRelationID(final long jiveConceptRelationID) {
		setValue(JIVE_CONCEPT_RELATION_ID, jiveConceptRelationID);
	}
	
	
	public long getJiveConceptRelationID() {
		return getLongValue(JIVE_CONCEPT_RELATION_ID);
	}
	
	
	public void setValueSetID(final String valueSetID) {
		setValue(VALUE_SET_ID, valueSetID);
	}
	
	
	public void setValueSetIDWithCheck(final String valueSetID) throws IllegalArgumentException {
		// Rejects anything longer than 255 characters, then null, before storing.
		if (valueSetID != null && valueSetID.length() > 255) {
			throw new IllegalArgumentException("Value too long for field " + VALUE_SET_ID + "; limit = " + 255);
		}
		if (valueSetID == null) {
			throw new IllegalArgumentException("Value can't be null " + VALUE_SET_ID);
		}
		setValue(VALUE_SET_ID, valueSetID);
	}
	
	
	public String getValueSetID() {
		return getStringValue(VALUE_SET_ID);
	}
	
	
	public void setValueSetVersion(final String valueSetVersion) {
		setValue(VALUE_SET_VERSION, valueSetVersion);
	}
	
	
	public void setValueSetVersionWithCheck(final String valueSetVersion) throws IllegalArgumentException {
		// Unlike the value-set ID check, this one only limits the length to 50, so a null version
		// is stored as given.
		if (valueSetVersion != null && valueSetVersion.length() > 50) {
			throw new IllegalArgumentException("Value too long for field " + VALUE_SET_VERSION + "; limit = " + 50);
		}
		setValue(VALUE_SET_VERSION, valueSetVersion);
	}
	
	
	public String getValueSetVersion() {
		return getStringValue(VALUE_SET_VERSION, "1.0");
	}
	
	
	public void setSortOrder(final int sortOrder) {
		setValue(SORT_ORDER, sortOrder);
	}
	
	
	public int getSortOrder() {
		return getIntegerValue(SORT_ORDER);
	}
	

	/*
	 * get original column name (with CaseSensitive))
	 * @param columnName is the name to check in done table space
	 * @return the name as defined in this class as constant definition 
	 */
	public String getCaseSensitiveName(final String columnName) {
		// Case-insensitive search: "SORTORDER" returns "sortOrder"; no match, or null, returns
		// null.
		for (String originalName: COLUMN_NAMES) {
			if (originalName.equalsIgnoreCase(columnName)) {
				return originalName;
			}
		}
		return null;
	}
	
	
	/**
	 * Stops at the first differing column; a null compareTo counts as modified. The version is
	 * compared through its getter, which is read with "1.0" as its second argument.
	 */
	public boolean isModified(final JiveConceptRelationSource compareTo) {
		if (compareTo == null) {
			return true;
		}
		
		if (getJiveConceptRelationSourceID() != compareTo.getJiveConceptRelationSourceID()) {
			return true;
		}
		
		if (getJiveConceptRelationID() != compareTo.getJiveConceptRelationID()) {
			return true;
		}
		
		if (!Objects.equals(getValueSetID(), compareTo.getValueSetID())) {
			return true;
		}
		
		if (!Objects.equals(getValueSetVersion(), compareTo.getValueSetVersion())) {
			return true;
		}
		
		if (getSortOrder() != compareTo.getSortOrder()) {
			return true;
		}
		
		return false;
	}
	
	
	@Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the long ID into an int by XORing its high and low halves, so ID 7 gives 31 + 7 =
        // 38.
        long longValue = getJiveConceptRelationSourceID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
        	return true;
        }
        if (!(obj instanceof JiveConceptRelationSource)) {
        	return false;
        }
        
        JiveConceptRelationSource compareTo = (JiveConceptRelationSource)obj;
        // A source ID of 0 never equals another instance; only the identity check above can return
        // true for it.
        if (getJiveConceptRelationSourceID() == 0) {
        	return false;
        }

        if (getJiveConceptRelationSourceID() != (compareTo.getJiveConceptRelationSourceID())) {
        	return false;
        }
        
        return true;
    }
    

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveConceptRelationSource\n");
		for (String columnName: COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		return sb.toString();
	}
	
}
