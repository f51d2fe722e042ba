/*
 * Blurs or otherwise filters single-plane 16-bit or 8-bit images and packed 24-bit RGB images by
 * sliding a weighted kernel over every pixel. It also builds normalized Gaussian kernels. Each
 * public entry point either runs the row worker over all rows, or cuts the rows into contiguous
 * bands and runs one worker per band on the shared thread pool. The bands write disjoint slices of
 * dest, and the caller blocks until every band has finished. Float-kernel variants widen the
 * kernel to double and then follow the same paths. Results are clamped to the data's pixel range,
 * or to the full range of the pixel type when no range is given.
 */
package com.fenvonor.dicomTk.imaging.calibration;

import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class ImageFilter {
	/**
	 * Used only by the band tasks, which log any exception here instead of letting it escape the
	 * pool thread.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.vb.ImageFilter");

	/**
	 * Builds a square, row-major kernel of width 2*radius+1 per side, where radius is 2.5*sigma
	 * truncated to an int. For sigma 1.5 the radius is 3, so the kernel is 7x7 with 49 entries,
	 * and callers must pass a kernelDim of that size. Each entry is the product of two 1-D
	 * Gaussian weights, so the centre is 1 before normalization. The returned weights sum to 1.
	 */
	public static double[] gaussianKernel(double sigma) {
		double trunc = 2.5 * sigma;
		int radius = (int) trunc;
		int width = radius + radius + 1;

		double[] kernel = new double[width * width];
		double sigma2 = sigma * sigma;
		int kr = 0;

		for (int i = 0; i < width; i++) {
			// li and lj are signed offsets from the centre, so row 0 of a radius-3 kernel has
			// offset 3 and the centre row has offset 0.
			double li = radius - i;
			double ea1 = Math.exp(-0.5 * (li * li) / sigma2);
			for (int j = 0; j < width; j++) {
				double lj = radius - j;
				double ea2 = Math.exp(-0.5 * (lj * lj) / sigma2);
				kernel[kr++] = ea1 * ea2;
			}
		}
		// Normalizing makes the interior branch of the row workers a true weighted average, since
		// that branch never divides by the kernel sum.
		normalizeKernel(kernel);
		return kernel;
	}

	/**
	 * Single-threaded pass over every row; rows 0 to height act as one band starting at dest index
	 * 0.
	 */
	public static void convolveShorts(short[] src, short[] dest, Dimension srcDim, double[] kernel, Dimension kernelDim, PixelRange dataPixRange, boolean isUnsignedPixelData) {
		convolveShortRows(src, dest, srcDim, kernel, kernelDim, 0, srcDim.height, dataPixRange, isUnsignedPixelData);
	}

	/**
	 * Same result as convolveShorts, but rows are split across the pool's threads. src must not be
	 * dest, because other bands may still read source rows that a band has already written.
	 */
	public static void convolveShortsParallel(final short[] src, final short[] dest, final Dimension srcDim, final double[] kernel, final Dimension kernelDim, final PixelRange dataPixRange, final boolean isUnsignedPixelData) {
		// With one thread the work runs inline on the caller's thread, with no executor or latch.
		final int nt = ThreadPool.getNumberOfThreads();
		if (nt == 1) {
			convolveShorts(src, dest, srcDim, kernel, kernelDim, dataPixRange, isUnsignedPixelData);
		} else {
			final ExecutorService exec = ThreadPool.getExecutor();
			final CountDownLatch signal = new CountDownLatch(nt);

			int nRows = srcDim.height;
			// The first band takes the remainder rows. For 10 rows and 3 threads, ss is 3 and ls
			// is 4, giving bands [0,4), [4,7) and [7,10). With more threads than rows, ss is 0, so
			// the first band gets every row and the rest are empty.
			int ss = nRows / nt;
			int ls = ss + nRows % nt;

			int rowStart = 0;
			int rowEnd = ls;

			Runnable[] tasks = new Runnable[nt];
			for (int t = 0; t < nt; ++t) {
				// Each later band starts where the previous one ended, so the bands tile the rows
				// with no gap or overlap.
				if (t > 0) {
					rowStart = rowEnd;
					rowEnd = rowStart + ss;
				}
				final int start = rowStart;
				final int end = rowEnd;
				Runnable r = new Runnable() {
					@Override
					public final void run() {
						try {
							// Every band reads the whole src, since its kernel reaches rows
							// outside the band, but it writes only its own rows of dest.
							convolveShortRows(src, dest, srcDim, kernel, kernelDim, start, end, dataPixRange, isUnsignedPixelData);
						} catch (Exception e) {
							logger.error(e, e);
						} finally {
							// Counting down in finally keeps awaitBands from blocking forever when
							// a band throws.
							signal.countDown();
						}
					}
				};
				tasks[t] = r;
				// All nt tasks go to the executor, so this thread only waits.
				exec.execute(r);
			}// for

			awaitBands(signal);
		}
	}

	/**
	 * Writes dest for rows [rowStart, rowEnd) only. Each pixel is the kernel-weighted sum of its
	 * neighbourhood, clipped to the image, then clamped to min..max and truncated toward zero.
	 * Kernel entry (kr, kc) weighs the source pixel at offset (kr - radiusY, kc - radiusX). Odd
	 * kernel sizes centre on the pixel; for an even width w, radius w/2 means the offsets run from
	 * -w/2 to w/2 - 1 plus one extra column, which index arithmetic must allow for.
	 */
	static void convolveShortRows(short[] src, short[] dest, Dimension srcDim, double[] kernel, Dimension kernelDim, int rowStart, int rowEnd, PixelRange dataPixRange, boolean isUnsignedPixelData) {

		int rows = srcDim.height;
		int cols = srcDim.width;
		int max_row = rows - 1;
		int max_col = cols - 1;
		int kernelHeight = kernelDim.height;
		int kernelWidth = kernelDim.width;
		int kernelRadiusX = kernelWidth / 2;
		int kernelRadiusY = kernelHeight / 2;
		// dr is the running dest index, so a band starting at row 4 of a 100-wide image begins
		// writing at index 400. It advances once per pixel in both branches.
		int dr = rowStart * cols;

		if (isUnsignedPixelData) {
			int min = 0;
			int max = 65535;

			// A given range replaces the type's full range, so results are clamped to the data's
			// actual extent.
			if (dataPixRange != null) {
				min = dataPixRange.getSmallest();
				max = dataPixRange.getLargest();
			}

			for (int row = rowStart; row < rowEnd; ++row) {
				int krow = row - kernelRadiusY;
				double sum;
				// startRow and endRow clip the vertical window to the image. At row 0 with radiusY
				// 3, the window is rows 0 to 3, not -3 to 3.
				int startRow = krow >= 0 ? krow : 0;
				krow = row + kernelRadiusY;
				int endRow = krow <= max_row ? krow : max_row;

				for (int col = 0; col < cols; ++col) {
					krow = 0;
					sum = 0;
					int startCol = col - kernelRadiusX;
					startCol = startCol >= 0 ? startCol : 0;
					int endCol = col + kernelRadiusX;
					endCol = endCol <= max_col ? endCol : max_col;

					// Any pixel whose full window leaves the image goes through the slower branch,
					// which sums only the weights that land inside.
					if (col - kernelRadiusX < 0 || col + kernelRadiusX > max_col || row - kernelRadiusY < 0 || row + kernelRadiusY > max_row) {
						// *** at or near image boundary
						double ksum = 0;
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							// krow is always 0 here. The formula reduces to (r - row + radiusY) *
							// kernelWidth + (c - col + radiusX) once c is added, mapping the image
							// pixel to its kernel cell.
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								double double1 = kernel[kr + c];
								// Masking with 0xFFFF reads the stored short as unsigned 0..65535,
								// so a stored -1 counts as 65535.
								sum += double1 * (src[sr + c] & 0xFFFF);
								ksum += double1;
							}
						}

						// If the weights inside the image sum to almost zero, dividing would blow
						// up, so the pixel is set to 0 instead.
						if (ksum > -1e-5 && ksum < 1e-5) {
							dest[dr] = 0;
						} else {
							// Renormalizing by the partial weight sum keeps edges from darkening.
							// With a 3x3 box kernel of 1/9 each, a corner pixel sees 4 weights
							// summing to 4/9, and dividing by that restores a plain average.
							sum /= ksum;
							if (sum > max) {
								// Casting 65535 to short stores -1, the same bit pattern, which
								// the 0xFFFF mask above reads back as 65535.
								dest[dr] = (short) max;
							} else if (sum < min) {
								dest[dr] = (short) min;
							} else {
								// The cast truncates toward zero, so 12.9 becomes 12. Values in
								// range are not rounded.
								dest[dr] = (short) sum;
							}
						}
						++dr;
					} else {
						// *** interior pixel, so compute weighted sum of neighborhood ***
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								sum += kernel[kr + c] * (src[sr + c] & 0xFFFF);
							}
						}

						// No division here. The result equals a weighted average only when the
						// kernel sums to 1, as gaussianKernel and normalizeKernel make it.
						if (sum > max) {
							dest[dr] = (short) max;
						} else if (sum < min) {
							dest[dr] = (short) min;
						} else {
							dest[dr] = (short) sum;
						}
						++dr;
					}
				}//for
			}
		} else {
			// Signed pixel data uses the full short range by default and reads src with sign
			// extension, with no mask.
			int min = -32768;
			int max = 32767;

			if (dataPixRange != null) {
				min = dataPixRange.getSmallest();
				max = dataPixRange.getLargest();
			}

			for (int row = rowStart; row < rowEnd; ++row) {
				int krow = row - kernelRadiusY;
				double sum;
				int startRow = krow >= 0 ? krow : 0;
				krow = row + kernelRadiusY;
				int endRow = krow <= max_row ? krow : max_row;

				for (int col = 0; col < cols; ++col) {
					krow = 0;
					sum = 0;
					int startCol = col - kernelRadiusX;
					startCol = startCol >= 0 ? startCol : 0;
					int endCol = col + kernelRadiusX;
					endCol = endCol <= max_col ? endCol : max_col;

					if (col - kernelRadiusX < 0 || col + kernelRadiusX > max_col || row - kernelRadiusY < 0 || row + kernelRadiusY > max_row) {
						// *** at or near image boundary
						double ksum = 0;
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								double kval = kernel[kr + c];
								// src[sr + c] is widened to int with its sign, so -5 stays -5.
								sum += kval * src[sr + c];
								ksum += kval;
							}
						}

						if (ksum > -1e-5 && ksum < 1e-5) {
							dest[dr] = 0;
						} else {
							sum /= ksum;
							if (sum > max) {
								dest[dr] = (short) max;
							} else if (sum < min) {
								dest[dr] = (short) min;
							} else {
								dest[dr] = (short) sum;
							}
						}
						++dr;
					} else {
						// *** interior pixel, so compute weighted sum of neighborhood ***
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								sum += kernel[kr + c] * src[sr + c];
							}
						}

						if (sum > max) {
							dest[dr] = (short) max;
						} else if (sum < min) {
							dest[dr] = (short) min;
						} else {
							dest[dr] = (short) sum;
						}
						++dr;
					}
				}//for
			}
		}
	}

	/**
	 * Divides each weight by the total in place, so the caller's array is changed. For {1, 2, 1}
	 * the sum is 4, giving {0.25, 0.5, 0.25}.
	 */
	public static void normalizeKernel(double[] kernel) {
		double sum = 0;
		for (int i = 0; i < kernel.length; ++i) {
			sum += kernel[i];
		}
		// a sum close to zero leaves the kernel unchanged
		if (sum <= -1e-5 || sum >= 1e-5) {
			for (int i = 0; i < kernel.length; ++i) {
				kernel[i] /= sum;
			}
		}
	}

	/**
	 * Byte-image counterpart of convolveShorts, covering all rows in one call.
	 */
	public static void convolveBytes(byte[] src, byte[] dest, Dimension srcDim, double[] kernel, Dimension kernelDim, PixelRange dataPixRange, boolean isUnsignedPixelData) {
		convolveByteRows(src, dest, srcDim, kernel, kernelDim, 0, srcDim.height, dataPixRange, isUnsignedPixelData);
	}

	/**
	 * Same banding and wait scheme as convolveShortsParallel, applied to byte pixels.
	 */
	public static void convolveBytesParallel(final byte[] src, final byte[] dest, final Dimension srcDim, final double[] kernel, final Dimension kernelDim, final PixelRange dataPixRange, final boolean isUnsignedPixelData) {
		final int nt = ThreadPool.getNumberOfThreads();
		if (nt == 1) {
			convolveBytes(src, dest, srcDim, kernel, kernelDim, dataPixRange, isUnsignedPixelData);
		} else {
			final ExecutorService exec = ThreadPool.getExecutor();
			final CountDownLatch signal = new CountDownLatch(nt);

			int nRows = srcDim.height;
			int ss = nRows / nt;
			int ls = ss + nRows % nt;

			int rowStart = 0;
			int rowEnd = ls;

			Runnable[] tasks = new Runnable[nt];
			for (int t = 0; t < nt; ++t) {
				if (t > 0) {
					rowStart = rowEnd;
					rowEnd = rowStart + ss;
				}
				final int start = rowStart;
				final int end = rowEnd;
				Runnable r = new Runnable() {
					@Override
					public final void run() {
						try {
							convolveByteRows(src, dest, srcDim, kernel, kernelDim, start, end, dataPixRange, isUnsignedPixelData);
						} catch (Exception e) {
							logger.error(e, e);
						} finally {
							signal.countDown();
						}
					}
				};
				tasks[t] = r;
				exec.execute(r);
			}// for

			awaitBands(signal);
		}
	}

	/**
	 * Same neighbourhood, clipping and clamping steps as convolveShortRows, with 8-bit limits of
	 * 0..255 or -128..127.
	 */
	static void convolveByteRows(byte[] src, byte[] dest, Dimension srcDim, double[] kernel, Dimension kernelDim, int rowStart, int rowEnd, PixelRange dataPixRange, boolean isUnsignedPixelData) {

		int rows = srcDim.height;
		int cols = srcDim.width;
		int max_row = rows - 1;
		int max_col = cols - 1;
		int kernelHeight = kernelDim.height;
		int kernelWidth = kernelDim.width;
		int kernelRadiusX = kernelWidth / 2;
		int kernelRadiusY = kernelHeight / 2;
		int dr = rowStart * cols;

		// sum is reset at each pixel, so declaring it outside the loops carries no value between
		// pixels.
		double sum = 0;
		if (isUnsignedPixelData) {
			int min = 0;
			int max = 255;

			if (dataPixRange != null) {
				min = dataPixRange.getSmallest();
				max = dataPixRange.getLargest();
			}

			for (int row = rowStart; row < rowEnd; ++row) {
				int krow = row - kernelRadiusY;
				int startRow = krow >= 0 ? krow : 0;
				krow = row + kernelRadiusY;
				int endRow = krow <= max_row ? krow : max_row;

				for (int col = 0; col < cols; ++col) {
					krow = 0;
					sum = 0;
					int startCol = col - kernelRadiusX;
					startCol = startCol >= 0 ? startCol : 0;
					int endCol = col + kernelRadiusX;
					endCol = endCol <= max_col ? endCol : max_col;

					if (col - kernelRadiusX < 0 || col + kernelRadiusX > max_col || row - kernelRadiusY < 0 || row + kernelRadiusY > max_row) {
						// *** at or near image boundary
						double ksum = 0;
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								double double1 = kernel[kr + c];
								// Masking with 0xFF reads the byte as unsigned 0..255.
								sum += double1 * (src[sr + c] & 0xFF);
								ksum += double1;
							}
						}

						if (ksum > -1e-5 && ksum < 1e-5) {
							dest[dr] = 0;
						} else {
							sum /= ksum;
							if (sum > max) {
								// 255 cast to byte stores -1, whose bits the 0xFF mask reads back
								// as 255.
								dest[dr] = (byte) max;
							} else if (sum < min) {
								dest[dr] = (byte) min;
							} else {
								dest[dr] = (byte) sum;
							}
						}
						++dr;
					} else {
						// *** interior pixel, so compute weighted sum of neighborhood ***
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								sum += kernel[kr + c] * (src[sr + c] & 0xFF);
							}
						}

						if (sum > max) {
							dest[dr] = (byte) max;
						} else if (sum < min) {
							dest[dr] = (byte) min;
						} else {
							dest[dr] = (byte) sum;
						}
						++dr;
					}
				}//for
			}
		} else {
			int min = -128;
			int max = 127;

			if (dataPixRange != null) {
				min = dataPixRange.getSmallest();
				max = dataPixRange.getLargest();
			}

			for (int row = rowStart; row < rowEnd; ++row) {
				int krow = row - kernelRadiusY;
				int startRow = krow >= 0 ? krow : 0;
				krow = row + kernelRadiusY;
				int endRow = krow <= max_row ? krow : max_row;

				for (int col = 0; col < cols; ++col) {
					krow = 0;
					sum = 0;
					int startCol = col - kernelRadiusX;
					startCol = startCol >= 0 ? startCol : 0;
					int endCol = col + kernelRadiusX;
					endCol = endCol <= max_col ? endCol : max_col;

					if (col - kernelRadiusX < 0 || col + kernelRadiusX > max_col || row - kernelRadiusY < 0 || row + kernelRadiusY > max_row) {
						// *** at or near image boundary
						double ksum = 0;
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								double kval = kernel[kr + c];
								sum += kval * src[sr + c];
								ksum += kval;
							}
						}

						if (ksum > -1e-5 && ksum < 1e-5) {
							dest[dr] = 0;
						} else {
							sum /= ksum;
							if (sum > max) {
								dest[dr] = (byte) max;
							} else if (sum < min) {
								dest[dr] = (byte) min;
							} else {
								dest[dr] = (byte) sum;
							}
						}
						++dr;
					} else {
						// *** interior pixel, so compute weighted sum of neighborhood ***
						for (int r = startRow; r <= endRow; ++r) {
							int sr = r * cols;
							int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

							for (int c = startCol; c <= endCol; ++c) {
								sum += kernel[kr + c] * src[sr + c];
							}
						}

						if (sum > max) {
							dest[dr] = (byte) max;
						} else if (sum < min) {
							dest[dr] = (byte) min;
						} else {
							dest[dr] = (byte) sum;
						}
						++dr;
					}
				}//for
			}
		}
	}

	/**
	 * RGB counterpart covering all rows. Each int holds red in bits 16-23, green in bits 8-15 and
	 * blue in bits 0-7.
	 */
	public static void convolveRgb(int[] src, int[] dest, Dimension srcDim, double[] kernel, Dimension kernelDim, PixelRange dataPixRange) {
		convolveRgbRows(src, dest, srcDim, kernel, kernelDim, 0, srcDim.height, dataPixRange);
	}

	/**
	 * Same banding and wait scheme as the other parallel entry points, applied to packed RGB
	 * pixels.
	 */
	public static void convolveRgbParallel(final int[] src, final int[] dest, final Dimension srcDim, final double[] kernel, final Dimension kernelDim, final PixelRange dataPixRange) {
		final int nt = ThreadPool.getNumberOfThreads();
		if (nt == 1) {
			convolveRgb(src, dest, srcDim, kernel, kernelDim, dataPixRange);
		} else {
			final ExecutorService exec = ThreadPool.getExecutor();
			final CountDownLatch signal = new CountDownLatch(nt);

			int nRows = srcDim.height;
			int ss = nRows / nt;
			int ls = ss + nRows % nt;

			int rowStart = 0;
			int rowEnd = ls;

			Runnable[] tasks = new Runnable[nt];
			for (int t = 0; t < nt; ++t) {
				if (t > 0) {
					rowStart = rowEnd;
					rowEnd = rowStart + ss;
				}
				final int start = rowStart;
				final int end = rowEnd;
				Runnable r = new Runnable() {
					@Override
					public final void run() {
						try {
							convolveRgbRows(src, dest, srcDim, kernel, kernelDim, start, end, dataPixRange);
						} catch (Exception e) {
							logger.error(e, e);
						} finally {
							signal.countDown();
						}
					}
				};
				tasks[t] = r;
				exec.execute(r);
			}// for

			awaitBands(signal);
		}
	}

	/**
	 * Filters the three colour channels independently with the same weights, clamping each to
	 * min..max. The source alpha byte is ignored, and every output pixel gets alpha 0xFF.
	 */
	static void convolveRgbRows(int[] src, int[] dest, Dimension srcDim, double[] kernel, Dimension kernelDim, int rowStart, int rowEnd, PixelRange dataPixRange) {

		int rows = srcDim.height;
		int cols = srcDim.width;
		int max_row = rows - 1;
		int max_col = cols - 1;
		int kernelHeight = kernelDim.height;
		int kernelWidth = kernelDim.width;
		int kernelRadiusX = kernelWidth / 2;
		int kernelRadiusY = kernelHeight / 2;
		int dr = rowStart * cols;

		// One range is shared by all three channels. By default it is 0..255 per channel.
		int min = 0;
		int max = 255;

		if (dataPixRange != null) {
			min = dataPixRange.getSmallest();
			max = dataPixRange.getLargest();
		}
		for (int row = rowStart; row < rowEnd; ++row) {
			int krow = row - kernelRadiusY;
			int startRow = krow >= 0 ? krow : 0;
			krow = row + kernelRadiusY;
			int endRow = krow <= max_row ? krow : max_row;

			for (int col = 0; col < cols; ++col) {
				krow = 0;
				double sum1 = 0;
				double sum2 = 0;
				double sum3 = 0;
				int startCol = col - kernelRadiusX;
				startCol = startCol >= 0 ? startCol : 0;
				int endCol = col + kernelRadiusX;
				endCol = endCol <= max_col ? endCol : max_col;

				if (col - kernelRadiusX < 0 || col + kernelRadiusX > max_col || row - kernelRadiusY < 0 || row + kernelRadiusY > max_row) {
					// *** at or near image boundary
					double ksum = 0;
					for (int r = startRow; r <= endRow; ++r) {
						int sr = r * cols;
						int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

						for (int c = startCol; c <= endCol; ++c) {
							double kval = kernel[kr + c];
							// Shifting and masking pull each 8-bit channel out as 0..255, whatever
							// the top byte holds.
							sum1 += kval * ((src[sr + c] >> 16) & 0xFF);
							sum2 += kval * ((src[sr + c] >> 8) & 0xFF);
							sum3 += kval * (src[sr + c] & 0xFF);
							ksum += kval;
						}
					}

					if (ksum > -1e-5 && ksum < 1e-5) {
						// When the weights inside the image sum to almost zero, the pixel becomes
						// opaque black.
						dest[dr] = 0xFF000000;
					} else {
						sum1 /= ksum;
						sum2 /= ksum;
						sum3 /= ksum;

						int r0, g0, b0;

						if (sum1 > max) {
							r0 = max;
						} else if (sum1 < min) {
							r0 = min;
						} else {
							// A value such as 200.7 is cast to byte -56, and the 0xFF mask when
							// packing turns it back into 200.
							r0 = (byte) sum1;
						}
						if (sum2 > max) {
							g0 = max;
						} else if (sum2 < min) {
							g0 = min;
						} else {
							g0 = (byte) sum2;
						}
						if (sum3 > max) {
							b0 = max;
						} else if (sum3 < min) {
							b0 = min;
						} else {
							b0 = (byte) sum3;
						}

						// Packs the three clamped channels behind a full alpha byte. Masking each
						// one keeps a negative byte from spreading sign bits into the other
						// channels.
						dest[dr] = 0xFF000000 | ((r0 & 0xFF) << 16) | ((g0 & 0xFF) << 8) | (b0 & 0xFF);
					}
					++dr;
				} else {
					// *** interior pixel, so compute weighted sum of neighborhood ***
					for (int r = startRow; r <= endRow; ++r) {
						int sr = r * cols;
						int kr = (r - row + kernelRadiusY) * kernelWidth - col + kernelRadiusX - krow;

						for (int c = startCol; c <= endCol; ++c) {
							double kval = kernel[kr + c];
							sum1 += kval * ((src[sr + c] >> 16) & 0xFF);
							sum2 += kval * ((src[sr + c] >> 8) & 0xFF);
							sum3 += kval * (src[sr + c] & 0xFF);
						}
					}

					int r0, g0, b0;
					if (sum1 > max) {
						r0 = max;
					} else if (sum1 < min) {
						r0 = min;
					} else {
						r0 = (byte) sum1;
					}
					if (sum2 > max) {
						g0 = max;
					} else if (sum2 < min) {
						g0 = min;
					} else {
						g0 = (byte) sum2;
					}
					if (sum3 > max) {
						b0 = max;
					} else if (sum3 < min) {
						b0 = min;
					} else {
						b0 = (byte) sum3;
					}

					dest[dr] = 0xFF000000 | ((r0 & 0xFF) << 16) | ((g0 & 0xFF) << 8) | (b0 & 0xFF);
					++dr;
				}
			}//for
		}
	}

	/**
	 * Widens the float kernel into a new double array, so the caller's float array is never
	 * modified. The values are unchanged by the widening.
	 */
	public static void convolveShortsWithFloatKernel(short[] src, short[] dest, Dimension srcDim, float[] kernel, Dimension kernelDim, PixelRange dataPixRange, boolean isUnsignedPixelData) {
		double[] kernelx = new double[kernel.length];
		for (int i = 0; i < kernelx.length; ++i) {
			kernelx[i] = kernel[i];
		}
		convolveShorts(src, dest, srcDim, kernelx, kernelDim, dataPixRange, isUnsignedPixelData);

	}

	/**
	 * Float-kernel variant of convolveShortsParallel; it copies the kernel once on the caller's
	 * thread before the bands start.
	 */
	public static void convolveShortsWithFloatKernelParallel(short[] src, short[] dest, Dimension srcDim, float[] kernel, Dimension kernelDim, PixelRange dataPixRange, boolean isUnsignedPixelData) {
		double[] kernelx = new double[kernel.length];
		for (int i = 0; i < kernelx.length; ++i) {
			kernelx[i] = kernel[i];
		}
		convolveShortsParallel(src, dest, srcDim, kernelx, kernelDim, dataPixRange, isUnsignedPixelData);

	}

	/**
	 * Widens the kernel as above, then runs the single-threaded byte path.
	 */
	public static void convolveBytesWithFloatKernel(byte[] src, byte[] dest, Dimension srcDim, float[] kernel, Dimension kernelDim, PixelRange dataPixRange, boolean isUnsignedPixelData) {
		double[] kernelx = new double[kernel.length];
		for (int i = 0; i < kernelx.length; ++i) {
			kernelx[i] = kernel[i];
		}
		convolveBytes(src, dest, srcDim, kernelx, kernelDim, dataPixRange, isUnsignedPixelData);

	}

	/**
	 * Widens the kernel as above, then runs the banded byte path.
	 */
	public static void convolveBytesWithFloatKernelParallel(byte[] src, byte[] dest, Dimension srcDim, float[] kernel, Dimension kernelDim, PixelRange dataPixRange, boolean isUnsignedPixelData) {
		double[] kernelx = new double[kernel.length];
		for (int i = 0; i < kernelx.length; ++i) {
			kernelx[i] = kernel[i];
		}
		convolveBytesParallel(src, dest, srcDim, kernelx, kernelDim, dataPixRange, isUnsignedPixelData);

	}

	/**
	 * Widens the kernel as above, then runs the single-threaded RGB path.
	 */
	public static void convolveRgbWithFloatKernel(int[] src, int[] dest, Dimension srcDim, float[] kernel, Dimension kernelDim, PixelRange dataPixRange) {
		double[] kernelx = new double[kernel.length];
		for (int i = 0; i < kernelx.length; ++i) {
			kernelx[i] = kernel[i];
		}
		convolveRgb(src, dest, srcDim, kernelx, kernelDim, dataPixRange);

	}

	/**
	 * Widens the kernel as above, then runs the banded RGB path.
	 */
	public static void convolveRgbWithFloatKernelParallel(int[] src, int[] dest, Dimension srcDim, float[] kernel, Dimension kernelDim, PixelRange dataPixRange) {
		double[] kernelx = new double[kernel.length];
		for (int i = 0; i < kernelx.length; ++i) {
			kernelx[i] = kernel[i];
		}
		convolveRgbParallel(src, dest, srcDim, kernelx, kernelDim, dataPixRange);

	}

	/**
	 * Waits until all row bands have counted down, also when interrupted, so dest is complete; an interrupt is kept
	 * in the thread's flag.
	 */
	private static void awaitBands(CountDownLatch signal) {
		// An interrupt only sets this flag and the wait is retried, because returning early would
		// hand back a partly written dest.
		boolean interrupted = false;
		while (true) {
			try {
				signal.await();
				break;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			// Restoring the flag after the wait lets callers further up still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
