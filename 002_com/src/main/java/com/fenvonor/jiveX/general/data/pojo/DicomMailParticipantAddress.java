/*
 * Holds one row of the DicomMailParticipantAddress table, routing every column through the
 * inherited setValue and get*Value methods keyed by the column-name constants. Each address has a
 * participantID string with the same 36-character limit as the participant's own ID, an order
 * number, and a numeric jiveParticipantAddressID that equals and hashCode use alone. WithCheck
 * setters enforce the 36- or 255-character limits before storing, while plain setters store values
 * as given. COLUMN_NAMES fixes the order for toString and the case-insensitive column lookup, and
 * isModified compares all ten columns.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB binds fields rather than these accessors, as in the participant class, and the root element
 * name matches TABLE_NAME.
 */
@XmlRootElement( name = "DicomMailParticipantAddress" )
@XmlAccessorType( XmlAccessType.FIELD )
public class DicomMailParticipantAddress extends DatabaseBaseData {

    private static final long serialVersionUID = -6495651660510507975L;

    /** name of the table for this POJO */
    public static final String TABLE_NAME = "DicomMailParticipantAddress";

    /** column names of the table */
    public static final String JIVE_PARTICIPANT_ADDRESS_ID = "jiveParticipantAddressID";
    public static final String PARTICIPANT_ID              = "participantID";
    public static final String ORDER_NUMBER                = "orderNumber";
    public static final String COMMENT                     = "comment";
    public static final String STREET1                     = "street1";
    public static final String STREET2                     = "street2";
    public static final String ZIP_CODE                    = "zipCode";
    public static final String CITY                        = "city";
    public static final String STATE                       = "state";
    public static final String COUNTRY                     = "country";

    /** list of all column names of this table */
    public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

    /** fill list of all column names once when the class is loaded */
    static {
        // The order here sets the line order of toString and the search order of
        // getCaseSensitiveName.
        COLUMN_NAMES.add(JIVE_PARTICIPANT_ADDRESS_ID);
        COLUMN_NAMES.add(PARTICIPANT_ID);
        COLUMN_NAMES.add(ORDER_NUMBER);
        COLUMN_NAMES.add(COMMENT);
        COLUMN_NAMES.add(STREET1);
        COLUMN_NAMES.add(STREET2);
        COLUMN_NAMES.add(ZIP_CODE);
        COLUMN_NAMES.add(CITY);
        COLUMN_NAMES.add(STATE);
        COLUMN_NAMES.add(COUNTRY);
    }

    /** Default constructor, sets the default values */
    public DicomMailParticipantAddress() { 
        // Only the order number gets a default, and getOrderNumber also passes 0 as its second
        // argument. The address ID is not set here, and equals gives an object whose ID is 0 no
        // equal but itself.
        setOrderNumber(0);
    }

    /** Copy Constructor */
    public DicomMailParticipantAddress(DicomMailParticipantAddress copyFrom) {
        // Runs only the superclass copy, so setOrderNumber(0) from the no-argument constructor is
        // not called.
        super(copyFrom);
    }

    /**
     * The address ID is a long with no checked setter; equals and hashCode depend on it alone.
     */
    public void setJiveParticipantAddressID(final long jiveParticipantAddressID) {
        setValue(JIVE_PARTICIPANT_ADDRESS_ID, jiveParticipantAddressID);
    }

    public long getJiveParticipantAddressID() {
        return getLongValue(JIVE_PARTICIPANT_ADDRESS_ID);
    }

    public void setParticipantID(final String participantID) {
        setValue(PARTICIPANT_ID, participantID);
    }

    /**
     * Same rule as the participant's own ID: a value longer than 36 characters throws first, then
     * null throws, and only a passing value reaches setValue.
     */
    public void setParticipantIDWithCheck(final String participantID) throws IllegalArgumentException {
        /* check maximum length and not null */
        if ( participantID != null && participantID.length() > 36 ) {
            throw new IllegalArgumentException("Value too long for field "+ PARTICIPANT_ID +"; limit = 36");
        }
        if ( participantID == null ) {
            throw new IllegalArgumentException("Value can't be null "+ PARTICIPANT_ID);
        }
        setValue(PARTICIPANT_ID, participantID);
    }

    public String getParticipantID() {
        return getStringValue(PARTICIPANT_ID);
    }

    /**
     * No range check is made, so any int, including a negative one, is stored.
     */
    public void setOrderNumber(final int orderNumber) {
        setValue(ORDER_NUMBER, orderNumber);
    }

    public int getOrderNumber() {
        return getIntegerValue(ORDER_NUMBER, 0);
    }

    public void setComment(final String comment) {
        setValue(COMMENT, comment);
    }

