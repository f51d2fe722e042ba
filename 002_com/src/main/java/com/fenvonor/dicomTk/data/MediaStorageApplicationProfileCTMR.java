package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;
import com.fenvonor.dicomTk.dicomdir.records.ImageDirectoryRecordType;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * Class which implements a specific 
 * {@link com.fenvonor.dicomTk.data.MediaStorageApplicationProfile MediaStorageApplicationProfile}.
 * The actual instance represents the profile
 * <i>STD-CTMR-CD (CT and MR Image Interchange on CD-R)</i>.
 * 
 */
public class MediaStorageApplicationProfileCTMR 
    extends MediaStorageApplicationProfile 
{
    /**
     * These sets are static, so every instance shares one mapping whatever profile name it was
     * built with.
     */
    private static HashSet<String> sopClasses = new HashSet<String>();
    private static Hashtable<String, HashSet<String>> sopXferMapping = new Hashtable<String, HashSet<String>>();
    
    /**
     * This yields four SOP classes: DicomDirectory with one transfer syntax, and each image class
     * with two.
     */
    static 
    {
        // create a list of sopClasses and transferSyntaxes:
        // If DicomDirectory is the SOP Class of the DICOMDIR file, Explicit VR Little Endian is its Transfer Syntax.
        addXferSyntax("1.2.840.10008.1.3.10", sopClasses, "1.2.840.10008.1.2.1", sopXferMapping);
        // If CT Image is the SOP Class of the DICOM File, one of the following is its Transfer Syntax:
        //     JPEG Lossless (first-order prediction)
        addXferSyntax("1.2.840.10008.5.1.4.1.1.2", sopClasses, "1.2.840.10008.1.2.4.70", sopXferMapping);
        //     Explicit VR Little Endian
        addXferSyntax("1.2.840.10008.5.1.4.1.1.2", sopClasses, "1.2.840.10008.1.2.1", sopXferMapping);
        // If MR Image is the SOP Class of the DICOM File, one of the following is its Transfer Syntax:
        // (・) JPEG Lossless (first-order prediction)
        addXferSyntax("1.2.840.10008.5.1.4.1.1.4", sopClasses, "1.2.840.10008.1.2.4.70", sopXferMapping);
        // (・) Explicit VR Little Endian
        addXferSyntax("1.2.840.10008.5.1.4.1.1.4", sopClasses, "1.2.840.10008.1.2.1", sopXferMapping);
        // If Secondary Image is the SOP Class of the DICOM File, one of the following is its Transfer Syntax:
        // (・) JPEG Lossless (first-order prediction)
        addXferSyntax("1.2.840.10008.5.1.4.1.1.7", sopClasses, "1.2.840.10008.1.2.4.70", sopXferMapping);
        // (・) Explicit VR Little Endian
        addXferSyntax("1.2.840.10008.5.1.4.1.1.7", sopClasses, "1.2.840.10008.1.2.1", sopXferMapping);        
    };
    
    /**
     * Creates a new instance of the STD-CTMR-CD profile.
     */
    public MediaStorageApplicationProfileCTMR()
    {
        super("STD-CTMR-CD");
    }

    /**
     * Creates a new instance with the specified profile name.
     * This object can be used for any CTMR profile version,
     * but the used profile name has to be valid.
     * @param profileName Name of the profile.
     * @throws IllegalArgumentException
     */
    public MediaStorageApplicationProfileCTMR(String profileName)
    {
    	super(profileName);
    	// The name must be a registered profile name that contains "CTMR"; it can only be checked
    	// after super(), which must come first.
    	if (!MediaStorageApplicationProfiles.isValidProfileName(profileName)) throw new IllegalArgumentException("Illegal profile: "+profileName);
    	if (profileName.indexOf("CTMR") == -1) throw new IllegalArgumentException("Illegal profile! No CTMR profile: "+profileName);
    }
    
	/**
	 * @return Set of all valid SOP classes for this Profile.
	 * @see com.fenvonor.dicomTk.data.MediaStorageApplicationProfile#getValidSOPClasses()
	 */
	@Override
	public Set<String> getValidSOPClasses() 
	{
		// Callers receive the shared static set itself, not a copy.
		return sopClasses;
	}

	/**
	 * Returns a Set of all valid transfer syntaxes for the given
	 * SOP class.
	 * @param sopClassUID UID of the sop class
	 * @return Set of valid transfer syntax UIDs for this class.
	 * @see com.fenvonor.dicomTk.data.MediaStorageApplicationProfile#getValidTransferSyntaxesForSOPClass(java.lang.String)
	 */
	@Override
	public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) 
	{
		// An unlisted class gives null, which matchesProfile treats as no match.
		return sopXferMapping.get(sopClassUID);
	}

	/**
	 * Applies profile/class/iod specific tags to the specified directory record.
	 *
	 * @param directoryRecordSequenceItem the record to add tags to
	 * @param dicomObject the image IoD to get the tags from
	 * @see com.fenvonor.dicomTk.data.MediaStorageApplicationProfile#applyProfileConditions(com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem, com.fenvonor.dicomTk.DicomObject)
	 */
	@Override
	public void applyProfileConditions(DirectoryRecordSequenceItem directoryRecordSequenceItem, 
									   DicomObject dicomObject)
	{
        // Only image records get these tags; other record types are left unchanged.
        if (directoryRecordSequenceItem instanceof ImageDirectoryRecordType) {
            final Vector<DicomTag> tagList = new Vector<DicomTag>(5);
            tagList.add(BaseDicomTagNames.TAG_imageOrientationPatient);      // optional
            tagList.add(BaseDicomTagNames.TAG_imagePositionPatient);         // optional
            tagList.add(BaseDicomTagNames.TAG_frameOfReferenceUID);          // optional
            tagList.add(BaseDicomTagNames.TAG_rows);                         // optional
            tagList.add(BaseDicomTagNames.TAG_columns);                      // optional
            tagList.add(BaseDicomTagNames.TAG_pixelSpacing);                 // optional
			dicomObject.addSelectedDicomElementsIfTheyHaveAValue(directoryRecordSequenceItem.getDicomElementList(), tagList);
        }        
	}  	  
}
