package com.fenvonor.jiveX.general.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is a DTO and represents a result from the jiveStudy-Table in the
 * database.
 */
public class JiveXResult implements Serializable {

	static final long serialVersionUID = 9164168126990418463L;
	/**
	 * query parameter - result should exist to be retrieved
	 */
	public static final String RESULT_EXISTS = "RESULT_EXISTS";

	/** the description */
	private String description;

	/** the result text */
	private String text;

	/** physician who is associated with this result */
	private String physician;

	/** the status of this result */
	private String status;
	/** date when the result was received */
	private String receiveDate;
	/** the system that created this result */
	private String creatingSystem;
	/** the create date from the study */
	private String createDate;
	/** the id of the jiveStudy from the database */
	private JiveDataID jiveStudyDataId;
	/** the id of the result from the database */
	private JiveDataID resultDataID;
	/** the result type (all = -1, result = 0, short result = 1) */
	private int textNumber;

	/** study instance UID */
	private String studyInstanceUID;
	/** name of the patient */
	private String patientsName;
	/** type of patient identification (internal, external,...) */
	private String identificationType;
	/** patient identification value */
	private String identificationValue;
	/** id of patient */
	private String patientsID;
	/** birthdate of patient */
	private String patientsBirthDate;

	/** Text type of result */
	private String textType;

	/** Name of patient */
	private String studyPatientsName;
	/** Patients birthdate */
	private String studyPatientsBirthdate;
	/** Patients ID */
	private String studyPatientsID;
	/**
	 * The charset of JiveXResult data, such as description or physician.
	 */
	private String charsetName;

	/** Whether this result was triggered by a synchronization. */
	private boolean triggeredBySync;
	/**
	 * Map contains information about patient demographics of result
	 * and study if their values are different.
	 */
	private Map<String, String[]> mismatchingPatientDemographics;

	/** Results and descriptions authoring changes information. */
	private List<JiveXResultChange> authoringChanges;

	/** Results and descriptions verifying changes information. */
	private List<JiveXResultChange> verifyingChanges;

	/** Role based visibility logic on supported perspectives */
	private boolean visibleBasedOnRoles = true;

