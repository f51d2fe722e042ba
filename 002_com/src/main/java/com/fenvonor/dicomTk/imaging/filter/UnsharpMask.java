package com.fenvonor.dicomTk.imaging.filter;

import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.awt.Dimension;

/**
 * Static unsharp-mask helpers. One kernel cache is shared by every kernel-based sharpen variant.
 */
public class UnsharpMask {

  private static Logger logger = LoggerFactory.getInstance("jx.vb.imaging.filter");

  /**
   * NaN never equals anything, so the first kernel-based call always builds a kernel.
   */
  private static double lastRadius = Double.NaN;
  private static double lastAmount = Double.NaN;
  private static double[] lastKernel = null;

  /**
   * Blurs into dest with a Gaussian, then sharpens each RGB channel in place. Source and dest must
   * be distinct arrays of equal length.
   */
  public static void sharpen(int[] source, int[] dest, Dimension sourceSize, int threshold, double amount, double radius) {

    double[] gauss = ImageFilter.createGaussianKernel(radius);
    // The kernel is square, so its side is the root of its length; 9 entries give 3x3.
    int size = (int) Math.sqrt(gauss.length);
    Dimension kernelSize = new Dimension(size, size);

    ImageFilter.convolve(source, dest, sourceSize, gauss, kernelSize, null);

    // unsharp mask:
    for (int i = 0;
         i < source.length;
         i++) {
      int sourceR = (source[i] >> 16) & 0xFF;
      int sourceG = (source[i] >> 8) & 0xFF;
      int sourceB = source[i] & 0xFF;

      int destR = (dest[i] >> 16) & 0xFF;
      int destG = (dest[i] >> 8) & 0xFF;
      int destB = dest[i] & 0xFF;

      int r;
      // A channel whose difference from the blur is below threshold keeps its source value. A
      // threshold of 0 sharpens every channel.
      if (Math.abs(sourceR - destR) >= threshold) {
        // (s - a*b) / (1 - a). With a=0.8, s=120 and b=100: (120 - 80) / 0.2 = 200.
        double valR = (sourceR - amount * destR) / (1. - amount);
        if (valR < 0.) {
          r = 0;
        } else if (valR > 255.) {
          // -1 masked with 0xFF when packing gives 255.
          r = -1;
        } else {
          // The cast truncates toward zero.
          r = (short) valR;
        }
      } else {
        r = sourceR;
      }

      int g;
      if (Math.abs(sourceG - destG) >= threshold) {
        double valG = (sourceG - amount * destG) / (1. - amount);
        if (valG < 0.) {
          g = 0;
        } else if (valG > 255.) {
          g = -1;
        } else {
          g = (short) valG;
        }
      } else {
        g = sourceG;
      }

      int b;
      if (Math.abs(sourceB - destB) >= threshold) {
        double valB = (sourceB - amount * destB) / (1. - amount);
        if (valB < 0.) {
          b = 0;
        } else if (valB > 255.) {
          b = -1;
        } else {
          b = (short) valB;
        }
      } else {
        b = sourceB;
      }

      // Alpha is always written as opaque.
      dest[i] = 0xFF000000 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF;
    }

  }

  public static void sharpen(short[] source, short[] dest, Dimension sourceSize, int threshold, double amount, double radius, boolean isUnsignedPixelData) {

    double[] gauss = ImageFilter.createGaussianKernel(radius);
    int size = (int) Math.sqrt(gauss.length);
    Dimension kernelSize = new Dimension(size, size);

    ImageFilter.convolve(source, dest, sourceSize, gauss, kernelSize, null, isUnsignedPixelData);

    // unsharp mask:
    for (int i = 0;
         i < source.length;
         i++) {
      // Samples are read as unsigned 0..65535 here, whatever the sign flag says.
      int sourceVal = source[i] & 0xFFFF;
      int destVal = dest[i] & 0xFFFF;
      if (Math.abs(sourceVal - destVal) >= threshold) {
        double val = (sourceVal - amount * destVal) / (1. - amount);
        if (val < 0.) {
          dest[i] = (short) 0;
        } else {
          if (val > 65535.) {
            dest[i] = (short) 0xFFFF;
          } else {
            dest[i] = (short) val;
          }
        }
      } else {
        dest[i] = source[i];
      }
    }

  }

