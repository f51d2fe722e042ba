/*
 * Reads a lookup table from one item of a DICOM sequence and returns its entries as ints from 0 to
 * 65535. extractLut takes the sequence item at the given index and reads the entry count and the
 * descriptor's third value from the LUT descriptor. It then converts the LUT data element,
 * splitting each 16-bit word into two 8-bit entries when the data holds exactly half as many
 * values as entries.
 */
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

/**
 * Klasse, um Lut-Kurven in Sequences zu extrahieren.
 */

public class LutExtractor {

/**
 * Extrahiere Lookup-Table.
 * @param lutTag Tag fuer LUT Sequence.
 * @param module Modul, von dem gelesen wird.
 * @param multiplicationIndex Index des Sequence Items.
 * @return Extrahierte Lookup-Table.
 * @throws InvalidDataException
 */
public static final int[] extractLut(DicomTag lutTag, DicomModule module, int multiplicationIndex) throws InvalidDataException {
	ValueRepSQ sequence = (ValueRepSQ) module.getDicomElement(lutTag);
	// A missing sequence, or an index at or past the item count, yields null rather than an
	// exception.
	if (sequence == null || multiplicationIndex >= sequence.getValueMultiplication())
		return null;
	DicomElementList lutSequenceTags = sequence.getValue(multiplicationIndex);
	DicomElement descriptorTag = lutSequenceTags.getDicomElement(DicomTagNames.TAG_lutDescriptor);
	// read descriptor
	int entryCount = readEntryCount(descriptorTag);
	int bytesPerEntry = descriptorTag.getValueAsInt(2);
	boolean isLittleEndian = true;
	// Only a DicomObject carries a parsed transfer syntax, so for any other module the byte order
	// stays little endian.
	if (module instanceof DicomObject)
		isLittleEndian = ((DicomObject) module).getParsedTransferSyntax().isLittleEndian();
	// read data
	DicomElement lutData = lutSequenceTags.getDicomElement(DicomTagNames.TAG_lutData);
	int[] lutList = null;
	if (lutData instanceof ValueRepOW) {
		short[] shortData = ((ValueRepOW) lutData).getValue();
		// Data shorter than the descriptor's count yields null; masking with 0xFFFF reads each
		// short as unsigned, so a stored -1 becomes 65535.
		if (shortData == null || shortData.length < entryCount)
			return null;
		lutList = new int[entryCount];
		for (int i = 0; i < entryCount; i++) {
			lutList[i] = (shortData[i] & 0xFFFF);
		}
	} else {
		lutList = new int[entryCount];
		if (bytesPerEntry > 8) {
			for (int i = 0; i < entryCount; i++) {
				lutList[i] = lutData.getValueAsInt(i) & 0xFFFF;
			}
		} else {
			// Each value holds two entries: 0x1234 gives 0x34 then 0x12 for little endian, and
			// 0x12 then 0x34 for big endian; the short casts leave these 0 to 255 values
			// unchanged.
			if (entryCount == 2 * lutData.getValueMultiplication()) {
				int k = 0;
				for (int i = 0; i < entryCount; i += 2) {
					int conv = lutData.getValueAsInt(k++);
					int p1 = (conv & 0xFF00) >> 8;
					int p2 = (conv & 0xFF);
					if (isLittleEndian) {
						lutList[i] = (short) p2;
						lutList[i + 1] = (short) p1;
					} else {
						lutList[i] = (short) p1;
						lutList[i + 1] = (short) p2;
					}
				}
			} else {
				for (int i = 0; i < entryCount; i++) {
					lutList[i] = lutData.getValueAsInt(i) & 0xFFFF;
				}
			}
		}
	}
	return lutList;
}

static int readEntryCount(DicomElement descriptorTag) throws InvalidDataException {
	int result = descriptorTag.getValueAsInt(0);
	// A descriptor count of 0 is read as 65536 entries, a count that 16 bits cannot hold.
	if (result == 0) {
		result = (int) Math.pow(2, 16);
	}
	return result;
}

}
