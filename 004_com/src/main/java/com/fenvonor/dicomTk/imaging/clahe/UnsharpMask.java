/*
 * Sharpens packed RGB ints, 16-bit shorts and 8-bit bytes by unsharp masking, computing (src -
 * amount * blur) / (1 - amount) for each sample. The sharpenRgb, sharpenShorts and sharpenBytes
 * methods first have ConvolutionFilter write a Gaussian blur of src into dst. They then overwrite
 * dst in place with the sharpened value wherever a sample differs from its blur by at least th.
 * The Cached variants instead build one combined kernel with createKernel and convolve once, with
 * no threshold, reusing the last kernel through three static fields that all of them share. The
 * WithSettings variants unpack a Translation into amount and radius and call the matching Cached
 * method.
 */
package com.fenvonor.dicomTk.imaging.clahe;

import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;

public class UnsharpMask 
{
    private static Logger logger = LoggerFactory.getInstance("jx.vb.imaging.filter");

    /**
     * Starting at NaN makes the first cache check fail, because NaN == NaN is false, so the first
     * Cached call always builds a kernel.
     */
    private static double cachedRadius = Double.NaN;
    private static double cachedAmount = Double.NaN;
    /**
     * Last kernel built by createKernel, shared by the byte, short and RGB Cached methods and
     * replaced whenever radius or amount changes.
     */
    private static double[] cachedKernel = null; 
	
    // RGB32bit specific
    public static void sharpenRgb (
            int[] src,
            int[] dst,
            Dimension roi,
            int th,                 // range == 0..255
            double amount,          // range == 0.1 ... 0.9
            double radius)
    {
        double[] kernel = ConvolutionFilter.createGaussianKernel (radius);
        // The kernel is square, so its side is the square root of its length; a 25-entry kernel
        // gives dim 5.
        int dim = (int) Math.sqrt (kernel.length);
        Dimension roi2d = new Dimension (dim, dim);
        // dst receives the blurred image first; the loop below reads each dst[i] once before
        // overwriting it, so dst serves as both the blur and the output.
        ConvolutionFilter.filterRgbParallel (src, dst, roi, kernel, roi2d, null);

        // Divisor of the sharpening formula; with amount 0.5 it is 0.5, so src 100 over blur 80
        // gives (100 - 40) / 0.5 = 120.
        double fraction = 1.0 - amount;
        double offset, v;
        int tmp1, tmp2, j2;
        // The loop walks all of src, not only roi, so dst must be at least src.length long.
        for (int i = 0; i < src.length; i++)
        {
            // Red, green and blue are unpacked and sharpened separately; a channel whose
            // difference from its blur is below th keeps its source value.
            tmp1 = (src[i] >> 16) & 0xFF;
            tmp2 = (src[i] >> 8) & 0xFF;
            j2 = src[i] & 0xFF;
            offset = ((dst[i] >> 16) & 0xFF);
            if (Math.abs (tmp1 - offset) >= th) 
            {
                v = (tmp1 - amount * offset) / fraction;
                // 0xffff still yields 0xFF after the mask on the packing line, so an overflowing
                // channel ends up as 255.
                if (v < 0.0)
                    tmp1 = 0;
                else if (v > 255.0)
                    tmp1 = 0xffff;
                else 
                    tmp1 = (short) v;
            }

            offset = ((dst[i] >> 8) & 0xFF);
            if (Math.abs (tmp2 - offset) >= th) 
            {
                v = (tmp2 - amount * offset) / fraction;
                if (v < 0.0)
                    tmp2 = 0;
                else if (v > 255.0)
                    tmp2 = 0xffff;
                else 
                    tmp2 = (short) v;
            }

            offset = (dst[i] & 0xFF);
            if (Math.abs (j2 - offset) >= th) 
            {
                v = (j2 - amount * offset) / fraction;
                if (v < 0.0)
                    j2 = 0;
                else if (v > 255.0)
                    j2 = 0xffff;
                else 
                    j2 = (short) v;
            }
            // Repacks the channels with alpha forced to 0xFF, so the result is always opaque and
            // the source alpha is dropped.
            dst[i] = 0xFF000000 | ((tmp1 & 0xFF) << 16) | ((tmp2 & 0xFF) << 8) | (j2 & 0xFF);
        }
    }

