package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.lut.PresentationLut;

/**
 * Contains a DicomElement(presentationLUTSequence). It describes shape and values of the presentation lut.
 */
public final class PresentationLutModule extends DicomModule
{

  /**
   * Values for the presentation LUT shape element.
   */
  public static final String SHAPE_IDENTITY = "IDENTITY";
  public static final String SHAPE_INVERSE = "INVERSE";


  public PresentationLutModule(DicomElementList dicomElements)
  {
    super(dicomElements);
  }

  public PresentationLutModule()
  {
  }


  public boolean hasPresentationLut()
  {
    return existsDicomElement(BaseDicomTagNames.TAG_presentationLUTSequence);
  }


  /**
   * reads the presentation lut sequence and calls values and properties into a new presentation lut variable.
   *
   * @return present presentation lut.
   */
  public PresentationLut getPresentationLut() throws UnavailableException
  {
    String lutExplanation;
    int numberOfEntries;
    int[] values;
    short firstMapped;
    int entryLength;
    int i;

    try {

      ValueRepSQ presentationLutSequence;

      // Assumes the sequence is present; callers can check hasPresentationLut first.
      presentationLutSequence = (ValueRepSQ) getDicomElement(BaseDicomTagNames.TAG_presentationLUTSequence);
      DicomElementList items;

      // Only the first item is read.
      items = presentationLutSequence.getValue(0);

      //read out lut explanation.
      lutExplanation = new String();
      // The explanation stays an empty string when the element is absent or has zero length.
      if (items.hasDicomElement(BaseDicomTagNames.TAG_lutExplanation)) {
        if (items.getDicomElement(BaseDicomTagNames.TAG_lutExplanation).getElementLength() > 0) {
          lutExplanation = items.getDicomElement(BaseDicomTagNames.TAG_lutExplanation).getValueAsString(0);
        }
      }

      //get the lut descriptor

      DicomElement lutDescriptor;
      lutDescriptor = items.getDicomElement(DicomTagNames.TAG_lutDescriptor);

      // read lut data

      DicomElement lutData;
      lutData = items.getDicomElement(BaseDicomTagNames.TAG_lutData);

      // possibly, the size of the lut may differ. is not allowed, but often seen.

      int rawValuesLength = lutData.getValueMultiplication();
      //for the "other" values with a 16 bit range.
      if (lutData instanceof ValueRepOW) {
        // OW data is sized by its short array rather than by the value multiplicity.
        rawValuesLength = lutData.getValueAsShortArray().length;
      }
      int[] rawValues = new int[rawValuesLength];
      for (i = 0; i < rawValuesLength; i++) {
        // in some cases the data are stored in ValueRepOW.
        if (lutData instanceof ValueRepOW) {
          rawValues[i] = lutData.getValueAsShortArray()[i] & 0xffff;
        }
        else {
          // Values that are not OW are masked to unsigned 16 bits.
          rawValues[i] = lutData.getValueAsInt(i) & 0xffff;
        }
      }

      // calculates the values

      firstMapped = (short) lutDescriptor.getValueAsInt(1);
      // The first mapped value was cast to short just above, so a descriptor value of 65535 gives
      // -1. Next comes the bits per entry.
      entryLength = lutDescriptor.getValueAsInt(2);

      numberOfEntries = lutDescriptor.getValueAsInt(0);

      // when entry length = 8 then we might need to adjust
      //lut data

      if (rawValues.length != numberOfEntries && entryLength == 8
          && numberOfEntries > 0 && numberOfEntries <= rawValues.length * 2L) {
        // For 8-bit entries packed two per 16-bit word, each word is split high byte first: 0x1234
        // gives 0x12, then 0x34. With 3 entries and words [0x1234, 0x5678], the result is [0x12,
        // 0x34, 0x56]. The 2L keeps the doubling from overflowing int.
        values = rawValues;
        rawValues = new int[numberOfEntries];
        for (i = 0; i < values.length && (i << 1) < numberOfEntries; i++) {
          rawValues[i << 1] = values[i] >>> 8 & 0xff;
          if (((i << 1) | 1) < numberOfEntries)
            rawValues[(i << 1) | 1] = values[i] & 0xff;
        }
      }

      // In every other case the raw values pass through unchanged, even when their count differs
      // from the descriptor.
      return new PresentationLut(lutExplanation, rawValues, firstMapped, entryLength);
    }

    catch (InvalidDataException e) {
      throw new UnavailableException(e.getMessage(), e);
    }
  }


  /**
   * creates a new element and sets it into the DicomElementList.
   */

  public void setPresentationLut(PresentationLut presentationLut) throws InvalidDataException
  {
    // A null LUT leaves the dataset unchanged.
    if (presentationLut == null)
      return;

    // create lut-descriptor

    DicomSequence presentationLutSequence = new DicomSequence(BaseDicomTagNames.TAG_presentationLUTSequence);

    DicomElementList lut = new DicomElementList();
    presentationLutSequence.setItems(lut);

    ValueRepUS descriptor = new ValueRepUS(BaseDicomTagNames.TAG_lutDescriptor);
    // The descriptor always declares 16 bits per entry, whatever entry length the LUT was read
    // with. No explanation element is written.
    descriptor.setValues(new int[]{presentationLut.values.length, presentationLut.firstMapped, 16});
    lut.insertDicomElement(descriptor);

    // optional lut-explanation not supported.

    // create lut-data
    if (presentationLut.firstMapped < 0) {
      // A negative first mapped value selects signed short data; otherwise unsigned short is
      // written.
      ValueRepSS lutData = new ValueRepSS(BaseDicomTagNames.TAG_lutData);
      lutData.setValues(presentationLut.values);
      lut.insertDicomElement(lutData);
    }
    else {
      // create lut-data
      ValueRepUS lutData = new ValueRepUS(BaseDicomTagNames.TAG_lutData);
      lutData.setValues(presentationLut.values);
      lut.insertDicomElement(lutData);
    }

    //insert the presentation lut sequence into the actual dataset.
    insertDicomElement(presentationLutSequence.getElement());
  }


  public boolean hasPresentationLutShape()
  {
    return existsDicomElement(BaseDicomTagNames.TAG_presentationLUTShape);
  }


  /**
   * Returns the shape of the presentation lut.
   */
  public String getPresentationLutShape()
  {
    String shape;
    shape = getString(BaseDicomTagNames.TAG_presentationLUTShape);
    return shape;
  }


  /**
   * sets the shape of the presentation lut. the values to be set are
   * {@link #SHAPE_IDENTITY} or {@link #SHAPE_INVERSE}
   */
  public void setPresentationLutShape(String shape) throws InvalidDataException
  {
    insertDicomElement(new ValueRepCS(BaseDicomTagNames.TAG_presentationLUTShape, shape));
  }

  //removes all elements (presentation lut sequence, presentation lut shape) from the module.
  public void removePresentationLut()
  {
    // Removes both the sequence and the shape, so neither form of presentation LUT remains.
    removeDicomElement(BaseDicomTagNames.TAG_presentationLUTSequence);
    removeDicomElement(BaseDicomTagNames.TAG_presentationLUTShape);
  }
}
