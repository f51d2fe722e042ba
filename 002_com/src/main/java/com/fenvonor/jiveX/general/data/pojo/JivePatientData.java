/*
 * Holds one patient record as values keyed by column name, stored and read through the inherited
 * setValue and typed get*Value helpers rather than through instance fields. The COLUMN_NAMES list
 * ties the class together: it fixes the order used by toString and the lookup used by
 * getCaseSensitiveName. isModified repeats the same columns, in the same order, as a chain of
 * getter comparisons. Each string column has a plain setter that stores anything and a WithCheck
 * setter that rejects values longer than a per-column limit. Identity for equals and hashCode
 * rests only on jivePatientDataID.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB writes instances under the root element JivePatientData and, with FIELD access, binds
 * fields directly instead of going through the getters and setters below.
 */
@XmlRootElement(name = "JivePatientData")
@XmlAccessorType(XmlAccessType.FIELD)
public class JivePatientData extends DatabaseBaseData {

	/**
	 * Fixed version stamp for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1763990725051886899L;

	/**
	 * Name of the table this record type maps to; it is the same text as the class name and the
	 * XML root element.
	 */
	public static final String TABLE_NAME = "JivePatientData";
	
	/**
	 * Each constant below is the key under which setValue stores the column and the getters read
	 * it back, so a typo here would split one column into two keys.
	 */
	public static final String JIVE_PATIENT_DATA_ID = "jivePatientDataID";
	public static final String PATIENTS_DEATH_INDICATOR = "patientsDeathIndicator";
	public static final String PATIENTS_DEATH_DATE = "patientsDeathDate";
	public static final String PATIENTS_DEATH_TIME = "patientsDeathTime";
	public static final String IDENTITY_UNKNOWN_INDICATOR = "identityUnknownIndicator";
	public static final String IDENTITY_RELIABILITY_CODE = "identityReliabilityCode";
	public static final String LAST_UPDATE_DATE_TIME = "lastUpdateDateTime";
	public static final String JIVE_ASSIGNING_AUTHORITY_ID = "jiveAssigningAuthorityID";
	public static final String PATIENT_VERIFICATION_FLAG = "patientVerificationFlag";
	public static final String MASTER_PATIENTS_ID = "masterPatientsID";
	public static final String MERGED_JIVE_PATIENT_DATA_ID = "mergedJivePatientDataID";
	public static final String PATIENT_ACTION_STATUS = "patientActionStatus";
	public static final String INSURANCE_NUMBER = "insuranceNumber";
	public static final String NUMBER_OF_PATIENT_RELATED_STUDIES = "numberOfPatientRelatedStudies";
	public static final String PATIENTS_NAME = "patientsName";
	public static final String PATIENTS_ID = "patientsID";
	public static final String PATIENTS_BIRTH_DATE = "patientsBirthDate";
	public static final String PATIENTS_BIRTH_TIME = "patientsBirthTime";
	public static final String PATIENTS_SEX = "patientsSex";
	public static final String OTHER_PATIENTS_ID = "otherPatientsID";
	public static final String OTHER_PATIENTS_NAMES = "otherPatientsNames";
	public static final String PATIENTS_BIRTH_NAME = "patientsBirthName";
	public static final String ETHNIC_GROUP = "ethnicGroup";
	public static final String PATIENT_COMMENTS = "patientComments";