  public static void sharpen(byte[] source, byte[] dest, Dimension sourceSize, int threshold, double amount, double radius, boolean isUnsignedPixelData) {

    double[] gauss = ImageFilter.createGaussianKernel(radius);
    int size = (int) Math.sqrt(gauss.length);
    Dimension kernelSize = new Dimension(size, size);

    ImageFilter.convolve(source, dest, sourceSize, gauss, kernelSize, null, isUnsignedPixelData);

    // unsharp mask:
    for (int i = 0;
         i < source.length;
         i++) {
      // Samples are read as unsigned 0..255.
      int sourceVal = source[i] & 0xFF;
      int destVal = dest[i] & 0xFF;
      if (Math.abs(sourceVal - destVal) >= threshold) {
        double val = (sourceVal - amount * destVal) / (1. - amount);
        if (val < 0.) {
          dest[i] = (byte) 0;
        } else {
          if (val > 255.) {
            dest[i] = (byte) 0xFF;
          } else {
            dest[i] = (byte) val;
          }
        }
      } else {
        dest[i] = source[i];
      }
    }

  }

  /**
   * Builds (identity - a*gauss) / (1 - a). Every entry is scaled by -a/(1-a) and the center gets
   * 1/(1-a) added; with a=0.8 that is -4 and +5. Returns null for a negative radius or an amount
   * outside 0.1..0.9.
   */
  public static double[] createUnsharpMaskKernel(double amount, double radius) {
    if (radius < 0.) {
      logger.error("UnsharpMask::createUnsharpMaskKernel() : negative radius.");
      return null;
    }
    if (amount < 0.1 || amount > 0.9) {
      logger.error("UnsharpMask::createUnsharpMaskKernel() : amount must be in range 0.1 ... 0.9.");
      return null;
    }
    double kernel[] = ImageFilter.createGaussianKernel(radius);
    int size = (int) Math.sqrt(kernel.length);
    for (int i = 0;
         i < kernel.length;
         i++) {
      kernel[i] *= -amount / (1. - amount);
      // add identity matrix:
      if (i == (size / 2) * size + size / 2) {
        kernel[i] += 1. / (1. - amount);
      }
    }
    return kernel;
  }

  /**
   * Calls sharpen(source, dest, sourceSize, parameters.sharpenAmount, parameters.sharpenRadius,
   * outputRange, isUnsignedPixelData)
   * 
   * @param source The source image data.
   * @param dest The dest image data. Do not use the source image data here!
   * @param sourceSize The size of the source image. The dest must have the same size.
   * @param parameters The unsharp mask parameters.
   * @param outputRange The min and max value for the dest.
   * @param isUnsignedPixelData : sign of pixel data available in the dicom image.
   */
  public static void sharpen(byte[] source, byte[] dest,
          Dimension sourceSize, UnsharpMaskParameters parameters, PixelRange outputRange,
          boolean isUnsignedPixelData) {

    sharpen(source, dest, sourceSize, parameters.sharpenAmount, parameters.sharpenRadius,
            outputRange, isUnsignedPixelData);
  }

  /**
   * @param source The source image data.
   * @param dest The dest image data. Do not use the source image data here!
   * @param sourceSize The size of the source image. The dest must have the same size.
   * @param amount The sharpening amount. 0.1 ... 0.9 - sensitive.
   * @param radius The sharpening radius of the unsharp mask. If negative => error.
   * @param outputRange The min and max value for the dest.
   * @param isUnsignedPixelData : sign of pixel data available in the dicom image.
   */
  public static void sharpen(byte[] source, byte[] dest,
          Dimension sourceSize, double amount, double radius, PixelRange outputRange,
          boolean isUnsignedPixelData) {

    double[] kernel;
    // Reuses the last kernel when both parameters are unchanged. The cache is shared with the int
    // and short variants.
    if (radius == lastRadius && amount == lastAmount) {
      kernel = lastKernel;
    } else {
      kernel = createUnsharpMaskKernel(amount, radius);
      lastKernel = kernel;
      lastRadius = radius;
      lastAmount = amount;
    }
    // Amount must be within 0.1..0.9 and radius non-negative, or no kernel is created.
    int size = (int) Math.sqrt(kernel.length);
    Dimension kernelSize = new Dimension(size, size);

    // outputRange bounds the values written to dest.
    ImageFilter.convolve(source, dest, sourceSize, kernel, kernelSize, outputRange,
            isUnsignedPixelData);
  }

