/*
 * Renders packed RGB int frames into an int-backed image and builds filtered copies of a frame.
 * renderRegion rebuilds the frame's window table when the frame asks for it, then resamples the
 * visible part of the raw frame into the buffer through the frame's linear table. Both filter
 * methods share filterSource, which returns null on a cache hit, and reusable, which overwrites
 * the cached array in place when its length fits. lockCount counts failures and is set back to
 * zero after a successful resample. When set, the inject flags replace state or data with null, or
 * throw, on each path.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.ClaheFilter2;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.calibration.UnsharpMask;
import com.fenvonor.dicomTk.imaging.geometry.IntMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.IntSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLevelApplier;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;

/**
 * Renders packed RGB pixel data (int per pixel) into an RGB buffer; each channel goes through the
 * 256-entry window table of the frame. Also computes filtered (unsharp mask, CLAHE per channel)
 * pixel data, cached in the pixel data state.
 */
public class BufferedRenderer extends VisibleImageState {

	private static Logger logger = LoggerFactory.getInstance("jx.vb.thread.ClipAndApplyLut");

	/**
	 * Returns the image's backing int array, so writes to it change the image directly; the cast
	 * requires an int-backed raster.
	 */
	public int[] getIntBuffer() {
		if (buffer == null)
			return null;
		return ((DataBufferInt) buffer.getImage().getRaster().getDataBuffer()).getData();
	}

	@Override
	public Object getPixelBuffer() {
		return getIntBuffer();
	}

	@Override
	public BufferedImage createBuffer(int width, int height) {
		// Visible renderers take their array from the secondLock pool and destroy hands it back;
		// other renderers allocate a new one, e.g. 512 x 512 gives 262144 ints.
		int[] buf = visible ? secondLock.getIntArray(width * height) : new int[width * height];
		return ImageCreator.createRgbImage(buf, width, height, null);
	}

	@Override
	public synchronized void destroy() {
		// The array is read before super.destroy runs, and only visible renderers recycle it,
		// matching where createBuffer got it.
		int[] bufferObject = visible ? getIntBuffer() : null;
		super.destroy();
		if (bufferObject != null)
			secondLock.recycle(bufferObject);
	}

	/**
	 * Builds the window table of the frame that every colour channel goes through.
	 */
	@Override
	public boolean canRender(ImageFrame image) {
		return WindowLevelApplier.applyWindowLevel(image);
	}

	/**
	 * A multi-frame source is indexed by frame; any other source is cast to single-frame data and
	 * frame is ignored.
	 */
	private static int[] framePixels(PixelData pixelData, int frame) {
		if (pixelData instanceof IntMultiFramePixelData)
			return ((IntMultiFramePixelData) pixelData).getFrame(frame);
		return ((IntSingleFramePixelData) pixelData).getIntData();
	}

	@Override
	public void renderRegion(ImageState image, Rectangle region, int frame) throws Exception {
		DisplayAreaState displayArea = image.getDisplayArea();
		PixelDataState pixelDataState = image.getPixelDataState();
		if (injectStateFailure) {
			logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
			pixelDataState = null;
		}
		if (pixelDataState == null) {
			lockCount++;
			throw new NullPointerException("pixelDataState is null");
		}
		ImageFrame imageFrame = image.getDicomImage();
		// The window table is rebuilt only when the frame is marked for refresh or dirty, and the
		// dirty mark is cleared first.
		if (imageFrame.isRefreshNeeded() || imageFrame.isDirty()) {
			imageFrame.clearDirty();
			canRender(imageFrame);
		}
		try {
			int[] pixelData = framePixels(pixelDataState.getRawPixelData(), frame);
			if (injectDataFailure) {
				logger.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
				pixelData = null;
			}
			// Missing data is counted and logged, and the method returns with the buffer untouched
			// instead of throwing.
			if (pixelData == null) {
				lockCount++;
				logger.error("BufferedRenderer.render(): PixelData-Array is null!");
				return;
			}
			if (injectIndexFailure) {
				throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
			}
			// Rendering reads the raw pixel data, while the filters read getPixelData; only the
			// pixels of region are written.
			Resampler.resample(pixelData,
					new Dimension(pixelDataState.getViewWidth(), pixelDataState.getViewHeight()),
					displayArea.getVisibleRectangle2D(), getIntBuffer(), displayArea.getScreenSize(),
					region, imageFrame.getLinearLut());
			lockCount = 0;
		} catch (Exception e) {
			logger.error(e, e);
			zeroArray(getIntBuffer());
			imageFrame.invalidate();
			lockCount++;
		}
	}

