package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SopCommonModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.CodeStringValue;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.UniqueIdentifierElement;
import com.fenvonor.dicomTk.modules.CodedConcept;
import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.sr.content.ContentItem;
import com.fenvonor.dicomTk.util.UidGenerator;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * In-memory key object document. The content module and the content tree are views over the
 * inherited contents. Each is built on first use and then reused.
 */
public class KeyObjectDocument
    extends DicomObject
{
	private DocumentContentModule contentModule;
	private ContentItem contentTree;
	
	/**
	 * Empty document; createDocumentOfKind fills it in step by step.
	 */
	public KeyObjectDocument()
	{
		
	}
	
	/**
	 * Creates an in-memory representation of a key object from the provided dicom data.
	 * @param data DICOM byte stream representing the keyobject.
	 * @throws NoValidDicomObjectException
	 * @throws UnsupportedTransferSyntaxException
	 * @throws UnsupportedDicomObjectException
	 * @throws CommonDicomException
	 * 
	 **/
	public KeyObjectDocument(byte[] data) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, CommonDicomException
	{
		super(data);
	}
	
	public KeyObjectDocument(DicomElementList dicomElementList)
	{
		super(dicomElementList);
	}
	
	
	public KeyObjectDocument(byte[] value, String filename) throws NoValidDicomObjectException, UnsupportedTransferSyntaxException, UnsupportedDicomObjectException, com.fenvonor.dicomTk.CommonDicomException 
	{
		super(value, filename);
	}

	/**
	 * Only the first evidence item counts. With studies A and B in the evidence sequence this
	 * returns A's uid. Returns null when the evidence sequence has no items.
	 */
	public String getStudyInstanceUid() throws InvalidDataException
	{
		DicomSequence evidenceSequence = getContentModule().getEvidenceSequence();
	
		if(evidenceSequence.getItemCount() > 0)
		{
			ReferencedStudy evidenceStudy = new ReferencedStudy(evidenceSequence.getItem(0));
			return evidenceStudy.getStudyInstanceUid();
		}
		return null;
	}
	/**
	 * Returns a list of all referenced sop instance uids.
	 * This list of instances is gathered from the evidence sequence and from the images of the image report.
	 * @return
	 * @throws InvalidDataException
	 */
	public Vector<String> getReferencedInstanceUids() throws InvalidDataException
	{
		// Evidence uids come first, in sequence order, and are added as found, so a uid listed
		// twice in the evidence appears twice.
		Vector<String> instances = new Vector<String>();
		
		// Iterate over the whole evidence sequence
		DicomSequence evidenceSequence = getContentModule().getEvidenceSequence();
		for(int i=0, s=evidenceSequence.getItemCount(); i < s; i++)
		{
			ReferencedStudy referencedStudy = new ReferencedStudy(evidenceSequence.getItem(i));
			DicomSequence referencedSeries = referencedStudy.getReferencedSeriesList();
			for(int j=0, s2=referencedSeries.getItemCount(); j<s2; j++)
			{
				ReferencedSeries series = new ReferencedSeries(referencedSeries.getItem(j));
				DicomSequence referencedSop = series.getReferencedSopList();
				for(int k=0, s3=referencedSop.getItemCount(); k< s3; k++)
				{
					ReferencedInstance instance = new ReferencedInstance(referencedSop.getItem(k));
					instances.add(instance.getSopInstanceUid());
				}
			}
		}
		
		// Image uids from the report are appended only if not already in the list, so an image
		// that is also listed as evidence appears once.
		ImageReport report = new ImageReport(this);
		Vector<ContentItem> images = report.getImages();
		for(int i = 0, s = images.size(); i<s; i++)
		{
			ContentItem ci = images.get(i);
			String uid = null;
			
			uid = ci.getImageItem().getReferencedSop().getSopInstanceUid();
			if(!instances.contains(uid))
			{
				instances.add(uid);
			}
		}
		
		return instances;
	}
	
	
	/**
	 * Returns all referenced instances, limited to the referenced series with the passed series instance uid.
	 * The returned map contains the SOPInstanceUID of the instance included by the KO as key and the SopClassUid
	 * of this instance as value.
	 * If no instances were found for the series instance uid, the map will be empty.
	 * @param seriesUid the target series instance uid
	 * @return never null
	 * @throws NoValidValueIndexException
	 */
	public Map<String,String> getReferencedInstances(String seriesUid) throws NoValidValueIndexException
	{
		// Returned as is when there is no element list, so callers always get a map.
		Map<String,String> referencedInstances = new HashMap<String,String>();
		
      DicomElementList dicomElementList = getDicomElementList();
      if(dicomElementList==null)
         return referencedInstances;
      
      // Reads the raw evidence element rather than going through getContentModule(). Every study
      // item is scanned, so matching series in several studies are merged into one map.
      SequenceElement evidenceElement = (SequenceElement) dicomElementList.getDicomElement(BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence);
      if (evidenceElement != null)
      {
    	  for (int i=0; i < evidenceElement.countItems(); i++)
    	  {
    		  collectInstancesForSeries(evidenceElement.getItem(i).getElement(), referencedInstances, seriesUid);
    	  }
      }
		
		
		return referencedInstances;
				
	}
	
	/**
	 * Searches the referenced series of the given study item for the series with the value stored in seriesUid,
	 * collecting all referenced instances of this series.
	 * @param studyElementList
	 * @param referencedInstances
	 * @param seriesUid
	 * @throws NoValidValueIndexException
	 */
	protected void collectInstancesForSeries(DicomElementList studyElementList, Map<String,String> referencedInstances, String seriesUid) throws NoValidValueIndexException
	{
		if (studyElementList == null)
			return;
		
	      SequenceElement seriesElement = (SequenceElement) studyElementList.getDicomElement(BaseDicomTagNames.TAG_referencedSeriesSequence);
	      if (seriesElement != null)
	      {
	         for (int i=0; i < seriesElement.countItems(); i++)
	         {
	            DicomElementList seriesElementList = seriesElement.getItem(i).getElement();
					UniqueIdentifierElement uidElement = (UniqueIdentifierElement) seriesElementList.getDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID);
	            // seriesUid is the receiver of equals, so it must not be null once any series item
	            // carries a UID. Only the first value of the series UID element is compared.
	            if (uidElement != null && seriesUid.equals(uidElement.getValueAsString(0)))
	            {
						collectReferencedInstances(seriesElementList, referencedInstances);
	            }
	         }
	      }
	}
	
	
	/**
	 * Searches for Sequence Elements with tag TAG_referencedSOPSequence.
	 * One ReferencedInstance per item is created and the data is collected in the referencedInstances map.
	 * @param itemElementList
	 * @param referencedInstances
	 * @throws NoValidValueIndexException
	 */
	protected void collectReferencedInstances(DicomElementList itemElementList, Map<String,String> referencedInstances) throws NoValidValueIndexException
	{
		if(itemElementList==null)
			return;
			
      SequenceElement instanceElement = (SequenceElement) itemElementList.getDicomElement(BaseDicomTagNames.TAG_referencedSOPSequence);
      if (instanceElement != null)
      {
         for (int i=0; i < instanceElement.countItems(); i++)
         {
         	// Get the items and add them to ReferenceInstance.
            DicomElementList instanceItemElementList = instanceElement.getItem(i).getElement();
            ReferencedInstance ri = new ReferencedInstance(instanceItemElementList);
            // Keyed by SOP instance uid in a HashMap. A uid seen twice keeps the class uid of the
            // last item, and iteration order does not follow the sequence order.
            referencedInstances.put(ri.getSopInstanceUid(), ri.getSopClassUid());
         }
      }
	}
	
	/**
	 * Calls addEvidenceStudy on every call, without looking for an existing item for
	 * studyInstanceUid. All SOP items share the one sopClassUid. An empty list still creates the
	 * study and series items.
	 */
	public void addReferencedInstances(String studyInstanceUid, String seriesInstanceUid, String sopClassUid, List<String> sopInstanceUids) throws InvalidDataException
	{
			// Add the evidence for the study
      ReferencedStudy referencedStudy = getContentModule().addEvidenceStudy(studyInstanceUid);
      // Create the series for the study
      ReferencedSeries referencedSeries = referencedStudy.addReferencedSeries(seriesInstanceUid);

      for(int i = 0, s = sopInstanceUids.size(); i < s; i++)
      {
      	String sopInstanceUid = sopInstanceUids.get(i);
	      referencedSeries.addReferencedSop(sopClassUid, sopInstanceUid);
      }
	}
	
   /**
    * Creates a new Key Object document.
    * 
    * @param studyUid
    * @return
    * @throws InvalidDataException
    */
   public static KeyObjectDocument createDocument(String studyUid) throws InvalidDataException
   {
   	// All optional study attributes are null, and the kind is key object, not image report.
   	return createDocument(studyUid, null, null, null, null, null);
   }
   
   /**
    * Creates a new Key Object document for the basic setup of the DICOM Object.
    * The instance number will be set to 1.
    * The sopInstanceUid will be automatically created
    * 
    * @param studyUid The studyInstanceUid of the study for the KeyObjectDocument.
    * @throws InvalidDataException
    */
   public static final KeyObjectDocument createDocument(String studyUid,
		 String studyId, 
		 String studyDate,
		 String studyTime,
		 String referringPhysician,
		 String accessionNumber) throws InvalidDataException
   {
   	return createDocumentOfKind(studyUid, studyId, studyDate, studyTime, referringPhysician, accessionNumber, false);
   }
   
   
   /**
    * Creates a new KeyObjectDocument, either as an image report or as a key object document.
    * The SOP Class UID depends on isImageReport.
    * The instance number will be set to 1 and the sopInstanceUid will be automatically created.
    * @param studyUid The studyInstanceUid of the study for the KeyObjectDocument.
    * @param studyId The studyID to set or null
    * @param studyDate The studyDate of the KeyObjectDocument
    * @param studyTime The studyTime of the KeyObjectDocument
    * @param referringPhysician The name of the referring physician to set or null
    * @param accessionNumber The accessionNumber to set or null
    * @param isImageReport Make this keyobject to an image report if true, a key object otherwise.
    * @return
    * @throws InvalidDataException
    */
   public static final KeyObjectDocument createDocumentOfKind(String studyUid, 
 		 String studyId, 
		 String studyDate,
		 String studyTime,
		 String referringPhysician,
		 String accessionNumber,
		 boolean isImageReport) throws InvalidDataException
   {
   	// Order: study attributes, then series, then content, then the SOP common module. Each step
   	// writes into the element list of doc.
   	KeyObjectDocument doc = new KeyObjectDocument();
   	doc.getStudyModule().setStudyInstanceUID(studyUid);
   	doc.getStudyModule().setStudyID(studyId);
   	doc.getStudyModule().setStudyDate(studyDate);
   	doc.getStudyModule().setStudyTime(studyTime);
   	doc.getStudyModule().setReferringPhysiciansName(referringPhysician);
   	doc.getStudyModule().setAccessionNumber(accessionNumber);
   	
   	SeriesModule2 sm2 = new SeriesModule2(doc.getDicomElementList());
   	// The series uid is derived from studyUid, and the series number is fixed at 1.
   	sm2.initSeries(UidGenerator.generateUidLegacy(studyUid), 1);
   	
   	DocumentContentModule dcm = doc.getContentModule();
   	dcm.setInstanceNumber("1");
   	// Content date and time both come from the clock at creation, taken in two separate reads.
   	dcm.setContentDate(Calendar.getInstance().getTime());
   	dcm.setContentTime(Calendar.getInstance().getTime());
   	
		// The second value is the DICOM Key Object Selection Document Storage class. The first is
		// used only when isImageReport is true.
		SopCommonModule scm = doc.getSOPCommonModule();
		// The sop class depends on whether an image report or a key object document is created
		if(isImageReport)
			scm.setSopClassUid("1.2.276.0.50.1.35");
		else
			scm.setSopClassUid("1.2.840.10008.5.1.4.1.1.88.59");
		
		// Freshly generated, not derived from studyUid as the series uid is.
		scm.setSopInstanceUid(UidGenerator.generateUid());
   	
   	return doc;
   }

   /**
	 * Gets the Content Module associated with this Key Object Document
	 * @return
	 */
	public DocumentContentModule getContentModule()
	{
		// Built once and cached. Later calls return the same module together with the sequences it
		// has cached.
		if (contentModule == null)
			contentModule = new DocumentContentModule(contents);
		
		return contentModule;
	}
	
   
   /**
    * Get the content tree associated with the receiver.
    * @return
    */
   public ContentItem getContentTree()
   {
   	// Built once and cached, like the content module.
   	if (contentTree == null)
   		contentTree = new ContentItem(contents);
   	
   	return contentTree;
   }

   /**
    * Gets the Concept Name Code Sequence for the root item.
    */
   public CodedConcept getConceptNameSequence()
   {
   	return getCodeSequenceMacroTable(BaseDicomTagNames.TAG_conceptNameCodeSequence);
   }
   
   /**
    * Sets the Concept Name Code Sequence for the root label of the key image document.
    * @param codedConcept
    */
   public void setConceptNameSequence(CodedConcept codedConcept) throws InvalidDataException
   {
   	setCodeSequenceMacroTable(BaseDicomTagNames.TAG_conceptNameCodeSequence, codedConcept);
   }


	public DicomCode getConceptNameCode()
	{
		CodedConcept cc = getConceptNameSequence();
		if(cc != null)
			return cc.toDicomCode();
		
		return null;
	}
	
	public String getConceptNameValue()
	{
		CodedConcept cs = getConceptNameSequence();
		if(cs != null && cs.getCodeMeaning() != null)
		{
			return cs.getCodeMeaning();
		}
		
		// Fallback label when there is no concept name or it has no code meaning.
		return "KEYIMGS";
	}
   
	/**
	 * Gets the content title String from a Document
	 * @return
	 */
	public String getContentTitle()
	{
		return getContentTree().getRootContent().getTitle();
	}
	
   /**
	 * Gets the content text String from a Document
	 * @return
	 */
	public String getContentText()
	{
		return getContentTree().getRootContent().getText();
	}
   
   /**
	 * Gets the observation date and time of this document
	 * @return
	 */
	public Date getObservationDateTime()
	{
		try
		{
			// Any failure, including a missing element, yields null instead of an exception.
			return getDicomElement(BaseDicomTagNames.TAG_observationDateTime).getValueAsDate(0);
		}
		catch(Exception e)
		{
		}
		
		return null;
	}
   
   /**
    * Returns the stored contentDate
    * @return
    */
   public String getContentDate()
   {
   	try
   	{
   		// Raw string value, unlike DocumentContentModule.getContentDate, which returns a Date.
   		// Null on any failure.
   		return getDicomElement(BaseDicomTagNames.TAG_contentDate).getValueAsString(0);
   	}
   	catch(Exception e)
   	{
   		return null;
   	}
   }
   
   /**
    * Gets a String describing the content time of the key object
    * @return
    */
   public String getContentTime()
   {
   	try
   	{
   		// Raw string value; null on any failure, including a missing element.
   		return getDicomElement(BaseDicomTagNames.TAG_contentTime).getValueAsString(0);
   	}
   	catch(Exception e)
   	{
   		return null;
   	}
   }
   
	/**
	 * Sets the Document Key Object type according to the given keyobject type
	 * @param keyobjectType
	 * @throws InvalidDataException 
	 */
	public void setKeyObjectType(String keyobjectType) throws InvalidDataException
	{
		// Stored as a code string. isInternal compares against exactly the value markInternal
		// writes here.
		insertDicomElement(new CodeStringValue(DicomTagNames.TAG_viusKeyObjectType,keyobjectType));
	}
	
	/**
	 * Marks the key object as internal.
	 * @throws InvalidDataException
	 */
	public void markInternal() throws InvalidDataException
	{
		setKeyObjectType("INTERNAL");
	}
	/**
	 * Gets the Document Key Object type.
	 * @return the type or null
	 */
	public String getKeyObjectType()
	{
		return getString(DicomTagNames.TAG_viusKeyObjectType);
	}
	
	
	/**
	 * This method can be used to determine, if this KEY_OBJECT is an actual KeyObject.
	 * A KEY_OBJECT is only a KeyObject/ImageReport if the Code in {@link BaseDicomTagNames#TAG_conceptNameCodeSequence} is equal to
	 * {@link ImageReportCodes#dcmCode113001} or {@link ImageReportCodes#dcmCode113037}
	 * @return <code>true</code> if it is a keyobject, <code>false</code> otherwise
	 */
	public boolean isKeyObjectCode()
	{
		DicomCode conceptCode = getConceptNameCode();
		// Only these two concept codes count. With no concept name the code is null and the result
		// is false.
		if(ImageReportCodes.dcmCode113001.equals(conceptCode) || ImageReportCodes.dcmCode113037.equals(conceptCode))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true, if the key object has been marked internal
	 * @return <code>true</code> if it is marked internal, false otherwise
	 */
	public boolean isInternal()
	{
		String keyObjectType = getKeyObjectType();
		// Case-sensitive match on the value written by markInternal. A missing type counts as not
		// internal.
		if(keyObjectType != null && keyObjectType.equals("INTERNAL"))
			return true;
		
		return false;
	}

}
