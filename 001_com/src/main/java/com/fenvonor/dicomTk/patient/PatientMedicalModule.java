/*
 * Gives typed access to patient medical fields held in a DicomModule's element list. Each getter
 * reads a string by tag through getString. Each setter inserts a new element of a fixed DICOM
 * value representation, for example LO, AS, DS, SH, LT or CS. Sequence getters build a
 * DicomSequence on first call from a module list that the superclass creates, and cache it per
 * instance. Validation performs no checks.
 */
package com.fenvonor.dicomTk.patient;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepLT;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepAS;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDS;

public class PatientMedicalModule extends DicomModule
{
    public PatientMedicalModule()
    {

    }
    public PatientMedicalModule(DicomElementList dicElList)
    {
        // Builds the module on the given element list through the superclass.
        super(dicElList);
    }
    public PatientMedicalModule(DicomModule dicMod)
    {
        // Delegates entirely to the superclass constructor that takes another module.
        super(dicMod);
    }

    public String getAdmittingDiagnosesDescription() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_admittingDiagnosesDescription);
    }
    public void setAdmittingDiagnosesDescription(String txt) throws InvalidDataException
    {
        // Stored as LO (long string).
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_admittingDiagnosesDescription,txt));
    }

    /**
     * Null until the first getAdmittingDiagnosesCodeSequence call; afterwards the same wrapper is
     * returned without calling createDicomModuleList again.
     */
    private DicomSequence admittingDiagnosesCodeSequence = null;
    public DicomSequence getAdmittingDiagnosesCodeSequence()
    {
        if(admittingDiagnosesCodeSequence==null) admittingDiagnosesCodeSequence=new DicomSequence(super.createDicomModuleList(BaseDicomTagNames.TAG_admittingDiagnosesCodeSequence).getModuleDicomElement());
        return admittingDiagnosesCodeSequence;
    }

    public String getPatientsAge() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_patientsAge);
    }
    public void setPatientsAge(String textage) throws InvalidDataException
    {
        // AS is the DICOM age string form, three digits plus D, W, M or Y, such as "045Y"; the
        // text is passed through as given.
        insertDicomElement(new ValueRepAS(BaseDicomTagNames.TAG_patientsAge,textage));
    }

    public String getPatientsSize()
    {
        // Returned as text; both this getter and the DS setter work with strings, so callers
        // convert numbers themselves.
        return getString(BaseDicomTagNames.TAG_patientsSize);
    }
    public void setPatientsSize(String sz) throws InvalidDataException
    {
        // DS (decimal string); DICOM gives patient size in metres.
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_patientsSize,sz));
    }

    public String getPatientsWeight()
    {
        return getString(BaseDicomTagNames.TAG_patientsWeight);
    }
    public void setPatientsWeight(String wg) throws InvalidDataException
    {
        // DS as well; DICOM gives patient weight in kilograms.
        insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_patientsWeight,wg));
    }

    /**
     * Built on first request like the other cached sequences, so repeated calls share one object.
     */
    private DicomSequence patientSizeCodeSequence = null;
    public DicomSequence getPatientSizeCodeSequence()
    {
        if(patientSizeCodeSequence==null) patientSizeCodeSequence=new DicomSequence(super.createDicomModuleList(BaseDicomTagNames.TAG_patientSizeCodeSequence).getModuleDicomElement());
        return patientSizeCodeSequence;
    }

    public String getOccupation() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_occupation);
    }
    public void setOccupation(String occ) throws InvalidDataException
    {
        // SH (short string).
        insertDicomElement(new ValueRepSH(BaseDicomTagNames.TAG_occupation,occ));
    }

    public String getAdditionalPatientHistory() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_additionalPatientHistory);
    }
    public void setAdditionalPatientHistory(String apH) throws InvalidDataException
    {
        // LT (long text), for free-form history.
        insertDicomElement(new ValueRepLT(BaseDicomTagNames.TAG_additionalPatientHistory,apH));
    }

    public String getAdmissionID() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_admissionID);
    }
    public void setAdmissionID(String id) throws InvalidDataException
    {
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_admissionID,id));
    }

    private DicomSequence issuerOfAdmissionIDSequence = null;
    public DicomSequence getIssuerOfAdmissionIDSequence()
    {
        // Created on first request and cached in issuerOfAdmissionIDSequence.
        if(issuerOfAdmissionIDSequence==null) issuerOfAdmissionIDSequence=new DicomSequence(super.createDicomModuleList(BaseDicomTagNames.TAG_issuerOfAdmissionIDSequence).getModuleDicomElement());
        return issuerOfAdmissionIDSequence;
    }

    private DicomSequence issuerOfServiceEpisodeIDSequence = null;
    public DicomSequence getIssuerOfServiceEpisodeIDSequence()
    {
        // Same lazy caching as the other sequence getters.
        if(issuerOfServiceEpisodeIDSequence==null) issuerOfServiceEpisodeIDSequence=new DicomSequence(super.createDicomModuleList(BaseDicomTagNames.TAG_issuerOfServiceEpisodeIDSequence).getModuleDicomElement());
        return issuerOfServiceEpisodeIDSequence;
    }

    public String getServiceEpisodeID() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_serviceEpisodeID);
    }
    public void setServiceEpisodeID(String servID) throws InvalidDataException
    {
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_serviceEpisodeID,servID));
    }

    public String getServiceEpisodeDescription() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_serviceEpisodeDescription);
    }
    public void setServiceEpisodeDescription(String servDesc) throws InvalidDataException
    {
        insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_serviceEpisodeDescription,servDesc));
    }

    public String getPatientsSexNeutered() throws InvalidDataException
    {
        return getString(BaseDicomTagNames.TAG_patientsSexNeutered);
    }
    public void setPatientsSexNeutered(String stat) throws InvalidDataException
    {
        // CS (code string); DICOM uses values such as "ALTERED" or "UNALTERED" here.
        insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_patientsSexNeutered,stat));
    }


    /**
     * Has an empty body, so it never throws and never checks any field.
     */
    public void validate() throws InvalidDataException
    {

    }


    @Override
    public boolean isValid() throws InvalidDataException
    {
        // Always true whatever the module holds, so missing or malformed values are not reported
        // here.
        return true;
    }
}
