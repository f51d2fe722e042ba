package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomImageObject;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.sr.SRImageReport;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * A KeyObjectDocument represents the contents of a Dicom Key Object Selection
 * Document (SOP class 1.2.840.10008.5.1.4.1.1.88.59). This class extends
 * {@link DicomObject} so operations on DICOM objects can be performed directly
 * on this instance of KeyObjectDocument. But it also contains convenience
 * methods that can be used to work with DICOM key objects.
 * 
 */
public class KeyObjectDocument extends DicomObject {

    /** The private module used to hold Key Object Module information. */
    private KeyObjectDocumentContentModule contentModule;

    /** The structured report containing the matching description. */
    private SRImageReport contentTree;

    /**
     * Creates an empty KeyObjectDocument.
     */
    public KeyObjectDocument() {
        super();
    }

    /**
     * Creates an KeyObjectDocument using the given data.
     * 
     * @param data
     *            the given data
     * @throws NoValidDicomObjectException
     *             if data does not contain a valid DICOM object
     * @throws UnsupportedTransferSyntaxException
     *             if encoding is not supported
     * @throws UnsupportedDicomObjectException
     *             if sopclass uid is not supported
     * @throws CommonDicomException
     *             if other general dicom exception occurs
     */
    public KeyObjectDocument(final byte[] data)
            throws NoValidDicomObjectException,
            UnsupportedTransferSyntaxException,
            UnsupportedDicomObjectException, CommonDicomException {
        super(data);
    }

    /**
     * Creates an KeyObjectDocument using the given DicomElementlist.
     * 
     * @param dicomElementList
     *            the dicom element list where this module should refer at
     */
    public KeyObjectDocument(final DicomElementList dicomElementList) {
        super(dicomElementList);
    }

    /**
     * Creates an KeyObjectDocument using the given data and the given transfer
     * syntax.
     * 
     * @param data
     *            the given data
     * @param transferSyntaxUid
     *            the UID to use as transfer syntax
     * @throws NoValidDicomObjectException
     *             if data does not contain a valid DICOM object
     * @throws UnsupportedTransferSyntaxException
     *             if encoding is not supported
     * @throws UnsupportedDicomObjectException
     *             if sopclass uid is not supported
     * @throws CommonDicomException
     *             if other general dicom exception occurs
     */
    public KeyObjectDocument(final byte[] data, final String transferSyntaxUid)
            throws NoValidDicomObjectException,
            UnsupportedTransferSyntaxException,
            UnsupportedDicomObjectException, CommonDicomException {
        super(data, transferSyntaxUid);
    }

    /**
     * Returns the study UID of the first item of the evidence sequence.
     * 
     * @return the study UID, or null if the evidence sequence is empty
     * @throws InvalidDataException
     *             if an error occurs while retrieving data from an invalid dicom
     *             object
     */
    public String getConceptValue() throws InvalidDataException {
        // Only item 0 of the evidence sequence is read; the study UIDs of any later items are
        // ignored.
        DicomModuleList studyList = getContentModule().getEvidenceSequence();
        // An empty evidence sequence gives null, not an empty string.
        if (studyList.getItemCount() > 0) {
            EvidenceStudyItem currentStudy = new EvidenceStudyItem(studyList
                    .getItem(0));
            return currentStudy.getStudyUid();
        }
        return null;
    }

