/*
 * Runnable that resamples one band of target rows, [startRow, endRow) of destRect, of packed RGB
 * int pixels by calling Interpolation.bilinearIntRowRange. All tasks of one call share the arrays,
 * rectangles and latch, each writing only its own rows. Exceptions are logged instead of reaching
 * the pool. The latch is counted down in finally, so the caller blocked on it is released even if
 * the band fails.
 */
package com.fenvonor.imageio.convert;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;

final class IntRowTask implements Runnable {

	final int[]				source;
	final Dimension			sourceSize;
	final Rectangle2D.Double	sourceRect;
	final int[]				destination;
	final Dimension			destSize;
	final Rectangle			destRect;
	final int				startRow;
	final int				endRow;
	final CountDownLatch	doneSignal;

	IntRowTask(int[] source, Dimension sourceSize, final Rectangle2D.Double sourceRect, int[] target, Dimension destSize, final Rectangle destRect, int startRow, int endRow, CountDownLatch doneSignal) {
		this.source = source;
		this.sourceSize = sourceSize;
		this.sourceRect = sourceRect;
		this.destination = target;
		this.destSize = destSize;
		this.destRect = destRect;
		this.startRow = startRow;
		this.endRow = endRow;
		this.doneSignal = doneSignal;
	}

	@Override
	public void run() {
		try {
			Interpolation.bilinearIntRowRange(source, sourceSize, sourceRect, destination, destSize, destRect, startRow, endRow);
		} catch (Exception e) {
			Interpolation.logger.error(e, e);
		} finally {
			doneSignal.countDown();
		}
	}
	
}