	/** Default constructor. */
	public JiveXResult() {
		// The change lists and the demographics map stay null here. The copy constructor always
		// creates the lists.
		super();
		triggeredBySync = false;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param original the original {@link JiveXResult}.
	 */
	public JiveXResult(final JiveXResult original) {
		// original must be non-null. Strings and IDs are shared. The map and lists are new
		// containers that share their String[] and JiveXResultChange elements.
		super();

		this.description = original.description;
		this.text = original.text;
		this.physician = original.physician;
		this.status = original.status;
		this.receiveDate = original.receiveDate;
		this.creatingSystem = original.creatingSystem;
		this.createDate = original.createDate;
		this.jiveStudyDataId = original.jiveStudyDataId;
		this.resultDataID = original.resultDataID;
		this.textNumber = original.textNumber;
		this.studyInstanceUID = original.studyInstanceUID;
		this.patientsName = original.patientsName;
		this.identificationType = original.identificationType;
		this.identificationValue = original.identificationValue;
		this.patientsID = original.patientsID;
		this.patientsBirthDate = original.patientsBirthDate;
		this.textType = original.textType;
		this.triggeredBySync = original.triggeredBySync;
		this.visibleBasedOnRoles = original.visibleBasedOnRoles;
		this.studyPatientsBirthdate = original.studyPatientsBirthdate;
		this.studyPatientsName = original.studyPatientsName;
		this.studyPatientsID = original.studyPatientsID;

		// A null map stays null in the copy.
		if (original.mismatchingPatientDemographics != null) {
			this.mismatchingPatientDemographics = new HashMap<String, String[]>(original.mismatchingPatientDemographics);
		}

		this.charsetName = original.charsetName;

		// Change lists are never null in a copy: a null list becomes an empty one.
		authoringChanges = (original.authoringChanges != null ? new ArrayList<JiveXResultChange>(
				original.authoringChanges)
				: new ArrayList<JiveXResultChange>());
		verifyingChanges = (original.verifyingChanges != null ? new ArrayList<JiveXResultChange>(
				original.verifyingChanges)
				: new ArrayList<JiveXResultChange>());
	}

	/**
	 * Getter for the physician description.
	 * 
	 * @return physician description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Setter for the physician description.
	 * 
	 * @param description
	 *            the description for this result.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Getter for the text
	 * 
	 * @return text of the result
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the text of the report.
	 * 
	 * @param text
	 *            the text of the report as String
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Getter for the physician
	 * 
	 * @return physician who has dictated/typed in this result.
	 */
	public String getPhysician() {
		return physician;
	}

	/**
	 * Setter for the physician
	 * 
	 * @param physician
	 *            the text decription for the physician
	 */
	public void setPhysician(String physician) {
		this.physician = physician;
	}

	/**
	 * Getter for the status
	 * 
	 * @return the status of this result possibilities: preliminary, final,
	 *         addendum
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Setter for status, expected to be one of the following values:
	 * <ul>
	 * <li>prelimenary</li>
	 * <li>final</li>
	 * <li>addendum</li>
	 * </ul>
	 * 
	 * @param status
	 *            either preliminary, final or addendum
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Getter for the receiveDate
	 * 
	 * @return date when the result was received
	 */
	public String getReceiveDate() {
		return receiveDate;
	}

	/**
	 * Setter for the receive Date
	 * 
	 * @param receiveDate
	 *            the textual format for the receive date of this result
	 */
	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	/**
	 * Getter for creating system
	 * 
	 * @return the creatingSystem
	 */
	public String getCreatingSystem() {
		return creatingSystem;
	}

	/**
	 * @param creatingSystem
	 *            the creatingSystem to set
	 */
	public void setCreatingSystem(String creatingSystem) {
		this.creatingSystem = creatingSystem;
	}

	/**
	 * @return the createDate
	 */
	public String getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * Getter for the ID of the JiveStudy which is associated with this result.
	 * 
	 * @return JiveDataID of the associated study
	 */
	public JiveDataID getJiveStudyDataId() {
		return jiveStudyDataId;
	}

	/**
	 * Setter for the JiveStudy ID.
	 * 
	 * @param jiveStudyDataId
	 *            the JiveDataID for the associated study
	 */
	public void setJiveStudyDataId(JiveDataID jiveStudyDataId) {
		this.jiveStudyDataId = jiveStudyDataId;
	}

	/**
	 * Getter for the JiveDataID of this object
	 * 
	 * @return the JiveDataID of this instance
	 */
	public JiveDataID getResultDataID() {
		return resultDataID;
	}

	/**
	 * Can be used for incremental updates
	 * 
	 * @param resultDataID
	 *            the JiveDataID of a JiveXResult
	 */
	public void setResultDataID(JiveDataID resultDataID) {
		this.resultDataID = resultDataID;
	}

	/**
	 * Getter for the resultType
	 * 
	 * @return type of this result
	 */
	public int getResultType() {
		// The result type is stored in textNumber.
		return textNumber;
	}

	/**
	 * Setter for the result type
	 * 
	 * @param resultType
	 *            the type of this result (-1,0,1).
	 */
	public void setResultType(int resultType) {
		// Accepts only -1 (ALL), 0 (RESULT) and 1 (SHORT_RESULT). Any other value throws, so
		// textNumber always stays in that range.
		if (resultType < -1 || resultType > 1)
			throw new IllegalArgumentException("Invalid ResultType: " + resultType + "! Must be between -1 and 1");

		this.textNumber = resultType;
	}

	/**
	 * Getter for study instance uid
	 * 
	 * @return instance uid of associated study
	 */
	public String getStudyInstanceUID() {
		return studyInstanceUID;
	}

	/**
	 * @param studyInstanceUID
	 *            the studyInstanceUID to set
	 */
	public void setStudyInstanceUID(String studyInstanceUID) {
		this.studyInstanceUID = studyInstanceUID;
	}

	/**
	 * Getter for patients name
	 * 
	 * @return return the name of the patient, which was at time of creating the
	 *         result in the study
	 */
	public String getPatientsName() {
		return patientsName;
	}

	/**
	 * @param patientName
	 *            the patientsName to set
	 */
	public void setPatientsName(String patientName) {
		this.patientsName = patientName;
	}

	/**
	 * Getter for identification type of a patient
	 * 
	 * @return type of patients identification (external,internal,...)
	 */
	public String getIdentificationType() {
		return identificationType;
	}

	/**
	 * Setter for identification type
	 * 
	 * @param identificationType
	 *            the identificationType to set
	 */
	public void setIdentificationType(String identificationType) {
		this.identificationType = identificationType;
	}

	/**
	 * Getter for the identification value
	 * 
	 * @return value of the patients id
	 */
	public String getIdentificationValue() {
		return identificationValue;
	}

	/**
	 * Setter for identification value
	 * 
	 * @param identificationValue
	 *            the identificationValue to set
	 */
	public void setIdentificationValue(String identificationValue) {
		this.identificationValue = identificationValue;
	}

	/**
	 * getter for patients id
	 * 
	 * @return value of the patients id
	 */
	public String getPatientsID() {
		return patientsID;
	}

	/**
	 * Setter for patients id
	 * 
	 * @param patientsID
	 *            the patientsID to set
	 */
	public void setPatientsID(String patientsID) {
		this.patientsID = patientsID;
	}

	/**
	 * Getter for patients birth date
	 * 
	 * @return birth date of the patient
	 */
	public String getPatientsBirthDate() {
		return patientsBirthDate;
	}

	/**
	 * Setter for patients birth date
	 * 
	 * @param patientsBirthDate
	 *            the patientsBirthDate to set
	 */
	public void setPatientsBirthDate(String patientsBirthDate) {
		this.patientsBirthDate = patientsBirthDate;
	}

	/**
	 * Getter for the charset name.
	 * 
	 * @return the charsetName
	 */
	public String getCharsetName() {
		return charsetName;
	}

	/**
	 * Setter for the charset name.
	 * 
	 * @param charsetName
	 *            the charsetName to set
	 */
	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	/**
	 * Builds string description for an object JiveXResult.
	 */
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer(1024);
		sb.append("JiveXResult[");
		sb.append("id: ").append(resultDataID);
		sb.append(", description: ").append(description);
		sb.append(", patientsBirthDate: ").append(patientsBirthDate);
		sb.append(", patientsID: ").append(patientsID);
		sb.append(", identificationValue: ").append(identificationValue);
		sb.append(", identificationType: ").append(identificationType);
		sb.append(", patientsName: ").append(patientsName);
		sb.append(", studyInstanceUID: ").append(studyInstanceUID);
		// The name follows the number with no separator, e.g. "0RESULT".
		sb.append(", textNumber: ").append(textNumber).append(getResultTypeName(textNumber));
		sb.append(", createDate: ").append(createDate);
		sb.append(", creatingSystem: ").append(creatingSystem);
		sb.append(", physician: ").append(physician);
		sb.append(", status: ").append(status);
		sb.append(", receiveDate: ").append(receiveDate);
		sb.append(", jiveStudyDataId: ").append(jiveStudyDataId);
		sb.append(", textType: ").append(textType);
		// charsetName, sync flag, demographics and change lists are not printed.
		sb.append(", text: ");

		// cut text to a number of characters
		if (text != null && text.length() > 500) {
			// Text longer than 500 characters is cut to the first 500 plus "...", e.g. 800 -> 503
			// characters.
			sb.append(text.substring(0, 500) + "...");
		}
		else {
			sb.append(text);
		}

		return sb.toString();
	}

