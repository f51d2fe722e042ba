package com.fenvonor.dicomTk.imaging.calibration;

import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;

public class UnsharpMask {

	private static Logger 	logger			= LoggerFactory.getInstance("jx.vb.imaging.filter");

	private static double	cachedRadius	= Double.NaN;
	private static double	cachedAmount	= Double.NaN;
	private static double[]	cachedKernel	= null;

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param minDelta	Minimum change in intensity to perform sharpening.
	 * @param amount	Amount to subtract.
	 * @param radius	Radius.
	 */
	public static void applyUnsharpRgb(int[] src, int[] dst, Dimension dim, int minDelta, double amount, double radius) {
		// The blurred image is written into dst first, then replaced pixel by pixel with the
		// sharpened result.
		double[] kernel = ImageFilter.gaussianKernel(radius);
		// The Gaussian kernel is square, so its side is the root of its length.
		int kSize=(int)Math.sqrt(kernel.length);
		ImageFilter.convolveRgbParallel(src, dst, dim, kernel, new Dimension(kSize, kSize), null);
		for (int idx=0;idx<src.length;idx++) {
			int rSrc=(src[idx]>>16)&0xff;
			int gSrc=(src[idx]>>8)&0xff;
			int bSrc=(src[idx])&0xff;

			int rCon=(dst[idx]>>16)&0xff;
			int gCon=(dst[idx]>>8)&0xff;
			int bCon=(dst[idx])&0xff;

			// unsharp R
			int r;
			// Channels whose blurred value differs by less than minDelta keep the source value.
			if (Math.abs(rSrc-rCon)>=minDelta) {
				// Result is (src - amount*blur)/(1 - amount). For amount 0.5, src 100 and blur 80:
				// (100 - 40)/0.5 = 120. Amount 1.0 divides by zero, and nothing here checks the
				// range.
				double newRed = ((double)rSrc-(amount*(double)rCon))/(1.0-amount);
				if (newRed < 0) {
					r = 0;
				} else if (newRed > 255) {
					r = 0xffff;
				} else {
					r = (short)newRed;
				}
			} else
				r = rSrc;

			// unsharp G
			int g;
			if (Math.abs(gSrc-gCon)>=minDelta) {
				double newG = ((double)gSrc-(amount*(double)gCon))/(1.0-amount);
				if (newG < 0) {
					g = 0;
				} else if (newG > 255) {
					g = 0xffff;
				} else {
					g = (short)newG;
				}
			} else
				g = gSrc;

			// unsharp B
			int b;
			if (Math.abs(bSrc-bCon)>=minDelta) {
				double newB = ((double)bSrc-(amount*(double)bCon))/(1.0-amount);
				if (newB < 0) {
					b = 0;
				} else if (newB > 255) {
					b = 0xffff;
				} else {
					b = (short)newB;
				}
			} else
				b = bSrc;

			// Alpha is always set to opaque, whatever the source alpha was.
			dst[idx] = (0xff<<24)|((r&0xff)<<16)|((g&0xff)<<8)|(b&0xff);
		}

	}

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param minDelta	Minimum change in intensity to perform sharpening.
	 * @param amount	Amount to subtract.
	 * @param radius	Radius.
	 */
	public static void applyUnsharpShort(short[] src, short[] dst, Dimension dim, int minDelta, double amount, double radius, boolean offset) {
		double[] kernel = ImageFilter.gaussianKernel(radius);
		int kSize=(int)Math.sqrt(kernel.length);
		ImageFilter.convolveShortsParallel(src, dst, dim, kernel, new Dimension(kSize, kSize), null, offset);
		// dst[idx] is read as the blurred value before it is overwritten, so each pixel uses its
		// own blur.
		for (int idx=0;idx<src.length;idx++) {
			// Samples are treated as unsigned 16-bit values.
			int uSrc = src[idx]&0xffff;
			int uCon = dst[idx]&0xffff;
			if (Math.abs(uSrc-uCon)>=minDelta) {
				// unsharp unsigned
				double newVal = ((double)uSrc-(amount*(double)uCon))/(1.0-amount);
				if (newVal < 0) {
					dst[idx] = 0;
				} else if (newVal > 0xffff) {
					dst[idx] = (short)0xffff;
				} else {
					dst[idx] = (short)newVal;
				}
			} else {
				dst[idx] = src[idx];
			}
		}

	}

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param minDelta	Minimum change in intensity to perform sharpening.
	 * @param amount	Amount to subtract.
	 * @param radius	Radius.
	 */
	public static void applyUnsharpByte(byte[] src, byte[] dst, Dimension dim, int minDelta, double amount, double radius, boolean offset) {
		double[] kernel = ImageFilter.gaussianKernel(radius);
		int kSize=(int)Math.sqrt(kernel.length);
		ImageFilter.convolveBytesParallel(src, dst, dim, kernel, new Dimension(kSize, kSize), null, offset);
		for (int idx=0;idx<src.length;idx++) {
			// Samples are treated as unsigned 8-bit values.
			int sSrc = src[idx]&0xff;
			int sCon = dst[idx]&0xff;
			if (Math.abs(sSrc-sCon)>=minDelta) {
				// unsharp unsigned
				double newVal = ((double)sSrc-(amount*(double)sCon))/(1.0-amount);
				if (newVal < 0) {
					dst[idx] = 0;
				} else if (newVal > 255) {
					dst[idx] = (byte)0xff;
				} else {
					dst[idx] = (byte)newVal;
				}
			} else {
				dst[idx] = src[idx];
			}
		}
	}