	/**
	 * Order of insertion in the static block is the order toString prints and getCaseSensitiveName
	 * searches; a new column needs a constant, an entry here, accessors and a branch in isModified
	 * to be handled everywhere.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();
	
	static {
		// Twenty-four entries, one per constant declared above, in declaration order.
		COLUMN_NAMES.add(JIVE_PATIENT_DATA_ID);
		COLUMN_NAMES.add(PATIENTS_DEATH_INDICATOR);
		COLUMN_NAMES.add(PATIENTS_DEATH_DATE);
		COLUMN_NAMES.add(PATIENTS_DEATH_TIME);
		COLUMN_NAMES.add(IDENTITY_UNKNOWN_INDICATOR);
		COLUMN_NAMES.add(IDENTITY_RELIABILITY_CODE);
		COLUMN_NAMES.add(LAST_UPDATE_DATE_TIME);
		COLUMN_NAMES.add(JIVE_ASSIGNING_AUTHORITY_ID);
		COLUMN_NAMES.add(PATIENT_VERIFICATION_FLAG);
		COLUMN_NAMES.add(MASTER_PATIENTS_ID);
		COLUMN_NAMES.add(MERGED_JIVE_PATIENT_DATA_ID);
		COLUMN_NAMES.add(PATIENT_ACTION_STATUS);
		COLUMN_NAMES.add(INSURANCE_NUMBER);
		COLUMN_NAMES.add(NUMBER_OF_PATIENT_RELATED_STUDIES);
		COLUMN_NAMES.add(PATIENTS_NAME);
		COLUMN_NAMES.add(PATIENTS_ID);
		COLUMN_NAMES.add(PATIENTS_BIRTH_DATE);
		COLUMN_NAMES.add(PATIENTS_BIRTH_TIME);
		COLUMN_NAMES.add(PATIENTS_SEX);
		COLUMN_NAMES.add(OTHER_PATIENTS_ID);
		COLUMN_NAMES.add(OTHER_PATIENTS_NAMES);
		COLUMN_NAMES.add(PATIENTS_BIRTH_NAME);
		COLUMN_NAMES.add(ETHNIC_GROUP);
		COLUMN_NAMES.add(PATIENT_COMMENTS);
	}

	/**
	 * Seeds the flag columns with the same values their getters pass as fallbacks (N, N, 0, N and
	 * NO), so a fresh record reads the same whether or not those keys were ever stored.
	 */
	public JivePatientData() {
		setPatientsDeathIndicator("N");
		setIdentityUnknownIndicator("N");
		setJiveAssigningAuthorityID(0L);
		setPatientVerificationFlag("N");
		setPatientActionStatus("NO");
	}
	
	/**
	 * Delegates entirely to the base copy constructor and skips the defaults set by the
	 * no-argument constructor.
	 */
	public JivePatientData(JivePatientData copyFrom) {
		super(copyFrom);
	}

