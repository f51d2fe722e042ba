package com.fenvonor.dicomTk;

import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepDS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepSQ;
import com.fenvonor.dicomTk.data.ValueRepSS;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.dicompstate.DicomModuleList;
import com.fenvonor.dicomTk.imaging.lut.ModalityLUT;

/**
 * Represents the Modality LUT Module as N-Tuple list
 */
public final class ModalityLUTModule extends DicomModule {
	/**
	 * Creates a VisusDicom Modality LUT module
	 * 
	 * @param _contents
	 *            the dicom content list as N-Tuple list
	 */
	public ModalityLUTModule(DicomElementList _contents) {
		super(_contents);
	}

	/** The Constant RESCALETYPE to determine type of lut. */
	public static final String RESCALETYPE = "US";

	/**
	 * Get the modality pixel lut.
	 * 
	 * @return one of the following in a modality pixel lookup table: <br>
	 *         1. A Short LUT <br>
	 *         2. A simple slope/intercept<br>
	 *         3. null<br>
	 * @throws InvalidDataException
	 */
	public ModalityLUT getModalityLUT() throws InvalidDataException {
		// A rescale intercept takes precedence: when it is present, any Modality LUT Sequence is
		// ignored.
		if (existsDicomElement(BaseDicomTagNames.TAG_rescaleIntercept)) { 
		   return new ModalityLUT(contents.getImageModule().getRescaleInterceptCorrect(),
				   contents.getImageModule().getRescaleSlopeCorrect());
		} else {
			if (getDicomElement(BaseDicomTagNames.TAG_modalityLUTSequence) != null) {
				try {
					// Only the first sequence item is read.
					DicomElementList entry = ((ValueRepSQ) getDicomElement(BaseDicomTagNames.TAG_modalityLUTSequence)).getValue(0);
					DicomElement descriptor = entry.getDicomElement(BaseDicomTagNames.TAG_lutDescriptor);
					// Descriptor value 0 is the entry count. Limiting it to 0..65536 keeps a
					// corrupt header from allocating a huge array.
					int size = descriptor.getValueAsInt(0);
					// A descriptor count of zero stands for 65536 entries.
					if (size == 0) {
						size = 65536;
					}
					if (size < 0 || size > 65536) {
						throw new InvalidDataException("Invalid modality LUT size: " + size);
					}
					DicomElement data = entry.getDicomElement(BaseDicomTagNames.TAG_lutData);
					int[] lut = new int[size];
					for (int i = 0; i < size; i++) {
						// Each entry is masked to 16 bits, so a stored -1 reads as 65535.
						lut[i] = data.getValueAsInt(i) & 0xFFFF;
					}
					// Descriptor value 1 is the first mapped value. For signed pixels it is read
					// as a 16-bit signed number, so 65024 becomes -512.
					int fmv = descriptor.getValueAsInt(1);
					if (contents.getImageModule().isPixelRepresentationSigned()) {
						fmv = (short) fmv;
					}
					return new ModalityLUT(lut, fmv);
				} catch (InvalidDataException ex) {
					// Invalid data in the sequence, including the size check above, surfaces as
					// UnavailableException.
					throw new UnavailableException(ex.getMessage(), ex);
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Set the ModalityLUT.
	 * @param mlut
	 *            the modality lut
	 * @throws InvalidDataException
	 */
	public void setModalityLUT(ModalityLUT mlut) throws InvalidDataException {
		if ( mlut != null ) {
			if (mlut.isLutRescale() ) {
				insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleIntercept, mlut.getRescaleIntercept()));
				insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleSlope, mlut.getRescaleSlope()));
				// The rescale type is always written as UNSPECIFIED.
				insertDicomElement(new ValueRepLO(BaseDicomTagNames.TAG_rescaleType,"UNSPECIFIED"));	
			}
			else{
				// Rescale elements would take precedence on read, so they are removed.
				removeDicomElement(BaseDicomTagNames.TAG_rescaleIntercept);
				removeDicomElement(BaseDicomTagNames.TAG_rescaleSlope);
				DicomModuleList mlutSq = new DicomModuleList(BaseDicomTagNames.TAG_modalityLUTSequence);
				DicomElementList sqcm = new DicomElementList();
				mlutSq.insertItem( sqcm ); 
				ValueRepUS lutdescr = new ValueRepUS(BaseDicomTagNames.TAG_lutDescriptor);
				// The descriptor holds the entry count, the first mapped value, and 16 bits per
				// entry.
				lutdescr.setValues(new int[] { mlut.getMLUT().length, mlut.getFirstMappedValue(), 16 });
	
				sqcm.insertDicomElement(lutdescr);
				sqcm.insertDicomElement( new ValueRepLO(BaseDicomTagNames.TAG_modalityLUTType,
						ModalityLUTModule.RESCALETYPE) );	
				// A negative first mapped value selects SS for the LUT data; otherwise US is used.
				if ( mlut.getFirstMappedValue() < 0 ) {
					ValueRepSS mlutdata = new ValueRepSS(BaseDicomTagNames.TAG_lutData);
					mlutdata.setValues(mlut.getMLUT());
					sqcm.insertDicomElement(mlutdata);
				} else {
					ValueRepUS mlutdata = new ValueRepUS(BaseDicomTagNames.TAG_lutData);
					mlutdata.setValues(mlut.getMLUT());
					sqcm.insertDicomElement(mlutdata);
				}
				insertDicomElement( mlutSq.getModuleDicomElement() );
			}
		}
	}

	public void setInterceptSlope(double intercept, double slope) throws InvalidDataException {
		// Removing the sequence leaves rescale values as the only modality transform.
		removeDicomElement(BaseDicomTagNames.TAG_modalityLUTSequence);
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleIntercept, intercept));
		insertDicomElement(new ValueRepDS(BaseDicomTagNames.TAG_rescaleSlope, slope));
	}
}