	/**
	 * Create unsharp mask.
	 *
	 * amount must be in range 0.1 ... 0.9.
	 *
	 * @param amount	Amount: [0.1 ... 0.9]
	 * @param radius	Radius.
	 *
	 * @return kernel, or null if a parameter is out of range.
	 */
	public static double[] createUnsharpMaskKernel2(double amount, double radius) {
		// A zero radius passes this check; only negative radii are refused.
		if (radius<0) {
			logger.error("UnsharpMask::createUnsharpMaskKernel() : negative radius.");
			return null;
		}
		if (amount<0.1 || amount>0.9) {
			logger.error("UnsharpMask::createUnsharpMaskKernel() : amount must be in range 0.1 ... 0.9.");
			return null;
		}
		// The sharpening is folded into one kernel: (identity - amount*Gaussian)/(1 - amount), the
		// same formula the per-pixel methods apply.
		double[] kernel=ImageFilter.gaussianKernel(radius);
		int size=(int)Math.sqrt(kernel.length);
		for (int idx=0;idx<kernel.length;idx++) {
			// For amount 0.5 every weight is multiplied by -1.
			kernel[idx] *= -amount/(1.0-amount);
			// This is the center cell. For a 5x5 kernel it is 2*5+2 = 12, which then gets
			// +1/(1-amount), e.g. +2 for amount 0.5.
			if (idx==((size/2)*size+(size/2))) {
				kernel[idx] += 1.0/(1.0-amount);
			}
		}
		return kernel;
	}

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param spacing	Pixel spacing.
	 * @param range	Range of result pixels.
	 *
	 */
	public static void applyUnsharpByte( byte[] src, byte[] dst, Dimension dim, PixelSpacing spacing, PixelRange range, boolean monochrome1 )
	{
		// spacing.deltaY is passed as the amount and spacing.deltaX as the radius.
		applyUnsharpByte( src, dst, dim, spacing.deltaY, spacing.deltaX, range, monochrome1);
	}

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param amount	Amount: [0.1 ... 0.9]
	 * @param radius	Radius.
	 * @param range	Range of result pixels.
	 *
	 */
	public static void applyUnsharpByte( byte[] src, byte[] dst, Dimension dim, double amount, double radius, PixelRange range, boolean monochrome1 )
	{
		double[] kernel;
		// The cached kernel is reused only when both values equal those of the last build. The NaN
		// start values never compare equal, so the first call always builds. The cache is static
		// and shared by the byte, RGB and short paths.
		if ((radius==cachedRadius) && (amount==cachedAmount)) {
			kernel=cachedKernel;
		} else {
			kernel=createUnsharpMaskKernel2(amount, radius);
			cachedKernel=kernel;
			cachedRadius=radius;
			cachedAmount=amount;
		}
		int size=(int)Math.sqrt(kernel.length);
		ImageFilter.convolveBytesParallel(src, dst, dim, kernel, new Dimension(size, size), range, monochrome1);
	}

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param spacing	Pixel spacing.
	 * @param range	Range of result pixels.
	 *
	 */
	public static void applyUnsharpRgb( int[] src, int[] dst, Dimension dim, PixelSpacing spacing, PixelRange range ) { applyUnsharpRgb( src, dst, dim, spacing.deltaY, spacing.deltaX, range ); }

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param amount	Amount: [0.1 ... 0.9]
	 * @param radius	Radius.
	 * @param range	Range of result pixels.
	 *
	 */
	public static void applyUnsharpRgb( int[] src, int[] dst, Dimension dim, double amount, double radius, PixelRange range )

	{
		double[] kernel;
		if ((radius==cachedRadius) && (amount==cachedAmount)) {
			kernel=cachedKernel;
		} else {
			kernel=createUnsharpMaskKernel2(amount, radius);
			cachedKernel=kernel;
			cachedRadius=radius;
			cachedAmount=amount;
		}
		int size=(int)Math.sqrt(kernel.length);
		ImageFilter.convolveRgbParallel(src, dst, dim, kernel, new Dimension(size, size), range);
	}

	/**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param spacing	Pixel spacing.
	 * @param range	Range of result pixels.
	 *
	 */
	public static void applyUnsharpShort( short[] src, short[] dst, Dimension dim, PixelSpacing spacing, PixelRange range, boolean unsigned )
	{
		// spacing.deltaY is passed as the amount and spacing.deltaX as the radius.
		applyUnsharpShort( src, dst, dim, spacing.deltaY, spacing.deltaX, range, unsigned );
	}

	 /**
	 * Apply unsharp mask.
	 *
	 * @param src		Source pixels.
	 * @param dst		Destination pixels.
	 * @param dim		Image size (width, height).
	 * @param amount	Amount: [0.1 ... 0.9]
	 * @param radius	Radius.
	 * @param range	Range of result pixels.
	 *
	 */
	public static void applyUnsharpShort( short[] src, short[] dst, Dimension dim, double amount, double radius, PixelRange range, boolean unsigned )
	{
		double[] kernel;
		if ((radius==cachedRadius) && (amount==cachedAmount)) {
			kernel=cachedKernel;
		} else {
			kernel=createUnsharpMaskKernel2(amount, radius);
			cachedKernel=kernel;
			cachedRadius=radius;
			cachedAmount=amount;
		}
		int size=(int)Math.sqrt(kernel.length);
		ImageFilter.convolveShortsParallel(src, dst, dim, kernel, new Dimension(size, size), range, unsigned);
	}
}
