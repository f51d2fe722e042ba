/*
 * Builds a complete single-frame DICOM secondary-capture object holding a grayscale test pattern,
 * leaving only the pixel arrays and the producibility check to subclasses. The constructor fixes
 * size, monitor number and bit depth. createPatternAsDicomObject first asks isImageProducible,
 * then fills fixed study, patient and image attributes plus freshly generated UIDs. The bit depth
 * picks which abstract array factory is called and how the pixel tags are set. Finally a file meta
 * header for explicit VR little endian is created and recorded as the parsed transfer syntax.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.codec.TransferSyntax;
import com.fenvonor.dicomTk.data.ValueRepCS;
import com.fenvonor.dicomTk.data.ValueRepDA;
import com.fenvonor.dicomTk.data.ValueRepIS;
import com.fenvonor.dicomTk.data.ValueRepLO;
import com.fenvonor.dicomTk.data.ValueRepOB;
import com.fenvonor.dicomTk.data.ValueRepOW;
import com.fenvonor.dicomTk.data.ValueRepPN;
import com.fenvonor.dicomTk.data.ValueRepSH;
import com.fenvonor.dicomTk.data.ValueRepST;
import com.fenvonor.dicomTk.data.ValueRepTM;
import com.fenvonor.dicomTk.data.ValueRepUI;
import com.fenvonor.dicomTk.data.ValueRepUS;
import com.fenvonor.dicomTk.util.UniqueIdentifier;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Default implementation for TestPattern images - which implements the
 * {@link #createPatternAsDicomObject()} method. This method also calls the
 * {@link #create8BitPatternArray()} or {@link #create12BitPatternArray()} method - which need to be implemented by the
 * actual test pattern implementation.
 * 
 */
public abstract class TestPatternImageDefaults implements TestPatternImage {
	protected static final Logger logger = LoggerFactory.getInstance("jx.dicomTk.TestPattern");

	public static enum BIT_DEPTH {
		BIT_8, BIT_12;

		private static final int START = 0;

		public int getBitDepth() {
			return START + this.ordinal();
		}
	}

	/**
	 * The -1 defaults never survive construction, because the only usable constructor overwrites
	 * columns, rows and monitor number.
	 */
	protected int columns = -1;

	protected int rows = -1;

	protected int monitorNr = -1;

	protected BIT_DEPTH bitDepth = BIT_DEPTH.BIT_8;

	private TestPatternImageDefaults() {
		// default constructor disabled
	}

	public TestPatternImageDefaults(int columns, int rows, int monitorNr, BIT_DEPTH bitDepth) {
		this.columns = columns;
		this.rows = rows;
		this.monitorNr = monitorNr;
		this.bitDepth = bitDepth;
	}

