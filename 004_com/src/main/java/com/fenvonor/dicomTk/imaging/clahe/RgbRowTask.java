/*
 * Runs the packed-RGB convolution for rows from to to1 (exclusive) through
 * ConvolutionFilter.filterRgbRows. It logs any exception and then counts down the shared latch.
 */
package com.fenvonor.dicomTk.imaging.clahe;

import com.fenvonor.dicomTk.util.PixelRange;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;

final class RgbRowTask implements Runnable {

	final int src[];

	final int dst[];

	final Dimension size;

	final double kernel[];

	final Dimension kernelSize;

	final int from;

	final int to1;

	final PixelRange softwareWL;

	final CountDownLatch doneSignal;

	RgbRowTask(int src[], int dst[], Dimension size, double kernel[], Dimension kSize, int from, int to1, PixelRange softwareWL, CountDownLatch doneSignal) {
		this.src = src;
		this.dst = dst;
		this.size = size;
		this.kernel = kernel;
		this.kernelSize = kSize;
		this.from = from;
		this.to1 = to1;
		this.softwareWL = softwareWL;
		this.doneSignal = doneSignal;
	}
	
	@Override
	public final void run() {
		try {
			ConvolutionFilter.filterRgbRows(src, dst, size, kernel, kernelSize, from, to1, softwareWL);
		}
		catch (Exception e) {
			ConvolutionFilter.logger.error(e, e);
		}
		finally {
			// Counting down in finally lets filterRgbParallel's await return even when this band
			// threw.
			doneSignal.countDown();
		}
	}
}
