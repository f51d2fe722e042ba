package com.fenvonor.dicomTk.keyimage;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.NoValidValueIndexException;
import com.fenvonor.dicomTk.SOPCommonModule;
import com.fenvonor.dicomTk.UnsupportedDicomObjectException;
import com.fenvonor.dicomTk.UnsupportedTransferSyntaxException;
import com.fenvonor.dicomTk.codes.DicomCode;
import com.fenvonor.dicomTk.data.SequenceItem;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.macro.CodeSequenceMacroTable;
import com.fenvonor.dicomTk.macro.ImageReferenceMacroTable;
import com.fenvonor.dicomTk.sr.SRContentNode;
import com.fenvonor.dicomTk.util.UniqueIdentifier;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * @description
 * <p>
 * This class represents the Key Object Document IOD. It references a set of
 * SOP instances through the {@link KeyObjectDocumentModule KeyObjectDocumentModule}
 * and through the referenced image items of its SR document content.
 */
public class KeyObjectDocumentIOD extends DicomObject {
    /**
     * Created on first call to getKeyObjectDocumentModule over this IOD's own contents, then
     * cached and returned on every later call.
     */
    private KeyObjectDocumentModule keyObjectDocumentModule;
    /**
     * Created on first call to getSrDocumentContentModuleAttributes over the same contents, then
     * cached.
     */
    private SRContentNode srDocumentContentModuleAttributes;

    /**
     * Creates a KeyObjectDocumentIOD with an empty DicomObject.
     */
    public KeyObjectDocumentIOD() {}

    /**
     * Creates a KeyObjectDocumentIOD from a byte array with DICOM data.
     *    
     * @param dicom
     *            a byte array with DICOM data to parse
     * @exception NoValidDicomObjectException
     * @exception UnsupportedTransferSyntaxException
     * @exception UnsupportedDicomObjectException
     * @exception CommonDicomException
     *                if parsing fails
     */
    public KeyObjectDocumentIOD(byte[] dicom)
            throws NoValidDicomObjectException,
            UnsupportedTransferSyntaxException,
            UnsupportedDicomObjectException, CommonDicomException {
        super(dicom);
    }

    /**
     * Creates a KeyObjectDocumentIOD with a DicomList.
     * 
     * @param dicomContent
     */
    public KeyObjectDocumentIOD(DicomElementList dicomContent) {
        super(dicomContent);
    }

    public KeyObjectDocumentIOD(byte[] dicom, String recommendedTransferSyntax)
            throws NoValidDicomObjectException,
            UnsupportedTransferSyntaxException,
            UnsupportedDicomObjectException, CommonDicomException {
        super(dicom, recommendedTransferSyntax);
    }    
    
    /**
     * Returns the StudyInstanceUID of the first {@link SOPInstanceReferenceMarco}
     *  in the {@link KeyObjectDocumentModule#getCurrentRequestedProcedureEvidenceSequence() Current Requested Procedure Evidence Sequence}.
     *  
     * @return
     *   Null if no StudyInstanceUID could be found.
     * @throws InvalidDataException
     */
    public String getFirstStudyInstanceUID() throws InvalidDataException {
        // Only the first evidence item is read, so any further studies in the sequence are ignored
        // here. An empty sequence returns null.
        DicomModuleList studyList = getKeyObjectDocumentModule().getCurrentRequestedProcedureEvidenceSequence();
        int studySize = studyList.getNumberOfItems();
        if (studySize > 0) {
            SOPInstanceReferenceMarco sopMacro = new SOPInstanceReferenceMarco(studyList.getItemAt(0));
            return sopMacro.getStudyInstanceUID();               
        }
        return null;
    }

