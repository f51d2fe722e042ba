package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.CodecInformation;
import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.NoValidDicomObjectException;
import com.fenvonor.dicomTk.codec.BigEndian;
import com.fenvonor.dicomTk.codec.ExplicitVR;
import com.fenvonor.dicomTk.codec.ImplicitVR;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepElse;
import com.fenvonor.dicomTk.data.ValueRepUN;
import com.fenvonor.dicomTk.dict.DicomDictionary;
import com.fenvonor.dicomTk.dict.ElementInformation;

/**
 * Tries the candidates in testTransferSyntax in array order and returns the first one that decodes
 * enough elements, so the array order decides which syntax wins when more than one would fit.
 */
public final class TransferSyntaxCalculator {

	/**
	 * This is static and shared by every caller. It is cleared at the start of each
	 * checkTransferSyntax call and set only by the known-elements pass.
	 */
	private static String lastKnownSOPClassUID = null;
	
	public static String getLastKnownSOPClassUID() {
		return lastKnownSOPClassUID;
	}
	
	/**
	 * Candidates are tried in this order: explicit little endian, explicit big endian, then
	 * implicit little endian.
	 */
	private final static TransferSyntax[] testTransferSyntax = { new ExplicitVR("1.2.840.10008.1.2.1"),
			new ExplicitVR(new BigEndian(), null, "1.2.840.10008.1.2.2"), new ImplicitVR("1.2.840.10008.1.2") };

	/** 
	 * Calculate a valid Transfer Syntax for the byte array. 
	 * NOTE: byteAccessor has the array position set to 0  *********
	 *
	 */
	public final static TransferSyntax checkTransferSyntax(ByteArrayAccessor byteAccessor)
			throws NoValidDicomObjectException {
		// Cleared first, so a value read from an earlier buffer is never reported for this one.
		lastKnownSOPClassUID = null;
		CodecInformation codecInformation = new CodecInformation(); //dummy object 
		TransferSyntax returnValue;
		// 1. Run :: try to find some known Tags ::

		returnValue = checkTransferSyntaxReadKnownElements(byteAccessor, 4, codecInformation);
		// The first pass is stricter: it needs 4 consecutive elements that are all in the
		// dictionary. That is why it runs before the counting pass.
		if (returnValue != null) {
			return returnValue;
		}

		// 2. Run :: try to read at least 5 DICOM Elements without causing a problem (without trying to encode the real tag)
		returnValue = checkTransferSyntaxReadNumberElements(byteAccessor, 5, 50);
		// The second pass needs 5 counted valid elements within the first 50 elements read per
		// candidate.
		if (returnValue != null) {
			return returnValue;
		}
		// because of invalid Transfer Syntax we throw an error !!
		throw new NoValidDicomObjectException("Can't decode data. No File Meta Header available"
				+ " and no Transfer Syntax can be calculated");
	}

	/**
	 * Try to read the given number of DicomElements, each can be accepted
	 * with the current transfer syntax and known to be right.
	 * @return the TransferSyntax 
	 */
	private static TransferSyntax checkTransferSyntaxReadKnownElements(ByteArrayAccessor byteAccessor, int number,
			CodecInformation codecInformation) {
		DicomDictionary dict = DicomDictionary.instance();
		DicomElementList dicomContent = new DicomElementList();
		TransferSyntax ts;
		for (int i = 0; i < testTransferSyntax.length; i++) {
			ts = testTransferSyntax[i];
			// Checks for a 128-byte preamble followed by the "DICM" marker. Each candidate
			// re-seeks here, so a failed attempt leaves no cursor offset behind.
			byteAccessor.seek(128);
			byte dicm[] = byteAccessor.getBytes(4);
			// If the buffer is shorter than 132 bytes, this pass gives up for every candidate, not
			// just this one.
			if (dicm.length != 4) {
				return null;
			}
			if (dicm[0] == 'D' && dicm[1] == 'I' && dicm[2] == 'C' && dicm[3] == 'M') {
				byteAccessor.seek(128 + 4);
			} else {
				byteAccessor.seek(0);
			}
			// Any exception while decoding abandons this candidate, and the next syntax is tried.
			try {
				for (int e = 0; e < number; e++) {
					DicomTag dicomTag = ts.getDicomTag(byteAccessor);
					ElementInformation ei = dict.searchElement(dicomTag);
					// An unknown tag, VR or element leaves the loop without returning, so the next
					// candidate is tried.
					if (ei == null) {
						break;
					}
					String realVR = ts.getVR(dicomTag, byteAccessor);
					if (realVR == null) {
						break;
					}
					DicomElement de = ElementInformation.createElement(realVR, dicomTag);
					if (de == null) {
						break;
					}
					de.setDicomElements(dicomContent);
					// Reading the value moves the cursor onto the next tag.
					de.readElement(byteAccessor, ts, de.readLength(byteAccessor, ts), codecInformation);
					
					// Captured even if this candidate later fails, so the value may come from a
					// syntax that was rejected.
					if(dicomTag.equals(DicomTagNames.TAG_mediaStorageSOPClassUID)) {
						lastKnownSOPClassUID = de.getValueAsString(0); 
					}
					
					// Success is reached only after `number` elements. The cursor is rewound to 0
					// even when the preamble was skipped.
					if (e == number - 1) {
						byteAccessor.seek(0);
						return ts;
					}
				}
			} catch (Exception re) {
			}
		}
		return null;
	}
	
