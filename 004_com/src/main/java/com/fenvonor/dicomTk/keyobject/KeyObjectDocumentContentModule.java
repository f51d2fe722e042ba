package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.ReferencedRequest;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.macro.EvidenceItem;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @DICOM Module:Key Object Documents Module
 * 
 * 
 */
public class KeyObjectDocumentContentModule extends DicomModule {
    
    /**
     * The {@link DicomModuleList} being used for the referenced requests
     * tag.
     */
    private DicomModuleList referencedRequests;
    /**
     * The {@link DicomModuleList} being used for the evidence sequence.
     */
    private DicomModuleList evidenceSequence;
    /**
     * The {@link DicomModuleList} being used for the identical documents
     * sequence.
     */
    private DicomModuleList identicalDocuments;
    
    /**
     * Creates an empty KeyObjectDocumentModule.
     */
    public KeyObjectDocumentContentModule() {
        super();
    }
    
    /**
     * Creates an KeyObjectDocumentModule upon the given DicomModule.
     * 
     * @param dicomDocumentModule
     *            the dicom module which should be used
     */
    public KeyObjectDocumentContentModule(
            final DicomModule dicomDocumentModule) {
        super(dicomDocumentModule);
    }
    
    /**
     * Creates an KeyObjectDocumentModule using the given DicomElementlist.
     * 
     * @param dicomElementList
     *            the dicom element list which represents the sequence
     */
    public KeyObjectDocumentContentModule(
            final DicomElementList dicomElementList) {
        super(dicomElementList);
    }
    
    /**
     * Gets the InstanceNumber element.
     * 
     * @return the InstanceNumber from the InstanceNumber element.
     */
    public String getInstanceNumber() {
        return getString(BaseDicomTagNames.TAG_instanceNumber);
    }
    
    /**
     * Sets the Instance Number.
     * 
     * @param instanceNumber
     *            sets the Instance Number.
     * @throws InvalidDataException
     *             if the given instance number contains invalid data.
     */
    public void setInstanceNumber(final String instanceNumber)
            throws InvalidDataException {
        // The string is checked by ValueRepIS, so non-numeric text throws
        // InvalidDataException.
        insertDicomElement(new ValueRepIS(
                BaseDicomTagNames.TAG_instanceNumber, instanceNumber));
    }
    
    /**
     * Gets the ContentDate element.
     * 
     * @return the ContentDate from the ContentDate element.
     */
    public Date getContentDate() {
        // Returned as a Date; KeyObjectDocument.getContentDate gives the same element as a string.
        return getDate(BaseDicomTagNames.TAG_contentDate);
    }
    
    /**
     * Sets the ContentDate.
     * 
     * @param contentDate
     *            sets the ContentDate.
     * @throws InvalidDataException
     *             if the given ContentDate contains invalid data.
     */
    public void setContentDate(final Date contentDate)
            throws InvalidDataException {
        this.insertDicomElement(new ValueRepDA(
                BaseDicomTagNames.TAG_contentDate, contentDate));
    }
    
    /**
     * Gets the ContentTime element.
     * 
     * @return the ContentTime from the ContentTime element.
     */
    public Date getContentTime() {
        // The time element is read through getDate as well, so the result is a Date.
        return getDate(BaseDicomTagNames.TAG_contentTime);
    }
    
    /**
     * Sets the ContentTime.
     * 
     * @param contentTime
     *            sets the ContentTime.
     */
    public void setContentTime(final Date contentTime) {
        // Unlike setContentDate, this setter declares no InvalidDataException.
        this.insertDicomElement(new ValueRepTM(
                BaseDicomTagNames.TAG_contentTime, contentTime));
    }
    
    /**
     * Gets the Referenced Requests as {@link DicomModuleList}.
     * 
     * @return the Referenced Requests as List
     */
    public DicomModuleList getReferencedRequests() {
        // Created once and cached, so later calls return the same list object.
        if (referencedRequests == null) {
            referencedRequests = this
                    .createDicomModuleList(BaseDicomTagNames.TAG_referencedRequestSequence);
        }
        return referencedRequests;
    }
    
    /**
     * Gets the current evidence sequence of this document.
     * 
     * @return the evidence sequence of SOP instance references.
     */
    public DicomModuleList getEvidenceSequence() {
        // Created once and cached; every add and find method below goes through this one list.
        if (evidenceSequence == null) {
            evidenceSequence = this
                    .createDicomModuleList(
                            BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence);
        }
        return evidenceSequence;
    }
    
    /**
     * Gets the current identical sequence of this document.
     * 
     * @return the identical documents sequence
     */
    public DicomModuleList getIdenticalDocuments() {
        // Created once and cached; addIdenticalItem writes to this list.
        if (identicalDocuments == null) {
            identicalDocuments = this
                    .createDicomModuleList(BaseDicomTagNames.
                            TAG_identicalDocumentsSequence);
        }
        return identicalDocuments;
    }
    
