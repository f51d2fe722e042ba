/*
 * Renders an image's pixel data into a display buffer and prepares filtered copies of that data.
 * The buffer is an 8-bit indexed image when no pseudo-colour lookup is set, and an RGB int image
 * when one is. renderRegion checks the state objects and picks the short or byte path, which
 * refreshes the frame through canRender when needed and resamples the current frame into the
 * buffer. The lookup held in lut2 decides the buffer kind across createBuffer, needsResize,
 * getPixelBuffer and destroy. updatePixelData (UnsharpMask) and updatePixelDataTransformed
 * (ClaheFilter classes) store results in the PixelDataState cache, keyed by spacing or by chroma
 * parameters. Failures raise the inherited lockCount, and a successful resample resets it to zero.
 */
package com.fenvonor.dicomTk.imaging.render;

import com.fenvonor.dicomTk.imaging.calibration.ChromaParameters;
import com.fenvonor.dicomTk.imaging.calibration.ClaheFilter;
import com.fenvonor.dicomTk.imaging.calibration.ClaheFilter2;
import com.fenvonor.dicomTk.imaging.calibration.PixelSpacing;
import com.fenvonor.dicomTk.imaging.calibration.UnsharpMask;
import com.fenvonor.dicomTk.imaging.geometry.AbstractPixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ByteSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelData;
import com.fenvonor.dicomTk.imaging.geometry.PixelDataState;
import com.fenvonor.dicomTk.imaging.geometry.ShortMultiFramePixelData;
import com.fenvonor.dicomTk.imaging.geometry.ShortSingleFramePixelData;
import com.fenvonor.dicomTk.imaging.lut.PseudoColorLUT;
import com.fenvonor.dicomTk.imaging.lut.ImageFrame;
import com.fenvonor.dicomTk.imaging.lut.WindowLevelApplier;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.imaging.ImageCreator;
import com.fenvonor.tools.imaging.PaletteModels;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

public class VisibleImageStateByte extends VisibleImageState {

	/**
	 * Every error in this class is logged here, under the category string shown rather than under
	 * the class name.
	 */
	private static Logger logger2 = LoggerFactory
			.getInstance("jx.vb.thread.ClipAndApplyLut");
	
	/**
	 * Current pseudo-colour lookup: null means output goes to an indexed 8-bit buffer, non-null
	 * means an RGB int buffer resampled through this lookup.
	 */
	private PseudoColorLUT lut2 = null;
	
	/**
	 * @param lut the new color lookup, may be null
	 * @return true if the lookup has changed
	 */
	public boolean setLut(PseudoColorLUT lut) {

		if (lut == null && lut2 == null)
			return false; // falls lut==null und lut2==null ignorieren
		// Worked cases: a change from null to a lookup, or from a lookup to null, counts as a
		// change; two lookups count as changed only when their current tables are different
		// arrays.
		boolean lutChanged = false;
		if (lut2 != null && lut != null) {
			// Lookups are compared by the identity of their tables. A new PseudoColorLUT that shares
			// the same table array reports no change, yet it still replaces lut2 below.
			if (lut2.getCurrentLut() != lut.getCurrentLut())
				lutChanged = true;
		} else
			lutChanged = true; // falls lut2==null oder lut==null
		// Stored in every case except both-null, so setting null also moves later buffer choices
		// back to the byte path.
		this.lut2 = lut;
		return lutChanged;
	}
	
	public PseudoColorLUT getLut2() {
		return lut2;
	}	
	
	/**
	 * @return the byte buffer
	 */
	public byte[] getByteBuffer() {
		// Returns the buffer's live backing array, so writes through it change the displayed image
		// directly; null also comes back when the buffer holds ints, e.g. after a lookup was set.
		if (buffer == null)
			return null;
		if (buffer.getImage().getRaster()
				.getDataBuffer() instanceof DataBufferByte)
			return ((DataBufferByte) buffer.getImage().getRaster()
					.getDataBuffer()).getData();
		else
			return null;
	}

