/*
 * Scales a region of a row-major source image into a region of a row-major target by bilinear
 * interpolation, for byte, short and packed-int pixels. Each routine maps target pixel centres
 * back into sourceROI and fills per-column tables of source index and horizontal weights once. It
 * then walks the requested target rows, blending two source lines, or only one at the top and
 * bottom. Columns fall into a left edge, an interior with both horizontal neighbours, and a right
 * edge reading a single column. The tables come from shared array caches and are released after
 * each call; the row range lets callers work in bands.
 */
package com.fenvonor.imageio.processing.interpolation.bilinear;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import com.fenvonor.imageio.processing.InterpolationMode;
import com.fenvonor.imageio.processing.interpolation.AbstractInterpolator;
import com.fenvonor.imageio.processing.interpolation.InterpolationUtils;

/**
 * This class represents a bilinear interpolation
 * algorithm (single-threaded).
 */
public class BilinearSingleThreaded extends AbstractInterpolator
{
    /**
     * Writes target rows scanlineStart (inclusive) to scanlineEnd (exclusive), counted from the
     * top of targetROI; each row fills targetROI.width consecutive entries. Source samples are
     * read at line*sourceWIDTH + column, so sourceROI is in the full source's pixel coordinates,
     * and its position enters only through the coordinate mapping, not as an array offset.
     */
    @Override
    protected void applyToBytes(
            final  byte[]             source,
            final  Dimension          sourceSize,
            final  Rectangle2D.Double sourceROI,
            final  byte[]             target,
            final  Dimension          targetSize,
            final  Rectangle          targetROI,
            final  int                scanlineStart,
            final  int                scanlineEnd)
    {
        final    int       targetWIDTH    = targetROI.width,
                           targetHEIGHT   = targetROI.height;
        // An empty region writes nothing, which also keeps the step divisions below from dividing
        // by zero.
        if (targetWIDTH  != 0 && targetHEIGHT != 0)
        {
            final    double    xBase          = sourceROI.x,
                               yBase          = sourceROI.y,
                               stepX,
                               stepY,
                               startX,
                               startY;

            final    int       sourceWIDTH    = sourceSize.width,
                               sourceHEIGHT   = sourceSize.height;
            int                targetWidthHALF,
                               x0,
                               y0,
                               deltaScanlinesY,
                               targetWidthOffset;
            double [] targetXtoSourceXfractionOne,
                      targetXtoSourceXfractionTwo;
            int    [] targetXtoSourceXint;

             // Pre-calculate the increments for the
             // source-to-target mapping
            stepX          = sourceROI
                           .width/targetWIDTH;
            stepY          = sourceROI
                           .height/targetHEIGHT;
            // Centre alignment: target column x0 is centred at x0+0.5, which lies at source
            // coordinate xBase + (x0+0.5)*stepX, and subtracting 0.5 moves that into index space,
            // where source pixel i is centred on i. Example: a 4-pixel-wide ROI at x 0 scaled to 8
            // columns gives stepX 0.5 and startX -0.25.
            startX         = xBase +  0.5 * stepX - 0.5;
            startY         = yBase +  0.5 * stepY - 0.5;
            // Per-column tables reused for every row: the left source column, the weight of the
            // right column (fractionTwo) and the weight of the left column (fractionOne). In the
            // 4-to-8 example the indices are -1,0,0,1,1,2,2,3.
            targetXtoSourceXint         = sharedIntArrayCache.getIntArray(targetWIDTH);
            targetXtoSourceXfractionTwo = sharedDoubleArrayCache.getDoubleArray(targetWIDTH);
            targetXtoSourceXfractionOne = sharedDoubleArrayCache.getDoubleArray(targetWIDTH);
            boolean    firstUnderRun              = false;
            int        firstContainedX            = 0;
            int        lastContainedX             = targetWIDTH;
            for (x0 = 0; x0 < targetWIDTH; x0++)
            {
                final    double     targetX               = stepX * x0 + startX;
                // (int) truncates toward zero, so a negative coordinate is stepped down by one to
                // reach the column on its left. For -0.25 that gives -1, with right weight 0.75
                // and left weight 0.25.
                if (targetX < 0.)
                {
                    targetXtoSourceXint[x0] = (int)targetX-1;
                }
                else
                {
                    targetXtoSourceXint[x0] = (int)targetX;
                }
                // fractionTwo is the distance past the left column and weights the right column,
                // while fractionOne weights the left column. The pair always sums to 1, so a blend
                // stays between its two samples.
                targetXtoSourceXfractionTwo[x0]   = targetX - targetXtoSourceXint[x0];
                targetXtoSourceXfractionOne[x0]   = 1. - targetXtoSourceXfractionTwo[x0];
                // firstContainedX becomes the first column whose left index is not -1. In the
                // 4-to-8 example column 0 maps to -1, so firstContainedX is 1.
                if (!firstUnderRun && targetXtoSourceXint[x0] != -1)
                {
                    firstContainedX = x0;
                    firstUnderRun   = true;
                }
                // lastContainedX becomes the first column whose left index is the source's last
                // column, where a right neighbour would fall past the line. In the 4-to-8 example
                // column 7 maps to 3.25, so lastContainedX is 7. If no column reaches
                // sourceWIDTH-1, it stays targetWIDTH and the right-edge loops do nothing.
                if ((lastContainedX  == targetWIDTH)
                    && (targetXtoSourceXint[x0] == sourceWIDTH - 1))
                {
                    lastContainedX = x0;
                }
            }
            // If every column maps to -1, the whole row goes through the left-edge loops and the
            // interior loop runs zero times.
            if (!firstUnderRun)
            {
                firstContainedX = targetWIDTH;
            }
            int weightTwoEXP,
                weightOneEXP;
            double    yFractionTwo, yFractionOne;
            double       targetY;
            int        sourceOffsetY;
            // sourceOffsetXY: X is the left (0) or right (1) column, Y the upper (0) or lower (1) line
            int        sourceOffset00,
                       sourceOffset01,
                       sourceOffset10,
                       sourceOffset11,
                       interpolatedPixel;
            // Every sample is ANDed with getMaxValue() before weighting, so the sign-extended
            // array value is reduced to the bits that mask keeps.
            final    int       maxValue  = getMaxValue();
            // This is the index of the region's top-left pixel in the target. Region row y0 starts
            // at y0*targetSize.width plus this value, so the target stride is the full target
            // width, not the region width.
            final    int       targetOffset = targetROI.y * targetSize.width  + targetROI.x;
            for (y0 = scanlineStart ; y0 < scanlineEnd; y0++)
            {
                // Rows use the same centre mapping and floor step as the columns. deltaScanlinesY
                // is the upper source line, and the branches below handle the line above the image
                // (-1), the last line, and all other lines.
                targetY              = y0 * stepY  +  startY;
                if (targetY < 0.)
                {
                    deltaScanlinesY  = (int)targetY - 1;
                }
                else
                {
                    deltaScanlinesY  = (int) targetY;
                }
                if (deltaScanlinesY == -1)
                {
                    yFractionTwo  = 1. - (targetY - deltaScanlinesY);
                    // One line above the source: the first source line is used
                    deltaScanlinesY  = deltaScanlinesY * sourceWIDTH + sourceWIDTH;
                    // targetWidthHALF and targetWidthOffset both start at this row's first target
                    // index; only the offset advances as columns are written.
                    targetWidthHALF            = y0  * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    // Left edge: each such column copies the first sample of the line, unweighted.
                    for (x0  = 0 ;  x0 < firstContainedX; x0++)
                    {
                        // the pixel is off image
                        interpolatedPixel  = (source [deltaScanlinesY] & maxValue) ;
                        target  [targetWidthOffset++] = (byte) (interpolatedPixel);
                    }
                    // Interior: the left and right columns of this one line are blended with the
                    // column weights; weights 0.75/0.25 on 100 and 200 give (int)125.0 = 125.
                    for (x0 = firstContainedX; x0  < lastContainedX; x0++)
                    {
                        {
                             // the pixel is contained in source
                            sourceOffsetY   = deltaScanlinesY  + targetXtoSourceXint[x0];
                            interpolatedPixel  = source[sourceOffsetY] & maxValue;
                            sourceOffsetY  +=  1;
                            interpolatedPixel
                                = (int) (targetXtoSourceXfractionOne[x0] * interpolatedPixel + targetXtoSourceXfractionTwo[x0] * (source [sourceOffsetY] & maxValue));
                        }
                        target  [targetWidthOffset++] =  (byte) (interpolatedPixel);
                    }
                    // Right edge: only the table's left column is read, which for lastContainedX
                    // is the last source column.
                    for (x0 = lastContainedX; x0  < targetWIDTH; x0++)
                    {
                        sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                        interpolatedPixel  = (source [sourceOffsetY] & maxValue)   ;
                        target  [targetWidthOffset++] =  (byte) (interpolatedPixel);
                    }
                }
                else if (deltaScanlinesY == sourceHEIGHT -1)
                {
                    // The last line has no line below it, so, as in the top case, only one source
                    // line is read, here starting at (sourceHEIGHT-1)*sourceWIDTH.
                    yFractionTwo  = 1. - (targetY - deltaScanlinesY);
                    // The last line in source
                    deltaScanlinesY  = deltaScanlinesY * sourceWIDTH;
                    targetWidthHALF            = y0  * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    // Left, interior and right columns are handled exactly as in the top-line
                    // branch, only on a different line.
                    for (x0  = 0 ;  x0 < firstContainedX; x0++)
                    {
                        // the pixel is off image
                        interpolatedPixel  = (source [deltaScanlinesY] & maxValue) ;
                        target  [targetWidthOffset++] = (byte) (interpolatedPixel);
                    }
                    for (x0 = firstContainedX; x0  < lastContainedX; x0++)
                    {
                        {
                             // the pixel is contained in source
                            sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                            interpolatedPixel  = source[sourceOffsetY] & maxValue;
                            sourceOffsetY  +=  1;
                            interpolatedPixel
                                = (int) (targetXtoSourceXfractionOne[x0] * interpolatedPixel + targetXtoSourceXfractionTwo[x0] * (source [sourceOffsetY] & maxValue));
                        }
                        target  [targetWidthOffset++] = (byte) (interpolatedPixel);
                    }
                    for (x0 = lastContainedX; x0  < targetWIDTH; x0++)
                    {
                        sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                        interpolatedPixel  = (source [sourceOffsetY] & maxValue)   ;
                        target  [targetWidthOffset++] = (byte) (interpolatedPixel);
                    }
                }// standard case: both lines inside the source
                else
                {
                    yFractionTwo   = targetY - deltaScanlinesY;
                    yFractionOne   = 1. - yFractionTwo;
                    // Becomes the offset of the upper line; the lower line is reached by adding
                    // sourceWIDTH.
                    deltaScanlinesY    = deltaScanlinesY * sourceWIDTH;
                    targetWidthHALF            = y0 * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    // Left edge: column 0 of the two lines, blended vertically only.
                    for (x0  = 0; x0 < firstContainedX; x0++)
                    {
                         // the pixel is off the left side of the source
                         sourceOffset00 = deltaScanlinesY;
                         sourceOffset01 = sourceOffset00 + sourceWIDTH;
                             interpolatedPixel
                                 = (int) (yFractionOne * (source [sourceOffset00] & maxValue) + yFractionTwo * (source [sourceOffset01] & maxValue));
                             target  [targetWidthOffset++] =  (byte) (interpolatedPixel);
                        }
                        for (x0 = firstContainedX; x0 < lastContainedX; x0++)
                        {
                             weightTwoEXP = targetXtoSourceXint[x0];
                                 // the pixel is contained in source
                             weightOneEXP   = weightTwoEXP + 1;
                             sourceOffset00 = deltaScanlinesY +           weightTwoEXP;
                             sourceOffset01 = sourceOffset00 +            sourceWIDTH;
                             sourceOffset10 = deltaScanlinesY +           weightOneEXP;
                             sourceOffset11 = sourceOffset10 +            sourceWIDTH;
                             // A vertical blend in the left column and in the right column,
                             // followed by a horizontal blend of those two results. With x weights
                             // 0.75/0.25, y weights 0.7/0.3 and samples 100 (00), 140 (01), 200
                             // (10), 240 (11): the left column gives 112, the right 212, and the
                             // result is 0.75*112 + 0.25*212 = 137. The (int) cast drops any
                             // fraction.
                             interpolatedPixel =  (int) (targetXtoSourceXfractionOne[x0]
                                      * (yFractionOne * (source [sourceOffset00] & maxValue)
                                          + yFractionTwo * (source [sourceOffset01] & maxValue))
                                  + targetXtoSourceXfractionTwo[x0]
                                      * (yFractionOne * (source [sourceOffset10] & maxValue)
                                          + yFractionTwo * (source [sourceOffset11] & maxValue)));

                             // The (byte) cast stores the low eight bits of the blended value.
                             target  [targetWidthOffset++] =  (byte) (interpolatedPixel);

                        }
                      // Right edge: the table's column in both lines, blended vertically only.
                      for (x0 = lastContainedX; x0 < targetWIDTH; x0++)
                      {
                            // the pixel is off the right side of the source
                            weightTwoEXP = targetXtoSourceXint[x0];
                                sourceOffset00 =  deltaScanlinesY + weightTwoEXP;
                                sourceOffset01 =  sourceOffset00 + sourceWIDTH;
                                interpolatedPixel = (int) (yFractionOne * (source [sourceOffset00] & maxValue) + yFractionTwo * (source [sourceOffset01] & maxValue));
                            target  [targetWidthOffset++] =  (byte) (interpolatedPixel);

                        }
                    }// standard-y case
            }// y-value looper
            // The tables go back to the shared caches only after every requested row has been
            // written.
            sharedIntArrayCache.release(targetXtoSourceXint);
            sharedDoubleArrayCache.release(targetXtoSourceXfractionTwo);
            sharedDoubleArrayCache.release(targetXtoSourceXfractionOne);
        }
    }

