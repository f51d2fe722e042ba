package com.fenvonor.dicomTk.imaging.clahe;

import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.RenderingExecutors;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Static 2-D convolution over row-major pixel arrays of short, byte or packed RGB int. The kernel
 * is a flat row-major array of kernelSize.width * kernelSize.height weights, centred on the target
 * pixel. Each output value is clamped to the window range or, when that is null, to the range of
 * the pixel type.
 */
public class ConvolutionFilter {

	static Logger logger = LoggerFactory.getInstance("jx.vb.ImageFilter");

	// -- Create Gaussian Kernel Routine --

	/**
	 * Creates a square Gaussian convolution kernel for the specified standard
	 * deviation. Note that the size of the kernel image corresponds to an area
	 * of 5 * sigma.
	 * 
	 * @param sigma the standard deviation of the Gaussian blur to be applied
	 */
	public static double[] createGaussianKernel(double sigma) {

		// The radius is 2.5 sigma, truncated. For sigma = 2, k = 5, so the kernel is 11 x 11 with
		// 121 weights. Any sigma below 0.4 gives k = 0 and a single weight of 1. Callers must pass
		// a kernelSize of size x size, because only the array is returned.
		int k = (int) (2.5 * sigma), size = k + k + 1, nPixels = size * size;

		double[] kernel = new double[nPixels];

		int n = 0;
		double dx, dy;
		double sigmaSqr = sigma * sigma;
		for (int y = 0; y < size; ++y) {
			dy = k - y;
			// The Gaussian is separable, so each weight is the row factor times the column factor.
			double eye = Math.exp(-0.5 * dy * dy / sigmaSqr);
			for (int x = 0; x < size; ++x) {
				dx = k - x;
				double fee = Math.exp(-0.5 * dx * dx / sigmaSqr);
				kernel[n++] = eye * fee;
			}
		}

		// After this the weights sum to 1. The interior path of the filters relies on that,
		// because it does not divide by the weight sum.
		normalizeKernel(kernel);

		return kernel;
	}

	//
	// Short convolution
	//

