/*
 * Reads and writes a presentation LUT held in a DICOM element list, either as a LUT sequence whose
 * first item carries descriptor, data and explanation, or as a shape string such as IDENTITY or
 * INVERSE. getPresentationLUT turns that first sequence item into a PresentationLUTObject and
 * unpacks 8-bit entries that were stored two per 16-bit word. setPresentationLUTObject goes the
 * other way and builds a one-item sequence. removePresentationLUT drops both forms together.
 */
package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.imaging.lut.PresentationLUTObject;

public final class PresentationLUTModule extends DicomModule {

    /**
     * Values for the shape attribute; setPresentationLUTShape stores whatever string it is given
     * as a CS element.
     */
    public static final String PRESENTATION_LUT_SHAPE_IDENTITY = "IDENTITY";
    public static final String PRESENTATION_LUT_SHAPE_INVERSE = "INVERSE";


    /**
     * Constructs a PresentationLUTModule object on the given element list.
     */
    public PresentationLUTModule(DicomElementList _contents) {
		super(_contents);
    }
	
	
	/**
	 * This function creates an empty Presentation LUT  module
	 */
	public PresentationLUTModule() {}

    /*
     ************************************************
     * DICOM Presentation LUT data
     ************************************************
     */

    public boolean existsPresentationLUT() {
            // Checks only the sequence form, not the shape, which existsPresentationLUTShape
            // checks.
            return existsDicomElement(BaseDicomTagNames.TAG_presentationLUTSequence);
    }

    /**
     * Only the first sequence item is read; an InvalidDataException from the accessors is rethrown
     * as UnavailableException with the same message and cause.
     */
    public PresentationLUTObject getPresentationLUT() throws UnavailableException {

        try {
            // get the presentation LUT sequence
            DicomElementList entry = ((ValueRepSQ) getDicomElement(BaseDicomTagNames.TAG_presentationLUTSequence)).getValue(0);

            // Stays empty when the explanation is absent or has zero length.
            String name = new String();
            if (entry.hasDicomElement(BaseDicomTagNames.TAG_lutExplanation) &&
                            entry.getDicomElement(BaseDicomTagNames.TAG_lutExplanation).getElementLength() > 0) {
                name = entry.getDicomElement(BaseDicomTagNames.TAG_lutExplanation).getValueAsString(0);
            }

            DicomElement descriptor = entry.getDicomElement(DicomTagNames.TAG_lutDescriptor);

            DicomElement data = entry.getDicomElement(BaseDicomTagNames.TAG_lutData);

            // For OW data the value count is replaced by the length of the short array, because
            // the words are held in a single array.
            int size = data.getValueMultiplication();

            if(data instanceof ValueRepOW) size = data.getValueAsShortArray().length;

            // Each entry is masked to 0..65535, so signed shorts read from OW data come out
            // unsigned.
            int[] lut = new int[size];
            for (int i = 0; i < size; i++) {
                // Both branches mask to the range 0..65535.
                if(data instanceof ValueRepOW)
                    lut[i] = data.getValueAsShortArray()[i] & 0xFFFF;
                else
                    lut[i] = data.getValueAsInt(i) & 0xFFFF;
            }

            // Descriptor layout used here: index 0 is the entry count, 1 the first mapped value, 2
            // the bits per entry; a stored 65535 becomes -1 after the short cast below.
            int firstMappedValue = descriptor.getValueAsInt(1);

            // the first mapped value is interpreted as signed 16 bit
            firstMappedValue = (short) firstMappedValue;

            int bitsPerEntry = descriptor.getValueAsInt(2);

            // Unpacking runs only when this count differs from the number of values read, entries
            // are 8 bit, and the count fits in two bytes per word; the 2L keeps that product from
            // overflowing int.
            int correctSize = descriptor.getValueAsInt(0);

            // 8 bit entries packed pairwise into 16 bit values: unpack them
            if ((size != correctSize) && (bitsPerEntry == 8)
                    && (correctSize > 0) && (correctSize <= 2L * size)) {

                int[] old = lut;
                lut = new int[correctSize];

                // Each word yields its high byte, then its low byte: words 0x1234, 0xAB00 with a
                // count of 3 give 0x12, 0x34, 0xAB, and the final low byte is dropped.
                for (int i = 0; i < size && (i << 1) < correctSize; i++) {
                    lut[i << 1] =  ( old[i] >>> 8 ) & 0xFF;
                    if ((i << 1 | 1) < correctSize) {
                        lut[i << 1 | 1] = old[i] & 0xFF;
                    }
                }
            }

            return new PresentationLUTObject(name, lut, firstMappedValue, bitsPerEntry);

        } catch (InvalidDataException ex) {
            throw new UnavailableException(ex.getMessage(), ex);
        }
    }

    /**
    Convert a PresentationLUTObject into DICOM Presentation LUT data
    @param plut A PresentationLUTObject
    */
    public void setPresentationLUTObject(PresentationLUTObject plut) throws InvalidDataException{
        // A null argument leaves the module unchanged.
        if (plut != null){

            DicomModuleList plutSq = new DicomModuleList(BaseDicomTagNames.TAG_presentationLUTSequence);
            DicomElementList sqcm = new DicomElementList();
            // The sequence gets one item, the one getPresentationLUT reads back.
            plutSq.insertItem(sqcm);

            ValueRepUS lutdescr = new ValueRepUS(BaseDicomTagNames.TAG_lutDescriptor);
            // Bits per entry is written as 16, so reading this descriptor back does not take the
            // 8-bit unpacking path.
            lutdescr.setValues(new int[]{plut.plut.length, plut.firstMappedValue, 16});
            sqcm.insertDicomElement(lutdescr);

            // A negative first mapped value selects signed SS data; zero or positive selects
            // unsigned US.
            if (plut.firstMappedValue < 0){
                ValueRepSS plutdata = new ValueRepSS(BaseDicomTagNames.TAG_lutData);
                plutdata.setValues(plut.plut);
                sqcm.insertDicomElement(plutdata);
            } else {
                ValueRepUS plutdata = new ValueRepUS(BaseDicomTagNames.TAG_lutData);
                plutdata.setValues(plut.plut);
                sqcm.insertDicomElement(plutdata);
            }

            insertDicomElement(plutSq.getModuleDicomElement());
        }
    }

    /*
     ************************************************
     * Presentation LUT shape
     ************************************************
     */

    public boolean existsPresentationLUTShape() {
        return existsDicomElement(BaseDicomTagNames.TAG_presentationLUTShape);
    }

    public String getPresentationLUTShape(){
            return getString(BaseDicomTagNames.TAG_presentationLUTShape);
    }
    
    public void setPresentationLUTShape(String presentationLUTShape) throws InvalidDataException{
            insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_presentationLUTShape, presentationLUTShape));
    }

    /**
     * Removes both the sequence and the shape form, so the module holds neither afterwards.
     */
    public void removePresentationLUT(){
            removeDicomElement(BaseDicomTagNames.TAG_presentationLUTSequence);
            removeDicomElement(BaseDicomTagNames.TAG_presentationLUTShape);
    }
}
