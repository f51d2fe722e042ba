package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.RequestAttributesModule;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.sequence.DicomSequence;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This module can hold an instance of the DicomModule DocumentContentModule.
 * It provides easy access to the elements/sequences inside the module.
 */
public class DocumentContentModule extends DicomModule
{
	/**
	 * Each sequence wrapper is created on first access and then cached for the life of this
	 * module.
	 */
	private  DicomSequence referencedRequests, evidenceSequence, identicalDocuments;
	
	public DocumentContentModule(DicomModule dicomModule)
	{
		super(dicomModule);
	}
	
	public DocumentContentModule(DicomElementList elements)
	{
		super(elements);
	}
	
	public DocumentContentModule()
	{
	}
   
   /**
    * Returns the stored instance number
    * @return
    */
   public String getInstanceNumber()
   {
   	return getString(BaseDicomTagNames.TAG_instanceNumber);
   }
   
   /**
    * Sets the instanceNumber of this DocumentContentModule
    * @param instanceNumber
    * @throws InvalidDataException 
    */
   public void setInstanceNumber(String instanceNumber) throws InvalidDataException
   {
   		// The number is passed as a string and stored as an integer element; createDocumentOfKind
   		// passes "1".
   		insertDicomElement(new ValueRepIS(BaseDicomTagNames.TAG_instanceNumber, instanceNumber));
   }
	
	/**
	 * Gets the document content date from this module
	 * @return
	 */
	public Date getContentDate()
	{
		return getDate(BaseDicomTagNames.TAG_contentDate);
	}
	
	/**
	 * Sets the document content date of this module
	 * @param contentDate
	 * @throws InvalidDataException 
	 */
	public void setContentDate(Date contentDate) throws InvalidDataException
	{
		insertDicomElement(new ValueRepDA(BaseDicomTagNames.TAG_contentDate, contentDate));
	}

	/**
	 * Gets the document content time from this module
	 * @return
	 */
	public Date getContentTime()
	{
		return getDate(BaseDicomTagNames.TAG_contentTime);
	}
	
