/*
 * Applies two-dimensional convolution kernels to row-major pixel buffers of 16-bit shorts, 8-bit
 * bytes or packed RGB ints, and builds normalized Gaussian kernels for them. Each public convolve
 * overload works in one of two ways. With a single pool thread it runs its band worker over all
 * rows in the caller's thread. Otherwise it splits the rows into contiguous bands, submits one
 * task per band to the shared executor and blocks on a CountDownLatch until every task has
 * finished. The bands write disjoint row ranges of dest and only read source, so the latch is the
 * only state the tasks share. Float-kernel overloads widen the kernel to doubles and delegate, and
 * exceptions inside pooled tasks are logged rather than rethrown.
 */
package com.fenvonor.dicomTk.imaging.filter;

import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.ThreadPool;

import java.awt.Dimension;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Some static convolution methods
 */
public class ImageFilter
{    
    /**
     * A logger for this class
     */
    private static Logger logger = LoggerFactory.getInstance("jx.vb.ImageFilter");    
    
    /**
     * Create a two dimensional gaussian kernal.
     * The radius of the kernel will be 2.5 times the sigma.
     * Eg if sigma is 1 the dimension of the kernel will be 5 * 5
     */
    public static double[] createGaussianKernel(double sigma)
    {
        // The radius truncates 2.5 sigma toward zero. Sigma 1 gives rad 2 and a 5 by 5 kernel,
        // sigma 1.5 gives 3.75 truncated to 3 and a 7 by 7 kernel, and sigma 0.3 gives rad 0 and a
        // single entry that normalizes to 1.
        int rad    = (int)(2.5 * sigma);
        // The size is always odd, so the kernel has a centre cell; this matches the band workers,
        // which take width/2 as the half window.
        int size   = rad + rad + 1;
        // The kernel is stored row-major: entry i*size+j is the weight for an offset of rad-i rows
        // and rad-j columns from the centre.
        double[] kernel = new double[size * size];
        double   x, y;
        double   x1, y1;
        double   sigma2 = sigma * sigma;
        int      index  = 0;
        
        for (int i = 0; i < size; i++)
        {
            x1       = (rad - i);
            // The Gaussian is separable, so the row factor is computed once per row and multiplied
            // by each column factor. The usual constant factor is left out because normalize
            // rescales the total anyway. For sigma 1, a row offset of 1 gives exp(-0.5), about
            // 0.607.
            x        = Math.exp(-0.5 * (x1 * x1) / sigma2);
            for (int j = 0; j < size; j++)
            {
                y1         = (rad - j);
                y          = Math.exp(-0.5 * (y1 * y1) / sigma2);
                // index walks the array in the same row-major order as the nested loops and
                // reaches size*size exactly when both loops end.
                kernel[index++] = x * y;
            }
        }
        // make sure the kernel sums to 1
        normalize(kernel);
        // The array carries no shape, so callers must pass a kernelSize of size by size when
        // convolving with it.
        return kernel;
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    public static void convolveSingleThreaded(short[] source, short[] dest, Dimension sourceSize, double[] kernel, Dimension kernelSize, PixelRange outputRange, boolean isUnsignedPixelData)
    {
        // Covers rows 0 up to height in the calling thread, with no pool or latch. Runtime
        // exceptions from the band worker therefore reach the caller here, unlike in the pooled
        // path.
        convolve(source, dest, sourceSize, kernel, kernelSize, 0, sourceSize.height, outputRange, isUnsignedPixelData);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * The rows are split among the thread pool; errors in the tasks are logged.
     */
    public static void convolve(final short[] source, final short[] dest, final Dimension sourceSize, final double[] kernel, final Dimension kernelSize, final PixelRange outputRange, final boolean isUnsignedPixelData)
    {
        // The thread count comes from the shared pool. With one thread the work runs inline and
        // skips task creation and latch handling.
        final int numberOfThreads = ThreadPool.getNumberOfThreads();
        if(numberOfThreads == 1)
        {
            convolveSingleThreaded(source, dest, sourceSize, kernel, kernelSize, outputRange, isUnsignedPixelData);
        } else
        {
            final ExecutorService executor = ThreadPool.getExecutor();
            // The latch holds one count per task. Each task counts down in its finally block, so
            // the await below returns even when a task throws.
            final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
            // The first band also takes the remainder rows. For height 10 and 4 threads, step is 2
            // and rest is 2, giving bands [0,4), [4,6), [6,8) and [8,10). For height 3 and 4
            // threads, step is 0, so the first band holds all three rows and the others are empty
            // ranges [3,3).
            int step = sourceSize.height / numberOfThreads;
            int rest = sourceSize.height % numberOfThreads;
            int startRow = 0;
            int endRow = step + rest;
            final Runnable[] tasks = new Runnable[numberOfThreads];
            for(int i = 0; i < numberOfThreads; i++)
            {
                // Each later band starts where the previous one ended, so the bands are contiguous
                // and cover exactly 0 to height: (step+rest) + (n-1)*step = height.
                if(i > 0)
                {
                    startRow = endRow;
                    endRow = startRow + step;
                }
                // These per-iteration copies are needed because the anonymous Runnable can capture
                // only effectively final locals, and startRow and endRow keep changing in the
                // loop.
                final int startRowHelp = startRow;
                final int endRowHelp = endRow;
                final Runnable task = new Runnable()
                {
                    public final void run()
                    {
                        try
                        {
                            // Bands never overlap in dest: each worker starts writing at
                            // startRow*width and writes (endRow-startRow)*width entries. Source is
                            // only read, so the tasks can run at the same time on the same arrays.
                            convolve(source, dest, sourceSize, kernel, kernelSize, startRowHelp, endRowHelp, outputRange, isUnsignedPixelData);
                        }catch(Exception e)
                        {
                            // Errors are logged, not propagated. Rows of a failed band may be left
                            // unwritten or only partly written while the caller still returns
                            // normally.
                            logger.error(e, e);
                        } finally
                        {
                            doneSignal.countDown();
                        }
                    }
                };
                tasks[i] = task;
                executor.execute(task);
            }
    
            try 
            {
                // Blocks until every band has counted down, so on return each task has finished
                // writing into dest.
                doneSignal.await();
            } catch (final InterruptedException e) 
            {                
                // Even after an interrupt, it waits for all tasks before returning, so no task is
                // still writing into dest after the caller moves on. The interrupt flag is then
                // set again so the caller can see it.
                awaitUninterruptibly(doneSignal);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Waits until the latch reaches zero, swallowing each InterruptedException and retrying.
     * Callers restore the interrupt flag themselves afterwards.
     */
    private static void awaitUninterruptibly(final CountDownLatch latch)
    {
        while (true)
        {
            try
            {
                latch.await();
                return;
            } catch (final InterruptedException e)
            {
            }
        }
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    static void convolve(final short[] source, final short[] dest, final Dimension sourceSize, final double[] kernel, final Dimension kernelSize, final int startRow, final int endRow, final PixelRange outputRange, final boolean isUnsignedPixelData)
    {
        short value;
        
        // Band worker: computes output rows startRow to endRow-1 of a row-major image of
        // sourceSize and writes them to the same positions in dest. The window spans 2*khW+1
        // columns and 2*khH+1 rows, which equals the kernel size only for odd kernel dimensions.
        final int height      = sourceSize.height;
        final int width       = sourceSize.width; 
        final int hgtM1       = height - 1;
        final int widtM1      = width - 1;
        final int kenHeight   = kernelSize.height;
        final int kenWidth    = kernelSize.width;
        // Half sizes come from integer division: a 5-wide kernel gives khW 2, so the window covers
        // columns x-2 to x+2.
        final int khW         = kenWidth / 2;
        final int khH         = kenHeight / 2;
        int startX;
        int startY;
        int endX;
        int endY;
        double result;
        double sumResult;
        int sourceValue = 0;
        int x, y;      
        int startXX, startYY, endXX, endYY;
        int destPos;
        int index;
        boolean allPixelsInside;        
        
        // The output index starts at the first pixel of startRow and advances by one per pixel,
        // matching the row-major order of the loops.
        index = startRow * width;
        // Unsigned data is read with & 0xFFFF, so stored shorts count as 0 to 65535. The signed
        // branch below reads them sign-extended instead.
        if (isUnsignedPixelData)
        {
            final int minOutputValue;
            final int maxOutputValue;
            // A supplied PixelRange replaces the default clamping range, which here is the full
            // unsigned 16-bit span.
            if (outputRange != null)
            {
                minOutputValue = outputRange.getSmallest();
                maxOutputValue = outputRange.getLargest();
            }
            else {
                minOutputValue = 0;
                maxOutputValue = 65535;
            }
            for (y = startRow; y < endRow; y++)
            {
                startY      = y - khH;
                // Window rows are clipped to the image: startYY and endYY are the first and last
                // rows actually read. startY keeps the unclipped value because kernel indexing is
                // relative to it.
                startYY     = startY >= 0 ? startY : 0;
                endY        = y + khH;
                endYY       = endY <= hgtM1 ? endY : hgtM1;
                for (x = 0; x < width; x++)
                {
                    result   = 0;
                    sumResult = 0;
                    startX   = x - khW; 
                    startXX  = startX >= 0 ? startX : 0;
                    endX     = x + khW;
                    endXX    = endX <= widtM1 ? endX : widtM1;
                    // This is true only when the whole kernel window lies inside the image. Such
                    // pixels take the fast path, with no weight sum and no renormalization.
                    allPixelsInside = (startX >= 0) && (endX <= widtM1) && (startY >= 0) && (endY <= hgtM1);
                    if (allPixelsInside)
                    {
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            // kernel[destPos + xx] is kernel row yy-startY, column xx-startX, so
                            // the kernel's first entry pairs with source pixel (x-khW, y-khH) and
                            // the kernel is applied unflipped. Example: a 3 by 3 kernel at x 3, y
                            // 2 gives startX 2 and startY 1; at yy 1, destPos is -2, so xx 2 reads
                            // kernel[0]. sourceValue holds the row start yy*width, not a pixel
                            // value.
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                // Interior pixels get the plain weighted sum, so their scale
                                // depends on the kernel total; a kernel summing to 1 keeps the
                                // mean level.
                                result += kernel[destPos + xx] * (source[sourceValue + xx] & 0xFFFF);
                            }
                        }
                        // The result is clamped to the output range before the cast, and the cast
                        // truncates toward zero: 123.7 becomes 123 and -0.4 becomes 0. A clamped
                        // 40000 is stored as the short bit pattern -25536, which reads back as
                        // 40000 through & 0xFFFF.
                        if (result > maxOutputValue)
                        {
                            value = (short)maxOutputValue;
                        }
                        else if (result < minOutputValue)
                        {
                            value = (short)minOutputValue;
                        }
                        else {
                            value = (short)result;
                        }
                        dest[index++] = value;
                    }
                    else {
                        // Border path: only the taps that fall inside the image are summed, and
                        // sumResult collects their weights so the result can be rescaled.
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                sourceValue = yy * width;
                                destPos = (yy - startY) * kenWidth - startX;
                                result     += kernel[destPos + xx] * (source[sourceValue + xx] & 0xFFFF);
                                sumResult  += kernel[destPos + xx] ;
                            }
                        }
                        // The in-image weights cancel or nearly vanish, as with a zero-sum edge
                        // kernel near a corner. Dividing would then produce a huge or undefined
                        // value, so 0 is written.
                        if ((sumResult > -1e-5) && (sumResult < 1e-5)) // no useful result
                        {
                            value = 0;
                        }
                        else {
                            // Dividing by the partial weight sum makes up for the missing taps.
                            // Example: a 3 by 3 kernel of ninths at corner pixel (0,0) reads 4
                            // pixels, so sumResult is 4/9 and the result becomes the plain mean of
                            // those 4 pixels. For a kernel whose total is not 1, border pixels are
                            // therefore scaled differently from interior ones.
                            result = result / sumResult;
                            if (result > maxOutputValue)
                            {
                                value = (short)maxOutputValue;
                            }
                            else if (result < minOutputValue)
                            {
                                value = (short)minOutputValue;
                            }
                            else {
                                value = (short)result;
                            }
                        }
                        dest[index++] = value;
                    }
                }
            }  
        }
        else {
            // Signed branch: the same windowing, renormalization and clamping as above, with a
            // default range of the full signed 16-bit span.
            final int minOutputValue;
            final int maxOutputValue;
            if (outputRange != null)
            {
                minOutputValue = outputRange.getSmallest();
                maxOutputValue = outputRange.getLargest();
            }
            else {
                minOutputValue = -32768;
                maxOutputValue = 32767;
            }
            for (y = startRow; y < endRow; y++)
            {
                startY      = y - khH;
                startYY     = startY >= 0 ? startY : 0;
                endY        = y + khH;
                endYY       = endY <= hgtM1 ? endY : hgtM1;
                for (x = 0; x < width; x++)
                {
                    result   = 0;
                    sumResult = 0;
                    startX   = x - khW; 
                    startXX  = startX >= 0 ? startX : 0;
                    endX     = x + khW;
                    endXX    = endX <= widtM1 ? endX : widtM1;
                    allPixelsInside = (startX >= 0) && (endX <= widtM1) && (startY >= 0) && (endY <= hgtM1);
                    if (allPixelsInside)
                    {
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                // Signed samples enter the sum directly, so negative pixel values
                                // pull the weighted sum down.
                                result += kernel[destPos + xx] * source[sourceValue + xx];
                            }
                        }
                        if (result > maxOutputValue)
                        {
                            value = (short)maxOutputValue;
                        }
                        else if (result < minOutputValue)
                        {
                            value = (short)minOutputValue;
                        }
                        else {
                            // After clamping, any value in -32768 to 32767 fits a short without
                            // wrapping; the cast only drops the fraction toward zero.
                            value = (short)result;
                        }
                        dest[index++] = value;
                    }
                    else {
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                sourceValue = yy * width;
                                destPos = (yy - startY) * kenWidth - startX;
                                result     += kernel[destPos + xx] * source[sourceValue + xx];
                                sumResult  += kernel[destPos + xx] ;
                            }
                        }
                        // The same near-zero weight guard as in the unsigned branch writes 0 when
                        // the in-image taps carry almost no total weight.
                        if ((sumResult > -1e-5) && (sumResult < 1e-5)) // no useful result
                        {
                            value = 0;
                        }
                        else {
                            result = result / sumResult;
                            if (result > maxOutputValue)
                            {
                                value = (short)maxOutputValue;
                            }
                            else if (result < minOutputValue)
                            {
                                value = (short)minOutputValue;
                            }
                            else {
                                value = (short)result;
                            }
                        }
                        dest[index++] = value;
                    }
                }
            }             
        }
    }

    /**
     * Make sure the sum of the filter is 1.0
     */
    public static void normalize(double[] kernel) 
    {
        // Sums all entries so that each can be divided by the total.
        double sum = 0;
        for (int i=0; i<kernel.length; i++) sum += kernel[i];
        // Totals within 1e-5 of zero, such as zero-sum edge kernels, leave the kernel unchanged
        // instead of dividing by almost nothing. An empty array sums to 0 and also returns here.
        if ((sum > -(1e-5)) && (sum < 1e-5)) return;
        // Example: [1,2,1] sums to 4 and becomes [0.25,0.5,0.25]. A negative total also yields a
        // sum of 1, with every sign flipped.
        for (int i=0; i<kernel.length; i++) kernel[i] /= sum;
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    public static void convolveSingleThreaded(byte[] source, byte[] dest, Dimension sourceSize, double[] kernel, Dimension kernelSize, PixelRange outputRange, boolean isUnsignedPixelData)
    {
        // Byte counterpart of the 16-bit single-threaded entry: it covers every row in the calling
        // thread and lets exceptions propagate.
        convolve(source, dest, sourceSize, kernel, kernelSize, 0, sourceSize.height, outputRange, isUnsignedPixelData);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * The rows are split among the thread pool; errors in the tasks are logged.
     */
    public static void convolve(final byte[] source, final byte[] dest, final Dimension sourceSize, final double[] kernel, final Dimension kernelSize, final PixelRange outputRange, final boolean isUnsignedPixelData)
    {
        // Splits rows into bands exactly as the 16-bit overload does, with the first band taking
        // the remainder rows.
        final int numberOfThreads = ThreadPool.getNumberOfThreads();
        if(numberOfThreads == 1)
        {
            convolveSingleThreaded(source, dest, sourceSize, kernel, kernelSize, outputRange, isUnsignedPixelData);
        } else
        {
            final ExecutorService executor = ThreadPool.getExecutor();
            // One latch count per task, released in each task's finally block.
            final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
            int step = sourceSize.height / numberOfThreads;
            int rest = sourceSize.height % numberOfThreads;
            int startRow = 0;
            int endRow = step + rest;
            final Runnable[] tasks = new Runnable[numberOfThreads];
            for(int i = 0; i < numberOfThreads; i++)
            {
                if(i > 0)
                {
                    startRow = endRow;
                    endRow = startRow + step;
                }
                final int startRowHelp = startRow;
                final int endRowHelp = endRow;
                final Runnable task = new Runnable()
                {
                    public final void run()
                    {
                        try
                        {
                            // Each band writes only its own rows of dest, so the concurrent byte
                            // tasks do not interfere.
                            convolve(source, dest, sourceSize, kernel, kernelSize, startRowHelp, endRowHelp, outputRange, isUnsignedPixelData);
                        }catch(Exception e)
                        {
                            // A failing band is logged and its rows may stay incomplete; the
                            // caller is not told.
                            logger.error(e, e);
                        } finally
                        {
                            doneSignal.countDown();
                        }
                    }
                };
                tasks[i] = task;
                executor.execute(task);
            }
    
            try 
            {
                // Returns only after every byte band has finished.
                doneSignal.await();
            } catch (final InterruptedException e) 
            {                
                // Waits out the remaining tasks despite the interrupt, then sets the flag again
                // for the caller.
                awaitUninterruptibly(doneSignal);
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    static void convolve(final byte[] source, final byte[] dest, final Dimension sourceSize, final double[] kernel, final Dimension kernelSize, final int startRow, final int endRow, final PixelRange outputRange, final boolean isUnsignedPixelData)
    {
        byte value;
        
        // Byte band worker: the same window, kernel indexing and border renormalization as the
        // 16-bit worker, with 8-bit masks and default ranges.
        final int height      = sourceSize.height;
        final int width       = sourceSize.width; 
        final int hgtM1       = height - 1;
        final int widtM1      = width - 1;
        final int kenHeight   = kernelSize.height;
        final int kenWidth    = kernelSize.width;
        final int khW         = kenWidth / 2;
        final int khH         = kenHeight / 2;
        int startX;
        int startY;
        int endX;
        int endY;
        double result;
        double sumResult;
        int sourceValue = 0;
        int x, y;      
        int startXX, startYY, endXX, endYY;
        int destPos;
        int index;
        boolean allPixelsInside;        
        
        index = startRow * width;
        // Unsigned bytes are read with & 0xFF, giving 0 to 255 instead of the sign-extended -128
        // to 127.
        if (isUnsignedPixelData)
        {
            final int minOutputValue;
            final int maxOutputValue;
            if (outputRange != null)
            {
                minOutputValue = outputRange.getSmallest();
                maxOutputValue = outputRange.getLargest();
            }
            else {
                // Without a PixelRange, the output is clamped to the full unsigned 8-bit span.
                minOutputValue = 0;
                maxOutputValue = 255;
            }
            for (y = startRow; y < endRow; y++)
            {
                startY      = y - khH;
                startYY     = startY >= 0 ? startY : 0;
                endY        = y + khH;
                endYY       = endY <= hgtM1 ? endY : hgtM1;
                for (x = 0; x < width; x++)
                {
                    result   = 0;
                    sumResult = 0;
                    startX   = x - khW; 
                    startXX  = startX >= 0 ? startX : 0;
                    endX     = x + khW;
                    endXX    = endX <= widtM1 ? endX : widtM1;
                    allPixelsInside = (startX >= 0) && (endX <= widtM1) && (startY >= 0) && (endY <= hgtM1);
                    if (allPixelsInside)
                    {
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                result += kernel[destPos + xx] * (source[sourceValue + xx]  & 0xFF);
                            }
                        }
                        // Example: a sum of 200.6 lies within 0 to 255 and truncates to 200. It is
                        // stored as the byte -56, which reads back as 200 through & 0xFF.
                        if (result > maxOutputValue)
                        {
                            value = (byte)maxOutputValue;
                        }
                        else if (result < minOutputValue)
                        {
                            value = (byte)minOutputValue;
                        }
                        else {
                            value = (byte)result;
                        }
                        dest[index++] = value;
                    }
                    else {
                        // Border path for unsigned bytes: it sums only in-image taps and their
                        // weights for the rescaling below.
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                sourceValue = yy * width;
                                destPos = (yy - startY) * kenWidth - startX;
                                result     += kernel[destPos + xx] * (source[sourceValue + xx] & 0xFF);
                                sumResult  += kernel[destPos + xx] ;                                                            
                            }
                        }
                        // A near-zero partial weight sum writes 0 rather than dividing.
                        if ((sumResult > -1e-5) && (sumResult < 1e-5)) // no useful result
                        {
                            value = 0;
                        }
                        else {
                            // Rescales by the partial weight sum, as in the 16-bit border path,
                            // before clamping.
                            result = result / sumResult;
                            if (result > maxOutputValue)
                            {
                                value = (byte)maxOutputValue;
                            }
                            else if (result < minOutputValue)
                            {
                                value = (byte)minOutputValue;
                            }
                            else {
                                value = (byte)result;
                            }
                        }
                        dest[index++] = value;
                    }
                }
            }  
        }
        else {
            final int minOutputValue;
            final int maxOutputValue;
            if (outputRange != null)
            {
                minOutputValue = outputRange.getSmallest();
                maxOutputValue = outputRange.getLargest();
            }
            else {
                // Without a PixelRange, signed bytes are clamped to the full signed 8-bit span.
                minOutputValue = -128;
                maxOutputValue = 127;
            }
            for (y = startRow; y < endRow; y++)
            {
                startY      = y - khH;
                startYY     = startY >= 0 ? startY : 0;
                endY        = y + khH;
                endYY       = endY <= hgtM1 ? endY : hgtM1;
                for (x = 0; x < width; x++)
                {
                    result   = 0;
                    sumResult = 0;
                    startX   = x - khW; 
                    startXX  = startX >= 0 ? startX : 0;
                    endX     = x + khW;
                    endXX    = endX <= widtM1 ? endX : widtM1;
                    allPixelsInside = (startX >= 0) && (endX <= widtM1) && (startY >= 0) && (endY <= hgtM1);
                    if (allPixelsInside)
                    {
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                // Signed bytes are sign-extended when promoted, so 0x80
                                // contributes -128.
                                result += kernel[destPos + xx] * source[sourceValue + xx];
                            }
                        }
                        if (result > maxOutputValue)
                        {
                            value = (byte)maxOutputValue;
                        }
                        else if (result < minOutputValue)
                        {
                            value = (byte)minOutputValue;
                        }
                        else {
                            value = (byte)result;
                        }
                        dest[index++] = value;
                    }
                    else {
                        for(int yy = startYY; yy <= endYY; ++ yy)
                        {
                            sourceValue = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            for(int xx = startXX; xx <= endXX; ++ xx)
                            {
                                sourceValue = yy * width;
                                destPos = (yy - startY) * kenWidth - startX;
                                result     += kernel[destPos + xx] * source[sourceValue + xx];
                                sumResult  += kernel[destPos + xx] ;
                            }
                        }
                        // Same guard for the signed border path: cancelling weights produce 0.
                        if ((sumResult > -1e-5) && (sumResult < 1e-5)) // no useful result
                        {
                            value = 0;
                        }
                        else {
                            // Rescales the border sum before clamping to the signed range.
                            result = result / sumResult;
                            if (result > maxOutputValue)
                            {
                                value = (byte)maxOutputValue;
                            }
                            else if (result < minOutputValue)
                            {
                                value = (byte)minOutputValue;
                            }
                            else {
                                value = (byte)result;
                            }
                        }
                        dest[index++] = value;
                    }
                }
            }             
        }
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    public static void convolveSingleThreaded(int[] source, int[] dest, Dimension sourceSize, double[] kernel, Dimension kernelSize, PixelRange outputRange)
    {
        // Packed RGB single-threaded entry; there is no signedness flag because the channels are
        // always extracted with 0xFF masks.
        convolve(source, dest, sourceSize, kernel, kernelSize, 0, sourceSize.height, outputRange);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * The rows are split among the thread pool; errors in the tasks are logged.
     */
    public static void convolve(final int[] source, final int[] dest, final Dimension sourceSize, final double[] kernel, final Dimension kernelSize, final PixelRange outputRange)
    {
        // Splits rows among pool threads the same way as the 16-bit and byte overloads.
        final int numberOfThreads = ThreadPool.getNumberOfThreads();
        if(numberOfThreads == 1)
        {
            convolveSingleThreaded(source, dest, sourceSize, kernel, kernelSize, outputRange);
        } else
        {
            final ExecutorService executor = ThreadPool.getExecutor();
            final CountDownLatch doneSignal = new CountDownLatch(numberOfThreads);
            // First band gets step plus rest rows; the others get step rows each.
            int step = sourceSize.height / numberOfThreads;
            int rest = sourceSize.height % numberOfThreads;
            int startRow = 0;
            int endRow = step + rest;
            final Runnable[] tasks = new Runnable[numberOfThreads];
            for(int i = 0; i < numberOfThreads; i++)
            {
                if(i > 0)
                {
                    startRow = endRow;
                    endRow = startRow + step;
                }
                final int startRowHelp = startRow;
                final int endRowHelp = endRow;
                final Runnable task = new Runnable()
                {
                    public final void run()
                    {
                        try
                        {
                            // Each RGB task convolves its own row band; the bands write disjoint
                            // parts of dest.
                            convolve(source, dest, sourceSize, kernel, kernelSize, startRowHelp, endRowHelp, outputRange);
                        }catch(Exception e)
                        {
                            // Task failures are only logged, so missing rows do not surface to the
                            // caller.
                            logger.error(e, e);
                        } finally
                        {
                            doneSignal.countDown();
                        }
                    }
                };
                tasks[i] = task;
                executor.execute(task);
            }
    
            try 
            {
                // Blocks until every RGB band has counted down the latch.
                doneSignal.await();
            } catch (final InterruptedException e) 
            {                
                // Finishes waiting without interruption so no task outlives the call, then
                // restores the interrupt flag.
                awaitUninterruptibly(doneSignal);
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    static void convolve(final int[] source, final int[] dest, final Dimension sourceSize, final double[] kernel, final Dimension kernelSize, final int startRow, final int endRow, final PixelRange outputRange)
    {
        // Band worker for packed RGB ints: it convolves red, green and blue independently with the
        // same kernel and clamping range, and writes opaque pixels. Bits 24 to 31 of source are
        // never read.
        byte valueR;
        byte valueG;
        byte valueB;
        
        final int height      = sourceSize.height;
        final int width       = sourceSize.width; 
        final int hgtM1       = height - 1;
        final int widtM1      = width - 1;
        final int kenHeight   = kernelSize.height;
        final int kenWidth    = kernelSize.width;
        final int khW         = kenWidth / 2;       // kernel halv width
        final int khH         = kenHeight / 2;      // kernel halv height
        int startX;
        int startY;
        int endX;
        int endY;
        double pixelValueR;
        double pixelValueG;
        double pixelValueB;
        double sumResult;
        int sourceColor = 0;
        int sourceValueR;
        int sourceValueG;
        int sourceValueB;        
        int x, y;      
        int startXX, startYY, endXX, endYY;
        int destPos;
        int index;
        boolean allPixelsInside;        
        final int minOutputValue;
        final int maxOutputValue;
        // A single range applies to every channel; the default is 0 to 255, matching one 8-bit
        // channel.
        if (outputRange != null)
        {
            minOutputValue = outputRange.getSmallest();
            maxOutputValue = outputRange.getLargest();
        }
        else {
            minOutputValue = 0;
            maxOutputValue = 255;
        }

        index = startRow * width;
        for (y = startRow; y < endRow; y++)
        {
            startY      = y - khH;
            startYY     = startY >= 0 ? startY : 0;
            endY        = y + khH;
            endYY       = endY <= hgtM1 ? endY : hgtM1;
            for (x = 0; x < width; x++)
            {
                pixelValueR = 0;
                pixelValueG = 0;
                pixelValueB = 0;
                sumResult   = 0;
                startX   = x - khW; 
                startXX  = startX >= 0 ? startX : 0;
                endX     = x + khW;
                endXX    = endX <= widtM1 ? endX : widtM1;
                allPixelsInside = (startX >= 0) && (endX <= widtM1) && (startY >= 0) && (endY <= hgtM1);
                if (allPixelsInside)
                {
                    for(int yy = startYY; yy <= endYY; ++ yy)
                    {
                        sourceColor = yy * width;
                        destPos = (yy - startY) * kenWidth - startX;
                        for(int xx = startXX; xx <= endXX; ++ xx)
                        {
                        	// Channel extraction: bits 16 to 23 hold red, 8 to 15 green and 0 to 7
                        	// blue. The masks keep each channel in 0 to 255 even when the packed
                        	// int is negative.
                        	sourceValueR = (source[sourceColor + xx] >> 16) & 0xFF; 
                        	pixelValueR += kernel[destPos + xx] * sourceValueR;
                        	sourceValueG = (source[sourceColor + xx] >> 8) & 0xFF;
                        	pixelValueG += kernel[destPos + xx] * sourceValueG;
                        	sourceValueB = source[sourceColor + xx] & 0xFF;
                        	pixelValueB += kernel[destPos + xx] * sourceValueB;
                        }
                    }
                    
                    // Each channel is clamped and truncated separately. The byte cast is undone by
                    // & 0xff when packing, so 200 survives as 200.
                    if (pixelValueR > maxOutputValue)
                    {
                        valueR = (byte)maxOutputValue;
                    }
                    else if (pixelValueR < minOutputValue)
                    {
                        valueR = (byte)minOutputValue;
                    }
                    else {
                        valueR = (byte)pixelValueR;
                    }
                    if (pixelValueG > maxOutputValue)
                    {
                        valueG = (byte)maxOutputValue;
                    }
                    else if (pixelValueG < minOutputValue)
                    {
                        valueG = (byte)minOutputValue;
                    }
                    else {
                        valueG = (byte)pixelValueG;
                    }
                    if (pixelValueB > maxOutputValue)
                    {
                        valueB = (byte)maxOutputValue;
                    }
                    else if (pixelValueB < minOutputValue)
                    {
                        valueB = (byte)minOutputValue;
                    }
                    else {
                        valueB = (byte)pixelValueB;
                    }
                    // Alpha is forced to 0xFF in the packed result. Example: channels 255, 128 and
                    // 0 pack to 0xFFFF8000.
                    dest[index++] = 0xFF000000 | ((valueR & 0xff) << 16) | ((valueG & 0xff) << 8) | (valueB & 0xff);
                }
                else {
                    // Border path: one weight sum per pixel is shared by all three channels,
                    // because they use the same kernel taps.
                    for(int yy = startYY; yy <= endYY; ++ yy)
                    {
                        sourceColor = yy * width;
                        destPos = (yy - startY) * kenWidth - startX;
                        for(int xx = startXX; xx <= endXX; ++ xx)
                        {
                            sourceColor = yy * width;
                            destPos = (yy - startY) * kenWidth - startX;
                            sourceValueR = (source[sourceColor + xx] >> 16) & 0xFF; 
                            pixelValueR += kernel[destPos + xx] * sourceValueR;
                            sourceValueG = (source[sourceColor + xx] >> 8) & 0xFF;
                            pixelValueG += kernel[destPos + xx] * sourceValueG;
                            sourceValueB = source[sourceColor + xx] & 0xFF;
                            pixelValueB += kernel[destPos + xx] * sourceValueB;
                            sumResult   += kernel[destPos + xx] ;                                                            
                        }
                    }
                    if ((sumResult > -1e-5) && (sumResult < 1e-5)) // no useful result
                    {
                        // When the in-image weights nearly cancel, the pixel is written as opaque
                        // black instead of being divided.
                        dest[index++] = 0xFF000000;
                    }
                    else {
                        // All three channels are divided by the same partial weight sum, which
                        // preserves their ratios at the image edges.
                        pixelValueR = pixelValueR / sumResult;
                        pixelValueG = pixelValueG / sumResult;
                        pixelValueB = pixelValueB / sumResult;
                        if (pixelValueR > maxOutputValue)
                        {
                            valueR = (byte)maxOutputValue;
                        }
                        else if (pixelValueR < minOutputValue)
                        {
                            valueR = (byte)minOutputValue;
                        }
                        else {
                            valueR = (byte)pixelValueR;
                        }
                        if (pixelValueG > maxOutputValue)
                        {
                            valueG = (byte)maxOutputValue;
                        }
                        else if (pixelValueG < minOutputValue)
                        {
                            valueG = (byte)minOutputValue;
                        }
                        else {
                            valueG = (byte)pixelValueG;
                        }
                        if (pixelValueB > maxOutputValue)
                        {
                            valueB = (byte)maxOutputValue;
                        }
                        else if (pixelValueB < minOutputValue)
                        {
                            valueB = (byte)minOutputValue;
                        }
                        else {
                            valueB = (byte)pixelValueB;
                        }
                        // Packs the rescaled, clamped channels with alpha forced to 0xFF, as on
                        // the interior path.
                        dest[index++] = 0xFF000000 | ((valueR & 0xff) << 16) | ((valueG & 0xff) << 8) | (valueB & 0xff);
                    }
                }
            }
        }  
    }
    
	
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    public static void convolveSingleThreaded(short[] source, short[] dest, Dimension sourceSize, float[] kernel, Dimension kernelSize, PixelRange outputRange, boolean isUnsignedPixelData)
    {
        // Widens the float kernel into a new double array, so the caller's array is left
        // untouched, then delegates to the double-kernel single-threaded overload.
        double kerneld[] = new double[kernel.length];
        for (int i=0; i<kerneld.length; i++) kerneld[i] = (double)kernel[i];
        
        convolveSingleThreaded(source,dest,sourceSize,kerneld,kernelSize,outputRange,isUnsignedPixelData);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * The rows are split among the thread pool; errors in the tasks are logged.
     */
    public static void convolve(final short[] source, final short[] dest, final Dimension sourceSize, final float[] kernel, final Dimension kernelSize, final PixelRange outputRange, final boolean isUnsignedPixelData)
    {
        // Same widening; the double overload then chooses between inline and pooled execution from
        // the pool's thread count.
        double kerneld[] = new double[kernel.length];
        for (int i=0; i<kerneld.length; i++) kerneld[i] = (double)kernel[i];
        
        convolve(source,dest,sourceSize,kerneld,kernelSize,outputRange,isUnsignedPixelData);
    }

    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    public static void convolveSingleThreaded(byte[] source, byte[] dest, Dimension sourceSize, float[] kernel, Dimension kernelSize, PixelRange outputRange, boolean isUnsignedPixelData)
    {
        // Byte variant: copies the float weights into doubles before running every row in the
        // calling thread.
        double kerneld[] = new double[kernel.length];
        for (int i=0; i<kerneld.length; i++) kerneld[i] = (double)kernel[i];
        
        convolveSingleThreaded(source,dest,sourceSize,kerneld,kernelSize,outputRange,isUnsignedPixelData);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * The rows are split among the thread pool; errors in the tasks are logged.
     */
    public static void convolve(final byte[] source, final byte[] dest, final Dimension sourceSize, final float[] kernel, final Dimension kernelSize, final PixelRange outputRange, final boolean isUnsignedPixelData)
    {
        // Byte variant of the pooled entry: it converts once here, so all tasks share one double
        // kernel.
        double kerneld[] = new double[kernel.length];
        for (int i=0; i<kerneld.length; i++) kerneld[i] = (double)kernel[i];
        
        convolve(source,dest,sourceSize,kerneld,kernelSize,outputRange,isUnsignedPixelData);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * Throws runtime exceptions if something goes wrong.
     */
    public static void convolveSingleThreaded(int[] source, int[] dest, Dimension sourceSize, float[] kernel, Dimension kernelSize, PixelRange outputRange)
    {
        // RGB variant: it widens the kernel and runs all rows inline.
        double kerneld[] = new double[kernel.length];
        for (int i=0; i<kerneld.length; i++) kerneld[i] = (double)kernel[i];
        
        convolveSingleThreaded(source,dest,sourceSize,kerneld,kernelSize,outputRange);
    }
    
    /**
     * Apply a convolution on the provided image data with the provided kernel.
     * The rows are split among the thread pool; errors in the tasks are logged.
     */
    public static void convolve(final int[] source, final int[] dest, final Dimension sourceSize, final float[] kernel, final Dimension kernelSize, final PixelRange outputRange)
    {
        // RGB variant: it widens the kernel once, then splits rows among pool threads through the
        // double overload.
        double kerneld[] = new double[kernel.length];
        for (int i=0; i<kerneld.length; i++) kerneld[i] = (double)kernel[i];
        
        convolve(source,dest,sourceSize,kerneld,kernelSize,outputRange);
    }
    
}