	/**
	 * @return the int buffer
	 */
	public int[] getIntBuffer() {
		// RGB counterpart of getByteBuffer: null when no buffer exists or when the buffer is
		// byte-backed.
		if (buffer == null)
			return null;
		if (buffer.getImage().getRaster()
				.getDataBuffer() instanceof DataBufferInt)
			return ((DataBufferInt) buffer.getImage().getRaster()
					.getDataBuffer()).getData();
		else
			return null;
	}
	

	@Override
	public Object getPixelBuffer() {
		// The choice follows lut2, not the actual buffer, so if lut2 changed since createBuffer
		// this returns null until a buffer of the other kind is created.
		if (lut2 == null)
			return getByteBuffer();
		else
			return getIntBuffer();
	}
	
	
	@Override
	public synchronized void destroy() {
		
		Object bufferObject = null;
		// The backing array is picked by lut2 before super.destroy() runs, and only for visible
		// states, whose arrays came from secondLock in createBuffer; it is handed back through
		// recycle afterwards.
		if (visible) {
			if (lut2 == null)
				bufferObject = getByteBuffer();
			else
				bufferObject = getIntBuffer();
		}
			
		super.destroy();		
		if (visible && bufferObject != null)			
			secondLock.recycle(bufferObject);
	}

	
	@Override
	public BufferedImage createBuffer(int width, int height) {
		// One array entry per screen pixel: 8-bit values for the indexed image, packed ints for
		// the RGB image; a 640x480 view, for example, asks for 307200 entries.
		if (lut2 == null) {
			byte[] buf = null;
			// Visible states take arrays from secondLock so destroy can recycle them; other states
			// allocate fresh arrays that are never handed back.
			if (visible)
				buf = secondLock.getByteArray(width * height);
			else
				buf = new byte[width * height];
			return ImageCreator.createIndexed8Image(buf, width, height, null);
		} else {
			int[] buf = null;
			if (visible)
				buf = secondLock.getIntArray(width * height);
			else
				buf = new int[width * height];
			return ImageCreator.createRgbImage(buf, width, height, null);
		}
	}

	
	/**
	 * @param size
	 */
	@Override
	protected boolean needsResize(Dimension size) {
		if (super.needsResize(size))
			return true;
		// Any colour model other than PALETTE_8 is taken to mean an RGB buffer.
		boolean rgbBuffer = (buffer.getImage().getColorModel() != PaletteModels.PALETTE_8);
		// A resize is also requested when the buffer kind no longer matches lut2: with lut2 set
		// and a PALETTE_8 buffer this is true != false, so the result is true and the buffer is
		// rebuilt.
		return (lut2 != null) != rgbBuffer;
	}
	
	
	/**
	 * @param imageStateModel
	 * @param region
	 * @param frameIndex
	 */
	@Override
	public void renderRegion(ImageState imageStateModel, Rectangle region, int frameIndex) throws Exception {

		// Each missing piece of state is logged and counted in lockCount, and the method returns
		// without drawing; unlike updatePixelData, no exception is thrown here.
		if(imageStateModel == null)
		{
			lockCount++;
			logger2.error("VisibleImageStateByte.render(): ImageStateModel is null!");
			return;
		}
		
		DisplayAreaState displayAreaState = imageStateModel.getDisplayArea();
		if(displayAreaState == null)
		{
			lockCount++;
			logger2.error("VisibleImageStateByte.render(): DisplayAreaState ist null!");
			return;
		}

		PixelDataState pixelDataState = imageStateModel.getPixelDataState();

		// With the state-failure injection flag set, the state is replaced by null so the ordinary
		// null path below runs.
		if(injectStateFailure)
		{
			logger2.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");	
			pixelDataState = null;
		}
		if(pixelDataState == null)
		{
			lockCount++;
			logger2.error("VisibleImageStateByte.render(): PixelDataState is null!");
			return;
		}

		// Rendering reads the raw pixel data, while updatePixelData and updatePixelDataTransformed
		// read getPixelData().
		PixelData pixelData = pixelDataState.getRawPixelData();
		
		if(injectDataFailure)
		{
			logger2.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");	
			pixelData = null;
		}
		if(pixelData == null)
		{
			lockCount++;
			logger2.error("VisibleImageStateByte.render(): PixelData-Array is null!");
			return;
		}
		
		ImageFrame imageFrame = imageStateModel.getDicomImage();

		// Short data, and any data that reports isLoaded(), goes to renderShort; everything else
		// is treated as byte data.
		if (pixelData instanceof ShortSingleFramePixelData
			|| pixelData.isLoaded() 
			|| pixelData instanceof ShortMultiFramePixelData)
		{
			renderShort(region, frameIndex, displayAreaState, pixelDataState, pixelData, imageFrame);
		}
		else
	        renderByte (region, frameIndex, displayAreaState, pixelDataState, pixelData, imageFrame);
	}
	

