/*
 * Holds one study record as a set of named column values, read and written through the value store
 * inherited from DatabaseBaseData. Each column has a name constant, and the ordered COLUMN_NAMES
 * list built from those constants drives getCaseSensitiveName and toString. Typed getters and
 * setters wrap the store, so callers never touch column keys directly. The WithCheck setters add
 * length limits that the plain setters skip. isModified compares every column, while equals and
 * hashCode use only the record ID, so a changed record can still equal its older copy.
 */
package com.fenvonor.jiveX.general.data.pojo;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps the record to XML under the root element DVStudyData, with JAXB binding by field access
 * rather than through the getters and setters below.
 */
@XmlRootElement(name = "DVStudyData")
@XmlAccessorType(XmlAccessType.FIELD)     
public class DVStudyData extends DatabaseBaseData {
	
	/**
	 * Serialization version of this class; changing it stops earlier serialized forms from
	 * matching this class.
	 */
	private static final long serialVersionUID = 2139346716920508858L;
	
	/**
	 * Table name paired with the column keys below.
	 */
	public static final String TABLE_NAME = "DVStudyData";

    /**
     * Key of the record ID column; equals and hashCode read this column and nothing else.
     */
    public static final String JIVE_STUDY_DATA_ID = "jiveStudyDataID";

    /**
     * The limits noted on these constants are enforced only by the matching WithCheck setters; the
     * plain setters store values of any length.
     */
    public static final String STUDY_INSTANCE_UID = "studyInstanceUID";  // max 64, required
    public static final String STUDY_DESCRIPTION  = "studyDescription";  // max 255
    public static final String ACCESSION_NUMBER   = "accessionNumber";   // max 255
    public static final String STUDY_ID           = "studyID";           // max 255
    public static final String STUDY_DATE         = "studyDate";         // max 255
    public static final String STUDY_TIME         = "studyTime";         // max 255
    public static final String MODALITIES         = "modalities";		 // max 255
    
    /**
     * Count columns, read and written as long values.
     */
    public static final String SERIES_COUNT					= "seriesCount";	
    public static final String NON_DICOM_OBJECT_COUNT       = "nonDicomObjectCount";
    		
	/**
	 * Patient columns, all stored as strings with a 255 limit in their WithCheck setters.
	 */
	public static final String PATIENT_ID        = "patientID";
	public static final String PATIENT_NAME	     = "patientName";
	public static final String PATIENT_SEX       = "patientSex";
	public static final String PATIENT_BIRTH_DATE = "patientBirthDate";
	public static final String PATIENT_BIRTH_TIME = "patientBirthTime";

    public static final String ADDRESSES_TO     = "addressesTo";
    public static final String ADDRESSES_FROM   = "addressesFrom";
    public static final String SIGNATURES       = "signatures";
      
    /**
     * Timestamp columns, each readable and writable both as a long and as a java.util.Date.
     */
    public static final String DATE_SEND_FIRST  		= "dateSendFirst";
    public static final String DATE_SEND_LAST   		= "dateSendLast";
    public static final String DATE_RECEIVED_FIRST    = "dateReceivedFirst";
    public static final String DATE_RECEIVED_LAST     = "dateReceivedLast";
                         
    public static final String MESSAGE_SET_COMPLETE = "messageSetComplete"; 
      
    /**
     * Canonical column spellings in a fixed order; toString prints columns in this order, and
     * getCaseSensitiveName returns the first entry that matches.
     */
    public static final List<String> COLUMN_NAMES;