	/**
	 * Applies the unsharp mask to the frame, reusing the cached result for equal parameters.
	 */
	@Override
	public void updatePixelData(ImageState image, PixelSpacing params, int frame) throws Exception {
		int[] original = filterSource(image, params, frame);
		if (original == null)
			return;
		PixelDataState pixelDataState = image.getPixelDataState();
		PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();
		int width = pixelDataState.getViewWidth();
		int height = pixelDataState.getViewHeight();
		IntSingleFramePixelData result = reusable(cachedPixelData, width * height);
		if (injectIndexFailure) {
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
		}
		UnsharpMask.applyUnsharpRgb(original, result.getIntData(), new Dimension(width, height), params,
				image.getDicomImage().getPixelRange());
		pixelDataState.setCache(result, params);
	}

	/**
	 * Applies the CLAHE filter to each colour channel of the frame, reusing the cached result for
	 * equal parameters.
	 */
	@Override
	public void updatePixelDataTransformed(ImageState image, ChromaParameters params, int frame) throws Exception {
		int[] original = filterSource(image, params, frame);
		if (original == null)
			return;
		PixelDataState pixelDataState = image.getPixelDataState();
		PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();
		int width = pixelDataState.getViewWidth();
		int height = pixelDataState.getViewHeight();
		int size = width * height;
		IntSingleFramePixelData result = reusable(cachedPixelData, size);
		int[] computed = result.getIntData();
		if (injectIndexFailure) {
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
		}
		// Each channel is filtered as its own byte plane; both byte arrays are reused across the
		// three passes.
		byte[] channel = new byte[size];
		byte[] filtered = new byte[size];
		// Alpha is preset to opaque, and the fill also clears the results a reused array still
		// holds.
		Arrays.fill(computed, 0xff000000);
		// Shifts 16, 8 and 0 take red, green and blue: for pixel 0x00A0B0C0 they give bytes 0xA0,
		// 0xB0 and 0xC0.
		for (int shift = 16; shift >= 0; shift -= 8) {
			for (int i = 0; i < size; i++) {
				channel[i] = (byte) (original[i] >> shift);
			}
			new ClaheFilter2(channel, filtered, width, height).filter(params.getCenterU(), params.getCenterV(),
					params.getScale());
			for (int i = 0; i < size; i++) {
				// The mask stops sign extension: byte 0xA0 is -96, and & 0xff gives 160, which
				// shift 16 turns into 0xA00000.
				computed[i] |= (filtered[i] & 0xff) << shift;
			}
		}
		pixelDataState.setCache(result, params);
	}

	/**
	 * The frame's pixels to filter, or null when the cached result for these parameters is reused.
	 */
	private int[] filterSource(ImageState image, Object params, int frame) {
		PixelDataState pixelDataState = image.getPixelDataState();
		if (injectStateFailure) {
			logger.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
			pixelDataState = null;
		}
		if (pixelDataState == null) {
			lockCount++;
			throw new NullPointerException("pixelDataState");
		}
		PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();
		// On a hit the cached data is stored again under the same key, and null tells the caller
		// to skip filtering; params must not be null.
		if (cachedPixelData != null && params.equals(pixelDataState.getCacheKey())) {
			pixelDataState.setCache(cachedPixelData, params);
			return null;
		}
		int[] original = framePixels(pixelDataState.getPixelData(), frame);
		if (injectDataFailure) {
			logger.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
			original = null;
		}
		if (original == null) {
			lockCount++;
			throw new NullPointerException("pixelData is null");
		}
		return original;
	}

	/**
	 * The cached single-frame data when it has the size, else new data.
	 */
	private static IntSingleFramePixelData reusable(PixelData cached, int size) {
		// The length must match exactly: a cached 512 x 512 array serves a 512 x 512 view but not
		// a 256 x 256 one.
		if (cached instanceof IntSingleFramePixelData && ((IntSingleFramePixelData) cached).getIntData().length == size)
			return (IntSingleFramePixelData) cached;
		return new IntSingleFramePixelData(new int[size]);
	}
}
