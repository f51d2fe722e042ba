package com.fenvonor.dicomTk.data;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the STD-GEN-DVD-J2K profile of the DICOM-Standard.
 * This profile writes the directory records / SOP Instance UIDs in Explicit VR LE
 * only in the DICOMDIR, all other files may use Explicit VR LE or one of the
 * JPEG2000 transfer syntaxes.
 * 
 * 
 */
public class MediaStorageApplicationProfileGENJ2K 
    extends MediaStorageApplicationProfile 
{
    /**
     * One set applies to the DicomDirectory class and the other to every other class; both are
     * shared by all instances.
     */
    private static HashSet<String> validTransferSyntaxes = new HashSet<String>();
    private static HashSet<String> directoryOnlyTransferSyntax = new HashSet<String>();
    
    static {
    	directoryOnlyTransferSyntax.add("1.2.840.10008.1.2.1");
    	validTransferSyntaxes.add("1.2.840.10008.1.2.1");
    	validTransferSyntaxes.add("1.2.840.10008.1.2.4.91");
    	validTransferSyntaxes.add("1.2.840.10008.1.2.4.90");
    }
    
    public MediaStorageApplicationProfileGENJ2K()
    {
        super("STD-GEN-DVD-J2K");
    }

    public MediaStorageApplicationProfileGENJ2K(String profileName)
    {
    	super(profileName);
    	if (!MediaStorageApplicationProfiles.isValidProfileName(profileName)) throw new IllegalArgumentException("Illegal profile: "+profileName);
    	// Any registered profile name containing "DVD-J2K" is accepted.
    	if (profileName.indexOf("DVD-J2K") == -1) {
    		throw new IllegalArgumentException("Illegal profile! No GEN-DVD-J2K profile: "+profileName);    	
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
	 * For the DicomDirectory SOP class only Explicit VR LE is allowed;
	 * for all other SOP classes Explicit VR LE, JPEG2000 and its lossless
	 * variant are allowed.
	 */
	@Override
	public Set<String> getValidTransferSyntaxesForSOPClass(String sopClassUID) 
	{
		// A null UID gives null, which matchesProfile treats as no match; any other UID, even an
		// unknown one, gets the three-entry set.
		if (sopClassUID == null) return null;
		// Only an exact match of the DicomDirectory class UID is limited to Explicit VR LE.
		if (sopClassUID.equals("1.2.840.10008.1.3.10")) {
			return directoryOnlyTransferSyntax;
		} else {
			return validTransferSyntaxes;
		}
	}

    /**
     * A Copy of ImageType if present for ImageDirectoryRecordType.
     * 
     * @see com.fenvonor.dicomTk.data.MediaStorageApplicationProfile#applyProfileConditions(com.fenvonor.dicomTk.dicomdir.DirectoryRecordSequenceItem, com.fenvonor.dicomTk.DicomObject)
     */
    @Override
    public void applyProfileConditions(final DirectoryRecordSequenceItem directoryRecordSequenceItem, final DicomObject dicomObject)
    {
        MediaStorageApplicationProfileGEN.copyImageTypeIfPresent(directoryRecordSequenceItem, dicomObject);
    }
}
