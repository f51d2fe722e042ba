/*
 * Builds and checks a DICOM instance that holds an encapsulated document. Each module view is
 * created lazily from this instance and kept in a field. createDocument fills the views in a fixed
 * order: SOP common defaults, then study and series UIDs, then the patient, study, series,
 * equipment and document modules. checkValid reads the same views back in that order.
 * getResultTextModule finds or creates a private sequence, adding the private marker tag before
 * the sequence when it creates one.
 */
package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.EquipmentModule;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.data.LongString;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.util.UidGenerator;
import com.fenvonor.tools.lang.StringTool;

/**
 * Encapsulated PDF DICOM instance.
 */
public class EncapsulatedPdf extends DicomModule {
    
    /**
     * Cached module views. Each getter builds its view on first use, with this instance as parent,
     * and returns the same object afterwards.
     */
    private SopCommonModule sopCommonModule = null;
    private PatientModule patientModule = null;
    private StudyModule studyModule = null;
    private SeriesModule2 seriesModule = null;
    private EquipmentModule documentModule = null;
    private EncapsulatedDocumentModule imageModule = null;
    /**
     * Set on the first call of getResultTextModule and not re-read from the contents afterwards.
     */
    private DicomModule resultTextModule = null;
    
    public EncapsulatedPdf() {
    }

    public EncapsulatedPdf(DicomElementList contents) {
        super(contents);
    }
    
    public EncapsulatedPdf(DicomModule moduleContainer) {
        super(moduleContainer);
    }
    
    /**
     * With all arguments null, the study and series UIDs are generated and the SOP instance UID is
     * left to the defaults.
     */
    public void create() throws InvalidDataException {
        createDocument(null, null, null);
    }
    
    public void createDocument(String studyInstanceUid, String seriesInstanceUid, String sopInstanceUid) throws InvalidDataException {
        
        // ----- sop common:
        SopCommonModule sopModule = getSopCommonModule();
        try {
            // The instance UID is applied after the defaults, so a caller-supplied value is
            // written last. A null or undefined value leaves whatever the defaults set.
            sopModule.initializeDefaults("1.2.840.10008.5.1.4.1.1.104.1", false);
            if (StringTool.isDefined(sopInstanceUid)) {
                sopModule.setSopInstanceUid(sopInstanceUid);
            }
        }
        catch (InvalidDataException ex) {
            throw ex;
        }
        
        // ----- uids
        if (!StringTool.isDefined(studyInstanceUid)) {
            studyInstanceUid = UidGenerator.generateUidSimple();
        }
        // The series UID is derived from the study UID, which is generated just above when absent,
        // so this step must follow that one.
        if (!StringTool.isDefined(seriesInstanceUid)) {
            seriesInstanceUid = UidGenerator.generateUidLegacy(studyInstanceUid);
        }
        
        // ----- patient
        getPatientModule().createDefaultModule();
        
        // ----- study
        getStudyModule().createDefaultModule(studyInstanceUid);
        
        // ----- series
        getSeriesModule().initialize("DOC", seriesInstanceUid);
        
        // ----- generating equipment
        getDocumentModule().resetToVendorDefaults();
        
        // ----- image
        getImageModule().createDefaultModule();
    }
    
    
    public SopCommonModule getSopCommonModule() {
        if (sopCommonModule == null) {
            sopCommonModule = new SopCommonModule(this);
        }
        return sopCommonModule;
    }
    
    
    public PatientModule getPatientModule() {
        if (patientModule == null) {
            patientModule = new PatientModule(this);
        }
        return patientModule;
    }
    
    
    public StudyModule getStudyModule() {
        if (studyModule == null) {
            studyModule = new StudyModule(this);
        }
        return studyModule;
    }

    public SeriesModule2 getSeriesModule() {
        if (seriesModule == null) {
            seriesModule = new SeriesModule2(this);
        }
        return seriesModule;
    }
    
    public EquipmentModule getDocumentModule() {
        if (documentModule == null) {
            documentModule = new EquipmentModule(this);
        }
        return documentModule;
    }
    
    
    public EncapsulatedDocumentModule getImageModule() {
        if (imageModule == null) {
            imageModule = new EncapsulatedDocumentModule(this);
        }
        return imageModule;
    }
    
    
    /**
     * Checks run in the same order as createDocument and stop at the first one that fails. Each
     * check goes through the getters, so calling this also creates any missing module views.
     */
    @SuppressWarnings({ "SimplifiableIfStatement", "ConstantConditions" })
    public boolean checkValid() throws InvalidDataException {
        
        // ----- sop common:
        if (!getSopCommonModule().isComplete())
            return false;
        
        // ----- patient
        if (!getPatientModule().isValid())
            return false;
        
        // ----- study
        if (!getStudyModule().isValid())
            return false;

        // ----- series
        if (!getSeriesModule().hasRequiredTags())
            return false;

        // ----- generating equipment
        if (!getDocumentModule().hasManufacturer())
            return false;
        
        // ----- image module
        if (!getImageModule().isValid())
            return false;
        
        return true;
    }
    
    
    /**
     * Adds the private creator marker tag if it is not present yet.
     */
    public void addPrivateMarkerTag() throws InvalidDataException {
        if (!hasPrivateTagMarker(DicomTagNames.TAG_visusReserveResultTags))
            insertDicomElement(new LongString(DicomTagNames.TAG_visusReserveResultTags,
                                            "Example Imaging Ltd - Example Country - Header"));
    }
    
    
    public DicomModule getResultTextModule() throws InvalidDataException {
        if (resultTextModule == null) {
            // An existing sequence is wrapped as found. Otherwise the marker tag goes in first,
            // then an empty sequence is inserted and the module wraps the elements of a new item
            // in it.
            if (contents.hasDicomElement(DicomTagNames.TAG_visusResultTextSequence)) {
                resultTextModule = getDicomModuleFromSequence(DicomTagNames.TAG_visusResultTextSequence);
            }
            else {
                addPrivateMarkerTag();
                SequenceElement sequence = new SequenceElement(DicomTagNames.TAG_visusResultTextSequence);
                insertDicomElement(sequence);
                resultTextModule = new DicomModule(sequence.newItemElements());
            }
        }
        return resultTextModule;
    }
}
