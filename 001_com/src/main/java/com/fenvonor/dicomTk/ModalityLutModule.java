package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.sequence.DicomSequence;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.imaging.lut.ModalityLut;

/**
 * Implements the the presence of the Modality LUT Sequence used to create a 16 bit output signal in the Modality Unit
 * for input into the specific Display Unit.
 */
public final class ModalityLutModule extends DicomModule
{

  /**
   * Written to the modality LUT type element when a non-linear LUT is stored.
   */
  public static final String MODALITY_LUT_TYPE_US = "US";

  public ModalityLutModule(DicomElementList dicomElements)
  {
    super(dicomElements);
  }


  /**
   * When this Module describes a true Modality LUT Sequence, this method returns a ModalityLut resembling the modality
   * lut sequence parameters. When the modality lut sequence is missing, the old attributes (Rescale information) are
   * examined. When neither is available, this method may return null.
   */
  public ModalityLut getModalityLut() throws InvalidDataException
  {
    // Rescale intercept takes precedence. When it is present, any modality LUT sequence is
    // ignored, and intercept and slope come from the image module.
    ValueRepSQ modalityLut;
    if (existsDicomElement(BaseDicomTagNames.TAG_rescaleIntercept))
      return new ModalityLut(contents.getImageModule().getRescaleInterceptCorrect(),
          contents.getImageModule().getRescaleSlopeCorrect());
    // has modality lut sequence?
    if (getDicomElement(BaseDicomTagNames.TAG_modalityLUTSequence) == null)
      return null;
    try {
      DicomElementList items;
      modalityLut = (ValueRepSQ) this.getDicomElement(BaseDicomTagNames.TAG_modalityLUTSequence);
      // Only the first sequence item is read.
      items = modalityLut.getValue(0);
      // get values from lut descriptor
      DicomElement value, dataElement;
      value = items.getDicomElement(BaseDicomTagNames.TAG_lutDescriptor);
      int tableSize;
      tableSize = value.getValueAsInt(0);
      // A descriptor count of zero stands for 65536 entries.
      if (tableSize == 0)
        tableSize = 65536;
      dataElement = items.getDicomElement(BaseDicomTagNames.TAG_lutData);
      // the table cannot hold more entries than the lut data provides
      int availableValues;
      if (dataElement instanceof ValueRepOW)
        availableValues = dataElement.getValueAsShortArray().length;
      else
        availableValues = dataElement.getValueMultiplication();
      // Clamps the descriptor count to what the data holds, and to at least zero. For example, a
      // descriptor of 4096 with 2048 data values gives 2048 entries.
      tableSize = Math.max(0, Math.min(tableSize, availableValues));
      // read lut data
      int[] table;
      table = new int[tableSize];
      int val;
      for (int i = 0; i < tableSize; i++) {
        val = dataElement.getValueAsInt(i);
        // Masks each value to unsigned 16 bits, so -1 becomes 65535.
        table[i] = val & 0xffff;
      }
      // read first value and first index
      int firstValue;
      firstValue = value.getValueAsInt(1);
      // With signed pixel representation, the first mapped value is read as a signed 16-bit
      // number, so 65535 becomes -1.
      if (contents.getImageModule().isPixelRepresentationSigned())
        firstValue = (short) firstValue;
      // return lut
      return new ModalityLut(table, firstValue);
    }
    catch (InvalidDataException e) {
      // Data errors reach callers as UnavailableException rather than InvalidDataException.
      throw new UnavailableException(e.getMessage(), e);
    }
  }


  /**
   * Writes in a linear case the three Dicom-tags --<br>
   * <ul><li/>Rescale Intercept: bias</li>
   * <li/>Rescale Slope: grain</li>
   * <li/>Rescale Type: unspecific</li></ul>
   * in a not linear case a modality lut sequence will be added.
   *
   * @param modalityLut given modality lut to be written.
   */
  public void setModalityLut(ModalityLut modalityLut) throws InvalidDataException
  {
    // A null LUT leaves the dataset unchanged.
    if (modalityLut == null)
      return;
    else if (modalityLut.isLinear()) {
      // A linear LUT is stored as rescale elements only, and any existing LUT sequence is left in
      // place. On read, the rescale intercept wins.
      insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleIntercept,
          modalityLut.getIntercept()));
      insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleSlope,
          modalityLut.getSlope()));
      insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_rescaleType, "UNSPECIFIED"));
    }

    else {
      // Rescale elements would take precedence on read, so they are removed.
      removeDicomElement(BaseDicomTagNames.TAG_rescaleIntercept);
      removeDicomElement(BaseDicomTagNames.TAG_rescaleSlope);
      // create lut-descriptor
      DicomSequence l_modalityLUTSequence = new DicomSequence(BaseDicomTagNames.TAG_modalityLUTSequence);
      DicomElementList lut = new DicomElementList();
      l_modalityLUTSequence.setItems(lut);
      ValueRepUS descriptor = new ValueRepUS(BaseDicomTagNames.TAG_lutDescriptor);
      // The descriptor holds the entry count, the first mapped value and 16 bits per entry.
      descriptor.setValues(new int[]{modalityLut.getTable().length, modalityLut.getFirstValue(), 16});
      lut.insertDicomElement(descriptor);
      lut.insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_modalityLUTType, ModalityLutModule.MODALITY_LUT_TYPE_US));
      //writes data according to the signed or unsigned operator.

      if (modalityLut.getFirstValue() < 0) {
        // A negative first value selects signed short data; otherwise unsigned short is written.
        ValueRepSS lutData = new ValueRepSS(BaseDicomTagNames.TAG_lutData);
        lutData.setValues(modalityLut.getTable());
        lut.insertDicomElement(lutData);
      }
      else {
        // create lut-data
        ValueRepUS lutData = new ValueRepUS(BaseDicomTagNames.TAG_lutData);
        lutData.setValues(modalityLut.getTable());
        lut.insertDicomElement(lutData);
      }
      //insert the modality lut sequence into the actual dataset.
      insertDicomElement(l_modalityLUTSequence.getElement());
    }
  }

  /**
   * Sets a linear rescaling and removes any previous modality lut sequence from the Dicom object.
   */
  public void setRescale(double iIntercept, double iSlope) throws InvalidDataException
  {
    // Removing the sequence first leaves only the rescale pair. Unlike setModalityLut, no rescale
    // type is written.
    removeDicomElement(BaseDicomTagNames.TAG_modalityLUTSequence);
    insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleIntercept, iIntercept));
    insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleSlope, iSlope));
  }
}