    /**
     * Returns a list of all SOPInstanceUID (of type STRING).  
     * The SOPInstanceUIDs are collected from the Current Requested Procedure Evidence Sequence
     * and the referenced image items of the SR document content.
     * 
     * @return
     * @throws InvalidDataException
     */
    public Vector<String> getKeyImageList() throws InvalidDataException {
        // UIDs from the Current Requested Procedure Evidence Sequence come first, walked study by
        // study, then series by series, then SOP by SOP. UIDs from the SR image references follow.
        Vector<String> returnValue = new Vector<String>();
        DicomModuleList studyList = getKeyObjectDocumentModule().getCurrentRequestedProcedureEvidenceSequence();
        int studySize = studyList.getNumberOfItems();
        for (int i=0; i<studySize; i++){
            SOPInstanceReferenceMarco sopMacro = new SOPInstanceReferenceMarco(
                    studyList.getItemAt(i));
            DicomModuleList seriesList = sopMacro.getReferencedSeriesSequence();
            int seriesSize = seriesList.getNumberOfItems();
            for (int j=0; j<seriesSize; j++){
                ReferencedSeriesSequenceItem seriesSequence = new ReferencedSeriesSequenceItem(seriesList.getItemAt(j));
                DicomModuleList imageList = seriesSequence.getReferencedSOPSequence();
                int imageSize = imageList.getNumberOfItems();
                for (int k=0; k<imageSize; k++){
                    ReferencedSOPSequenceItem imageSequence =
                        new ReferencedSOPSequenceItem(imageList.getItemAt(k));
                    // No duplicate check in this part: a SOP listed under two series or studies
                    // appears twice.
                    returnValue.add(imageSequence.getReferencedSOPInstanceUID());
                }
            }
        }        
        
        KeyObjectSelectionSR content = new KeyObjectSelectionSR(this);
        // Only SR references are checked against the list built so far. contains is a linear scan,
        // so the cost grows with the square of the list size.
        Vector contentRefImages = content.getReferencedImageItems();
        int ncri = contentRefImages.size();
        for (int i=0; i<ncri; i++){
            // The cast assumes every referenced image item is an SRContentNode; any other element
            // type throws ClassCastException.
            SRContentNode srNode = (SRContentNode)contentRefImages.get(i);
            ImageReferenceMacroTable imageReferenceMacroTable =
                srNode.getDocumentContentMacroTable().getImageReferenceMacroTable();
            String referencedSOPInstanceUID = imageReferenceMacroTable.getReferencedSOPInstanceUID();
            // Vector.contains compares with equals, so a UID already taken from the evidence
            // sequence is not added a second time.
            if (!returnValue.contains(referencedSOPInstanceUID)){
                returnValue.add(referencedSOPInstanceUID);
            }
        }
        return returnValue;
    }
    
    
    /**
     * Returns a map of the Referenced SOP InstanceUIDs to their Referenced SOP ClassUIDs
     * for all series with the given SeriesInstanceUID.  
     * The SOPs are collected from the Current Requested Procedure Evidence Sequence.
     * 
     * @param seriesInstanceUID
     * @return
     */
    public Map<String, String> getReferencedSOPsForSeriesInstanceUID(String seriesInstanceUID) throws NoValidValueIndexException
    {
        // Reads the raw elements instead of the module lists. Returns an empty map, never null,
        // when there is no element list or no evidence sequence.
        Map<String, String> referencedSOPs = new HashMap<String, String>();
        
        DicomElementList dicomElementList = getDicomElementList();
        if(null == dicomElementList)
        {
            return referencedSOPs;
        }
        // The cast assumes the tag holds an SQ element; any other element type throws
        // ClassCastException.
        ValueRepSQ sq = (ValueRepSQ)
        dicomElementList.getDicomElement(BaseDicomTagNames.TAG_currentRequestedProcedureEvidenceSequence);
        if (null != sq) {
            
            int count = sq.getNumberOfItems();
            for (int i = 0; i < count; i++) {

                SequenceItem item = sq.getSequenceItemAt(i);
                DicomElementList list = item.getDicomElementList();
                // Items from all studies go into one map, so matching series in different studies
                // are merged.
                parseReferencedSOPsFromReferencedSeriesSequences(list, referencedSOPs, seriesInstanceUID);
            }
        }            
        return referencedSOPs;
    }
    