    /**
     * Uses the same mapping, edge split and weights as applyToBytes. Short samples are masked with
     * getMaxValue() before weighting, and results are stored through a (short) cast, which keeps
     * the low 16 bits.
     */
    @Override
    protected void applyToShorts(
            final  short[]            source,
            final  Dimension          sourceSize,
            final  Rectangle2D.Double sourceROI,
            final  short[]            target,
            final  Dimension          targetSize,
            final  Rectangle          targetROI,
            final  int                scanlineStart,
            final  int                scanlineEnd)
    {
        final    int       targetWIDTH    = targetROI.width,
                           targetHEIGHT   = targetROI.height;
        if (targetWIDTH  != 0 && targetHEIGHT != 0)
        {
            final    double    xBase          = sourceROI.x,
                               yBase          = sourceROI.y,
                               stepX,
                               stepY,
                               startX,
                               startY;

            final    int       sourceWIDTH    = sourceSize.width,
                               sourceHEIGHT   = sourceSize.height;
            int                targetWidthHALF,
                               x0,
                               y0,
                               deltaScanlinesY,
                               targetWidthOffset;
            double [] targetXtoSourceXfractionOne,
                      targetXtoSourceXfractionTwo;
            int    [] targetXtoSourceXint;

             // Pre-calculate the increments for the
             // source-to-target mapping
            stepX          = sourceROI
                           .width/targetWIDTH;
            stepY          = sourceROI
                           .height/targetHEIGHT;
            startX         = xBase +  0.5 * stepX - 0.5;
            startY         = yBase +  0.5 * stepY - 0.5;
            // The tables are taken from the shared caches on each call and filled exactly as for
            // bytes.
            targetXtoSourceXint         = sharedIntArrayCache.getIntArray(targetWIDTH);
            targetXtoSourceXfractionTwo = sharedDoubleArrayCache.getDoubleArray(targetWIDTH);
            targetXtoSourceXfractionOne = sharedDoubleArrayCache.getDoubleArray(targetWIDTH);
            boolean    firstUnderRun              = false;
            int        firstContainedX            = 0;
            int        lastContainedX             = targetWIDTH;
            for (x0 = 0; x0 < targetWIDTH; x0++)
            {
                final    double     targetX               = stepX * x0 + startX;
                if (targetX < 0.)
                {
                    targetXtoSourceXint[x0] = (int)targetX-1;
                }
                else
                {
                    targetXtoSourceXint[x0] = (int)targetX;
                }
                targetXtoSourceXfractionTwo[x0]   = targetX - targetXtoSourceXint[x0];
                targetXtoSourceXfractionOne[x0]   = 1. - targetXtoSourceXfractionTwo[x0];
                if (!firstUnderRun && targetXtoSourceXint[x0] != -1)
                {
                    firstContainedX = x0;
                    firstUnderRun   = true;
                }
                // Only the first column that reaches sourceWIDTH-1 is recorded, because the test
                // also requires lastContainedX to still hold its initial targetWIDTH.
                if ((lastContainedX  == targetWIDTH)
                    && (targetXtoSourceXint[x0] == sourceWIDTH - 1))
                {
                    lastContainedX = x0;
                }
            }
            if (!firstUnderRun)
            {
                firstContainedX = targetWIDTH;
            }
            int weightTwoEXP,
                weightOneEXP;
            double    yFractionTwo, yFractionOne;
            double       targetY;
            int        sourceOffsetY;
            // sourceOffsetXY: X is the left (0) or right (1) column, Y the upper (0) or lower (1) line
            int        sourceOffset00,
                       sourceOffset01,
                       sourceOffset10,
                       sourceOffset11,
                       interpolatedPixel;
            final    int       maxValue  = getMaxValue();
            final    int       targetOffset = targetROI.y * targetSize.width  + targetROI.x;
            for (y0 = scanlineStart ; y0 < scanlineEnd; y0++)
            {
                targetY              = y0 * stepY  +  startY;
                if (targetY < 0.)
                {
                    deltaScanlinesY  = (int)targetY - 1;
                }
                else
                {
                    deltaScanlinesY  = (int) targetY;
                }
                if (deltaScanlinesY == -1)
                {
                    yFractionTwo  = 1. - (targetY - deltaScanlinesY);
                    // One line above the source: the first source line is used
                    deltaScanlinesY  = deltaScanlinesY * sourceWIDTH + sourceWIDTH;
                    targetWidthHALF            = y0  * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    for (x0  = 0 ;  x0 < firstContainedX; x0++)
                    {
                        // the pixel is off image
                        interpolatedPixel  = (source [deltaScanlinesY] & maxValue) ;
                        target  [targetWidthOffset++] = (short) (interpolatedPixel);
                    }
                    for (x0 = firstContainedX; x0  < lastContainedX; x0++)
                    {
                        {
                             // the pixel is contained in source
                            sourceOffsetY   = deltaScanlinesY  + targetXtoSourceXint[x0];
                            interpolatedPixel  = source[sourceOffsetY] & maxValue;
                            sourceOffsetY  +=  1;
                            interpolatedPixel
                                = (int) (targetXtoSourceXfractionOne[x0] * interpolatedPixel + targetXtoSourceXfractionTwo[x0] * (source [sourceOffsetY] & maxValue));
                        }
                        target  [targetWidthOffset++] =  (short) (interpolatedPixel);
                    }
                    for (x0 = lastContainedX; x0  < targetWIDTH; x0++)
                    {
                        sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                        interpolatedPixel  = (source [sourceOffsetY] & maxValue)   ;
                        target  [targetWidthOffset++] =  (short) (interpolatedPixel);
                    }
                }
                else if (deltaScanlinesY == sourceHEIGHT -1)
                {
                    // Bottom case: only line sourceHEIGHT-1 is read, with no vertical blend.
                    yFractionTwo  = 1. - (targetY - deltaScanlinesY);
                    // The last line in source
                    deltaScanlinesY  = deltaScanlinesY * sourceWIDTH;
                    targetWidthHALF            = y0  * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    for (x0  = 0 ;  x0 < firstContainedX; x0++)
                    {
                        // the pixel is off image
                        interpolatedPixel  = (source [deltaScanlinesY] & maxValue) ;
                        target  [targetWidthOffset++] = (short) (interpolatedPixel);
                    }
                    for (x0 = firstContainedX; x0  < lastContainedX; x0++)
                    {
                        {
                             // the pixel is contained in source
                            sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                            interpolatedPixel  = source[sourceOffsetY] & maxValue;
                            sourceOffsetY  +=  1;
                            interpolatedPixel
                                = (int) (targetXtoSourceXfractionOne[x0] * interpolatedPixel + targetXtoSourceXfractionTwo[x0] * (source [sourceOffsetY] & maxValue));
                        }
                        target  [targetWidthOffset++] = (short) (interpolatedPixel);
                    }
                    for (x0 = lastContainedX; x0  < targetWIDTH; x0++)
                    {
                        sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                        interpolatedPixel  = (source [sourceOffsetY] & maxValue)   ;
                        target  [targetWidthOffset++] = (short) (interpolatedPixel);
                    }
                }// standard case: both lines inside the source
                else
                {
                    // Two lines are blended here with the upper and lower weights, as in
                    // applyToBytes.
                    yFractionTwo   = targetY - deltaScanlinesY;
                    yFractionOne   = 1. - yFractionTwo;
                    deltaScanlinesY    = deltaScanlinesY * sourceWIDTH;
                    targetWidthHALF            = y0 * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    for (x0  = 0; x0 < firstContainedX; x0++)
                    {
                         // the pixel is off the left side of the source
                         sourceOffset00 = deltaScanlinesY;
                         sourceOffset01 = sourceOffset00 + sourceWIDTH;
                             interpolatedPixel
                                 = (int) (yFractionOne * (source [sourceOffset00] & maxValue) + yFractionTwo * (source [sourceOffset01] & maxValue));
                             target  [targetWidthOffset++] =  (short) (interpolatedPixel);
                        }
                        for (x0 = firstContainedX; x0 < lastContainedX; x0++)
                        {
                             weightTwoEXP = targetXtoSourceXint[x0];
                                 // the pixel is contained in source
                             weightOneEXP   = weightTwoEXP + 1;
                             sourceOffset00 = deltaScanlinesY +           weightTwoEXP;
                             sourceOffset01 = sourceOffset00 +            sourceWIDTH;
                             sourceOffset10 = deltaScanlinesY +           weightOneEXP;
                             sourceOffset11 = sourceOffset10 +            sourceWIDTH;
                             // Same four-sample bilinear blend as for bytes, truncated by the
                             // (int) cast.
                             interpolatedPixel =  (int) (targetXtoSourceXfractionOne[x0]
                                      * (yFractionOne * (source [sourceOffset00] & maxValue)
                                          + yFractionTwo * (source [sourceOffset01] & maxValue))
                                  + targetXtoSourceXfractionTwo[x0]
                                      * (yFractionOne * (source [sourceOffset10] & maxValue)
                                          + yFractionTwo * (source [sourceOffset11] & maxValue)));

                             target  [targetWidthOffset++] =  (short) (interpolatedPixel);

                        }
                      for (x0 = lastContainedX; x0 < targetWIDTH; x0++)
                      {
                            // the pixel is off the right side of the source
                            weightTwoEXP = targetXtoSourceXint[x0];
                                sourceOffset00 =  deltaScanlinesY + weightTwoEXP;
                                sourceOffset01 =  sourceOffset00 + sourceWIDTH;
                                interpolatedPixel = (int) (yFractionOne * (source [sourceOffset00] & maxValue) + yFractionTwo * (source [sourceOffset01] & maxValue));
                            target  [targetWidthOffset++] =  (short) (interpolatedPixel);

                        }
                    }// standard-y case
            }// y-value looper
            // The per-column tables are released once all rows of the band are done.
            sharedIntArrayCache.release(targetXtoSourceXint);
            sharedDoubleArrayCache.release(targetXtoSourceXfractionTwo);
            sharedDoubleArrayCache.release(targetXtoSourceXfractionOne);
        }
    }