	static {                                       
        
        // The list is public and modifiable, so entries added elsewhere would also show up in
        // toString and name lookups; the copy-on-write type lets those loops walk a snapshot while
        // another thread changes the list.
        COLUMN_NAMES = new CopyOnWriteArrayList<>();
        
        COLUMN_NAMES.add(JIVE_STUDY_DATA_ID);

        COLUMN_NAMES.add(STUDY_INSTANCE_UID);
        COLUMN_NAMES.add(STUDY_DESCRIPTION);
        COLUMN_NAMES.add(ACCESSION_NUMBER);
        COLUMN_NAMES.add(STUDY_ID);
        
        COLUMN_NAMES.add(STUDY_DATE);
        COLUMN_NAMES.add(STUDY_TIME);
        COLUMN_NAMES.add(MODALITIES);
        
        COLUMN_NAMES.add(SERIES_COUNT);                  
        COLUMN_NAMES.add(NON_DICOM_OBJECT_COUNT);
        
        COLUMN_NAMES.add(PATIENT_ID);
        COLUMN_NAMES.add(PATIENT_NAME);
        COLUMN_NAMES.add(PATIENT_SEX);
        COLUMN_NAMES.add(PATIENT_BIRTH_DATE);
        COLUMN_NAMES.add(PATIENT_BIRTH_TIME); 
        
        COLUMN_NAMES.add(ADDRESSES_TO); 
        COLUMN_NAMES.add(ADDRESSES_FROM);
        COLUMN_NAMES.add(SIGNATURES);
      
        COLUMN_NAMES.add(DATE_SEND_FIRST);
        COLUMN_NAMES.add(DATE_SEND_LAST);
        COLUMN_NAMES.add(DATE_RECEIVED_FIRST);
        COLUMN_NAMES.add(DATE_RECEIVED_LAST);

        COLUMN_NAMES.add(MESSAGE_SET_COMPLETE); 
    };
      
    /**
     * Gives a new record an explicit false for messageSetComplete, so that column holds a stored
     * value from the start.
     */
    public DVStudyData() {
    	setMessageSetComplete(false);
    }   

    /**
     * Leaves all copying to the base-class constructor and, unlike the no-argument constructor,
     * sets no default for messageSetComplete.
     */
    public DVStudyData(DVStudyData copy) {
        super(copy);
    }
      
    public void setJiveStudyDataID(long jiveStudyDataID) {
        setValue(JIVE_STUDY_DATA_ID, jiveStudyDataID);
    }
      
    public long getJiveStudyDataID() {
        return getLongValue(JIVE_STUDY_DATA_ID);
    }
      
    public void setStudyInstanceUID(String studyInstanceUID) {
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }
    
    /**
     * Checks length before null, so a null argument fails with the second message; a 65-character
     * UID throws, a 64-character one is stored, and an empty string passes both checks.
     */
    public void setStudyInstanceUIDWithCheck(String studyInstanceUID) 
    throws IllegalArgumentException {
        if ((studyInstanceUID != null) && (studyInstanceUID.length() > 64)) {
            throw new IllegalArgumentException("Value too long for field studyInstanceUID; limit = 64");
        }
        if (studyInstanceUID == null) {
         throw new IllegalArgumentException("Value can't be null studyInstanceUID");
     }
        setValue(STUDY_INSTANCE_UID, studyInstanceUID);
    }     
      
      public String getStudyInstanceUID() {
        return getStringValue(STUDY_INSTANCE_UID);
    }
      
      public void setStudyDescription(String studyDescription) {
        setValue(STUDY_DESCRIPTION, studyDescription);
    } 
    
