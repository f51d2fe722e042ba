package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.ReferencedRequestSequence;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.HierarchicalSOPInstanceReferenceMacro;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description
 * <p>
 * This class represents the Key Object Document Module.
 * This module is part of the DICOM Header of any KeyObjectDocumentIOD.
 */

public class KeyObjectDocumentModule extends DicomModule 
{
    /**
     * Each list is created on the first call to its getter and cached, so later calls return the
     * same object.
     */
    private DicomModuleList referencedRequestSequence;
    private DicomModuleList currentRequestedProcedureEvidenceSequence;
    private DicomModuleList identicalDocumentsSequence;

    /**
     * Constructor, create an empty module with an empty {@link DicomElementList}.
     */
		public KeyObjectDocumentModule() 
    {
    	super();
		}

    /**
     * Constructor.
     * 
     * @param dicomModule module that contains the {@link DicomElementList}.
     */
		public KeyObjectDocumentModule( DicomModule dicomModule )
    {
    	super(dicomModule);
		}

    /**
     * Constructor.
     * 
     * @param dicomElementList
     */
		public KeyObjectDocumentModule( DicomElementList dicomElementList )
    {
    	super(dicomElementList);
		}
		
    /**
     * 0020,0013 IS 1 Instance Number Key Image 
     * Identifier
     * @return
     */
    public String getInstanceNumber() 
    {
      return getString(BaseDicomTagNames.TAG_instanceNumber);
    }
    
    /**
     * 0020,0013 IS 1 Instance Number Key Image Identifier
     * @param instanceNumber
     */
    public void setInstanceNumber(String instanceNumber) throws InvalidDataException 
    {
      // The value is passed as a String; this method does not check that it is numeric.
      insertDicomElement(new ValueRepIS(
          BaseDicomTagNames.TAG_instanceNumber, instanceNumber));
    }
    
    
    /**
     * 0008,0023 DA Content Date 
     * Date the document content creation started.
     * @return
     */
    public Date getContentDate()
    {
      return getDate(BaseDicomTagNames.TAG_contentDate);
    }
    
    /**
     * Set the date, the document content creation started.
     * 
     * @param contentDate
     * @throws InvalidDataException
     */
    public void setContentDate( Date contentDate) throws InvalidDataException 
    {
      // Stored as DA, so only the date part of the Date is meant to be kept.
      insertDicomElement(new ValueRepDA(
          BaseDicomTagNames.TAG_contentDate, contentDate));
    }
    
    /**
     * 0008,0033 TM Content Time Time the document content creation started.
     * @return
     */
    public Date getContentTime()
    {
      return getDate( BaseDicomTagNames.TAG_contentTime );
    }

    /**
     * Set the time, the document content creation started.
     * 
     * @param contentTime
     */
    public void setContentTime( Date contentTime)
    {
      // Stored as TM, the time counterpart of setContentDate.
      insertDicomElement(new ValueRepTM(BaseDicomTagNames.TAG_contentTime, contentTime));
    }

    /**
     * 0040,A370 SQ Referenced Request 
     * Sequence
     * @return
     */
    public DicomModuleList getReferencedRequestSequence()
    {
        if(referencedRequestSequence == null)
        {
            referencedRequestSequence = createDicomModuleList(BaseDicomTagNames.TAG_referencedRequestSequence);
        }
        return referencedRequestSequence;
    }
    
    /**
     * 0040,A375 SQ Current Requested 
     * Procedure Evidence Sequene
     * @return
     */
    public DicomModuleList getCurrentRequestedProcedureEvidenceSequence()
    {
        if(currentRequestedProcedureEvidenceSequence == null)
        {
            currentRequestedProcedureEvidenceSequence = createDicomModuleList(
                    BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence);
        }
        return currentRequestedProcedureEvidenceSequence;
    }
    
    /**
     * 0040,A525 SQ Identical Documents 
     * Sequence
     * @return
     */
    public DicomModuleList getIdenticalDocumentSequence()
    {
        if(identicalDocumentsSequence == null)
        {
            identicalDocumentsSequence = createDicomModuleList(
                    BaseDicomTagNames.TAG_identicalDocumentsSequence);
        }
        return identicalDocumentsSequence;
    }
    
