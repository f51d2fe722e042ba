/*
 * Gets and sets the two patient elements through the DicomModule helpers, using PN for the name
 * and LO for the ID.
 */
package com.fenvonor.dicomTk.iod.notification;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PersonName;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepPN;

/**
 * Patient summary:<br>
 * <br>
 * Storage of the patient's name and ID.
 */
public final class PatientSummary extends DicomModule {

    public PatientSummary(DicomElementList dicomContent) {
	super(dicomContent);
    }

    public PersonName getPatientName() {
	return getPersonName(BaseDicomTagNames.TAG_patientsName);
    }

    /**
     * A null name still inserts a name element, built with the tag only, so the element is present
     * without a value. Otherwise the name's DICOM string form is stored.
     */
    public void setPatientName(PersonName patientName) throws InvalidDataException {
	if (patientName != null) {
	    insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_patientsName, patientName.getDICOMString()));
	}
	else {
	    insertDicomElement(new ValueRepPN(BaseDicomTagNames.TAG_patientsName));
	}
    }

    public String getPatientID() {
	return getString(BaseDicomTagNames.TAG_patientsID);
    }

    /**
     * The ID goes into the LO element as given, including null.
     */
    public void setPatientID(String patientID) throws InvalidDataException {
	insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_patientsID, patientID));
    }
}
