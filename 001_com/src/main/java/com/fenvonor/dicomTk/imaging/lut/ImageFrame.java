package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * Display state of one image frame: the range of stored pixel values, the modality LUT (rescale),
 * the VOI transform (window or VOI LUT, linear or sigmoid), the presentation LUT and the inversion
 * (MONOCHROME1 or presentation shape INVERSE). From these {@link WindowLevelApplier} builds the
 * lookup tables that map each stored value, counted from the smallest one, to a display grey.
 */
public class ImageFrame {

	/**
	 * Luminance kernel of the display (GSDF); without weights no calibration table is built.
	 */
	public static final ObservableKernel kernel = new ObservableKernel();

	/**
	 * The kernel the calibration table of the VOI step is built with.
	 */
	public static final ObservableKernel BUFFER_TYPE = kernel;

	/** VOI LUT Function SIGMOID; every other value is linear. */
	private static final int FUNCTION_SIGMOID = 1;

	/**
	 * Smallest and largest stored pixel value.
	 */
	private PixelRange pixelRange = null;

	private ModalityLut modalityLut = null;

	private VoiLut voiLut = null;

	private PresentationLut presentationLut = null;

	private DicomWindow window = null;

	private boolean monochrome1 = false;

	private boolean inverted = false;

	private boolean paletteColor = false;

	private int voiFunction = 0;

	/**
	 * Pixel padding value and padding range limit; Integer.MAX_VALUE when absent.
	 */
	private int paddingValue = Integer.MAX_VALUE;

	private int paddingLimit = Integer.MAX_VALUE;

	/** Stored value to 8-bit grey, entry 0 for the smallest stored value. */
	private byte[] bytePixels = null;

	/** Stored value to 12-bit grey, entry 0 for the smallest stored value. */
	private short[] shortPixels = null;

	/** Calibration (GSDF) table applied after the VOI step, or null. */
	private byte[] voiBuffer = null;

	/** 256-entry table of the current window over 8-bit greys. */
	private byte[] linearLut = null;

	public ImageFrame() {
	}

	/**
	 * Reads the display state of the image in the object: stored value range (parsed pixel range,
	 * else smallest/largest pixel value, else bits stored), rescale or modality LUT, first window
	 * preset or VOI LUT, presentation shape, padding.
	 */
	public ImageFrame(DicomObject dicomObject) {
		ImageModule im = dicomObject.getImageModule();
		monochrome1 = im.isMonochrome1();
		paletteColor = im.isColorPalette();
		if (im.presentationLUTShapeExists() && im.getPresentationLUTShape() != null) {
			// MONOCHROME1 is already shown inverted; INVERSE turns the other greyscale images
			inverted = !monochrome1 && im.getPresentationLUTShape().equals("INVERSE");
		}

		if (dicomObject.getDicomElementList().getParsedImageInformation() != null
				&& dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange() != null) {
			pixelRange = new PixelRange(dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange());
		} else {
			int smallest = im.getSmallestPixelValue();
			int largest = im.getLargestPixelValue();
			if (smallest == -1 && largest == -1) {
				Integer bitsStored = im.getBitsStored();
				if (bitsStored != null) {
					int values = 1 << bitsStored;
					if (im.isPixelRepresentationSigned()) {
						smallest = -values / 2;
						largest = values / 2 - 1;
					} else {
						smallest = 0;
						largest = values - 1;
					}
				}
			}
			pixelRange = new PixelRange(smallest, largest);
		}

		if (!im.isColor()) {
			ModalityLUT mlut = im.getModalityLUTObject();
			if (mlut != null && !mlut.isLutRescale()) {
				modalityLut = new ModalityLut(mlut.getMLUT(), mlut.getFirstMappedValue());
			} else if (mlut != null) {
				modalityLut = new ModalityLut(mlut.getRescaleIntercept(), mlut.getRescaleSlope());
			}
		}

		voiFunction = im.isSigmoid() ? FUNCTION_SIGMOID : 0;
		if (im.getNumberOfWindowPresets() > 0) {
			window = new DicomWindow(im.getWindowLevelPreset(0), im.getWindowWidthPreset(0));
		} else if (im.existsVOILUT()) {
			try {
				VOILUTObject v = im.getVOILUTAsObject(0);
				voiLut = new VoiLut(v.lutName, v.voilut, v.firstMappedValue, v.bitsUsed);
			} catch (InvalidDataException e) {
				voiLut = null;
			}
		}
		if (window == null && voiLut == null) {
			window = createWindowLevelPresets();
		}

		try {
			if (im.hasPixelPaddingValue()) {
				paddingValue = im.getPixelPaddingValue();
				if (im.hasPixelPaddingRange()) {
					paddingLimit = im.getPixelPaddingRange();
				}
			}
		} catch (InvalidDataException e) {
			paddingValue = Integer.MAX_VALUE;
			paddingLimit = Integer.MAX_VALUE;
		}
	}