	/**
	 * We try to read a given number of DicomElements with all known transfer syntaxes.
	 * If we find a valid transfer syntax we return it, otherwise we return null;
	 * @param minNumberOfKnownElements The number of Elements we have to read with one Transfer Syntax until we say ok.
	 * @param maxReadElements The number of Elements we try to read at most for each transfer Syntax!
	 */
	private static TransferSyntax checkTransferSyntaxReadNumberElements(ByteArrayAccessor byteAccessor, int minNumberOfKnownElements, int maxReadElements) {
		DicomDictionary.instance();	
		DicomElementList dicomContent = new DicomElementList();	
		CodecInformation codecInformation = new CodecInformation();
		
		int numOfElementsRead;
		DicomElement de;
		TransferSyntax ts;

		for (int i = 0; i < testTransferSyntax.length; i++) {
			ts = testTransferSyntax[i];
			// Unlike the first pass, this always starts at 0 and never skips a preamble.
			byteAccessor.seek(0);
			
			numOfElementsRead = 0;			
			try {
				int numberOfReadedElements = 0;
				while (byteAccessor.hasMoreElements()) {
					de = ts.getElement(byteAccessor, dicomContent, codecInformation);
					
					if (de.isValid() && !(de instanceof ValueRepUN)) {
						//dont count VRUN, since they are labeled as valid if they can be 
						//created, which is always the case because when the dataset contains the 
						//value representation UN the createElement() will return a VRUN object
						if(!(de instanceof ValueRepElse)) {//dito as for vrun
							++numOfElementsRead;
						}						
					}
					// Checked after every element, so it returns as soon as the fifth counted
					// element is read.
					if (numOfElementsRead == minNumberOfKnownElements) {
						byteAccessor.seek(0);
						return ts;
					}
					// This counts every element, including UN and uncounted ones. After 50, or
					// when the data runs out, the candidate is dropped.
					if( ++numberOfReadedElements==maxReadElements) {
						break; //we have read maxElements but could not find a working transfer syntax
					}
				}//while elements availible
			} catch (Exception re) { //try next transfer syntax
			}
		}//forall transfer syntaxes
		return null;
	}//checkTranferSyntaxReadNumberElements

	
	/**
	 * This method checks if an explicit VR is used, by reading the element
	 * following the first tag with the given transfer syntax.
	 * 
	 * NOTE: the array position must point to the sequence start !! 
	 * NOTE: afterwards the array position points behind the first tag !!
	 */
	public final static boolean checkSQTransferSyntaxIsExplicit(TransferSyntax ts, ByteArrayAccessor byteAccessor) {
		// Skips the first tag. pos points just after it, and the cursor is restored to pos on
		// every exit.
		ts.getDicomTag(byteAccessor);
		int pos = byteAccessor.getCursor();
		// One fully decoded element is enough; the loop returns on its first complete pass.
		int number = 1;
		
		CodecInformation codecInformation = new CodecInformation(); //dummy object, we will not need the information		
		DicomElementList dicomContent = new DicomElementList();
		byteAccessor.seek(pos);
		try {
			for (int e = 0; e < number; e++) {				
				DicomTag dicomTag = ts.getDicomTag(byteAccessor);
				String realVR = ts.getVR(dicomTag, byteAccessor);
				if (realVR == null) {
					break;
				}
				DicomElement de = ElementInformation.createElement(realVR, dicomTag);
				if (de == null) {
					break;
				}
				de.setDicomElements(dicomContent);
				int readLength = de.readLength(byteAccessor, ts);
				de.readElement(byteAccessor, ts, readLength, codecInformation);
				if (e == number - 1) {
					byteAccessor.seek(pos);
					return true;
				}
			}
		} catch (Exception re) {
			byteAccessor.seek(pos);
		}
		// Reached when no VR or element could be created, or after an exception.
		byteAccessor.seek(pos);
		return false;
	}// checkSQTransferSyntaxIsExplicit

}//class