	/**
	 * When sofwareWL is null, then the application's window&level (used by the
	 * LUTifier) are not applied to the following algorithm for rescaling the
	 * unconvolved values. This should be false when the source short pixels are
	 * intended to have the full range of short [-32768,32767].
	 * 
	 * @param src the source pixels (as short)
	 * @param dest the destination pixels (as short)
	 * @param size the dimension of the source and destination
	 * @param kernel the full square kernel
	 * @param kernelSize the dimension of the kernel
	 */
	public static void filterShorts(short[] src, short[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			PixelRange softwareWL, boolean isUnsignedShort) {

		filterShortRows(src, dest, size, kernel, kernelSize, 0, size.height, softwareWL, isUnsignedShort);

	}

	/**
	 * F-O-R-K-ed filterShorts
	 */
	public static void filterShortsParallel(short[] src, short[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			PixelRange softwareWL, boolean isUnsignedShort) {

		// With one thread the work runs on the calling thread and no pool task is created.
		int threadcount = RenderingExecutors.getThreadCount();

		if (threadcount == 1) {
			filterShorts(src, dest, size, kernel, kernelSize, softwareWL, isUnsignedShort);
			return;
		}

		ExecutorService pool = RenderingExecutors.getRenderingPool();
		int tasks = threadcount;
		CountDownLatch doneSignal = new CountDownLatch(tasks);

		int from = 0;
		// Example: height 10 with 4 tasks gives step 2 and rows [0,4), [4,6), [6,8), [8,10). If
		// height < tasks, step is 0, so the first task takes every row and the others get empty
		// ranges.
		int step = size.height / tasks;
		// the first task also takes the remaining rows
		int to = step + (size.height % tasks);

		Runnable[] runners = new Runnable[tasks];

		for (int i = 0; i < tasks; ++i) {
			if (i > 0) {
				from = to;
				to = from + step;
			}
			// Row ranges do not overlap, so each task writes its own rows of dest. All tasks read
			// the whole of src, including rows outside their range, so src must not be dest.
			runners[i] = new ShortRowTask(src, dest, size, kernel, kernelSize, from, to, softwareWL, isUnsignedShort, doneSignal);
			pool.execute(runners[i]);
		}

		try {
			// Task failures are logged inside the tasks and never reach here. If this thread is
			// interrupted, the method still waits for the remaining tasks and then restores the
			// interrupt status.
			doneSignal.await();
		} catch (InterruptedException ie) {
			awaitUninterruptibly(doneSignal);
			Thread.currentThread().interrupt();
		}
	}

	private static void awaitUninterruptibly(CountDownLatch latch) {
		boolean done = false;
		while (!done) {
			try {
				latch.await();
				done = true;
			} catch (InterruptedException e) {
				// keep waiting; the caller restores the interrupt status
			}
		}
	}

	/**
	 * When sofwareWL is null, then the application's window&level (used by the
	 * LUTifier) are not applied to the following algorithm for rescaling the
	 * unconvolved values. This should be false when the source short pixels are
	 * intended to have the full range of short [-32768,32767].
	 * 
	 * @param src the source pixels (as short)
	 * @param dest the destination pixels (as short)
	 * @param size the dimension of the source and destination
	 * @param kernel the full square kernel
	 * @param kernelSize the dimension of the kernel
	 * @param from the first row to process on
	 * @param to1 the last row to process on plus one
	 */
	static void filterShortRows(short[] src, short[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			int from, int to1, PixelRange softwareWL, boolean isUnsignedShort) {

		int srcHeight = size.height;
		int srcWidth = size.width;
		int srcHeightMinus1 = srcHeight - 1;
		int srcWidthMinus1 = srcWidth - 1;

		int kernelHeight = kernelSize.height;
		int kernelWidth = kernelSize.width;

		int kx = kernelWidth / 2;
		int ky = kernelHeight / 2;

		int kclipL, kclipR, kclipT, kclipB;

		int srcX, srcY, srcPix, i, pix;

		double sum;

		// The output position starts at the first row of this range, so dest is written only in
		// rows [from, to1).
		int index = from * srcWidth;

		if (isUnsignedShort) {

			int smallest, largest;
			if (softwareWL != null) {
				smallest = softwareWL.getSmallest();
				largest = softwareWL.getLargest();
			}
			else {
				smallest = 0;
				// Without a window, the clamp range is the full unsigned 16-bit range. Casting
				// 65535 to short stores the bit pattern 0xffff.
				largest = (1 << 16) - 1;
			}

			for (int y = from; y < to1; ++y) {

				// The kernel window is clipped to the image, so border pixels use only the part of
				// the kernel that lies inside.
				kclipT = y - ky >= 0 ? y - ky : 0;
				kclipB = y + ky <= srcHeightMinus1 ? y + ky : srcHeightMinus1;

				for (int x = 0; x < srcWidth; ++x) {

					sum = 0.0;
					double sumc = 0.0;

					kclipL = x - kx >= 0 ? x - kx : 0;
					kclipR = x + kx <= srcWidthMinus1 ? x + kx : srcWidthMinus1;

					// The window lies fully inside the image, so the plain weighted sum is used.
					if (x - kx >= 0 && x + kx <= srcWidthMinus1 && y - ky >= 0 && y + ky <= srcHeightMinus1) {

						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							// The kernel index is i + srcX, which is kernel row (srcY - y + ky)
							// and column (srcX - x + kx). Example: x = 3, kx = 2, srcX = 1 gives
							// column 0.
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								// The mask reads the sample as unsigned, 0..65535.
								pix = src[srcPix + srcX] & 0xffff;
								sum += kernel[i + srcX] * pix;
							}
						}

						if (sum > largest) {
							dest[index] = (short) largest;
							++index;
						}
						else {
							if (sum < smallest) {
								dest[index] = (short) smallest;
								++index;
							}
							else {
								// The sum is inside the clamp range here, and the cast truncates
								// toward zero, e.g. 12.9 becomes 12.
								dest[index] = (short) sum;
								++index;
							}
						}
					}
					else {
						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								pix = src[srcPix + srcX] & 0xffff;
								double kv = kernel[i + srcX];
								sum += kv * pix;
								sumc += kv;
							}
						}

						// A clipped window whose weights cancel to about zero cannot be
						// renormalised, so the output is 0.
						if (sumc > -0.00001 && sumc < 0.00001) {
							dest[index] = 0;
							++index;
						}
						else {
							// Dividing by the weights actually covered keeps border brightness
							// comparable to the interior.
							sum /= sumc;

							if (sum > largest) {
								dest[index] = (short) largest;
								++index;
							}
							else {
								if (sum < smallest) {
									dest[index] = (short) smallest;
									++index;
								}
								else {
									dest[index] = (short) sum;
									++index;
								}
							}
						}
					}
				}
			}
		}
		else { // isn't unsigned short

			int smallest, largest;
			if (softwareWL != null) {
				smallest = softwareWL.getSmallest();
				largest = softwareWL.getLargest();
			}
			else {
				smallest = Short.MIN_VALUE;
				largest = Short.MAX_VALUE;
			}

			for (int y = from; y < to1; ++y) {

				kclipT = y - ky >= 0 ? y - ky : 0;
				kclipB = y + ky <= srcHeightMinus1 ? y + ky : srcHeightMinus1;

				for (int x = 0; x < srcWidth; ++x) {

					sum = 0.0;
					double sumc = 0.0;

					kclipL = x - kx >= 0 ? x - kx : 0;
					kclipR = x + kx <= srcWidthMinus1 ? x + kx : srcWidthMinus1;

					if (x - kx >= 0 && x + kx <= srcWidthMinus1 && y - ky >= 0 && y + ky <= srcHeightMinus1) {

						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								// Without a mask, the short is sign-extended, so samples keep
								// their signed value.
								pix = src[srcPix + srcX];
								sum += kernel[i + srcX] * pix;
							}
						}

						if (sum > largest) {
							dest[index] = (short) largest;
							++index;
						}
						else {
							if (sum < smallest) {
								dest[index] = (short) smallest;
								++index;
							}
							else {
								dest[index] = (short) sum;
								++index;
							}
						}
					}
					else {
						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								pix = src[srcPix + srcX];
								double kv = kernel[i + srcX];
								sum += kv * pix;
								sumc += kv;
							}
						}

