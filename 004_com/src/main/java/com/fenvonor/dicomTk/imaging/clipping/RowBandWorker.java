/*
 * Carries one band's arguments to ClipAndApplyLut.applyLutRows so that the band can run on a pool
 * thread, then reports back through the owner's errorCount and the shared latch.
 */
package com.fenvonor.dicomTk.imaging.clipping;

import com.fenvonor.dicomTk.imaging.pixel.PixelData;

import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;

/**
 * Represents the job to be executed by each worker bee for multi-threaded rendering
 * of the pixel values from an image for display
 */
class RowBandWorker implements Runnable {
    /**
     * The owner is kept for its fault-injection flag and its errorCount, which renderImage checks
     * after the latch opens.
     */
    final ClipAndApplyLut owner;
    final short[] output;
    final short[] savedlut;
    final int negPixelValueOffset;
    final boolean isUnsignedPixelData;
    final PixelData pixelData;
    final int imageWidth;
    final Rectangle clipRectangle;
    final int startRow;
    final int endRow;
    final int currentFrame;
    final CountDownLatch doneSignal;

    RowBandWorker(ClipAndApplyLut owner,
                  short[] output, short[] savedlut,
                  int negPixelValueOffset, boolean isUnsignedPixelData,
                  PixelData pixelData, int imageWidth, Rectangle clipRectangle, int startRow,
                  int endRow, int frame, CountDownLatch doneSignal) {
        this.owner = owner;
        this.output = output;
        this.savedlut = savedlut;
        this.negPixelValueOffset = negPixelValueOffset;
        this.isUnsignedPixelData = isUnsignedPixelData;
        this.pixelData = pixelData;
        this.imageWidth = imageWidth;
        this.clipRectangle = clipRectangle;
        this.startRow = startRow;
        this.endRow = endRow;
        this.currentFrame = frame;
        this.doneSignal = doneSignal;
    }

    @Override
    public void run() {
        try {
            if(owner.forceArrayIndexError==true) {
                throw new ArrayIndexOutOfBoundsException("Provozierte Exception für RKM-Massnahme!");
            }
            ClipAndApplyLut.applyLutRows(output, savedlut,
                    negPixelValueOffset,
                    isUnsignedPixelData,
                    pixelData, imageWidth, clipRectangle,
                    startRow, endRow,
                    currentFrame);
        } catch (Exception ex) {
            ClipAndApplyLut.log.error(ex, ex);
            // Several workers can fail at once, so the increment is serialized on the class lock,
            // which every worker shares whatever its owner.
            synchronized (RowBandWorker.class) {
                owner.errorCount++;
            }
        } finally {
            // Counted down in finally, so a failing band still releases renderImage, which would
            // otherwise wait on the latch forever.
            doneSignal.countDown();
        }
    }
}