	/**
	 * Resamples 8-bit pixel data of the given frame into the display buffer.
	 * 
	 * @param region
	 * @param frameIndex
	 * @param displayAreaState
	 * @param pixelDataState
	 * @param pixelData
	 * @param imageFrame
	 */
	private void renderByte(Rectangle region, int frameIndex, DisplayAreaState displayAreaState,
			PixelDataState pixelDataState, PixelData pixelData,
			ImageFrame imageFrame) {
		byte[] imageData;
		// Multi-frame data yields the requested frame; any other type is cast to the single-frame
		// byte type.
		if (pixelData instanceof ByteMultiFramePixelData)
			imageData = ((ByteMultiFramePixelData) pixelData).getFrame(frameIndex);
		else
			imageData = ((ByteSingleFramePixelData) pixelData).getBytes();
		// The VOI table and colour lookup are re-applied only when the frame asks for a refresh;
		// canRender may change lut2, and lut2 then selects the branch below.
		if (imageFrame.isRefreshNeeded())
			canRender(imageFrame);
		// Without a lookup the resampler fills the byte buffer; with one it fills the int buffer
		// and also receives lut2.
		if (lut2 == null) {
			try {
				checkFault();
				Resampler.resample(imageData, new Dimension(pixelDataState.getViewWidth(),
							pixelDataState.getViewHeight()),
							displayAreaState.getVisibleRectangle2D(),
							getByteBuffer(), displayAreaState.getScreenSize(),
							region, imageFrame.isSigned(),
							imageFrame.getOffset(),
							imageFrame.getLookupBytes());
				// A successful resample clears the failure count.
				lockCount = 0;
			} catch (Exception ex) {
				logger2.error(ex, ex);
								
				// On any failure the buffer is blanked, the frame is invalidated and the failure
				// is counted, so no partly drawn image is left in the buffer.
				zeroArray(getByteBuffer());
				imageFrame.invalidate();
				lockCount++;
			}
		} else {
			try {
				checkFault();
				Resampler.resample(imageData, new Dimension(pixelDataState.getViewWidth(),
							pixelDataState.getViewHeight()),
							displayAreaState.getVisibleRectangle2D(),
							getIntBuffer(), displayAreaState.getScreenSize(),
							region, imageFrame.isSigned(),
							imageFrame.getOffset(),
							imageFrame.getLookupBytes(), lut2);
				lockCount = 0;
			} catch (Exception ex) {
				logger2.error(ex, ex);
								
				zeroArray(getIntBuffer());
				imageFrame.invalidate();
				lockCount++;
			}
		}
	}
	
	
	/**
	 * Resamples 16-bit pixel data of the given frame into the display buffer.
	 * 
	 * @param region
	 * @param frameIndex
	 * @param displayAreaState
	 * @param pixelDataState
	 * @param pixelData
	 * @param imageFrame
	 */
	private void renderShort(Rectangle region, int frameIndex,
			DisplayAreaState displayAreaState, PixelDataState pixelDataState,
			PixelData pixelData, ImageFrame imageFrame) {
		short[] imageData;
		// Multi-frame data yields the requested frame; any other type is cast to the single-frame
		// short type.
		if (pixelData instanceof ShortMultiFramePixelData)
			imageData = ((ShortMultiFramePixelData) pixelData).getFrame(frameIndex);
		else
			imageData = ((ShortSingleFramePixelData) pixelData).getShortData();
		if (imageFrame.isRefreshNeeded())
			canRender(imageFrame);
		if (lut2 == null) {
			try {
				checkFault();
				Resampler.resample(imageData, new Dimension(pixelDataState.getViewWidth(),
							pixelDataState.getViewHeight()),
							displayAreaState.getVisibleRectangle2D(),
							getByteBuffer(), displayAreaState.getScreenSize(),
							region, imageFrame.isSigned(),
							imageFrame.getOffset(),
							imageFrame.getLookupBytes());
				lockCount = 0;
			} catch (Exception ex) {
				logger2.error(ex, ex);
				
				zeroArray(getByteBuffer());
				imageFrame.invalidate();
				lockCount++;
			}
		} else {
			try {
				checkFault();
				Resampler.resample(imageData, new Dimension(pixelDataState.getViewWidth(),
							pixelDataState.getViewHeight()),
							displayAreaState.getVisibleRectangle2D(),
							getIntBuffer(), displayAreaState.getScreenSize(),
							region, imageFrame.isSigned(),
							imageFrame.getOffset(),
							imageFrame.getLookupBytes(), lut2);
				lockCount = 0;
			} catch (Exception ex) {
				logger2.error(ex, ex);
								
				zeroArray(getIntBuffer());
				imageFrame.invalidate();
				lockCount++;
			}
		}
		// Loaded single-frame short data is released after drawing, whether the resample succeeded
		// or failed.
		if (pixelData instanceof ShortSingleFramePixelData && pixelData.isLoaded())
			((ShortSingleFramePixelData)pixelData).release();
	}
	
