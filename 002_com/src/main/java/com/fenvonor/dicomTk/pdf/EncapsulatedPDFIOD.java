package com.fenvonor.dicomTk.pdf;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.GeneralEquipmentModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.PatientModule;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.StudyModule;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.lang.StringTool;

/**
 * <p>
 * Title: EncapsulatedPDFIOD
 * </p>
 * <p>
 * Description:
 * This Class represents the IOD for the type PDF document
 * </p>
 */
public class EncapsulatedPDFIOD extends DicomModule {

    /** the sopCommon Module representate the specified sop common module */
    private SOPCommonModule sopCommon = null;

    /** the patientModule representate the specific patient information */
    private PatientModule pm = null;

    /** the studyModule representate the study information */
    private StudyModule studyModule = null;

    /** the encapsulatedDocumentSeries is representate the series information */
    private EncapsulatedDocumentSeriesModule seriesModule = null;

    /** the generalEquipmentModule to set the equipment information */
    private GeneralEquipmentModule equipmentModule = null;

    /** implements the document module */
    private EncapsulatedDocumentModule documentModule = null;
    
    /** the private visus result text sequence */
    private DicomModule visusResultTextSeqence;

    /**
     * instance of the class <code>EncapsulatedPDFIOD</code>
     */
    public EncapsulatedPDFIOD() {
        super();
    }

    /**
     * instance of the class <code>EncapsulatedPDFIOD</code>
     * @param module 
     */
    public EncapsulatedPDFIOD(DicomModule module) {
        super(module);
    }
    
    /**
     * instance of the class <code>EncapsulatedPDFIOD</code>
     * @param dicomElementList 
     */
    public EncapsulatedPDFIOD(DicomElementList dicomElementList) {
        super(dicomElementList);
    }
     
    /**
     * <p>
     * Overview: creates the default IOD for Encapsulated PDF rule
     * with generated UIDs
     * </p>
     * 
     * @throws InvalidDataException
     */
    public void createDefaultIOD() throws InvalidDataException {
        // With all three arguments null, study and series UIDs are generated, and the SOP instance
        // UID stays as the SOP common module's createDefaultModule set it.
        createDefaultIOD(null, null, null);
    }
    
    /**
     * <p>
     * Overview: creates the default IOD for Encapsulated PDF rule
     * </p>
     * 
     * @param studyInstanceUID if null then it is created
     * @param seriesInstanceUID if null then it is created
     * @param sopInstanceUID if defined it replaces the generated one
     * @throws InvalidDataException
     */
     public void createDefaultIOD(
             String studyInstanceUID, String seriesInstanceUID, 
             String sopInstanceUID ) throws InvalidDataException {
                // The SOP common defaults are applied first, so a supplied SOP instance UID, set
                // right after, replaces whatever they set.
                SOPCommonModule sopCommonModule = getSOPCommonModule();
                sopCommonModule.createDefaultModule(
                        "1.2.840.10008.5.1.4.1.1.104.1", //SOP Class UID Encapsulated PDF Storage
                        false
                );        
                if(StringTool.isDefined(sopInstanceUID)) {
                    sopCommonModule.setSOPInstanceUID(sopInstanceUID);
                }
                // create if not exist
                if ( ! StringTool.isDefined( studyInstanceUID )) {
                    studyInstanceUID = UniqueIdentifier.generateStudyInstanceUID(); //Study Instance UID
                }
                if ( ! StringTool.isDefined( seriesInstanceUID )) {
                    seriesInstanceUID = UniqueIdentifier.generateSeriesInstanceUID(studyInstanceUID); //Series Instance UID
                }
                // Only the SOP common, study and series modules receive UIDs; the other modules
                // use their own defaults.
                getPatientModule().createDefaultModule(); 
                getStudyModule().createDefaultModule(studyInstanceUID);
                getSeriesModule().createDefaultModule(
                        "DOC",             // Document Type 
                        seriesInstanceUID         // Series instance UID
                );
                getEquipmentModule().createDefaultModule(); // GeneralEquipmentModule
                getDocumentModule().createDefaultModule(); // EncapsulatedDocumentModule
    }

    /**
     * 
     *
     * <p>
     * Overview: getter for SOPCommonModule
     * </p>
     * @return the sopCommon module
     * @see com.fenvonor.dicomTk.SOPCommonModule
     */
    public SOPCommonModule getSOPCommonModule() {
        // Each module accessor creates its module once with this IOD and caches it, so repeated
        // calls return the same object.
        if(sopCommon==null){
            sopCommon = new SOPCommonModule(this);
        }
        return sopCommon;
    }

