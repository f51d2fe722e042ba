/*
 * Holds the state of one cine playback: the frame slider, the marked range that limits playback,
 * the frame-rate model, and timing values used to pace frames. The viewer constructor seeds all of
 * these from the displayed image, working with frames of one multi-frame image or with images of
 * the series. The listener fields and the frame cache are public and left unset here, for other
 * code to assign. Gate lets one thread block until another opens it.
 */
package com.fenvonor.jiveX.viewer.components.cine.playback;

import com.fenvonor.dicomTk.imaging.DicomImage;
import com.fenvonor.dicomTk.model.ImageCollection;
import com.fenvonor.dicomTk.model.imagestate.ImageState;
import com.fenvonor.jiveX.viewer.ViewerConstants;
import com.fenvonor.jiveX.viewer.components.imageviewport2.ImageViewportModel;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeListener;

public class CineModel {

    public ImageViewportModel viewer;

    public boolean multiFrame = false;
    public ImageCollection series;
    public boolean sequenceEnabled = false;
    public BoundedRangeModel frameSlider;
    public int currentFrame = -1;

    public BoundedRangeModel markedRange;

    private BoundedRangeModel frameRateModel;
    public int defaultFrameRate = ViewerConstants.DEFAULT_FRAME_RATE;
    public long baseTime = 0;
    public FrameCache frameCache = null;

    public ChangeListener frameSliderListener;
    public ChangeListener markedRangeListener;
    public ChangeListener maxChangeListener;

    public Gate gate = new Gate();
    private long lastTick = 0;
    private int frameRate = ViewerConstants.DEFAULT_FRAME_RATE;

    public CineModel(ImageViewportModel viewer) {

        this.viewer = viewer;

        DicomImage dcm = viewer.getDicomInformation();
        ImageState imageState = dcm.getImageState();

        multiFrame = dcm.multiFrame;
        series = viewer.getViewingSectionModel().getImageCollection();
        sequenceEnabled = viewer.getFocused();
        // For a series, the slider runs over its images; the multi-frame branch below replaces
        // this with the frame count.
        int maxFrameIndex = series.size();

        if (multiFrame) {
            maxFrameIndex = imageState.getPixelData().getFrameCount();
        }

        int frameIndex = 0;

        // Slider positions are 1-based, so the 0-based frame or series index gets +1; a series
        // index of -1 (image not found) becomes 0.
        if (multiFrame) {
            frameIndex = imageState.getPixelData().getFrameIndex() + 1;
        } else {
            frameIndex = series.indexOf(viewer.getDicomInformation()) + 1;
        }

        markedRange = new DefaultBoundedRangeModel(dcm.markedRangeModel.getValue(),
                                                   // value
                                                   0, // extent
                                                   dcm.markedRangeModel.getMinimum(), // min
                                                   dcm.markedRangeModel.getMaximum()); // max

        // Clamps the start frame into the marked range, e.g. index 0 with marked range 1..30
        // becomes 1.
        frameIndex = Math.max(Math.min(frameIndex, markedRange.getMaximum()),
                              markedRange.getMinimum());

        frameSlider = new DefaultBoundedRangeModel(frameIndex, // value
                                                   0, // extent
                                                   1, // min
                                                   maxFrameIndex); // max

        // The value 12 is only a placeholder: it is overwritten below by the stored cine rate,
        // rounded (7.6 gives 8), or by the default rate when that rate is 0; setValue clamps the
        // result to 1..MAX_CINE_SPEED.
        frameRateModel =
                new DefaultBoundedRangeModel(12, 0, 1, ViewerConstants.MAX_CINE_SPEED);
        double playRate = viewer.getImageStateModel().getCineRate();

        if (playRate != 0) {
            frameRateModel.setValue((int) Math.round(playRate));
        } else {
            frameRateModel.setValue(ViewerConstants.DEFAULT_FRAME_RATE);
        }
    }

    /**
     * Cine model zonder viewer; de sequentie staat altijd aan.
     */
    public CineModel() {
        sequenceEnabled = true;
    }

    /**
     * Clips the marked range to the slider bounds and moves its value to the new minimum, with
     * extent 0 and adjusting off. Example: marked 0..50, slider 1..40 gives min max(0,1)=1 and max
     * min(50,40)=40.
     */
    public void intersectRanges() {

        int rangeMin = markedRange.getMinimum();
        int rangeMax = markedRange.getMaximum();
        int boundsMin = frameSlider.getMinimum();
        int boundsMax = frameSlider.getMaximum();

        int min = Math.min(Math.max(rangeMin, boundsMin),
                           boundsMax);
        int max = Math.max(Math.min(rangeMax, boundsMax),
                           boundsMin);

        markedRange.setRangeProperties(min, 0, min, max, false);
    }


    /**
     * Gate class
     */
    public class Gate {

        private boolean released;

        public Gate() {
            released = false;
        }

        /**
         * Wait until the gate is released.
         */
        synchronized void await() {

            // Returns at once when already released; otherwise blocks until notified or
            // interrupted, and it does not check the flag again after waking.
            if (!released) {

                try {

                    wait();

                } catch (InterruptedException e) {
                    // keep the interrupt status so the caller can notice it
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * Open the gate and wake up waiting threads
         */
        synchronized void release() {

            // Setting the flag before notifyAll lets later await calls pass straight through until
            // reset closes the gate again.
            released = true;

            notifyAll();
        }

        /**
         * Close the gate
         */
        synchronized void reset() {

            released = false;
        }
    }

    /**
     * Frame time (1/frameRate per frame, times currentFrame) minus the time passed since baseTime,
     * truncated to long; e.g. rate 2, frame 6, elapsed 1 gives 3.0 - 1 = 2.
     */
    public long getTimeRemaining() {
        return (long) ((1.0 / this.frameRate) * this.currentFrame -
               (lastTick - baseTime));
    }

    public void setLastTick(final long lastTick) {
        this.lastTick = lastTick;
    }

    /**
     * Compares with the marked-range minimum, not the slider minimum, so playback treats the
     * marked start as its first frame.
     */
    public boolean isAtFirstFrame() {
        return currentFrame == markedRange.getMinimum();
    }

    public void setFrameRate(final int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public BoundedRangeModel getFrameRateModel() {
        return this.frameRateModel;
    }

    public void setFrameRateModel(final BoundedRangeModel frameRateModel) {
        this.frameRateModel = frameRateModel;
    }
}