	/**
	 * Throws a provoked exception when index fault injection is enabled.
	 */
	private void checkFault()
	{
		// Called inside the render try blocks, so this exception takes the same
		// blank-and-invalidate path as a real resample failure.
		if(injectIndexFailure)
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");	
	}
	
	

	/**
	 * @return true if it can be rendered, otherwise false
	 */
	@Override
	public boolean canRender(ImageFrame model) {
		// The frame's colour lookup (pseudo colour, set by the windowing panel) is taken over with
		// its VOI table; a changed lookup also asks for a new render.
		boolean lutChanged = setLut(model.getColorLookup());
		// applyVoiLut runs on every call, and the result is true when either the VOI step or
		// setLut reports a change.
		return WindowLevelApplier.applyVoiLut(model) | lutChanged;
	}
	
	

	/**
	 * @param stateModel
	 * @param spacing
	 * @param frameIndex
	 */
	@Override
	public void updatePixelData(ImageState stateModel, PixelSpacing spacing,
			int frameIndex) throws Exception {

		// Unlike renderRegion, missing state here is counted in lockCount and thrown to the caller
		// as a NullPointerException.
		PixelDataState pixelDataState = stateModel.getPixelDataState();

		if(injectStateFailure)
		{
			logger2.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");	
			pixelDataState = null;
		}
		if(pixelDataState == null)
		{
			lockCount++;
			throw new NullPointerException("pixelDataState is null");
		}

		PixelData pixelData = pixelDataState.getPixelData();

		if(injectDataFailure)
		{
			logger2.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");	
			pixelData = null;
		}
		if(pixelData == null)
		{
			lockCount++;
			throw new NullPointerException("pixelData is null");
		}
		
		// get the cached pixel data from the PixelDataState and refresh the
		// cache entry if it matches the spacing
		PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();
		// On a key match the cached data is stored again under the same key, but processing still
		// runs below and rewrites it, reusing the cached array when its size fits.
		if (cachedPixelData != null && pixelDataState.getCacheKey() != null && spacing.equals(pixelDataState.getCacheKey())) {
			pixelDataState.setCache(cachedPixelData, spacing);
		}

		// Pixel data of any other type leaves the cache untouched.
		if (pixelData instanceof ByteSingleFramePixelData
				|| pixelData instanceof ByteMultiFramePixelData) {
			processByte(stateModel, spacing, frameIndex, pixelDataState, pixelData, cachedPixelData);
		} else if (pixelData instanceof ShortSingleFramePixelData
				|| pixelData instanceof ShortMultiFramePixelData) {
			processShort(stateModel, spacing, frameIndex, pixelDataState, pixelData, cachedPixelData);
		}
	}