    /**
     * 
     *
     * <p>
     * Overview: getter for PatientModule
     * </p>
     * @return the patientModule
     * @see com.fenvonor.dicomTk.PatientModule
     */
    public PatientModule getPatientModule() {
        if(this.pm==null){
            this.pm = new PatientModule(this);
        }
        return this.pm;
    }

    /**
     * 
     *
     * <p>
     * Overview: getter for StudyModule
     * </p>
     * @return the studyModule
     * @see com.fenvonor.dicomTk.StudyModule
     */
    public StudyModule getStudyModule() {
        if(this.studyModule==null){
            this.studyModule = new StudyModule(this);
        }
        return this.studyModule;
    }

    /**
     * 
     *
     * <p>
     * Overview:getter for EncapsulatedDocumentSeriesModule
     * </p>
     * @return the encapsulatedPDFSeries
     * @see com.fenvonor.dicomTk.pdf.EncapsulatedDocumentSeriesModule
     */
    public EncapsulatedDocumentSeriesModule getSeriesModule() {
        if(this.seriesModule==null){
            this.seriesModule = new EncapsulatedDocumentSeriesModule(this);
        }
        return this.seriesModule;
    }

    /**
     * 
     *
     * <p>
     * Overview: getter for GeneralEquipmentModule
     * </p>
     * @return the generalEquipmentModule
     * @see com.fenvonor.dicomTk.GeneralEquipmentModule
     */
    public GeneralEquipmentModule getEquipmentModule() {
        if(this.equipmentModule==null){
            this.equipmentModule = new GeneralEquipmentModule(this);
        }
        return this.equipmentModule;
    }

    /**
     * 
     *
     * <p>
     * Overview:getter for EncapsulatedDocumentModule
     * </p>
     * @return the encapsulatedDocumentModule
     * @see com.fenvonor.dicomTk.pdf.EncapsulatedDocumentModule
     */
    public EncapsulatedDocumentModule getDocumentModule() {
        if(this.documentModule==null){
            this.documentModule = new EncapsulatedDocumentModule(this);
        }
        return this.documentModule;
    }
    
    /**
     * checks if the IOD is usable.
     * 
     *
     * <p>
     * Overview: valid when for all sequences are mandatory attributes available
     * </p>
     * 
     * @return <code>true</code> if this DICOM model contains
     *         only valid values (according to the IOD).
     */
    public boolean isValid() throws InvalidDataException {
        // Evaluation stops at the first invalid module, so isValid of the later modules is not run
        // and cannot throw.
        return       getSOPCommonModule().isValid() 
                  && getPatientModule().isValid()
                  && getStudyModule().isValid()
                  && getSeriesModule().isValid()
                  && getEquipmentModule().isValid()
                  && getDocumentModule().isValid();
    }
    
    /**
     * checks if the private marker does exists and it updates it if necessary.
     *
     * @throws InvalidDataException
     */
    public void checkPrivateTagMarker() throws InvalidDataException {
        // The private creator element is inserted only when missing, so repeated calls leave an
        // existing marker unchanged.
        if ( ! hasPrivateTagMarker( DicomTagNames.TAG_visusReserveResultTags ) ) {
            insertDicomElement(new ValueRepLO(DicomTagNames.TAG_visusReserveResultTags, "VISUS Health IT GmbH - Germany - Header"));
        }
    }
    
    
    /**
     * returns the visus result text sequence.
     *
     * 
     * @return the module representing the text sequence
     * @throws InvalidDataException
     */
    public DicomModule getVisusResultTextSequence() throws InvalidDataException {
        // Cached after the first call; a sequence already in the element list is used in
        // preference to creating a new one.
        if ( visusResultTextSeqence == null ) { // does not exist ?
            if ( contents.hasDicomElement(DicomTagNames.TAG_visusResultTextSequence) ) { 
                // does exist ? receiving the module from dicom element list
                visusResultTextSeqence = getDicomModuleFromSequence(DicomTagNames.TAG_visusResultTextSequence);
            } else {
                // create new sequence from generated sequence value representation
                checkPrivateTagMarker();
                // The private marker is ensured before a new sequence is created, because private
                // elements need the creator element that reserves their block.
                ValueRepSQ resultTextSequence = new ValueRepSQ(DicomTagNames.TAG_visusResultTextSequence);
                visusResultTextSeqence = new DicomModule(resultTextSequence.createDicomElementList());
                insertDicomElement(resultTextSequence);
            }
        }
        return visusResultTextSeqence;
    }

}
