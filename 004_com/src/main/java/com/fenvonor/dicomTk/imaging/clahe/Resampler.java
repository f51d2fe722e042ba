package com.fenvonor.dicomTk.imaging.clahe;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Windowed-sinc resampling of byte, short and RGB int pixel buffers,
 * done as a horizontal pass followed by a vertical pass.
 */

public class Resampler {

    /**
     * Kernel radius in source pixels when enlarging or keeping size. When shrinking, it is scaled
     * by 1/ratio.
     */
    static final double kernelRadius = 3.0;

     /**
     * Windowed sinc kernel: x is the distance from the kernel center,
     * u is the kernel radius outside of which the kernel is zero.
     */
    public static final double windowedSinc(double x, double u)
        {
        // The formula below is 0/0 at the center, so the limit value 1 is returned directly.
        if (x == 0.0)
            return 1.0;
        else if ((-u < x) && (x < u))
            {
            x *= Math.PI;
            // This equals sinc(x)·sinc(x/u) with sinc(t)=sin(πt)/(πt). Example with x=0.5 and u=3:
            // 3·sin(π/2)·sin(π/6)/(π/2)² = 3·1·0.5/2.467 ≈ 0.608.
            return u*Math.sin(x)*Math.sin(x/u)/(x*x);
            }
        else
            return 0.0;
        }

    /**
     * Taps for one destination sample. Only the first count entries of indices and weights are
     * valid, and the arrays may be longer. weightSum normalizes the result, so kernels clipped at
     * an edge still keep the right level.
     */
    private static final class KernelWeights
        {
        public int count;
        public int[] indices;
        public double[] weights;
        public double weightSum;
        }

    /**
     * Resamples srcRect of an unsigned 8-bit, row-major source (row stride srcSize.width) into
     * dstRect of the destination (row stride dstSize.width). Only pixels inside dstRect are
     * written. The horizontal pass fills a temporary buffer, which the vertical pass then reads.
     */
    public static void resampleBytes(byte[] srcData, Dimension srcSize,
                                     Rectangle2D.Double srcRect,
                                     byte[] dstData, Dimension dstSize,
                                     Rectangle dstRect)
        {
        int tmpIdx;
        int srcW = srcSize.width;
        int dstW = dstRect.width;
        int dstH = dstRect.height;

        // fractional parts of the source origin
        double firstOffset = srcRect.x - (int)srcRect.x;
        // Fractional part of y, so 4.2 gives 0.2. A negative coordinate gives a negative fraction,
        // because the int cast truncates toward zero.
        double lastOffset = srcRect.y - (int)srcRect.y;

        // A ratio below 1 means shrinking and selects the widened kernel. For example, 64
        // destination columns over a 128-wide source rectangle give 0.5.
        double wRatio = dstRect.width/srcRect.width;
        double hRatio = dstRect.height/srcRect.height;

        byte[] tmp;

        int x, y, srcIdx, dstIdx;
        KernelWeights[] kernelWeights;

        KernelWeights kWeights;

        double val;

        Rectangle tmpRect = computeSourceRect(srcSize, srcRect);

        // The intermediate buffer already has the destination width but still holds the tmpRect
        // row count. Its row stride is dstW.
        tmp = new byte[dstW*tmpRect.height];

        // resample horizontally
        kernelWeights = buildHorizontalWeights(srcW, tmpRect,
                                               srcRect.x - tmpRect.x, dstW, wRatio);
        for (y = 0; y < tmpRect.height; y++)
            {
            // Kernel indices are relative to tmpRect.x, so this row start plus an index gives the
            // absolute source pixel.
            srcIdx = srcW*(y + tmpRect.y) + tmpRect.x;
            tmpIdx = dstW*y;
            for (x = 0; x < dstW; x++)
                {
                kWeights = kernelWeights[x];
                int[] indices = kWeights.indices;
                double[] weights = kWeights.weights;
                val = 0.0;
                for (int i = 0; i < kWeights.count; i++)
                    val += (srcData[indices[i]+srcIdx]&0xFF)*weights[i];
                // Negative kernel lobes can push the result outside 0..255, hence the clamps. If
                // no tap got a non-zero weight, this is 0/0; the NaN fails both tests and the cast
                // stores 0.
                val /= kWeights.weightSum;
                if (val < 0.0) tmp[x + tmpIdx] = (byte)0;
                else if (val > 255.0) tmp[x + tmpIdx] = (byte)255;
                else tmp[x + tmpIdx] = (byte)val;
                }
            }

        // resample vertically
        kernelWeights = buildVerticalWeights(tmpRect, srcRect.y - tmpRect.y, dstH, hRatio);
        for (x = 0; x < dstW; x++)
            {
            // Each column is written top to bottom from dstRect's corner. Adding dstSize.width
            // below moves down one destination row.
            dstIdx = x + dstRect.x + dstRect.y*dstSize.width;
            for (y = 0; y < dstH; y++)
                {
                kWeights = kernelWeights[y];
                int[] indices = kWeights.indices;
                double[] weights = kWeights.weights;
                val = 0.0;
                for (int i = 0; i < kWeights.count; i++)
                    val += (tmp[(x + dstW*indices[i])]&0xFF)*weights[i];
                val /= kWeights.weightSum;
                if (val < 0.0) dstData[dstIdx] = (byte)0;
                else if (val > 255.0) dstData[dstIdx] = (byte)255;
                else dstData[dstIdx] = (byte)val;
                dstIdx += dstSize.width;
                }
            }
        }