	/**
	 * 
	 * @param stateModel
	 * @param spacing
	 * @param frameIndex
	 * @param pixelDataState
	 * @param pixelData
	 * @param cachedPixelData
	 */
	private void processShort(ImageState stateModel, PixelSpacing spacing,
			int frameIndex, PixelDataState pixelDataState,
			PixelData pixelData, PixelData cachedPixelData) {
		short[] inputData, processedData;
		AbstractPixelData resultData;
		// The output size follows the view dimensions, not the length of the source frame.
		int w = pixelDataState.getViewWidth();
		int h = pixelDataState.getViewHeight();
		Dimension size = new Dimension(w, h);
		// get the source data
		if (pixelData instanceof ShortMultiFramePixelData)
			inputData = ((ShortMultiFramePixelData) pixelData).getFrame(frameIndex);
		else
			inputData = ((ShortSingleFramePixelData) pixelData)
					.getShortData();
		// get the the destination buffer
		if (cachedPixelData instanceof ShortSingleFramePixelData
				&& ((ShortSingleFramePixelData) cachedPixelData)
						.getShortData().length == w * h) {
			// A cached result of the right length is overwritten in place, so the earlier result
			// is lost; for a multi-frame cache only frame 0 is reused.
			resultData = (ShortSingleFramePixelData) cachedPixelData;
			processedData = ((ShortSingleFramePixelData) resultData)
					.getShortData();
		} else if (cachedPixelData instanceof ShortMultiFramePixelData
				&& ((ShortMultiFramePixelData) cachedPixelData).getFrame(0).length == w * h) {
			resultData = (ShortMultiFramePixelData) cachedPixelData;
			processedData = ((ShortMultiFramePixelData) resultData)
					.getFrame(0);
		} else {
			// A new array is made only when no cached array has exactly w*h entries: a 512x512
			// view needs 262144, so a cached 256x256 result of 65536 entries is dropped.
			processedData = new short[w * h];
			resultData = new ShortSingleFramePixelData(
					processedData);
		}
		PixelRange range = stateModel.getDicomImage().getPixelRange();
		// The spacing passed to the filter is also the key stored with the result at the end.
		UnsharpMask.applyUnsharpShort(inputData, processedData, size, spacing,
				range, stateModel.getDicomImage().isSigned());

		// This injected fault fires after the filter has written processedData but before
		// setCache, so a reused cached array can hold new pixels while the cache keeps its old
		// key.
		if(injectIndexFailure)
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
		
		
		// The result is stored under spacing, which updatePixelData compares on its next call.
		pixelDataState.setCache(resultData, spacing);
	}

	
	/**
	 * 
	 * @param stateModel
	 * @param spacing
	 * @param frameIndex
	 * @param pixelDataState
	 * @param pixelData
	 * @param cachedPixelData
	 */
	private void processByte(ImageState stateModel, PixelSpacing spacing,
			int frameIndex, PixelDataState pixelDataState,
			PixelData pixelData, PixelData cachedPixelData) {
		byte[] inputData, processedData;
		AbstractPixelData resultData;
		int w = pixelDataState.getViewWidth();
		int h = pixelDataState.getViewHeight();
		Dimension size = new Dimension(w, h);
		// get the source data
		if (pixelData instanceof ByteMultiFramePixelData)
			inputData = ((ByteMultiFramePixelData) pixelData).getFrame(frameIndex);
		else
			inputData = ((ByteSingleFramePixelData) pixelData)
					.getBytes();
		// get the the destination buffer
		if (cachedPixelData instanceof ByteSingleFramePixelData
				&& ((ByteSingleFramePixelData) cachedPixelData).getBytes().length == w * h) {
			resultData = (ByteSingleFramePixelData) cachedPixelData;
			processedData = ((ByteSingleFramePixelData) resultData)
					.getBytes();
		} else if (cachedPixelData instanceof ByteMultiFramePixelData
				&& ((ByteMultiFramePixelData) cachedPixelData).getFrame(0).length == w * h) {
			resultData = (ByteMultiFramePixelData) cachedPixelData;
			processedData = ((ByteMultiFramePixelData) resultData)
					.getFrame(0);
		} else {
			// Same reuse rule as processShort, with byte arrays: a cached array is reused only
			// when its length is exactly w*h.
			processedData = new byte[w * h];
			resultData = new ByteSingleFramePixelData(
					processedData);
		}
		PixelRange range = stateModel.getDicomImage().getPixelRange();
		UnsharpMask.applyUnsharpByte(inputData, processedData, size, spacing,
				range, stateModel.getDicomImage().isSigned());
		
		// As in processShort, the fault fires after processedData was written and before the cache
		// key is updated.
		if(injectIndexFailure)
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
		
		pixelDataState.setCache(resultData, spacing);
	}	
	
	
	
