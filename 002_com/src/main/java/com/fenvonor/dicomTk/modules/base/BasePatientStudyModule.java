/*
 * Gives typed get and set access to patient study attributes such as admitting diagnoses, age,
 * size, weight, occupation and admission or service-episode identifiers, over the element list
 * held by DicomModule. Plain attributes follow one pattern: the getter reads the tag's string, and
 * the setter wraps the value in an element of the matching DICOM value representation and hands it
 * to insertDicomElement. Sequence attributes are exposed as DicomModuleList objects that are
 * created on first request and cached in fields, so repeated calls return the same list. isValid
 * performs no checks.
 */
package com.fenvonor.dicomTk.modules.base;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.ValueRepAS;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

/**
 * DICOM Module for the patient study attributes.
 */
public class BasePatientStudyModule extends DicomModule {

	//Instances
	public BasePatientStudyModule() {
		super();
	}
	public BasePatientStudyModule(DicomElementList dicomContent) {
		super(dicomContent);
	}
	public BasePatientStudyModule(DicomModule dicomModule) {
		super(dicomModule);
	}



	//Methods ======================================================

	// 1 Patient ================
	public String getAdmittingDiagnosesDescription() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_admittingDiagnosesDescription);
	}
	/**
	 * LO (long string) element, limited by DICOM to 64 characters.
	 */
	public void setAdmittingDiagnosesDescription(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_admittingDiagnosesDescription, value));
	}

	/**
	 * Cache for the sequence list; stays null until getAdmittingDiagnosesCodeSequence is first
	 * called.
	 */
	private DicomModuleList admittingDiagnosesCodeSequenceSequence=null;	
	/**
	 * Lazy: the first call builds the list for the sequence tag with createDicomModuleList, and
	 * later calls return that same object, so every caller works on one shared instance.
	 */
	public DicomModuleList getAdmittingDiagnosesCodeSequence(){
		if (admittingDiagnosesCodeSequenceSequence==null)
			admittingDiagnosesCodeSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_admittingDiagnosesCodeSequence);
		return admittingDiagnosesCodeSequenceSequence; 					
	};
	public String getPatientsAge() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_patientsAge);
	}
	/**
	 * AS (age string) value representation; DICOM writes an age as three digits plus a unit
	 * letter, e.g. 045Y for 45 years.
	 */
	public void setPatientsAge(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepAS(BaseDicomTagNames.TAG_patientsAge, value));
	}

	public String getPatientsSize(){
		return getString(BaseDicomTagNames.TAG_patientsSize);
	}
	/**
	 * DS decimal string; DICOM gives patient size in metres, e.g. "1.75".
	 */
	public void setPatientsSize(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_patientsSize, value));
	}


	public String getPatientsWeight(){
		return getString(BaseDicomTagNames.TAG_patientsWeight);
	}
	/**
	 * DS decimal string holding weight in kilograms per DICOM, e.g. "72.5".
	 */
	public void setPatientsWeight(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_patientsWeight, value));
	}

	/**
	 * Same lazy cache as the admitting diagnoses list, filled by getPatientSizeCodeSequence.
	 */
	private DicomModuleList patientSizeCodeSequenceSequence=null;	
	public DicomModuleList getPatientSizeCodeSequence(){
		if (patientSizeCodeSequenceSequence==null)
			patientSizeCodeSequenceSequence = createDicomModuleList(BaseDicomTagNames.TAG_patientSizeCodeSequence);
		return patientSizeCodeSequenceSequence; 					
	};

	public String getOccupation() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_occupation);
	}
	/**
	 * SH (short string) element, limited by DICOM to 16 characters.
	 */
	public void setOccupation(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_occupation, value));
	}

	public String getAdditionalPatientHistory() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_additionalPatientHistory);
	}
	/**
	 * LT (long text) takes free text of up to 10240 characters, far more than the LO and SH fields
	 * of this module.
	 */
	public void setAdditionalPatientHistory(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepLT(BaseDicomTagNames.TAG_additionalPatientHistory, value));
	}



	//===========================
	//Procedure
	public String getAdmissionID() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_admissionID);
	}

	public void setAdmissionID(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_admissionID, value));
	}
	/**
	 * Each issuer sequence has its own cache field, so the admission and service-episode lists are
	 * created and held independently.
	 */
	private DicomModuleList issuerOfAdmissionIDSequence=null;	
	public DicomModuleList getIssuerOfAdmissionIDSequence(){
		if (issuerOfAdmissionIDSequence==null)
			issuerOfAdmissionIDSequence = createDicomModuleList(BaseDicomTagNames.TAG_issuerOfAdmissionIDSequence);
		return issuerOfAdmissionIDSequence; 					
	};
	private DicomModuleList issuerOfServiceEpisodeIDSequence=null;	
	public DicomModuleList getIssuerOfServiceEpisodeIDSequence(){
		if (issuerOfServiceEpisodeIDSequence==null)
			issuerOfServiceEpisodeIDSequence = createDicomModuleList(BaseDicomTagNames.TAG_issuerOfServiceEpisodeIDSequence);
		return issuerOfServiceEpisodeIDSequence; 					
	};

	public String getServiceEpisodeID() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_serviceEpisodeID);
	}

	public void setServiceEpisodeID(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_serviceEpisodeID, value));
	}
	public String getServiceEpisodeDescription() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_serviceEpisodeDescription);
	}

	public void setServiceEpisodeDescription(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_serviceEpisodeDescription, value));
	}
	public String getPatientsSexNeutered() throws InvalidDataException{
		return getString(BaseDicomTagNames.TAG_patientsSexNeutered);
	}
	/**
	 * CS (code string) element for a coded term.
	 */
	public void setPatientsSexNeutered(String value) throws InvalidDataException{
		insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_patientsSexNeutered, value));
	}



	//===========================
	public void createDefaultModule() throws InvalidDataException{

	}
	/**
	 * Returns true for any content: no tag is checked, so a module holding none of these
	 * attributes still counts as valid.
	 */
	public boolean isValid() throws InvalidDataException{
		boolean valid = true;


		return valid;
	}
}