    /**
     * Samples are read as unsigned, so th is compared with differences on the 0..65535 scale.
     */
    public static void sharpenShorts (
            short[] src,
            short[] dst,
            Dimension roi,
            int th,                 // range == 0..255
            double amount,          // range == 0.1 ... 0.9
            double radius,
            boolean grayscale)
    {
        double[] kernel = ConvolutionFilter.createGaussianKernel (radius);
        int dim = (int) Math.sqrt (kernel.length);
        Dimension roi2d = new Dimension (dim, dim);
        ConvolutionFilter.filterShortsParallel (src, dst, roi, kernel, roi2d, null, grayscale);

        double fraction = 1.0 - amount;
        double offset, v;
        for (int i = 0; i < src.length; i++)
        {
            int tmp1 = src[i] & 0xffff;
            offset = dst[i] & 0xffff;
            // Below the threshold the source sample is copied back, replacing the blur that the
            // filter left in dst.
            if (Math.abs (tmp1 - offset) >= th) 
            {
                v = (tmp1 - amount * offset) / fraction;
                // Clamps to 0..65535; values above 32767 are stored as negative shorts and read
                // back unsigned by the & 0xffff masks.
                if (v < 0.0)
                    dst[i] = 0;
                else if (v > 65535.0)
                    dst[i] = (short) 0xffff;
                else 
                    dst[i] = (short) v;
            }
            else
                dst[i] = src[i];
        }
    }

    /**
     * Same steps as sharpenShorts, applied to unsigned 8-bit samples and clamped to 0..255.
     */
    public static void sharpenBytes (
            byte[] src,
            byte[] dst,
            Dimension roi,
            int th,                 // range == 0..255
            double amount,          // range == 0.1 ... 0.9
            double radius,
            boolean grayscale)
    {
        double[] kernel = ConvolutionFilter.createGaussianKernel (radius);
        int dim = (int) Math.sqrt (kernel.length);
        Dimension roi2d = new Dimension (dim, dim);
        ConvolutionFilter.filterBytesParallel (src, dst, roi, kernel, roi2d, null, grayscale);

        double fraction = 1.0 - amount;
        double offset, v;
        for (int i = 0; i < src.length; i++)
        {
            int tmp1 = src[i] &0xff;
            offset = dst[i] & 0xff;
            if (Math.abs (tmp1 - offset) >=  th) 
            {
                v = (tmp1 - amount * offset) / fraction;
                // (byte) v wraps values 128..255 to negative bytes, which & 0xff reads back as the
                // same unsigned value.
                if (v < 0.0)
                    dst[i] = 0;
                else if (v > 255.0)
                    dst[i] = (byte) 0xff;
                else 
                    dst[i] = (byte) v;
            }
            else
                dst[i] = src[i];
        }
    }


    /**
     * Logs and returns null when radius is negative or amount lies outside 0.1..0.9; callers get
     * no other signal.
     */
    public static double[] createKernel (double amount, double radius)
    {
        if (radius < 0.0)
        {
            logger.error ("UnsharpMask::createUnsharpMaskKernel() : negative radius.");
            return null;
        }
        if ( (amount < 0.1) || (amount > 0.9))
        {
            logger.error ("UnsharpMask::createUnsharpMaskKernel() : amount must be in range 0.1 ... 0.9.");
            return null;
        }

        double[] kernel = ConvolutionFilter.createGaussianKernel (radius);
        // The center of a dim by dim kernel stored row by row is (dim/2)*dim + dim/2, which is
        // index 12 when dim is 5.
        int dim = (int) Math.sqrt (kernel.length);

        // By linearity, convolving with these weights gives (src - amount * blur) / (1 - amount)
        // in one pass, with no threshold; if the Gaussian weights sum to one, the new weights do
        // too, for example -1 + 2 = 1 with amount 0.5.
        double contrast = 1.0 - amount;
        for (int i = 0; i < kernel.length; i++)
        {
            // scale the gaussian by -amount / (1 - amount)
            kernel[i] *= - amount / contrast;            

            // emphasize the center weigth for original pixel
            if (i == (dim / 2) * dim + (dim / 2))
                 kernel[i] += 1.0 / contrast;
        }
        return kernel;
    }

