/*
 * Copies patient name and ID, study ID and study instance UID, plus any tags the caller adds, from
 * a source object into a new object. It runs type 2 checks on those elements, adjusts the
 * character set and returns the encoded bytes.
 */
package com.fenvonor.dicomTk.iod.notification;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.CommonDicomException;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.charset.SpecificCharacterSets;

public class NotificationDicomTags {

	public static final DicomTag[] dicomTags = new DicomTag[]{
		BaseDicomTagNames.TAG_patientsName,
		BaseDicomTagNames.TAG_patientsID,
		BaseDicomTagNames.TAG_studyID,
	    BaseDicomTagNames.TAG_studyInstanceUID
	};
	
	public static byte[] createInfo(final DicomObject o, DicomTag[] enhancedDicomTags) throws CommonDicomException {
		DicomObject result = o.retrieveSelectedDicomElements(dicomTags);
		result.checkType2Attribute(dicomTags);
		
		// Null or empty enhanced tags skip this step. Otherwise the extra elements get the same
		// type 2 check and are added to the result.
		if((enhancedDicomTags != null) && (enhancedDicomTags.length > 0)){
			DicomObject enhanced = o.retrieveSelectedDicomElements(enhancedDicomTags);
			enhanced.checkType2Attribute(enhancedDicomTags);
			
			result.addDicomElementList(enhanced.getDicomElementList());
		}
		
		SpecificCharacterSets specificCharacterSets = new SpecificCharacterSets();
		specificCharacterSets.changeSpecificCharacterSet(result);
		// Implicit VR Little Endian
		return result.storeAsArray("1.2.840.10008.1.2");
	}
	
}
