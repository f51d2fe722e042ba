package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/* Not a "real" module but just a class to read LUT data */
public class LUTReader {

	/**
	 * Reads the VOI LUT data of a DICOM Module (Presentation State Module or alike) and returns the LUT as an int array or <code>null</code>, if the LUT is not specified.
	 * @param dicomTag DicomTag of the LUT (voiLutSequence or modalityLutSequence)
	 * @param dicomObject the DicomModule or DicomObject containing the LUT
	 * @param index defines the index of the LUT, if multiple VOI LUTs are available (Usually 0, if not used VOILUTfunction)
	 * @return a LUT as int array or <code>null</code> if the LUT is not specified
	 * @throws InvalidDataException if the LUT descriptor or LUT data cannot be read
	 */
	public static final int[] readLUT(final DicomTag dicomTag, final DicomModule dicomObject, final int index) throws InvalidDataException {

		// Returns null when the sequence is missing or the index is past its last item.
		ValueRepSQ lutSQ = (ValueRepSQ) dicomObject.getDicomElement(dicomTag);
		if ((lutSQ == null) || (index >= lutSQ.getValueMultiplication())) {

			return null;
		}

		DicomElementList lutItem = lutSQ.getValue(index);
		DicomElement descr = lutItem.getDicomElement(DicomTagNames.TAG_lutDescriptor);

		final int numberOfElements = interpretLengthOfLUTData(descr);
		// The third descriptor value gives the bits per LUT entry.
		final int bitsUsed = descr.getValueAsInt(2);
		boolean isLittleEndian = true;
		// Modules that are not a DicomObject have no transfer syntax here and are read as little
		// endian.
		if (dicomObject instanceof DicomObject) {
			isLittleEndian = ((DicomObject) dicomObject).getParsedTransferSyntax().isLittleEndian();

		} 

		int[] voilutData;
		DicomElement dicomElement = lutItem.getDicomElement(DicomTagNames.TAG_lutData);
		if (dicomElement instanceof ValueRepOW) {
			final short[] s = ((ValueRepOW) dicomElement).getValue();
			if ((s != null) && (bitsUsed <= 8) && (numberOfElements == 2 * s.length)) {
				// two 8 bit entries are packed into each 16 bit word
				voilutData = new int[numberOfElements];
				for (int c = 0; c < numberOfElements; c += 2) {
					final int hb = (s[c / 2] & 0xff00) >> 8;
					final int lb = (s[c / 2] & 0xff);
					voilutData[c] = isLittleEndian ? lb : hb;
					voilutData[c + 1] = isLittleEndian ? hb : lb;
				}
			// Other OW data shorter than the descriptor's count gives null instead of a partial LUT.
			} else if ((s != null) && (s.length >= numberOfElements)) {
				voilutData = new int[numberOfElements];
				for (int i = 0; i < numberOfElements; i++) {
					// Masking makes the value unsigned, e.g. short -1 becomes 65535.
					voilutData[i] = s[i] & 0xFFFF;
				}
			} else {

				return null;
			}

		} else {
			voilutData = new int[numberOfElements];

			if (bitsUsed > 8) {
				for (int i = 0; i < numberOfElements; i++) {
					voilutData[i] = (dicomElement.getValueAsInt(i) & 0xFFFF);
				}

			} else if (numberOfElements == 2 * dicomElement.getValueMultiplication()) {
				// two 8 bit entries are packed into each 16 bit value
				int counter = 0;
				for (int c = 0; c < numberOfElements; c += 2) {
					final int temp = dicomElement.getValueAsInt(counter++);
					final int hb = (temp & 0xff00) >> 8;
					final int lb = (temp & 0xff);

					if (isLittleEndian) {
						voilutData[c] = (short) lb;
						voilutData[c + 1] = (short) hb;
					} else {
						voilutData[c] = (short) hb;
						voilutData[c + 1] = (short) lb;
					}
				}

			} else {
				// 8-bit entries stored one per value.
				for (int i = 0; i < numberOfElements; i++) {
					voilutData[i] = dicomElement.getValueAsInt(i) & 0xFFFF;
				}
			}
		}

		return voilutData;
	}

	static int interpretLengthOfLUTData(final DicomElement descr) throws InvalidDataException {
	
		// a length of 0 stands for 2^16 entries
		final int numberOfElements = descr.getValueAsInt(0) & 0xFFFF;
		if (numberOfElements == 0) {
			return (int) Math.pow(2, 16);
		}
	
		return numberOfElements;
	}


}