    public static void sharpenBytesWithSettings (byte[] src, byte[] dst, Dimension roi, Translation xmlData, PixelRange range, boolean grayscale)
    {
        // The Translation's dy is passed as amount and its dx as radius.
        UnsharpMask.sharpenBytesCached (src, dst, roi, xmlData.dy, xmlData.dx, range, grayscale);
    }

    public static void sharpenBytesCached (
            byte[] src,
            byte[] dst,
            Dimension roi,
            double amount,          // range == 0.1 ... 0.9
            double radius,
            PixelRange range,
            boolean grayscale)
    {
        double[] kernel;
        // Exact double comparison against the last parameters, so any change, however small,
        // rebuilds the shared kernel.
        if ( (radius == cachedRadius) && (amount == cachedAmount))
            kernel = cachedKernel;
        else
        {
            // amount must lie in 0.1..0.9 and radius must not be negative, otherwise createKernel
            // yields null instead of a kernel.
            kernel = UnsharpMask.createKernel (amount, radius);
            UnsharpMask.cachedKernel = kernel;
            UnsharpMask.cachedRadius = radius;
            UnsharpMask.cachedAmount = amount;
        }
        int dim = (int) Math.sqrt (kernel.length);
        Dimension roi2d = new Dimension (dim, dim);
        // Unlike sharpenBytes, the combined kernel does all the sharpening in this single pass,
        // and range is passed through to the filter.
        ConvolutionFilter.filterBytesParallel (src, dst, roi, kernel, roi2d, range, grayscale);
    }

    public static void sharpenRgbWithSettings (int[] src,int[] dst, Dimension roi, Translation xmlData, PixelRange range)
    {
        // As in the byte variant, dy becomes amount and dx becomes radius.
        sharpenRgbCached ( src, dst, roi, xmlData.dy, xmlData.dx, range);
    }

    public static void sharpenRgbCached (
            int[] src,
            int[] dst,
            Dimension roi,
            double amount,          // range == 0.1 ... 0.9
            double radius,
            PixelRange range)
    {
        double[] kernel;
        // Shares its cache with the byte and short variants, so alternating parameter sets among
        // them rebuilds the kernel on each call.
        if ( (radius == cachedRadius) && (amount == cachedAmount))
            kernel = cachedKernel;
        else
        {
            kernel = UnsharpMask.createKernel (amount, radius);
            UnsharpMask.cachedKernel = kernel;
            UnsharpMask.cachedRadius = radius;
            UnsharpMask.cachedAmount = amount;
        }
        int dim = (int) Math.sqrt (kernel.length);
        Dimension roi2d = new Dimension (dim, dim);
        ConvolutionFilter.filterRgbParallel (src, dst, roi, kernel, roi2d, range);
    }

    public static void sharpenShortsWithSettings (short[] src, short[] dst, Dimension roi, Translation xmlData, PixelRange range, boolean grayscale)
    {
        UnsharpMask.sharpenShortsCached (src, dst, roi, xmlData.dy, xmlData.dx, range, grayscale);
    }

    public static void sharpenShortsCached (
            short[] src,
            short[] dst,
            Dimension roi,
            double amount,          // range == 0.1 ... 0.9
            double radius,
            PixelRange range,
            boolean grayscale)
    {
        double[] kernel;
        if ( (radius == cachedRadius) && (amount == cachedAmount))
            kernel = cachedKernel;
        else
        {
            kernel = UnsharpMask.createKernel (amount, radius);
            UnsharpMask.cachedKernel = kernel;
            UnsharpMask.cachedRadius = radius;
            UnsharpMask.cachedAmount = amount;
        }
        int dim = (int) Math.sqrt (kernel.length);
        Dimension roi2d = new Dimension (dim, dim);
        // range and grayscale are passed through to the filter unchanged.
        ConvolutionFilter.filterShortsParallel (src, dst, roi, kernel, roi2d, range, grayscale);
    }

}
