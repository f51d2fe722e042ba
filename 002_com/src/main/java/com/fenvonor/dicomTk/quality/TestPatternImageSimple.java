/*
 * Generates simple 8-bit gray patterns (horizontal wedge, mirrored double wedge, radial wedge, all
 * black, all white) into one byte buffer sized columns*rows at construction. The inherited DICOM
 * builder calls create8BitPatternArray, which dispatches on the pattern type to a static fill
 * routine. For the black pattern, the overriding createPatternAsDicomObject then replaces the
 * study, series and SOP instance UIDs with BLACK_PATTERN_UID.
 */
package com.fenvonor.dicomTk.quality;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.DicomTag;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * Creates a simple test pattern.
 * 
 */
public class TestPatternImageSimple extends TestPatternImageDefaults {
	/**
	 * Separate logger from the inherited one with the same name; it hides the parent's field
	 * inside this class.
	 */
	private static final Logger logger = LoggerFactory.getInstance("jx.dicomTk.TestPattern");

	public static enum TEST_PATTERN_TYPE {
		PATTERN_WEDGE, PATTERN_DOUBLEWEDGE, PATTERN_CIRCLEWEDGE, PATTERN_BLACK, PATTERN_WHITE;
	}

	/**
	 * UID set as study, series and SOP instance UID to mark an image as a black pattern image.
	 */
	public static final String BLACK_PATTERN_UID = "1.2.276.0.50.000001.000001";

	private TEST_PATTERN_TYPE testPatternType = null;

	private byte[] image = null;

	public TestPatternImageSimple(TEST_PATTERN_TYPE patternType, int columns, int rows, int monitorNr, BIT_DEPTH bitDepth) {
		super(columns, rows, monitorNr, bitDepth);
		this.testPatternType = patternType;
		// One byte per pixel; the same array is refilled and returned on every
		// create8BitPatternArray call.
		this.image = new byte[columns * rows];
	}

	/**
	 * If updating a UID fails with InvalidDataException or ClassCastException, the failure is only
	 * logged and the object is still returned with the UIDs it has.
	 */
	@Override
	public DicomObject createPatternAsDicomObject() throws TestPatternNotProducibleException {
		DicomObject dicomObject = super.createPatternAsDicomObject();

		if (this.testPatternType == TEST_PATTERN_TYPE.PATTERN_BLACK) {
			// black image - mark it by replacing the generated UIDs with the fixed black pattern UID
			String[] patternString = new String[] { BLACK_PATTERN_UID };
			try {
				dicomObject.getDicomElement(new DicomTag(0x0020000D)).setElementObjects(patternString);
				dicomObject.getDicomElement(new DicomTag(0x0020000E)).setElementObjects(patternString);
				dicomObject.getDicomElement(new DicomTag(0x00080018)).setElementObjects(patternString);
			} catch (InvalidDataException ide) {
				logger.warn("Test pattern image dicom tag could not be set correctly (invalid?): " + ide.getMessage());
			} catch (ClassCastException cce) {
				logger.warn("Test pattern image dicom tag could not be set correctly (invalid?): " + cce.getMessage());
			}
		}
		return dicomObject;
	}

	@Override
	protected byte[] create8BitPatternArray() {
		if (this.testPatternType == TEST_PATTERN_TYPE.PATTERN_WEDGE) {
			createWedge(this.image, this.columns, this.rows);
		} else if (this.testPatternType == TEST_PATTERN_TYPE.PATTERN_DOUBLEWEDGE) {
			createDblWedge(this.image, this.columns, this.rows);
		} else if (this.testPatternType == TEST_PATTERN_TYPE.PATTERN_CIRCLEWEDGE) {
			createCircleWedge(this.image, this.columns, this.rows);
		} else if (this.testPatternType == TEST_PATTERN_TYPE.PATTERN_BLACK) {
			createUniColor(this.image, this.columns, this.rows, (byte) 0x00);
		} else if (this.testPatternType == TEST_PATTERN_TYPE.PATTERN_WHITE) {
			createUniColor(this.image, this.columns, this.rows, (byte) 0xFF);
		}
		return this.image;
	}

	@Override
	protected short[] create12BitPatternArray() {
		return null;
	}

	/**
	 * Brightness rises linearly from 0 at the left column to 255 at the right, equal on every row.
	 * With 256 columns, x=128 gives 128/255*255 = 128, stored as the signed byte -128 but read as
	 * unsigned 128.
	 */
	protected static void createWedge(byte[] image, int columns, int rows) {
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				byte value = (byte) ((double) x / (double) (columns - 1) * 255.0);
				image[(y * columns) + x] = value;
			}
		}
	}

	protected static void createDblWedge(byte[] image, int columns, int rows) {
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				byte value = (byte) ((double) x / (double) (columns - 1) * 255.0);
				// Rows strictly below the middle are inverted. With rows=4 (rows/2=2), rows 0 to 2
				// keep the wedge and row 3 is reversed. 255 minus a negative byte still wraps to
				// the right unsigned value, for example (byte)200 = -56 gives 311, which casts to
				// 55.
				if (y > (rows / 2)) {
					value = (byte) (255 - value);
				}
				image[(y * columns) + x] = value;
			}
		}
	}

	protected static void createCircleWedge(byte[] image, int columns, int rows) {
		int midX = columns / 2;
		int midY = rows / 2;
		// The radius is half of the shorter side. For 100x60, midX=50, midY=30 and minDist=30, so
		// the disc fits vertically.
		int minDist = (columns < rows) ? midX : midY;

		for (int y = 0; y < rows; y++) {
			int distY = midY - y;
			for (int x = 0; x < columns; x++) {
				int distX = midX - x;
				// The distance is truncated to an int, so brightness changes in whole-pixel rings.
				// At dist=15 with minDist=30, 255-127.5 = 127.5 casts to 127, and pixels beyond
				// minDist stay 0.
				int dist = (int) Math.sqrt((distX * distX) + (distY * distY));
				byte value = 0;
				if (dist <= minDist) {
					value = (byte) (255.0 - ((double) dist / (double) minDist) * 255.0);
				}
				image[(y * columns) + x] = value;
			}
		}
	}

	protected static void createUniColor(byte[] image, int columns, int rows, byte color) {
		// Fills exactly columns*rows entries, matching the buffer allocated in the constructor.
		int imageSize = columns * rows;
		for (int j = 0; j < imageSize; j++) {
			image[j] = color;
		}
	}

	@Override
	protected boolean isImageProducible() {
		// Accepts every size, depth and monitor, so the parent never throws
		// TestPatternNotProducibleException for this class.
		return true;
	}

	/**
	 * @return the testPatternType
	 */
	public TEST_PATTERN_TYPE getTestPatternType() {
		return this.testPatternType;
	}

	@Override
	public String getName() {
		return "TestPatternImageSimple";
	}
}