    /**
     * Adds a new empty EvidenceUnit item to the document. The returned
     * reference can now be used to add more elements to this study, like series
     * and references to instances.
     * 
     * @param appEntity
     *            the value set as study UID of the new unit.
     * @return the new EvidenceUnit reference which was added to the document
     * @throws InvalidDataException
     *             if the application entity is not valid
     */
    public EvidenceStudyItem addEvidenceItem(final String appEntity)
            throws InvalidDataException {
        // The item is built on its own new element list and filled before it joins the sequence.
        EvidenceStudyItem newUnitValue = new EvidenceStudyItem(
                new DicomElementList());

        // set the study UID
        newUnitValue.setStudyUid(appEntity);

        // append this new value to the module list
        getEvidenceSequence().addItem(
                newUnitValue.getDicomElementList());

        return newUnitValue;
    }
    
    /**
     * Adds a new empty Referenced Request to the document.
     * 
     * @param requestUid
     *            the request UID to set
     * @return the new ReferencedRequests reference which was added to the
     *         document
     * @throws InvalidDataException
     *             if the request UID is not valid
     */
    public ReferencedRequest addRequest(final String requestUid)
            throws InvalidDataException {
        ReferencedRequest newRequestValue = null;
        
        // Built on the element list of a new, empty DicomModule.
        newRequestValue = new ReferencedRequest(
                new DicomModule().getDicomElementList());
        
        // set the request UID
        newRequestValue.setRequestUid(requestUid);
        
        // append this new value to the module list
        getReferencedRequests().addModule(
                newRequestValue);
        
        return newRequestValue;
    }
    
    
    /**
     * Adds a new content item to the document.
     * 
     * @param evidenceId
     *            an evidence identifier
     * @return the new EvidenceItem which was added to the document
     * @throws InvalidDataException
     *             if the given evidence id is not valid
     */
    public EvidenceItem addContentItem(final String evidenceId)
            throws InvalidDataException {
        EvidenceItem newEvience = null;
        
        // The ID is set before appending, so an invalid ID leaves the evidence sequence unchanged.
        newEvience = new EvidenceItem(
                new DicomModule());
        
        // set the ID of the evidence object
        newEvience.setEvidenceId(evidenceId);
        
        // append this new value to the module list
        getEvidenceSequence().addItem(
                newEvience.getDicomElementList());
        
        return newEvience;
    }
    
    /**
     * Gets a list containing the values for all referenced evidences.
     * 
     * @return the list containing all ids of this module
     * @throws NoValidValueIndexException
     *             if an item of the evidence sequence cannot be read
     */
    public List<String> getEvidenceIds() throws NoValidValueIndexException {
        List<String> evidenceIds = new ArrayList<String>();
        DicomModuleList evidences = getEvidenceSequence();
        // Every evidence item is read as an EvidenceItem, including study items added by
        // addEvidenceItem.
        for (int i = 0; i < evidences.getItemCount(); i++) {
            EvidenceItem evidence = new EvidenceItem(
                    evidences.getModule(i));
            evidenceIds.add(evidence.getEvidenceId());
        }
        return evidenceIds;
    }
    
    /**
     * Scans in the evidences of this module for a evidence with the given id.
     * 
     * @param evidenceId
     *            the id of the evidence we are searching for
     * @return the matching evidence or [null] if the evidence is not
     *         referenced.
     * @throws NoValidValueIndexException
     *             if an item of the evidence sequence cannot be read
     */
    public EvidenceItem findEvidence(final String evidenceId)
            throws NoValidValueIndexException {
        // Null or empty IDs return null at once without scanning.
        if (evidenceId == null || "".equals(evidenceId)) {
            return null;
        }
        DicomModuleList evidences = getEvidenceSequence();
        for (int i = 0; i < evidences.getItemCount(); i++) {
            EvidenceItem evidence = new EvidenceItem(
                    evidences.getModule(i));
            // The search ID is the receiver, so items without an ID never match; the first match
            // wins.
            if (evidenceId.equals(evidence.getEvidenceId())) {
                return evidence;
            }
        }
        return null;
    }
    
    /**
     * Adds an identical documents item to the identical documents sequence.
     * 
     * @param evidenceId
     *            the reference to the identical document
     * @return the new created identical item
     * @throws InvalidDataException
     *             if the evidence identifier is not valid
     */
    public EvidenceItem addIdenticalItem(final String evidenceId)
            throws InvalidDataException {
        EvidenceItem newEvience = null;

        // Same steps as addContentItem, but the item goes to the identical documents list, not to
        // the evidence sequence.
        newEvience = new EvidenceItem(
                new DicomModule());
        
        // set the ID of the evidence object
        newEvience.setEvidenceId(evidenceId);

        // append this new value to the module list
        getIdenticalDocuments().addItem(
                newEvience.getDicomElementList());

        return newEvience;
    }
    
}