	public void setJivePatientDataID(JiveDataID jivePatientDataID) {
		setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);;
	}
	
	/**
	 * Unlike the string WithCheck setters, this one rejects null rather than checking a length,
	 * since the ID is the only input to equals and hashCode.
	 */
	public void setJivePatientDataIDWithCheck(JiveDataID jivePatientDataID) throws IllegalArgumentException  {
		if (jivePatientDataID == null) {
			throw new IllegalArgumentException("Value can't be null " + JIVE_PATIENT_DATA_ID);
		}
		setValue(JIVE_PATIENT_DATA_ID, jivePatientDataID);;
	}

	public JiveDataID getJivePatientDataID() {
		return getJiveDataIDValue(JIVE_PATIENT_DATA_ID);
	}
	
	public void setPatientsDeathIndicator(String patientsDeathIndicator) {
		setValue(PATIENTS_DEATH_INDICATOR, patientsDeathIndicator);;
	}
	
	/**
	 * Null passes through unchecked; only a non-null value longer than one character throws, so
	 * "Y" is stored and "YES" (length 3) is rejected before anything is written.
	 */
	public void setPatientsDeathIndicatorWithCheck(String patientsDeathIndicator) throws IllegalArgumentException  {
		if (patientsDeathIndicator != null) {
			if (patientsDeathIndicator.length() > 1) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_DEATH_INDICATOR + "; limit = 1" );
			}
		}
		setValue(PATIENTS_DEATH_INDICATOR, patientsDeathIndicator);;
	}

	public String getPatientsDeathIndicator() {
		// Passes "N" as the fallback, matching the value the no-argument constructor stores.
		return getStringValue(PATIENTS_DEATH_INDICATOR, "N");
	}
	
	public void setPatientsDeathDate(String patientsDeathDate) {
		setValue(PATIENTS_DEATH_DATE, patientsDeathDate);;
	}
	
	/**
	 * A ten-character value such as "2020-01-01" passes; an eleven-character one throws and leaves
	 * the stored value unchanged because the check runs before setValue.
	 */
	public void setPatientsDeathDateWithCheck(String patientsDeathDate) throws IllegalArgumentException  {
		if (patientsDeathDate != null) {
			if (patientsDeathDate.length() > 10) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_DEATH_DATE + "; limit = 10" );
			}
		}
		setValue(PATIENTS_DEATH_DATE, patientsDeathDate);;
	}

	public String getPatientsDeathDate() {
		return getStringValue(PATIENTS_DEATH_DATE);
	}
	
	public void setPatientsDeathTime(String patientsDeathTime) {
		setValue(PATIENTS_DEATH_TIME, patientsDeathTime);;
	}
	
	/**
	 * Limit is 8 characters; a value of exactly eight characters is accepted because the test is
	 * strictly greater than.
	 */
	public void setPatientsDeathTimeWithCheck(String patientsDeathTime) throws IllegalArgumentException  {
		if (patientsDeathTime != null) {
			if (patientsDeathTime.length() > 8) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_DEATH_TIME + "; limit = 8" );
			}
		}
		setValue(PATIENTS_DEATH_TIME, patientsDeathTime);;
	}

	public String getPatientsDeathTime() {
		return getStringValue(PATIENTS_DEATH_TIME);
	}
	
	public void setIdentityUnknownIndicator(String identityUnknownIndicator) {
		setValue(IDENTITY_UNKNOWN_INDICATOR, identityUnknownIndicator);;
	}
	
	/**
	 * Same one-character rule as the death indicator; null is stored as given.
	 */
	public void setIdentityUnknownIndicatorWithCheck(String identityUnknownIndicator) throws IllegalArgumentException  {
		if (identityUnknownIndicator != null) {
			if (identityUnknownIndicator.length() > 1) {
				throw new IllegalArgumentException("Value too long for field " + IDENTITY_UNKNOWN_INDICATOR + "; limit = 1" );
			}
		}
		setValue(IDENTITY_UNKNOWN_INDICATOR, identityUnknownIndicator);;
	}

	public String getIdentityUnknownIndicator() {
		return getStringValue(IDENTITY_UNKNOWN_INDICATOR, "N");
	}
	
	public void setIdentityReliabilityCode(String identityReliabilityCode) {
		setValue(IDENTITY_RELIABILITY_CODE, identityReliabilityCode);;
	}
	
	/**
	 * Accepts up to 20 characters or null.
	 */
	public void setIdentityReliabilityCodeWithCheck(String identityReliabilityCode) throws IllegalArgumentException  {
		if (identityReliabilityCode != null) {
			if (identityReliabilityCode.length() > 20) {
				throw new IllegalArgumentException("Value too long for field " + IDENTITY_RELIABILITY_CODE + "; limit = 20" );
			}
		}
		setValue(IDENTITY_RELIABILITY_CODE, identityReliabilityCode);;
	}

	public String getIdentityReliabilityCode() {
		return getStringValue(IDENTITY_RELIABILITY_CODE);
	}
	
	/**
	 * Takes a primitive long, so null cannot be stored through this setter, and no length or range
	 * check is applied.
	 */
	public void setLastUpdateDateTime(long lastUpdateDateTime) {
		setValue(LAST_UPDATE_DATE_TIME, lastUpdateDateTime);;
	}

	public long getLastUpdateDateTime() {
		return getLongValue(LAST_UPDATE_DATE_TIME);
	}
	
	/**
	 * No WithCheck variant; any long, including negatives, is stored as given.
	 */
	public void setJiveAssigningAuthorityID(long jiveAssigningAuthorityID) {
		setValue(JIVE_ASSIGNING_AUTHORITY_ID, jiveAssigningAuthorityID);;
	}

	public long getJiveAssigningAuthorityID() {
		// Falls back to 0L, the value the no-argument constructor sets.
		return getLongValue(JIVE_ASSIGNING_AUTHORITY_ID, 0L);
	}
	
	public void setPatientVerificationFlag(String patientVerificationFlag) {
		setValue(PATIENT_VERIFICATION_FLAG, patientVerificationFlag);;
	}
	
	/**
	 * One-character limit as for the other indicator flags.
	 */
	public void setPatientVerificationFlagWithCheck(String patientVerificationFlag) throws IllegalArgumentException  {
		if (patientVerificationFlag != null) {
			if (patientVerificationFlag.length() > 1) {
				throw new IllegalArgumentException("Value too long for field " + PATIENT_VERIFICATION_FLAG + "; limit = 1" );
			}
		}
		setValue(PATIENT_VERIFICATION_FLAG, patientVerificationFlag);;
	}

	public String getPatientVerificationFlag() {
		return getStringValue(PATIENT_VERIFICATION_FLAG, "N");
	}
	
	public void setMasterPatientsID(String masterPatientsID) {
		setValue(MASTER_PATIENTS_ID, masterPatientsID);;
	}
	
	/**
	 * Accepts up to 255 characters or null.
	 */
	public void setMasterPatientsIDWithCheck(String masterPatientsID) throws IllegalArgumentException  {
		if (masterPatientsID != null) {
			if (masterPatientsID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field " + MASTER_PATIENTS_ID + "; limit = 255" );
			}
		}
		setValue(MASTER_PATIENTS_ID, masterPatientsID);;
	}

	public String getMasterPatientsID() {
		return getStringValue(MASTER_PATIENTS_ID);
	}
	
	/**
	 * Stored as a double even though the name refers to an ID; isModified compares it with the !=
	 * operator.
	 */
	public void setMergedJivePatientDataID(double mergedJivePatientDataID) {
		setValue(MERGED_JIVE_PATIENT_DATA_ID, mergedJivePatientDataID);;
	}

	public double getMergedJivePatientDataID() {
		return getDoubleValue(MERGED_JIVE_PATIENT_DATA_ID);
	}
	
	public void setPatientActionStatus(String patientActionStatus) {
		setValue(PATIENT_ACTION_STATUS, patientActionStatus);;
	}
	
	/**
	 * Limit is 16 characters, so the default "NO" and similar short status words fit.
	 */
	public void setPatientActionStatusWithCheck(String patientActionStatus) throws IllegalArgumentException  {
		if (patientActionStatus != null) {
			if (patientActionStatus.length() > 16) {
				throw new IllegalArgumentException("Value too long for field " + PATIENT_ACTION_STATUS + "; limit = 16" );
			}
		}
		setValue(PATIENT_ACTION_STATUS, patientActionStatus);;
	}

	public String getPatientActionStatus() {
		// Falls back to "NO", mirroring the constructor default.
		return getStringValue(PATIENT_ACTION_STATUS, "NO");
	}
	
	public void setInsuranceNumber(String insuranceNumber) {
		setValue(INSURANCE_NUMBER, insuranceNumber);;
	}
	
	/**
	 * Accepts up to 30 characters or null.
	 */
	public void setInsuranceNumberWithCheck(String insuranceNumber) throws IllegalArgumentException  {
		if (insuranceNumber != null) {
			if (insuranceNumber.length() > 30) {
				throw new IllegalArgumentException("Value too long for field " + INSURANCE_NUMBER + "; limit = 30" );
			}
		}
		setValue(INSURANCE_NUMBER, insuranceNumber);;
	}

	public String getInsuranceNumber() {
		return getStringValue(INSURANCE_NUMBER);
	}
	
	/**
	 * Primitive int with no check, so negative counts are stored as given.
	 */
	public void setNumberOfPatientRelatedStudies(int numberOfPatientRelatedStudies) {
		setValue(NUMBER_OF_PATIENT_RELATED_STUDIES, numberOfPatientRelatedStudies);;
	}

	public int getNumberOfPatientRelatedStudies() {
		return getIntegerValue(NUMBER_OF_PATIENT_RELATED_STUDIES);
	}
	
	public void setPatientsName(String patientsName) {
		setValue(PATIENTS_NAME, patientsName);;
	}
	
	/**
	 * Accepts up to 255 characters or null.
	 */
	public void setPatientsNameWithCheck(String patientsName) throws IllegalArgumentException  {
		if (patientsName != null) {
			if (patientsName.length() > 255) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_NAME + "; limit = 255" );
			}
		}
		setValue(PATIENTS_NAME, patientsName);;
	}

	public String getPatientsName() {
		return getStringValue(PATIENTS_NAME);
	}
	
	public void setPatientsID(String patientsID) {
		setValue(PATIENTS_ID, patientsID);;
	}
	
	/**
	 * Accepts up to 255 characters or null.
	 */
	public void setPatientsIDWithCheck(String patientsID) throws IllegalArgumentException  {
		if (patientsID != null) {
			if (patientsID.length() > 255) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_ID + "; limit = 255" );
			}
		}
		setValue(PATIENTS_ID, patientsID);;
	}

	public String getPatientsID() {
		return getStringValue(PATIENTS_ID);
	}
	
	public void setPatientsBirthDate(String patientsBirthDate) {
		setValue(PATIENTS_BIRTH_DATE, patientsBirthDate);;
	}
	
	/**
	 * Same 10-character limit as the death date.
	 */
	public void setPatientsBirthDateWithCheck(String patientsBirthDate) throws IllegalArgumentException  {
		if (patientsBirthDate != null) {
			if (patientsBirthDate.length() > 10) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_BIRTH_DATE + "; limit = 10" );
			}
		}
		setValue(PATIENTS_BIRTH_DATE, patientsBirthDate);;
	}

	public String getPatientsBirthDate() {
		return getStringValue(PATIENTS_BIRTH_DATE);
	}
	
	public void setPatientsBirthTime(String patientsBirthTime) {
		setValue(PATIENTS_BIRTH_TIME, patientsBirthTime);;
	}
	
	/**
	 * Limit is 16 characters, twice the 8 allowed for the death time.
	 */
	public void setPatientsBirthTimeWithCheck(String patientsBirthTime) throws IllegalArgumentException  {
		if (patientsBirthTime != null) {
			if (patientsBirthTime.length() > 16) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_BIRTH_TIME + "; limit = 16" );
			}
		}
		setValue(PATIENTS_BIRTH_TIME, patientsBirthTime);;
	}

	public String getPatientsBirthTime() {
		return getStringValue(PATIENTS_BIRTH_TIME);
	}
	
	public void setPatientsSex(String patientsSex) {
		setValue(PATIENTS_SEX, patientsSex);;
	}
	
	/**
	 * Accepts up to 255 characters or null.
	 */
	public void setPatientsSexWithCheck(String patientsSex) throws IllegalArgumentException  {
		if (patientsSex != null) {
			if (patientsSex.length() > 255) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_SEX + "; limit = 255" );
			}
		}
		setValue(PATIENTS_SEX, patientsSex);;
	}

	public String getPatientsSex() {
		return getStringValue(PATIENTS_SEX);
	}
	
	public void setOtherPatientsID(String otherPatientsID) {
		setValue(OTHER_PATIENTS_ID, otherPatientsID);;
	}
	
	/**
	 * Limit is 64 characters, lower than the 255 allowed for the other identifier and name
	 * columns.
	 */
	public void setOtherPatientsIDWithCheck(String otherPatientsID) throws IllegalArgumentException  {
		if (otherPatientsID != null) {
			if (otherPatientsID.length() > 64) {
				throw new IllegalArgumentException("Value too long for field " + OTHER_PATIENTS_ID + "; limit = 64" );
			}
		}
		setValue(OTHER_PATIENTS_ID, otherPatientsID);;
	}

	public String getOtherPatientsID() {
		return getStringValue(OTHER_PATIENTS_ID);
	}
	
	public void setOtherPatientsNames(String otherPatientsNames) {
		setValue(OTHER_PATIENTS_NAMES, otherPatientsNames);;
	}
	
	/**
	 * Accepts up to 255 characters or null.
	 */
	public void setOtherPatientsNamesWithCheck(String otherPatientsNames) throws IllegalArgumentException  {
		if (otherPatientsNames != null) {
			if (otherPatientsNames.length() > 255) {
				throw new IllegalArgumentException("Value too long for field " + OTHER_PATIENTS_NAMES + "; limit = 255" );
			}
		}
		setValue(OTHER_PATIENTS_NAMES, otherPatientsNames);;
	}

	public String getOtherPatientsNames() {
		return getStringValue(OTHER_PATIENTS_NAMES);
	}
	
	public void setPatientsBirthName(String patientsBirthName) {
		setValue(PATIENTS_BIRTH_NAME, patientsBirthName);;
	}
	
	/**
	 * Accepts up to 255 characters or null.
	 */
	public void setPatientsBirthNameWithCheck(String patientsBirthName) throws IllegalArgumentException  {
		if (patientsBirthName != null) {
			if (patientsBirthName.length() > 255) {
				throw new IllegalArgumentException("Value too long for field " + PATIENTS_BIRTH_NAME + "; limit = 255" );
			}
		}
		setValue(PATIENTS_BIRTH_NAME, patientsBirthName);;
	}

	public String getPatientsBirthName() {
		return getStringValue(PATIENTS_BIRTH_NAME);
	}
	
	public void setEthnicGroup(String ethnicGroup) {
		setValue(ETHNIC_GROUP, ethnicGroup);;
	}
	
	/**
	 * Accepts up to 16 characters or null.
	 */
	public void setEthnicGroupWithCheck(String ethnicGroup) throws IllegalArgumentException  {
		if (ethnicGroup != null) {
			if (ethnicGroup.length() > 16) {
				throw new IllegalArgumentException("Value too long for field " + ETHNIC_GROUP + "; limit = 16" );
			}
		}
		setValue(ETHNIC_GROUP, ethnicGroup);;
	}

	public String getEthnicGroup() {
		return getStringValue(ETHNIC_GROUP);
	}
	
	/**
	 * Stores the value with no length check at all.
	 */
	public void setPatientComments(String patientComments) {
		setValue(PATIENT_COMMENTS, patientComments);;
	}

	public String getPatientComments() {
		return getStringValue(PATIENT_COMMENTS);
	}
	
	/**
	 * Linear, case-insensitive scan of COLUMN_NAMES that returns the canonical spelling, e.g.
	 * "PATIENTSNAME" yields "patientsName"; an unknown name returns null, and so does a null
	 * argument, because equalsIgnoreCase(null) is false for every entry.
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
	 * Returns true when compareTo is null or when any column read through its getter differs,
	 * stopping at the first difference; because the getters apply fallbacks, a record missing a
	 * flag key compares equal to one holding the default value.
	 */
	public boolean isModified(JivePatientData compareTo) {
		if (compareTo == null) {
			return true;
		}

		// The ID, like every string column, goes through Objects.equals, so two nulls count as
		// unchanged rather than throwing.
		if (!Objects.equals(getJivePatientDataID(), compareTo.getJivePatientDataID())) {
			return true;
		}
		if (!Objects.equals(getPatientsDeathIndicator(), compareTo.getPatientsDeathIndicator())) {
			return true;
		}
		if (!Objects.equals(getPatientsDeathDate(), compareTo.getPatientsDeathDate())) {
			return true;
		}
		if (!Objects.equals(getPatientsDeathTime(), compareTo.getPatientsDeathTime())) {
			return true;
		}
		if (!Objects.equals(getIdentityUnknownIndicator(), compareTo.getIdentityUnknownIndicator())) {
			return true;
		}
		if (!Objects.equals(getIdentityReliabilityCode(), compareTo.getIdentityReliabilityCode())) {
			return true;
		}
		// Primitive columns (this one, the assigning authority, the merged ID and the study count)
		// use != instead of Objects.equals.
		if (getLastUpdateDateTime() != compareTo.getLastUpdateDateTime()) {
			return true;
		}
		if (getJiveAssigningAuthorityID() != compareTo.getJiveAssigningAuthorityID()) {
			return true;
		}
		if (!Objects.equals(getPatientVerificationFlag(), compareTo.getPatientVerificationFlag())) {
			return true;
		}
		if (!Objects.equals(getMasterPatientsID(), compareTo.getMasterPatientsID())) {
			return true;
		}
		if (getMergedJivePatientDataID() != compareTo.getMergedJivePatientDataID()) {
			return true;
		}
		if (!Objects.equals(getPatientActionStatus(), compareTo.getPatientActionStatus())) {
			return true;
		}
		if (!Objects.equals(getInsuranceNumber(), compareTo.getInsuranceNumber())) {
			return true;
		}
		if (getNumberOfPatientRelatedStudies() != compareTo.getNumberOfPatientRelatedStudies()) {
			return true;
		}
		if (!Objects.equals(getPatientsName(), compareTo.getPatientsName())) {
			return true;
		}
		if (!Objects.equals(getPatientsID(), compareTo.getPatientsID())) {
			return true;
		}
		if (!Objects.equals(getPatientsBirthDate(), compareTo.getPatientsBirthDate())) {
			return true;
		}
		if (!Objects.equals(getPatientsBirthTime(), compareTo.getPatientsBirthTime())) {
			return true;
		}
		if (!Objects.equals(getPatientsSex(), compareTo.getPatientsSex())) {
			return true;
		}
		if (!Objects.equals(getOtherPatientsID(), compareTo.getOtherPatientsID())) {
			return true;
		}
		if (!Objects.equals(getOtherPatientsNames(), compareTo.getOtherPatientsNames())) {
			return true;
		}
		if (!Objects.equals(getPatientsBirthName(), compareTo.getPatientsBirthName())) {
			return true;
		}
		if (!Objects.equals(getEthnicGroup(), compareTo.getEthnicGroup())) {
			return true;
		}
		if (!Objects.equals(getPatientComments(), compareTo.getPatientComments())) {
			return true;
		}
		// Reached only when all 24 columns match.
		return false;
	}
	
	/**
	 * Hashes only the ID, so two records with the same ID share a hash even if other columns
	 * differ; this keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null ID hashes as 0, giving 31 * 1 + 0 = 31 for every record without an ID.
		result = prime * result + ((getJivePatientDataID() == null) ? 0 : getJivePatientDataID().hashCode());
		return result;
	}

	/**
	 * Equality means same non-null jivePatientDataID; other columns are ignored, and isModified is
	 * the method that detects column changes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JivePatientData)) {
			return false;
		}
		
		JivePatientData compareTo = (JivePatientData) obj;
		// A record without an ID equals only itself, through the identity check above, so two
		// fresh records with no ID are unequal.
		if (getJivePatientDataID() == null) {
			return false;
		}
		if (!getJivePatientDataID().equals(compareTo.getJivePatientDataID())) {
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a header line and then one "name: value" line per entry in COLUMN_NAMES, in list
	 * order, giving 25 lines in total.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("JivePatientData");
		sb.append("\n");
		
		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			// Uses the raw getValue rather than the typed getters, so getter fallbacks such as "N"
			// are not applied and an unset column prints whatever getValue returns for it.
			sb.append(getValue(columnName));
			sb.append("\n");
		}
		
		return sb.toString();
	}
}
