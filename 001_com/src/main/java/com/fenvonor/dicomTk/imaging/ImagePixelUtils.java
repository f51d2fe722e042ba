package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.DicomElementList;
import com.fenvonor.dicomTk.DicomTagNames;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.data.ValueRepSQ;

/**
 * Static helpers for ultrasound region calibration checks and for unpacking RGB and YUV pixel
 * bytes into packed 0xRRGGBB ints.
 */
public class ImagePixelUtils {

	private ImagePixelUtils() {
		super();
	}

	/**
	 * Tests for a region in a DICOM image and checks its calibration values.
	 * Images with a modality other than "US" are rejected. The sequence of ultrasound regions
	 * must contain exactly one region, the system property
	 * <code>jx.dcmtk.enableMeasurementOnMultipleUSRegions</code> must be set, and the region
	 * must have physical calibration units in cm (3) as well as physical delta in x and y direction.
	 *
	 * @param list
	 * @return boolean
	 * @throws InvalidDataException
	 */
	public static boolean hasCalibratedRegion(DicomElementList list) throws InvalidDataException {
		boolean rtnval = false;

		DicomElement el = list.getDicomElement(DicomTagNames.TAG_sequenceOfUltrasoundRegions);
		// calibrated regions are only evaluated for modality "US" (or a missing modality)
		if (list.getImageModule().getModality() != null) {
			if (!list.getImageModule().getModality().equals("US")) {
				return false;
			}
		}

		// A missing sequence element is not a ValueRepSQ, so the method then returns false.
		if (el instanceof ValueRepSQ) {
			ValueRepSQ se = (ValueRepSQ) el;
			int count = se.getNumberOfItems();
			// Exactly one region is evaluated, and only when the system property is true. With the
			// property unset, even a single region yields false.
			if (count == 0 || count > 1 || !isMultipleRegionsEnabled()) {
				return rtnval;
			}
			// Only the first item is read, which is the sole item after the count check.
			DicomElementList rgn1 = el.getValueAsSequence(0);
			rtnval = ImagePixelUtils.hasValidCalibration(rgn1);
		}
		return rtnval;
	}