    /**
     * Same two passes as resampleBytes, with samples read as unsigned 16-bit values.
     */
    public static void resampleShorts(short[] srcData, Dimension srcSize,
                                      Rectangle2D.Double srcRect,
                                      short[] dstData, Dimension dstSize,
                                      Rectangle dstRect)
        {
        int tmpIdx;
        int srcW = srcSize.width;
        int dstW = dstRect.width;
        int dstH = dstRect.height;

        // fractional parts of the source origin
        double firstOffset = srcRect.x - (int)srcRect.x;
        double lastOffset = srcRect.y - (int)srcRect.y;

        double wRatio = dstRect.width/srcRect.width;
        double hRatio = dstRect.height/srcRect.height;

        short[] tmp;

        int x, y, srcIdx, dstIdx;
        KernelWeights[] kernelWeights;

        KernelWeights kWeights;

        double val;

        Rectangle tmpRect = computeSourceRect(srcSize, srcRect);

        tmp = new short[dstW*tmpRect.height];

        // resample horizontally
        kernelWeights = buildHorizontalWeights(srcW, tmpRect,
                                               srcRect.x - tmpRect.x, dstW, wRatio);
        for (y = 0; y < tmpRect.height; y++)
            {
            srcIdx = srcW*(y + tmpRect.y) + tmpRect.x;
            tmpIdx = dstW*y;
            for (x = 0; x < dstW; x++)
                {
                kWeights = kernelWeights[x];
                int[] indices = kWeights.indices;
                double[] weights = kWeights.weights;
                val = 0.0;
                for (int i = 0; i < kWeights.count; i++)
                    val += (srcData[indices[i]+srcIdx]&0xFFFF)*weights[i];
                val /= kWeights.weightSum;
                // Clamping uses the unsigned range. (short)65535 stores the bit pattern that reads
                // back as 65535 through the 0xFFFF mask.
                if (val < 0.0) tmp[x + tmpIdx] = (short)0;
                else if (val > 65535.0) tmp[x + tmpIdx] = (short)65535;
                else tmp[x + tmpIdx] = (short)val;
                }
            }

        // resample vertically
        kernelWeights = buildVerticalWeights(tmpRect, srcRect.y - tmpRect.y, dstH, hRatio);
        for (x = 0; x < dstW; x++)
            {
            dstIdx = x + dstRect.x + dstRect.y*dstSize.width;
            for (y = 0; y < dstH; y++)
                {
                kWeights = kernelWeights[y];
                int[] indices = kWeights.indices;
                double[] weights = kWeights.weights;
                val = 0.0;
                for (int i = 0; i < kWeights.count; i++)
                    val += (tmp[(x + dstW*indices[i])]&0xFFFF)*weights[i];
                val /= kWeights.weightSum;
                if (val < 0.0) dstData[dstIdx] = (short)0;
                else if (val > 65535.0) dstData[dstIdx] = (short)65535;
                else dstData[dstIdx] = (short)val;
                dstIdx += dstSize.width;
                }
            }
        }

