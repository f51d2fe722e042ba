/*
 * Holds one concept-relation row as inherited column/value pairs keyed by the five name constants,
 * with a long ID and two timestamp columns readable either as long or as Date through base-class
 * helpers. getCaseSensitiveName and toString walk the column list, and isModified compares every
 * column, while equals and hashCode use only the ID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "JiveConceptRelation")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveConceptRelation extends DatabaseBaseData {
    private static final long serialVersionUID = -8860441375264943638L;

    public static final String TABLE_NAME = "JiveConceptRelation";

    public static final String JIVE_CONCEPT_RELATION_ID = "jiveConceptRelationID";
    public static final String RELATION_NAME            = "relationName";
    public static final String RELATION_OID             = "relationOID";
    public static final String RELATION_VALID_FROM      = "relationValidFrom";
    public static final String RELATION_VALID_TO        = "relationValidTo";

    /**
     * Column order for toString and the name lookup; the static block fills it once with all five
     * columns.
     */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    static {
        COLUMN_NAMES.add(JIVE_CONCEPT_RELATION_ID);
        COLUMN_NAMES.add(RELATION_NAME);
        COLUMN_NAMES.add(RELATION_OID);
        COLUMN_NAMES.add(RELATION_VALID_FROM);
        COLUMN_NAMES.add(RELATION_VALID_TO);
    }

    public JiveConceptRelation() {
        //default constructor
    }

    //Copy constructor
    public JiveConceptRelation(JiveConceptRelation copyFrom) {
        // Copying is left to the base-class copy constructor; no instance fields are declared
        // here.
        super(copyFrom);
    }

    public void setJiveConceptRelationID(long jiveConceptRelationID)  {
        setValue(JIVE_CONCEPT_RELATION_ID, jiveConceptRelationID);
    }

    public long getJiveConceptRelationID() {
        return getLongValue(JIVE_CONCEPT_RELATION_ID);
    }

    public void setRelationName(String relationName)  {
        setValue(RELATION_NAME, relationName);
    }

    /**
     * Length is checked before null: a 101-character name throws the too-long message, null throws
     * the null message, and in both cases nothing is stored. Exactly 100 characters pass. Unlike
     * the plain setter, null is refused.
     */
    public void setRelationNameWithCheck(String relationName) throws IllegalArgumentException {
        if (relationName != null && relationName.length() > 100) {
            throw new IllegalArgumentException("Value too long for field relationName; limit = 100");
        }
        if (relationName == null) {
            throw new IllegalArgumentException("Value can't be null relationName");
        }
        setValue(RELATION_NAME, relationName);
    }

    public String getRelationName() {
        return getStringValue(RELATION_NAME);
    }

    public void setRelationOID(String relationOID)  {
        setValue(RELATION_OID, relationOID);
    }

    /**
     * Same order of checks with a 64-character limit: a 65-character OID throws, and so does null.
     */
    public void setRelationOIDWithCheck(String relationOID) throws IllegalArgumentException {
        if (relationOID != null && relationOID.length() > 64) {
            throw new IllegalArgumentException("Value too long for field relationOID; limit = 64");
        }
        if (relationOID == null) {
            throw new IllegalArgumentException("Value can't be null relationOID");
        }
        setValue(RELATION_OID, relationOID);
    }

    public String getRelationOID() {
        return getStringValue(RELATION_OID);
    }

    /**
     * The long setter stores through setValue, while the Date setter goes through
     * setTimestampValueAsDate. Both write the same key, and both getters read that key through the
     * base-class timestamp helpers.
     */
    public void setRelationValidFrom(long relationValidFrom)  {
        setValue(RELATION_VALID_FROM, relationValidFrom);
    }

    public void setRelationValidFromAsDate(Date relationValidFrom)  {
        setTimestampValueAsDate(RELATION_VALID_FROM, relationValidFrom);
    }

    public long getRelationValidFrom() {
        return getTimestampValue(RELATION_VALID_FROM);
    }

    public Date getRelationValidFromAsDate() {
        return getTimestampValueAsDate(RELATION_VALID_FROM);
    }

    public void setRelationValidTo(long relationValidTo)  {
        setValue(RELATION_VALID_TO, relationValidTo);
    }

    public void setRelationValidToAsDate(Date relationValidTo)  {
        setTimestampValueAsDate(RELATION_VALID_TO, relationValidTo);
    }

    public long getRelationValidTo() {
        return getTimestampValue(RELATION_VALID_TO);
    }

    public Date getRelationValidToAsDate() {
        return getTimestampValueAsDate(RELATION_VALID_TO);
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
    	// Returns the first list entry equal ignoring case, e.g. "RELATIONOID" gives
    	// "relationOID"; no match, or a null argument, returns null.
    	for (String originalName : COLUMN_NAMES) {
    		if (originalName.equalsIgnoreCase(columnName)) {
    			return originalName;
    		}
    	}
    	return null;
    }

    public boolean isModified(JiveConceptRelation compareTo) {
        if (compareTo == null) return true;
        if (getJiveConceptRelationID() != compareTo.getJiveConceptRelationID()) return true;
        if (!Objects.equals(getRelationName(), compareTo.getRelationName())) return true;
        if (!Objects.equals(getRelationOID(), compareTo.getRelationOID())) return true;
        // Timestamps are compared through the inherited timestampValueEquals rather than !=, so
        // its rules decide which differences count as a change.
        if (!timestampValueEquals(getRelationValidFrom(), compareTo.getRelationValidFrom())) return true;
        if (!timestampValueEquals(getRelationValidTo(), compareTo.getRelationValidTo())) return true;
        //otherwise the objects are equal.
        return false;
    }

    /**
     * Only the ID feeds the hash, matching equals; e.g. ID 5 gives 5 ^ 0 = 5, and 31 + 5 = 36.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long longValue = getJiveConceptRelationID();
        result = prime * result + (int) (longValue ^ (longValue >>> 32));
        return result;
    }


    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof JiveConceptRelation)) return false;
        JiveConceptRelation compareTo = (JiveConceptRelation) obj;
        // An ID of 0 never equals anything but this same instance; with any other ID, equal IDs
        // mean equal objects regardless of name, OID or validity dates.
        if (getJiveConceptRelationID() == 0L) return false;
        if (getJiveConceptRelationID() != compareTo.getJiveConceptRelationID()) return false;
        return true;
    }


    /**
     * One "name: value" line per column, in COLUMN_NAMES order, under the class name.
     */
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("JiveConceptRelation\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName).append(": ").append(getValue(columnName)).append("\n");
        }
        return sb.toString();
    }
}