    /**
     * This method will retrieve the UID of all referenced images of the
     * evidence sequence and of the content tree.
     * 
     * @return the UIDs of the referenced instances
     * @throws InvalidDataException
     *             if an error occurs while retrieving data from an invalid dicom
     *             object
     */
    public Vector<String> getAllReferencedValues() throws InvalidDataException {
        // Evidence UIDs come first in the result, in study, series, instance order. Content-tree
        // UIDs follow after them.
        Vector<String> uidResults = new Vector<String>();
        DicomModuleList studyList = getContentModule().getEvidenceSequence();
        int numStudies = studyList.getItemCount();
        // Walks three levels: study items, then their series, then each series' instances.
        for (int i = 0; i < numStudies; i++) {

            // find current series sequence
            DicomModuleList seriesList = new EvidenceStudyItem(studyList
                    .getItem(i)).getSeriesSequence();
            int numSeries = seriesList.getItemCount();
            for (int j = 0; j < numSeries; j++) {
                DicomModuleList referenceList = new EvidenceSeriesItem(
                        seriesList.getItem(j)).getInstances();
                int numReferences = referenceList.getItemCount();
                for (int k = 0; k < numReferences; k++) {
                    ReferencedInstance referencedInstance = new ReferencedInstance(
                            referenceList.getItem(k));
                    // Evidence UIDs are added without a duplicate check, so an instance listed in
                    // two series appears twice.
                    uidResults.add(referencedInstance
                            .getReferencedSopInstanceUid());
                }
            }
        }

        // now take all the values from the content sequence and add them, if
        // not already contained in the vector
        ContentItemCollector collector = new ContentItemCollector(this);
        // Collects the content items of this document that are used below as image references.
        Vector<ContentItem> imageReportNodes = collector.getContentItems();
        int numNodes = imageReportNodes.size();
        for (int i = 0; i < numNodes; i++) {
            // The UID is taken from the referenced image of each collected item.
            String currentValue = imageReportNodes.get(i).getImageReference()
                    .getReferencedImage().getReferencedSopInstanceUid();
            // Content-tree UIDs are skipped if already present from the evidence walk or an
            // earlier node. Vector.contains is a linear scan, so cost grows with the square of the
            // count.
            if (!uidResults.contains(currentValue)) {
                uidResults.add(currentValue);
            }
        }

        return uidResults;
    }
    
    /**
     * This method will retrieve the references to all the referenced
     * images of the evidence sequence.
     * 
     * @return the references to the referenced instances
     * @throws InvalidDataException
     *             if an error occurs while retrieving data from an invalid dicom
     *             object
     */
    public Vector<DicomImageObject> getReferencedInstances() 
    throws InvalidDataException {
    	// Reads only the evidence sequence, not the content tree, and keeps duplicates.
    	Vector<DicomImageObject> instanceResults = new Vector<DicomImageObject>();
        DicomModuleList studyList = getContentModule().getEvidenceSequence();
        int numStudies = studyList.getItemCount();
        for (int i = 0; i < numStudies; i++) {

            // find current series sequence
            DicomModuleList seriesList = new EvidenceStudyItem(studyList
                    .getItem(i)).getSeriesSequence();
            int numSeries = seriesList.getItemCount();
            for (int j = 0; j < numSeries; j++) {
                DicomModuleList referenceList = new EvidenceSeriesItem(
                        seriesList.getItem(j)).getInstances();
                int numReferences = referenceList.getItemCount();
                for (int k = 0; k < numReferences; k++) {
                    ReferencedInstance referencedInstance = new ReferencedInstance(
                            referenceList.getItem(k));
                    // DicomImageObject takes the instance UID first and the class UID second;
                    // swapping them would mix up the two UIDs.
                    DicomImageObject instance = new DicomImageObject(referencedInstance.getReferencedSopInstanceUid(), referencedInstance.getReferencedSopClassUid());
                    instanceResults.add(instance);
                }
            }
        }

        return instanceResults;
    }
    
    
    /**
     * Adds a new evidence item with one series and adds the given instance
     * references to that series, all with the same SOP class.
     * 
     * @param appEntity
     *            the application entity used to describe the current study
     * @param seriesNumber
     *            the seriesnumber of the current series
     * @param classId
     *            the class id
     * @param references
     *            the references to add
     * @throws InvalidDataException
     *             if the sop class id is not valid
     */
    public void addReferenceValues(final String appEntity,
            final String seriesNumber, final String classId,
            final Vector<String> references) throws InvalidDataException {
        // Each call appends a new study item holding one new series, even when an item with the
        // same appEntity already exists.
        EvidenceSeriesItem currentSeries = getContentModule().addEvidenceItem(
                appEntity).addSeries(seriesNumber);
        
        // An empty vector still leaves a study item with an empty series in the evidence sequence.
        for (int i = 0; i < references.size(); i++) {
            // Every instance in this call gets the same SOP class UID.
            currentSeries.addInstance(classId, references.elementAt(i));
        }
    }
    
    
    /**
     * Adds all images in the vector into the references
     * 	  
     * @param appEntity
     *            the application entity used to describe the current study
     * @param seriesNumber
     *            the seriesnumber of the current series
     * @param references
     * 			  a vector containing references to the new images    
     * @throws InvalidDataException
     *             if the sop class id is not valid
     */
    public void addReferences(final String appEntity,
    		final String seriesNumber,
    		final Vector<DicomImageObject> references) throws InvalidDataException {
    	
        // As in addReferenceValues, a new study item and series are always appended, never merged
        // into existing ones.
        EvidenceSeriesItem currentSeries = getContentModule().addEvidenceItem(
                appEntity).addSeries(seriesNumber);
        
        for (int i = 0; i < references.size(); i++) {
        	DicomImageObject reference = references.elementAt(i);
            // Unlike addReferenceValues, the SOP class UID is taken per reference, so mixed
            // classes can share one series.
            currentSeries.addInstance(reference.getReferencedSopClassUid(), reference.getReferencedSopInstanceUid());
        }
    	
    }

