/*
 * Runs the 16-bit convolution for one band of rows through ConvolutionFilter.filterShortRows,
 * passing the signedness flag along. Failures are logged, and the latch is counted down in
 * finally, so the parallel caller wakes once every band has ended, whether it succeeded or failed.
 */
package com.fenvonor.dicomTk.imaging.clahe;

import com.fenvonor.dicomTk.util.PixelRange;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;

final class ShortRowTask implements Runnable {

	final short src[];

	final short dst[];

	final Dimension size;

	final double kernel[];

	final Dimension kernelSize;

	final int from;

	final int to1;

	/**
	 * When null, results are clamped to the full 16-bit range chosen by isUnsignedShort instead of
	 * this range's smallest and largest values.
	 */
	final PixelRange softwareWL;
	
	final boolean isUnsignedShort;

	final CountDownLatch doneSignal;

	ShortRowTask(short src[], short dst[], Dimension size, double kernel[], Dimension kSize, int from, int to1, PixelRange softwareWL, boolean isUnsignedShort, CountDownLatch doneSignal) {
		this.src = src;
		this.dst = dst;
		this.size = size;
		this.kernel = kernel;
		this.kernelSize = kSize;
		this.from = from;
		this.to1 = to1;
		this.softwareWL = softwareWL;
		this.isUnsignedShort = isUnsignedShort;
		this.doneSignal = doneSignal;
	}
	
	@Override
	public final void run() {
		try {
			ConvolutionFilter.filterShortRows(src, dst, size, kernel, kernelSize, from, to1, softwareWL, isUnsignedShort);
		}
		catch (Exception e) {
			ConvolutionFilter.logger.error(e, e);
		}
		finally {
			doneSignal.countDown();
		}
	}
}