	/**
	 * @param stateModel
	 *            The ImageStateModel
	 * @param parameters
	 *            The ChromaParameters
	 * @param frameIndex
	 *            The frameIndex
	 */
	@Override
	public void updatePixelDataTransformed(ImageState stateModel,
			ChromaParameters parameters, int frameIndex) throws Exception {
		PixelDataState pixelDataState = stateModel.getPixelDataState();

		if(injectStateFailure)
		{
			logger2.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");	
			pixelDataState = null;
		}
		if(pixelDataState == null)
		{
			lockCount++;
			throw new NullPointerException("pixelDataState is null");
		}

		PixelData pixelData = pixelDataState.getPixelData();

		if(injectDataFailure)
		{
			logger2.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");	
			pixelData = null;
		}
		if(pixelData == null)
		{
			lockCount++;
			throw new NullPointerException("pixelData is null");
		}
		
		// get the cached pixel data from the PixelDataState and return if cache
		// is valid
		PixelData cachedPixelData = pixelDataState.getCachedPixelDataRef();
		// Unlike updatePixelData, a cache hit on equal parameters returns at once, so the
		// ClaheFilter classes run only when the parameters change or nothing is cached.
		if (cachedPixelData != null && pixelDataState.getCacheKey() != null && parameters.equals(pixelDataState.getCacheKey())) {
			pixelDataState.setCache(cachedPixelData, parameters);
			return;
		}

		if (pixelData instanceof ByteSingleFramePixelData
				|| pixelData instanceof ByteMultiFramePixelData) {
			// Byte data goes to ClaheFilter2 and short data to ClaheFilter; any other type leaves
			// the cache unchanged.
			processByteView(parameters, frameIndex, pixelDataState, pixelData, cachedPixelData);
		} else if (pixelData instanceof ShortSingleFramePixelData
				|| pixelData instanceof ShortMultiFramePixelData) {
			processShortView(parameters, frameIndex, pixelDataState, pixelData, cachedPixelData);
		}
	}
	