	/**
	 * Checks if all datasets in this multi region sequence contain identical pixel spacings.
	 *
	 * @param se
	 * @param count : Number of SequenceItems in ValueRepSQ
	 * @return boolean
	 * @throws InvalidDataException
	 */
	public static boolean allRegionsMatch(ValueRepSQ se, int count) throws InvalidDataException {
		// Every item is compared against item 0, so a count of 0 or 1 returns true. count must not
		// exceed the sequence's item count.
		for (int j = 1; j < count; j++) {
			if (!hasMatchingSpacing(se.getValueAsSequence(0), se.getValueAsSequence(j))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if two DicomElementList contain identical pixel spacings.
	 *
	 * @param rgn1 : DicomElementList
	 * @param rgn2 : DicomElementList
	 * @return boolean
	 * @throws InvalidDataException
	 */
	private static boolean hasMatchingSpacing(DicomElementList rgn1, DicomElementList rgn2)
	throws InvalidDataException {

		// Both regions must carry cm units and both deltas. This also guarantees that the four
		// lookups below are non-null.
		if (!hasValidCalibration(rgn1) || !hasValidCalibration(rgn2)) {
			return false;
		}

		DicomElement el1X = rgn1.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
		DicomElement el1Y = rgn1.getDicomElement(DicomTagNames.TAG_physicalDeltaY);
		DicomElement el2X = rgn2.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
		DicomElement el2Y = rgn2.getDicomElement(DicomTagNames.TAG_physicalDeltaY);

		// Spacings must match exactly, with no tolerance on the double comparison.
		if (el1X.getValueAsDouble() != el2X.getValueAsDouble()) {
			return false;
		}
		if (el1Y.getValueAsDouble() != el2Y.getValueAsDouble()) {
			return false;
		}

		return true;
	}

	/**
	 * Checks if DicomElementList contain valid calibration tags for physical units and
	 * physical deltas.
	 *
	 * @param list : DicomElementList
	 * @return boolean
	 * @throws InvalidDataException
	 */
	private static boolean hasValidCalibration(DicomElementList list)
	throws InvalidDataException {
		DicomElement elX = list.getDicomElement(DicomTagNames.TAG_physicalUnitsXDirection);
		DicomElement elY = list.getDicomElement(DicomTagNames.TAG_physicalUnitsYDirection);
		DicomElement elPhysDeltaX = list.getDicomElement(DicomTagNames.TAG_physicalDeltaX);
		DicomElement elPhysDeltaY = list.getDicomElement(DicomTagNames.TAG_physicalDeltaY);

		// Any missing unit or delta element means the region is treated as uncalibrated.
		if (elX == null || elY == null
				|| elPhysDeltaX == null || elPhysDeltaY == null) {
			return false;
		}

		// Only the first value of each unit element is checked. 3 is the "cm" entry in
		// getUnitString.
		int unit1 = elX.getValueAsInt(0);
		if (unit1 != 3) {
			return false;
		}
		int unit2 = elY.getValueAsInt(0);
		if (unit2 != 3) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the unit as a String in the DICOM header unit format.
	 * Actually only "US" units are supported.
	 *
	 *
	 * @param unitIndex
	 * @return the unit name, or an empty String if the index is beyond the known units
	 */
	public static String getUnitString(int unitIndex) {

		// Index 0 maps to an empty string, the same result as an out-of-range index.
		String units[] = { "", "Percent", "dB", "cm", "seconds", "1 / sec", "dB / sec", "cm / sec", "cm^2",
				"cm^2 / sec", "cm^3", "cm^3 / sec", "degrees" };
		if (unitIndex < 0 || unitIndex > (units.length - 1)) {
			return "";
		} else {
			return units[unitIndex];
		}
	}

	// support multiple regions on ultrasound images
	private static boolean isMultipleRegionsEnabled() {
		// True only when the property is set to "true", ignoring case. It is read on every call,
		// so a change takes effect on the next check.
		return Boolean.getBoolean("jx.dcmtk.enableMeasurementOnMultipleUSRegions");
	}


	/**
	 * Unpacks a byte array of RGB pixel data into its individual color components.
	 *
	 * <p>Supports both interleaved and planer configurations.
	 * <ul>
	 * <li><b>Interleaved:</b> The byte array is expected to be a series of RGB triplets (RGBRGBRGB...).
	 *     The RGB data is expected to immediately follow the header.
	 * <li><b>Planer:</b> The byte array is expected to be three blocks of
	 *     monochrome data (RRRGGGBBB...). The R data is expected to immediately follow the
	 *     header, followed by the G data, followed by the B data.
	 * </ul>
	 *
	 * @param bytes all bytes required by all blocks of pixel data
	 * @param rgb the destination array for the RGB data
	 * @param inputHeaderLength the number of bytes in the <code>bytes</code> array previous to the start
	 * of the RGB data
	 * @param rgbHeaderLength the number of RGB entires in the <code>rgb</code>array previous to the start
	 * of the unpacked data
	 * @param rows the number of rows of pixel data
	 * @param columns the number of columns of pixel data
	 * @param planerConfig is <code>0</code> to process interleaved pixel data, or any other value to process
	 * planer configuration pixel data.
	 */
	public static final void unpackRgbPixels(byte[] bytes, int[] rgb,
			int inputHeaderLength, int rgbHeaderLength,
			int rows, int columns, int planerConfig) {

		// Negative sizes are rejected before any index arithmetic.
		if (rows < 0 || columns < 0 || inputHeaderLength < 0 || rgbHeaderLength < 0) {
			throw new IllegalArgumentException("Invalid pixel data dimensions: " + rows + "x" + columns);
		}
		// Computed as long so the length checks cannot overflow. For example, 50000 x 50000 is
		// 2.5e9 pixels, beyond the int range.
		long pixelCount = (long) rows * columns;
		if (inputHeaderLength + 3L * pixelCount > bytes.length
				|| rgbHeaderLength + pixelCount > rgb.length) {
			throw new IllegalArgumentException("Pixel data too short for " + rows + "x" + columns + " image");
		}

		// Fits in an int here because the check above bounds it by rgb.length.
		int pixels = columns * rows;

		// interleaved color (i.e. RGBRGBRGB...)
		if(planerConfig == 0) {
			unpackInterleaved(bytes, rgb, inputHeaderLength, rgbHeaderLength, pixels);
		}
		// planer configuration (i.e. RRRGGGBBB...)
		else {
			unpackPlanar(bytes, rgb, inputHeaderLength, rgbHeaderLength, rows, columns, pixels);
		}
	}

	/**
	 * Implements RBG interleaved color decoding algorithm.
	 */
	private static void unpackInterleaved(byte[] bytes, int[] rgb,
			int inputHeaderLength, int rgbHeaderLength,
			int pixels) {

		// source of color bytes
		int pR = inputHeaderLength;
		int pG = pR + 1;
		int pB = pR + 2;

		// counts the color bytes
		int source = 0;

		// Output pixel n reads bytes n*3 to n*3+2 after the header. source/3 equals the pixel
		// index.
		for(int pixel = 0; pixel < pixels; pixel++) {
			// advance three byte source
			rgb[rgbHeaderLength + source/3] =
				((bytes[pR + source    ] & 0xff) << 16)
				| ((bytes[pG + source] & 0xff) << 8)
				| (bytes[pB + source] & 0xff);

			source += 3;
		}
	}

	/**
	 * Implements RBG planer color decoding algorithm.
	 */
	private static void unpackPlanar(byte[] bytes, int[] rgb,
			int inputHeaderLength, int rgbHeaderLength,
			int rows ,int columns, int pixels) {

		// positions of the color pointers
		int pR = inputHeaderLength;
		// Planes span the whole image: G starts one plane (pixels bytes) after R, and B starts two
		// planes after R.
		int pG = pR + pixels;
		int pB = pR + pixels * 2;

		// The output index equals the plane offset plus rgbHeaderLength. For example, row 1,
		// column 2 of a 4-column image reads offset 6 of each plane and writes rgb[rgbHeaderLength
		// + 6].
		for(int row = 0; row < rows; row++) {
			int source = row * columns;
			int destination = rgbHeaderLength + source;
			int i = source;
			for(int column = 0; column < columns; column++) {
				// the decoded datum
				rgb[destination] =
					((bytes[pR + source] & 0xff) << 16)
					| ((bytes[pG + source] & 0xff) << 8)
					| (bytes[pB + source] & 0xff);
				i++;
				source = i;
				destination = rgbHeaderLength + source;
			}
		}
	}

	/**
	 * Unpacks a byte array of RGB pixel data into its individual color components.
	 * If the array contains more than one frame of RGB pixels, then the method
	 * assumes that the data is sequential with one frame following the next in the
	 * byte array.
	 *
	 * <p>Supports both interleaved and planer configurations.
	 * <ul>
	 * <li><b>Interleaved:</b> The byte array is expected to be a series of RGB triplets (RGBRGBRGB...).
	 *     The RGB data is expected to immediately follow the header.
	 * <li><b>Planer:</b> The byte array is expected to be three blocks of
	 *     monochrome data (RRRGGGBBB...). The R data is expected to immediately follow the
	 *     header, followed by the G data, followed by the B data.
	 * </ul>
	 *
	 * @param bytes all bytes required by all blocks of pixel data
	 * @param rgb the destination array for the RGB data
	 * @param rows the number of rows of pixel data
	 * @param columns the number of columns of pixel data
	 * @param planerConfig is <code>0</code> to process interleaved pixel data, or any other value to process
	 * planer configuration pixel data.
	 *
	 */
	public static final void unpackRgbFrames(byte[] bytes, int[][] rgb,
			int rows ,int columns, int planerConfig) {

		// Non-positive dimensions write nothing and do not throw.
		if (rows <= 0 || columns <= 0) {
			return;
		}

		int pixels = columns * rows;

		long frameLength = 3L * rows * columns;
		// Only whole frames are decoded, capped by the number of destination arrays. For example,
		// 2x3 frames are 18 bytes, so 40 bytes give 2 frames and the last 4 bytes are ignored.
		// Destination frames beyond that count are left untouched.
		int nFrames = (int) Math.min(bytes.length / frameLength, rgb.length);
		
		for (int frame = 0; frame < nFrames; frame++) {
			// Each decoded frame array must hold at least rows*columns values. A null frame is
			// rejected the same way.
			if (rgb[frame] == null || rgb[frame].length < pixels) {
				throw new IllegalArgumentException("Destination frame " + frame + " too short for " + rows + "x" + columns + " image");
			}
			// Frames are contiguous with no padding, so frame 1 of a 2x3 image starts at byte 18.
			int inputHeaderLength = frame*pixels*3;
			// interleaved color (i.e. RGBRGBRGB...)
			if(planerConfig == 0) {
				unpackInterleavedFrame(bytes, rgb, rows ,columns, frame, inputHeaderLength);
			}
			// planer configuration (i.e. RRRGGGBBB...)
			else {
				unpackPlanarFrame(bytes, rgb, rows ,columns, frame, inputHeaderLength);
			}
		}
			
	}

	
	/**
	 * Implements RBG interleaved color decoding algorithm.
	 * 
	 * @param bytes 
	 * @param rgb 
	 * @param rows 
	 * @param columns 
	 * @param frame
	 * @param inputHeaderLength
	 */
	private static void unpackInterleavedFrame(byte[] bytes, int[][] rgb, 
			int rows, int columns, int frame, int inputHeaderLength) {
		
		int pixels = columns * rows;

		// source of color bytes
		int pR = inputHeaderLength;
		int pG = pR + 1;
		int pB = pR + 2;

		// counts the color bytes
		int source = 0;

		// Each frame's pixels start at index 0 of that frame's own destination array.
		for(int pixel = 0; pixel < pixels; pixel++) {
			int r = bytes[pR + source    ] & 0xff;
			int g = bytes[pG + source] & 0xff;
			int b = bytes[pB + source] & 0xff;
			rgb[frame][pixel] = (r << 16) | (g << 8) | b;
			
			// advance three-byte source
			source += 3;
		}
	}

	/**
	 * Implements RBG planer color decoding algorithm for a single frame.
	 */
	private static void unpackPlanarFrame(byte[] bytes, int[][] rgb, 
			int rows, int columns, int frame, int inputHeaderLength) {

		int pixels = columns * rows;
		
		// positions of the color pointers
		int pR = inputHeaderLength;
		// Planes are per frame: G and B follow R inside the frame's own block of 3*pixels bytes.
		int pG = pR + pixels;
		int pB = pR + pixels * 2;

		for(int row = 0; row < rows; row++) {
			int source = row * columns;
			int destination = source;
			int i = source;
			for(int column = 0; column < columns; column++) {
				// the decoded datum
				int r = bytes[pR + source] & 0xff;
				int g = bytes[pG + source] & 0xff;
				int b = bytes[pB + source] & 0xff;
				rgb[frame][destination] = (r << 16)	| (g << 8) | b;
				i++;
				source = i;
				destination = source;
			}
		}
	}

	



	/**
	 * The purpose of this method is to decode a YUV image with sub-sampling factor of (1,1)
	 *
	 * The array containing the YUV image is passed as parameter and the decoded image is returned
	 *
	 * @param bytes
	 * @param rows
	 * @param columns
	 * @param planarConfig : bit value to indicate if we are operating with planar config or color by pixel. Value = 0, color by pixel; Value = 1, planar config
	 * @return an int array of packed RGB pixels
	 */
	public static int[] yuv444ToRgb(byte[] bytes, int rows ,int columns,int planarConfig) {
		// one packed RGB value for every three input bytes
		int[] rgbPixels = new int[bytes.length / 3];

		// Rows are cut to those fully present in bytes. The output is sized from bytes.length, so
		// it can be longer than rows*columns, and the extra entries stay 0.
		rows = boundedRows(rows, columns, bytes.length, 3);

		// In planar mode each row holds a Y run, then a U run, then a V run, each columns bytes
		// wide. For example, with 4 columns, row 0 has Y at bytes 0-3, U at 4-7 and V at 8-11.
		int plyUOff = columns;
		int plyVOff = 2 * columns;

		// Color by pixel
		if(planarConfig ==0) {
			for(int row = 0; row < rows; row++) {
				int source = row * columns * 3;  // we have three bytes for each pixel
				int destination = row * columns;
				for(int column = 0; column < columns; column++){
					int y = bytes[source + column * 3] & 0xff;
					int u = bytes[source + column * 3 + 1] & 0xff ;
					int v = bytes[source + column * 3  + 2] & 0xff;
					int rgb = yuvToRgb(y,u,v);
					rgbPixels[destination + column]= rgb;
				}
			}
		}
		// Planar config
		else {
			for(int row = 0; row < rows; row++) {
				int source = row * columns * 3;  // we have three bytes for each pixel
				int destination = row * columns;
				for(int column = 0; column < columns; column++){
					int y = bytes[source + column] & 0xff;
					int u = bytes[source + column + plyUOff] & 0xff ;
					int v = bytes[source + column + plyVOff ] & 0xff;
					int rgb = yuvToRgb(y,u,v);
					rgbPixels[destination + column]= rgb;

				}
			}
		}
		return rgbPixels;
	}

	/**
	 * The purpose of this method is to decode a YBR image with sub-sampling factor of (2,1)
	 *
	 * The array containing the YBR image is passed as parameter and the decoded image is returned
	 *
	 * @param bytes
	 * @param rows
	 * @param columns
	 * @return an int array of packed RGB pixels
	 */

	public static int[] yuv422ToRgb(byte bytes[], int rows, int columns) {
		// two input bytes per pixel, one packed RGB value per pixel
		int[] rgbPixels = new int[bytes.length/2];
		// Rows are limited to those fully present at two bytes per pixel.
		rows = boundedRows(rows, columns, bytes.length, 2);
		for(int row = 0; row < rows; row++) {
			int source = row * columns * 2;  // we have two bytes for each pixel
			int destination = row * columns;
			// Pixels are decoded in pairs that share one U and V, and the four bytes of a pair are
			// Y0, Y1, U, V. With an odd column count the last column is not decoded and stays 0.
			for(int column = 0; column + 1 < columns; column= column + 2){
				int y0 = bytes[source + column *2 + 0] & 0xff;
				int y1 = bytes[source + column *2 + 1] & 0xff;
				int u = bytes[source + column *2 + 2] & 0xff;
				int v = bytes[source + column *2 + 3] & 0xff;
				int rgb0 = yuvToRgb(y0,u,v);
				rgbPixels[destination + column]= rgb0;
				int rgb1 = yuvToRgb(y1,u,v);
				rgbPixels[destination + column + 1]= rgb1;
			}
		}
		return rgbPixels;
	}

	/**
	 * Returns how many whole rows fit in length bytes, or 0 for non-positive dimensions. For
	 * example, 100 columns at 3 bytes per pixel and 1000 bytes give 3 rows.
	 */
	private static int boundedRows(int rows, int columns, int length, int bytesPerPixel) {
		if (rows <= 0 || columns <= 0) {
			return 0;
		}
		long rowBytes = (long) columns * bytesPerPixel;
		return (int) Math.min(rows, length / rowBytes);
	}

	private static int yuvToRgb(int y, int u, int v) {
		// U and V are centered on 128, so 128 means no chroma. y=u=v=128 gives gray 0x808080.
		v -=128;
		u -=128;
		int r = (int)(y + 1.402 * v) ;
		int g = (int)(y - 0.34414*u - 0.71414*v);
		int b = (int)(y + 1.772 * u);
		// Clamping follows truncation toward zero. For example, y=255 and v=255 give r of about
		// 433, clamped to 255, so the masks below never cut off high bits.
		if(r > 255) r = 255;
		if(g > 255) g = 255;
		if(b > 255) b = 255;
		if(r < 0) r = 0;
		if(g < 0) g = 0;
		if(b < 0) b = 0;

		return ((r & 0xff) << 16) 
		| ((g & 0xff) << 8) 
		| (b & 0xff);
	}

}