    protected void parseReferencedSOPsFromReferencedSeriesSequences(DicomElementList dicomElementList, Map<String, String> returnValue, String seriesInstanceUID) throws NoValidValueIndexException
    {
        if(null == dicomElementList)
        {
            return;
        }
        ValueRepSQ sq = (ValueRepSQ)
        dicomElementList.getDicomElement(BaseDicomTagNames.TAG_referencedSeriesSequence);
        if (null != sq) {
            
            int count = sq.getNumberOfItems();
            for (int i = 0; i < count; i++) 
            {         
                SequenceItem item = sq.getSequenceItemAt(i);
                DicomElementList list = item.getDicomElementList();   
                
                ValueRepUI series = (ValueRepUI)
                list.getDicomElement(BaseDicomTagNames.TAG_seriesInstanceUID);
                
                // seriesInstanceUID must not be null: equals is called on it for every series item
                // that has a UID. Series items without a Series Instance UID are skipped, and only
                // value index 0 is compared.
                if(null != series && seriesInstanceUID.equals(series.getValueAsString(0)))
                {
                    parseReferencedSOPsFromReferencedInstanceSequence(list, returnValue);
                }
            }
        }
    }
    
    protected void parseReferencedSOPsFromReferencedInstanceSequence(DicomElementList dicomElementList, Map<String, String> returnValue) throws NoValidValueIndexException
    {
        if(null == dicomElementList)
        {
            return;
        }
        ValueRepSQ sq = (ValueRepSQ)
        dicomElementList.getDicomElement(BaseDicomTagNames.TAG_referencedSOPSequence);
        if (null != sq) {
            
            int count = sq.getNumberOfItems();
            for (int i = 0; i < count; i++) 
            {         
                SequenceItem item = sq.getSequenceItemAt(i);
                DicomElementList list = item.getDicomElementList();   
                ReferencedSOPSequenceItem imageSequence =
                    new ReferencedSOPSequenceItem(list);   
                // Keyed by SOP Instance UID, so a SOP referenced more than once keeps the class
                // UID of the last occurrence found.
                returnValue.put(imageSequence.getReferencedSOPInstanceUID(), imageSequence.getReferencedSOPClassUID());
            }
        }
    }
    
    /**
     * Creates the KeyObjectList for this IOD.
     * 
     * @param refStudyInstanceUID    StudyInstanceUID of key objects to set.
     * @param refSeriesInstanceUID   SeriesInstanceUID of the key objects to set.
     * @param sopClassUID            SOPClassUID of key objects to set.
     * @param sopInstanceUIDList     SOPInstanceUIDs of the key objects to set.
     * @throws InvalidDataException
     */
    public void setKeyImageList( String refStudyInstanceUID,
                                 String refSeriesInstanceUID,
                                 String sopClassUID,
                                 List<String> sopInstanceUIDList ) throws InvalidDataException 
    {
        // Each call appends a new study item holding exactly one series item, even if that study
        // is already present. Two calls for the same study give two evidence items.
        SOPInstanceReferenceMarco sopInstance =
        getKeyObjectDocumentModule().addCurrentRequestedProcedureEvidenceSequence(refStudyInstanceUID);
        ReferencedSeriesSequenceItem referencedSeriesSequenceItem =
            sopInstance.addReferencedSeriesSequenceItem(refSeriesInstanceUID);
        // All SOPs share the single sopClassUID passed in. An empty list leaves a series item with
        // no SOP items.
        for(int i=0; i<sopInstanceUIDList.size(); i++)
        {
            referencedSeriesSequenceItem.addReferencedSOPSeqenceItem(sopClassUID, sopInstanceUIDList.get(i));
        }
    }
    
    /**
     * Creates a Key Object Document for a given StudyInstanceUID.
     * @param studyUID
     * @return
     */
    public static KeyObjectDocumentIOD create(String studyUID) throws InvalidDataException
    {
        // All optional study attributes are passed as null, and the standard SOP class is used.
        return create(studyUID, null, null, null, null, null);
    }
    
    /**
     * Creates a Key Object Document from given study data.
     * 
     * @param studyInstanceUID   StudyInstanceUID of KeyObject to build
     * @param studyID
     * @param studyDate
     * @param studyTime
     * @param referringPhysiciansName
     * @param accessionNumber
     * @return
     */
    public final static KeyObjectDocumentIOD create( String studyInstanceUID, 
                                                     String studyID, 
                                                     String studyDate, 
                                                     String studyTime, 
                                                     String referringPhysiciansName, 
                                                     String accessionNumber ) throws InvalidDataException 
    {
      // visusKO false selects the Key Object Selection Document Storage SOP class.
      return create(studyInstanceUID, studyID, studyDate, studyTime, referringPhysiciansName, accessionNumber, false );
    }
    