    /**
     * Creates a new KeyObjectDocument using the given values, with the study,
     * series, content and SOP common modules prepared.
     * 
     * @param studyInstanceUID
     *            The StudyInstanceUID
     * @param studyID
     *            The StudyID
     * @param studyDate
     *            The StudyDate
     * @param studyTime
     *            The StudyTime
     * @param referringPhysiciansName
     *            The name of the Referring Physician
     * @param accessionNumber
     *            The Accession Number of the document
     * @return a prepared KeyObjectDocument
     * @throws InvalidDataException
     *             if one or more values are not valid
     */
    public static final KeyObjectDocument createDocument(
            final String studyInstanceUID, final String studyID,
            final String studyDate, final String studyTime,
            final String referringPhysiciansName, final String accessionNumber)
            throws InvalidDataException {
        // Passing false selects the standard Key Object Selection SOP class.
        return createDocumentWithOption(studyInstanceUID, studyID, studyDate,
                studyTime, referringPhysiciansName, accessionNumber,
                false);
    }

    /**
     * Creates a new KeyObjectDocument using the given values, with the study,
     * series, content and SOP common modules prepared.
     * 
     * @param studyInstanceUID
     *            The StudyInstanceUID
     * @param studyID
     *            The StudyID
     * @param studyDate
     *            The StudyDate
     * @param studyTime
     *            The StudyTime
     * @param referringPhysiciansName
     *            The name of the Referring Physician
     * @param accessionNumber
     *            The Accession Number of the document
     * @param dentalPostProcessing
     *            If set to true the private SOP class of
     *            "1.2.276.0.50.1.35" will be used.
     * @return a prepared KeyObjectDocument
     * @throws InvalidDataException
     *             if one or more values are not valid
     */
    public static final KeyObjectDocument createDocumentWithOption(
            final String studyInstanceUID, 
    		final String studyID,
            final String studyDate, 
            final String studyTime, 
    		final String referringPhysiciansName, 
            final String accessionNumber,
            final boolean dentalPostProcessing)
            throws InvalidDataException {
        // Starts from an empty document; all modules below write into its element list.
        KeyObjectDocument tree = new KeyObjectDocument();

        // prepare the details of this study
        tree.getStudyModule().setStudyInstanceUID(studyInstanceUID);
        tree.getStudyModule().setStudyID(studyID);
        tree.getStudyModule().setStudyDate(studyDate);
        tree.getStudyModule().setStudyTime(studyTime);
        tree.getStudyModule().setReferringPhysiciansName(
                referringPhysiciansName);
        tree.getStudyModule().setAccessionNumber(accessionNumber);

        // prepare the details of the series
        KeyObjectSeriesModule series = new KeyObjectSeriesModule(
                tree.getDicomElementList());

        // the series UID is derived from the studyUID
        String seriesUID = UidGenerator
                .generateUidFromValue(studyInstanceUID);
        // Series number is always 1 and, through initialize, modality is always "KO".
        series.initialize(seriesUID, 1);

        // insert the details of the content module
        KeyObjectDocumentContentModule contentModule = tree
                .getContentModule();

        // Instance number is always "1" for a newly created document.
        contentModule.setInstanceNumber("1");
        // Content date and time are both taken from the current clock at creation.
        contentModule.setContentDate(Calendar.getInstance().getTime());
        contentModule.setContentTime(Calendar.getInstance().getTime());

        // prepare the SOP modules with an SOP instance UID
        SopCommonModule sopModule = tree.getSOPCommonModule();
        // The flag only changes the SOP class UID; all other prepared values are the same.
        if (dentalPostProcessing) {
            sopModule.setSopClassUid("1.2.276.0.50.1.35");
        } else {
            // The Key Object Selection Document SOP class named in the class comment.
            sopModule.setSopClassUid("1.2.840.10008.5.1.4.1.1.88.59");
        }
        // The instance UID comes from the generator, not from the study UID like the series UID.
        sopModule.setSopInstanceUid(UidGenerator.generateUid());

        return tree;
    }

