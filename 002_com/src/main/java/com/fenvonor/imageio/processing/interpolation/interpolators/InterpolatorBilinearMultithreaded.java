/*
 * Spreads bilinear interpolation of a destination rectangle across the threads reported by
 * ThreadPool, reusing the parent class's per-type interpolation for each row range. Each method
 * splits destRect.height into contiguous row ranges, one per thread, and submits one task per
 * range to the shared executor. It then hands awaitTasks a CountDownLatch that every task counts
 * down once, even on failure. With a single thread the parent method runs directly for rows 0 to
 * destRect.height.
 */
package com.fenvonor.imageio.processing.interpolation.interpolators;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.Interpolator;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Bi-linear interpolator, supporting multi-threading. With a single thread the
 * whole image is interpolated directly by the base class.
 */
public class InterpolatorBilinearMultithreaded extends InterpolatorBilinear {

	@Override
	protected void interpolateByte(final byte[] source, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final byte[] destination, final Dimension destSize, final Rectangle destRect,
			final int firstRow, final int lastRow) {

		final int maxThreads = ThreadPool.getNumberOfThreads();

		// One thread: skip the executor and latch and interpolate every row on the calling thread.
		if (maxThreads == 1) {

			super.interpolateByte(source, sourceSize, sourceRect, destination, destSize, destRect, 0, destRect.height);
			return;

		}

		final ExecutorService executor = ThreadPool.getExecutor();
		// One count per submitted task, since each task counts down exactly once in its finally
		// block.
		final CountDownLatch doneSignal = new CountDownLatch(maxThreads);
		// Example: 10 rows on 4 threads gives divider 2 and reminder 2, so ranges [0,4), [4,6),
		// [6,8), [8,10); with fewer rows than threads divider is 0, the first range holds every
		// row and the rest are empty.
		int divider = destRect.height / maxThreads;
		int reminder = destRect.height - (divider * maxThreads);

		// the first chunk also takes the remaining rows
		int start = 0;
		int end = divider + reminder;
		final Runnable[] tasks = new Runnable[maxThreads];
		for (int i = 0; i < maxThreads; i++) {

			// Each later range starts where the previous one ended, so the last end is divider +
			// reminder + (maxThreads - 1) * divider = destRect.height, with no gap or overlap.
			if (i > 0) {
				start = end;
				end = start + divider;
			}

			final int startRow = start;
			final int endRow = end;

			final Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						// The qualified super call reaches the parent implementation; an
						// unqualified interpolateByte would re-enter this override and split the
						// work again.
						InterpolatorBilinearMultithreaded.super.interpolateByte(source, sourceSize, sourceRect, destination, destSize, destRect, startRow, endRow);
					} catch (Exception e) {
						// A failing range is logged and left unfinished, while the finally still
						// counts the latch down.
						Interpolator.LOGGER.error(e, e);
					} finally {
						doneSignal.countDown();
					}
				}
			};

			tasks[i] = task;

			executor.execute(task);
		}

		awaitTasks(doneSignal, "Bilinear (byte)");
	}

	/**
	 * Same row split and task scheme as interpolateByte, for short buffers.
	 */
	@Override
	protected void interpolateShort(final short[] source, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final short[] destination, final Dimension destSize, final Rectangle destRect,
			final int firstRow, final int lastRow) {

		final int maxThreads = ThreadPool.getNumberOfThreads();

		if (maxThreads == 1) {

			super.interpolateShort(source, sourceSize, sourceRect, destination, destSize, destRect, 0, destRect.height);
			return;

		}

		final ExecutorService executor = ThreadPool.getExecutor();
		final CountDownLatch doneSignal = new CountDownLatch(maxThreads);
		int divider = destRect.height / maxThreads;
		int reminder = destRect.height - (divider * maxThreads);

		// the first chunk also takes the remaining rows
		int start = 0;
		int end = divider + reminder;
		final Runnable[] tasks = new Runnable[maxThreads];
		for (int i = 0; i < maxThreads; i++) {

			if (i > 0) {
				start = end;
				end = start + divider;
			}

			final int startRow = start;
			final int endRow = end;

			final Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						InterpolatorBilinearMultithreaded.super.interpolateShort(source, sourceSize, sourceRect, destination, destSize, destRect, startRow, endRow);
					} catch (Exception e) {
						Interpolator.LOGGER.error(e, e);
					} finally {
						doneSignal.countDown();
					}
				}
			};

			tasks[i] = task;

			executor.execute(task);
		}

		awaitTasks(doneSignal, "Bilinear (short)");
	}

	/**
	 * Same scheme for int buffers; the % here gives the same reminder as the subtraction in the
	 * other two methods for non-negative heights.
	 */
	@Override
	protected void interpolateInteger(final int[] source, final Dimension sourceSize, final Rectangle2D.Double sourceRect, final int[] destination, final Dimension destSize, final Rectangle destRect,
			final int firstRow, final int lastRow) {

		final int maxThreads = ThreadPool.getNumberOfThreads();

		if (maxThreads == 1) {

			super.interpolateInteger(source, sourceSize, sourceRect, destination, destSize, destRect, 0, destRect.height);
			return;

		}

		final ExecutorService executor = ThreadPool.getExecutor();
		final CountDownLatch doneSignal = new CountDownLatch(maxThreads);
		int divider = destRect.height / maxThreads;
		int reminder = destRect.height % maxThreads;

		// the first chunk also takes the remaining rows
		int start = 0;
		int end = divider + reminder;
		final Runnable[] tasks = new Runnable[maxThreads];
		for (int i = 0; i < maxThreads; i++) {

			if (i > 0) {
				start = end;
				end = start + divider;
			}

			final int startRow = start;
			final int endRow = end;

			final Runnable task = new Runnable() {

				@Override
				public void run() {
					try {
						InterpolatorBilinearMultithreaded.super.interpolateInteger(source, sourceSize, sourceRect, destination, destSize, destRect, startRow, endRow);
					} catch (Exception e) {
						Interpolator.LOGGER.error(e, e);
					} finally {
						doneSignal.countDown();
					}
				}
			};

			tasks[i] = task;

			executor.execute(task);
		}

		awaitTasks(doneSignal, "Bilinear (integer)");
	}

	@Override
	public InterpolationMode getInterpolatorType() {
		return InterpolationMode.BILINEAR;
	}

}
