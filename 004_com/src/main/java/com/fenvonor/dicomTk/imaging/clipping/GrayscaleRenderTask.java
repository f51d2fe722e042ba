package com.fenvonor.dicomTk.imaging.clipping;

import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;

import com.fenvonor.dicomTk.imaging.pixel.PixelData;

/**
 * Implements the <code>Runnable</code> interface for image rendering. This is
 * the "thread of execution" whose <code>run</code> method is called by a
 * <code>Executor</code>.
 * Part of a parallel imaging system.
 */
class GrayscaleRenderTask implements Runnable {
	/** The saved look-up table used for alle image rendering steps */
	final byte[] savedLut;
	/** the min allowed value for signed pixel data */
	final int negPixelValueOffset;
	
	/** A signal to be decremented when the rendering task is done */
	final CountDownLatch doneSignal;
	/** The renderer that owns this task */
	final GrayscaleRenderer renderer;
	/** The OutputObject */
	final Object finalOutputObject;

	/** true if pixels are not signed */
	final boolean isUnsignedPixelData;

	/** Guards the increment of the renderer's errorCount across task threads */
	private static final Object ERROR_COUNT_LOCK = new Object();

	/**
	 * The pixel data ({@link PixelData}), used for imaging (contains either the
	 * original pixel data of a DICOM image or derived pixel data after image
	 * processing).
	 */
	final PixelData pixelData;
	/** the width of the image */	
	final int imageWidth;
	
	final Rectangle clipRectangle;
	/** start row within the full image */
	final int startRow;
	/** end row within the full image */
	final int endRow;
	/** current frame */
	final int currentFrame;

	/**
	 * All arguments are stored as given, so the lut array and the clip rectangle are shared with
	 * the caller, not copied.
	 */
	GrayscaleRenderTask(GrayscaleRenderer renderer,
			Object finalOutputObject, byte[] lut, int negPixelValueOffset, boolean isUnsignedPixelData,
								PixelData pixelData, int imageWidth, Rectangle clipRectangle,
								int startRow, int endRow, int currentFrame,
								CountDownLatch doneSignal) {
		this.renderer = renderer;
		this.finalOutputObject = finalOutputObject;
		this.savedLut = lut;
		this.negPixelValueOffset = negPixelValueOffset;
		this.isUnsignedPixelData = isUnsignedPixelData;
		this.pixelData = pixelData;
		this.imageWidth = imageWidth;
		this.clipRectangle = clipRectangle;
		this.startRow = startRow;
		this.endRow = endRow;
		this.currentFrame = currentFrame;
		this.doneSignal = doneSignal;
	}

	@Override
	public void run() {
		try {
			// When the renderer's faultInjected flag is set, the task throws before rendering.
			// This runs the same path as a real failure: the error is logged, errorCount goes up
			// and the latch is still counted down.
			if (renderer.faultInjected) {
				throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
			}

			// Renders only rows startRow..endRow of currentFrame. Several tasks sharing one latch
			// cover different row ranges of the same output.
			GrayscaleRenderer.renderRows(finalOutputObject,
					savedLut,
					negPixelValueOffset,
					isUnsignedPixelData,
					pixelData,
					imageWidth,
					clipRectangle, 
					renderer.renderOption,
					startRow,
					endRow,
					currentFrame);
		} catch (Exception e) {
			GrayscaleRenderer.logger.error(e,e);
			// The exception does not leave run(); the renderer sees failures only through
			// errorCount.
			synchronized (ERROR_COUNT_LOCK) {
				renderer.errorCount++;
			}
		} finally {
			// Counted down in finally so a thread waiting on the latch is released even when
			// rendering throws. Otherwise the count would never reach zero.
			doneSignal.countDown();
		}
	}
}