    /**
     * Pixels are packed RGB, with red in bits 16-23, green in 8-15 and blue in 0-7. Source bits
     * 24-31 are ignored, and every written pixel gets 255 in those bits. The channels are split
     * into three byte planes between the passes.
     */
    public static void resampleInts(int[] srcData, Dimension srcSize,
                                    Rectangle2D.Double srcRect,
                                    int[] dstData, Dimension dstSize,
                                    Rectangle dstRect)
        {
        int tmpIdx;
        int srcW = srcSize.width;
        int dstW = dstRect.width;
        int dstH = dstRect.height;

        // fractional parts of the source origin
        double firstOffset = srcRect.x - (int)srcRect.x;
        double lastOffset = srcRect.y - (int)srcRect.y;

        double wRatio = dstRect.width/srcRect.width;
        double hRatio = dstRect.height/srcRect.height;

        byte[] tmpR, tmpG, tmpB;
        
        int x, y, srcIdx, dstIdx, k;
        KernelWeights[] kernelWeights;

        KernelWeights kWeights;

        double valR, valG, valB;

        Rectangle tmpRect = computeSourceRect(srcSize, srcRect);

        tmpR = new byte[dstW*tmpRect.height];
        tmpG = new byte[dstW*tmpRect.height];
        tmpB = new byte[dstW*tmpRect.height];
        // resample horizontally
        kernelWeights = buildHorizontalWeights(srcW, tmpRect,
                                               srcRect.x - tmpRect.x, dstW, wRatio);
        for (y = 0; y < tmpRect.height; y++)
            {
            srcIdx = srcW*(y + tmpRect.y) + tmpRect.x;
            tmpIdx = dstW*y;
            for (x = 0; x < dstW; x++)
                {
                kWeights = kernelWeights[x];
                int[] indices = kWeights.indices;
                double[] weights = kWeights.weights;
                valR = valG = valB = 0.0;
                for (int i = 0; i < kWeights.count; i++)
                    {
                    k = indices[i] + srcIdx;
                    double w = weights[i];
                    valR += ((srcData[k]>>16)&0xFF)*w;
                    valG += ((srcData[k]>>8)&0xFF)*w;
                    valB += (srcData[k]&0xFF)*w;
                    }
                valR /= kWeights.weightSum;
                valG /= kWeights.weightSum;
                valB /= kWeights.weightSum;
                k = x + tmpIdx;
                if (valR < 0.0) tmpR[k] = (byte)0;
                else if (valR > 255.0) tmpR[k] = (byte)255;
                else tmpR[k] = (byte)valR;
                if (valG < 0.0) tmpG[k] = (byte)0;
                else if (valG > 255.0) tmpG[k] = (byte)255;
                else tmpG[k] = (byte)valG;
                if (valB < 0.0) tmpB[k] = (byte)0;
                else if (valB > 255.0) tmpB[k] = (byte)255;
                else tmpB[k] = (byte)valB;
                }
            }

        // resample vertically
        kernelWeights = buildVerticalWeights(tmpRect, srcRect.y - tmpRect.y, dstH, hRatio);
        for (x = 0; x < dstW; x++)
            {
            dstIdx = x + dstRect.x + dstRect.y*dstSize.width;
            for (y = 0; y < dstH; y++)
                {
                kWeights = kernelWeights[y];
                int[] indices = kWeights.indices;
                double[] weights = kWeights.weights;
                valR = valG = valB = 0.0;
                for (int i = 0; i < kWeights.count; i++)
                    {
                    k = (x + dstW*indices[i]);
                    double w = weights[i];
                    valR += (tmpR[k]&0xFF)*w;
                    valG += (tmpG[k]&0xFF)*w;
                    valB += (tmpB[k]&0xFF)*w;
                    }
                valR /= kWeights.weightSum;
                valG /= kWeights.weightSum;
                valB /= kWeights.weightSum;
                // The red branch assigns the whole pixel, including the top byte, and green and
                // blue are then OR-ed in, so red must be written first. A negative channel leaves
                // its bits at zero.
                if (valR < 0.0) dstData[dstIdx] = 255 << 24;
                else if (valR > 255.0) dstData[dstIdx] = 255 << 24 | 255<<16;
                else dstData[dstIdx] = 255 << 24 | ((int)valR&0xFF)<<16;
                if (valG < 0.0) {}
                else if (valG > 255.0) dstData[dstIdx] |= 255<<8;
                else dstData[dstIdx] |= ((int)valG&0xFF)<<8;
                if (valB < 0.0) {}
                else if (valB > 255.0) dstData[dstIdx] |= 255;
                else dstData[dstIdx] |= (int)valB&0xFF;
                dstIdx += dstSize.width;
                }
            }
        }