    /**
     * Comment is limited to 255 characters here and may be null. The street, zip code, city, state
     * and country setters below follow the same pattern.
     */
    public void setCommentWithCheck(final String comment) throws IllegalArgumentException {
        /* check maximum length */
        if ( comment != null && comment.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ COMMENT +"; limit = 255");
        }
        setValue(COMMENT, comment);
    }

    public String getComment() {
        return getStringValue(COMMENT);
    }

    public void setStreet1(final String street1) {
        setValue(STREET1, street1);
    }

    public void setStreet1WithCheck(final String street1) throws IllegalArgumentException {
        /* check maximum length */
        if ( street1 != null && street1.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ STREET1 +"; limit = 255");
        }
        setValue(STREET1, street1);
    }

    public String getStreet1() {
        return getStringValue(STREET1);
    }

    public void setStreet2(final String street2) {
        setValue(STREET2, street2);
    }

    public void setStreet2WithCheck(final String street2) throws IllegalArgumentException {
        /* check maximum length */
        if ( street2 != null && street2.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ STREET2 +"; limit = 255");
        }
        setValue(STREET2, street2);
    }

    public String getStreet2() {
        return getStringValue(STREET2);
    }

    public void setZipCode(final String zipCode) {
        setValue(ZIP_CODE, zipCode);
    }

    public void setZipCodeWithCheck(final String zipCode) throws IllegalArgumentException {
        /* check maximum length */
        if ( zipCode != null && zipCode.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ ZIP_CODE +"; limit = 255");
        }
        setValue(ZIP_CODE, zipCode);
    }

    public String getZipCode() {
        return getStringValue(ZIP_CODE);
    }

    public void setCity(final String city) {
        setValue(CITY, city);
    }

    public void setCityWithCheck(final String city) throws IllegalArgumentException {
        /* check maximum length */
        if ( city != null && city.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ CITY +"; limit = 255");
        }
        setValue(CITY, city);
    }

    public String getCity() {
        return getStringValue(CITY);
    }

    public void setState(final String state) {
        setValue(STATE, state);
    }

    public void setStateWithCheck(final String state) throws IllegalArgumentException {
        /* check maximum length */
        if ( state != null && state.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ STATE +"; limit = 255");
        }
        setValue(STATE, state);
    }

    public String getState() {
        return getStringValue(STATE);
    }

    public void setCountry(final String country) {
        setValue(COUNTRY, country);
    }

    public void setCountryWithCheck(final String country) throws IllegalArgumentException {
        /* check maximum length */
        if ( country != null && country.length() > 255 ) {
            throw new IllegalArgumentException("Value too long for field "+ COUNTRY +"; limit = 255");
        }
        setValue(COUNTRY, country);
    }

    public String getCountry() {
        return getStringValue(COUNTRY);
    }

    /**
     * Case-insensitive scan of COLUMN_NAMES that returns the stored spelling; for example,
     * "zipcode" gives "zipCode". Unmatched or null input gives null.
     */
    public String getCaseSensitiveName(final String columnName) {
        for (String originalName : COLUMN_NAMES) {
            if(originalName.equalsIgnoreCase(columnName)) {
                return originalName;
            }
        }
        return null;
    }

    /**
     * Compare all fields of two {@link DicomMailParticipantAddress} objects and
     * check if there are changes in the fields of the given object.
     *
     * @param compareTo {@link DicomMailParticipantAddress} object to compare with this instance
     * @return true if the given object has changed fields, false if all fields 
     *              of the given and this object are equal
     */
    public boolean isModified(final DicomMailParticipantAddress compareTo) {
        // Null counts as modified. Otherwise columns are checked in table order and the first
        // difference returns true. Numeric columns use !=, and string columns use Objects.equals,
        // so two nulls match but null and an empty string do not.
        if (compareTo == null) {
            return true;
        }
        if ( getJiveParticipantAddressID() != compareTo.getJiveParticipantAddressID() ) {
            return true;
        }
        if ( !Objects.equals(getParticipantID(), compareTo.getParticipantID()) ) {
            return true;
        }
        if ( getOrderNumber() != compareTo.getOrderNumber() ) {
            return true;
        }
        if ( !Objects.equals(getComment(), compareTo.getComment()) ) {
            return true;
        }
        if ( !Objects.equals(getStreet1(), compareTo.getStreet1()) ) {
            return true;
        }
        if ( !Objects.equals(getStreet2(), compareTo.getStreet2()) ) {
            return true;
        }
        if ( !Objects.equals(getZipCode(), compareTo.getZipCode()) ) {
            return true;
        }
        if ( !Objects.equals(getCity(), compareTo.getCity()) ) {
            return true;
        }
        if ( !Objects.equals(getState(), compareTo.getState()) ) {
            return true;
        }
        if ( !Objects.equals(getCountry(), compareTo.getCountry()) ) {
            return true;
        }
        return false;
    }

    /**
     * Folds the 64-bit ID into an int as (int)(id ^ (id >>> 32)) and adds it to 31. For ID 5 the
     * fold is 5 and the hash is 36. For ID 4294967297 the high and low words are both 1, so the
     * fold is 0 and the hash is 31, the same as for ID 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (getJiveParticipantAddressID() ^ (getJiveParticipantAddressID() >>> 32));
        return result;
    }

    /**
     * Only the address ID counts, so two addresses with different streets but the same ID are
     * equal. When this object's ID is 0 it equals nothing but itself, not even another address
     * with ID 0; the zero test is made on this side only.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ( !(obj instanceof DicomMailParticipantAddress) ) {
            return false;
        }
        final DicomMailParticipantAddress compareTo = (DicomMailParticipantAddress) obj;
        if (getJiveParticipantAddressID() == 0) {
            return false;
        }
        else if (getJiveParticipantAddressID() != compareTo.getJiveParticipantAddressID() ) {
            return false;
        }
        return true;
    }

    /**
     * Builds a line with the class name, followed by one "column: value" line per COLUMN_NAMES
     * entry in list order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DicomMailParticipantAddress"+"\n");
        for (String columnName : COLUMN_NAMES) {
            sb.append(columnName + ": " + getValue(columnName) + "\n");
        }
        return sb.toString();
    }
}
