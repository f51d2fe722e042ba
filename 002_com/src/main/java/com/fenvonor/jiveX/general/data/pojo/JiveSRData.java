package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Class for JiveSRData Table
 *
 */
@XmlRootElement(name="JiveSRData")
@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings("nls")
public class JiveSRData extends DatabaseBaseData {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = -3967865838021471129L;

	/**
	 * Column constants below must match the names used as keys in the base-class value store,
	 * since every accessor reads and writes through them.
	 */
	public static final String TABLE_NAME = "JiveSRData";

	// column names
    public static final String JIVE_SR_DATA_ID = "jiveSRDataID";
    public static final String JIVE_SERIES_DATA_ID = "jiveSeriesDataID";
    public static final String JIVE_INSTANCE_NUMBER = "jiveInstanceNumber";
    public static final String BYTES_IMAGE = "bytesImage";
    public static final String INSTANCE_DELETED = "instanceDeleted";
    public static final String STATE = "state";
    public static final String CASE_SCORE = "caseScore";
    public static final String SOP_INSTANCE_UID = "sopInstanceUID";
    public static final String SOP_CLASS_UI_DIN = "sopClassUIDin";
    public static final String INSTANCE_NUMBER = "instanceNumber";
    public static final String CONTENT_DATE = "contentDate";
    public static final String CONTENT_TIME = "contentTime";
    public static final String OBSERVATION_DATE_TIME = "observationDateTime";
    public static final String CONCEPT_NAME_CODE_VALUE = "conceptNameCodeValue";
    public static final String CONCEPT_NAME_DESIGNATOR = "conceptNameDesignator";
    public static final String CONCEPT_NAME_CODE_VERSION = "conceptNameCodeVersion";
    public static final String CONCEPT_NAME_CODE_MEANING = "conceptNameCodeMeaning";
    public static final String REFERENCED_REQUEST_SERVICE = "referencedRequestService";
    public static final String COMPLETION_FLAG = "completionFlag";
    public static final String VERIFICATION_FLAG = "verificationFlag";
    public static final String VERIFYING_ORGANISATION = "verifyingOrganisation";
    public static final String VERIFICATION_DATE_TIME = "verificationDateTime";
    public static final String VERIFICATION_NAME = "verificationName";
    public static final String VERIFICATION_IDENT_SQ = "verificationIdentSQ";
    public static final String TEMPLATE_IDENTIFIER = "templateIdentifier";

    // column list
    public static final java.util.List<String> COLUMN_NAMES = new java.util.concurrent.CopyOnWriteArrayList<>();
    static {
    	                 // This order drives toString output and the getCaseSensitiveName search.
    	                 // A column left out here is missing from both, though its accessors still
    	                 // work.
    	                 COLUMN_NAMES.add(JIVE_SR_DATA_ID);
    	                 COLUMN_NAMES.add(JIVE_SERIES_DATA_ID);
    	                 COLUMN_NAMES.add(JIVE_INSTANCE_NUMBER);
    	                 COLUMN_NAMES.add(BYTES_IMAGE);
    	                 COLUMN_NAMES.add(INSTANCE_DELETED);
    	                 COLUMN_NAMES.add(STATE);
    	                 COLUMN_NAMES.add(CASE_SCORE);
    	                 COLUMN_NAMES.add(SOP_INSTANCE_UID);
    	                 COLUMN_NAMES.add(SOP_CLASS_UI_DIN);
    	                 COLUMN_NAMES.add(INSTANCE_NUMBER);
    	                 COLUMN_NAMES.add(CONTENT_DATE);
    	                 COLUMN_NAMES.add(CONTENT_TIME);
    	                 COLUMN_NAMES.add(OBSERVATION_DATE_TIME);
    	                 COLUMN_NAMES.add(CONCEPT_NAME_CODE_VALUE);
    	                 COLUMN_NAMES.add(CONCEPT_NAME_DESIGNATOR);
    	                 COLUMN_NAMES.add(CONCEPT_NAME_CODE_VERSION);
    	                 COLUMN_NAMES.add(CONCEPT_NAME_CODE_MEANING);
    	                 COLUMN_NAMES.add(REFERENCED_REQUEST_SERVICE);
    	                 COLUMN_NAMES.add(COMPLETION_FLAG);
    	                 COLUMN_NAMES.add(VERIFICATION_FLAG);
    	                 COLUMN_NAMES.add(VERIFYING_ORGANISATION);
    	                 COLUMN_NAMES.add(VERIFICATION_DATE_TIME);
    	                 COLUMN_NAMES.add(VERIFICATION_NAME);
    	                 COLUMN_NAMES.add(VERIFICATION_IDENT_SQ);
    	                 COLUMN_NAMES.add(TEMPLATE_IDENTIFIER);
    }

