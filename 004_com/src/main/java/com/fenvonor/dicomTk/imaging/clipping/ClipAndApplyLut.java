/*
 * Produces display pixels for a DICOM image. It takes the rectangle of a chosen frame's 16-bit
 * samples, replaces each sample with its entry in the image's LUT, and writes the result row by
 * row into a pooled short buffer. renderImage first rebuilds the LUT when the image asks for it.
 * It then either calls renderRegion on the calling thread, or splits the rectangle's rows into
 * bands that RowBandWorker instances fill through applyLutRows on the rendering pool, waiting on a
 * latch for all of them. The shared errorCount field carries failures from each path and each
 * worker back to the caller, which then releases the buffer, invalidates the LUT and returns null.
 * renderVisible instead draws a scaled view into the rendered image's own buffer, while
 * applyLutToPixels and applyLutToOutput store a sharpened or CLAHE-filtered copy of the original
 * samples as the active pixel data, keyed by the filter.
 */
package com.fenvonor.dicomTk.imaging.clipping;

import com.fenvonor.dicomTk.imaging.render.DisplayAreaState;
import com.fenvonor.dicomTk.imaging.clahe.ClaheFilter;
import com.fenvonor.dicomTk.imaging.clahe.ScaleTransform;
import com.fenvonor.dicomTk.imaging.clahe.Translation;
import com.fenvonor.dicomTk.imaging.clahe.UnsharpMask;
import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.imaging.lut.WindowLutBuilder;
import com.fenvonor.dicomTk.imaging.pixel.PixelData;
import com.fenvonor.dicomTk.imaging.pixel.PixelDataState;
import com.fenvonor.dicomTk.imaging.pixel.ShortMultiFrame;
import com.fenvonor.dicomTk.imaging.pixel.ShortPixelData;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.dicomTk.util.PixelRange;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.thread.RenderingExecutors;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Renderer that clips the requested region out of the pixel data and maps it through the LUT,
 * splitting the work into row bands when several rendering threads are available.
 */
public class ClipAndApplyLut extends Renderer {
    /**
     * Static so that RowBandWorker can log worker failures through the same logger.
     */
    static Logger log = LoggerFactory.getInstance("jx.vb.thread.ClipAndApplyLut");

    /**
     * Returns the live backing array of the rendered image's raster, not a copy, so writes into it
     * change the image; it is null until a rendered image exists.
     */
    public short[] getPixelData() {
        if (this.renderedImage == null) {
            return null;
        }
        return ((DataBufferUShort)
                this.renderedImage.getBufferedImage().getRaster().getDataBuffer()).getData();
    }

    @Override
    public Object getOutputData() {
        return getPixelData();
    }

