package com.fenvonor.dicomTk.keyobject;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.StringPair;
import com.fenvonor.dicomTk.data.ValueRepAE;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepUI;

/**
 * One item of a referenced SOP sequence: the SOP class and instance uid of a referenced object,
 * optionally with a retrieve AE title and instance availability.
 */
public class ReferencedInstance extends DicomModule
{
   public ReferencedInstance(DicomElementList elements)
   {
      super(elements);
   }
   
   public ReferencedInstance(DicomModule elementModule)
   {
      super(elementModule.getDicomElementList());
   }
   
   public ReferencedInstance()
   {
   }
   
   /**
    * Fills both uids from the pair straight away; see setFromReference for the order.
    */
   public ReferencedInstance(StringPair ref) throws InvalidDataException
   {
   	setFromReference(ref);
   }
   
   public String getSopClassUid()
   {
      return getString(BaseDicomTagNames.TAG_referencedSOPClassUID);
   }
   
   public void setSopClassUid(String sopClassUid) throws InvalidDataException
   {
      insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPClassUID, sopClassUid));
   }
   
   /**
    * Sets the retrieveAeTitle for the referenced instance
    * @param retrieveAeTitle the title to set
    * @throws InvalidDataException
    */
   public void setRetrieveAeTitle(String retrieveAeTitle) throws InvalidDataException
   {
   	insertDicomElement(new ValueRepAE(BaseDicomTagNames.TAG_retrieveAETitle, retrieveAeTitle));
   }
   
   /**
    * Sets the availability of the instance for referencing
    * @param availability
    * @throws InvalidDataException
    */
   public void setInstanceAvailability(String availability) throws InvalidDataException
   {
   	insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_instanceAvailability, availability));
   }
   
   public String getSopInstanceUid()
   {
      return getString(BaseDicomTagNames.TAG_referencedSOPInstanceUID);
   }
   
   public void setSopInstanceUid(String sopInstanceUid) throws InvalidDataException
   {
      insertDicomElement(new ValueRepUI(BaseDicomTagNames.TAG_referencedSOPInstanceUID, sopInstanceUid));
   }
   
   /**
    * Sets the sopInstanceUid and sopClassUid from the specified reference
    * @param ref a pair of uids: sopInstanceUid, sopClassUid
    * @throws InvalidDataException
    */
   public void setFromReference(StringPair ref) throws InvalidDataException
   {
   	// In the pair the instance uid comes first and the class uid second. This is the reverse of
   	// the parameter order of ReferencedSeries.addReferencedSop.
   	setSopInstanceUid(ref.getFirst());
   	setSopClassUid(ref.getSecond());
   }
   
   /**
    * @return a string pair with uids: first is <code>sopInstanceUid</code>, second is <code>sopClassUid</code>
    */
   public StringPair toReference()
   {
   	// Inverse of setFromReference: a pair returned here can be passed back to setFromReference
   	// unchanged.
   	return new StringPair(getSopInstanceUid(), getSopClassUid());
   }
}