    /**
     * Retrieves the key object module within this owner.
     * 
     * @return the retrieved content of this KeyObjectDocument
     */
    public KeyObjectDocumentContentModule getContentModule() {
        // Created on first use and cached, so every caller shares one module over contents.
        if (contentModule == null) {
            contentModule = new KeyObjectDocumentContentModule(contents);
        }
        return contentModule;
    }

    /**
     * Gets the image tree.
     * 
     * @return the image report
     */
    public SRImageReport getContentTree() {
        // Created on first use and cached, like the content module.
        if (contentTree == null) {
            contentTree = new SRImageReport(contents);
        }
        return contentTree;
    }

    /**
     * Returns the Code Sequence Macro representing the concept of this Key
     * Object Document as described in the concept name code DICOM element.
     * 
     * @return the Code Sequence Macro of the concept name
     */
    public CodeSequenceMacroTable getConceptNameCode() {
        // May return null; the callers below check for that.
        return getCodeSequenceMacroTable(
                BaseDicomTagNames.TAG_conceptNameCodeSequence);
    }

    /**
     * Sets the concept name of this Key Object Document using the given Code
     * Sequence Macro.
     * 
     * @param conceptName
     *            the new concept name
     * @throws InvalidDataException
     *             if the given code sequence macro is not valid
     */
    public void setConceptNameCode(final CodeSequenceMacroTable conceptName)
            throws InvalidDataException {
        this.setCodeSequenceMacroTable(
                BaseDicomTagNames.TAG_conceptNameCodeSequence,
                conceptName);
    }

    /**
     * Returns the DicomCode representing the concept of this Key Object
     * Document as described in the concept name code DICOM element.
     * 
     * @return the DicomCode of the concept name
     */
    public DicomCode getConceptNameDicomCode() {
        // Stays null when no concept name code sequence is present.
        DicomCode code = null;
        CodeSequenceMacroTable conceptName = getConceptNameCode();
        if (conceptName != null) {
            code = conceptName.getDicomCode();
        }
        return code;
    }

    /**
     * Returns the value of the code value of this Key Object Document's concept
     * name. If there is no value set, it returns the string "KEYIMGS".
     * 
     * @return the value of the concept name or KEYIMGS as default value
     */
    public String getConceptNameValue() {
        CodeSequenceMacroTable code = getConceptNameCode();
        // Falls back to "KEYIMGS" both when there is no code sequence and when it has no code
        // value.
        if (code != null && code.getCodeValue() != null) {
            return code.getCodeValue();
        }
        return "KEYIMGS";
    }