    /** Computes the source area used by the horizontal pass: the source rectangle
     * widened by one pixel on each side and clipped to the source size.
     */
    private static final Rectangle computeSourceRect(Dimension srcSize,
                                                           Rectangle2D.Double srcRect)
        {
        Rectangle tmp = new Rectangle();
        
        // Example: srcRect x=10.5, y=4.2, 100 by 50 gives x=9, y=3, 102 by 52 before clipping.
        tmp.x = (int)(srcRect.x - 1.0);
        tmp.y = (int)(srcRect.y - 1.0);
        tmp.width = (int)srcRect.width + 2;
        tmp.height = (int)srcRect.height + 2;

        // At the left border the one-pixel margin is lost, so the width shrinks by one. An x
        // strictly between 0 and 1 truncates to 0 and keeps the full width.
        if (tmp.x < 0)
            {
            tmp.x = 0;
            tmp.width -= 1.0;
            }
        if (tmp.y < 0)
            {
            tmp.y = 0;
            tmp.height -= 1.0;
            }
        // The right and bottom edges are clipped so the area never reaches past the source buffer.
        if (tmp.width > srcSize.width - tmp.x)
            tmp.width = srcSize.width - tmp.x;
        if (tmp.height > srcSize.height - tmp.y)
            tmp.height = srcSize.height - tmp.y;

        return tmp;
        }

    /**
     * Returns one KernelWeights per destination column. Indices are relative to srcRect.x and are
     * clamped so that srcRect.x plus the index stays within 0..srcWidth-1.
     */
    private static final KernelWeights[] buildHorizontalWeights(int srcWidth,
                                                                Rectangle srcRect,
                                                                double startOffset,
                                                                int dstWidth,
                                                                double ratio)
        {
        // this will be an array of kernel weights,
        // one for each sample in the destination image
        KernelWeights[] kernelWeights = new KernelWeights[dstWidth];

        double val;
        int x, i, begin, end;

        // When shrinking, the kernel is stretched by 1/ratio, so ratio 0.5 gives radius 6 and
        // arrays of 13. Distances are multiplied by ratio before windowedSinc, and only scaled
        // distances under 3 give a non-zero weight, so count stays within the arrays.
        if (ratio < 1.0)
            {
            // if downsizing, then use a variable size kernel to anti-alias the image

            // calculate the radius for the instance kernel
            double instanceKernelRadius = kernelRadius/ratio;

            // make an estimate of how many elements are in the instance kernels
            int size = (int)(2.0*instanceKernelRadius + 1.0);

            // calculate weights and their sum for each sample in the row
            for (x = 0; x < dstWidth; x++)
                {
                KernelWeights kWeights = kernelWeights[x] = new KernelWeights();
                kWeights.count = 0;
                kWeights.indices = new int[size];
                kWeights.weights = new double[size];
                kWeights.weightSum = 0.0;

                // let pos be the center pixel for the instance kernel
                double pos = (x + 0.5)/ratio;

                // let begin and end be the range of src indices included by the instance kernel
                begin = Math.max((int)Math.floor(pos - instanceKernelRadius), -srcRect.x);
                end = Math.min((int)Math.ceil(pos + instanceKernelRadius), srcWidth - srcRect.x - 1);

                // pos is the destination pixel center in source units; for example, x=0 at ratio
                // 0.5 gives 1.0. It becomes a source index by removing the half pixel and adding
                // the offset of the source origin from srcRect.x.
                pos = pos - 0.5 + startOffset;
                
                for (i = begin; i <= end; i++)
                    {
                    val = windowedSinc((pos - i)*ratio, kernelRadius);
                    // Zero weights are not stored, so count can be smaller than the begin..end
                    // range.
                    if (val != 0.0)
                        {
                        kWeights.indices[kWeights.count] = i;
                        kWeights.weights[kWeights.count] = val;
                        kWeights.weightSum += val;
                        kWeights.count++;
                        }
                    }
                }
            }
        else
            {
            // if not downsizing, then use a fixed size kernel
            for (x = 0; x < dstWidth; x++)
                {
                KernelWeights kWeights = kernelWeights[x] = new KernelWeights();
                kWeights.count = 0;
                // Seven slots suffice, because distances under 3 on either side admit at most 6
                // taps.
                kWeights.indices = new int[7];
                kWeights.weights = new double[7];
                kWeights.weightSum = 0.0;

                // let pos be the center pixel for the instance kernel
                double pos = (x + 0.5)/ratio;

                // let begin and end be the range of src indices included by the instance kernel
                begin = Math.max((int)Math.floor(pos - kernelRadius), -srcRect.x);
                end = Math.min((int)Math.ceil(pos + kernelRadius), srcWidth - srcRect.x - 1);

                pos = pos - 0.5 + startOffset;

                for (i = begin; i <= end; i++)
                    {
                    val = windowedSinc(pos - i, kernelRadius);
                    if (val != 0.0)
                        {
                        kWeights.indices[kWeights.count] = i;
                        kWeights.weights[kWeights.count] = val;
                        kWeights.weightSum += val;
                        kWeights.count++;
                        }
                    }
                }
            }

        return kernelWeights;
        }

