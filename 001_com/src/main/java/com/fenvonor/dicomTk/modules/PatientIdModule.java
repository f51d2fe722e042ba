/*
 * Adds the patient ID itself to the issuer fields inherited from IssuerOfPatientIdModule, all kept
 * in the same element list.
 */
package com.fenvonor.dicomTk.modules;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.LongString;

/**
 * Extends the IssuerOfPatientIdModule by the patient's id.
 */
public class PatientIdModule extends IssuerOfPatientIdModule {

    public PatientIdModule() {
        super();
    }

    public PatientIdModule(DicomElementList dicomElements) {
        super(dicomElements);
    }

    public PatientIdModule(DicomModule contents) {
        super(contents);
    }


    public String getPatientId() {
        return getString(BaseDicomTagNames.TAG_patientsID);
    }

    public void setPatientId(String id) throws InvalidDataException {
        // Written as LongString, whereas the parent writes the issuer as ValueRepLO.
        LongString ls = new LongString(BaseDicomTagNames.TAG_patientsID, id);
        insertDicomElement(ls);
    }

    /**
     * Removes the issuer string and the whole qualifiers sequence, including the universal entity
     * ID, its type and the identifier type code, while the patient ID stays.
     */
    public void clearIssuer() {
        removeDicomElement(BaseDicomTagNames.TAG_issuerOfPatientID);
        removeDicomElement(BaseDicomTagNames.TAG_issuerOfPatientIDQualifiersSequence);
    }
}