    /**
     * The default constructor writes its defaults through the plain setters, so no length or null
     * checks run.
     */
    public JiveSRData() {
		super();
		// These defaults equal the fallbacks used by getInstanceDeleted and getCaseScore. A new
		// object therefore reads the same whether the value comes from the stored entry or from
		// the fallback.
		setInstanceDeleted("N");
		setCaseScore(-1);
	}

	/**
	 * Copy Constructor
	 * @param source JiveSRData
	 */
	public JiveSRData(JiveSRData source) {
        // The copy constructor only delegates to the base class. The "N" and -1 defaults are not
        // re-applied here.
        super(source);
	}

	/**
	 * setter for jiveSRDataID
	 * @param jiveSRDataID column is not null
	 */
	public void setJiveSRDataID(JiveDataID jiveSRDataID) {
		this.setValue (JIVE_SR_DATA_ID, jiveSRDataID);
	}
	
	/**
	 * setter for jiveSRDataID with not null check
	 * @param jiveSRDataID column is not null
	 * @throws IllegalArgumentException if jiveSRDataID is not valid
	 */
	public void setJiveSRDataIDWithCheck(JiveDataID jiveSRDataID) throws IllegalArgumentException{
		// Only null is rejected; the key receives no other validation.
		if (jiveSRDataID == null) throw new IllegalArgumentException("Value can't be null jiveSRDataID");
		this.setValue (JIVE_SR_DATA_ID, jiveSRDataID);
	}

	/**
	 * getter for jiveSRDataID
	 * @return column is not null
	 */
	public JiveDataID getJiveSRDataID() {
		return this.getJiveDataIDValue(JIVE_SR_DATA_ID);
	}