	/**
	 * Fails with TestPatternNotProducibleException before building anything when the subclass
	 * refuses the configuration. Any exception thrown while building is logged, and the method
	 * then returns null instead of throwing.
	 */
	@Override
	public DicomObject createPatternAsDicomObject() throws TestPatternNotProducibleException {
		if (!isImageProducible()) {
			throw new TestPatternNotProducibleException(this, this.columns, this.rows, this.bitDepth, this.monitorNr);
		}

		try {
			String studyUID = UniqueIdentifier.generateStudyInstanceUID();
			// The UIDs are generated in a chain, each one from the one before it, so the study UID
			// must exist before the series UID and the series UID before the SOP UID.
			String seriesUID = UniqueIdentifier.generateSeriesInstanceUID(studyUID);
			String sopUID = UniqueIdentifier.generateSOPInstanceUID(seriesUID);

			DicomObject dicomObj = new DicomObject();

			dicomObj.insertDicomElement(new ValueRepDA(new DicomTag(0x00080020), "20040624"));
			dicomObj.insertDicomElement(new ValueRepTM(new DicomTag(0x00080030), "1200"));
			dicomObj.insertDicomElement(new ValueRepSH(new DicomTag(0x00080050), ""));
			dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00080060), "OT"));
			dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00080070), "EXAMPLECORP"));
			dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00080080), "EXAMPLECORP"));
			dicomObj.insertDicomElement(new ValueRepST(new DicomTag(0x00080081), "Samplestr. 1, D-00000 Sampletown, Germany"));
			dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00081030), "Test Pattern"));
			dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x0008103E), this.bitDepth == BIT_DEPTH.BIT_12 ? "12bit unsigned, mono2" : "8bit unsigned, mono2"));
			dicomObj.insertDicomElement(new ValueRepPN(new DicomTag(0x00100010), "SMPTE^Testpattern"));
			dicomObj.insertDicomElement(new ValueRepLO(new DicomTag(0x00100020), "SMPTE1"));
			dicomObj.insertDicomElement(new ValueRepDA(new DicomTag(0x00100030), "20040624"));
			dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00100040), "O"));
			dicomObj.insertDicomElement(new ValueRepSH(new DicomTag(0x00200010), "SMPTE1"));
			dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x00080018), sopUID));
			dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x0020000E), seriesUID));
			dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x0020000D), studyUID));
			// SOP Class UID for Secondary Capture Image Storage, since the pixels are synthetic
			// rather than acquired from a modality.
			dicomObj.insertDicomElement(new ValueRepUI(new DicomTag(0x00080016), "1.2.840.10008.5.1.4.1.1.7"));
			dicomObj.insertDicomElement(new ValueRepIS(new DicomTag(0x00200011), "01"));
			dicomObj.insertDicomElement(new ValueRepIS(new DicomTag(0x00200013), "01"));
			// One sample per pixel with MONOCHROME2 means a single gray channel where 0 is black
			// and the maximum value is white.
			dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280002), 1));
			dicomObj.insertDicomElement(new ValueRepCS(new DicomTag(0x00280004), "MONOCHROME2"));
			dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280010), this.rows));
			dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280011), this.columns));
			// Pixel representation 0 marks samples as unsigned, which is why the smallest pixel
			// value is 0 and the largest is 255 or 4095.
			dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280103), 0));

			dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_smallestImagePixelValue, 0));

			// BIT_12 stores each pixel in 16 allocated bits with 12 used (high bit 11) and writes
			// a short[] as OW. Every other depth gets 8/8/7 and a byte[] as OB, so the array
			// factory called must match the declared bit layout.
			switch (this.bitDepth) {
				case BIT_12:
					dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280100), 16));
					dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280101), 12));
					dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280102), 11));

					dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_largestImagePixelValue, 4095));

					short[] image = this.create12BitPatternArray();
					dicomObj.insertDicomElement(new ValueRepOW(new DicomTag(0x7FE00010), image));
					break;
				default:
					dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280100), 8));
					dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280101), 8));
					dicomObj.insertDicomElement(new ValueRepUS(new DicomTag(0x00280102), 7));

					dicomObj.insertDicomElement(new ValueRepUS(DicomTagNames.TAG_largestImagePixelValue, 255));

					byte[] img = this.create8BitPatternArray();
					dicomObj.insertDicomElement(new ValueRepOB(new DicomTag(0x7FE00010), img));
					break;
			}

			// Any existing meta header is dropped first, then a new one is built for the explicit
			// VR little endian UID. The parsed transfer syntax is set to the same UID so the
			// header and the encoding the object reports agree.
			dicomObj.removeFileMetaHeader();
			// explicit VR little endian
			dicomObj.createFileMetaHeader("1.2.840.10008.1.2.1");
			dicomObj.setParsedTransferSyntax(TransferSyntax.getTransferSyntax("1.2.840.10008.1.2.1"));
			return dicomObj;
		} catch (Exception e) {
			logger.error("Could not create TestPatternImage DicomObject: " + e);
		}
		return null;
	}

	protected abstract byte[] create8BitPatternArray();

	protected abstract short[] create12BitPatternArray();

	/**
	 * This method is used to determine if the actual implementing test pattern
	 * implementation is capable of creating the given test pattern depending on 
	 * given size, bit depth and monitor number.
	 * @return	<code>true</code> in case the test pattern may be created with the given
	 * 			bit depth, size and monitor, <code>false</code> otherwise.
	 */
	protected abstract boolean isImageProducible();

	@Override
	public String toString() {
		// Produces, for example, "TestPatternImage: 512x256, BIT_8"; the monitor number is not
		// included.
		String s = "TestPatternImage: " + this.columns + "x" + this.rows + ", " + this.bitDepth.toString();
		return s;
	}
}