	/**
	 * Sets the document content time of this module
	 * @param contentTime
	 */
	public void setContentTime(Date contentTime)
	{
		insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, contentTime));
	}

   /**
    * Returns the request sequence for all related requests, which may be an empty list
    * @return never null
    */
   public DicomSequence getReferencedRequests()
   {
   	if (referencedRequests == null)
   		referencedRequests = new DicomSequence(this.createDicomModuleList(BaseDicomTagNames.TAG_referencedRequestSequence).getModuleDicomElement());
   	
   	return referencedRequests;
   }
   
   /**
    * Returns the current requested procedure evidence sequence, which may be an empty list
    * @return never null
    */
   public DicomSequence getEvidenceSequence()
   {
   	if (evidenceSequence == null)
   		evidenceSequence = new DicomSequence(this.createDicomModuleList(BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence).getModuleDicomElement());
   	
   	return evidenceSequence;
   }
    
   /**
    * Returns the identical Documents sequence for all similar documents, which may be an empty list
    * @return never null
    */
   public DicomSequence getIdenticalDocuments()
   {
   	if (identicalDocuments == null)
   		identicalDocuments = new DicomSequence(this.createDicomModuleList(BaseDicomTagNames.TAG_identicalDocumentsSequence).getModuleDicomElement());
   	
   	return identicalDocuments;
   }
   
   /**
    * Adds a referenced study to the evidence sequence
    * @param studyInstanceUid
    * @return
    * @throws InvalidDataException 
    */
   public ReferencedStudy addEvidenceStudy(String studyInstanceUid) throws InvalidDataException
   {
      // The study item is built on a fresh element list and gets its uid before it goes into the
      // evidence sequence. No existing item with the same uid is looked up; findEvidence can be
      // called first.
      ReferencedStudy referencedStudy = new ReferencedStudy(new DicomElementList());
   	referencedStudy.setStudyInstanceUid(studyInstanceUid);
   	getEvidenceSequence().setItems(referencedStudy.getDicomElementList());
   	
   	return referencedStudy;
   }
   
   /**
    * Adds a request for the given study to the referenced request sequence
    * @param studyInstanceUid
    * @return
    * @throws InvalidDataException 
    */
   public RequestAttributesModule addReferencedRequest(String studyInstanceUid) throws InvalidDataException
   {
		// Returned so the caller can set further request attributes on the new item.
		RequestAttributesModule referencedStudy = new RequestAttributesModule(new DicomModule().getDicomElementList());
   	referencedStudy.setStudyInstanceUid(studyInstanceUid);
   	getReferencedRequests().setModule(referencedStudy);
   	
   	return referencedStudy;
   }
   
   
   /**
    * Adds a referenced study to the evidence sequence
    * @param studyInstanceUid
    * @return
    * @throws InvalidDataException 
    */
   public com.fenvonor.dicomTk.keyobject.ReferencedStudy addEvidence(String studyInstanceUid) throws InvalidDataException
   {
      // Same steps as addEvidenceStudy, but works with the modules variant of ReferencedStudy
      // instead of the one in this package.
      com.fenvonor.dicomTk.keyobject.ReferencedStudy referencedStudy = new com.fenvonor.dicomTk.keyobject.ReferencedStudy(new DicomModule().getDicomElementList());
      referencedStudy.setStudyInstanceUid(studyInstanceUid);
   	getEvidenceSequence().setItems(referencedStudy.getDicomElementList());
   	
   	return referencedStudy;
   }
   
   /**
    * Returns a List of study instance uids stored in the evidence list of this module 
    * @return
    * @throws NoValidValueIndexException 
    */
   public List<String> getEvidenceValues() throws NoValidValueIndexException
   {
   	List<String> values = new ArrayList<String>();
   	
   	DicomSequence evidenceSequence = getEvidenceSequence();
   	com.fenvonor.dicomTk.keyobject.ReferencedStudy referencedStudy = null;
   	// One entry per evidence item, in sequence order; repeated uids are kept.
   	for(int i = 0; i < evidenceSequence.getItemCount(); i++)
   	{
   		referencedStudy = new com.fenvonor.dicomTk.keyobject.ReferencedStudy(evidenceSequence.getModule(i).getDicomElementList());
   		values.add(referencedStudy.getStudyInstanceUid());
   	}

   	return values;
   }
   
   /**
    * Looks up the specified studyInstanceUid in the evidence list of this module.
    * Returns an {@link com.fenvonor.dicomTk.keyobject.ReferencedStudy} representing the evidence or <code>null</code>, if no evidence for the uid exists.
    * @param studyInstanceUid
    * @return the evidence for the referenced uid or <code>null</code>
    * @throws NoValidValueIndexException 
    */
   public com.fenvonor.dicomTk.keyobject.ReferencedStudy findEvidence(String studyInstanceUid) throws NoValidValueIndexException
   {
      // A null or empty uid returns null without scanning the evidence.
      if(studyInstanceUid == null || "".equals(studyInstanceUid))
      	return null;
      
      DicomSequence evidenceSequence = getEvidenceSequence();
   	com.fenvonor.dicomTk.keyobject.ReferencedStudy referencedStudy = null;
   	for(int i = 0; i < evidenceSequence.getItemCount(); i++)
   	{
   		referencedStudy = new com.fenvonor.dicomTk.keyobject.ReferencedStudy(evidenceSequence.getModule(i).getDicomElementList());
   		// If the uid occurs in more than one item, the first match is returned.
   		if(studyInstanceUid.equals(referencedStudy.getStudyInstanceUid()))
   			return referencedStudy;
   	}
   	
   	return null;
   }
   
   /**
    * Adds the given study to the evidence list of this module.
    * Returns the newly created {@link com.fenvonor.dicomTk.keyobject.ReferencedStudy}.
    * @param studyInstanceUid
    * @return 
    * @throws InvalidDataException 
    */
   public com.fenvonor.dicomTk.keyobject.ReferencedStudy addEvidenceItem(String studyInstanceUid) throws InvalidDataException
   {
      com.fenvonor.dicomTk.keyobject.ReferencedStudy referencedStudy = null;
   	
   	// Same effect as addEvidence; there is no lookup for an existing item with this uid.
   	referencedStudy = new com.fenvonor.dicomTk.keyobject.ReferencedStudy(new DicomModule().getDicomElementList());
   	referencedStudy.setStudyInstanceUid(studyInstanceUid);
   	getEvidenceSequence().setItems(referencedStudy.getDicomElementList());
   	
   	return referencedStudy;
   }
}
