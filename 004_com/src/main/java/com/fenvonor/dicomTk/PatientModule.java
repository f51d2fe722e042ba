/*
 * Gives typed access to the patient attributes of a DICOM element list through the get, insert and
 * remove calls of DicomModule. Getters read a tag, and setters build a typed element for it and
 * pass it to insertDicomElement. Name and birth date are also kept in lazily filled cache fields,
 * which the name and birth-date setters and replace clear before they write. createDefaultModule
 * and complementMendatoryFields make sure the four tags checked by isValid exist, replace copies
 * seven values from another module, and equals and hashCode compare those same seven values.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.DicomDateElement;
import com.fenvonor.dicomTk.data.DicomPersonNameElement;
import com.fenvonor.dicomTk.data.DicomStringElement;
import com.fenvonor.dicomTk.data.DicomTimeElement;

import java.util.Date;
import java.util.Vector;

public class PatientModule  extends DicomModule {
	/**
	 * The four cache fields are cleared by setPatientName, setPatientBirthDate and replace. A null
	 * lookup result is not cached, so a missing tag is looked up again on every call.
	 */
	private String cachedPatientBirthdate = null;
	private Date cachedPatientBirthdateDate = null;
	/**
	 * The name is cached twice, once as the string from getPersonNameAsString and once as the
	 * PersonName object; each getter fills only its own field.
	 */
	private String cachedPatientName = null;
	private PersonName cachedPatientNamePN = null;
	 
	/**
	 * The eleven tags of this module, passed with the element list to DicomElementList.getCopy by
	 * getCopy. It is static and filled once at class load, so every instance shares it.
	 */
	private static final Vector<DicomTag> tagList = new Vector<DicomTag>();
	
	static {
		tagList.add(BaseDicomTagNames.TAG_patientsName);
		tagList.add(BaseDicomTagNames.TAG_patientsID);
		tagList.add(BaseDicomTagNames.TAG_patientsBirthDate);
		tagList.add(BaseDicomTagNames.TAG_patientsSex);
		tagList.add(BaseDicomTagNames.TAG_referencedPatientSequence);
		tagList.add(BaseDicomTagNames.TAG_patientsBirthTime);
		tagList.add(BaseDicomTagNames.TAG_otherPatientIDs);
		tagList.add(BaseDicomTagNames.TAG_otherPatientNames);
		tagList.add(BaseDicomTagNames.TAG_ethnicGroup);
		tagList.add(BaseDicomTagNames.TAG_patientComments);
		tagList.add(BaseDicomTagNames.TAG_issuerOfPatientID);
	}

	public PatientModule(DicomElementList list) {
		super(list);
	}

	public PatientModule(DicomModule newModule) {
		super(newModule);
	}

	public PatientModule() {
		super();
	}

	/*	==========================================
	 *    Patient Module Accessor Methods
	 *  =========================================== */
	

	
	/**
	 * Patient's Name accessor method.
	 */
	public PersonName getPatientName() {
		// Any code that changes the name tag without going through setPatientName or replace must
		// also null both name fields, or this getter keeps returning the old value.
		if (cachedPatientNamePN == null) {
			cachedPatientNamePN = getPersonName(BaseDicomTagNames.TAG_patientsName);
		}
		return cachedPatientNamePN;
	}

	public String getPatientNameAsString() {
		if (cachedPatientName == null) {
			cachedPatientName = getPersonNameAsString(BaseDicomTagNames.TAG_patientsName);
		}
		return cachedPatientName;
	}

	
	/**
	 * Patient's Name mutator method.
	 * @exception InvalidDataException
	 */
	public void setPatientName(PersonName newPersonName) throws InvalidDataException {
		try {
			// The caches are cleared before the null check, so passing null leaves the stored name
			// as it was but still makes the next get read the tag again. The catch rethrows the
			// very exception it caught, so callers see whatever the try block threw.
			cachedPatientNamePN = null;
			cachedPatientName = null;
			if (newPersonName != null) {
				insertDicomElement(new DicomPersonNameElement(BaseDicomTagNames.TAG_patientsName, newPersonName.getDICOMString()));
			}
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
	}

	public void setPatientName(String newPatientName) throws InvalidDataException {
		try {
			cachedPatientNamePN = null;
			cachedPatientName = null;
			if (newPatientName != null) {
				// Unlike the PersonName form, the string is stored as given, without passing
				// through getDICOMString.
				insertDicomElement(new DicomPersonNameElement(BaseDicomTagNames.TAG_patientsName, newPatientName));
			}
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
	}

	/**
	 * Patient's Identification accessor method.
	 */
	public String getPatientID() {
		// Read from the list on every call; the ID has no cache.
		return getString(BaseDicomTagNames.TAG_patientsID);
	}

	/**
	 * Patient's Identification mutator method.
	 * @param newPatientID The new Patient's Identification
	 * @exception InvalidDataException
	 */
	public void setPatientID(String newPatientID) throws InvalidDataException {
		insertDicomElement(new DicomStringElement(BaseDicomTagNames.TAG_patientsID, newPatientID));
	}

	/**
	 * Patient's BirthDate accessor method.
	 */
	public String getPatientBirthDate() {
		if (cachedPatientBirthdate == null) {
			// Same caching rule as the name: only a non-null string is kept, and only the
			// birth-date setters and replace reset it.
			cachedPatientBirthdate = getString(BaseDicomTagNames.TAG_patientsBirthDate);
		}
		return cachedPatientBirthdate;
	}

	/**
	 * Patient's BirthDate accessor method.
	 */
	public Date getPatientBirthDateAsDate() {
		if (cachedPatientBirthdateDate == null) {
			// Cached apart from the string form, so one of the two may be filled while the other
			// is still null.
			cachedPatientBirthdateDate = getDate(BaseDicomTagNames.TAG_patientsBirthDate);
		}
		return cachedPatientBirthdateDate;
	}
	
	/**
	 * Patient's BirthDate mutator method.
	 */
	public void setPatientBirthDate(Date newPatientBirthDate) {
		// Both birth-date caches are cleared before the insert, so the next read goes back to the
		// tag even if building the element fails.
		cachedPatientBirthdateDate = null;
		cachedPatientBirthdate = null;
		insertDicomElement(new DicomDateElement(BaseDicomTagNames.TAG_patientsBirthDate, newPatientBirthDate));
	}

	/**
	 * createDefaultModule passes "" through here and complementMendatoryFields passes "19000101".
	 */
	public void setPatientBirthDate(String newPatientBirthDate) throws InvalidDataException {
		cachedPatientBirthdateDate = null;
		cachedPatientBirthdate = null;
		insertDicomElement(new DicomDateElement(BaseDicomTagNames.TAG_patientsBirthDate, newPatientBirthDate));
	}

	/**
	 * Patient's Birth time accessor method.
	 */
	public String getPatientBirthTime() {
		return getString(BaseDicomTagNames.TAG_patientsBirthTime);
	}

	/**
	 * Patient's Birth time as Date accessor method.
	 */
	public Date getPatientBirthTimeAsDate() {
		return getDate(BaseDicomTagNames.TAG_patientsBirthTime);
	}
	/**
	 * Birth time is not cached; both of its getters read the tag on every call.
	 */
	public void setPatientBirthTime(Date newPatientBirthTime) {
		insertDicomElement(new DicomTimeElement(BaseDicomTagNames.TAG_patientsBirthTime, newPatientBirthTime));
	}

	/**
	 * Patient's Birth time mutator method.
	 * @exception InvalidDataException
	 */
	public void setPatientBirthTime(String newPatientBirthTime) throws InvalidDataException {
		insertDicomElement(new DicomTimeElement(DicomTagNames.TAG_patientsBirthTime, newPatientBirthTime));
	}

	/**
	 * Patient's Sex accessor method.
	 */
	public String getPatientSex() {
		return (getString(BaseDicomTagNames.TAG_patientsSex));
	}

	/**
	 * Patient's Sex mutator method.
	 * @exception InvalidDataException
	 */
	public void setPatientSex(String newPatientSex) throws InvalidDataException {
		// Stored as a code string element; createDefaultModule writes "O" here.
		insertDicomElement(new CodeStringValue(BaseDicomTagNames.TAG_patientsSex, newPatientSex));
	}

	/**
	 * 	OtherPatientIDs accessor method (could be multi Value).
	 * @return the patient's other referenced identifiers.
	 */
	public String getOtherPatientIDs() {
		return getValueAsString(BaseDicomTagNames.TAG_otherPatientIDs);
	}

	/**
	 * OtherPatientIDs mutator method.
	 * @exception InvalidDataException
	 */
	public void setOtherPatientIDs(String newOtherPatientIDs) throws InvalidDataException {
		insertDicomElement(new DicomStringElement(BaseDicomTagNames.TAG_otherPatientIDs, newOtherPatientIDs));
	}

	/**
	 * 	OtherPatientNames accessor method (could be multi-Value).
	 * @return the patient's other names.
	 */
	public String getOtherPatientNames() {
		return getValueAsString(BaseDicomTagNames.TAG_otherPatientNames);
	}

	/**
	 * OtherPatientNames mutator method.
	 * @exception InvalidDataException
	 */
	public void setOtherPatientNames(String newOtherPatientName) throws InvalidDataException {
		insertDicomElement(new DicomStringElement(BaseDicomTagNames.TAG_otherPatientNames, newOtherPatientName));
	}

	public String getIssuerOfPatientID() {
		return getValueAsString(BaseDicomTagNames.TAG_issuerOfPatientID);
	}
	/**
	 * IssuerOfPatientID mutator method.
	 * @exception InvalidDataException
	 */
	public void setIssuerOfPatientID(String newIssuerOfPatientID) throws InvalidDataException {
		insertDicomElement(new DicomStringElement(BaseDicomTagNames.TAG_issuerOfPatientID, newIssuerOfPatientID));
	}

	/**
	 * Writes placeholders through the setters, so the caches are reset: an empty name, ID and
	 * birth date, and sex "O". An InvalidDataException from any setter stops the remaining writes.
	 */
	public void createDefaultModule() throws InvalidDataException {
		setPatientName("");
		setPatientID("");
		setPatientBirthDate("");
		setPatientSex("O");
	}

	/**
	 * Adds whichever of name, ID and sex has no element through contents.addAttribute, which
	 * bypasses the setters and their cache clearing. Birth date is instead tested through
	 * getPatientBirthDate, and when that returns null it is set to "19000101" through the setter,
	 * which also clears both birth-date caches.
	 */
	public void complementMendatoryFields() throws InvalidDataException {
		if (!contents.hasDicomElement(BaseDicomTagNames.TAG_patientsName)) {
			contents.addAttribute(BaseDicomTagNames.TAG_patientsName);
		}
		if (!contents.hasDicomElement(BaseDicomTagNames.TAG_patientsID)) {
			contents.addAttribute(BaseDicomTagNames.TAG_patientsID);
		}
		try {
			if (getPatientBirthDate() == null) {
				setPatientBirthDate("19000101");
			}
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
		if (!contents.hasDicomElement(BaseDicomTagNames.TAG_patientsSex)) {
			contents.addAttribute(BaseDicomTagNames.TAG_patientsSex);
		}
	}

	public boolean isValid() {
		// Only checks that the four tags are present through hasDicomElement; no value is read.
		return	(contents.hasDicomElement(BaseDicomTagNames.TAG_patientsName) &&
				contents.hasDicomElement(BaseDicomTagNames.TAG_patientsID) &&
				contents.hasDicomElement(BaseDicomTagNames.TAG_patientsBirthDate) &&
				contents.hasDicomElement(BaseDicomTagNames.TAG_patientsSex));
	}

	public PatientModule getCopy() {
		// The new module is built with its own empty caches, so it reads every value fresh from
		// the copied list.
		return new PatientModule(DicomElementList.getCopy(getDicomElementList(), tagList) );
	}

	/**
	 * Copies seven values from other one by one: each value that other returns as non-null is
	 * written through its setter, and each null value is removed here. It is not atomic, so if a
	 * setter throws, the values before it have already been replaced and the rest are left as they
	 * were. The issuer of patient ID and the remaining tags in tagList are never touched.
	 */
	public void replace(PatientModule other) throws InvalidDataException {
		String patientName = other.getPatientNameAsString();
		try {
			if (patientName != null) 
				setPatientName(patientName);
			else {
				// removeDicomElement bypasses setPatientName, so both name caches are cleared by
				// hand here; the birth-date branch below does the same for its caches.
				cachedPatientNamePN = null;
				cachedPatientName = null;
				removeDicomElement(DicomTagNames.TAG_patientsName);
			}
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
		String patientID = other.getPatientID();
		try {
			if (patientID != null) 
				setPatientID(patientID);
			else removeDicomElement(DicomTagNames.TAG_patientsID);
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
		String patientBirthDate = other.getPatientBirthDate();
		try {
			if (patientBirthDate != null) 
				setPatientBirthDate(patientBirthDate);
			else {
				cachedPatientBirthdateDate = null;
				cachedPatientBirthdate = null;
				removeDicomElement(DicomTagNames.TAG_patientsBirthDate);
			}
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
		String patientBirthTime = other.getPatientBirthTime();
		try {
			if (patientBirthTime != null) 
				setPatientBirthTime(patientBirthTime);
			else removeDicomElement(DicomTagNames.TAG_patientsBirthTime);
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
		String patientSex = other.getPatientSex();
		try {
			if (patientSex != null) 
				setPatientSex(patientSex);
			else removeDicomElement(DicomTagNames.TAG_patientsSex);
		} catch (InvalidDataException e) {
			throw sameException(e);
		}

		String otherPatientIDs = other.getOtherPatientIDs();
		try {
			if (otherPatientIDs != null) 
				setOtherPatientIDs(otherPatientIDs);
			else removeDicomElement(DicomTagNames.TAG_otherPatientIDs);
		} catch (InvalidDataException e) {
			throw sameException(e);
		}

		String otherPatientNames = other.getOtherPatientNames();
		try {
			if (otherPatientNames != null) 
				setOtherPatientNames(otherPatientNames);
			else removeDicomElement(DicomTagNames.TAG_otherPatientNames);
		} catch (InvalidDataException e) {
			throw sameException(e);
		}
	}
	
	@Override
	public boolean equals(Object other) {
		// Compares the seven values that replace copies, each as a string read through the caching
		// getters, so the name is matched on its string form only.
		if (!(other instanceof PatientModule)) {
			return false;
		}
		
		PatientModule pl = (PatientModule) other;
		if (!equals(getPatientNameAsString(),pl.getPatientNameAsString())){
			return false;
		}
		
		if (!equals(getPatientID(),pl.getPatientID())){
			return false;
		}
		
		if (!equals(getPatientBirthDate(),pl.getPatientBirthDate())){
			return false;
		}
		
		if (!equals(getPatientBirthTime(),pl.getPatientBirthTime())){
			return false;
		}
		
		if (!equals(getPatientSex(),pl.getPatientSex())){
			return false;
		}
		
		if (!equals(getOtherPatientIDs(),pl.getOtherPatientIDs())){
			return false;
		}
		
		if (!equals(getOtherPatientNames(),pl.getOtherPatientNames())){
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same seven values that equals compares.
		return java.util.Objects.hash(getPatientNameAsString(), getPatientID(), getPatientBirthDate(),
				getPatientBirthTime(), getPatientSex(), getOtherPatientIDs(), getOtherPatientNames());
	}


	/**
	 * Null-safe string equality: two nulls are equal, and a null never equals a non-null value.
	 */
	private static final boolean equals(String v1, String v2){
		if(v1==null){
			if(v2==null) return true;
			return false;
		} 
		if(v2==null) return false;
		return v1.equals(v2);	
	}
	/**
	 * Returns its argument unchanged, so each throw sameException(e) rethrows the original
	 * exception object with its own stack trace.
	 */
	private static InvalidDataException sameException(InvalidDataException e) {
		return e;
	}

}
