/*
 * Holds one URL share code record, keeping every column as a named value in the DatabaseBaseData
 * parent through setValue and the typed get*Value calls, keyed by the column-name constants
 * declared here. Each string or ID column has a plain setter that stores anything and a WithCheck
 * setter that enforces null and length rules before it stores. Date columns are stored as long
 * timestamps and can also be read or written as java.util.Date. COLUMN_NAMES fixes the column
 * order used by toString and getCaseSensitiveName, isModified compares all 24 columns one by one,
 * while equals and hashCode look only at the share-code ID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The XML root element takes the table's name; with FIELD access JAXB binds fields rather than the
 * getter and setter pairs below, and the static constants in this class are not bound.
 */
@XmlRootElement(name="URLShareCode")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class URLShareCode extends DatabaseBaseData {
	
	/** Default generated serialVersionUID */
	private static final long serialVersionUID = 5888639946438943898L;
	
	// The table name
	public static final String TABLE_NAME = "URLShareCode";
	
	// Column names in lower camel case for comparison
	public static final String JIVE_URL_SHARE_CODE_ID = "jiveURLShareCodeID";
	/**
	 * Each constant is the key under which setValue stores and the get*Value methods read a
	 * column, so renaming one changes where the value is kept and what toString prints.
	 */
	public static final String URL_CODE = "urlCode";
	public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";
	public static final String PATIENTS_SUMMARY = "patientsSummary";
	public static final String PATIENTS_NAME = "patientsName";
	public static final String PATIENTS_ID = "patientsID";
	public static final String PATIENTS_BIRTH_DATE = "patientsBirthDate";
	public static final String PATIENTS_MPI = "patientsMPI";
	public static final String STUDIES_SUMMARY = "studiesSummary";
	public static final String COMMENTS = "comments";
	public static final String CREATION_DATE = "creationDate";
	public static final String CREATION_USER = "creationUser";
	public static final String EXPIRE_DATE = "expireDate";
	public static final String DEACTIVATION_DATE = "deactivationDate";
	public static final String DEACTIVATION_USER = "deactivationUser";
	public static final String FIRST_DISPLAY_DATE = "firstDisplayDate";
	public static final String LAST_DISPLAY_DATE = "lastDisplayDate";
	public static final String FAILED_LOGIN_ATTEMPTS = "failedLoginAttempts";
	public static final String LAST_FAILED_LOGIN_ATTEMPT_DATE = "lastFailedLoginAttemptDate";
	public static final String FIRST_DOWNLOAD_DATE = "firstDownloadDate";
	public static final String LAST_DOWNLOAD_DATE = "lastDownloadDate";
	public static final String NUMBER_OF_DOWNLOADS_ON_LAST_DOWNLOAD_DAY = "numberOfDownloadsOnLastDownloadDay";
	public static final String NUMBER_OF_DOWNLOADS_TOTAL = "numberOfDownloadsTotal";
	public static final String CONTACT_DATA_VALUE = "contactDataValue";
	
    /**
     * The order here is the order toString prints and getCaseSensitiveName searches; a column left
     * out of this list is still stored but never printed and never resolved by
     * getCaseSensitiveName.
     */
    public static final List<String> COLUMN_NAMES;

    static {    	
    	// CopyOnWriteArrayList iterates over a snapshot, so the loops in getCaseSensitiveName and
    	// toString cannot throw ConcurrentModificationException even though this public list stays
    	// mutable after the static block.
    	COLUMN_NAMES = new CopyOnWriteArrayList<String>();
		COLUMN_NAMES.add(JIVE_URL_SHARE_CODE_ID);
		COLUMN_NAMES.add(URL_CODE);
		COLUMN_NAMES.add(JIVE_PATIENT_DATA_ID);
		COLUMN_NAMES.add(PATIENTS_SUMMARY);
		COLUMN_NAMES.add(PATIENTS_NAME);
		COLUMN_NAMES.add(PATIENTS_ID);
		COLUMN_NAMES.add(PATIENTS_BIRTH_DATE);
		COLUMN_NAMES.add(PATIENTS_MPI);
		COLUMN_NAMES.add(STUDIES_SUMMARY);
		COLUMN_NAMES.add(COMMENTS);
		COLUMN_NAMES.add(CREATION_DATE);
		COLUMN_NAMES.add(CREATION_USER);
		COLUMN_NAMES.add(EXPIRE_DATE);
		COLUMN_NAMES.add(DEACTIVATION_DATE);
		COLUMN_NAMES.add(DEACTIVATION_USER);
		COLUMN_NAMES.add(FIRST_DISPLAY_DATE);
		COLUMN_NAMES.add(LAST_DISPLAY_DATE);
		COLUMN_NAMES.add(FAILED_LOGIN_ATTEMPTS);
		COLUMN_NAMES.add(LAST_FAILED_LOGIN_ATTEMPT_DATE);
		COLUMN_NAMES.add(FIRST_DOWNLOAD_DATE);
		COLUMN_NAMES.add(LAST_DOWNLOAD_DATE);
		COLUMN_NAMES.add(NUMBER_OF_DOWNLOADS_ON_LAST_DOWNLOAD_DAY);
		COLUMN_NAMES.add(NUMBER_OF_DOWNLOADS_TOTAL);
		COLUMN_NAMES.add(CONTACT_DATA_VALUE);
    }


	/**
     * Creates an empty instance
     */
    public URLShareCode() {
		super();
		// Both download counters start at an explicit 0 so a new record carries numbers for them,
		// not absent values; failedLoginAttempts is not set here.
		setNumberOfDownloadsOnLastDownloadDay(0);
		setNumberOfDownloadsTotal(0);
    }

    /**
     * Instantiates a new instance of this class
     * 
     * @param copyFrom
     *            the instance to copy the data from
     */
    public URLShareCode(URLShareCode copyFrom) {
		// Nothing is reset after the parent copy, so the counters hold whatever state
		// super(copyFrom) leaves rather than the zeros the empty constructor sets.
		super(copyFrom);
    }

  /**
   * The plain setters store the value as given, null included, with no checks; only the WithCheck
   * variants validate.
   */
  public void setJiveURLShareCodeID(JiveDataID jiveURLShareCodeID)  {
      setValue(JIVE_URL_SHARE_CODE_ID, jiveURLShareCodeID);
  }
  
  /**
   * Rejects only null; any non-null ID is stored.
   */
  public void setJiveURLShareCodeIDWithCheck(JiveDataID jiveURLShareCodeID) throws IllegalArgumentException {
      if (jiveURLShareCodeID == null)
          throw new IllegalArgumentException(
                  "Value can't be null jiveURLShareCodeID");
      setValue(JIVE_URL_SHARE_CODE_ID, jiveURLShareCodeID);
  }
  
  public JiveDataID getJiveURLShareCodeID() {
      return getJiveDataIDValue(JIVE_URL_SHARE_CODE_ID);
  }
  
  public void setUrlCode(String urlCode)  {
      setValue(URL_CODE, urlCode);
  }
  
  public void setUrlCodeWithCheck(String urlCode) throws IllegalArgumentException {
	  	// The length test runs first but its null guard lets null fall through to the next test.
	  	// For example, a 33-character code fails with the "too long" message, a 32-character code
	  	// is stored, and null fails with "can't be null".
	  	if (urlCode != null && urlCode.length() > 32)
          throw new IllegalArgumentException(
                  "Value too long for field urlCode; limit = 32");
      if (urlCode == null)
          throw new IllegalArgumentException(
                  "Value can't be null urlCode");
      setValue(URL_CODE, urlCode);
  }
  
  public String getUrlCode() {
      return getStringValue(URL_CODE);
  }
  
  public void setJivePatientDataID(JiveDataID jivePatientDataID)  {
      setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
  }
  
  /**
   * Only null is rejected.
   */
  public void setJivePatientDataIDWithCheck(JiveDataID jivePatientDataID) throws IllegalArgumentException {
      if (jivePatientDataID == null)
          throw new IllegalArgumentException(
                  "Value can't be null jivePatientDataID");
      setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);
  }
  
  public JiveDataID getJivePatientDataID() {
      return getJiveDataIDValue(JIVE_PATIENT_DATA_ID);
  }
  
  
	/**
	 * @param patientsSummary the patientsSummary to set
	 */
	public void setPatientsSummary(String patientsSummary) {
	    setValue(PATIENTS_SUMMARY, patientsSummary);
	}
	
	/**
	 * Only null is rejected; there is no length limit for the summary.
	 */
	public void setPatientsSummaryWithCheck(String patientsSummary)
            throws IllegalArgumentException {
        if (patientsSummary == null)
            throw new IllegalArgumentException(
                    "Value can't be null patientsSummary");
        setValue(PATIENTS_SUMMARY, patientsSummary);
    }
	
	public String getPatientsSummary() {
		return getStringValue(PATIENTS_SUMMARY);
	}
  
  public void setPatientsName(String patientsName)  {
      setValue(PATIENTS_NAME, patientsName);
  }
  
  public void setPatientsNameWithCheck(String patientsName) throws IllegalArgumentException {
	  	// Null is accepted and stored here; only non-null names longer than 255 chars are
	  	// rejected, so 255 passes and 256 fails.
	  	if (patientsName != null && patientsName.length() > 255)
          throw new IllegalArgumentException(
                  "Value too long for field patientsName; limit = 255");
      setValue(PATIENTS_NAME, patientsName);
  }
  
  public String getPatientsName() {
      return getStringValue(PATIENTS_NAME);
  }

  public void setPatientsID(String patientsID)  {
      setValue(PATIENTS_ID, patientsID);
  }
  
  public void setPatientsIDWithCheck(String patientsID) throws IllegalArgumentException {
	  	// Limit 64, null accepted; String.length counts UTF-16 units, so a supplementary character
	  	// uses two of the 64.
	  	if (patientsID != null && patientsID.length() > 64)
          throw new IllegalArgumentException(
                  "Value too long for field patientsID; limit = 64");
      setValue(PATIENTS_ID, patientsID);
  }
  
  public String getPatientsID() {
      return getStringValue(PATIENTS_ID);
  }
  
  public void setPatientsBirthDate(String patientsBirthDate)  {
      setValue(PATIENTS_BIRTH_DATE, patientsBirthDate);
  }
  
  public void setPatientsBirthDateWithCheck(String patientsBirthDate) throws IllegalArgumentException {
	  	// Limit 10 characters, null accepted; the content is not checked, only the length, so any
	  	// 10-character string passes.
	  	if (patientsBirthDate != null && patientsBirthDate.length() > 10)
          throw new IllegalArgumentException(
                  "Value too long for field patientsBirthDate; limit = 10");
      setValue(PATIENTS_BIRTH_DATE, patientsBirthDate);
  }
  
  public String getPatientsBirthDate() {
      return getStringValue(PATIENTS_BIRTH_DATE);
  }
  
  public void setPatientsMPI(String patientsMPI)  {
      setValue(PATIENTS_MPI, patientsMPI);
  }
  
  public void setPatientsMPIWithCheck(String patientsMPI) throws IllegalArgumentException {
	  	// Limit 255, null accepted.
	  	if (patientsMPI != null && patientsMPI.length() > 255)
          throw new IllegalArgumentException(
                  "Value too long for field patientsMPI; limit = 255");
      setValue(PATIENTS_MPI, patientsMPI);
  }
  
  public String getPatientsMPI() {
      return getStringValue(PATIENTS_MPI);
  }

	/**
	 * @param studiesSummary the studiesSummary to set
	 */
	public void setStudiesSummary(String studiesSummary) {
	    setValue(STUDIES_SUMMARY, studiesSummary);
	}
	
	/**
	 * Only null is rejected; no length limit.
	 */
	public void setStudiesSummaryWithCheck(String studiesSummary)
            throws IllegalArgumentException {
        if (studiesSummary == null)
            throw new IllegalArgumentException(
                    "Value can't be null studiesSummary");
        setValue(STUDIES_SUMMARY, studiesSummary);
    }
	
	public String getStudiesSummary() {
		return getStringValue(STUDIES_SUMMARY);
	}
  
  public void setComments(String comments)  {
      setValue(COMMENTS, comments);
  }
  
  /**
   * Only null is rejected; no length limit.
   */
  public void setCommentsWithCheck(String comments)
            throws IllegalArgumentException {
        if (comments == null)
            throw new IllegalArgumentException(
                    "Value can't be null comments");
        setValue(COMMENTS, comments);
    }

  public String getComments() {
      return getStringValue(COMMENTS);
  }
  
  /**
   * The long form stores the raw number; the AsDate pair below goes through
   * setTimestampValueAsDate, so both write the same CREATION_DATE key.
   */
  public void setCreationDate(long creationDate)  {
      setValue(CREATION_DATE, creationDate);
  }
  
  public void setCreationDateAsDate(Date creationDate) {
	  setTimestampValueAsDate(CREATION_DATE, creationDate);
  }
  
  public long getCreationDate() {
      return getTimestampValue(CREATION_DATE);
  }
  
  public Date getCreationDateAsDate() {
	  return getTimestampValueAsDate(CREATION_DATE);
  }
  
  public void setCreationUser(String creationUser)  {
      setValue(CREATION_USER, creationUser);
  }
  
  public void setCreationUserWithCheck(String creationUser) throws IllegalArgumentException {
	  	// Both rules apply, length first: a 65-character user fails as too long, null fails as
	  	// null, and 64 characters pass.
	  	if (creationUser != null && creationUser.length() > 64)
          throw new IllegalArgumentException(
                  "Value too long for field creationUser; limit = 64");
	  	if (creationUser == null)
          throw new IllegalArgumentException(
                  "Value can't be null creationUser");
      setValue(CREATION_USER, creationUser);
  }
  
  public String getCreationUser() {
      return getStringValue(CREATION_USER);
  }
  
  /**
   * Same long and Date pairing as the creation date, under EXPIRE_DATE.
   */
  public void setExpireDate(long expireDate)  {
      setValue(EXPIRE_DATE, expireDate);
  }
  
  public void setExpireDateAsDate(Date expireDate) {
	  setTimestampValueAsDate(EXPIRE_DATE, expireDate);
  }
  
  public long getExpireDate() {
      return getTimestampValue(EXPIRE_DATE);
  }
  
  public Date getExpireDateAsDate() {
	  return getTimestampValueAsDate(EXPIRE_DATE);
  }
  
  /**
   * Same long and Date pairing, under DEACTIVATION_DATE.
   */
  public void setDeactivationDate(long deactivationDate)  {
      setValue(DEACTIVATION_DATE, deactivationDate);
  }
  
  public void setDeactivationDateAsDate(Date deactivationDate) {
	  setTimestampValueAsDate(DEACTIVATION_DATE, deactivationDate);
  }
  
  public long getDeactivationDate() {
      return getTimestampValue(DEACTIVATION_DATE);
  }
  
  public Date getDeactivationDateAsDate() {
	  return getTimestampValueAsDate(DEACTIVATION_DATE);
  }
  
  public void setDeactivationUser(String deactivationUser)  {
      setValue(DEACTIVATION_USER, deactivationUser);
  }
  
  public void setDeactivationUserWithCheck(String deactivationUser) throws IllegalArgumentException {
	  	// Limit 64 like creationUser, but null is accepted here.
	  	if (deactivationUser != null && deactivationUser.length() > 64)
          throw new IllegalArgumentException(
                  "Value too long for field deactivationUser; limit = 64");
      setValue(DEACTIVATION_USER, deactivationUser);
  }
  
  public String getDeactivationUser() {
      return getStringValue(DEACTIVATION_USER);
  }
  
  /**
   * The display, failed-login and download dates below all follow the same long and Date pairing,
   * each under its own key.
   */
  public void setFirstDisplayDate(long firstDisplayDate)  {
      setValue(FIRST_DISPLAY_DATE, firstDisplayDate);
  }
  
  public void setFirstDisplayDateAsDate(Date firstDisplayDate) {
	  setTimestampValueAsDate(FIRST_DISPLAY_DATE, firstDisplayDate);
  }
  
  public long getFirstDisplayDate() {
      return getTimestampValue(FIRST_DISPLAY_DATE);
  }
  
  public Date getFirstDisplayDateAsDate() {
	  return getTimestampValueAsDate(FIRST_DISPLAY_DATE);
  }
  
  public void setLastDisplayDate(long lastDisplayDate)  {
      setValue(LAST_DISPLAY_DATE, lastDisplayDate);
  }
  
  public void setLastDisplayDateAsDate(Date lastDisplayDate) {
	  setTimestampValueAsDate(LAST_DISPLAY_DATE, lastDisplayDate);
  }
  
  public long getLastDisplayDate() {
      return getTimestampValue(LAST_DISPLAY_DATE);
  }
  
  public Date getLastDisplayDateAsDate() {
	  return getTimestampValueAsDate(LAST_DISPLAY_DATE);
  }
  
  /**
   * The counter has no WithCheck variant and no range check; negative values are stored as given.
   */
  public void setFailedLoginAttempts(int failedLoginAttempts)  {
      setValue(FAILED_LOGIN_ATTEMPTS, failedLoginAttempts);
  }
  
  public int getFailedLoginAttempts() {
      // Unlike the two download counters, no second argument is passed to getIntegerValue here.
      return getIntegerValue(FAILED_LOGIN_ATTEMPTS);
  }
  
  public void setLastFailedLoginAttemptDate(long lastFailedLoginAttemptDate)  {
      setValue(LAST_FAILED_LOGIN_ATTEMPT_DATE, lastFailedLoginAttemptDate);
  }
  
  public void setLastFailedLoginAttemptDateAsDate(Date lastFailedLoginAttemptDate) {
	  setTimestampValueAsDate(LAST_FAILED_LOGIN_ATTEMPT_DATE, lastFailedLoginAttemptDate);
  }
  
  public long getLastFailedLoginAttemptDate() {
      return getTimestampValue(LAST_FAILED_LOGIN_ATTEMPT_DATE);
  }
  
  public Date getLastFailedLoginAttemptDateAsDate() {
	  return getTimestampValueAsDate(LAST_FAILED_LOGIN_ATTEMPT_DATE);
  }
  
  public void setFirstDownloadDate(long firstDownloadDate)  {
      setValue(FIRST_DOWNLOAD_DATE, firstDownloadDate);
  }
  
  public void setFirstDownloadDateAsDate(Date firstDownloadDate) {
	  setTimestampValueAsDate(FIRST_DOWNLOAD_DATE, firstDownloadDate);
  }
  
  public long getFirstDownloadDate() {
      return getTimestampValue(FIRST_DOWNLOAD_DATE);
  }
  
  public Date getFirstDownloadDateAsDate() {
	  return getTimestampValueAsDate(FIRST_DOWNLOAD_DATE);
  }
  
  public void setLastDownloadDate(long lastDownloadDate)  {
      setValue(LAST_DOWNLOAD_DATE, lastDownloadDate);
  }
  
  public void setLastDownloadDateAsDate(Date lastDownloadDate) {
	  setTimestampValueAsDate(LAST_DOWNLOAD_DATE, lastDownloadDate);
  }
  
  public long getLastDownloadDate() {
      return getTimestampValue(LAST_DOWNLOAD_DATE);
  }
  
  public Date getLastDownloadDateAsDate() {
	  return getTimestampValueAsDate(LAST_DOWNLOAD_DATE);
  }
  
  public void setNumberOfDownloadsOnLastDownloadDay(int numberOfDownloadsOnLastDownloadDay)  {
      setValue(NUMBER_OF_DOWNLOADS_ON_LAST_DOWNLOAD_DAY, numberOfDownloadsOnLastDownloadDay);
  }
  
  public int getNumberOfDownloadsOnLastDownloadDay() {
      // Passes 0 as the second argument to getIntegerValue, as getNumberOfDownloadsTotal does.
      return getIntegerValue(NUMBER_OF_DOWNLOADS_ON_LAST_DOWNLOAD_DAY,0);
  }
  
  /**
   * Like the other counter, no range check is made on the stored value.
   */
  public void setNumberOfDownloadsTotal(int numberOfDownloadsTotal)  {
      setValue(NUMBER_OF_DOWNLOADS_TOTAL, numberOfDownloadsTotal);
  }
  
  public int getNumberOfDownloadsTotal() {
      return getIntegerValue(NUMBER_OF_DOWNLOADS_TOTAL,0);
  }
  
  public void setContactDataValue(String contactDataValue)  {
      setValue(CONTACT_DATA_VALUE, contactDataValue);
  }
  
  public void setContactDataValueWithCheck(String contactDataValue) throws IllegalArgumentException {
	  	// Limit 255, null accepted.
	  	if (contactDataValue != null && contactDataValue.length() > 255)
          throw new IllegalArgumentException(
                  "Value too long for field contactDataValue; limit = 255");
      setValue(CONTACT_DATA_VALUE, contactDataValue);
  }
  
  public String getContactDataValue() {
      return getStringValue(CONTACT_DATA_VALUE);
  }
  
    /**
     * Linear, case-insensitive search of COLUMN_NAMES that returns the stored spelling. For
     * example, "URLCODE" returns "urlCode". An unknown name returns null, and so does null,
     * because equalsIgnoreCase(null) is false for every entry.
     */
    public String getCaseSensitiveName(String columnName) {
        for(String originalName : COLUMN_NAMES) {
            if(originalName.equalsIgnoreCase(columnName))
                return originalName;
        }
        return null;
    }

    /**
     * A null argument counts as modified. Otherwise checks run in column order and return true at
     * the first difference, so the result says only whether a column differs, not which one.
     */
    public boolean isModified(URLShareCode compareTo) {
    	if (compareTo == null)
    		return true;

    	// Objects.equals treats two nulls as equal, so an ID missing on both sides is not a
    	// change.
    	if (!Objects.equals(getJiveURLShareCodeID(), compareTo.getJiveURLShareCodeID()))
    		return true;
    	if (!Objects.equals(getUrlCode(), compareTo.getUrlCode()))
    		return true;
    	if (!Objects.equals(getJivePatientDataID(), compareTo.getJivePatientDataID()))
    		return true;
    	if (!Objects.equals(getPatientsSummary(), compareTo.getPatientsSummary()))
    		return true;
    	if (!Objects.equals(getPatientsName(), compareTo.getPatientsName()))
    		return true;
    	if (!Objects.equals(getPatientsID(), compareTo.getPatientsID()))
    		return true;
    	if (!Objects.equals(getPatientsBirthDate(), compareTo.getPatientsBirthDate()))
    		return true;
    	if (!Objects.equals(getPatientsMPI(), compareTo.getPatientsMPI()))
    		return true;
    	if (!Objects.equals(getStudiesSummary(), compareTo.getStudiesSummary()))
    		return true;
    	if (!Objects.equals(getComments(), compareTo.getComments()))
    		return true;
    	// Timestamps are compared through the parent's timestampValueEquals rather than with ==,
    	// so its rule decides when two dates count as the same.
    	if (!timestampValueEquals(getCreationDate(), compareTo.getCreationDate()))
    		return true;
    	if (!Objects.equals(getCreationUser(), compareTo.getCreationUser()))
    		return true;
    	if (!timestampValueEquals(getExpireDate(), compareTo.getExpireDate()))
    		return true;
    	if (!timestampValueEquals(getDeactivationDate(), compareTo.getDeactivationDate()))
    		return true;
    	if (!Objects.equals(getDeactivationUser(), compareTo.getDeactivationUser()))
    		return true;
    	if (!timestampValueEquals(getFirstDisplayDate(), compareTo.getFirstDisplayDate()))
    		return true;
    	if (!timestampValueEquals(getLastDisplayDate(), compareTo.getLastDisplayDate()))
    		return true;
    	// Int
    	if (getFailedLoginAttempts() != compareTo.getFailedLoginAttempts())
    		return true;
    	if (!timestampValueEquals(getLastFailedLoginAttemptDate(), compareTo.getLastFailedLoginAttemptDate()))
    		return true;
    	if (!timestampValueEquals(getFirstDownloadDate(), compareTo.getFirstDownloadDate()))
    		return true;
    	if (!timestampValueEquals(getLastDownloadDate(), compareTo.getLastDownloadDate()))
    		return true;
    	// Int
    	if (getNumberOfDownloadsOnLastDownloadDay() != compareTo.getNumberOfDownloadsOnLastDownloadDay())
    		return true;
    	// Int
    	if (getNumberOfDownloadsTotal() != compareTo.getNumberOfDownloadsTotal())
    		return true;
    	if (!Objects.equals(getContactDataValue(), compareTo.getContactDataValue()))
    		return true;
    	
    	// Reached only when all 24 columns match.
    	return false;
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
	    // The hash uses only the ID, matching equals, which also compares only the ID. Records
	    // with the same ID but different other columns hash alike, and a record without an ID
	    // hashes to 31*1+0 = 31.
	    final int prime = 31;
		int result = 1;
	    result = prime
	            * result
	            + ((getJiveURLShareCodeID() == null) ? 0 : getJiveURLShareCodeID()
	                    .hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// The same reference is equal even when its ID is null, which the later null check would
		// otherwise reject.
		if (this == obj)
			return true;
		// instanceof also admits subclasses and returns false for null.
		if (!(obj instanceof URLShareCode))
			return false;
		URLShareCode compareTo = (URLShareCode) obj;
	    // Two distinct instances without an ID are never equal, even to each other; only the
	    // reference check above makes an ID-less record equal to anything.
	    if (getJiveURLShareCodeID() == null) 
	         return false; 
	    // Only the ID decides equality; a record whose other columns differ still equals one with
	    // the same ID, which is why isModified exists for full comparison.
	    if (!getJiveURLShareCodeID().equals(compareTo.getJiveURLShareCodeID()))
	         return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds one "name: value" line per entry in COLUMN_NAMES under a header line. For
		// example, a record whose code is abc prints "urlCode: abc". Unset values come from
		// getValue, and StringBuilder appends a null as "null".
		StringBuilder sb = new StringBuilder();
		sb.append("URLShareCode\n");
		// Driven by the shared list, so toString prints every column listed there and none that is
		// missing from it.
		for ( String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		// Every column line, including the last, ends with a newline.
		return sb.toString();
	}

}