    /**
     * Retrieves the first value of the observer sequence item.
     * 
     * @return the first item within the observer sequence
     */
    public String getTreeFirstValue() {
        String observer = getContentTree().getObserverSequence()
                .getFirstValue();
        return observer;
    }


    /**
     * Retrieves the second value of the observer sequence item.
     *     
     * @return the second item within the observer sequence
     */
    public String getTreeSecondValue() {
        String observer = getContentTree().getObserverSequence()
                .getSecondValue();
        return observer;
    }

    /**
     * Gets the ObservationDateTime used within the content tree of this
     * document.
     * 
     * @return a date containing the observation date time
     */
    public Date getObservationDateTime() {
        Date date = null;
        // Only value 0 is read. A missing element or a failed conversion both give null.
        try {
            date = getDicomElement(
                    BaseDicomTagNames.TAG_observationDateTime).getValueAsDate(
                    0);
        } catch (Exception e) {
            // the date had not been set yet
            date = null;
        }
        return date;
    }


    /**
     * Gets the ContentDate of this document.
     * 
     * @return the date of the content creation
     */
    public String getContentDate() {
        // Returns the raw string value; the content module's getter returns a Date instead. Any
        // failure gives null.
        try {
            return getDicomElement(BaseDicomTagNames.TAG_contentDate)
                    .getValueAsString(0);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Gets the ContentTime of this document.
     * 
     * @return the time of the content creation
     */
    public String getContentTime() {
        // Returns the raw string value; any failure gives null.
        try {
            return getDicomElement(BaseDicomTagNames.TAG_contentTime)
                    .getValueAsString(0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the object type of this document, for example INTERNAL.
     * 
     * @param objectType
     *            the object type of this Document.
     * 
     * @throws InvalidDataException
     *             if the type is not a valid value
     */
    public void setObjectType(final String objectType)
            throws InvalidDataException {
        // The value is checked by CodeStringValue, which may throw InvalidDataException; the tag
        // comes from DicomTagNames, not BaseDicomTagNames.
        this.insertDicomElement(new CodeStringValue(
                DicomTagNames.TAG_viusKeyObjectType, objectType));
    }


    /**
     * Shortcut for setting this document to type INTERNAL.
     * 
     * @throws InvalidDataException
     *             if an unexpected error occurs
     */
    public void setInternalType() throws InvalidDataException {
        setObjectType("INTERNAL");
    }


    /**
     * Returns the type of this object. See setObjectType for the descriptions
     * of that values.
     * 
     * @return the type of the document
     */
    public String getObjectType() {
        // Can be null when no object type has been set; isInternal relies on that check.
        return getString(DicomTagNames.TAG_viusKeyObjectType);
    }


    /**
     * Returns true if the concept name code of this document equals one of the
     * two key image concept codes.
     * 
     * @return true or false
     */
    public boolean isKeyImageConcept() {
        DicomCode conceptName = getConceptNameDicomCode();
        // The constants are the receivers, so a null concept name gives false without a
        // NullPointerException.
        return DialogCommands.CMD_CLOSE_RECONSTRUCTION_DIALOG.equals(
                conceptName) || DialogCommands.ORTHO_SHOW_PREVIEW_ABORT
                .equals(conceptName);
    }


    /**
     * Determines if this Key Object is considered internal, by checking if the
     * Object Type is internal.
     * 
     * @return true if the object is internal, otherwise false
     */
    public boolean isInternal() {
        String objectType = getObjectType();
        // Exact, case-sensitive match on "INTERNAL"; null means not internal.
        if (objectType != null && objectType.equals("INTERNAL")) {
            return true;
        }
        return false;
    }

} // end of class KeyObjectDocument