    /**
     * Null is allowed and stored as given; a 255-character value is accepted and a 256-character
     * one throws before anything is stored, so the old value stays in place.
     */
    public void setStudyDescriptionWithCheck(String studyDescription) 
    throws IllegalArgumentException {
        if ((studyDescription != null) && (studyDescription.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field studyDescription; limit = 255");
        }
        setValue(STUDY_DESCRIPTION, studyDescription);
    }
      
    public String getStudyDescription() {
        return getStringValue(STUDY_DESCRIPTION);
    }
    
    public void setAccessionNumber(String accessionNumber) {
        setValue(ACCESSION_NUMBER, accessionNumber);
    }
    
    /**
     * Same rule as the other WithCheck setters: length() counts UTF-16 chars, so a 255-character
     * limit can hold fewer than 255 characters outside the Basic Multilingual Plane.
     */
    public void setAccessionNumberWithCheck(String accessionNumber) 
    throws IllegalArgumentException {
        if ((accessionNumber != null) && (accessionNumber.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field accessionNumber; limit = 255");
        }
        setValue(ACCESSION_NUMBER, accessionNumber);
    }

    public String getAccessionNumber() {
        return getStringValue(ACCESSION_NUMBER);
    }
    
    public void setStudyID(String studyID) {
        setValue(STUDY_ID, studyID);
    }    
    
    public void setStudyIDWithCheck(String studyID)    
    throws IllegalArgumentException {
        if ((studyID != null) && (studyID.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field studyID; limit = 255");
        }
        setValue(STUDY_ID, studyID);
    }

    public String getStudyID() {
        return getStringValue(STUDY_ID);
    }
    
    public void setStudyDate(String studyDate) {
        setValue(STUDY_DATE, studyDate);
    }    
    
    public void setStudyDateWithCheck(String studyDate)    
    throws IllegalArgumentException {
        if ((studyDate != null) && (studyDate.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field studyDate; limit = 255");
        }
        setValue(STUDY_DATE, studyDate);
    }

    public String getStudyDate() {
        return getStringValue(STUDY_DATE);
    }
    
    public void setStudyTime(String studyTime) {
        setValue(STUDY_TIME, studyTime);
    }    
    
    public void setStudyTimeWithCheck(String studyTime)    
    throws IllegalArgumentException {
        if ((studyTime != null) && (studyTime.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field studyTime; limit = 255");
        }
        setValue(STUDY_TIME, studyTime);
    }

    public String getStudyTime() {
        return getStringValue(STUDY_TIME);
    }
    
    public void setModalities(String modalities) {
        setValue(MODALITIES, modalities);
    }    
    
    public void setModalitiesWithCheck(String modalities)    
    throws IllegalArgumentException {
        if ((modalities != null) && (modalities.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field modalities; limit = 255");
        }
        setValue(MODALITIES, modalities);
    }

    public String getModalities() {
        return getStringValue(MODALITIES);
    }

    /**
     * Takes any long, including negative numbers; no range check is applied.
     */
    public void setSeriesCount(long seriesCount) {
        setValue(SERIES_COUNT, seriesCount);
    }

    public long getSeriesCount() {
        return getLongValue(SERIES_COUNT);
    }
    
    public void setNonDicomObjectCount(long nonDicomObjectCount) {
        setValue(NON_DICOM_OBJECT_COUNT, nonDicomObjectCount);
    }

    public long getNonDicomObjectCount() {
        return getLongValue(NON_DICOM_OBJECT_COUNT);
    }
    
    public void setPatientID(String patientID) {
        setValue(PATIENT_ID, patientID);
    }    
    
    public void setPatientIDWithCheck(String patientID)    
    throws IllegalArgumentException {
        if ((patientID != null) && (patientID.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field patientID; limit = 255");
        }
        setValue(PATIENT_ID, patientID);
    }

    public String getPatientID() {
        return getStringValue(PATIENT_ID);
    }
    
    public void setPatientName(String patientName) {
        setValue(PATIENT_NAME, patientName);
    }    
    
    public void setPatientNameWithCheck(String patientName)    
    throws IllegalArgumentException {
        if ((patientName != null) && (patientName.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field patientName; limit = 255");
        }
        setValue(PATIENT_NAME, patientName);
    }

    public String getPatientName() {
        return getStringValue(PATIENT_NAME);
    }
    
    public void setPatientSex(String patientSex) {
        setValue(PATIENT_SEX, patientSex);
    }    
    
    public void setPatientSexWithCheck(String patientSex)    
    throws IllegalArgumentException {
        if ((patientSex != null) && (patientSex.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field patientSex; limit = 255");
        }
        setValue(PATIENT_SEX, patientSex);
    }

    public String getPatientSex() {
        return getStringValue(PATIENT_SEX);
    }
    
    public void setPatientBirthDate(String patientBirthDate) {
        setValue(PATIENT_BIRTH_DATE, patientBirthDate);
    }    
    
    public void setPatientBirthDateWithCheck(String patientBirthDate)    
    throws IllegalArgumentException {
        if ((patientBirthDate != null) && (patientBirthDate.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field patientBirthDate; limit = 255");
        }
        setValue(PATIENT_BIRTH_DATE, patientBirthDate);
    }

    public String getPatientBirthDate() {
        return getStringValue(PATIENT_BIRTH_DATE);
    }
    
    public void setPatientBirthTime(String patientBirthTime) {
        setValue(PATIENT_BIRTH_TIME, patientBirthTime);
    }    
    
    public void setPatientBirthTimeWithCheck(String patientBirthTime)    
    throws IllegalArgumentException {
        if ((patientBirthTime != null) && (patientBirthTime.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field patientBirthTime; limit = 255");
        }
        setValue(PATIENT_BIRTH_TIME, patientBirthTime);
    }

    public String getPatientBirthTime() {
        return getStringValue(PATIENT_BIRTH_TIME);
    }
    
    public void setAddressesTo(String addressesTo) {
        setValue(ADDRESSES_TO, addressesTo);
    }    
    
    public void setAddressesToWithCheck(String addressesTo)    
    throws IllegalArgumentException {
        if ((addressesTo != null) && (addressesTo.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field addressesTo; limit = 255");
        }
        setValue(ADDRESSES_TO, addressesTo);
    }

    public String getAddressesTo() {
        return getStringValue(ADDRESSES_TO);
    }
    
    public void setAddressesFrom(String addressesFrom) {
        setValue(ADDRESSES_FROM, addressesFrom);
    }    
    
    public void setAddressesFromWithCheck(String addressesFrom)    
    throws IllegalArgumentException {
        if ((addressesFrom != null) && (addressesFrom.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field addressesFrom; limit = 255");
        }
        setValue(ADDRESSES_FROM, addressesFrom);
    }

    public String getAddressesFrom() {
        return getStringValue(ADDRESSES_FROM);
    }
    
    public void setSignatures(String signatures) {
        setValue(SIGNATURES, signatures);
    }    
    
    public void setSignaturesWithCheck(String signatures)    
    throws IllegalArgumentException {
        if ((signatures != null) && (signatures.length() > 255)) {
            throw new IllegalArgumentException("Value too long for field signatures; limit = 255");
        }
        setValue(SIGNATURES, signatures);
    }

    public String getSignatures() {
        return getStringValue(SIGNATURES);
    }
      
      /**
       * Stores the raw long through setValue, while the Date variant goes through
       * setTimestampValueAsDate, so the two paths write the same column in different ways.
       */
      public void setDateSendFirst(long dateSendFirst) {
        setValue(DATE_SEND_FIRST, dateSendFirst);
    }
    
    public void setDateSendFirstAsDate(Date d) {
        setTimestampValueAsDate(DATE_SEND_FIRST, d);
    }    
      
    /**
     * Reads through getTimestampValue rather than getLongValue, which pairs it with the
     * timestamp-aware store and comparison used in isModified.
     */
    public long getDateSendFirst() {
        return getTimestampValue(DATE_SEND_FIRST);
    }
    
    public Date getDateSendFirstAsDate() {
        return getTimestampValueAsDate(DATE_SEND_FIRST);
    }
      
    public void setDateSendLast(long dateSendLast) {
        setValue(DATE_SEND_LAST, dateSendLast);
    }
    
    public void setDateSendLastAsDate(Date d) {
        setTimestampValueAsDate(DATE_SEND_LAST, d);
    }    
      
    public long getDateSendLast() {
        return getTimestampValue(DATE_SEND_LAST);
    }
    
    public Date getDateSendLastAsDate() {
        return getTimestampValueAsDate(DATE_SEND_LAST);
    }
      
    public void setDateReceivedFirst(long dateReceivedFirst) {
        setValue(DATE_RECEIVED_FIRST, dateReceivedFirst);
    }
    
    public void setDateReceivedFirstAsDate(Date d) {
        setTimestampValueAsDate(DATE_RECEIVED_FIRST, d);
    }    
      
    public long getDateReceivedFirst() {
        return getTimestampValue(DATE_RECEIVED_FIRST);
    }
    
    public Date getDateReceivedFirstAsDate() {
        return getTimestampValueAsDate(DATE_RECEIVED_FIRST);
    }
      
    public void setDateReceivedLast(long dateReceivedLast) {
        setValue(DATE_RECEIVED_LAST, dateReceivedLast);
    }
    
    public void setDateReceivedLastAsDate(Date d) {
        setTimestampValueAsDate(DATE_RECEIVED_LAST, d);
    }    
      
    public long getDateReceivedLast() {
        return getTimestampValue(DATE_RECEIVED_LAST);
    }
    
    public Date getDateReceivedLastAsDate() {
        return getTimestampValueAsDate(DATE_RECEIVED_LAST);
    }
      
      /**
       * Stored as a boolean value under its own column; the no-argument constructor calls this
       * with false.
       */
      public void setMessageSetComplete(boolean messageSetComplete) {
        setValue(MESSAGE_SET_COMPLETE, messageSetComplete);
    }

      /**
       * Passes false as the fallback to getBooleanValue.
       */
      public boolean isMessageSetComplete() {
        return getBooleanValue(MESSAGE_SET_COMPLETE, false);
    }                     
     
    /**
     * Linear case-insensitive search over COLUMN_NAMES that returns the canonical spelling, for
     * example "STUDYDATE" gives "studyDate". An unknown name returns null, and so does a null
     * argument, because equalsIgnoreCase(null) is false for every entry.
     */
    public String getCaseSensitiveName(String columnName) {
        for (String colName : COLUMN_NAMES) {
            if (colName.equalsIgnoreCase(columnName)) {
                return colName;
            }
        }
        return null;
    }
  
    /**
     * Reports whether any column differs from other, returning true at the first difference found;
     * a null other counts as modified. Unlike equals, this compares every column, so two records
     * with the same ID can be equal but still modified.
     */
    public boolean isModified(DVStudyData other) {

        if (other == null) return true;

        // The ID is compared first, so a record checked against a copy with a different ID is
        // reported as modified without reading any other column.
        if (getJiveStudyDataID() != other.getJiveStudyDataID()) return true;

        // Objects.equals treats two null strings as equal and a null against a non-null string as
        // a difference.
        if (!Objects.equals(getStudyInstanceUID(), other.getStudyInstanceUID())) return true;
        if (!Objects.equals(getStudyDescription(), other.getStudyDescription())) return true;
        if (!Objects.equals(getAccessionNumber(), other.getAccessionNumber())) return true;
        if (!Objects.equals(getStudyID(), other.getStudyID())) return true;
        if (!Objects.equals(getStudyDate(), other.getStudyDate())) return true;
        if (!Objects.equals(getStudyTime(), other.getStudyTime())) return true;
        if (!Objects.equals(getModalities(), other.getModalities())) return true;

        if (getSeriesCount() != other.getSeriesCount()) return true;

        if (getNonDicomObjectCount() != other.getNonDicomObjectCount()) return true;

        if (!Objects.equals(getPatientID(), other.getPatientID())) return true;
        if (!Objects.equals(getPatientName(), other.getPatientName())) return true;
        if (!Objects.equals(getPatientSex(), other.getPatientSex())) return true;
        if (!Objects.equals(getPatientBirthDate(), other.getPatientBirthDate())) return true;
        if (!Objects.equals(getPatientBirthTime(), other.getPatientBirthTime())) return true;

        if (!Objects.equals(getAddressesTo(), other.getAddressesTo())) return true;
        if (!Objects.equals(getAddressesFrom(), other.getAddressesFrom())) return true;
        if (!Objects.equals(getSignatures(), other.getSignatures())) return true;

        // Timestamps are compared with timestampValueEquals instead of !=, so what counts as equal
        // here is up to that method.
        if (!timestampValueEquals(getDateSendFirst(), other.getDateSendFirst())) return true;
        if (!timestampValueEquals(getDateSendLast(), other.getDateSendLast())) return true;

        if (!timestampValueEquals(getDateReceivedFirst(), other.getDateReceivedFirst())) return true;
        if (!timestampValueEquals(getDateReceivedLast(), other.getDateReceivedLast())) return true;

        // Included so that flipping only the completion flag still counts as a change.
        if (isMessageSetComplete() != other.isMessageSetComplete()) return true;

        return false;
    }
    
    /**
     * Hashes only the record ID, which keeps it in step with equals. The ID is folded into 32 bits
     * the same way Long.hashCode does it, then combined with 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Worked example: ID 5 gives temp ^ (temp >>> 32) = 5, so the result is 31 * 1 + 5 = 36.
        temp = getJiveStudyDataID();
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Two records are equal only when both carry the same nonzero ID; no other column is compared.
     * Because instanceof is used, an instance of a subclass with the same ID also counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        // The identity check runs before the zero-ID rule, so a record with an unset ID still
        // equals itself.
        if (this == obj) return true;
        if (!(obj instanceof DVStudyData)) return false;
        DVStudyData other = (DVStudyData) obj;
        // Two unsaved records (both ID 0) are therefore unequal even though their hash codes
        // match. That is allowed, but a hash-based set will keep both of them.
        if (getJiveStudyDataID() == 0) return false;  // an unset ID never matches
        // When this ID is nonzero and other's is 0, the IDs differ, so the zero rule stays
        // symmetric.
        if (getJiveStudyDataID() != other.getJiveStudyDataID())
            return false;
        return true;
    }
    
    /**
     * Builds a multi-line dump that starts with a header line, followed by one "name: value" line
     * per entry in COLUMN_NAMES, in list order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DVStudyData\n");
        for (String colname : COLUMN_NAMES) {
            sb.append(colname);
            sb.append(": ");
            // Reads each column through the generic getValue rather than the typed getters, so
            // values appear in the form the base-class store holds them.
            sb.append(getValue(colname));
            sb.append("\n");
        }
        return sb.toString();
    }  
          
}