    /**
     * Each int is treated as a packed colour and blended through InterpolationUtils, with no
     * arithmetic on the whole value. No mask is applied, and blended or copied values are stored
     * unchanged. Line and column edge handling match applyToBytes.
     */
    @Override
    protected void applyToInts(
            final  int []             source,
            final  Dimension          sourceSize,
            final  Rectangle2D.Double sourceROI,
            final  int []             target,
            final  Dimension          targetSize,
            final  Rectangle          targetROI,
            final  int                scanlineStart,
            final  int                scanlineEnd)
    {
        final    int       targetWIDTH    = targetROI.width,
                           targetHEIGHT   = targetROI.height;
        if (targetWIDTH  != 0 && targetHEIGHT != 0)
        {
            final    double    xBase          = sourceROI.x,
                               yBase          = sourceROI.y,
                               stepX,
                               stepY,
                               startX,
                               startY;

            final    int       sourceWIDTH    = sourceSize.width,
                               sourceHEIGHT   = sourceSize.height;
            int                targetWidthHALF,
                               x0,
                               y0,
                               deltaScanlinesY,
                               targetWidthOffset;
            double [] targetXtoSourceXfractionOne,
                      targetXtoSourceXfractionTwo;
            int    [] targetXtoSourceXint;

             // Pre-calculate the increments for the
             // source-to-target mapping
            stepX          = sourceROI
                           .width/targetWIDTH;
            stepY          = sourceROI
                           .height/targetHEIGHT;
            startX         = xBase +  0.5 * stepX - 0.5;
            startY         = yBase +  0.5 * stepY - 0.5;
            targetXtoSourceXint         = sharedIntArrayCache.getIntArray(targetWIDTH);
            targetXtoSourceXfractionTwo = sharedDoubleArrayCache.getDoubleArray(targetWIDTH);
            targetXtoSourceXfractionOne = sharedDoubleArrayCache.getDoubleArray(targetWIDTH);
            boolean    firstUnderRun              = false;
            int        firstContainedX            = 0;
            int        lastContainedX             = targetWIDTH;
            for (x0 = 0; x0 < targetWIDTH; x0++)
            {
                final    double     targetX               = stepX * x0 + startX;
                if (targetX < 0.)
                {
                    targetXtoSourceXint[x0] = (int)targetX-1;
                }
                else
                {
                    targetXtoSourceXint[x0] = (int)targetX;
                }
                targetXtoSourceXfractionTwo[x0]   = targetX - targetXtoSourceXint[x0];
                targetXtoSourceXfractionOne[x0]   = 1. - targetXtoSourceXfractionTwo[x0];
                if (!firstUnderRun && targetXtoSourceXint[x0] != -1)
                {
                    firstContainedX = x0;
                    firstUnderRun   = true;
                }
                if ((lastContainedX  == targetWIDTH)
                    && (targetXtoSourceXint[x0] == sourceWIDTH - 1))
                {
                    lastContainedX = x0;
                }
            }
            if (!firstUnderRun)
            {
                firstContainedX = targetWIDTH;
            }
            // c0 to c3 hold the four corner colours in the 00, 01, 10, 11 order that the offset
            // names describe.
            int        c0,
                       c1,
                       c2,
                       c3;
            int weightTwoEXP,
                weightOneEXP;
            double    yFractionTwo, yFractionOne;
            double       targetY;
            // sourceOffsetXY: X is the left (0) or right (1) column, Y the upper (0) or lower (1) line
            int        sourceOffsetY,
                       sourceOffset00,
                       sourceOffset01,
                       sourceOffset10,
                       sourceOffset11,
                       interpolatedPixel;
            // getMaxValue() is not read here; whole int values go to the blending helpers or are
            // copied directly.
            final    int       targetOffset = targetROI.y * targetSize.width  + targetROI.x;
            for (y0 = scanlineStart ; y0 < scanlineEnd; y0++)
            {
                targetY              = y0 * stepY  +  startY;
                if (targetY < 0.)
                {
                    deltaScanlinesY  = (int)targetY - 1;
                }
                else
                {
                    deltaScanlinesY  = (int) targetY;
                }
                if (deltaScanlinesY == -1)
                {
                    yFractionTwo  = 1. - (targetY - deltaScanlinesY);
                    // One line above the source: the first source line is used
                    deltaScanlinesY  = deltaScanlinesY * sourceWIDTH + sourceWIDTH;
                    targetWidthHALF            = y0  * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    for (x0  = 0 ;  x0 < firstContainedX; x0++)
                    {
                        // the pixel is off image
                        interpolatedPixel                  = source [deltaScanlinesY];
                        target  [targetWidthOffset++] =  interpolatedPixel;
                    }
                    for (x0 = firstContainedX; x0  < lastContainedX; x0++)
                    {
                        {
                             // the pixel is contained in source
                            sourceOffsetY   = deltaScanlinesY  + targetXtoSourceXint[x0];
                            // Only the left and right colours of the single line are blended, with
                            // the column weights paired to them in blendColors' arguments.
                            c0         =  source[sourceOffsetY];
                            sourceOffsetY  +=  1;
                            c1         =  source[sourceOffsetY];
                            // Component-wise blending of interpolated colour components
                            interpolatedPixel  =  InterpolationUtils.blendColors(targetXtoSourceXfractionOne[x0], c0, targetXtoSourceXfractionTwo[x0], c1);
                        }
                          target  [targetWidthOffset++] =  interpolatedPixel;
                    }
                    for (x0 = lastContainedX; x0  < targetWIDTH; x0++)
                    {
                        sourceOffsetY    = deltaScanlinesY  +  targetXtoSourceXint[x0];
                        interpolatedPixel = source [sourceOffsetY];
                        target  [targetWidthOffset++] = interpolatedPixel;
                    }
                }
                else if (deltaScanlinesY == sourceHEIGHT -1)
                {
                    // Bottom case: only the last line is read, again blending horizontally at
                    // most.
                    yFractionTwo  = 1. - (targetY - deltaScanlinesY);
                    // The last line in source
                    deltaScanlinesY  = deltaScanlinesY * sourceWIDTH;
                    targetWidthHALF            = y0  * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    for (x0  = 0 ;  x0 < firstContainedX; x0++)
                    {
                        // the pixel is off image
                        interpolatedPixel                  = source [deltaScanlinesY];
                        target  [targetWidthOffset++] =  interpolatedPixel;
                    }
                    for (x0 = firstContainedX; x0  < lastContainedX; x0++)
                    {
                        {
                             // the pixel is contained in source
                            sourceOffsetY   = deltaScanlinesY  +  targetXtoSourceXint[x0];
                            c0         =  source[sourceOffsetY];
                            sourceOffsetY  +=  1;
                            c1         =  source[sourceOffsetY];
                            // Component-wise blending of interpolated colour components
                            interpolatedPixel
                                   =  InterpolationUtils.blendColors(targetXtoSourceXfractionOne[x0], c0, targetXtoSourceXfractionTwo[x0], c1);
                        }
                        target  [targetWidthOffset++] =  interpolatedPixel;
                    }
                    for (x0 = lastContainedX; x0  < targetWIDTH; x0++)
                    {
                        sourceOffsetY    = deltaScanlinesY  +  targetXtoSourceXint[x0];
                        interpolatedPixel  = source [sourceOffsetY];
                        target  [targetWidthOffset++] = interpolatedPixel;
                    }
                }// standard case: both lines inside the source
                else
                {
                    // Interior lines: yFractionTwo weights the lower line and yFractionOne the
                    // upper, as in applyToBytes.
                    yFractionTwo   = targetY - deltaScanlinesY;
                    yFractionOne   = 1. - yFractionTwo;
                    deltaScanlinesY    = deltaScanlinesY * sourceWIDTH;
                    targetWidthHALF            = y0 * targetSize.width + targetOffset;
                    targetWidthOffset          = targetWidthHALF;
                    for (x0  = 0; x0 < firstContainedX; x0++)
                    {
                         // the pixel is off the left side of the source
                         sourceOffset00
                           = deltaScanlinesY;
                         sourceOffset01
                            = sourceOffset00 + sourceWIDTH;
                            // Left edge: column 0 of the upper and lower line, blended with the
                            // line weights.
                            interpolatedPixel =  InterpolationUtils.blendColors(
                            yFractionOne,  source[sourceOffset00],
                            yFractionTwo,  source[sourceOffset01]);
                        target  [targetWidthOffset++] =  interpolatedPixel;
                        }
                        for (x0 = firstContainedX; x0 < lastContainedX; x0++)
                        {
                             weightTwoEXP = targetXtoSourceXint[x0];
                                 // the pixel is contained in source
                             weightOneEXP   = weightTwoEXP + 1;
                             sourceOffset00 = deltaScanlinesY +           weightTwoEXP;
                             sourceOffset01 = sourceOffset00 +            sourceWIDTH;
                             sourceOffset10 = deltaScanlinesY +           weightOneEXP;
                             sourceOffset11 = sourceOffset10 +            sourceWIDTH;
                             // The corners go to interpolateQuad as left-upper, left-lower,
                             // right-upper, right-lower, followed by the right-column and
                             // lower-line weights and then their complements.
                             c0             =   source [sourceOffset00];
                             c1             =   source [sourceOffset01];
                             c2             =   source [sourceOffset10];
                             c3             =   source [sourceOffset11];
                            // Component-wise blending of interpolated colour components
                            interpolatedPixel  =  InterpolationUtils.interpolateQuad(
                                                   c0, c1, c2, c3,
                                                   targetXtoSourceXfractionTwo[x0], yFractionTwo,
                                                   targetXtoSourceXfractionOne[x0], yFractionOne);

                            target  [targetWidthOffset++] =  interpolatedPixel;

                        }
                      for (x0 = lastContainedX; x0 < targetWIDTH; x0++)
                      {
                            // the pixel is off the right of the source
                            weightTwoEXP = targetXtoSourceXint[x0];
                            sourceOffset00    = deltaScanlinesY + weightTwoEXP;
                            sourceOffset01    = sourceOffset00 +          sourceWIDTH;
                            // Right edge: the table's column of both lines, blended vertically
                            // only.
                            interpolatedPixel =  InterpolationUtils.blendColors(
                            yFractionOne, source[sourceOffset00],
                            yFractionTwo, source[sourceOffset01]);
                            target  [targetWidthOffset++] =  interpolatedPixel;

                        }
                    }// standard-y case
            }// y-value looper
            // The tables are handed back to the shared caches after the last row of the band.
            sharedIntArrayCache.release(targetXtoSourceXint);
            sharedDoubleArrayCache.release(targetXtoSourceXfractionTwo);
            sharedDoubleArrayCache.release(targetXtoSourceXfractionOne);
        }
    }

    @Override
    public InterpolationMode getType()
    {
        // Reports the single-threaded bilinear mode; the multi-threaded subclass overrides this.
        return InterpolationMode.BILINEAR_SINGLE_THREADED;
    }
}
