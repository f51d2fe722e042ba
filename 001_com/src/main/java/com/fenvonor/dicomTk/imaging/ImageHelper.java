package com.fenvonor.dicomTk.imaging;

import com.fenvonor.dicomTk.BaseDicomTagNames;
import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.data.DicomElement;
import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * Pixel conversions of the image model: the palette colour lookup of PALETTE COLOR images, which
 * turns the stored indices of a pixel data state into packed RGB ints (the model's colour
 * pixels), as {@link DicomObjectToImage#convertPalColor2RGB} does for the pixel classes of the
 * other image model.
 */
public final class ImageHelper {

	private ImageHelper() {
	}

	/**
	 * Maps the stored palette indices of the pixel data state through the red, green and blue
	 * palette colour tables of the data set and puts the packed RGB result (0xRRGGBB) in their
	 * place; single-frame byte data (or the preview of the data set) leaves the state EMPTY, the
	 * other data keeps the given state. The frame's stored range becomes the smallest and largest
	 * colour component met. Indices outside the table take its first or last entry.
	 *
	 * @param pds        the pixel data state holding the indices
	 * @param dicomObj   the data set with the palette colour tables
	 * @param pixelState the state the converted data is set with
	 * @param frame      the display state whose stored range is set
	 * @throws InvalidDataException when the tables cannot be read
	 */
	public static void applyPalette(PixelDataState pds, DicomObject dicomObj, int pixelState, ImageFrame frame)
			throws InvalidDataException {
		int numOfEntries = 256;
		int firstStoredPixelValue = 0;
		int bitsStored = 16;
		DicomElement descr = dicomObj.getDicomElement(BaseDicomTagNames.TAG_redPaletteColorLookupTableDescriptor);
		if (descr != null) {
			numOfEntries = descr.getValueAsInt(0);
			firstStoredPixelValue = descr.getValueAsInt(1);
			bitsStored = descr.getValueAsInt(2);
		}
		// A descriptor count of 0 stands for 65536 entries.
		if (numOfEntries == 0) {
			numOfEntries = 65536;
		}
		boolean isLittleEndian = (dicomObj.getParsedTransferSyntax() == null) || dicomObj.getParsedTransferSyntax().isLittleEndian();
		short[] red = DicomObjectToImage.decodeLUT(numOfEntries, bitsStored, isLittleEndian, dicomObj,
				BaseDicomTagNames.TAG_redPaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedRedPaletteColorLookupTableData);
		short[] green = DicomObjectToImage.decodeLUT(numOfEntries, bitsStored, isLittleEndian, dicomObj,
				BaseDicomTagNames.TAG_greenPaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedGreenPaletteColorLookupTableData);
		short[] blue = DicomObjectToImage.decodeLUT(numOfEntries, bitsStored, isLittleEndian, dicomObj,
				BaseDicomTagNames.TAG_bluePaletteColorLookupTableData, BaseDicomTagNames.TAG_segmentedBluePaletteColorLookupTableData);
		Palette palette = new Palette(red, green, blue, firstStoredPixelValue, numOfEntries, bitsStored);

		PixelData pixelData = pds.getFramePixelData(false);
		if (pixelData instanceof ShortMultiFramePixelData) {
			ShortMultiFramePixelData source = (ShortMultiFramePixelData) pixelData;
			int frames = source.getFrameCount();
			int frameSize = source.getFirstFrameLength();
			int[][] rgb = new int[frames][frameSize];
			for (int f = 0; f < frames; f++) {
				short[] indices = source.getFrame(f);
				for (int i = 0; i < frameSize; i++) {
					rgb[f][i] = palette.rgb(indices[i] & 0xffff, bitsStored > 8);
				}
			}
			pds.setPixelDataState(new IntMultiFramePixelData(rgb, frameSize, frames), pixelState);
			source.clear();
		} else if (pixelData instanceof ShortSingleFramePixelData) {
			ShortSingleFramePixelData source = (ShortSingleFramePixelData) pixelData;
			short[] indices = source.getShortData();
			int[] rgb = new int[indices.length];
			for (int i = 0; i < indices.length; i++) {
				rgb[i] = palette.rgb(indices[i] & 0xffff, bitsStored > 8);
			}
			pds.setPixelDataState(new IntSingleFramePixelData(rgb), pixelState);
			source.clear();
		} else if (pixelData instanceof ByteMultiFramePixelData) {
			ByteMultiFramePixelData source = (ByteMultiFramePixelData) pixelData;
			int frames = source.getFrameCount();
			int frameSize = source.getFirstFrameLength();
			int[][] rgb = new int[frames][frameSize];
			for (int f = 0; f < frames; f++) {
				byte[] indices = source.getFrame(f);
				for (int i = 0; i < frameSize; i++) {
					rgb[f][i] = palette.rgb(indices[i] & 0xff, bitsStored > 8);
				}
			}
			pds.setPixelDataState(new IntMultiFramePixelData(rgb, frameSize, frames), pixelState);
			source.clear();
		} else {
			// single-frame byte data, or the preview data of the data set
			ByteSingleFramePixelData source = (ByteSingleFramePixelData) pixelData;
			byte[] indices = dicomObj.getImageModule().hasVisusPreviewData()
					? dicomObj.getImageModule().getVisusPreviewDataAsByteArray()
					: source.getBytes();
			int[] rgb = new int[indices.length];
			for (int i = 0; i < indices.length; i++) {
				int index = palette.clamp(indices[i] & 0xff);
				// guard against indices beyond the table
				if (index >= red.length) {
					index = 0;
				}
				rgb[i] = palette.rgbAt(index, bitsStored > 8);
			}
			pds.setPixelData(new IntSingleFramePixelData(rgb));
			if (source != null) {
				source.clear();
			}
		}
		frame.setPixelRange(palette.range());
	}

	/**
	 * The three palette colour tables with the stored value of their first entry; keeps the
	 * smallest and largest colour component of the pixels mapped.
	 */
	private static final class Palette {

		private final short[] red;
		private final short[] green;
		private final short[] blue;
		private final int first;
		private final int last;
		private int min = 255;
		private int max = 0;

		Palette(short[] red, short[] green, short[] blue, int first, int entries, int bitsStored) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.first = first;
			this.last = first + entries - 1;
		}

		/** The table index of a stored value: values outside the table take its first or last entry. */
		int clamp(int stored) {
			if (stored < first) {
				stored = first;
			} else if (stored > last) {
				stored = last;
			}
			return stored - first;
		}

		int rgb(int stored, boolean sixteenBitEntries) {
			return rgbAt(clamp(stored), sixteenBitEntries);
		}

		/**
		 * The packed colour of a table entry: the high byte of 16-bit entries, the entry itself for
		 * 8-bit ones.
		 */
		int rgbAt(int index, boolean sixteenBitEntries) {
			int r;
			int g;
			int b;
			if (sixteenBitEntries) {
				r = red[index] >>> 8 & 0xff;
				g = green[index] >>> 8 & 0xff;
				b = blue[index] >>> 8 & 0xff;
			} else {
				r = red[index] & 0xff;
				g = green[index] & 0xff;
				b = blue[index] & 0xff;
			}
			min = Math.min(min, Math.min(r, Math.min(g, b)));
			max = Math.max(max, Math.max(r, Math.max(g, b)));
			return (r << 16) | (g << 8) | b;
		}

		PixelRange range() {
			return new PixelRange(min, max);
		}
	}
}
