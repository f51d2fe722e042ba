package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;
import com.fenvonor.dicomTk.dicomdir.records.ImageDirectoryRecordType;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Implementation of the STD-GEN profiles of the DICOM-Standard.
 * For simplification we do not allow the translation between the
 * several general profiles.
 * 
 * 
 */
public class MediaStorageApplicationProfileGEN 
    extends MediaStorageApplicationProfile 
{
    /**
     * One shared set holds the single allowed transfer syntax.
     */
    private static final HashSet<String> explicitVRLE = new HashSet<String>();
    
    static {
    	explicitVRLE.add("1.2.840.10008.1.2.1");
    }
    
    public MediaStorageApplicationProfileGEN()
    {
        super("STD-GEN-CD");
    }

    public MediaStorageApplicationProfileGEN(String profileName)
    {
    	super(profileName);
    	if (!MediaStorageApplicationProfiles.isValidProfileName(profileName)) throw new IllegalArgumentException("Illegal profile: "+profileName);
    	// The name must contain "STD-GEN" and must not end in "JPEG" or "J2K"; J2K names belong to
    	// MediaStorageApplicationProfileGENJ2K.
    	if ((profileName.indexOf("STD-GEN") == -1) || profileName.endsWith("JPEG") || profileName.endsWith("J2K")) {
    		throw new IllegalArgumentException("Illegal profile! No STD-GEN profile: "+profileName);    	
    	}
    }
    
	/**
	 * All SOP classes defined in the DICOM standard
	 */
	@Override
	public Set<String> getValidSOPClasses() 
	{
		return AbstractSyntaxNames.instance().getAllUIDs();
	}

	/**
	 * For the moment we only allow Explicit VR LE.
	 */
	@Override
	public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) 
	{
		// The same set is returned for every UID, even null or unknown ones, so a match here
		// depends only on the transfer syntax.
		return explicitVRLE;
	}

	/**
	 * a Copy of ImageType if present for ImageDirectoryRecordType
	 * @see com.fenvonor.dicomTk.data.MediaStorageApplicationProfile#applyProfileConditions(com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem, com.fenvonor.dicomTk.DicomObject)
	 */
	@Override
	public void applyProfileConditions(DirectoryRecordSequenceItem directoryRecordSequenceItem, DicomObject dicomObject)
	{
		copyImageTypeIfPresent(directoryRecordSequenceItem, dicomObject);
	}

	/**
	 * Copies the ImageType of the dicomObject to the record, if the record
	 * is an ImageDirectoryRecordType and the ImageType has a value.
	 *
	 * @param directoryRecordSequenceItem the record to add the tag to
	 * @param dicomObject the image IoD to get the tag from
	 */
	public static void copyImageTypeIfPresent(DirectoryRecordSequenceItem directoryRecordSequenceItem, DicomObject dicomObject) {
		// Static so that MediaStorageApplicationProfileGENJ2K can reuse it; records that are not
		// image records are left unchanged.
		if(directoryRecordSequenceItem instanceof ImageDirectoryRecordType)
        {
            Vector<DicomTag> tagList = new Vector<DicomTag>(1);
            tagList.add(BaseDicomTagNames.TAG_imageType);
            dicomObject.addSelectedDicomElementsIfTheyHaveAValue(directoryRecordSequenceItem.getDicomElementList(), tagList);
        } 
		// no other type specific tags provided
	}	
}
