/*
 * Holds a row of three long columns: its own ID plus two further IDs. All three are stored through
 * inherited setValue and read through getLongValue, keyed by the name constants. With no string
 * columns there are no checked setters. equals and hashCode use only jiveConceptRelationCodeID,
 * while isModified compares all three.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveConceptRelationCode")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveConceptRelationCode extends DatabaseBaseData {
    private static final long serialVersionUID = -4362995116262468745L;

    public static final String TABLE_NAME = "JiveConceptRelationCode";

    public static final String JIVE_CONCEPT_RELATION_CODE_ID    = "jiveConceptRelationCodeID";
    public static final String JIVE_CONCEPT_RELATION_CONTENT_ID = "jiveConceptRelationContentID";
    public static final String JIVE_VALUE_SET_CONCEPT_MAPPING_ID = "jiveValueSetConceptMappingID";

    /**
     * Order of the three columns for toString and getCaseSensitiveName, filled once at class
     * initialisation.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_CODE_ID);
        COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_CONTENT_ID);
        COLUMN_NAMES.add(JIVE_VALUE_SET_CONCEPT_MAPPING_ID);
    }

    public JiveConceptRelationCode() {
        //default constructor
    }

    //Copy constructor
    public JiveConceptRelationCode(JiveConceptRelationCode copyFrom) {
        // All copying is left to the base-class copy constructor, as this class declares no
        // instance fields.
        super(copyFrom);
    }

    /**
     * This ID is the identity used by equals and hashCode, so changing it on an object held in a
     * hash-based collection leaves it filed under the old hash.
     */
    public void setJiveConceptRelationCodeID(long jiveConceptRelationCodeID)  {
        setValue(JIVE_CONCEPT_RELATION_CODE_ID, jiveConceptRelationCodeID);
    }

    public long getJiveConceptRelationCodeID() {
        return getLongValue(JIVE_CONCEPT_RELATION_CODE_ID);
    }

    public void setJiveConceptRelationContentID(long jiveConceptRelationContentID)  {
        setValue(JIVE_CONCEPT_RELATION_CONTENT_ID, jiveConceptRelationContentID);
    }

    public long getJiveConceptRelationContentID() {
        return getLongValue(JIVE_CONCEPT_RELATION_CONTENT_ID);
    }

    public void setJiveValueSetConceptMappingID(long jiveValueSetConceptMappingID)  {
        setValue(JIVE_VALUE_SET_CONCEPT_MAPPING_ID, jiveValueSetConceptMappingID);
    }

    public long getJiveValueSetConceptMappingID() {
        return getLongValue(JIVE_VALUE_SET_CONCEPT_MAPPING_ID);
    }

    /**
     * Returns the name of the column in the underlying table for the given column name. The method does a case insensitive lookup.
     * If there is no column with that name, null will be returned.
     * 
     * @param columnName
     *            the name of the column to be looked up
     * @return the case sensitive name of the column, or null
     */
    public String getCaseSensitiveName(String columnName) {
    	// Case-insensitive linear scan, e.g. "jiveconceptrelationcodeid" gives
    	// "jiveConceptRelationCodeID"; no match, or a null argument, returns null.
    	for (String originalName : COLUMN_NAMES) {
    		if (originalName.equalsIgnoreCase(columnName)) {
    			return originalName;
    		}
    	}
    	return null;
    }

    public boolean isModified(JiveConceptRelationCode compareTo) {
        // A null comparand counts as modified; two rows with the same ID but different other IDs
        // are equal by equals yet modified here.
        if (compareTo == null) return true;
        if (getJiveConceptRelationCodeID() != compareTo.getJiveConceptRelationCodeID()) return true;
        if (getJiveConceptRelationContentID() != compareTo.getJiveConceptRelationContentID()) return true;
        if (getJiveValueSetConceptMappingID() != compareTo.getJiveValueSetConceptMappingID()) return true;
        //otherwise the objects are equal.
        return false;
    }

    /**
     * The 64-bit ID is folded into 32 bits by XOR of its halves. Example: ID 4294967297 has high
     * half 1 and low half 1, which XOR to 0, giving 31, the same hash as ID 0.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long longValue = getJiveConceptRelationCodeID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }


    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof JiveConceptRelationCode)) return false;
        JiveConceptRelationCode compareTo = (JiveConceptRelationCode) obj;
        // An ID of 0 only ever equals this same instance; any other ID makes two rows equal when
        // the IDs match.
        if (getJiveConceptRelationCodeID() == 0L) return false;
        if (getJiveConceptRelationCodeID() != compareTo.getJiveConceptRelationCodeID()) return false;
        return true;
    }


    /**
     * One "name: value" line per column under the class name, in COLUMN_NAMES order.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JiveConceptRelationCode\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
        }
        return sb.toString();
    }
}
