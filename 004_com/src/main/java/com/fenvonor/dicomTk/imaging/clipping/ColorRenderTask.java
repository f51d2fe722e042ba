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
class ColorRenderTask implements Runnable {
	
	/** The saved look-up table used for alle image rendering steps */
	final byte[] lutRGB;
	/** A signal to be decremented when the rendering task is done */
	final CountDownLatch doneSignal;
	/** The renderer that owns this task */
	final ColorRenderer renderer;
	/** The OutputObject */
	final int[] output;

	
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
	 * Arguments are stored as given; the output array is shared with the caller and with the other
	 * tasks of the same render.
	 */
	ColorRenderTask(ColorRenderer renderer,
			int[] output, byte[] lutRGB, 
								PixelData pixelData, int imageWidth, Rectangle clipRectangle,
								int startRow, int endRow, int currentFrame,
								CountDownLatch doneSignal) {
		this.renderer = renderer;
		this.output = output;
		this.lutRGB = lutRGB;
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
			// The fault flag forces the catch path below, so the error counting and latch release
			// can be exercised without a real rendering failure.
			if (renderer.faultInjected) {
				throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
			}

			ColorRenderer.renderRows(output,
					lutRGB,
					pixelData,
					imageWidth,
					clipRectangle,
					startRow,
					endRow,
					currentFrame);
		} catch (Exception e) {
			ColorRenderer.logger.error(e,e);
			// Failures are recorded only on the renderer's errorCount; nothing is rethrown to the
			// executor.
			synchronized (renderer) {
				renderer.errorCount++;
			}
		} finally {
			// Always counted down, even on failure, so the thread waiting for all row bands is not
			// left blocked.
			doneSignal.countDown();
		}
	}
}