    /**
     * Add a Sequence Item for the given study to the Current Requested Procedure Evidence Sequence.
     * 
     * @param studyInstanceUID
     * @return
     * @throws InvalidDataException
     */
    public SOPInstanceReferenceMarco addCurrentRequestedProcedureEvidenceSequence(String studyInstanceUID) 
    throws InvalidDataException 
    {
        // The study UID is set before the item is inserted. setKeyImageList then adds series items
        // to the returned object.
        SOPInstanceReferenceMarco item = new SOPInstanceReferenceMarco(
                new DicomElementList());
        item.setStudyInstanceUID(studyInstanceUID);
        getCurrentRequestedProcedureEvidenceSequence().insertItem(
                item.getDicomElementList());
        return item;
    }

    /**
     * Add a Sequence Item to the Referenced Request Sequence.
     * 
     * @param studyInstanceUID
     * @return
     * @throws InvalidDataException
     */
    public ReferencedRequestSequence addReferencedRequestSequence(String studyInstanceUID) throws InvalidDataException
    {
      ReferencedRequestSequence macro = null;
      
      // Built on the element list of a fresh empty DicomModule. Unlike the other add methods, this
      // one inserts the macro itself rather than its element list.
      macro = new ReferencedRequestSequence(new DicomModule().getDicomElementList());
      macro.setStudyInstanceUID(studyInstanceUID);
      getReferencedRequestSequence().insertItem(macro);
      return macro;
    }
    
    /**
     * Add a Hierarchical SOP Instance Reference item for the given study to the
     * Current Requested Procedure Evidence Sequence.
     * 
     * @param studyInstanceUID
     * @return
     * @throws InvalidDataException
     */
    public HierarchicalSOPInstanceReferenceMacro addConformCurrentRequestedProcedureEvidenceSequence(String studyInstanceUID) throws InvalidDataException
    {
      HierarchicalSOPInstanceReferenceMacro macro = null;
      
      // There is no check for an existing item with the same study.
      // getCurrentRequestedProcedureEvidenceSequence(String) returns only the first match.
      macro = new HierarchicalSOPInstanceReferenceMacro(new DicomModule());
      macro.setStudyInstanceUID(studyInstanceUID);
      getCurrentRequestedProcedureEvidenceSequence().insertItem(macro.getDicomElementList() );
      return macro;
    }

    /**
     * Returns all StudyInstanceUIDs from the current requested procedure evidence sequence.
     * 
     * @return
     */
    public List<String> getAllCurrentRequestedStudyInstanceUIDs() throws NoValidValueIndexException 
    {
      // Holds one entry per evidence item, in sequence order, so a study listed twice appears
      // twice.
      List<String> result = new ArrayList<String>();
    
      DicomModuleList sequence = getCurrentRequestedProcedureEvidenceSequence();
      
      HierarchicalSOPInstanceReferenceMacro macro = null;
      for (int i = 0; i < sequence.getNumberOfItems(); i++) 
      {
        macro = new HierarchicalSOPInstanceReferenceMacro(sequence.getModuleAt(i));
        result.add( macro.getStudyInstanceUID());
      }
      return result;
    }
    
    /**
     * Returns the evidence sequence for a given study.
     * 
     * @param studyInstanceUID
     * @return the corresponding evidence sequence for given study instance uid. Null if study could not be found.
     */
    public HierarchicalSOPInstanceReferenceMacro getCurrentRequestedProcedureEvidenceSequence(String studyInstanceUID) throws NoValidValueIndexException
    {
      // A null or empty UID returns null at once without scanning the sequence.
      if (studyInstanceUID == null || "".equals( studyInstanceUID ))
        return null;
      
      DicomModuleList sequence = getCurrentRequestedProcedureEvidenceSequence();
      
      HierarchicalSOPInstanceReferenceMacro macro = null;
      for (int i = 0; i < sequence.getNumberOfItems(); i++) 
      {
        // The scan stops at the first item whose study UID matches; later duplicates are never
        // returned.
        macro = new HierarchicalSOPInstanceReferenceMacro(sequence.getModuleAt(i));
        
        if (studyInstanceUID.equals( macro.getStudyInstanceUID() ))
          return macro;
      }
      return null;
    }
    
    public HierarchicalSOPInstanceReferenceMacro addIdenticalDocumentsSequence( String studyInstanceUID ) throws InvalidDataException
    {
      HierarchicalSOPInstanceReferenceMacro macro = null;
      
      // Same pattern as the evidence sequence, but the item is appended to the Identical Documents
      // Sequence. No duplicate check is made.
      macro = new HierarchicalSOPInstanceReferenceMacro( new DicomModule());
      macro.setStudyInstanceUID(studyInstanceUID);
      getIdenticalDocumentSequence().insertItem( macro.getDicomElementList() );
      return macro;
    }
  }
