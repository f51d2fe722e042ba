package com.fenvonor.dicomTk.macro;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * Macro describing data of the author or device creating the measurement.
 * Contains also some fields like InstitutionName, manufacturer, etc. which are
 * Device specific but called otherwise. Field Observer on the other side is an instance which has made an observation (Person or Device).
 */
public class IdentifiedPersonOrDeviceMacro extends DicomModule {

	/** Possible observer type (person) */
	public static final String OBSERVER_PERSON = "PSN";
	/** Possible observer type (device) */
	public static final String OBSERVER_DEVICE = "DEV";

	public IdentifiedPersonOrDeviceMacro() {
	}

	public IdentifiedPersonOrDeviceMacro(DicomElementList dicomElementList) {
		super(dicomElementList);
	}
	
	public IdentifiedPersonOrDeviceMacro(DicomModule dicomModule) {
		super(dicomModule);
	}
	
	// OPTIONAL

	/**
	 * @return Type of observer can be {@link #OBSERVER_PERSON} or {@link #OBSERVER_DEVICE}
	 */
	public String getObserverType() {
		return getString(DicomTagNames.TAG_observerType);
	}
	
	/**Returns true if this depicts a Person
	 */
	public boolean isPersonObserver(){
	    // False both when the observer type is a device and when it is absent.
	    return OBSERVER_PERSON.equals(getObserverType());
	}

	/**
	 * @param observerType must either {@link #OBSERVER_DEVICE} or {@link #OBSERVER_PERSON}
	 * @throws InvalidDataException
	 */
	public void setObserverType(final String observerType) throws InvalidDataException {
		// Only the two constants pass. Null fails as well, because equals on a constant with null
		// is false. The check runs before inserting, so a rejected value leaves the current
		// observer type in place.
		if (!OBSERVER_PERSON.equals(observerType) && !OBSERVER_DEVICE.equals(observerType)) {
			throw new InvalidDataException("Illegal value for observer type.");
		}
		insertDicomElement(new ValueRepCS(DicomTagNames.TAG_observerType, observerType));
	}

	/**
	 * @return The person that observerd or interpreted the particular content item or referenced sop instance.
	 */
	public PersonName getPersonName() {
		return getPersonName(DicomTagNames.TAG_personName);
	}

	public void setPersonName(final PersonName personName) throws InvalidDataException {
		// A null name is ignored and leaves any existing person name untouched.
		if (personName == null) {
			return;
		}
		insertDicomElement(new ValueRepPN(DicomTagNames.TAG_personName, personName.getDICOMString()));
	}

	public DicomCode getPersonIdentificationCode() {
		// referenced sequence item
		DicomModule module = getDicomModuleFromSequence(DicomTagNames.TAG_personIdentificationCodeSequence);
		// Only the first item found is used. Gives null when no item exists.
		if (module != null) {
			CodeSequenceMacroTable seq = new CodeSequenceMacroTable(module.getDicomElementList());
			return seq.getDicomCode();
		} 
		return null;
	}
	public void setPersonIdentificationCode(DicomCode dicomCode) throws InvalidDataException {
		// The sequence is created only if missing and then cleared, so it always holds exactly one
		// code. A second call replaces the code rather than appending one.
		if (!existsSequence(DicomTagNames.TAG_personIdentificationCodeSequence)) {
			setSequence(DicomTagNames.TAG_personIdentificationCodeSequence);
		}
		ValueRepSQ sequence = getSequence(DicomTagNames.TAG_personIdentificationCodeSequence);
		sequence.removeAllItems(); //only one
		CodeSequenceMacroTable macro = new CodeSequenceMacroTable(dicomCode);
		sequence.insertNewSequenceItem(macro.getDicomElementList());
	}
	
	
	public String getStationName() {
		return getString(DicomTagNames.TAG_stationName);
	}
	public void setStationName(final String name) throws InvalidDataException {
		insertDicomElement(new ValueRepSH(DicomTagNames.TAG_stationName,name));
	}
	public String getDeviceUID() {
		return getString(DicomTagNames.TAG_deviceUID);
	}
	public void setDeviceUID(final String uid) throws InvalidDataException{
		insertDicomElement(new ValueRepUI(DicomTagNames.TAG_deviceUID, uid));
	}
	public String getManufacturer() {
		return getString(DicomTagNames.TAG_manufacturer);
	}
	public void setManufacturer(final String manu) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_manufacturer, manu));
	}
	public String getManufacturersModelName() {
		return getString(DicomTagNames.TAG_manufacturerModelName);
	}
	public void setManufacturersModelName(String manuModel) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_manufacturerModelName, manuModel));
	}
	public String getInstitutionName() {
		return getString(DicomTagNames.TAG_institutionName);
	}
	public void setInstitutionName(String name) throws InvalidDataException {
		insertDicomElement(new ValueRepLO(DicomTagNames.TAG_institutionName, name));
	}

/**Creates the minimal content of this macro such that it is valide according to the DICOM Specifications
 * @throws InvalidDataException
 */
public void createDefaultMacro() throws InvalidDataException{
	// Fills the attributes this macro needs with placeholder content: observer type person, an
	// empty person name, an empty institution name, the code 121094/DCM "Performing" as person
	// identification code, and an empty institution code sequence.
	setObserverType(OBSERVER_PERSON);
	setPersonName(new PersonName());
	setInstitutionName("");
	setPersonIdentificationCode(new DicomCode("121094","Performing","DCM"));
	insertDicomElement(new ValueRepSQ(DicomTagNames.TAG_institutionCodeSequence));
}
	
}