  /**
   * Calls sharpen(source, dest, sourceSize, unsharpMaskParameters.sharpenAmount,
   * unsharpMaskParameters.sharpenRadius, outputRange)
   * 
   * @param source The source image data.
   * @param dest The dest image data. Do not use the source image data here!
   * @param sourceSize The size of the source image. The dest must have the same size.
   * @param unsharpMaskParameters The unsharp mask parameters.
   * @param outputRange The min and max value for the dest.
   */
  public static void sharpen(int[] source, int[] dest, Dimension sourceSize, UnsharpMaskParameters unsharpMaskParameters, PixelRange outputRange) {
    sharpen(source, dest, sourceSize, unsharpMaskParameters.sharpenAmount,
            unsharpMaskParameters.sharpenRadius, outputRange);

  }

  /**
   * @param source The source image data.
   * @param dest The dest image data. Do not use the source image data here!
   * @param sourceSize The size of the source image. The dest must have the same size.
   * @param radius The sharpening radius of the unsharp mask. If negative => error.
   * @param amount The sharpening amount. 0.1 ... 0.9 - sensitive. Default = 0.8.
   * @param outputRange The min and max value for the dest.
   */
  public static void sharpen(int[] source, int[] dest, Dimension sourceSize, double amount, double radius, PixelRange outputRange) {

    double[] kernel;
    if (radius == lastRadius && amount == lastAmount) {
      kernel = lastKernel;
    } else {
      kernel = createUnsharpMaskKernel(amount, radius);
      lastKernel = kernel;
      lastRadius = radius;
      lastAmount = amount;
    }
    int size = (int) Math.sqrt(kernel.length);
    Dimension kernelSize = new Dimension(size, size);

    ImageFilter.convolve(source, dest, sourceSize, kernel, kernelSize, outputRange);

  }

  /**
   * Calls sharpen(source, dest, sourceSize, unsharpMaskParameters.sharpenAmount,
   * unsharpMaskParameters.sharpenRadius, outputRange, isUnsignedPixelData)
   * 
   * @param source The source image data.
   * @param dest The dest image data. Do not use the source image data here!
   * @param sourceSize The size of the source image. The dest must have the same size.
   * @param unsharpMaskParameters The unsharp mask parameters.
   * @param outputRange The min and max value for the dest.
   * @param isUnsignedPixelData : sign of pixel data available in the dicom image.
   */
  public static void sharpen(short[] source, short[] dest, Dimension sourceSize, UnsharpMaskParameters unsharpMaskParameters,
          PixelRange outputRange, boolean isUnsignedPixelData) {
    sharpen(source, dest, sourceSize, unsharpMaskParameters.sharpenAmount,
            unsharpMaskParameters.sharpenRadius, outputRange, isUnsignedPixelData);

  }

  /**
   * @param source The source image data.
   * @param dest The dest image data. Do not use the source image data here!
   * @param sourceSize The size of the source image. The dest must have the same size.
   * @param radius The sharpening radius of the unsharp mask. If negative => error.
   * @param amount The sharpening amount. 0.1 ... 0.9 - sensitive. Default = 0.8.
   * @param outputRange The min and max value for the dest. Note: Must be within Short
   *        limits!
   * @param isUnsignedPixelData : sign of pixel data available in the dicom image.
   */
  public static void sharpen(short[] source, short[] dest, Dimension sourceSize, double amount, double radius, PixelRange outputRange,
          boolean isUnsignedPixelData) {

    double[] kernel;
    if (radius == lastRadius && amount == lastAmount) {
      kernel = lastKernel;
    } else {
      kernel = createUnsharpMaskKernel(amount, radius);
      lastKernel = kernel;
      lastRadius = radius;
      lastAmount = amount;
    }
    int size = (int) Math.sqrt(kernel.length);
    Dimension kernelSize = new Dimension(size, size);

    ImageFilter.convolve(source, dest, sourceSize, kernel, kernelSize, outputRange,
            isUnsignedPixelData);

  }

}
