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
 * A Dicom encapsulated document needs the Sop Common Module, the Patient Module, the Study Module
 * the Series Module, the Encapsulated Document Module, and the Equipment Module.
 */
public class EncapsulatedPdfDocument extends DicomModule
{	
    /**
     * Each module is created on first use by its getter and wraps this document, so every module
     * reads and writes the same element list.
     */
    private SopCommonModule sopCommonModule = null;
    private PatientModule patientModule = null;
    private StudyModule studyModule = null;
    private SeriesModule2 seriesModule = null;
    private EquipmentModule documentModule = null;
    private ResultTextModule encapsulatedDocumentModule = null;

    /**
     * Create an EncapsulatedPdfDocument object
     */
    public EncapsulatedPdfDocument()
    {
    	super();
    }
    
    public EncapsulatedPdfDocument(DicomElementList elementList) {
    	super(elementList);
    }
    
    public EncapsulatedPdfDocument(DicomModule module) {
    	super(module);
    }
    
    /**
     * Creates default document for situation, when no valid uids have been set.  
     * @throws InvalidDataException if creation fails
     */
    public void createDefaultDocument() throws InvalidDataException {
    	// With all uids null, a new study uid is generated, the series uid is derived from it, and
    	// no SOP instance uid is set.
    	createDocument(null, null, null);
    }
    
    /**
     * Creates an encapsulated document with given uids. 
     * If the study or series uid is null or empty a new unique uid will be generated for it;
     * the sop instance uid is only set when it is defined.
     */
    public void createDocument(String studyUid, String seriesUid, String sopUid) throws InvalidDataException {
    	SopCommonModule sopCommon = getSopCommonModule();
    	try {
    		// passThrough hands back the same exception, so the catch rethrows it unchanged.
    		sopCommon.setSopClassUID("1.2.840.10008.5.1.4.1.1.104.1", false);
    		if (StringTool.isDefined(sopUid)) {
    			sopCommon.setSopInstanceUID(sopUid);
    		}
			
    	}
    	catch (InvalidDataException e) {
    		throw passThrough(e);
    	}
    	
    	// The study uid must be settled before the series uid, because a missing series uid is
    	// derived from it.
    	if (!StringTool.isDefined(studyUid)) {
    		studyUid = UidGenerator.generateNewUid();
    	}
    	if (!StringTool.isDefined(seriesUid)) {
    		seriesUid = UidGenerator.generateUidFromValue(studyUid);
    	}
    	
    	//initialize the required fields to default values 
    	getPatientModule().createDefaultModule();
    	getStudyModule().createDefaultModule(studyUid);
    	getSeriesModule().initialize("DOC", seriesUid);
    	getDocumentModule().initializeEquipmentDefaults();
    	getEncapsulatedDocumentModule().initializeDocumentDefaults();
    }
    
    /**
     * Returns the SOP Common module.
     */
    public SopCommonModule getSopCommonModule()
    {
        if (sopCommonModule == null)
        {
            sopCommonModule = new SopCommonModule(this);
        }
        return sopCommonModule;
    }

    /**
     * Returns the Patient Module
     */
    public PatientModule getPatientModule()
    {
        if (patientModule == null)
        {
            patientModule = new PatientModule(this);
        }
        return patientModule;
    }

    /**
     * Returns the Study Module
     */
    public StudyModule getStudyModule()
    {
        if (studyModule == null)
        {
            studyModule = new StudyModule(this);
        }
        return studyModule;
    }

    /**
     * Returns the Series Module
     */
    public SeriesModule2 getSeriesModule() {
        if (seriesModule == null)
        {
            seriesModule = new SeriesModule2(this);
        }
        return seriesModule;
    }

    /**
     * Returns the Equipment Module 
     */
    public EquipmentModule getDocumentModule()
    {
        if (documentModule == null)
        {
            documentModule = new EquipmentModule(this);
        }
    	return documentModule;
    }

    /**
     * Returns the result text module of the encapsulated document
     */
    public ResultTextModule getEncapsulatedDocumentModule()
    {
        if (encapsulatedDocumentModule == null)
        {
            encapsulatedDocumentModule = new ResultTextModule(this);
        }
        return encapsulatedDocumentModule;
    }

    
    /**
     * Validates all modules of the document.
     */
    public boolean hasValidModules() throws InvalidDataException {
    	// Evaluation stops at the first module that fails, so the getters after it are not called
    	// and their modules are not created.
    	return 
    		(getSopCommonModule().hasRequiredSopAttributes() &&
	    	 getPatientModule().isValid() &&
	         getStudyModule().isValid() &&
	         getSeriesModule().hasRequiredAttributes() &&
	         getDocumentModule().hasRequiredEquipmentAttributes() &&
	         getEncapsulatedDocumentModule().hasRequiredDocumentAttributes());    		    	
    }

    /**
     * Ensures that a missing private header tag will be generated.
     */
    public void ensureHeaderTag() throws InvalidDataException {
    	try {
	    	// The tag is inserted only when its marker is absent, so repeated calls don't add it
	    	// twice.
	    	if (!hasPrivateTagMarker(DicomTagNames.TAG_visusReserveResultTags)) {
	    		//insert the private header tag
	    		insertDicomElement(new LongString(DicomTagNames.TAG_visusReserveResultTags, "VISUS Health IT GmbH - Germany - Header"));
	    	}
    	}
    	catch(InvalidDataException e) {
    		throw passThrough(e);
    	}
    }
    
    /**
     * Returns the result text module, creating an empty result text sequence if none exists. 
     */
    private DicomModule resultTextModule;
    /**
     * The result is cached after the first call, so later changes to the result text sequence in
     * the contents are not picked up.
     */
    public DicomModule getResultTextModule() throws InvalidDataException {
    	try {
	    	if (resultTextModule == null) {
	    		if (contents.hasDicomElement(DicomTagNames.TAG_visusResultTextSequence)) {
	    			resultTextModule = getDicomModuleFromSequence(DicomTagNames.TAG_visusResultTextSequence);
	    		}
	    		else {
	    			// The private header tag is ensured before a new private result text sequence
	    			// item is created.
	    			ensureHeaderTag();
	    			SequenceElement sequence = new SequenceElement(DicomTagNames.TAG_visusResultTextSequence);
	    			insertDicomElement(sequence);
	    			resultTextModule = new DicomModule(sequence.createItem());
	    		} 
	    	}
	    	return resultTextModule;
    	}
    	catch (InvalidDataException e) {
    		throw passThrough(e);
    	}
    }

    private static InvalidDataException passThrough(InvalidDataException e) {
        return e;
    }
}