    /**
     * Returns a short array of rect.width × rect.height LUT-mapped values for the given frame, or
     * null on failure. The null checks raise errorCount before throwing, so a caller that catches
     * the exception still sees the count raised.
     */
    @Override
    public Object renderImage(ImageState imageStateModel, Rectangle rect, int frame) {
        if (imageStateModel == null) {
            errorCount++;
            throw new NullPointerException("imageStateModel");
        }
        DisplayAreaState zoomValues = imageStateModel.getDisplayArea();
        if (zoomValues == null) {
            errorCount++;
            throw new NullPointerException("zoomValues");
        }
        PixelDataState pixelDataState = imageStateModel.getPixelData();
        if (forcePixelStateNull == true) {                           // fault injection for testing
                log.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
                pixelDataState = null;
        }
        if (pixelDataState == null) {
            errorCount++;
            throw new NullPointerException("pixelDataState");
        }
        DicomImage dicomImage = imageStateModel.getDicomImage();
        // The LUT is rebuilt before either path reads it, so both the single-threaded and the
        // banded path map through the same freshly built table.
        if (dicomImage.needsLutRebuild()) {
            rebuildLut(dicomImage);
        }
        // A thread count of one keeps all work on the calling thread; any other count is used both
        // as the number of bands and as the latch count.
        int concurrency = RenderingExecutors.getThreadCount();

        // Single-threaded code path.
        if (concurrency == 1) {
            Object result = null;
            try {
                result = renderRegion(imageStateModel, rect, frame);
                // Reset after renderRegion returns without throwing, even when it returned null,
                // so only an exception reaches the failure branch below.
                errorCount = 0;
            } catch (Exception ex) {
                log.error("Cannot render DICOM image, single-threaded " + ex, ex);
                errorCount++;
            }
            // Only reached after an exception, when result has never been assigned and is still
            // null.
            if (errorCount != 0) {
                releaseBuffer(result);
                dicomImage.invalidateLut();
                return null;
            }

            return result;
        }

        ExecutorService pool = RenderingExecutors.getRenderingPool();
        // The LUT reference is read once, so every band maps through the same array even if the
        // image's LUT is replaced while the workers run.
        short[] savedLut = dicomImage.getLut();
        int visibleWidth = rect.width;
        int visibleHeight = rect.height;
        int pdWidth = pixelDataState.getDisplayWidth();
        int pdHeight = pixelDataState.getDisplayHeight();
        // The banded path rejects a rectangle that reaches past the display width or height before
        // any buffer is taken; for a 512-wide image, x 500 with width 20 gives 520 and returns
        // null.
        if (rect.width + rect.x > pdWidth || rect.height + rect.y > pdHeight) {
            errorCount++;
            return null;
        }
        // Negated so that the loops can simply add it: the LUT index is the sample plus this
        // value.
        int negPixelValueOffset = -dicomImage.getPixelValueOffset();
        boolean isUnsignedPixelData = dicomImage.isUnsignedPixelData();
        PixelData origPixelData = pixelDataState.getCurrentPixelData();

        short[] renderedTileShorts;
        if (origPixelData instanceof ShortMultiFrame) {
            renderedTileShorts = ((ShortMultiFrame) origPixelData).getFrame(frame);
        } else {
            renderedTileShorts = ((ShortPixelData) origPixelData).getShortData();
        }

        // Counts shorts, one per output pixel; for example, 100 × 50 gives 5000.
        int noBytes = visibleWidth * rect.height;
        short[] returnShorts = bufferPool.getBuffer(noBytes);
        // The buffer is taken before these checks, so the failure path hands it back to the pool.
        if (forcePixelDataNull || savedLut == null || renderedTileShorts == null) {
            errorCount++;
            releaseBuffer(returnShorts);
            return null;
        }

        // The latch starts at the band count, and each worker counts down once when it finishes,
        // whether or not it failed.
        CountDownLatch latch = new CountDownLatch(concurrency);
        // Worked example: 10 rows on 3 threads gives 3 rows each and a remainder of 1. The first
        // band takes rows 0 to 4 and the others take 4 to 7 and 7 to 10, so the first band absorbs
        // the whole remainder.
        int rowsPerThread = visibleHeight / concurrency;
        int remainder = visibleHeight % concurrency;
        int startRow = 0;
        int endRow = rowsPerThread + remainder; // Note: this has to be the row one past the end.
        // Cleared before any worker starts, so the check below counts only failures from these
        // bands.
        errorCount = 0;

        Runnable[] bands = new Runnable[concurrency];
        for (int i = 0; i < concurrency; i++) {
            if (i > 0) {
                startRow = endRow;
                endRow = startRow + rowsPerThread;
            }

            // Every worker shares the output buffer, the LUT and the rectangle but writes only the
            // rows of its own band, so the bands never overlap in returnShorts.
            RowBandWorker worker = new RowBandWorker(this,
                    returnShorts, savedLut, negPixelValueOffset, isUnsignedPixelData,
                    origPixelData, pdWidth, rect,
                    startRow, endRow,
                    frame, latch);
            bands[i] = worker;
            pool.execute(worker);
        }

        // Waits until every band has finished. An interrupt does not end the wait, because workers
        // may still be writing into returnShorts; the interrupt flag is restored afterwards for
        // the caller.
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException ex) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

        // Each failing worker increments errorCount, so a single failed band discards the whole
        // result.
        if (errorCount != 0) {
            releaseBuffer(returnShorts);
            dicomImage.invalidateLut();
            return null;
        }