    public final static KeyObjectDocumentIOD create( String studyInstanceUID, 
                                                     String studyID, 
                                                     String studyDate, 
                                                     String studyTime, 
                                                     String referringPhysiciansName, 
                                                     String accessionNumber,
                                                     boolean visusKO ) throws InvalidDataException 
    {
        KeyObjectDocumentIOD returnValue = null;
        
        returnValue = new KeyObjectDocumentIOD();
        
        returnValue.getStudyModule().setStudyInstanceUID(studyInstanceUID);
        returnValue.getStudyModule().setStudyID(studyID);
        returnValue.getStudyModule().setStudyDate(studyDate);
        returnValue.getStudyModule().setStudyTime(studyTime);
        returnValue.getStudyModule().setReferringPhysiciansName(referringPhysiciansName);
        returnValue.getStudyModule().setAccessionNumber(accessionNumber);   
        
        // The series module wraps this document's element list, so its setters write directly into
        // the new document.
        KeyObjectDocumentSeriesModule keyObjectDocumentSeriesModule = new KeyObjectDocumentSeriesModule(returnValue.getDicomElementList());
        // The series UID is generated from the study UID, and the series number is always 1.
        keyObjectDocumentSeriesModule.createStandardModule(UniqueIdentifier.generateSeriesInstanceUID(studyInstanceUID), 1);
        
        KeyObjectDocumentModule keyObjectDocumentModule = returnValue.getKeyObjectDocumentModule();
        // The instance number is always "1" for a newly created document.
        keyObjectDocumentModule.setInstanceNumber("1");
        keyObjectDocumentModule.setContentDate(Calendar.getInstance().getTime());
        keyObjectDocumentModule.setContentTime(Calendar.getInstance().getTime());
        
        SOPCommonModule sopCommonModule = returnValue.getSOPCommonModule();
        // When visusKO is set, the UID below is stored as SOP class in place of the Key Object
        // Selection Document Storage UID.
        if( visusKO )
        {
            sopCommonModule.setSOPClassUID("1.2.276.0.50.1.35");
        }
        else
        {
            // Key Object Selection Document Storage
            sopCommonModule.setSOPClassUID("1.2.840.10008.5.1.4.1.1.88.59");
        }
        // A new SOP Instance UID is generated on every call to create.
        sopCommonModule.setSOPInstanceUID(UniqueIdentifier.generateSOPInstanceUID());
        
        return returnValue;   
    }
    
    /**
     * Returns basic Key Object Document Module attributes.
     * @return
     */
    public KeyObjectDocumentModule getKeyObjectDocumentModule() 
    {
        if (keyObjectDocumentModule == null) 
        {
            // Built over the shared contents, so changes made through the module appear in this
            // IOD.
            keyObjectDocumentModule = new KeyObjectDocumentModule(contents);
        }
        return keyObjectDocumentModule;
    }

    /**
     * Returns SR Document Content Module attributes.
     * @return
     */
    public SRContentNode getSrDocumentContentModuleAttributes() 
    {
        if (srDocumentContentModuleAttributes == null) 
        {
            srDocumentContentModuleAttributes = new SRContentNode(contents);
        }
        return srDocumentContentModuleAttributes;
    }
    
    /**
     * Returns the Concept Name tag as CodeSequenceMacro. 
     * 
     * @return Concept Name tag.
     */
   public CodeSequenceMacroTable getConceptNameCodeSequence()
   {
       return getCodeSequenceMacroTable(BaseDicomTagNames.TAG_conceptNameCodeSequence);
   }
   
   /**
    * Set the Concept Name tag.
    * 
    * @param codeSequenceMacroTable
    */
   public void setConceptNameCodeSequence(CodeSequenceMacroTable codeSequenceMacroTable) throws InvalidDataException
   {
       setCodeSequenceMacroTable(BaseDicomTagNames.TAG_conceptNameCodeSequence, codeSequenceMacroTable);
   }
   
