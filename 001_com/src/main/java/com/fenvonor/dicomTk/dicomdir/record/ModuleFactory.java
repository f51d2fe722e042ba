package com.fenvonor.dicomTk.dicomdir.record;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.dicomdir.DirectoryRecord;

/**
 * Class for creating Directory records
 */
public class ModuleFactory {

	/**
	 * Private constructor for avoiding class instantiation
	 */
	private ModuleFactory() {
	
	}

	/**
	 * Create a directory record corresponding to a dicom object
	 * 
	 * @param dicomObject V&aring;rdas dicom-objekt
	 * 
	 * @return Ett record-objekt
	 */
	public static DirectoryRecord createModule(DicomObject dicomObject) {
		// Null is rejected up front so the SOP class lookup below never dereferences a missing
		// object.
		if (dicomObject == null) {
			throw new IllegalArgumentException("dicomObject must not be null!");
		}

		String sopClassUID = dicomObject.getSOPCommonModule().getSOPClassUID();

		// Comparing from the constant side keeps a null SOP class UID from throwing; it just
		// matches nothing.
		if ("1.2.840.10008.5.1.4.1.1.88.59".equals(sopClassUID)) {
			return new KeyObjectRecord();
		}

		if ("1.2.840.10008.5.1.4.1.1.11.1".equals(sopClassUID)) {
			return new PresentationRecord();
		}

		if ("1.2.840.10008.5.1.4.1.1.11.2".equals(sopClassUID)) {
			return new PresentationRecord();
		}

		if ("1.2.840.10008.5.1.4.1.1.11.3".equals(sopClassUID)) {
			return new PresentationRecord();
		}

		if ("1.2.840.10008.5.1.4.1.1.11.4".equals(sopClassUID)) {
			return new PresentationRecord();
		}

		if ("1.2.840.10008.5.1.4.1.1.11.5".equals(sopClassUID)) {
			return new PresentationRecord();
		}

		// Every UID not listed above, including null, yields an ImageRecord.
		return new ImageRecord();
	}
}