        return returnShorts;
    }

    /**
     * Used in single-threaded rendering.
     */
    public Object renderRegion(ImageState imageStateModel,
                               Rectangle rect, int frame) {
        // Maps the rectangle's samples through the LUT on the calling thread and returns a pooled
        // buffer of rect.width × rect.height values. It returns null when the pixel data, the
        // frame array or the LUT is missing, raising errorCount each time.
        if (imageStateModel == null) {
            errorCount++;
            throw new NullPointerException("imageStateModel");
        }
        DisplayAreaState zoomValues = imageStateModel.getDisplayArea();
        if (zoomValues == null) {
            errorCount++;
            throw new NullPointerException("zoomValues");
        }
        PixelDataState pixelDataState = imageStateModel.getPixelData();
        if (forcePixelStateNull== true) {                           // fault injection for testing
            log.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null) {
            errorCount++;
            throw new NullPointerException("pixelDataState");
        }

        DicomImage dicomImage = imageStateModel.getDicomImage();
        if (dicomImage.needsLutRebuild()) {
            rebuildLut(dicomImage);
        }

        short[] savedLut = dicomImage.getLut();
        int negPixelValueOffset = -dicomImage.getPixelValueOffset();
        boolean isUnsignedPixelData = dicomImage.isUnsignedPixelData();

        int pdWidth = pixelDataState.getDisplayWidth();
        // Flat indexes of the rectangle's first sample and of the sample one row below its last
        // row. For a 512-wide image and a rectangle at x 10, y 20 with height 50, they are 10250
        // and 35850, and stepping j by 512 visits exactly 50 rows.
        int firstByte = pdWidth * rect.y + rect.x;
        int lastByte = pdWidth * (rect.y + rect.height) + rect.x;
        int visibleWidth = rect.width;

        PixelData pixelData = pixelDataState.getCurrentPixelData();

        if (forcePixelDataNull == true) {                // fault injection for testing
            log.error("Provozierter Fehler für RKM-Massnahme! -> pixelData SET TO <null>");
            pixelData = null;
        }
        if (pixelData == null) {
            errorCount++;
            return null;
        }
        short[] renderedTileShorts;
        // A multi-frame source yields the requested frame; any other source is cast to
        // ShortPixelData, and the frame number is ignored.
        if (pixelData instanceof ShortMultiFrame) {
            renderedTileShorts = ((ShortMultiFrame) pixelData).getFrame(frame);
        } else {
            renderedTileShorts = ((ShortPixelData) pixelData).getShortData();
        }

        int noBytes = visibleWidth * rect.height;
        short[] returnShorts = bufferPool.getBuffer(noBytes);
        if (savedLut == null || renderedTileShorts == null) {
            errorCount++;
            releaseBuffer(returnShorts);
            return null;
        }

        try {
        if(forceArrayIndexError)  // fault injection for testing
        {
            throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
        }
        // The four copies of the same row loop are chosen once, outside the loops, so no inner
        // loop branches. The mask reads stored shorts as 0 to 65535 for unsigned data (stored -1
        // becomes 65535), and the offset is added only when it is non-zero.
        if (isUnsignedPixelData) {
            if (negPixelValueOffset != 0) {
                int i = 0;
                for (int j = firstByte; j < lastByte; j += pdWidth) {
                    int end = j + visibleWidth;
                    for (int k = j; k < end; ++k) {
                        returnShorts[(i++)] = savedLut[((renderedTileShorts[k] & 0xFFFF) + negPixelValueOffset)];
                    }
                }
            } else {
                int i = 0;
                for (int j = firstByte; j < lastByte; j += pdWidth) {
                    int end = j + visibleWidth;
                    for (int k = j; k < end; ++k) {
                        returnShorts[(i++)] = savedLut[(renderedTileShorts[k] & 0xFFFF)];
                    }
                }
            }
        } else {
            if (negPixelValueOffset != 0) {
                int i = 0;
                for (int j = firstByte; j < lastByte; j += pdWidth) {
                    int end = j + visibleWidth;
                    for (int k = j; k < end; ++k) {
                        // Signed samples can be negative, so the offset shifts them to valid
                        // indexes; with negPixelValueOffset 1024, sample -1024 reads LUT entry 0.
                        returnShorts[(i++)] = savedLut[(renderedTileShorts[k] + negPixelValueOffset)];
                    }
                }
            } else {
                int i = 0;
                for (int j = firstByte; j < lastByte; j += pdWidth) {
                    int end = j + visibleWidth;
                    for (int k = j; k < end; ++k) {
                        // Without an offset, a signed sample is used directly as an index, so it
                        // has to be non-negative to stay inside the LUT.
                        returnShorts[(i++)] = savedLut[renderedTileShorts[k]];
                    }
                }
            }
        }
        } catch (RuntimeException ex) {
            releaseBuffer(returnShorts);
            throw ex;
        }

        return returnShorts;
    }



    /**
     * Worker method for rendering bands of the image.
     */
    static void applyLutRows(short[] returnShorts, short[] savedLut,
                             int negPixelValueOffset, boolean isUnsignedPixelData,
                             PixelData origPixelData, int pdWidth, Rectangle rect,
                             int startRow, int endRow,
                             int frame) {
        // Band rows are relative to the rectangle. With startRow 4, rect.y 20 and image width 512,
        // the band starts at 512 × 24 + rect.x, and the output index k starts at 4 × rect.width,
        // so each band fills its own contiguous slice of returnShorts.
        int offset = pdWidth * (rect.y + startRow) + rect.x;
        int maxOffset = pdWidth * (rect.y + endRow) + rect.x;
        int tiledAreaWidth = rect.width;

        short[] renderedTileShorts;
        // Each band resolves the frame array itself from the shared pixel data object.
        if (origPixelData instanceof ShortMultiFrame) {
            renderedTileShorts = ((ShortMultiFrame) origPixelData).getFrame(frame);
        } else {
            renderedTileShorts = ((ShortPixelData) origPixelData).getShortData();
        }
        int k = startRow * tiledAreaWidth;
        // These are the same four variants as in renderRegion, except that k starts at the band's
        // first output row instead of zero.
        if (isUnsignedPixelData) {
            if (negPixelValueOffset != 0) {
                for (int i = offset; i < maxOffset; i += pdWidth) {
                    int end = i + tiledAreaWidth;
                    for (int j = i; j < end; ++j) {
                        returnShorts[(k++)] = savedLut[((renderedTileShorts[j] & 0xFFFF) + negPixelValueOffset)];
                    }
                }
            } else {
                for (int i = offset; i < maxOffset; i += pdWidth) {
                    int end = i + tiledAreaWidth;
                    for (int j = i; j < end; ++j) {
                        returnShorts[(k++)] = savedLut[(renderedTileShorts[j] & 0xFFFF)];
                    }
                }
            }
        } else if (negPixelValueOffset != 0) {
            for (int i = offset; i < maxOffset; i += pdWidth) {
                int end = i + tiledAreaWidth;
                for (int j = i; j < end; ++j) {
                    returnShorts[(k++)] = savedLut[(renderedTileShorts[j] + negPixelValueOffset)];
                }
            }
        } else {
            for (int i = offset; i < maxOffset; i += pdWidth) {
                int end = i + tiledAreaWidth;
                for (int j = i; j < end; ++j) {
                    returnShorts[(k++)] = savedLut[renderedTileShorts[j]];
                }
            }
        }
    }

    /**
     * Type 11 is the standard library's BufferedImage.TYPE_USHORT_GRAY, whose raster is backed by
     * the DataBufferUShort that getPixelData casts to.
     */
    @Override
    public BufferedImage createImage(int pdWidth, int pdHeight) {
        return new BufferedImage(pdWidth, pdHeight, 11);
    }

    /**
     * Draws a scaled, panned view of the frame into the rendered image's own buffer, using the
     * display area's scale and origin. Unlike renderImage it returns nothing, and failures inside
     * the try are logged and counted rather than thrown.
     */
    @Override
    void renderVisible(ImageState imageStateModel, Rectangle rect,
                        int frame) throws Exception {
        DisplayAreaState zoomValues = imageStateModel.getDisplayArea();
        PixelDataState pixelDataState = imageStateModel.getPixelData();
        if (forcePixelStateNull == true) {                           // fault injection for testing
            log.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pixelDataState = null;
        }
        if (pixelDataState == null) {
            errorCount++;
            throw new NullPointerException("pixelDataState is null");
        }

        if ( imageStateModel.getDicomImage().needsLutRebuild()) {
            rebuildLut(imageStateModel.getDicomImage());
        }

        try {
            PixelData origPixelData = pixelDataState.getCurrentPixelData();
            short[] renderedTileShorts;
            if (origPixelData instanceof ShortMultiFrame) {
                renderedTileShorts = ((ShortMultiFrame) origPixelData).getFrame(frame);
            } else {
                renderedTileShorts = ((ShortPixelData) origPixelData).getShortData();
            }
            if(forcePixelDataNull)                              // fault injection for testing
            {
                log.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
                renderedTileShorts = null;
            }
            if (renderedTileShorts == null) {
                errorCount++;
                log.error("VisibleImageStateByte.render(): PixelData-Array is null!");
                return;
            }
            if(forceArrayIndexError==true)    // fault injection for testing
            {
                throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
            }

            // The LUT is read after the rebuild above, and the offset is passed un-negated, unlike
            // in this class's own loops.
            ZoomRenderer.render(renderedTileShorts, new Dimension(
                            pixelDataState.getDisplayWidth(), pixelDataState.getDisplayHeight()),
                    zoomValues.getScale(),
                    this.getPixelData(),
                    zoomValues.getOrigin(), rect, imageStateModel.getDicomImage().isUnsignedPixelData(),
                    imageStateModel.getDicomImage().getPixelValueOffset(), imageStateModel.getDicomImage().getLut());
            // Cleared only after ZoomRenderer returns, so the early return for a null array above
            // leaves errorCount raised and the LUT untouched.
            errorCount = 0;
        } catch (Exception ee) {
            log.error(ee, ee);
            // The LUT is invalidated as in renderImage's failure path; the array stays with the
            // rendered image.
            imageStateModel.getDicomImage().invalidateLut();
            errorCount++;
        }
    }



    /**
     * Returns true only when the image asked for a rebuild and a new short LUT was stored. A curve
     * LUT is built from the window center and width plus the curve settings; otherwise bounds
     * derived from the window are passed along with the modality, VOI and presentation LUT data.
     * The current LUT is handed to the builder in both branches.
     */
    @Override
    public boolean rebuildLut(DicomImage img) {
        if (img.needsLutRebuild()) {
            if (img.usesCurveLut()) {
                short shortValues[] = WindowLutBuilder.buildShortCurveLut(
                        img.getWindowCenter(), img.getLut(), img.getWindowWidth(), img.getRescaleIntercept(),
                        img.isUnsignedPixelData(), img.getPixelValueOffset(),
                        img.getCurveRows(), img.getCurveShape(), img.getCurveStart());

                img.setLut(shortValues);
                return true;
            } else {
                double upperBound = WindowLutBuilder.upperBoundOf(img.getWindow());
                double lowerBound = WindowLutBuilder.lowerBoundOf(img.getWindow());
                short shortValues[] = WindowLutBuilder.buildShortLut(
                        img.getLut(), null,
                        img.getRescaleIntercept(),
                        lowerBound, upperBound, img.getWindow().getWidth(), img.getWindow().getCenter(),
                        img.isUnsignedPixelData(),
                        img.getPixelValueOffset(), img.getCurveRows(), img.getCurveShape(), img.getCurveStart(),
                        img.getVoiLutFunction(), img.getModalityLut(), img.getVoiLut(), img.getPresentationLutShape());
                img.setLut(shortValues);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a fresh instance; none of this renderer's state is carried over.
     */
    @Override
    public Renderer createCopy() {
        return new ClipAndApplyLut();
    }

    /**
     * Stores an unsharp-masked copy of the frame's original samples as the active pixel data,
     * keyed by the filter settings. When the active data was produced with equal settings, it is
     * set again and nothing is recomputed.
     */
    @Override
    void applyLutToPixels(ImageState imageStateModel, Translation filter, int frame) throws Exception {
        PixelDataState pds = imageStateModel.getPixelData();
        if (forcePixelStateNull == true) {                           // fault injection for testing
            log.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pds = null;
        }
        if (pds == null) {
            errorCount++;
            throw new NullPointerException("pixelDataState");
        }

        // The original rather than the current pixel data is the source, so repeated calls filter
        // the unmodified samples instead of compounding earlier results.
        PixelData pixelData = pds.getOriginalPixelData();
        if (forcePixelDataNull == true) {                                   // fault injection for testing
            log.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
            pixelData = null;
        }
        if (pixelData == null) {
            errorCount++;
            throw new NullPointerException("pixelData is null");
        }

        int width = pds.getDisplayWidth();
        int height = pds.getDisplayHeight();
        Dimension size = new Dimension(width, height);

        short[] originalShorts;
        if (pixelData instanceof ShortMultiFrame) {
            originalShorts = ((ShortMultiFrame) pixelData).getFrame(frame);
        } else {
            originalShorts = ((ShortPixelData) pixelData).getShortData();
        }

        // If we already have a cached filtered pixel data and it is still valid, use it and return.
        PixelData existingFilteredPixelData = pds.getActivePixelData();
        if (existingFilteredPixelData != null && pds.getCacheKey() !=null && filter.equals(pds.getCacheKey())) {
            pds.setActivePixelData(existingFilteredPixelData, filter);
            return;
        }

        // Reuse an existing buffer of matching size.
        short[] filteredShorts;
        PixelData filteredPixelData;
        // A buffer is reused only when it is single-frame and exactly width × height long, for
        // example 262144 shorts for 512 × 512; any other active data gets a fresh array here.
        if (existingFilteredPixelData instanceof ShortPixelData &&
                ((ShortPixelData) existingFilteredPixelData).getShortData().length == width * height) {
            filteredPixelData = (ShortPixelData) existingFilteredPixelData;
            filteredShorts = ((ShortPixelData) filteredPixelData).getShortData();
        } else {
            // Otherwise allocate a new buffer instead of modifying the original pixel data.
            filteredShorts = new short[width * height];
            filteredPixelData = new ShortPixelData(filteredShorts);
        }

        PixelRange pixelRange = imageStateModel.getDicomImage().getPixelRange();
        if(forceArrayIndexError==true) {
            throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
        }
        UnsharpMask.sharpenShortsWithSettings(originalShorts, filteredShorts, size, filter,
                pixelRange, imageStateModel.getDicomImage().isUnsignedPixelData());

        // The filter becomes the cache key that the next call checks before doing any work.
        pds.setActivePixelData(filteredPixelData, filter);
    }

    /**
     * Uses the same caching scheme as applyLutToPixels, but the result is a CLAHE-filtered copy
     * built with the filter's width, height and sigma. Here the cache check runs before the
     * original samples are read, so a cache hit returns even when they are missing.
     */
    @Override
    void applyLutToOutput(ImageState imageStateModel, ScaleTransform filter, int frame) throws Exception {

        PixelDataState pds = imageStateModel.getPixelData();
        if (forcePixelStateNull == true) {                           // fault injection for testing
            log.error("Provozierte Exception für RKM-Massnahme! -> pixelDataState SET TO <null>");
            pds = null;
        }
        if (pds == null) {
            errorCount++;
            throw new NullPointerException("pixelDataState");
        }
        // If we already have a cached filtered pixel data and it is still valid, use it and return.
        PixelData existingFilteredPixelData = pds.getActivePixelData();
        if (existingFilteredPixelData != null && pds.getCacheKey()!=null && filter.equals(pds.getCacheKey())) {
            pds.setActivePixelData(existingFilteredPixelData, filter);
            return;
        }

        int width = pds.getDisplayWidth();
        int height = pds.getDisplayHeight();

        // Reuse an existing buffer of matching size, otherwise allocate a new one.
        short[] filteredShorts;
        PixelData filteredPixelData;
        // Unlike applyLutToPixels, this also reuses a multi-frame active buffer, but it writes
        // only the frame 0 array, whichever frame is requested.
        if (existingFilteredPixelData instanceof ShortPixelData &&
                ((ShortPixelData) existingFilteredPixelData).getShortData().length == width * height) {
            filteredPixelData = (ShortPixelData) existingFilteredPixelData;
            filteredShorts = ((ShortPixelData) filteredPixelData).getShortData();
        } else if (existingFilteredPixelData instanceof ShortMultiFrame &&
                ((ShortMultiFrame) existingFilteredPixelData).getFrame(0).length == width * height) {
            filteredPixelData = (ShortMultiFrame) existingFilteredPixelData;
            filteredShorts = ((ShortMultiFrame) filteredPixelData).getFrame(0);
        } else {
            filteredShorts = new short[width * height];
            filteredPixelData = new ShortPixelData(filteredShorts);
        }

        PixelData pixelData = pds.getOriginalPixelData();
        short[] originalShorts;
        if (pixelData instanceof ShortMultiFrame) {
            originalShorts = ((ShortMultiFrame) pixelData).getFrame(frame);
        } else {
            originalShorts = ((ShortPixelData) pixelData).getShortData();
        }
        if (forcePixelDataNull == true) {                                   // fault injection for testing
            log.error("Provozierte Exception für RKM-Massnahme! -> pixelData SET TO <null>");
            originalShorts = null;
        }
        if (originalShorts == null) {
            errorCount++;
            throw new NullPointerException("pixelData is null");
        }

        // filteredShorts always holds width × height samples at this point, matching the
        // dimensions given to the filter.
        ClaheFilter clahe = new ClaheFilter(originalShorts, filteredShorts, width, height);
        if(forceArrayIndexError == true)      // fault injection for testing
        {
            throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
        }
        clahe.filter(filter.getWidth(), filter.getHeight(), filter.getSigma());
        // Recording the filter here lets the next call with equal settings return at the cache
        // check.
        pds.setActivePixelData(filteredPixelData, filter);
    }
}