    /**
     * Same as the horizontal weights, but indices are rows of the intermediate buffer. They are
     * therefore clamped to 0..srcRect.height-1, with no origin offset.
     */
    private static final KernelWeights[] buildVerticalWeights(Rectangle srcRect,
                                                              double startOffset,
                                                              int dstHeight,
                                                              double ratio)
        {
        // this will be an array of kernel weights,
        // one for each sample in the destination image
        KernelWeights[] kernelWeights = new KernelWeights[dstHeight];

        double val;
        int y, i, begin, end;

        if (ratio < 1.0)
            {
            // if downsizing, then use a variable size kernel to anti-alias the image

            // calculate the radius for the instance kernel
            double instanceKernelRadius = kernelRadius/ratio;

            // make an estimate of how many elements are in the instance kernels
            int size = (int)(2.0*instanceKernelRadius + 1.0);

            // calculate weights and their sum for each sample in the column
            for (y = 0; y < dstHeight; y++)
                {
                KernelWeights kWeights = kernelWeights[y] = new KernelWeights();
                kWeights.count = 0;
                kWeights.indices = new int[size];
                kWeights.weights = new double[size];
                kWeights.weightSum = 0.0;

                // let pos be the center pixel for the instance kernel
                double pos = (y + 0.5)/ratio;

                // let begin and end be the range of src indices included by the instance kernel
                begin = Math.max((int)Math.floor(pos - instanceKernelRadius), 0);
                end = Math.min((int)Math.ceil(pos + instanceKernelRadius), srcRect.height - 1);

                pos = pos - 0.5 + startOffset;
                
                for (i = begin; i <= end; i++)
                    {
                    val = windowedSinc((pos - i)*ratio, kernelRadius);
                    if (val != 0.0)
                        {
                        kWeights.indices[kWeights.count] = i;
                        kWeights.weights[kWeights.count] = val;
                        kWeights.weightSum += val;
                        kWeights.count++;
                        }
                    }
                }
            }
        else
            {
            // if not downsizing, then use a fixed size kernel
            for (y = 0; y < dstHeight; y++)
                {
                KernelWeights kWeights = kernelWeights[y] = new KernelWeights();
                kWeights.count = 0;
                kWeights.indices = new int[7];
                kWeights.weights = new double[7];
                kWeights.weightSum = 0.0;

                // let pos be the center pixel for the instance kernel
                double pos = (y + 0.5)/ratio;

                // let begin and end be the range of src indices included by the instance kernel
                begin = Math.max((int)Math.floor(pos - kernelRadius), 0);
                end = Math.min((int)Math.ceil(pos + kernelRadius), srcRect.height - 1);

                pos = pos - 0.5 + startOffset;

                for (i = begin; i <= end; i++)
                    {
                    val = windowedSinc(pos - i, kernelRadius);
                    if (val != 0.0)
                        {
                        kWeights.indices[kWeights.count] = i;
                        kWeights.weights[kWeights.count] = val;
                        kWeights.weightSum += val;
                        kWeights.count++;
                        }
                    }
                }
            }

        return kernelWeights;
        }
}