	/**
	 * The window that spans the whole stored range after the modality LUT, e.g. stored 0..4095
	 * with intercept -1024 gives centre 1024 and width 4096.
	 */
	public DicomWindow createWindowLevelPresets() {
		double low = pixelRange.getSmallest();
		double high = pixelRange.getLargest();
		if (modalityLut != null) {
			low = modalityLut.mapDouble(pixelRange.getSmallest());
			high = modalityLut.mapDouble(pixelRange.getLargest());
			if (low > high) {
				double t = low;
				low = high;
				high = t;
			}
		}
		return new DicomWindow(WindowLut.rangeCenter(low, high), WindowLut.windowWidth(low, high));
	}

	/**
	 * True when the stored range and a window or VOI LUT are known.
	 */
	public boolean isValid() {
		return pixelRange != null && pixelRange.getLargest() >= pixelRange.getSmallest()
				&& (voiLut != null || (window != null && window.getWidth() >= 1));
	}

	public boolean hasVoiLut() {
		return voiLut != null;
	}

	public VoiLut getVoiLut() {
		return voiLut;
	}

	public DicomWindow getWindow() {
		return window;
	}

	public void setWindow(DicomWindow window) {
		this.window = window;
	}

	public ModalityLut getModalityLut() {
		return modalityLut;
	}

	/**
	 * The presentation LUT applied after the VOI step, or null.
	 */
	public PresentationLut getFrameInfo() {
		return presentationLut;
	}

	/**
	 * True for PALETTE COLOR images.
	 */
	public boolean getPresentationLut() {
		return paletteColor;
	}

	/**
	 * The smallest stored value, which entry 0 of the tables stands for.
	 */
	public int getPaddingValue() {
		return pixelRange.getSmallest();
	}

	/**
	 * Number of table entries: one per stored value of the range.
	 */
	public int getRescale() {
		return pixelRange.getLargest() - pixelRange.getSmallest() + 1;
	}

	/**
	 * True when the greys are shown inverted: MONOCHROME1 or presentation shape INVERSE, not both.
	 */
	public boolean getPhotometric() {
		return monochrome1 != inverted;
	}

	/**
	 * VOI LUT Function: 1 sigmoid, 0 linear.
	 */
	public int getBitsStored() {
		return voiFunction;
	}

	/**
	 * Pixel padding value (shown black), Integer.MAX_VALUE without padding.
	 */
	public int getMaxPixelValue() {
		return paddingValue;
	}

	/**
	 * Pixel padding range limit, Integer.MAX_VALUE without one.
	 */
	public int getMinPixelValue() {
		return paddingLimit;
	}

	/**
	 * The 8-bit table of the last VOI step, reused by the next one.
	 */
	public byte[] getSourcePixels() {
		return bytePixels;
	}

	/**
	 * The 12-bit table of the last presentation step, reused by the next one.
	 */
	public short[] getVoiPixels() {
		return shortPixels;
	}

	public void setPixels(byte[] pixels) {
		this.bytePixels = pixels;
	}

	public void setPixels(short[] pixels) {
		this.shortPixels = pixels;
	}

	public byte[] getVoiBuffer() {
		return voiBuffer;
	}

	public void setVoiBuffer(byte[] voiBuffer) {
		this.voiBuffer = voiBuffer;
	}

	public byte[] getLinearLut() {
		return linearLut;
	}

	public void setLinearLut(byte[] linearLut) {
		this.linearLut = linearLut;
	}
}
