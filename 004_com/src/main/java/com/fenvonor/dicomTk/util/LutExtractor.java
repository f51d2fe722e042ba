/*
 * Pulls one LUT out of a sequence in a DICOM module and returns its entries as unsigned ints. The
 * descriptor gives the entry count and bit depth. The data is then read as OW shorts, as one
 * 16-bit value per entry, or as 8-bit entries packed two per value in transfer-syntax byte order.
 * It returns null whenever the sequence, the item or enough data is missing.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomModule;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.SequenceElement;
import com.fenvonor.dicomTk.data.ValueRepOW;

public class LutExtractor {

    public static final int[] extractLut(DicomTag iTag, DicomModule iLutModule, int iLutId) throws InvalidDataException {

        SequenceElement sequence = (SequenceElement)iLutModule.getDicomElement(iTag);
        // An index at or beyond the item count returns null instead of throwing.
        if (sequence == null || iLutId >= sequence.getValueMultiplication()) return null;
        DicomElementList elementList = sequence.getItem(iLutId);

        DicomElement descrElement = elementList.getDicomElement(DicomTagNames.TAG_lutDescriptor);
        // The first descriptor value is the number of entries and the third is the bit depth.
        int nrOfEntries = descrElement.getValueAsInt(0);
        int bitDepth = descrElement.getValueAsInt(2);
        boolean littleEndian = true;

        // Byte order is read only from a DicomObject; any other module is treated as little
        // endian.
        if(iLutModule instanceof DicomObject)
            littleEndian = ((DicomObject)iLutModule).getParsedTransferSyntax().isLittleEndian();

        DicomElement lutData = elementList.getDicomElement(DicomTagNames.TAG_lutData);
        if (lutData == null || nrOfEntries < 0)
            return null;

        /* If it is a short element return these values. */
        if (lutData instanceof ValueRepOW) {
            short[] arrValues = ((ValueRepOW)lutData).getValue();
            if(arrValues == null || arrValues.length < nrOfEntries)
                return null;
            int[] values = new int[nrOfEntries];
            for(int i = 0; i < nrOfEntries; i++)
                values[i] = arrValues[i] & 0xFFFF;
            return values;
        }

        int availableValues = lutData.getValueMultiplication();
        // Packed means entries fit in a byte and there are exactly twice as many entries as stored
        // values, e.g. 256 entries in 128 values; only then may there be fewer values than
        // entries.
        boolean packedEntries = bitDepth <= 8 && nrOfEntries == 2*availableValues;
        if (!packedEntries && availableValues < nrOfEntries)
            return null;

        int[] values = new int[nrOfEntries];

        if(bitDepth > 8){
            for(int i = 0; i < nrOfEntries; i++)
                values[i] = lutData.getValueAsInt(i) & 0xFFFF ;

            return values;
        }

        // 8 bit entries packed in pairs into 16 bit values
        if(nrOfEntries == 2*(lutData.getValueMultiplication())){

            int j = 0;
            for(int i = 0; i < nrOfEntries; i+=2){
                int value = lutData.getValueAsInt(j++);

                int upper = (value & 0xFF00) >> 8;
                int lower = value & 0x00FF;

                // With little endian the low byte comes first: 0x1234 gives 0x34 then 0x12, and
                // with big endian 0x12 then 0x34.
                if(littleEndian){
                    values[i] = (short)lower;
                    values[i+1] = (short)upper;
                } else {
                    values[i] = (short)upper;
                    values[i+1] = (short)lower;
                }
            }
        } else {

            for(int i = 0; i < nrOfEntries; i++)
                values[i] = lutData.getValueAsInt(i) & 0xFFFF;
        }
        return values;
    }
}