	/**
	 * Utility method which just returns a String representing the resultType
	 * 
	 * @param resultType
	 *            the type to get String representation
	 * 
	 * @return a String representing resultType
	 */
	public String getResultTypeName(int resultType) {
		// Callers may pass any int. Values outside -1..1 fall to the default text.
		switch (resultType) {
			case -1:
				return "ALL";
			case 0:
				return "RESULT";
			case 1:
				return "SHORT_RESULT";
			default:
				return "UNKNOWN RESULT TYPE";
		}
	}

	/**
	 * Getter for text type
	 * 
	 * @return returns one of the types text, html or rtf
	 */
	public String getTextType() {
		return textType;
	}

	/**
	 * @param textType
	 *            type of this result
	 */
	public void setTextType(String textType) {
		this.textType = textType;
	}

	/**
	 * JiveXResult objects with the same property values are considered equal.
	 */
	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals(other, true) compares. Description, physician,
		// dates, creatingSystem, resultDataID, charsetName and flags are ignored. studyInstanceUID
		// is included, so the hash matches only the comparison with pCompareIUID true.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((identificationType == null) ? 0 : identificationType.hashCode());
		result = prime * result + ((identificationValue == null) ? 0 : identificationValue.hashCode());
		result = prime * result + ((jiveStudyDataId == null) ? 0 : jiveStudyDataId.hashCode());
		result = prime * result + ((patientsBirthDate == null) ? 0 : patientsBirthDate.hashCode());
		result = prime * result + ((patientsID == null) ? 0 : patientsID.hashCode());
		result = prime * result + ((patientsName == null) ? 0 : patientsName.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + ((studyInstanceUID == null) ? 0 : studyInstanceUID.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + textNumber;
		result = prime * result + ((textType == null) ? 0 : textType.hashCode());
		return result;
	}

	/**
	 * JiveXResult objects with the same property values are considered equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;

		// Subclasses such as JiveXAddendum compare only by these inherited fields. prefix and
		// suffix are ignored.
		if (!(obj instanceof JiveXResult))
			return false;

		return equals((JiveXResult) obj, true);
	}

	/**
	 * Conditional compare for JiveXResult objects with the same property values.
	 * 
	 * @param other the other result to compare with.
	 * @param pCompareIUID compares instance UID only if true.
	 * @return result of the comparison.
	 */
	public boolean equals(final JiveXResult other, final boolean pCompareIUID) {
		// other must be non-null: this overload dereferences it without an instanceof check.
		if (this == other)
			return true;

		// With false, results that differ only in study instance UID count as equal.
		if (pCompareIUID) {
			if (studyInstanceUID == null) {
				if (other.studyInstanceUID != null)
					return false;
			}
			else if (!studyInstanceUID.equals(other.studyInstanceUID))
				return false;
		}

		if (identificationType == null) {
			if (other.identificationType != null)
				return false;
		}
		else if (!identificationType.equals(other.identificationType))
			return false;

		if (identificationValue == null) {
			if (other.identificationValue != null)
				return false;
		}
		else if (!identificationValue.equals(other.identificationValue))
			return false;

		if (jiveStudyDataId == null) {
			if (other.jiveStudyDataId != null)
				return false;
		}
		else if (!jiveStudyDataId.equals(other.jiveStudyDataId))
			return false;

		if (patientsBirthDate == null) {
			if (other.patientsBirthDate != null)
				return false;
		}
		else if (!patientsBirthDate.equals(other.patientsBirthDate))
			return false;

		if (patientsID == null) {
			if (other.patientsID != null)
				return false;
		}
		else if (!patientsID.equals(other.patientsID))
			return false;

		if (patientsName == null) {
			if (other.patientsName != null)
				return false;
		}
		else if (!patientsName.equals(other.patientsName))
			return false;

		if (status == null) {
			if (other.status != null)
				return false;
		}
		else if (!status.equals(other.status))
			return false;

		if (text == null) {
			if (other.text != null)
				return false;
		}
		else if (!text.equals(other.text))
			return false;

		if (textNumber != other.textNumber)
			return false;

		if (textType == null) {
			if (other.textType != null)
				return false;
		}
		else if (!textType.equals(other.textType))
			return false;

		return true;
	}

	/**
	 * @return the triggeredBySync
	 */
	public boolean isTriggeredBySync() {
		return triggeredBySync;
	}

	/**
	 * @param triggeredBySync
	 *            the triggeredBySync to set
	 */
	public void setTriggeredBySync(boolean triggeredBySync) {
		this.triggeredBySync = triggeredBySync;
	}

	/** Guesses result text type using text attribute. */
	public final void guessTextType() {
		// A null text leaves the current textType untouched.
		if (text != null) {
			setTextType(guessTextType(text));
		}
	}

	/**
	 * Guesses the text type (RTF, HTML or PLAIN) of the given text.
	 * 
	 * @param pText
	 *            the text to check
	 * @return the text type
	 */
	public static final String guessTextType(final String pText) {
		// Searches anywhere in the text, ignoring case. The RTF marker wins when both markers
		// occur. Only the exact "<html>" tag counts, so "<html lang=...>" yields PLAIN. Example:
		// "<HTML><body>" -> HTML. Null gives PLAIN.
		if (pText != null) {
			final String lowerCaseText = pText.toLowerCase();

			if (lowerCaseText.indexOf("{\\rtf") != -1) {
				return "RTF";
			}
			else if (lowerCaseText.indexOf("<html>") != -1) {
				return "HTML";
			}
		}

		return "PLAIN";
	}

	/**
	 * @return the mismatchingPatientDemographics
	 */
	public Map<String, String[]> getMismatchingPatientDemographics() {
		// Returns the stored map itself, so caller changes affect this result.
		return mismatchingPatientDemographics;
	}

	/**
	 * @param mismatchingPatientDemographics
	 *            the mismatchingPatientDemographics to set
	 */
	public void setMismatchingPatientDemographics(Map<String, String[]> mismatchingPatientDemographics) {
		this.mismatchingPatientDemographics = mismatchingPatientDemographics;
	}

	/**
	 * Getter for result authoring changes.
	 * 
	 * @return the changes' list.
	 */
	public List<JiveXResultChange> getAuthoringChanges() {
		// The live list. It is null on a default-constructed result until set.
		return authoringChanges;
	}

	/**
	 * Setter for result authoring changes.
	 * 
	 * @param pAuthoringChanges the changes' list to set.
	 */
	public void setAuthoringChanges(List<JiveXResultChange> pAuthoringChanges) {
		// Stored by reference, not copied.
		this.authoringChanges = pAuthoringChanges;
	}

	/**
	 * Getter for result verifying changes.
	 * 
	 * @return the changes' list.
	 */
	public List<JiveXResultChange> getVerifyingChanges() {
		return verifyingChanges;
	}

	/**
	 * Setter for result verifying changes.
	 * 
	 * @param pVerifyingChanges the changes' list to set.
	 */
	public void setVerifyingChanges(List<JiveXResultChange> pVerifyingChanges) {
		this.verifyingChanges = pVerifyingChanges;
	}

	/**
	 * Getter for patients name from associated Study
	 * 
	 * @return patients name
	 */
	public String getStudyPatientsName() {
		return studyPatientsName;
	}

	/**
	 * Getter for patients birthdate from associated Study
	 * 
	 * @return patients birth date
	 */
	public String getStudyPatientsBirthdate() {
		return studyPatientsBirthdate;
	}

	/**
	 * Getter for patients id from associated Study
	 * 
	 * @return patients ID
	 */
	public String getStudyPatientsID() {
		return studyPatientsID;
	}

	/**
	 * Setter for patients id 
	 * 
	 * @param pStudyPatientsID to set
	 */
	public void setStudysPatientsID(final String pStudyPatientsID) {
		// Pairs with getStudyPatientsID. The names differ, so JavaBeans introspection does not
		// link them as one property. The same holds for the two setters below.
		this.studyPatientsID = pStudyPatientsID;
	}

	/**
	 * @param pStudyPatientName to set
	 */
	public void setStudysPatientsName(final String pStudyPatientName) {
		this.studyPatientsName = pStudyPatientName;
	}

	/**
	 * @param pStudyPatientsBirthdate to set
	 */
	public void setStudysPatientsBirthDate(final String pStudyPatientsBirthdate) {
		this.studyPatientsBirthdate = pStudyPatientsBirthdate;
	}

	/**
	 * @param pVisibleBasedOnRoles whether the result is visible based on roles
	 */
	public void setVisibleBasedOnRoles(final boolean pVisibleBasedOnRoles) {
		// Defaults to true through the field initializer.
		this.visibleBasedOnRoles = pVisibleBasedOnRoles;
	}

	/**
	 * @return true by default - result is supposed to be visible for all roles
	 */
	public boolean isVisibleBasedOnRoles() {
		return visibleBasedOnRoles;
	}

}