	/**
	 * setter for jiveSeriesDataID
	 * @param jiveSeriesDataID column is not null
	 */
	public void setJiveSeriesDataID(JiveDataID jiveSeriesDataID) {
		this.setValue (JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}
	
	/**
	 * setter for jiveSeriesDataID with not null check
	 * @param jiveSeriesDataID column is not null
	 * @throws IllegalArgumentException if jiveSeriesDataID is not valid
	 */
	public void setJiveSeriesDataIDWithCheck(JiveDataID jiveSeriesDataID) throws IllegalArgumentException{
		// Only null is rejected; the series key receives no other validation.
		if (jiveSeriesDataID == null) throw new IllegalArgumentException("Value can't be null jiveSeriesDataID");
		this.setValue (JIVE_SERIES_DATA_ID, jiveSeriesDataID);
	}

	/**
	 * getter for jiveSeriesDataID
	 * @return column is not null
	 */
	public JiveDataID getJiveSeriesDataID() {
		return this.getJiveDataIDValue(JIVE_SERIES_DATA_ID);
	}

	/**
	 * setter for jiveInstanceNumber
	 * @param jiveInstanceNumber the value to set
	 */
	public void setJiveInstanceNumber(double jiveInstanceNumber) {
		// jiveInstanceNumber is held as a double, unlike instanceNumber, which is an int.
		this.setValue (JIVE_INSTANCE_NUMBER, jiveInstanceNumber);
	}

	/**
	 * getter for jiveInstanceNumber
	 * @return the stored value
	 */
	public double getJiveInstanceNumber() {
		return this.getDoubleValue(JIVE_INSTANCE_NUMBER);
	}

	/**
	 * setter for bytesImage
	 * @param bytesImage unlimited length
	 */
	public void setBytesImage(double bytesImage) {
		// bytesImage is held as a double, so isModified compares it with double semantics.
		this.setValue (BYTES_IMAGE, bytesImage);
	}

	/**
	 * getter for bytesImage
	 * @return unlimited length
	 */
	public double getBytesImage() {
		return this.getDoubleValue(BYTES_IMAGE);
	}

	/**
	 * setter for instanceDeleted
	 * @param instanceDeleted length 1, default 'N'
	 */
	public void setInstanceDeleted(String instanceDeleted) {
		this.setValue (INSTANCE_DELETED, instanceDeleted);
	}
	
	/**
	 * setter for instanceDeleted with length check
	 * @param instanceDeleted length 1, default 'N'
	 * @throws IllegalArgumentException if instanceDeleted is not valid
	 */
	public void setInstanceDeletedWithCheck(String instanceDeleted) throws IllegalArgumentException{
		// Only length is enforced, so null and the empty string pass. At most one char fits: "N"
		// is accepted and "NO" throws.
		if (instanceDeleted != null && instanceDeleted.length() > 1)
			throw new IllegalArgumentException("Value too long for field instanceDeleted; limit = 1");
		this.setValue (INSTANCE_DELETED, instanceDeleted);
	}

	/**
	 * getter for instanceDeleted
	 * @return length 1, default 'N'
	 */
	public String getInstanceDeleted() {
		// The fallback of "N" is the same value the constructor stores.
		return this.getStringValue(INSTANCE_DELETED,"N");
	}

	/**
	 * setter for state
	 * @param state length 32
	 */
	public void setState(String state) {
		this.setValue (STATE, state);
	}
	
	/**
	 * setter for state with length check
	 * @param state length 32
	 * @throws IllegalArgumentException if state is not valid
	 */
	public void setStateWithCheck(String state) throws IllegalArgumentException{
		if (state != null && state.length() > 32)
			throw new IllegalArgumentException("Value too long for field state; limit = 32");
		this.setValue (STATE, state);
	}

	/**
	 * getter for state
	 * @return length 32
	 */
	public String getState() {
		return this.getStringValue(STATE);
	}

	/**
	 * setter for caseScore
	 * @param caseScore default -1
	 */
	public void setCaseScore(int caseScore) {
		this.setValue (CASE_SCORE, caseScore);
	}

	/**
	 * getter for caseScore
	 * @return default -1
	 */
	public int getCaseScore() {
		// The fallback of -1 is the same value the constructor stores.
		return this.getIntegerValue(CASE_SCORE,-1);
	}

	/**
	 * setter for sopInstanceUID
	 * @param sopInstanceUID length 64, column is not null
	 */
	public void setSopInstanceUID(String sopInstanceUID) {
		this.setValue (SOP_INSTANCE_UID, sopInstanceUID);
	}
	
	/**
	 * setter for sopInstanceUID with length and not null check
	 * @param sopInstanceUID length 64, column is not null
	 * @throws IllegalArgumentException if sopInstanceUID is not valid
	 */
	public void setSopInstanceUIDWithCheck(String sopInstanceUID) throws IllegalArgumentException{
		// Length is checked before null, but null still throws on the next check. 64 chars are
		// accepted and 65 throw.
		if (sopInstanceUID != null && sopInstanceUID.length() > 64)
			throw new IllegalArgumentException("Value too long for field sopInstanceUID; limit = 64");
		if (sopInstanceUID == null) throw new IllegalArgumentException("Value can't be null sopInstanceUID");
		this.setValue (SOP_INSTANCE_UID, sopInstanceUID);
	}

	/**
	 * getter for sopInstanceUID
	 * @return length 64, column is not null
	 */
	public String getSopInstanceUID() {
		return this.getStringValue(SOP_INSTANCE_UID);
	}

	/**
	 * setter for sopClassUIDin
	 * @param sopClassUIDin length 64
	 */
	public void setSopClassUIDin(String sopClassUIDin) {
		this.setValue (SOP_CLASS_UI_DIN, sopClassUIDin);
	}
	
	/**
	 * setter for sopClassUIDin with length check
	 * @param sopClassUIDin length 64
	 * @throws IllegalArgumentException if sopClassUIDin is not valid
	 */
	public void setSopClassUIDinWithCheck(String sopClassUIDin) throws IllegalArgumentException{
		// Null is accepted because only the 64-char limit is checked.
		if (sopClassUIDin != null && sopClassUIDin.length() > 64)
			throw new IllegalArgumentException("Value too long for field sopClassUIDin; limit = 64");
		this.setValue (SOP_CLASS_UI_DIN, sopClassUIDin);
	}

	/**
	 * getter for sopClassUIDin
	 * @return length 64
	 */
	public String getSopClassUIDin() {
		return this.getStringValue(SOP_CLASS_UI_DIN);
	}

	/**
	 * setter for instanceNumber
	 * @param instanceNumber the value to set
	 */
	public void setInstanceNumber(int instanceNumber) {
		this.setValue (INSTANCE_NUMBER, instanceNumber);
	}

	/**
	 * getter for instanceNumber
	 * @return the stored value
	 */
	public int getInstanceNumber() {
		return this.getIntegerValue(INSTANCE_NUMBER);
	}

	/**
	 * setter for contentDate
	 * @param contentDate length 10
	 */
	public void setContentDate(String contentDate) {
		this.setValue (CONTENT_DATE, contentDate);
	}
	
	/**
	 * setter for contentDate with length check
	 * @param contentDate length 10
	 * @throws IllegalArgumentException if contentDate is not valid
	 */
	public void setContentDateWithCheck(String contentDate) throws IllegalArgumentException{
		// Null is accepted. The limit counts String.length() chars, so 10 pass and 11 throw.
		if (contentDate != null && contentDate.length() > 10)
			throw new IllegalArgumentException("Value too long for field contentDate; limit = 10");
		this.setValue (CONTENT_DATE, contentDate);
	}

	/**
	 * getter for contentDate
	 * @return length 10
	 */
	public String getContentDate() {
		return this.getStringValue(CONTENT_DATE);
	}

	/**
	 * setter for contentTime
	 * @param contentTime length 16
	 */
	public void setContentTime(String contentTime) {
		this.setValue (CONTENT_TIME, contentTime);
	}
	
	/**
	 * setter for contentTime with length check
	 * @param contentTime length 16
	 * @throws IllegalArgumentException if contentTime is not valid
	 */
	public void setContentTimeWithCheck(String contentTime) throws IllegalArgumentException{
		// Null is accepted. 16 chars pass and 17 throw.
		if (contentTime != null && contentTime.length() > 16)
			throw new IllegalArgumentException("Value too long for field contentTime; limit = 16");
		this.setValue (CONTENT_TIME, contentTime);
	}

	/**
	 * getter for contentTime
	 * @return length 16
	 */
	public String getContentTime() {
		return this.getStringValue(CONTENT_TIME);
	}

	/**
	 * setter for observationDateTime
	 * @param observationDateTime length 16
	 */
	public void setObservationDateTime(String observationDateTime) {
		this.setValue (OBSERVATION_DATE_TIME, observationDateTime);
	}
	
	/**
	 * setter for observationDateTime with length check
	 * @param observationDateTime length 16
	 * @throws IllegalArgumentException if observationDateTime is not valid
	 */
	public void setObservationDateTimeWithCheck(String observationDateTime) throws IllegalArgumentException{
		// Null is accepted. 16 chars pass and 17 throw.
		if (observationDateTime != null && observationDateTime.length() > 16)
			throw new IllegalArgumentException("Value too long for field observationDateTime; limit = 16");
		this.setValue (OBSERVATION_DATE_TIME, observationDateTime);
	}

	/**
	 * getter for observationDateTime
	 * @return length 16
	 */
	public String getObservationDateTime() {
		return this.getStringValue(OBSERVATION_DATE_TIME);
	}

	/**
	 * setter for conceptNameCodeValue
	 * @param conceptNameCodeValue length 16
	 */
	public void setConceptNameCodeValue(String conceptNameCodeValue) {
		this.setValue (CONCEPT_NAME_CODE_VALUE, conceptNameCodeValue);
	}
	
	/**
	 * setter for conceptNameCodeValue with length check
	 * @param conceptNameCodeValue length 16
	 * @throws IllegalArgumentException if conceptNameCodeValue is not valid
	 */
	public void setConceptNameCodeValueWithCheck(String conceptNameCodeValue) throws IllegalArgumentException{
		if (conceptNameCodeValue != null && conceptNameCodeValue.length() > 16)
			throw new IllegalArgumentException("Value too long for field conceptNameCodeValue; limit = 16");
		this.setValue (CONCEPT_NAME_CODE_VALUE, conceptNameCodeValue);
	}

	/**
	 * getter for conceptNameCodeValue
	 * @return length 16
	 */
	public String getConceptNameCodeValue() {
		return this.getStringValue(CONCEPT_NAME_CODE_VALUE);
	}

	/**
	 * setter for conceptNameDesignator
	 * @param conceptNameDesignator length 16
	 */
	public void setConceptNameDesignator(String conceptNameDesignator) {
		this.setValue (CONCEPT_NAME_DESIGNATOR, conceptNameDesignator);
	}
	
	/**
	 * setter for conceptNameDesignator with length check
	 * @param conceptNameDesignator length 16
	 * @throws IllegalArgumentException if conceptNameDesignator is not valid
	 */
	public void setConceptNameDesignatorWithCheck(String conceptNameDesignator) throws IllegalArgumentException{
		if (conceptNameDesignator != null && conceptNameDesignator.length() > 16)
			throw new IllegalArgumentException("Value too long for field conceptNameDesignator; limit = 16");
		this.setValue (CONCEPT_NAME_DESIGNATOR, conceptNameDesignator);
	}

	/**
	 * getter for conceptNameDesignator
	 * @return length 16
	 */
	public String getConceptNameDesignator() {
		return this.getStringValue(CONCEPT_NAME_DESIGNATOR);
	}

	/**
	 * setter for conceptNameCodeVersion
	 * @param conceptNameCodeVersion length 16
	 */
	public void setConceptNameCodeVersion(String conceptNameCodeVersion) {
		this.setValue (CONCEPT_NAME_CODE_VERSION, conceptNameCodeVersion);
	}
	
	/**
	 * setter for conceptNameCodeVersion with length check
	 * @param conceptNameCodeVersion length 16
	 * @throws IllegalArgumentException if conceptNameCodeVersion is not valid
	 */
	public void setConceptNameCodeVersionWithCheck(String conceptNameCodeVersion) throws IllegalArgumentException{
		if (conceptNameCodeVersion != null && conceptNameCodeVersion.length() > 16)
			throw new IllegalArgumentException("Value too long for field conceptNameCodeVersion; limit = 16");
		this.setValue (CONCEPT_NAME_CODE_VERSION, conceptNameCodeVersion);
	}

	/**
	 * getter for conceptNameCodeVersion
	 * @return length 16
	 */
	public String getConceptNameCodeVersion() {
		return this.getStringValue(CONCEPT_NAME_CODE_VERSION);
	}

	/**
	 * setter for conceptNameCodeMeaning
	 * @param conceptNameCodeMeaning length 64
	 */
	public void setConceptNameCodeMeaning(String conceptNameCodeMeaning) {
		this.setValue (CONCEPT_NAME_CODE_MEANING, conceptNameCodeMeaning);
	}
	
	/**
	 * setter for conceptNameCodeMeaning with length check
	 * @param conceptNameCodeMeaning length 64
	 * @throws IllegalArgumentException if conceptNameCodeMeaning is not valid
	 */
	public void setConceptNameCodeMeaningWithCheck(String conceptNameCodeMeaning) throws IllegalArgumentException{
		if (conceptNameCodeMeaning != null && conceptNameCodeMeaning.length() > 64)
			throw new IllegalArgumentException("Value too long for field conceptNameCodeMeaning; limit = 64");
		this.setValue (CONCEPT_NAME_CODE_MEANING, conceptNameCodeMeaning);
	}

	/**
	 * getter for conceptNameCodeMeaning
	 * @return length 64
	 */
	public String getConceptNameCodeMeaning() {
		return this.getStringValue(CONCEPT_NAME_CODE_MEANING);
	}

	/**
	 * setter for referencedRequestService
	 * @param referencedRequestService unlimited length
	 */
	public void setReferencedRequestService(byte[] referencedRequestService) {
		// No length or null check is applied to the array before storing.
		this.setValue (REFERENCED_REQUEST_SERVICE, referencedRequestService);
	}

	/**
	 * getter for referencedRequestService
	 * @return unlimited length
	 */
	public byte[] getReferencedRequestService() {
		return this.getByteArrayValue(REFERENCED_REQUEST_SERVICE);
	}

	/**
	 * setter for completionFlag
	 * @param completionFlag length 16
	 */
	public void setCompletionFlag(String completionFlag) {
		this.setValue (COMPLETION_FLAG, completionFlag);
	}
	
	/**
	 * setter for completionFlag with length check
	 * @param completionFlag length 16
	 * @throws IllegalArgumentException if completionFlag is not valid
	 */
	public void setCompletionFlagWithCheck(String completionFlag) throws IllegalArgumentException{
		if (completionFlag != null && completionFlag.length() > 16)
			throw new IllegalArgumentException("Value too long for field completionFlag; limit = 16");
		this.setValue (COMPLETION_FLAG, completionFlag);
	}

	/**
	 * getter for completionFlag
	 * @return length 16
	 */
	public String getCompletionFlag() {
		return this.getStringValue(COMPLETION_FLAG);
	}

	/**
	 * setter for verificationFlag
	 * @param verificationFlag length 16
	 */
	public void setVerificationFlag(String verificationFlag) {
		this.setValue (VERIFICATION_FLAG, verificationFlag);
	}
	
	/**
	 * setter for verificationFlag with length check
	 * @param verificationFlag length 16
	 * @throws IllegalArgumentException if verificationFlag is not valid
	 */
	public void setVerificationFlagWithCheck(String verificationFlag) throws IllegalArgumentException{
		if (verificationFlag != null && verificationFlag.length() > 16)
			throw new IllegalArgumentException("Value too long for field verificationFlag; limit = 16");
		this.setValue (VERIFICATION_FLAG, verificationFlag);
	}

	/**
	 * getter for verificationFlag
	 * @return length 16
	 */
	public String getVerificationFlag() {
		return this.getStringValue(VERIFICATION_FLAG);
	}

	/**
	 * setter for verifyingOrganisation
	 * @param verifyingOrganisation length 64
	 */
	public void setVerifyingOrganisation(String verifyingOrganisation) {
		this.setValue (VERIFYING_ORGANISATION, verifyingOrganisation);
	}
	
	/**
	 * setter for verifyingOrganisation with length check
	 * @param verifyingOrganisation length 64
	 * @throws IllegalArgumentException if verifyingOrganisation is not valid
	 */
	public void setVerifyingOrganisationWithCheck(String verifyingOrganisation) throws IllegalArgumentException{
		if (verifyingOrganisation != null && verifyingOrganisation.length() > 64)
			throw new IllegalArgumentException("Value too long for field verifyingOrganisation; limit = 64");
		this.setValue (VERIFYING_ORGANISATION, verifyingOrganisation);
	}

	/**
	 * getter for verifyingOrganisation
	 * @return length 64
	 */
	public String getVerifyingOrganisation() {
		return this.getStringValue(VERIFYING_ORGANISATION);
	}

	/**
	 * setter for verificationDateTime
	 * @param verificationDateTime length 16
	 */
	public void setVerificationDateTime(String verificationDateTime) {
		this.setValue (VERIFICATION_DATE_TIME, verificationDateTime);
	}
	
	/**
	 * setter for verificationDateTime with length check
	 * @param verificationDateTime length 16
	 * @throws IllegalArgumentException if verificationDateTime is not valid
	 */
	public void setVerificationDateTimeWithCheck(String verificationDateTime) throws IllegalArgumentException{
		if (verificationDateTime != null && verificationDateTime.length() > 16)
			throw new IllegalArgumentException("Value too long for field verificationDateTime; limit = 16");
		this.setValue (VERIFICATION_DATE_TIME, verificationDateTime);
	}

	/**
	 * getter for verificationDateTime
	 * @return length 16
	 */
	public String getVerificationDateTime() {
		return this.getStringValue(VERIFICATION_DATE_TIME);
	}

	/**
	 * setter for verificationName
	 * @param verificationName length 255
	 */
	public void setVerificationName(String verificationName) {
		this.setValue (VERIFICATION_NAME, verificationName);
	}
	
	/**
	 * setter for verificationName with length check
	 * @param verificationName length 255
	 * @throws IllegalArgumentException if verificationName is not valid
	 */
	public void setVerificationNameWithCheck(String verificationName) throws IllegalArgumentException{
		// Null is accepted. 255 chars pass and 256 throw.
		if (verificationName != null && verificationName.length() > 255)
			throw new IllegalArgumentException("Value too long for field verificationName; limit = 255");
		this.setValue (VERIFICATION_NAME, verificationName);
	}

	/**
	 * getter for verificationName
	 * @return length 255
	 */
	public String getVerificationName() {
		return this.getStringValue(VERIFICATION_NAME);
	}

	/**
	 * setter for verificationIdentSQ
	 * @param verificationIdentSQ unlimited length
	 */
	public void setVerificationIdentSQ(byte[] verificationIdentSQ) {
		this.setValue (VERIFICATION_IDENT_SQ, verificationIdentSQ);
	}

	/**
	 * getter for verificationIdentSQ
	 * @return unlimited length
	 */
	public byte[] getVerificationIdentSQ() {
		return this.getByteArrayValue(VERIFICATION_IDENT_SQ);
	}

	/**
	 * setter for templateIdentifier
	 * @param templateIdentifier length 16
	 */
	public void setTemplateIdentifier(String templateIdentifier) {
		this.setValue (TEMPLATE_IDENTIFIER, templateIdentifier);
	}
	
	/**
	 * setter for templateIdentifier with length check
	 * @param templateIdentifier length 16
	 * @throws IllegalArgumentException if templateIdentifier is not valid
	 */
	public void setTemplateIdentifierWithCheck(String templateIdentifier) throws IllegalArgumentException{
		if (templateIdentifier != null && templateIdentifier.length() > 16)
			throw new IllegalArgumentException("Value too long for field templateIdentifier; limit = 16");
		this.setValue (TEMPLATE_IDENTIFIER, templateIdentifier);
	}

	/**
	 * getter for templateIdentifier
	 * @return length 16
	 */
	public String getTemplateIdentifier() {
		return this.getStringValue(TEMPLATE_IDENTIFIER);
	}

	/**
	 * Returns the original name with case sensitive notation from the column name
	 * @param columnName name to search in a case insensitive way
	 * @return returns the name with its case sensitive notation
	 */
	public java.lang.String getCaseSensitiveName(String columnName) {
		// Matching uses the stored column name, not the constant name, so "SOPCLASSUIDIN" yields
		// "sopClassUIDin". Unknown names and null give null.
		for(String originalName: COLUMN_NAMES)
			if( originalName.equalsIgnoreCase(columnName))
				return originalName;
		return null;
	}

	/**
	 * compares the "compareTo" Object to this Object
	 * @param compareTo JiveSRData to compare with
	 * @return true if the "compareTo" Object is different
	 */
	public boolean isModified(JiveSRData compareTo) {
        // A missing comparison object counts as modified. Fields are checked in column order and
        // the first difference returns true.
        if (compareTo == null)
            return true;
        // Objects.equals is null-safe, so two null keys count as unchanged here even though equals
        // treats them as unequal.
        if (!java.util.Objects.equals(this.getJiveSRDataID(), compareTo.getJiveSRDataID()))
            return true;
        if (!java.util.Objects.equals(this.getJiveSeriesDataID(), compareTo.getJiveSeriesDataID()))
            return true;
        // This is a plain double comparison. 0.0 and -0.0 count as equal, while NaN on both sides
        // still reports a change because NaN != NaN.
        if ( this.getJiveInstanceNumber() != compareTo.getJiveInstanceNumber())
            return true;
        // The same double rules apply to bytesImage: signed zeros match and NaN always differs.
        if ( this.getBytesImage() != compareTo.getBytesImage())
            return true;
        // Values are read through the getters, so their fallbacks ("N" here, -1 for caseScore)
        // take part in the comparison.
        if (!java.util.Objects.equals(this.getInstanceDeleted(), compareTo.getInstanceDeleted()))
            return true;
        if (!java.util.Objects.equals(this.getState(), compareTo.getState()))
            return true;
        if ( this.getCaseScore() != compareTo.getCaseScore())
            return true;
        if (!java.util.Objects.equals(this.getSopInstanceUID(), compareTo.getSopInstanceUID()))
            return true;
        if (!java.util.Objects.equals(this.getSopClassUIDin(), compareTo.getSopClassUIDin()))
            return true;
        if ( this.getInstanceNumber() != compareTo.getInstanceNumber())
            return true;
        if (!java.util.Objects.equals(this.getContentDate(), compareTo.getContentDate()))
            return true;
        if (!java.util.Objects.equals(this.getContentTime(), compareTo.getContentTime()))
            return true;
        if (!java.util.Objects.equals(this.getObservationDateTime(), compareTo.getObservationDateTime()))
            return true;
        if (!java.util.Objects.equals(this.getConceptNameCodeValue(), compareTo.getConceptNameCodeValue()))
            return true;
        if (!java.util.Objects.equals(this.getConceptNameDesignator(), compareTo.getConceptNameDesignator()))
            return true;
        if (!java.util.Objects.equals(this.getConceptNameCodeVersion(), compareTo.getConceptNameCodeVersion()))
            return true;
        if (!java.util.Objects.equals(this.getConceptNameCodeMeaning(), compareTo.getConceptNameCodeMeaning()))
            return true;
        // Arrays.equals compares contents, not references. Two nulls are equal, but null and an
        // empty array are not.
        if (!java.util.Arrays.equals(this.getReferencedRequestService(), compareTo.getReferencedRequestService()))
            return true;
        if (!java.util.Objects.equals(this.getCompletionFlag(), compareTo.getCompletionFlag()))
            return true;
        if (!java.util.Objects.equals(this.getVerificationFlag(), compareTo.getVerificationFlag()))
            return true;
        if (!java.util.Objects.equals(this.getVerifyingOrganisation(), compareTo.getVerifyingOrganisation()))
            return true;
        if (!java.util.Objects.equals(this.getVerificationDateTime(), compareTo.getVerificationDateTime()))
            return true;
        if (!java.util.Objects.equals(this.getVerificationName(), compareTo.getVerificationName()))
            return true;
        // As above, the byte array is compared by content, and null differs from an empty array.
        if (!java.util.Arrays.equals(this.getVerificationIdentSQ(), compareTo.getVerificationIdentSQ()))
            return true;
        if (!java.util.Objects.equals(this.getTemplateIdentifier(), compareTo.getTemplateIdentifier()))
            return true;

        return false;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// primary keys
		{			result = prime * result + (getJiveSRDataID() == null ? 0 : getJiveSRDataID().hashCode());
		}
		// The hash depends only on jiveSRDataID, matching equals. A null key gives 31 * 1 + 0 =
		// 31. Otherwise the result is 31 plus the key's own hash code, and int overflow simply
		// wraps.
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof JiveSRData))
			return false;
		JiveSRData compareTo = (JiveSRData) obj;

		// primary keys
		{			if ( getJiveSRDataID() == null) return false;
			// A null key, checked just above, makes this object unequal to everything but itself.
			// Otherwise the result is JiveDataID.equals on the two keys, so no content field
			// affects equality.
			if ( !getJiveSRDataID().equals(compareTo.getJiveSRDataID())) return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JiveSRData\n");
		// Every column in COLUMN_NAMES is printed, one "name: value" line each, in list order.
		for(String columnName:  COLUMN_NAMES){
			sb.append(columnName);
			sb.append(": ");
			sb.append(this.getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

}