						if (sumc > -0.00001 && sumc < 0.00001) {
							dest[index] = 0;
							++index;
						}
						else {
							sum /= sumc;

							if (sum > largest) {
								dest[index] = (short) largest;
								++index;
							}
							else {
								if (sum < smallest) {
									dest[index] = (short) smallest;
									++index;
								}
								else {
									dest[index] = (short) sum;
									++index;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Scales the weights in place so they sum to 1, e.g. {1, 2, 1} becomes {0.25, 0.5, 0.25}. When
	 * the sum is within 1e-5 of zero, as with kernels whose weights cancel, the array is left
	 * unchanged.
	 */
	public static void normalizeKernel(double[] kernel) {

		double sum = 0.0;
		int i;
		for (i = 0; i < kernel.length; ++i)
			sum += kernel[i];

		if (sum <= -0.00001 || sum >= 0.00001) {
			for (i = 0; i < kernel.length; ++i)
				kernel[i] /= sum;
		}
	}

	//
	// Byte convolution
	//

	/**
	 * When sofwareWL is null, then the application's window&level (used by the
	 * LUTifier) are not applied to the following algorithm for rescaling the
	 * unconvolved values. This should be false when the source byte pixels are
	 * intended to have the full range of byte [-128,127].
	 * 
	 * @param src the source pixels (as byte)
	 * @param dest the destination pixels (as byte)
	 * @param size the dimension of the source and destination
	 * @param kernel the full square kernel
	 * @param kernelSize the dimension of the kernel
	 */
	public static void filterBytes(byte[] src, byte[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			PixelRange softwareWL, boolean isUnsignedByte) {

		// The whole image is processed on the calling thread.
		filterBytesRows(src, dest, size, kernel, kernelSize, 0, size.height, softwareWL, isUnsignedByte);

	}

	/**
	 * F-O-R-K-ed filterByte version
	 */
	public static void filterBytesParallel(byte[] src, byte[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			PixelRange softwareWL, boolean isUnsignedByte) {

		int threadcount = RenderingExecutors.getThreadCount();

		if (threadcount == 1) {
			filterBytes(src, dest, size, kernel, kernelSize, softwareWL, isUnsignedByte);
			return;
		}

		ExecutorService pool = RenderingExecutors.getRenderingPool();
		int tasks = threadcount;
		CountDownLatch doneSignal = new CountDownLatch(tasks);

		int from = 0;
		// The row split matches filterShortsParallel. The first task gets step plus height % tasks
		// rows.
		int step = size.height / tasks;
		// the first task also takes the remaining rows
		int to = step + (size.height % tasks);

		Runnable[] runners = new Runnable[tasks];

		for (int i = 0; i < tasks; ++i) {
			if (i > 0) {
				from = to;
				to = from + step;
			}
			runners[i] = new ByteRowTask(src, dest, size, kernel, kernelSize, from, to, softwareWL, isUnsignedByte, doneSignal);
			pool.execute(runners[i]);
		}

		try {
			doneSignal.await();
		} catch (InterruptedException ie) {
			awaitUninterruptibly(doneSignal);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * When sofwareWL is null, then the application's window&level (used by the
	 * LUTifier) are not applied to the following algorithm for rescaling the
	 * unconvolved values. This should be false when the source byte pixels are
	 * intended to have the full range of byte [-128,127].
	 * 
	 * @param src the source pixels (as byte)
	 * @param dest the destination pixels (as byte)
	 * @param size the dimension of the source and destination
	 * @param kernel the full square kernel
	 * @param kernelSize the dimension of the kernel
	 */
	static void filterBytesRows(byte[] src, byte[] dest, Dimension size, double[] kernel, Dimension kernelSize, int from,
			int to1, PixelRange softwareWL, boolean isUnsignedByte) {

		int srcHeight = size.height;
		int srcWidth = size.width;
		int srcHeightMinus1 = srcHeight - 1;
		int srcWidthMinus1 = srcWidth - 1;

		int kernelHeight = kernelSize.height;
		int kernelWidth = kernelSize.width;

		int kx = kernelWidth / 2;
		int ky = kernelHeight / 2;

		int kclipL, kclipR, kclipT, kclipB;

		int srcX, srcY, srcPix, i, pix;

		double sum;

		// Output starts at the first pixel of row from, so each range writes only its own rows.
		int index = from * srcWidth;

		if (isUnsignedByte) {

			int smallest, largest;
			if (softwareWL != null) {
				smallest = softwareWL.getSmallest();
				largest = softwareWL.getLargest();
			}
			else {
				smallest = 0;
				// Without a window, the clamp range is 0..255. Casting 255 to byte stores the bit
				// pattern 0xff.
				largest = 255;
			}

			for (int y = from; y < to1; ++y) {

				kclipT = y - ky >= 0 ? y - ky : 0;
				kclipB = y + ky <= srcHeightMinus1 ? y + ky : srcHeightMinus1;

				for (int x = 0; x < srcWidth; ++x) {

					sum = 0.0;
					double sumc = 0.0;

					kclipL = x - kx >= 0 ? x - kx : 0;
					kclipR = x + kx <= srcWidthMinus1 ? x + kx : srcWidthMinus1;

					if (x - kx >= 0 && x + kx <= srcWidthMinus1 && y - ky >= 0 && y + ky <= srcHeightMinus1) {

						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								// The mask reads the sample as unsigned, 0..255.
								pix = src[srcPix + srcX] & 0xff;
								sum += kernel[i + srcX] * pix;
							}
						}

						if (sum > largest) {
							dest[index] = (byte) largest;
							++index;
						}
						else {
							if (sum < smallest) {
								dest[index] = (byte) smallest;
								++index;
							}
							else {
								dest[index] = (byte) sum;
								++index;
							}
						}
					}
					else {
						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								pix = src[srcPix + srcX] & 0xff;
								double kv = kernel[i + srcX];
								sum += kv * pix;
								sumc += kv;
							}
						}

						if (sumc > -0.00001 && sumc < 0.00001) {
							dest[index] = 0;
							++index;
						}
						else {
							sum /= sumc;

							if (sum > largest) {
								dest[index] = (byte) largest;
								++index;
							}
							else {
								if (sum < smallest) {
									dest[index] = (byte) smallest;
									++index;
								}
								else {
									dest[index] = (byte) sum;
									++index;
								}
							}
						}
					}
				}
			}
		}
		else { // isn't unsigned byte

			int smallest, largest;
			if (softwareWL != null) {
				smallest = softwareWL.getSmallest();
				largest = softwareWL.getLargest();
			}
			else {
				smallest = Byte.MIN_VALUE;
				largest = Byte.MAX_VALUE;
			}

			for (int y = from; y < to1; ++y) {

				kclipT = y - ky >= 0 ? y - ky : 0;
				kclipB = y + ky <= srcHeightMinus1 ? y + ky : srcHeightMinus1;

				for (int x = 0; x < srcWidth; ++x) {

					sum = 0.0;
					double sumc = 0.0;

					kclipL = x - kx >= 0 ? x - kx : 0;
					kclipR = x + kx <= srcWidthMinus1 ? x + kx : srcWidthMinus1;

					if (x - kx >= 0 && x + kx <= srcWidthMinus1 && y - ky >= 0 && y + ky <= srcHeightMinus1) {

						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								// The byte is sign-extended, giving -128..127.
								pix = src[srcPix + srcX];
								sum += kernel[i + srcX] * pix;
							}
						}

						if (sum > largest) {
							dest[index] = (byte) largest;
							++index;
						}
						else {
							if (sum < smallest) {
								dest[index] = (byte) smallest;
								++index;
							}
							else {
								dest[index] = (byte) sum;
								++index;
							}
						}
					}
					else {
						for (srcY = kclipT; srcY <= kclipB; ++srcY) {
							srcPix = srcY * srcWidth;
							i = (srcY - y + ky) * kernelWidth - x + kx;
							for (srcX = kclipL; srcX <= kclipR; ++srcX) {
								pix = src[srcPix + srcX];
								double kv = kernel[i + srcX];
								sum += kv * pix;
								sumc += kv;
							}
						}

						if (sumc > -0.00001 && sumc < 0.00001) {
							dest[index] = 0;
							++index;
						}
						else {
							sum /= sumc;

							if (sum > largest) {
								dest[index] = (byte) largest;
								++index;
							}
							else {
								if (sum < smallest) {
									dest[index] = (byte) smallest;
									++index;
								}
								else {
									dest[index] = (byte) sum;
									++index;
								}
							}
						}
					}
				}
			}
		}
	}

