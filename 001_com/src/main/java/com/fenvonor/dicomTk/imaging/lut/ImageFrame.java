package com.fenvonor.dicomTk.imaging.lut;

import com.fenvonor.dicomTk.DicomObject;
import com.fenvonor.dicomTk.ImageModule;
import com.fenvonor.dicomTk.InvalidDataException;
import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.dicomTk.util.PixelRange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.EventListenerList;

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

	/** The window the frame starts with: first preset of the data set, else the full range. */
	private DicomWindow defaultWindow = null;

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

	/**
	 * Pixel representation unsigned: the renderers read each sample masked to its width (0xff,
	 * 0xffff) before the table access; signed samples keep their sign.
	 */
	private boolean unsignedSamples = true;

	private boolean color = false;

	/** Inversion chosen by the user, on top of MONOCHROME1 and the presentation shape. */
	private boolean userInverted = false;

	/** Set when the window, a LUT or the inversion changes; the renderers rebuild the tables. */
	private boolean dirty = false;

	/** Set while the tables are missing or were dropped after a failed render. */
	private boolean refreshNeeded = true;

	/**
	 * How a window taken from another image is applied: 0 and 3 take it when it differs from that
	 * series' base window, 1 carries its offset from the base window over, scaled by slopes and
	 * scale factors.
	 */
	private int windowMode = 0;

	/** Factor of the stored values besides the rescale slope, used when windows are carried over. */
	private double scaleFactor = 1.0;

	/** Smoothed display (interpolated zoom). */
	private boolean smoothed = true;

	/** SUV calculation of the image: NONE, SUVBW, SUVBSA, SUVLBM or SUVPHILIPS. */
	private String suvCalculationType = "NONE";

	/** Modality of the image (e.g. CT, NM), null while unknown. */
	private String modality = null;

	/** Pseudo colour palette the greys are shown through, or null; not taken by a copy. */
	private PseudoColorLUT colorLookup = null;

	/** Listeners told of window, VOI LUT, inversion and colour lookup changes; not copied. */
	private EventListenerList listenerList = null;

	public ImageFrame() {
	}

	/**
	 * Copies the display state of another frame; the tables are built again for the copy.
	 */
	public ImageFrame(ImageFrame other) {
		pixelRange = other.pixelRange == null ? null : new PixelRange(other.pixelRange);
		storedRange = other.storedRange == null ? null : new PixelRange(other.storedRange);
		modalityLut = other.modalityLut;
		voiLut = other.voiLut;
		presentationLut = other.presentationLut;
		window = other.window == null ? null : new DicomWindow(other.window.getCenter(), other.window.getWidth());
		defaultWindow = other.defaultWindow;
		monochrome1 = other.monochrome1;
		inverted = other.inverted;
		paletteColor = other.paletteColor;
		voiFunction = other.voiFunction;
		paddingValue = other.paddingValue;
		paddingLimit = other.paddingLimit;
		unsignedSamples = other.unsignedSamples;
		color = other.color;
		userInverted = other.userInverted;
		suvCalculationType = other.suvCalculationType;
		modality = other.modality;
		windowMode = other.windowMode;
		scaleFactor = other.scaleFactor;
		smoothed = other.smoothed;
	}

	/**
	 * Reads the display state of the image in the object: stored value range (parsed pixel range,
	 * else smallest/largest pixel value, else bits stored), rescale or modality LUT, first window
	 * preset or VOI LUT, presentation shape, padding.
	 */
	public ImageFrame(DicomObject dicomObject) {
		ImageModule im = dicomObject.getImageModule();
		modality = im.getModality();
		monochrome1 = im.isMonochrome1();
		paletteColor = im.isColorPalette();
		color = im.isColor();
		unsignedSamples = !im.isPixelRepresentationSigned();
		if (im.presentationLUTShapeExists() && im.getPresentationLUTShape() != null) {
			// MONOCHROME1 is already shown inverted; INVERSE turns the other greyscale images
			inverted = !monochrome1 && im.getPresentationLUTShape().equals("INVERSE");
		}

		Integer bitsStored = im.getBitsStored();
		if (bitsStored != null) {
			int values = 1 << bitsStored;
			if (im.isPixelRepresentationSigned()) {
				storedRange = new PixelRange(-values / 2, values / 2 - 1);
			} else {
				storedRange = new PixelRange(0, values - 1);
			}
		}

		if (dicomObject.getDicomElementList().getParsedImageInformation() != null
				&& dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange() != null) {
			pixelRange = new PixelRange(dicomObject.getDicomElementList().getParsedImageInformation().getPixelRange());
		} else {
			int smallest = im.getSmallestPixelValue();
			int largest = im.getLargestPixelValue();
			if (smallest == -1 && largest == -1 && storedRange != null) {
				smallest = storedRange.getSmallest();
				largest = storedRange.getLargest();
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
		if (window != null) {
			defaultWindow = new DicomWindow(window.getCenter(), window.getWidth());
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
		return windowOver(pixelRange.getSmallest(), pixelRange.getLargest());
	}

	/**
	 * The window over the stored values smallest..largest after the modality LUT.
	 */
	private DicomWindow windowOver(int smallest, int largest) {
		double low = smallest;
		double high = largest;
		if (modalityLut != null) {
			low = modalityLut.mapDouble(smallest);
			high = modalityLut.mapDouble(largest);
			if (low > high) {
				double t = low;
				low = high;
				high = t;
			}
		}
		return new DicomWindow(WindowLut.rangeCenter(low, high), WindowLut.windowWidth(low, high));
	}

	/**
	 * Lower end of the whole stored range after the modality LUT, e.g. stored 0..4095 with
	 * intercept -1024 gives -1024.
	 */
	public double getWindowMin() {
		return rangeEnd(true);
	}

	/**
	 * Upper end of the whole stored range after the modality LUT, e.g. stored 0..4095 with
	 * intercept -1024 gives 3071.
	 */
	public double getWindowMax() {
		return rangeEnd(false);
	}

	private double rangeEnd(boolean min) {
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
		return min ? low : high;
	}

	/**
	 * The window over the whole stored range, marked as the range window.
	 */
	public DicomWindow getRangeWindow() {
		DicomWindow window = createWindowLevelPresets();
		window.setWindowRange(true);
		return window;
	}

	/**
	 * The window over the inner stored values (after the smallest, before the largest) when the
	 * pixel range is optimised, else over the whole range; marked as the optimal window.
	 */
	public DicomWindow getOptimalWindow() {
		DicomWindow window = pixelRange.mustOptimised()
				? windowOver(pixelRange.getAfterSmallest(), pixelRange.getBeforeLargest())
				: createWindowLevelPresets();
		window.setOptimalWindow(true);
		return window;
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

	/**
	 * Sets the VOI LUT; null returns to the window, the full stored range when there is none.
	 */
	public void setVoiLut(VoiLut voiLut) {
		VoiLut old = this.voiLut;
		this.voiLut = voiLut;
		if (voiLut == null && window == null && pixelRange != null) {
			window = createWindowLevelPresets();
		}
		dirty = true;
		if (old != voiLut) {
			firePropertyChange(new PropertyChangeEvent(this, "voiLUT", old, voiLut));
		}
	}

	public void setModalityLut(ModalityLut modalityLut) {
		this.modalityLut = modalityLut;
		dirty = true;
	}

	public void setPresentationLut(PresentationLut presentationLut) {
		this.presentationLut = presentationLut;
		dirty = true;
	}

	/**
	 * Sets the stored value range; the tables are built again for it.
	 */
	public void setPixelRange(PixelRange pixelRange) {
		this.pixelRange = pixelRange;
		invalidate();
	}

	/**
	 * True when the presentation shape is INVERSE.
	 */
	public boolean isPresentationInverted() {
		return inverted;
	}

	public void setPresentationInverted(boolean inverted) {
		if (this.inverted != inverted) {
			this.inverted = inverted;
			dirty = true;
		}
	}

	/**
	 * True for MONOCHROME1, whose lowest value is shown white.
	 */
	public boolean isModalityInverted() {
		return monochrome1;
	}

	/**
	 * True when the pixel representation is unsigned.
	 */
	public boolean isUnsigned() {
		return unsignedSamples;
	}

	public int getWindowMode() {
		return windowMode;
	}

	public void setWindowMode(int windowMode) {
		this.windowMode = windowMode;
	}

	public double getScaleFactor() {
		return scaleFactor;
	}

	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public void setSmoothed(boolean smoothed) {
		this.smoothed = smoothed;
	}

	/**
	 * The frame itself: its display choices (user inversion, smoothing, pseudo colour, SUV
	 * calculation) are what {@link #setDisplaySettings} takes over.
	 */
	public ImageFrame getDisplaySettings() {
		return this;
	}

	/**
	 * Takes over the display choices of another frame: user inversion, smoothing, pseudo colour and
	 * SUV calculation; window and LUTs stay.
	 */
	public void setDisplaySettings(ImageFrame settings) {
		setInverted(settings.userInverted);
		smoothed = settings.smoothed;
		colorLookup = settings.colorLookup;
		suvCalculationType = settings.suvCalculationType;
	}

	/**
	 * The pseudo colour palette type, 0 without one.
	 */
	public int getPseudocolor() {
		return colorLookup == null ? 0 : colorLookup.getLutType();
	}

	/**
	 * Frees the tables of the frame.
	 */
	public void release() {
		invalidate();
		voiBuffer = null;
	}

	public DicomWindow getWindow() {
		return window;
	}

	/**
	 * A copy of the window the frame started with; the full stored range without a preset.
	 */
	public DicomWindow getDefaultWindow() {
		DicomWindow w = defaultWindow != null ? defaultWindow : (pixelRange != null ? createWindowLevelPresets() : null);
		return w == null ? null : new DicomWindow(w.getCenter(), w.getWidth());
	}

	public void setWindow(DicomWindow window) {
		DicomWindow old = this.window;
		this.window = window;
		dirty = true;
		if (old == null ? window != null : !old.equals(window)) {
			firePropertyChange(new PropertyChangeEvent(this, "dicomWindow", old, window));
		}
	}

	/**
	 * Smallest and largest stored value; entry 0 of the tables stands for the smallest.
	 */
	public PixelRange getPixelRange() {
		return pixelRange;
	}

	/**
	 * The stored value that entry 0 of the tables stands for (the smallest); a renderer subtracts it
	 * from each sample before the table access.
	 */
	public int getOffset() {
		return pixelRange.getSmallest();
	}

	/**
	 * True when the samples are unsigned and are read masked to their width (0xff, 0xffff).
	 */
	public boolean isSigned() {
		return unsignedSamples;
	}

	public boolean isColor() {
		return color;
	}

	/** A frame not read from a data set (an image the decoder made) is told whether it holds RGB samples. */
	public void setColor(boolean color) {
		this.color = color;
	}

	public boolean isMonochrome1() {
		return monochrome1;
	}

	/**
	 * The inversion the user chose.
	 */
	public boolean isInverted() {
		return userInverted;
	}

	public void setInverted(boolean inverted) {
		if (userInverted != inverted) {
			userInverted = inverted;
			dirty = true;
			firePropertyChange(new PropertyChangeEvent(this, "inverted", !inverted, inverted));
		}
	}

	/**
	 * Stored value to 8-bit grey, built by {@link WindowLevelApplier#applyVoiLut}.
	 */
	public byte[] getLookupBytes() {
		return bytePixels;
	}

	/**
	 * Stored value to 12-bit grey, built by {@link WindowLevelApplier#applyPresentationLut}.
	 */
	public short[] getLut() {
		return shortPixels;
	}

	public String getModality() {
		return modality;
	}

	public String getSuvCalculationType() {
		return suvCalculationType;
	}

	public void setSuvCalculationType(String suvCalculationType) {
		this.suvCalculationType = suvCalculationType;
	}

	public PseudoColorLUT getColorLookup() {
		return colorLookup;
	}

	public void setColorLookup(PseudoColorLUT colorLookup) {
		PseudoColorLUT old = this.colorLookup;
		this.colorLookup = colorLookup;
		if (old != colorLookup) {
			firePropertyChange(new PropertyChangeEvent(this, "pseudoColorLUT", old, colorLookup));
		}
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, l);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (listenerList == null) {
			return;
		}
		listenerList.remove(PropertyChangeListener.class, l);
	}

	public void firePropertyChange(PropertyChangeEvent event) {
		if (listenerList == null) {
			return;
		}
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(event);
			}
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	public void clearDirty() {
		dirty = false;
	}

	/**
	 * True while the tables must be built (again) before the next render.
	 */
	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	/**
	 * Drops the tables, e.g. after a failed render; the next render builds them again.
	 */
	public void invalidate() {
		bytePixels = null;
		shortPixels = null;
		linearLut = null;
		refreshNeeded = true;
	}

	/**
	 * True when the image has a pixel padding value, whose pixels are shown black.
	 */
	public boolean needsMasking() {
		return paddingValue != Integer.MAX_VALUE;
	}

	/**
	 * Blackens the entries of the padding values in the built tables.
	 */
	public void applyMasking() {
		if (bytePixels != null) {
			WindowLut.clearByteRange(bytePixels, getOffset(), paddingValue, paddingLimit);
		}
		if (shortPixels != null) {
			WindowLut.clearShortRange(shortPixels, getOffset(), paddingValue, paddingLimit);
		}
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
	 * True when the greys are shown inverted: an odd count of MONOCHROME1, presentation shape INVERSE
	 * and the user's inversion.
	 */
	public boolean getPhotometric() {
		return monochrome1 != inverted != userInverted;
	}

	/**
	 * VOI LUT Function: 1 sigmoid, 0 linear.
	 */
	public int getBitsStored() {
		return voiFunction;
	}

	/**
	 * Sets the VOI LUT Function (1 sigmoid, 0 linear); the tables are rebuilt on the next render.
	 */
	public void setWindowShape(int windowShape) {
		if (voiFunction != windowShape) {
			int old = voiFunction;
			voiFunction = windowShape;
			dirty = true;
			firePropertyChange(new PropertyChangeEvent(this, "windowShape", old, windowShape));
		}
	}

	/**
	 * Pixel padding value (shown black), Integer.MAX_VALUE without padding.
	 */
	public int getMaxPixelValue() {
		return paddingValue;
	}

	/**
	 * The smallest stored value, which entry 0 of the tables stands for (the fusion's blend offsets
	 * each sample by it before the table access).
	 */
	public int getMinPixelValue() {
		return getOffset();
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
		refreshNeeded = pixels == null;
	}

	public void setPixels(short[] pixels) {
		this.shortPixels = pixels;
		refreshNeeded = pixels == null;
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
		refreshNeeded = linearLut == null;
	}

	/**
	 * Puts the window the frame started with back (see getDefaultWindow).
	 */
	public void resetWindow() {
		setWindow(getDefaultWindow());
	}

	/**
	 * The value of a stored pixel value after the modality LUT; the stored value without one.
	 */
	public int getValueAt(int storedValue) {
		return modalityLut != null ? modalityLut.mapInt(storedValue) : storedValue;
	}

	/**
	 * The 8-bit grey of a stored pixel value from the table of the last VOI step, -1 without a
	 * table or outside it.
	 */
	public int getDisplayValueAt(int storedValue) {
		if (bytePixels == null) {
			return -1;
		}
		int index = storedValue - getPaddingValue();
		return index >= 0 && bytePixels.length > index ? bytePixels[index] & 0xFF : -1;
	}

	/**
	 * The window over the output values of the VOI LUT (its smallest to largest entry), null
	 * without a VOI LUT.
	 */
	public DicomWindow getVoiWindow() {
		if (voiLut == null) {
			return null;
		}
		return new DicomWindow(WindowLut.rangeCenter(voiLut.getMin(), voiLut.getMax()),
				WindowLut.windowWidth(voiLut.getMin(), voiLut.getMax()));
	}

	/**
	 * Every value the stored bits can hold (Bits Stored, signed or unsigned); null when the data
	 * set gives no Bits Stored.
	 */
	private PixelRange storedRange = null;

	/**
	 * The range of values the stored bits can hold: 0..2^n-1, or -2^(n-1)..2^(n-1)-1 for signed
	 * pixels; null without Bits Stored.
	 */
	public PixelRange getStoredRange() {
		return storedRange;
	}

	/**
	 * VOI LUT Function: 1 sigmoid, 0 linear (set by setWindowShape).
	 */
	public int getVoiFunction() {
		return voiFunction;
	}

	/** The shutter of the frame as its callers copy it from frame to frame; null without one. */
	private String shutter = null;

	public String getShutter() {
		return shutter;
	}

	public void setShutter(String shutter) {
		this.shutter = shutter;
	}

	/** Whether loading the image of the frame was aborted; nothing aborts a frame's loading, so it stays false. */
	private boolean loadingAborted = false;

	public boolean isLoadingAborted() {
		return loadingAborted;
	}

	/**
	 * The range of values the frame's window spans: the width of the window, or of the VOI LUT's
	 * output range with a VOI LUT; 0 without either.
	 */
	public int getValueRange() {
		DicomWindow range = voiLut != null ? getVoiWindow() : window;
		return range == null ? 0 : (int) Math.round(range.getWidth());
	}
}