	/**
	 * 
	 * @param parameters
	 * @param frameIndex
	 * @param pixelDataState
	 * @param pixelData
	 * @param cachedPixelData
	 */
	private void processShortView(ChromaParameters parameters, int frameIndex,
			PixelDataState pixelDataState, PixelData pixelData, PixelData cachedPixelData) throws Exception {
		int width = pixelDataState.getViewWidth();
		int height = pixelDataState.getViewHeight();
		short[] inputData, processedData;
		AbstractPixelData resultData;
		if (pixelData instanceof ShortMultiFramePixelData)
			inputData = ((ShortMultiFramePixelData) pixelData).getFrame(frameIndex);
		else
			inputData = ((ShortSingleFramePixelData) pixelData)
					.getShortData();
		// The destination is chosen by the same exact width*height length rule as in processShort.
		if (cachedPixelData instanceof ShortSingleFramePixelData
				&& ((ShortSingleFramePixelData) cachedPixelData)
						.getShortData().length == width * height) {
			resultData = (ShortSingleFramePixelData) cachedPixelData;
			processedData = ((ShortSingleFramePixelData) resultData)
					.getShortData();
		} else if (cachedPixelData instanceof ShortMultiFramePixelData
				&& ((ShortMultiFramePixelData) cachedPixelData).getFrame(0).length == width * height) {
			resultData = (ShortMultiFramePixelData) cachedPixelData;
			processedData = ((ShortMultiFramePixelData) resultData)
					.getFrame(0);
		} else {
			processedData = new short[width * height];
			resultData = new ShortSingleFramePixelData(
					processedData);
		}
		// The constructor receives the input array, the output array and the view size; the chroma
		// values are supplied only when applyClahe is called.
		ClaheFilter filter = new ClaheFilter(inputData, processedData, width,
				height);
		
		// Here the injected fault fires before applyClahe runs, and the cache key is again left
		// unchanged.
		if(injectIndexFailure)
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
		
		filter.applyClahe(parameters.getCenterU(), parameters.getCenterV(),
				parameters.getScale());
		
		// The result is keyed by the parameters object, which updatePixelDataTransformed compares
		// with equals on its next call.
		pixelDataState.setCache(resultData, parameters);
	}

	/**
	 * Byte counterpart of processShortView: it uses ClaheFilter2.filter with the same centre U,
	 * centre V and scale arguments, and the same buffer reuse and cache keying.
	 */
	private void processByteView(ChromaParameters parameters, int frameIndex,
			PixelDataState pixelDataState, PixelData pixelData, PixelData cachedPixelData) throws Exception {

		int width = pixelDataState.getViewWidth();
		int height = pixelDataState.getViewHeight();

		byte[] inputData, processedData;
		AbstractPixelData resultData;
		if (pixelData instanceof ByteMultiFramePixelData)
			inputData = ((ByteMultiFramePixelData) pixelData).getFrame(frameIndex);
		else
			inputData = ((ByteSingleFramePixelData) pixelData).getBytes();
		if (cachedPixelData instanceof ByteSingleFramePixelData
				&& ((ByteSingleFramePixelData) cachedPixelData).getBytes().length == width * height) {
			resultData = (ByteSingleFramePixelData) cachedPixelData;
			processedData = ((ByteSingleFramePixelData) resultData)
					.getBytes();
		} else if (cachedPixelData instanceof ByteMultiFramePixelData
				&& ((ByteMultiFramePixelData) cachedPixelData).getFrame(0).length == width * height) {
			resultData = (ByteMultiFramePixelData) cachedPixelData;
			processedData = ((ByteMultiFramePixelData) resultData)
					.getFrame(0);
		} else {
			processedData = new byte[width * height];
			resultData = new ByteSingleFramePixelData(
					processedData);
		}
		ClaheFilter2 filter = new ClaheFilter2(inputData, processedData, width,
				height);
		
		if(injectIndexFailure)
			throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
		
		filter.filter(parameters.getCenterU(), parameters.getCenterV(),
				parameters.getScale());
		
		pixelDataState.setCache(resultData, parameters);
	}
	
}