	//
	// RGB convolution
	//

	/**
	 * @param src the source pixels (as packed RGB int)
	 * @param dest the destination pixels (as packed RGB int)
	 * @param size the dimension of the source and destination
	 * @param kernel the full square kernel
	 * @param kernelSize the dimension of the kernel
	 */
	public static void filterRgb(int[] src, int[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			PixelRange softwareWL) {

		filterRgbRows(src, dest, size, kernel, kernelSize, 0, size.height, softwareWL);
	}

	/**
	 * F-O-R-K-ed convolution
	 */
	public static void filterRgbParallel(int[] src, int[] dest, Dimension size, double[] kernel, Dimension kernelSize,
			PixelRange softwareWL) {

		int threadcount = RenderingExecutors.getThreadCount();

		if (threadcount == 1) {
			filterRgb(src, dest, size, kernel, kernelSize, softwareWL);
			return;
		}

		ExecutorService pool = RenderingExecutors.getRenderingPool();
		int tasks = threadcount;
		CountDownLatch doneSignal = new CountDownLatch(tasks);

		int from = 0;
		int step = size.height / tasks;
		// the first task also takes the remaining rows
		int to = step + (size.height % tasks);

		Runnable[] runners = new Runnable[tasks];

		for (int i = 0; i < tasks; ++i) {
			if (i > 0) {
				from = to;
				to = from + step;
			}
			runners[i] = new RgbRowTask(src, dest, size, kernel, kernelSize, from, to, softwareWL, doneSignal);
			pool.execute(runners[i]);
		}

		try {
			doneSignal.await();
		} catch (InterruptedException ie) {
			awaitUninterruptibly(doneSignal);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * @param src the source pixels
	 * @param dest the destination pixels
	 * @param size the dimension of the source and destination
	 * @param kernel the full square kernel
	 * @param kernelSize the dimension of the kernel
	 * @param from the first row to process on
	 * @param to1 the last row to process on plus one
	 */
	static void filterRgbRows(int[] src, int[] dest, Dimension size, double[] kernel, Dimension kernelSize, int from,
			int to1, PixelRange softwareWL) {

		int argb;
		int srcHeight = size.height;
		int srcWidth = size.width;
		int srcHeightMinus1 = srcHeight - 1;
		int srcWidthMinus1 = srcWidth - 1;

		int kernelHeight = kernelSize.height;
		int kernelWidth = kernelSize.width;

		int kx = kernelWidth / 2;
		int ky = kernelHeight / 2;

		int kclipL, kclipR, kclipT, kclipB;

		int srcX, srcY, srcPix, i;

		double sumr, sumg, sumb, sumc;

		// The output position starts at the first pixel of row from.
		int index = from * srcWidth;

		int smallest, largest;
		if (softwareWL != null) {
			smallest = softwareWL.getSmallest();
			largest = softwareWL.getLargest();
		}
		else {
			smallest = 0;
			// One clamp range applies to all three channels. Without a window it is 0..255.
			largest = 255;
		}

		for (int y = from; y < to1; ++y) {

			kclipT = y - ky >= 0 ? y - ky : 0;
			kclipB = y + ky <= srcHeightMinus1 ? y + ky : srcHeightMinus1;

			for (int x = 0; x < srcWidth; ++x) {

				sumr = sumg = sumb = 0.0;
				sumc = 0.0;

				kclipL = x - kx >= 0 ? x - kx : 0;
				kclipR = x + kx <= srcWidthMinus1 ? x + kx : srcWidthMinus1;

				if (x - kx >= 0 && x + kx <= srcWidthMinus1 && y - ky >= 0 && y + ky <= srcHeightMinus1) {

					for (srcY = kclipT; srcY <= kclipB; ++srcY) {
						srcPix = srcY * srcWidth;
						i = (srcY - y + ky) * kernelWidth - x + kx;
						for (srcX = kclipL; srcX <= kclipR; ++srcX) {
							final double factor = kernel[i + srcX];
							// Alpha is ignored. Red, green and blue are taken from bits 16-23,
							// 8-15 and 0-7.
							sumr += factor * ((src[srcPix + srcX] >> 16) & 0xff);
							sumg += factor * ((src[srcPix + srcX] >> 8) & 0xff);
							sumb += factor * (src[srcPix + srcX] & 0xff);
						}
					}

					int red = 0, green = 0, blue = 0;

					if (sumr > largest) {
						red = largest;
					}
					else {
						if (sumr < smallest) {
							red = smallest;
						}
						else {
							// Channel values 128..255 become negative bytes here. The & 0xff when
							// packing restores them, e.g. 200 becomes -56 and then 200 again.
							red = (byte) sumr;
						}
					}

					if (sumg > largest) {
						green = largest;
					}
					else {
						if (sumg < smallest) {
							green = smallest;
						}
						else {
							green = (byte) sumg;
						}
					}

					if (sumb > largest) {
						blue = largest;
					}
					else {
						if (sumb < smallest) {
							blue = smallest;
						}
						else {
							blue = (byte) sumb;
						}
					}

					// Alpha is always written as 0xff, so the output is opaque whatever the source
					// alpha.
					argb = 0xff000000 | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);

					dest[index] = argb;
					++index;

				}
				else {

					for (srcY = kclipT; srcY <= kclipB; ++srcY) {
						srcPix = srcY * srcWidth;
						i = (srcY - y + ky) * kernelWidth - x + kx;
						for (srcX = kclipL; srcX <= kclipR; ++srcX) {
							double kv = kernel[i + srcX];
							sumr += kv * ((src[srcPix + srcX] >> 16) & 0xff);
							sumg += kv * ((src[srcPix + srcX] >> 8) & 0xff);
							sumb += kv * (src[srcPix + srcX] & 0xff);
							sumc += kv;
						}
					}

					// The channels are renormalised only when the covered weights do not cancel to
					// about zero.
					if (!(sumc > -0.00001 && sumc < 0.00001)) {
						int red = 0, green = 0, blue = 0;

						sumr /= sumc;
						sumg /= sumc;
						sumb /= sumc;

						if (sumr > largest) {
							red = largest;
						}
						else {
							if (sumr < smallest) {
								red = smallest;
							}
							else {
								red = (byte) sumr;
							}
						}

						if (sumg > largest) {
							green = largest;
						}
						else {
							if (sumg < smallest) {
								green = smallest;
							}
							else {
								green = (byte) sumg;
							}
						}

						if (sumb > largest) {
							blue = largest;
						}
						else {
							if (sumb < smallest) {
								blue = smallest;
							}
							else {
								blue = (byte) sumb;
							}
						}

						argb = 0xff000000 | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);

						dest[index] = argb;
					}
					else {
						// With a cancelling weight sum, the pixel becomes opaque black.
						dest[index] = 0xff000000;
					}

					++index;

				}
			}
		}
	}

	//
	// Convenience methods for float kernel
	//

	public static void filterShortsWithFloatKernel(short[] src, short[] dest, Dimension size, float[] kernel, Dimension kernelSize,
			PixelRange softwareWL, boolean isUnsignedShort) {

		// The float weights are widened into a new double array, and the caller's array is left
		// unchanged. The kernel is not normalised here.
		double[] kernelDouble = new double[kernel.length];
		for (int i = 0; i < kernelDouble.length; ++i) {
			kernelDouble[i] = kernel[i];
		}

		filterShorts(src, dest, size, kernelDouble, kernelSize, softwareWL, isUnsignedShort);
	}

	public static void filterShortsWithFloatKernelParallel(short[] src, short[] dest, Dimension size, float[] kernel,
			Dimension kernelSize, PixelRange softwareWL, boolean isUnsignedShort) {

		double[] kernelDouble = new double[kernel.length];
		for (int i = 0; i < kernelDouble.length; ++i) {
			kernelDouble[i] = kernel[i];
		}

		filterShortsParallel(src, dest, size, kernelDouble, kernelSize, softwareWL, isUnsignedShort);
	}

	public static void filterBytesWithFloatKernel(byte[] src, byte[] dest, Dimension size, float[] kernel, Dimension kernelSize,
			PixelRange softwareWL, boolean isUnsignedByte) {

		double[] kernelDouble = new double[kernel.length];
		for (int i = 0; i < kernelDouble.length; ++i) {
			kernelDouble[i] = kernel[i];
		}

		filterBytes(src, dest, size, kernelDouble, kernelSize, softwareWL, isUnsignedByte);
	}

	public static void filterBytesWithFloatKernelParallel(byte[] src, byte[] dest, Dimension size, float[] kernel,
			Dimension kernelSize, PixelRange softwareWL, boolean isUnsignedByte) {

		double[] kernelDouble = new double[kernel.length];
		for (int i = 0; i < kernelDouble.length; ++i) {
			kernelDouble[i] = kernel[i];
		}

		filterBytesParallel(src, dest, size, kernelDouble, kernelSize, softwareWL, isUnsignedByte);
	}

	public static void filterRgbWithFloatKernel(int[] src, int[] dest, Dimension size, float[] kernel, Dimension kernelSize,
			PixelRange softwareWL) {

		double[] kernelDouble = new double[kernel.length];
		for (int i = 0; i < kernelDouble.length; ++i) {
			kernelDouble[i] = kernel[i];
		}

		filterRgb(src, dest, size, kernelDouble, kernelSize, softwareWL);
	}

	public static void filterRgbWithFloatKernelParallel(int[] src, int[] dest, Dimension size, float[] kernel,
			Dimension kernelSize, PixelRange softwareWL) {

		double[] kernelDouble = new double[kernel.length];
		for (int i = 0; i < kernelDouble.length; ++i) {
			kernelDouble[i] = kernel[i];
		}

		filterRgbParallel(src, dest, size, kernelDouble, kernelSize, softwareWL);
	}

}