   /**
    * Returns the Concept Name code saved in the code sequenze.
    * 
    * @return Concept Name code
    */
   public DicomCode getConceptNameCode()
   {
       // Returns null when the IOD has no Concept Name Code Sequence.
       CodeSequenceMacroTable macro = getConceptNameCodeSequence();
       if (macro != null)
           return macro.getDicomCode();
       else return null;       
   }
   
   /**
    * Returns the Concept Name saved in the code sequenze as String.
    * 
    * @return the Concept Name. If the concept name is <code>null</code>, <code>"KEYIMGS"</code> will be returned.
    */
   public String getConceptName()
   {
       CodeSequenceMacroTable code = getConceptNameCodeSequence();
       // Falls back to "KEYIMGS" when either the sequence or its code meaning is absent, so this
       // method never returns null.
       if( code != null && code.getCodeMeaning() != null )
       {
           return code.getCodeMeaning();
       }
       
       return "KEYIMGS";
   }

   /**
    * return creators name.
    * 
    * @return
    */
   public String getCreatorsName()
   {
       return getSrDocumentContentModuleAttributes().getDocumentRelationShipMacroTable().getPersonNameAsString();
   }
   
   /**
    * returns the description text.
    * 
    * @return
    */
   public String getDescription()
   {
       return getSrDocumentContentModuleAttributes().getDocumentRelationShipMacroTable().getDescriptionText();
   }
   
   /**
    * Returns the Observation Date/Time (DateTime tag)
    * 
    * @return Observation Date/Time
    */
   public Date getObservationDateTime()
   {
       try
       {
           // Any exception, including a missing element, gives null. Callers cannot tell an absent
           // tag from an unparsable value.
           return getDicomElement(BaseDicomTagNames.TAG_observationDateTime).getValueAsDate( 0 );
       }
       catch( Exception e )
       {
           return null;
       }
   }

   /**
    * Returns the Content Date as String
    * 
    * @return Content Date
    */
   public String getContentDate()
   {
       try
       {
           // Returns the stored string. KeyObjectDocumentModule.getContentDate returns a Date for
           // the same tag.
           return getDicomElement(BaseDicomTagNames.TAG_contentDate).getValueAsString( 0 );
       }
       catch( Exception e )
       {
           return null;
       }
   }
   
   /**
    * Returns the Content Time as String
    * 
    * @return Content Time
    */
   public String getContentTime()
   {
       try
       {
           return getDicomElement(BaseDicomTagNames.TAG_contentTime).getValueAsString( 0 );
       }
       catch( Exception e )
       {
           return null;
       }
   }
   
   public void setVisusKeyObjectType( String type ) throws InvalidDataException
   {
       insertDicomElement( new ValueRepCS( DicomTagNames.TAG_viusKeyObjectType, type ));
   }
   
   public void setInternalType() throws InvalidDataException
   {
     // This value must match the exact string compared in isInternalType.
     setVisusKeyObjectType( "INTERNAL" );
   }

   public String getVisusKeyObjectType()
   {
     return getString( DicomTagNames.TAG_viusKeyObjectType );
   }
   
   /**
    * verify if it is an Reject-Key Image, which indicates an quality reason or
    * an patient safty reason for rejecting the images
    * @return true if it is an reject Key-Image
    */
   public boolean areImagesRejected() 
   {
     DicomCode conceptNameCode = getConceptNameCode();
     // equals is called on the constants, so a missing concept name code gives false instead of
     // throwing.
     return KeyObjectCodes.Rejected_for_Quality_Reasons.equals( conceptNameCode ) || 
     KeyObjectCodes.RejectedForPatientSafetyReasons.equals( conceptNameCode ); 
  }
   
   /**
    * true if it is an private, internal key object
    * 
    * @return
    */
   public boolean isInternalType()
   {
     String v = getVisusKeyObjectType();
     // The match is exact and case-sensitive. An absent value or any other value counts as not
     // internal.
     if( v != null && v.equals( "INTERNAL" ))
     {
       return true;       
     }
     
     // norm case or value is not supported
     return false;
   }
}
